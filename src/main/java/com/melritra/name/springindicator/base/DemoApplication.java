/*
 * Application class that, once at process start, initialises the VolleyUtil singleton, sets the
 * analytics scenario and starts the push SDK in debug mode. getQueueInstance lazily creates one
 * Volley RequestQueue and returns that same queue on every later call.
 */
package com.melritra.name.springindicator.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.melritra.name.springindicator.utils.VolleyUtil;

/**
 * volley使用前的初始化
 */
public class DemoApplication extends Application {

	RequestQueue queue;
	@Override
	public void onCreate() {
		super.onCreate();
		VolleyUtil.getInstance().init(getApplicationContext());
		MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	public RequestQueue getQueueInstance(){
		if(queue == null){
			queue = Volley.newRequestQueue(getApplicationContext());
		}
		return queue;
	}
}
