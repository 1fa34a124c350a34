/*
 * Builds a title-less dialog whose window background is transparent, so only the uploading layout
 * shows, and starts the spin animation on its progress view. It is returned unshown for the caller
 * to show and dismiss; touches outside it do not close it.
 */
package com.melritra.name.springindicator.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.melritra.name.springindicator.simple.R;

/**
 * The spinning progress dialog shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.filebrowser_uploading);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.findViewById(R.id.pb_filebrowser_uploading).startAnimation(MyProgressAnimation.getPro());
		return dialog;
	}
}
