/*
 * Shows the user center screen: it inflates the usercenter layout, wires its rows to open pages in
 * MyHtmlBox, and fills name, phone and avatar from a user-info request. initData reads the stored
 * uuid and calls getUserInfo. The Volley success callback then writes into the TextViews and
 * ImageView that initView assigns, so initView has to have run before a response arrives. Each row
 * click builds a page URL from h5index_url, a fixed path and the uuid read at click time. It
 * passes that URL and a title as the "url" and "name" extras.
 */
package com.melritra.name.springindicator.userclient.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melritra.name.springindicator.base.BaseFragment;
import com.melritra.name.springindicator.bean.GeneralBean;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.utils.VolleyUtil;
import com.melritra.name.springindicator.webview.MyHtmlBox;

public class MineFragment  extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Login id read under the "uuid" key, reassigned in initData and again on each click.
	 */
	private String uuid;
	/**
	 * Last parsed user-info reply, replaced on every successful response.
	 */
	private GeneralBean generalBean;
	private TextView exit,name,phonenum;
	private ImageView logo;
	private DisplayImageOptions mOptions;

	public void initData() {
		uuid = sp.getString("uuid","");
		getUserInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override

	public View initView(LayoutInflater inflater) {
		// Inflated with a null parent, so no parent layout params are applied; the view is
		// returned as the fragment's content.
		View inflate = inflater.inflate(R.layout.usercenter, null);
		RelativeLayout mybookings = (RelativeLayout) inflate.findViewById(R.id.mybookings);
		RelativeLayout ordergl = (RelativeLayout) inflate.findViewById(R.id.ordergl);
		RelativeLayout mysusong = (RelativeLayout) inflate.findViewById(R.id.mysusong);
		RelativeLayout myanjian = (RelativeLayout) inflate.findViewById(R.id.myanjian);
		RelativeLayout message = (RelativeLayout) inflate.findViewById(R.id.message);
		RelativeLayout mybook = (RelativeLayout) inflate.findViewById(R.id.mybook);
		RelativeLayout setting = (RelativeLayout) inflate.findViewById(R.id.setting);
		name = (TextView) inflate.findViewById(R.id.name);
		exit = (TextView) inflate.findViewById(R.id.exit);
		phonenum = (TextView) inflate.findViewById(R.id.phone);
		logo = (ImageView) inflate.findViewById(R.id.logo);
		
		// All seven rows and the exit text share this one listener, and onClick tells them apart
		// by view id.
		setting.setOnClickListener(this);
		mybook.setOnClickListener(this);
		message.setOnClickListener(this);
		myanjian.setOnClickListener(this);
		mysusong.setOnClickListener(this);
		ordergl.setOnClickListener(this);
		mybookings.setOnClickListener(this);
		exit.setOnClickListener(this);
		
		
		return inflate;
	}

	public void onClick(View v) {
		// Re-read on every click so the URL carries the uuid stored at that moment, not the one
		// loaded in initData.
		uuid = sp.getString("uuid","");
		Intent intent  ;
		switch (v.getId()) {
		case R.id.exit:  //退出登陆
			exitLogin();
			break;
		case R.id.mybookings:
			// Each page case follows one pattern: MyHtmlBox gets the full page URL under "url" and
			// a screen title under "name". For example, this row opens h5index_url +
			// "/oneself/lawyerAppoint/userList.html?uuid=" + the uuid.
			intent = new Intent(context, MyHtmlBox.class);
			intent.putExtra("url", h5index_url+"/oneself/lawyerAppoint/userList.html?uuid="+uuid);
			intent.putExtra("name", "我的预约");
			startActivity(intent);
			break;
		case R.id.ordergl:
			intent = new Intent(context, MyHtmlBox.class);
			intent.putExtra("url", h5index_url+"/oneself/order/userList.html?uuid="+uuid);
			intent.putExtra("name", "订单管理");
			startActivity(intent);
			break;
		case R.id.mysusong:
			intent = new Intent(context, MyHtmlBox.class);
			intent.putExtra("url", h5index_url+"/oneself/policy/userList.html?uuid="+uuid);
			intent.putExtra("name", "我的诉讼保全");
			startActivity(intent);
			break;
		case R.id.myanjian:
			intent = new Intent(context, MyHtmlBox.class);
			intent.putExtra("url", h5index_url+"/oneself/caseEntrust/userList.html?uuid="+uuid);
			intent.putExtra("name", "我的案件委托");
			startActivity(intent);
			break;
		case R.id.message:
			intent = new Intent(context, MyHtmlBox.class);
			intent.putExtra("url", h5index_url+"/oneself/message/list.html?uuid="+uuid);
			intent.putExtra("name", "消息通知");
			startActivity(intent);
			break;
		case R.id.mybook:
			intent = new Intent(context, MyHtmlBox.class);
			intent.putExtra("url", h5index_url+"/oneself/user/show.html?uuid="+uuid);
			intent.putExtra("name", "我的资料");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 获取用户信息
	 */
	public void getUserInfo(){
		Response.Listener<String> successListener = new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				// fastjson maps the reply onto GeneralBean. Name, phone and avatar are set only
				// when status is the string "200", and each null field is skipped so the layout's
				// existing text or image stays.
				generalBean = JSON.parseObject(response, GeneralBean.class);
				Log.e("content==",response);
				if(generalBean!=null){
					if(generalBean.status.equals("200")){
						if (generalBean.body.name!=null) {
							name.setText(generalBean.body.name);
						}
						if (generalBean.body.phone!=null) {
							phonenum.setText(generalBean.body.phone);
						}
						if (generalBean.body.headUrl!=null) {
							ImageLoader.getInstance().displayImage(generalBean.body.headUrl, logo, mOptions);
						}
					}else{
						alertToast("发送失败,用户已存在!");
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request shows two toasts: a fixed network message, then the
				// VolleyError's own text.
				alertToast("连接失败,请确认网络连接是否通畅");
				alertToast(error.toString());
			}
		};
		// The URL comes from the index_url string resource rather than h5index_url, giving
		// index_url + "/api-user/auth?uuid=" + the stored uuid, read here again instead of from
		// the field; Volley later invokes one of the two listeners above.
		VolleyUtil.getInstance().simple_get(getActivity().getResources().getString(R.string.index_url)+"/api-user/auth?uuid="+sp.getString("uuid",""),successListener,errorListener);
	}

}
