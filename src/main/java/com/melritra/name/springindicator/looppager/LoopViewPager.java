package com.melritra.name.springindicator.looppager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages loop: a copy of the last page stands before the first and a copy of the
 * first after the last, and reaching a copy jumps to the page it copies. Once it has an adapter it
 * advances by itself every few seconds until stopImageTimerTask.
 */
public class LoopViewPager extends ViewPager {

	private static final long IMAGE_INTERVAL = 4000;
	private LoopAdapter loopAdapter;
	private boolean boundaryCaching;

	private final Runnable imageTimerTask = new Runnable() {
		@Override
		public void run() {
			if (loopAdapter != null && loopAdapter.getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			postDelayed(this, IMAGE_INTERVAL);
		}
	};

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				int item = getCurrentItem();
				if (state == SCROLL_STATE_IDLE && loopAdapter != null && loopAdapter.toInner(item) != item) {
					setCurrentItem(loopAdapter.toInner(item), false);
				}
			}
		});
	}

	/**
	 * With boundary caching the pages at both ends are kept, not destroyed, so the jump from a
	 * copy to its page needs no new page.
	 */
	public void setBoundaryCaching(boolean flag) {
		boundaryCaching = flag;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
		super.setAdapter(loopAdapter);
		if (loopAdapter != null) {
			setCurrentItem(loopAdapter.offset(), false);
			stopImageTimerTask();
			postDelayed(imageTimerTask, IMAGE_INTERVAL);
		}
	}

	/**
	 * The adapter that was set, not the looping one around it.
	 */
	@Override
	public PagerAdapter getAdapter() {
		return loopAdapter == null ? null : loopAdapter.real;
	}

	public void stopImageTimerTask() {
		removeCallbacks(imageTimerTask);
	}

	private class LoopAdapter extends PagerAdapter {

		private final PagerAdapter real;
		private final SparseArray<Object> boundaryItems = new SparseArray<Object>();

		LoopAdapter(PagerAdapter real) {
			this.real = real;
		}

		/** 1 when the copies are there, that is with more than one page. */
		private int offset() {
			return real.getCount() > 1 ? 1 : 0;
		}

		private int toReal(int position) {
			int count = real.getCount();
			return offset() == 0 ? position : (position - 1 + count) % count;
		}

		/** The position of a real page, not of a copy. */
		int toInner(int position) {
			return toReal(position) + offset();
		}

		@Override
		public int getCount() {
			return real.getCount() + 2 * offset();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int realPosition = toReal(position);
			Object item = boundaryItems.get(realPosition);
			if (item != null) {
				boundaryItems.remove(realPosition);
				return item;
			}
			return real.instantiateItem(container, realPosition);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int realPosition = toReal(position);
			if (boundaryCaching && (realPosition == 0 || realPosition == real.getCount() - 1)) {
				boundaryItems.put(realPosition, object);
			} else {
				real.destroyItem(container, realPosition, object);
			}
		}

		@Override
		public boolean isViewFromObject(android.view.View view, Object object) {
			return real.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			real.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			real.finishUpdate(container);
		}
	}
}
