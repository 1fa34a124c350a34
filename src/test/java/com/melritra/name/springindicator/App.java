package com.melritra.name.springindicator;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import backend.Backend;

/**
 * Drives the app as its users do: from the launcher activity, against the backend replacement
 * running in this JVM.
 */
public class App {

	private static Backend backend;
	private static final AtomicLong phones = new AtomicLong(System.currentTimeMillis() % 100000000L);

	public static synchronized Backend backend() throws IOException {
		if (backend == null) {
			backend = new Backend(Backend.PORT);
			backend.start();
		}
		return backend;
	}

	/** A phone number no account has yet. */
	public static String newPhone() {
		return String.format("139%08d", phones.incrementAndGet() % 100000000L);
	}

	/** The launcher activity, started through the manifest's launch intent. */
	public static Activity launch() throws Exception {
		// frames only as the clock moves, so that idling does not run a spinner's hours at once
		ShadowChoreographer.setPaused(true);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/** The activity the app asked to start last, started. */
	public static Activity next() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Lets the main looper run, with the clock one frame on. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Runs the main looper until the condition holds, as replies come in from the network. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	/** Waits for a toast with this text, whatever other toasts came after it. */
	public static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** A finger pulling the view down from its top, far enough to refresh. */
	public static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 40, 200, 600, 600 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, ys[i], 0));
		}
		// The spinner's move ends in the view's onAnimationEnd, which only a draw pass calls;
		// Robolectric draws nothing, so the end of the move is called as the draw would.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			View child = ((ViewGroup) view).getChildAt(i);
			if (child.getClass().getSimpleName().equals("CircleImageView")) {
				try {
					Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
					onAnimationEnd.setAccessible(true);
					onAnimationEnd.invoke(child);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** Registers an account of this type, logs in and answers the home screen. */
	public static Activity home(String type) throws Exception {
		login(register("secret1", type), "secret1");
		return next();
	}

	/** Clicks tab i of the home screen. */
	public static void tab(Activity home, int i) {
		((ViewGroup) home.findViewById(com.melritra.name.springindicator.simple.R.id.tabs)).getChildAt(i).performClick();
		idle();
	}

	public static String uuid() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login_info", 0).getString("uuid", "");
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Creates an account through the backend's own endpoints. */
	public static String register(String password, String type) throws Exception {
		String phone = newPhone();
		call("/validate/msmCode?phone=" + phone + "&type=register", null);
		String body = "{\"body\":{\"phone\":\"" + phone + "\",\"code\":\"" + backend().code(phone, "register")
				+ "\",\"password\":\"" + password + "\",\"name\":\"张律师\",\"lawName\":\"示例律所\",\"lawyerNo\":\"A123\"}}";
		call("1".equals(type) ? "/api-register/lawyer" : "/api-register/user", body);
		return phone;
	}

	/** Logs in through the Login screen; answers the activity it opened. */
	public static Activity login(String phone, String password) throws Exception {
		final Activity login = launch();
		ShadowToast.reset();
		type(login, com.melritra.name.springindicator.simple.R.id.phonenum, phone);
		type(login, com.melritra.name.springindicator.simple.R.id.password, password);
		click(login, com.melritra.name.springindicator.simple.R.id.login);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return login;
	}

	public static String call(String path, String json) throws IOException {
		backend();
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + Backend.PORT + path).openConnection();
		if (json != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(json.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = c.getInputStream();
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return reply;
	}
}
