package com.melritra.name.springindicator.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * One request queue for the fragments' and screens' simple GET requests. DemoApplication calls
 * init once with the application context.
 */
public class VolleyUtil {

	private static VolleyUtil instance;
	private RequestQueue queue;

	public static synchronized VolleyUtil getInstance() {
		if (instance == null) {
			instance = new VolleyUtil();
		}
		return instance;
	}

	public void init(Context context) {
		queue = Volley.newRequestQueue(context);
	}

	public void simple_get(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		queue.add(new StringRequest(Request.Method.GET, url, listener, errorListener));
	}

	/**
	 * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
	 */
	public static boolean isMobile(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
