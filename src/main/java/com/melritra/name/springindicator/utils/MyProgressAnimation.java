/*
 * Builds long-running spinner rotations about the view's center; each method replaces one shared
 * static RotateAnimation and returns it.
 */
package com.melritra.name.springindicator.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/** 风火轮动画 */
public class MyProgressAnimation {
	private static RotateAnimation rotateAnimation;
	
	//逆时针
	public static RotateAnimation getPro(){
        // Turns 9,900,000 degrees over 36,000,000 ms (10 hours) at a constant 275 degrees per
        // second, counterclockwise because the end angle is negative; fillAfter keeps the last
        // angle once it ends.
        rotateAnimation =  new RotateAnimation(0f,-9900000, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(36000000);
        rotateAnimation.setFillAfter(true);
		return rotateAnimation;
    }
	
	//顺时针
	public static RotateAnimation getProl(){
        // Same speed but clockwise; fillAfter is false, and the animation is started as soon as it
        // is created.
        rotateAnimation =  new RotateAnimation(0f,9900000, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(36000000);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.start();
        rotateAnimation.startNow();
		return rotateAnimation;
    }
}
