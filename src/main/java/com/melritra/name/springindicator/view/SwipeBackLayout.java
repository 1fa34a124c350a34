package com.melritra.name.springindicator.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Wraps an activity's window content. Dragging it to the right past half the width slides it out
 * and finishes the activity; a shorter drag springs back.
 */
public class SwipeBackLayout extends FrameLayout {

	private static final int DURATION = 300;
	private Activity activity;
	private Scroller scroller;
	private int touchSlop;
	private float downX, downY;
	private boolean dragging;
	private boolean finishOnEnd;

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Moves the window's content into this layout and puts this layout in its place.
	 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	/**
	 * Slides the content out to the right.
	 */
	public void scrollRight() {
		scrollTo(-getWidth());
	}

	private void scrollTo(int x) {
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, DURATION);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getRawX();
			downY = event.getRawY();
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = event.getRawX() - downX;
			dragging = dx > touchSlop && Math.abs(event.getRawY() - downY) < dx;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			super.scrollTo((int) -Math.max(0, event.getRawX() - downX), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			finishOnEnd = -getScrollX() > getWidth() / 2;
			scrollTo(finishOnEnd ? -getWidth() : 0);
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			super.scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		} else if (finishOnEnd) {
			finishOnEnd = false;
			activity.finish();
		}
	}
}
