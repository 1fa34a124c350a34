/*
 * Resets an account password on one screen: the user enters a phone number, asks for an SMS code,
 * then sends phone, code and new password. onClick routes taps on the three clickable views. The
 * code request goes out as a GET through VolleyUtil; on a "200" status a MyCount timer starts and
 * sets the shared isgetingcode flag, which blocks further code requests until the timer finishes
 * ninety seconds later. Submission wraps the fields in a JSON envelope, posts it on the base
 * class's request queue and closes the screen on success. onDestroy cancels any running timer so
 * its callbacks no longer write to the views.
 */
package com.melritra.name.springindicator.login_register;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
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

public class ForgetPassword extends BaseActivity implements View.OnClickListener{
    private TextView title,getcode,show,register;
    private EditText phonenum,password,code;
    private static final String TAG = "RegisterToUser";
    private GeneralBean generalBean;
    /**
     * True while the password field masks its text; each tap on show flips this flag and the
     * field's input type together, so the first tap reveals the password.
     */
    private boolean isShow = true;
    /**
     * Set only after the server confirms a code was sent, and cleared only by MyCount.onFinish.
     */
    private boolean isgetingcode = false;
    /**
     * Kept so onDestroy can cancel it; it stays null until the first successful send.
     */
    private MyCount mc;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    protected void initView() {
        // The title view is looked up through the library package's R, while every other view here
        // uses this module's R.
        title = (TextView) findViewById(com.melritra.name.springindicator.R.id.title);
        getcode = (TextView)findViewById(R.id.getcode);
        show = (TextView)findViewById(R.id.show);
        password= (EditText)findViewById(R.id.password);
        phonenum = (EditText)findViewById(R.id.phonenum);
        code = (EditText)findViewById(R.id.code);
        register = (TextView)findViewById(R.id.yes);
    }

    @Override
    protected void setOnClickListener() {
        show.setOnClickListener(this);
        getcode.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title.setText("找回密码");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.yes://确认提交
                // Values are trimmed before they are checked, so a field holding only spaces
                // counts as empty. The checks run in the order phone, code, password; the first
                // empty field shows its toast, and the break leaves the switch with nothing sent.
                String phonenums = phonenum.getText().toString().trim();
                String codenum = code.getText().toString().trim();
                String pwd = password.getText().toString().trim();
                if(TextUtils.isEmpty(phonenums)){
                    alertToast("手机号码不能为空");
                    break;
                }
                if(TextUtils.isEmpty(codenum)){
                    alertToast("验证码不能为空");
                    break;
                }
                if(TextUtils.isEmpty(pwd)){
                    alertToast("密码不能为空");
                    break;
                }
                register_doRequest(phonenums,codenum,pwd);
                break;
            case R.id.getcode:
                // While the countdown runs the button asks for no new code.
                if(isgetingcode){
                    break;
                }
                // Only emptiness is checked here. The trimmed number goes into the query string
                // together with type=password.
                String num = phonenum.getText().toString().trim();
                if(TextUtils.isEmpty(num)){
                    alertToast("手机号码不能为空");
                    break;
                }
                VolleyUtil.getInstance().simple_get(index_url+"/validate/msmCode?phone="+num+"&type=password", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // fastjson maps the raw response text onto GeneralBean. A null result
                        // shows nothing, and any status other than "200" shows the failure toast
                        // without starting the timer.
                        generalBean = JSON.parseObject(response,GeneralBean.class);
                        if(generalBean!=null){
                            if(generalBean.status.equals("200")){
                                alertToast("发送成功");
                                isgetingcode = true;
                                // 90000 ms with a 1000 ms interval gives about ninety ticks, and
                                // each tick rewrites the button text with the whole seconds left.
                                mc = new MyCount(90000, 1000);
                                mc.start();
                            }else {
                                alertToast("发送失败,用户已存在!");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Two toasts follow each other: a fixed message, then the VolleyError's
                        // own text.
                        alertToast("请求失败");
                        alertToast(error.toString());
                    }
                });
                break;
            case R.id.show:
                // isShow false means the password is visible now, so this branch masks it again
                // with the text class plus the password variation.
                if(!isShow){//隐藏密码
                    show.setText("显示");
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShow = true;
                }else {
                    show.setText("隐藏");
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShow = false;
                }
                break;
        }
    }
    //找回密码请求
    public void register_doRequest(String phonenums,String codenum,String pwd){
        // Posts to index_url plus /login/findPassword. The form fields sit in a "body" object next
        // to a fixed uuid of "0" and the current time in milliseconds as requestTimestamp. Login
        // and lawyer registration use the same envelope.
        String httpurl =index_url+ "/login/findPassword";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid","0");
            jsonObject.put("requestTimestamp",System.currentTimeMillis());
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("phone",phonenums);
            jsonObject1.put("code",codenum);
            jsonObject1.put("password",pwd);
            jsonObject.put("body",jsonObject1);
            Log.e(TAG,"request url: "+httpurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, httpurl, jsonObject, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                GeneralBean generalBeans = JSON.parseObject(response.toString(), GeneralBean.class);
                // Only a "200" status shows a toast and closes the screen. Any other status leaves
                // the form as it is with no message.
                if(generalBeans.status.equals("200")){
                    alertToast("注册成功!");
                    finish();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,error.getMessage()   , Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // The request goes on the base class's queue; Volley delivers the listeners on the main
        // thread, which lets them update views and call finish.
        getRequestQueue().add(jsonRequest);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen.
        if(mc!=null){
            mc.cancel();
        }
    }
    /**
     * An inner, non-static class, so its callbacks can write the activity's getcode view and
     * isgetingcode flag directly.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: with 89400 ms left, the button shows 89
            // followed by the countdown suffix.
            getcode.setText(millisUntilFinished / 1000+"秒后重发");
        }

        @Override
        public void onFinish() {
            // Restores the original label and clears the flag, so the next tap on getcode sends a
            // new request.
            getcode.setText("获取验证码");
            isgetingcode = false;
        }
    }
}
