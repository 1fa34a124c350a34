/*
 * Base activity for the app's screens. onCreate hides the title bar, attaches a swipe-back layout,
 * loads the API and H5 URL prefixes and the "login_info" preferences, then calls the subclass
 * hooks in a fixed order: setContentView, initView, initData, setOnClickListener. Subclasses share
 * context, sp, the URL prefixes and one progress dialog: dialoggo shows it, and closeDialog clears
 * it and resets is_requesting. Starting a screen or going back plays slide animations. onResume
 * and onPause report to the push and analytics libraries, and getRequestQueue hands out the
 * application's single Volley queue.
 */
package com.melritra.name.springindicator.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.melritra.name.springindicator.login_register.Login;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.utils.CustomProgressDialog;
import com.melritra.name.springindicator.view.SwipeBackLayout;

public abstract class BaseActivity extends Activity implements View.OnTouchListener {

	protected Dialog mpDialog;
	public Context context;  //上下文
	public String index_url;  //前缀
	public String h5_index_url;
	public SharedPreferences sp;  //共享参数
	private SwipeBackLayout layout;
	private EditText edit;
	private String release;
	private TextView sendly;

	private static String url = "http://www.app-host.example/api-register/user";
	/**
	 * Only closeDialog in this class touches this flag, and it sets it back to false; nothing here
	 * sets it to true.
	 */
	protected boolean is_requesting = false;  //是否进行网络请求
	protected String threadName = "";
	public PopupWindow window;
	/**
	 * These four hooks run once each from onCreate, in declaration order, so views exist before
	 * data is loaded and before listeners are attached.
	 */
	protected abstract void setContentView();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setOnClickListener();
	public int width;
	public int height;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, which is why it comes
		// before setContentView().
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base, null);
		layout.attachToActivity(this);
		context = this;
		index_url = getResources().getString(R.string.index_url);
		h5_index_url=getResources().getString(R.string.h5_url);
		// The fragments open the same "login_info" file, and its "uuid" and "usertype" keys hold
		// the login state.
		sp = getSharedPreferences("login_info", MODE_APPEND);
		setContentView();
		// If tinting the status bar throws, the exception is swallowed, the default colour stays
		// and onCreate goes on.
		try {
			StatusBarUtil.setColor(this, getResources().getColor(R.color.mainred));
		} catch (Exception e) {
		}
		initView();
		initData();
		setOnClickListener();
	}

	/**
	 * Both keys are overwritten with empty strings rather than removed, and commit() writes them
	 * synchronously before Login is started.
	 */
	public void exitLogin(View v) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("uuid", "");
		edit.putString("usertype", "");
		edit.commit();
		Intent intent = new Intent(this, Login.class);
		startActivity(intent);
	}

	/**
	 * Every start from a subclass goes through here, so the new screen slides in from the right
	 * while the current one stays put.
	 */
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// 设置切换动画，从右边进入
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	@Override
	public void onBackPressed() {
		// The exit animation is set after super.onBackPressed(), which finishes the activity, so
		// it replaces the default close transition.
		super.onBackPressed();
		// 关闭Activity时的动画效果
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	// 网络请求弹出对话框
	protected void dialoggo() {
		try {
			// The dialog is created on first use and reused afterwards; any exception, for example
			// from a window that is already gone, is swallowed.
			if (mpDialog == null) {
				mpDialog = CustomProgressDialog.createDialog(this);
			}
			mpDialog.show();
		} catch (Exception e) {

		}
	}

	// 对话框关闭
	protected void closeDialog() {
		try {
			// Setting the field to null makes the next dialoggo build a fresh dialog.
			// is_requesting is reset even when no dialog was open.
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
				mpDialog = null;
			}
			if (mpDialog != null) {
				mpDialog.dismiss();
				mpDialog = null;
			}
			is_requesting = false;
		} catch (Exception e) {
		}
	}

	// alert弹出操作
	protected void alertToast(String message) {
		try {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

		}
	}

	public boolean isfinish = false;
	// 自定义返回操作
	public void goBack(View v) {
		// The layout slides out first, and finish() waits 500 ms so the slide can play before the
		// window closes.
		layout.scrollRight();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 500);
	}

	final int RIGHT = 0;
	final int LEFT = 1;

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch on any view that has this activity as its touch
		// listener.
		return true;
	}

	/**
	 * 设置窗口透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// getAttributes returns the current parameters. Changing alpha only takes effect once
		// setAttributes applies them, for example 0.5 to dim the window or 1.0 to restore it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	public RequestQueue getRequestQueue() {
		// The cast requires the manifest's application class to be DemoApplication; any other
		// class throws ClassCastException.
		return ((DemoApplication) getApplication()).getQueueInstance();
	}
}
