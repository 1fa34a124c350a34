// Small replacement of the PullLoadMoreRecyclerView library, which no registry here serves.
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small replacement of the PullLoadMoreRecyclerView library, which no registry here serves, with
 * the members the app calls: a RecyclerView that refreshes when pulled down, and loads more, shown
 * in a footer, when scrolled to its end.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

	public interface PullLoadMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	private final SwipeRefreshLayout swipeRefreshLayout;
	private final RecyclerView recyclerView;
	private final TextView footerView;
	private PullLoadMoreListener listener;
	private boolean loadingMore;

	public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		swipeRefreshLayout = new SwipeRefreshLayout(context);
		recyclerView = new RecyclerView(context);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, 24, 0, 24);
		footerView.setText("正在加载...");
		footerView.setVisibility(GONE);
		swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (listener != null) {
					listener.onRefresh();
				}
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				if (dy > 0 && !loadingMore && !swipeRefreshLayout.isRefreshing() && listener != null
						&& !view.canScrollVertically(1)) {
					loadingMore = true;
					footerView.setVisibility(VISIBLE);
					listener.onLoadMore();
				}
			}
		});
	}

	public void setLinearLayout() {
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	public void setFooterViewBackgroundColor(int colorRes) {
		footerView.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
	}

	public void setFooterViewTextColor(int colorRes) {
		footerView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		recyclerView.setAdapter(adapter);
	}

	/** Ends a refresh or a load-more: the spinner and the footer go. */
	public void setPullLoadMoreCompleted() {
		loadingMore = false;
		swipeRefreshLayout.setRefreshing(false);
		footerView.setVisibility(GONE);
	}

	public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
		this.listener = listener;
	}
}
