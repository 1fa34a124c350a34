// Stand-in for the JPush push service (not to be had here): it only logs.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush push service, which can't be had here: it only logs the calls the app
 * makes, and no message is ever pushed.
 */
public class JPushInterface {

	private static final String TAG = "JPushInterface";
	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		log("init", context);
	}

	public static void onResume(Context context) {
		log("onResume", context);
	}

	public static void onPause(Context context) {
		log("onPause", context);
	}

	private static void log(String call, Context context) {
		if (debug) {
			Log.d(TAG, call + " " + context.getClass().getSimpleName());
		}
	}
}
