/*
 * Runs the user registration screen, where a phone number, an SMS code and a password are sent to
 * the server. The base class hooks inflate the layout, bind the views, make this activity the
 * click handler and set the title. onClick handles three buttons. "getcode" asks the server for a
 * code and, on success, starts a 90-second MyCount; MyCount and onClick share the isgetingcode
 * flag to block repeat requests. "yes" validates the fields and calls register_doRequest, which
 * posts the JSON payload and closes the screen on success. "show" toggles password masking.
 * onDestroy cancels any countdown still running.
 */
package com.melritra.name.springindicator.login_register;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melritra.name.springindicator.base.BaseActivity;
import com.melritra.name.springindicator.bean.GeneralBean;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegisterToUser extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "RegisterToUser";
	private TextView title;
	private TextView getcode;
	private TextView show;
	private TextView register;
	private EditText password;
	private EditText phonenum;
	private EditText code;
	/**
	 * True while the password is masked; each tap on "show" flips it together with the input type
	 * and the button label.
	 */
	private boolean isShow = true;
	/**
	 * Set only after the server accepts a code request and cleared in MyCount.onFinish, so it
	 * spans exactly one countdown.
	 */
	private boolean isgetingcode = false;
	/**
	 * Holds the last parsed code-request response.
	 */
	private GeneralBean generalBean;
	/**
	 * Kept as a field so onDestroy can cancel it; it stays null until the first successful code
	 * request.
	 */
	private MyCount myCount;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_register_touser);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(com.melritra.name.springindicator.R.id.title);
		getcode = (TextView) findViewById(R.id.getcode);
		show = (TextView) findViewById(R.id.show);
		password = (EditText) findViewById(R.id.password);
		phonenum = (EditText) findViewById(R.id.phonenum);
		code = (EditText) findViewById(R.id.code);
		register = (TextView) findViewById(R.id.yes);
	}

	@Override
	protected void setOnClickListener() {
		show.setOnClickListener(this);
		getcode.setOnClickListener(this);
		register.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		title.setText("用户注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes:
			String phonenums = phonenum.getText().toString().trim();
			String codenum = code.getText().toString().trim();
			String pwd = password.getText().toString().trim();
			// The fields are checked in the order phone, code, password; the first empty one shows
			// its toast and stops. Because of trim, input made only of spaces counts as empty.
			if (TextUtils.isEmpty(phonenums)) {
				alertToast("手机号码不能为空");
				return;
			} else if (TextUtils.isEmpty(codenum)) {
				alertToast("验证码不能为空");
				return;
			} else if (TextUtils.isEmpty(pwd)) {
				alertToast("密码不能为空");
				return;
			}
			register_doRequest(phonenums, codenum, pwd);
			break;

		case R.id.getcode:
			// While the countdown runs the button asks for no new code.
			if (isgetingcode) {
				break;
			}
			String num = phonenum.getText().toString().trim();
			// The number is checked with VolleyUtil.isMobile before any request; an invalid number
			// only shows a format toast.
			if (VolleyUtil.isMobile(num)) {
				// GET with the phone number and type=register; the string body is parsed into
				// GeneralBean on the response callback.
				VolleyUtil.getInstance().simple_get(index_url+"/validate/msmCode?phone="+num+"&type=register", new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						generalBean = JSON.parseObject(json, GeneralBean.class);
						if (generalBean != null) {
							// Only status "200" starts the countdown; any other status shows the
							// user-exists toast, and a null parse shows nothing.
							if (generalBean.status.equals("200")) {
								alertToast("发送成功");
								isgetingcode= true;
								// 90000 ms in total with a tick every 1000 ms, so the button stays
								// blocked for about 90 seconds.
								myCount = new MyCount(90000, 1000);
								myCount.start();
							}else {
								alertToast("发送失败,用户已存在!");
							}
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Two toasts in a row: a generic failure message, then the error's own
						// text.
						alertToast("请求失败");
						alertToast(error.toString());
					}
				});

			} else {
				alertToast("手机号码格式不正确");
			}

			break;
		case R.id.show:

			if (!isShow) {
				show.setText("显示");
				// A text class combined with the password variation masks the characters.
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				isShow = true;

			} else {
				show.setText("隐藏");
				// The visible-password variation shows the characters as typed.
				password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				isShow = false;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Builds the payload {uuid:"0", requestTimestamp, body:{phone, code, password}} and posts it
	 * to /api-register/user with Volley. The screen closes only on status "200"; a network error
	 * shows the Volley error message.
	 */
	public void register_doRequest(String phonenums, String codenum, String pwd) {

		String httpurl = index_url + "/api-register/user";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uuid", "0");
			jsonObject.put("requestTimestamp", System.currentTimeMillis());
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("phone", phonenums);
			jsonObject2.put("code", codenum);
			jsonObject2.put("password", pwd);
			jsonObject.put("body", jsonObject2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, httpurl, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						GeneralBean generalBean = JSON.parseObject(response.toString(), GeneralBean.class);
						// Only "200" is handled; for other statuses the screen stays open with no
						// message.
						if (generalBean.status.equals("200")) {
							alertToast("注册成功!");
							finish();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(RegisterToUser.this, error.getMessage(), Toast.LENGTH_SHORT).show();

					}

				}) {

			// Overrides the Volley headers so the server reads the body as UTF-8 JSON and replies
			// with JSON.
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

		};
		// 拿到请求队列，不用单独开线程
		getRequestQueue().add(jsonObjectRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A countdown still running stops with the screen.
		if (myCount != null) {
			myCount.cancel();
		}
	}

	/*
	 * 内部类,验证码读秒
	 */
	class MyCount extends CountDownTimer {
		/**
		 * Counts down on the getcode button; it is created fresh for each accepted code request.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { // 计时完毕
			// Restores the button label and lets the next code request through.
			getcode.setText("获取验证码");
			isgetingcode = false;
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程
			// The remaining whole seconds, e.g. 45300 ms left shows 45 before the resend text.
			getcode.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

}
