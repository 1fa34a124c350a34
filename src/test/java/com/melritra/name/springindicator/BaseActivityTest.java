/*
 * Checks behaviour that the screens share, using Robolectric: the status bar tint, the swipe-back
 * layout that wraps the content view, the delayed finish of the back button, and the progress
 * dialog shown during a login request. Gestures are built from synthetic MotionEvents. Nothing
 * driven by the looper moves unless the test idles the main looper, so every timed effect is
 * reached by advancing it explicitly.
 */
package com.melritra.name.springindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.view.SwipeBackLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Swipe-back, goBack, the progress dialog around a request, the status bar tint. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void screenIsTintedAndWrappedInSwipeBack() throws Exception {
		Activity login = App.launch();
		// The status bar must carry the mainred colour, and the first child of the decor view must
		// be the SwipeBackLayout that holds the content view.
		assertEquals(login.getResources().getColor(R.color.mainred), login.getWindow().getStatusBarColor());
		SwipeBackLayout layout = (SwipeBackLayout) ((ViewGroup) login.getWindow().getDecorView()).getChildAt(0);
		assertTrue(layout.findViewById(android.R.id.content) != null);

		// A third of the width stays below the half-width threshold, so the layout springs back to
		// scroll 0 and the activity does not finish.
		drag(layout, layout.getWidth() / 3);
		assertFalse("a short drag springs back", login.isFinishing());
		assertEquals(0, layout.getScrollX());
		drag(layout, layout.getWidth() * 2 / 3);
		assertTrue("a drag past half the width finishes", login.isFinishing());
	}

	/**
	 * Sends a down, two moves and an up along one row. It then idles a second and runs
	 * computeScroll twice, so that any settling scroll ends before the caller checks. For a width
	 * of 900 and dx 300, x goes 1, 151, 301.
	 */
	private static void drag(SwipeBackLayout layout, int dx) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1 + dx / 2, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1 + dx, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1 + dx, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		layout.computeScroll();
		layout.computeScroll();
	}

	@Test
	public void backButtonFinishesAfterTheSlide() throws Exception {
		App.click(App.launch(), R.id.register_touser);
		Activity register = App.next();
		App.click(register, R.id.back);
		assertFalse(register.isFinishing());
		// Back does not finish at once: finishing becomes true only after half a second of looper
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(register.isFinishing());
	}

	@Test
	public void progressDialogShowsWhileARequestRuns() throws Exception {
		App.backend().down = false;
		final Activity login = App.launch();
		App.type(login, R.id.phonenum, App.newPhone());
		App.type(login, R.id.password, "secret1");
		login.findViewById(R.id.login).performClick();
		// The dialog must be showing right after the click and must close before the rejection
		// toast is awaited.
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		App.await(new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
		App.awaitToast("用户名或密码错误!");
	}
}
