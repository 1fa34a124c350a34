/*
 * Litigation business hub. It fetches the user's amount and a visibility switch from the policy
 * detail endpoint, then routes three image buttons to other screens. initData reads the uuid from
 * shared preferences and calls indexRequest. Its response fills the AutoNumber counter and shows
 * fpyw only when isShow is the string "true". The Handler created in initView is handed to the
 * counter, and onDestroy removes the counter's runnable from it.
 */
package com.melritra.name.springindicator.Activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melritra.name.springindicator.base.BaseActivity;
import com.melritra.name.springindicator.bean.GeneralBean;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.utils.VolleyUtil;
import com.melritra.name.springindicator.view.AutoNumber;
import com.melritra.name.springindicator.webview.MyHtmlBox;

public class LawyerPreserve extends BaseActivity implements View.OnClickListener {


	private String uuid;
	private GeneralBean generalBean;
	private AutoNumber money;
	/**
	 * Passed to money.setText so the counter's runnable is posted on it. onDestroy removes that
	 * runnable again.
	 */
	private Handler handler;
	private ImageView applyfor, query, fpyw;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_lawyerpreserve);
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(com.melritra.name.springindicator.R.id.title);
		money = (AutoNumber) findViewById(R.id.money);
		query = (ImageView) findViewById(R.id.query);
		fpyw = (ImageView) findViewById(R.id.fpyw);
		applyfor = (ImageView) findViewById(R.id.applyfor);
		handler = new Handler();
		title.setText("诉讼业务管理");
	}

	@Override
	protected void setOnClickListener() {

		applyfor.setOnClickListener(this);
		query.setOnClickListener(this);
		fpyw.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		uuid = sp.getString("uuid", "");
		indexRequest();
	}

	private void indexRequest() {
		VolleyUtil.getInstance().simple_get(getResources().getString(R.string.index_url)
						+ "/api-policy/auth/detail?uuid=" + uuid,
				new Response.Listener<String>() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						// A parse yielding null is ignored silently. A status other than "200"
						// toasts 请求失败.
						generalBean = JSON.parseObject(response, GeneralBean.class);
						if (null != generalBean) {
							if (generalBean.status.equals("200")) {
								if (generalBean.body != null) {
									if (generalBean.body.amount != null) {
										// A null amount leaves the counter as it is.
										money.setText(generalBean.body.amount, TextView.BufferType.NORMAL, handler);
									}
									// Any isShow other than the exact string "true", including
									// null, hides fpyw.
									if(generalBean.body.isShow != null && generalBean.body.isShow.equals("true")){
										fpyw.setVisibility(View.VISIBLE);
									}else{
										fpyw.setVisibility(View.GONE);
									}
								}
							} else {
								alertToast("请求失败");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						alertToast("请求失败");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//申请保函
			case R.id.applyfor:
				Intent intent_apply = new Intent(context, ApplyforMes.class);
				startActivity(intent_apply);
				break;
			//查询保函
			case R.id.query:
				// The query button opens the native list screen here, while LitigationPreserve
				// opens the same userList path as a web page.
				Intent intent_business = new Intent(context, BusinessManage.class);
				intent_business.putExtra("url", h5_index_url + "/oneself/policy/userList.html?uuid=" + uuid);
				intent_business.putExtra("name", "查询保函");
				startActivity(intent_business);
				break;
			case R.id.fpyw:
				Intent intent_fpyw = new Intent(context, MyHtmlBox.class);
				intent_fpyw.putExtra("url", h5_index_url + "/oneself/policy/list.html?uuid=" + uuid);
				intent_fpyw.putExtra("name", "风评业务管理");
				startActivity(intent_fpyw);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the counter's pending runnable so it stops updating views after the activity is
		// destroyed. money and handler are both set in initView.
		handler.removeCallbacks(money.getRun());
	}
}
