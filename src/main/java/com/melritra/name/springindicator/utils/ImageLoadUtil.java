/*
 * Wraps Universal Image Loader display settings for the app's ImageViews. Two instance methods
 * load a URL into an ImageView with a fade-in or circular display. They route completion through a
 * per-instance listener that animates each URI only the first time it loads. Three static methods
 * return ready-built option sets for callers that invoke ImageLoader themselves. The instance
 * methods use the ImageLoader singleton, so it must be configured before they are called.
 */
package com.melritra.name.springindicator.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melritra.name.springindicator.simple.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoadUtil {
	/**
	 * Built on the first display call and reused for every later one on this instance.
	 */
	private DisplayImageOptions options;
	/**
	 * One listener per ImageLoadUtil, so its record of already-shown URIs is not shared across
	 * instances.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Rebuilt on every displayYuan call; only the most recent set is kept.
	 */
	private DisplayImageOptions moptions;

	public void display(String url, ImageView img,int id) {
		// Null only before the first call; afterwards the same options are reused, with a 300 ms
		// fade and login_logo for the loading, failure and empty-URI cases.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
			// 设置图片在下载期间显示的图片
			.showStubImage(R.drawable.login_logo)
					// 设置图片加载/解码过程中错误时候显示的图片
					.showImageOnFail(R.drawable.login_logo)
					.imageScaleType(ImageScaleType.EXACTLY)
					// 设置图片Uri为空的时候显示的图片
					.showImageForEmptyUri(R.drawable.login_logo)
					// 设置下载的图片是否缓存在内存中
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在SD卡中
					.cacheOnDisc(true)
					.displayer(new FadeInBitmapDisplayer(300))// 渐渐显示
					.build();
		}
		// The listener runs after the image is set and adds its own 500 ms fade only the first
		// time this URI completes.
		ImageLoader.getInstance().displayImage(url, img, options, animateFirstListener);
	}
	public void displayYuan(String url, ImageView img) {
		// Circle crop with defult_logo for the loading, empty and failed states, cached in memory
		// and on disk.
		moptions = new DisplayImageOptions.Builder()
		// 设置图片在下载期间显示的图片
		.showImageOnLoading(R.drawable.defult_logo)
		// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.defult_logo)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.defult_logo)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.displayer(new CircleBitmapDisplayer())// 圆形显示
				.build();
		ImageLoader.getInstance().displayImage(url, img,moptions, animateFirstListener);
	}
	/**
	 * @description:设置图片圆角
	 */
	public static DisplayImageOptions MyDisplayImageOptions() {
		// Corner radius 20 with RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4 and
		// drops alpha; EXACTLY_STRETCHED scales the image to the target size, enlarging it if
		// needed.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.login_logo) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.login_logo)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.login_logo) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片的缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
				.build();
		return options;
	}
	/**
	 * @description:设置图片
	 */
	public static DisplayImageOptions DisplayImageOptions() {
		// Same as MyDisplayImageOptions except the radius is 0, so corners stay square while the
		// same caching, EXIF and scaling settings apply.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.login_logo) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.login_logo)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.login_logo) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片的缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(0))// 是否设置为圆角，弧度为多少
				.build();
		return options;
	}
	
	/**
	 * @description:设置图片圆型
	 */
	public static DisplayImageOptions DisplayYuan() {
		// Unlike the other two factories, this set turns off memory and disk caching, so each
		// display loads the image again from its source.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.login_logo) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.login_logo)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.login_logo) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(false)// 设置下载的图片是否缓存在SD卡中
				.displayer(new CircleBitmapDisplayer())// 圆形显示
				.build();
		return options;
	}

	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Synchronized because completion callbacks can arrive for different displays; URIs are
		 * added here and never removed.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, the first completed load of a URI fades in over 500 ms and is
				// recorded; a later load of the same URI is found in the list and skips the fade.
				// Null bitmaps are neither animated nor recorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
