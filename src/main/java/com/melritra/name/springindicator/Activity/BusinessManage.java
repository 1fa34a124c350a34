/*
 * Shows the signed-in user's paged list of records from the policy list endpoint, with
 * pull-to-refresh and load-more. initData reads the uuid from shared preferences and requests page
 * 1. indexRequest replaces the list and attaches a new adapter on a page-1 response, and
 * loadMoreRequest appends later pages to that same list and notifies that adapter. The page field
 * is shared: refresh resets it to 1, load-more increments it before requesting, and a failed
 * load-more decrements it. Status messages slide through the itemanim view via showAnimation,
 * which chains into showSecondAni to hide it again.
 */
package com.melritra.name.springindicator.Activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.melritra.name.springindicator.base.BaseActivity;
import com.melritra.name.springindicator.bean.GeneralBean;
import com.melritra.name.springindicator.bean.MyListResult;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

public class BusinessManage extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


	private ArrayList<String> mData;
	private RecyclerViewAdapter mRecyclerViewAdapter;
	private PullLoadMoreRecyclerView mRecyclerView;
	private boolean mIsRefreshing = false;
	private String uuid;
	private GeneralBean generalBean;
	/**
	 * Rows the adapter draws. It is replaced on page 1, appended to on later pages, and cleared or
	 * shortened in place by refresh and delete.
	 */
	private List<MyListResult> result;
	/**
	 * Page number of the latest request. It starts at 1, so the first request from initData asks
	 * for the first page.
	 */
	private int page = 1;
	/**
	 * Banner text view that showAnimation uses to report load results and failures.
	 */
	private TextView itemanim;


	@Override
	protected void setContentView() {
		setContentView(R.layout.acitvity_businessmanage);
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(com.melritra.name.springindicator.R.id.title);
		itemanim = (TextView) findViewById(R.id.itemanim);
		title.setText("我的保函");

		mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
		mRecyclerView.setLinearLayout();
		mRecyclerView.setFooterViewBackgroundColor(R.color.white);
		mRecyclerView.setFooterViewTextColor(R.color.maintext);
	}

	/**
	 * Fetches the given page for the stored uuid. The parameter shadows the field, so the page
	 * check below uses the value passed in, not the field.
	 */
	private void indexRequest(final int page) {
		VolleyUtil.getInstance().simple_get(getResources().getString(R.string.index_url)
						+ "/api-policy/auth/user/list?uuid=" + uuid +"&pageNumber="+page,
				new Response.Listener<String>() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						// Ends the refresh or load indicator before parsing, so it stops even when
						// the body turns out unusable.
						mRecyclerView.setPullLoadMoreCompleted();
						generalBean = JSON.parseObject(response,
								GeneralBean.class);
						if (generalBean != null) {
							// A parse that yields null shows nothing. A status other than "200" is
							// reported as a connection failure.
							if (generalBean.status.equals("200")) {
								if (generalBean.body != null) {
									// Only page 1 replaces the list, an empty one included. A
									// new adapter is attached each time so it reads the new result
									// reference.
									if (page == 1) {
										result = generalBean.body.page.result;
										if (result == null) {
											result = new ArrayList<MyListResult>();
										}
										mRecyclerViewAdapter = new RecyclerViewAdapter();
										mRecyclerView.setAdapter(mRecyclerViewAdapter);
									}
								}
							} else {
								alertToast("连接失败,请检查网络是否通畅");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors use the animated banner here, while a bad status above
						// uses a toast.
						showAnimation("连接失败,请检查网络是否通畅");
						mRecyclerView.setPullLoadMoreCompleted();
					}
				});
	}


	/**
	 * Relies on result and mRecyclerViewAdapter having been set by an earlier page-1 response.
	 */
	private void loadMoreRequest(int page) {
		VolleyUtil.getInstance().simple_get(getResources().getString(R.string.index_url)
						+ "/api-policy/auth/user/list?uuid=" + uuid + "&pageNumber=" + page,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Completes the load-more indicator before parsing, as indexRequest does.
						mRecyclerView.setPullLoadMoreCompleted();
						generalBean = JSON.parseObject(response,
								GeneralBean.class);
						if (generalBean != null) {
							if (generalBean.status.equals("200")) {
								//Success
								if (generalBean.body != null) {
									// A missing or empty result on a later page is treated as the
									// end of the list.
									List<MyListResult> mResult = generalBean.body.page.result;
									if (mResult != null && mResult.size() > 0) {
										for (int i = 0;
										     i < mResult.size(); i++) {
											// Appends in server order so new rows follow the
											// existing ones. The single notify below then redraws
											// the whole list.
											result.add(mResult.get(i));
										}
										mRecyclerViewAdapter.notifyDataSetChanged();
										// For example, a page of 10 rows shows 为您加载了10条数据.
										String s = "为您加载了" + mResult.size() + "条数据";
										showAnimation(s);
									} else {
										showAnimation("没有更多数据");
									}
								} else {
									showAnimation("没有更多数据");
								}
							} else {
								showAnimation("连接失败,请检查网络是否通畅");
								// The failed page is asked for again by the next load-more.
								BusinessManage.this.page--;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showAnimation("连接失败,请检查网络是否通畅");
						mRecyclerView.setPullLoadMoreCompleted();
						// Rolls back the increment from onLoadMore in the same way as the non-200
						// branch.
						BusinessManage.this.page--;
					}
				});
	}

	/**
	 * Plays a three-stage banner: int3, then left_int3_next, then a 1.5 s pause before
	 * showSecondAni slides it out with left_out3. Does nothing if the view was not found.
	 */
	private void showAnimation(String message) {
		if (itemanim != null) {
			itemanim.setText(message);
			Animation animation = AnimationUtils.loadAnimation(
					BusinessManage.this, R.anim.int3);
			itemanim.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The view stays visible from here until showSecondAni sets it GONE at the end
					// of the slide-out.
					itemanim.setVisibility(View.VISIBLE);
					Animation nextInt = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.left_int3_next);
					itemanim.startAnimation(nextInt);
					nextInt.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The Handler posts the slide-out 1500 ms later so the message stays
							// readable.
							Handler h = new Handler();
							h.postDelayed(new Runnable() {

								@Override
								public void run() {
									showSecondAni();
								}
							}, 1500);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}

					});
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

			});
		}
	}

	/**
	 * Final stage of showAnimation. It dereferences itemanim without a check, relying on the null
	 * check its caller already made.
	 */
	private void showSecondAni() {
		Animation left_out = AnimationUtils.loadAnimation(
				BusinessManage.this, R.anim.left_out3);
		itemanim.startAnimation(left_out);
		left_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				itemanim.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private void loadData() {
		page++;
		indexRequest(page);
	}

	@Override
	protected void setOnClickListener() {
		// Both callbacks change the shared page field that the request methods read.
		mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				// Clearing before the reload empties the screen at once. The page-1 response then
				// attaches a fresh list and adapter.
				page = 1;
				// result is still null before the first page-1 response, so the clear and notify
				// are skipped then.
				if (result != null) {
					result.clear();
					mRecyclerViewAdapter.notifyDataSetChanged();
				}
				indexRequest(page);
			}

			@Override
			public void onLoadMore() {
				// The page is advanced now, before the 600 ms delay, so the delayed call reads the
				// incremented field. For example, after page 1 a load-more requests page 2. If
				// that fails, page returns to 1 and the next load-more asks for 2 again.
				page++;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMoreRequest(page);
					}
				}, 600);
			}
		});

	}

	@Override
	protected void initData() {

		// The first request runs with page still at 1, so its response creates the list and the
		// adapter.
		uuid = sp.getString("uuid", "");
		indexRequest(page);
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Adapter over the enclosing activity's result list. It holds no data of its own, so changes
	 * to result show only after a notify call.
	 */
	public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

		/**
		 * Removes the row from the local list only; nothing is sent to the server. For example,
		 * removing position 2 of 5 leaves 4 rows, and reChangesData rebinds positions 2 and 3 (4 -
		 * 2 = 2 items) so their delete tags match their new positions.
		 */
		public void removeData(int position) {
			result.remove(position);
			notifyItemRemoved(position);
			reChangesData(position);
		}

		public void reChangesData(int position) {
			notifyItemRangeChanged(position, result.size() - position);
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public final TextView mitem1;
			public final TextView mitem2;
			public final TextView mitem3;
			public final TextView mitem4;
			private final TextView num;
			private final TextView time;
			private final TextView del;

			public ViewHolder(View view) {
				super(view);
				mitem1 = (TextView) view.findViewById(R.id.item1);
				mitem2 = (TextView) view.findViewById(R.id.item2);
				mitem3 = (TextView) view.findViewById(R.id.item3);
				mitem4 = (TextView) view.findViewById(R.id.item4);
				num = (TextView) view.findViewById(R.id.num);
				time = (TextView) view.findViewById(com.melritra.name.springindicator.R.id.time);
				del = (TextView) view.findViewById(R.id.del);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
			return new ViewHolder(v);
		}

		/**
		 * Shared across binds, but assigned on every bind before it is read.
		 */
		private int n;

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			String	string = result.get(position).files1;
			String policyNo = result.get(position).policyNo;
			String createTime = result.get(position).createTime;
			String policyAmount = result.get(position).policyAmount;
			String amount = result.get(position).amount;
			String statusName = result.get(position).statusName;
			// files1 holds '#'-separated entries, and the part count is what is shown. For
			// example, "a#b#c" gives 3. A null files1 throws, and the catch counts it as 0.
			try {
				String[] split = string.split("#");
				n = split.length;
			} catch (Exception e) {
				n = 0;
			}
			holder.mitem1.setText("已提交"+ n +"个证据材料");
			holder.mitem2.setText(policyAmount);
			holder.mitem3.setText(amount);
			holder.mitem4.setText(statusName);
			holder.time.setText(createTime);
			holder.num.setText(policyNo);
			holder.del.setText("删除");
			// The tag holds the position at bind time. The range rebind in removeData keeps it
			// current for the rows after a deleted one.
			holder.del.setTag(position);
			holder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (int) v.getTag();
					removeData(tag);
				}
			});
		}

		@Override
		public int getItemCount() {
			// Requires result to be non-null. The adapter is only created after a page-1 response
			// has assigned a list, empty or not.
			return result.size() > 0 ? result.size() : 0;
		}


	}
}
