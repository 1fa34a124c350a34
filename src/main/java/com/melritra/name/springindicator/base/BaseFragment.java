/*
 * Base fragment for the app's tabs. onCreate captures the host activity as context and creates an
 * ImageLoadUtil and the "login_info" preferences. onCreateView delegates to initView and keeps the
 * root view. onActivityCreated loads the H5 prefix and then calls initData, so subclasses can
 * already use sp and h5index_url inside initData. The class also provides slide-in navigation,
 * toasts, and a logout that sends a server request with the stored uuid before clearing the login
 * state and opening Login.
 */
package com.melritra.name.springindicator.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melritra.name.springindicator.bean.GeneralBean;
import com.melritra.name.springindicator.login_register.Login;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.utils.ImageLoadUtil;
import com.melritra.name.springindicator.utils.VolleyUtil;
import com.melritra.name.springindicator.view.SwipeBackLayout;

public abstract class BaseFragment extends Fragment {

	public Context context;//上下文
	public ImageLoadUtil imageLoadUtil;//图片加载工具类
	public SharedPreferences sp;//共享参数
	private SwipeBackLayout layout;
	public String h5index_url;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This is read before initData, so subclasses can build page URLs from it there.
		h5index_url=getActivity().getResources().getString(R.string.h5_url);
		initData();

	}

	private View view;//根View

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is kept so that getRootView can return it later.
		view=initView(inflater);
		return view;
	}

	public abstract View initView(LayoutInflater inflater);

	public abstract void initData();

	public View getRootView(){
		return view;
	}

	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// 设置切换动画，从右边进入
		getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	// alert弹出操作
	protected void alertToast(String message){
		try{
			Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}catch(Exception e){

		}
	}
	/**
	 * The logout request is built first, while sp still holds the uuid. It is asynchronous, so its
	 * reply can arrive after the activity has finished; alertToast swallows the exception if
	 * getActivity() is null by then.
	 */
	public void exitLogin(){
		// 先发送退出请求，此时uuid尚未清除
		exitLoginReq();
		// Both keys get empty strings, the same values BaseActivity.exitLogin writes.
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("uuid", "");
		edit.putString("usertype", "");
		edit.commit();
		Intent intent = new Intent(context,Login.class);
		startActivity(intent);
		getActivity().finish();
	}
	public void exitLoginReq(){
	// GET index_url + "/login/logout?uuid=..."; a reply whose status is "200" counts as a
	// successful logout.
	VolleyUtil.getInstance().simple_get(getActivity().getResources().getString(R.string.index_url)+"/login/logout?uuid="+sp.getString("uuid",""), new Response.Listener<String>() {
		@Override
		public void onResponse(String content) {
			//content为请求成功之后返回的数据
       generalBean= JSON.parseObject(content, GeneralBean.class);
			Log.e("content==",content);
			if(generalBean!=null){
					if(generalBean.status.equals("200")){
						alertToast("退出成功!");
					}else{
						alertToast("发送失败,用户已存在!");
					}

				}

			}
		}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			//没有请求返回
			alertToast("连接失败,请确认网络连接是否畅通");
			// A second toast follows with the Volley error text itself.
			alertToast(error.toString());
		}
	});

	}
	private GeneralBean generalBean;
	public boolean is_load=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		imageLoadUtil=new ImageLoadUtil();
		// This is the same preferences file BaseActivity uses, so both see the same login state.
		sp=getActivity().getSharedPreferences("login_info", Context.MODE_APPEND);
	}
}
