// Small replacement of the StatusBarUtil library, which no registry here serves.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Small replacement of the StatusBarUtil library, which no registry here serves: the two calls
 * the app makes, on the window's own status bar.
 */
public class StatusBarUtil {

	/** A status bar of the given colour. */
	public static void setColor(Activity activity, int color) {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
	}

	/** Content drawn under a status bar that is black at the given alpha (0 to 255). */
	public static void setTranslucent(Activity activity, int statusBarAlpha) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
	}
}
