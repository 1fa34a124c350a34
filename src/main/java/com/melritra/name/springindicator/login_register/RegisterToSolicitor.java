/*
 * Registers a lawyer account from a phone number, SMS code, password, name, a practice number and
 * a firm name, plus a ticked agreement box. The getcode button requests a code with type=register.
 * On a "200" status it starts a ninety-second MyCount timer, which blocks further requests through
 * the isgetingcode flag until onFinish clears it. The submit button checks every field for
 * emptiness and then the checkbox, posts a JSON envelope to the lawyer registration endpoint and
 * closes the screen on success. Other links open the login screen or an in-app web page for the
 * agreement. onDestroy detaches the click listeners and cancels the timer.
 */
package com.melritra.name.springindicator.login_register;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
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
import com.melritra.name.springindicator.webview.MyHtmlBox;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterToSolicitor extends BaseActivity implements View.OnClickListener{
    private TextView title,getcode,show,register,xyi,tologin;
    private EditText phonenum,password,code,name,zynum,zyslpace;
    /**
     * Must be ticked before a complete form is sent; it is read only when submit is tapped.
     */
    private CheckBox check;
    private GeneralBean generalBean;
    /**
     * True while the password field masks its text; the first tap on show reveals it.
     */
    private boolean isShow = true;
    /**
     * Set after a confirmed send and cleared in MyCount.onFinish; while it is true, getcode taps
     * do nothing.
     */
    private boolean isgetingcode = false;
    /**
     * Kept for cancellation in onDestroy; it stays null until a code has been sent successfully.
     */
    private MyCount mc;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register_solicitor);
    }

    @Override
    protected void initView() {
        // The title is found through the library package's R, while the other views use this
        // module's R.
        title = (TextView) findViewById(com.melritra.name.springindicator.R.id.title);
        getcode = (TextView)findViewById(R.id.getcode);
        tologin = (TextView)findViewById(R.id.tologin);
        xyi = (TextView)findViewById(R.id.xyi);
        check = (CheckBox)findViewById(R.id.check);
        show = (TextView)findViewById(R.id.show);
        password= (EditText)findViewById(R.id.password);
        phonenum = (EditText)findViewById(R.id.phonenum);
        code = (EditText)findViewById(R.id.code);
        name = (EditText)findViewById(R.id.name);
        zynum= (EditText)findViewById(R.id.zynum);
        zyslpace= (EditText)findViewById(R.id.zyslpace);
        register = (TextView)findViewById(R.id.yes);
    }

    @Override
    protected void setOnClickListener() {
        show.setOnClickListener(this);
        getcode.setOnClickListener(this);
        register.setOnClickListener(this);
        xyi.setOnClickListener(this);
        tologin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title.setText("律师注册");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //前往登录
            case R.id.tologin:
                // Opening login also finishes this screen, so pressing back from login does not
                // come back here.
                Intent intent2 = new Intent(context,Login.class);
                startActivity(intent2);
                finish();
                break;
            //阅读服务协议
            case R.id.xyi:
                // MyHtmlBox receives the agreement page address under index_url and a display
                // name, passed as the "url" and "name" extras.
                Intent intent1= new Intent(context,MyHtmlBox.class);
                intent1.putExtra("url",index_url+"/register/xieyi");
                intent1.putExtra("name","示例服务协议");
                startActivity(intent1);
                break;
            case R.id.yes:
                // All six values are trimmed and then checked in order: phone, code, password,
                // name, practice number, firm. The first empty one shows its toast and ends the
                // click; the checkbox is looked at only when all six are filled.
                String phonenums = phonenum.getText().toString().trim();
                String codenum = code.getText().toString().trim();
                String pwd = password.getText().toString().trim();
                String pname = name.getText().toString().trim();
                String pzynum = zynum.getText().toString().trim();
                String pzysplace = zyslpace.getText().toString().trim();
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
                if(TextUtils.isEmpty(pname)){
                    alertToast("姓名不能为空");
                    break;
                }
                if(TextUtils.isEmpty(pzynum)){
                    alertToast("执业证号不能为空");
                    break;
                }
                if(TextUtils.isEmpty(pzysplace)){
                    alertToast("执业律所不能为空");
                    break;
                }
                boolean check1 = check.isChecked();
                // An unticked box blocks sending even when the form is complete, and shows a
                // prompt to agree instead.
                if(check1){//同意协议
                    register_doRequest(phonenums,codenum,pwd,pname,pzynum,pzysplace);
                }else {
                    alertToast("请同意协议");
                }
                break;
            case R.id.getcode:
                // While the countdown runs the button asks for no new code.
                if(isgetingcode){
                    break;
                }
                String num = phonenum.getText().toString().trim();
                // Here the number has to pass VolleyUtil.isMobile, while the password reset screen
                // only checks that it is not empty.
                if(!VolleyUtil.isMobile(num)){
                    alertToast("手机号码格式不正确");
                    break;
                }
                // type=register tells this code request apart from the password reset request,
                // which sends type=password.
                VolleyUtil.getInstance().simple_get(index_url+"/validate/msmCode?phone="+num+"&type=register", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null parse result shows nothing. Any status other than "200" shows the
                        // failure toast and leaves the button ready for another try.
                        generalBean = JSON.parseObject(response,GeneralBean.class);
                        if(generalBean!=null){
                            if(generalBean.status.equals("200")){
                                alertToast("发送成功");
                                isgetingcode = true;
                                // The same countdown as on the reset screen: 90000 ms in 1000 ms
                                // steps, about ninety ticks before onFinish turns requests back
                                // on.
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
                        alertToast("请求失败");
                        alertToast(error.toString());
                    }
                });
                break;
            case R.id.show:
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
    //律师注册请求
    public void register_doRequest(String phonenums,String codenum,String pwd,String name,String zynum,String zysplace){
        // Posts to index_url plus /api-register/lawyer. Inside "body", the zynum value is sent as
        // lawyerNo and the zyslpace value as lawName, along with phone, code, name and password.
        // The outer uuid and requestTimestamp follow the shared envelope.
        String httpurl =index_url+ "/api-register/lawyer";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid","0");
            jsonObject.put("requestTimestamp",System.currentTimeMillis());
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("phone",phonenums);
            jsonObject1.put("code",codenum);
            jsonObject1.put("name",name);
            jsonObject1.put("lawName",zysplace);
            jsonObject1.put("lawyerNo",zynum);
            jsonObject1.put("password",pwd);
            jsonObject.put("body",jsonObject1);
            Log.e("Register","request url: "+httpurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, httpurl, jsonObject, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                GeneralBean generalBeans = JSON.parseObject(response.toString(),GeneralBean.class);
                // "200" shows success and closes the screen. Any other status keeps the form open
                // with a toast about wrong parameters, so the user can correct it and send again.
                if(generalBeans.status.equals("200")){
                    alertToast("注册成功!");
                    finish();
                }else {
                    alertToast("参数填写不正确");
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the activity itself as the toast context and shows only the error's message
                // text.
                Toast.makeText(RegisterToSolicitor.this,error.getMessage()   , Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Same JSON Accept and Content-Type headers as the login and reset requests.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        getRequestQueue().add(jsonRequest);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting each listener to null drops the views' references to this activity as their
        // click handler.
        show.setOnClickListener(null);
        getcode.setOnClickListener(null);
        register.setOnClickListener(null);
        xyi.setOnClickListener(null);
        tologin.setOnClickListener(null);
        // A countdown still running stops with the screen.
        if(mc!=null){
            mc.cancel();
        }
    }

    /**
     * Inner, non-static class, so ticks and the finish can update getcode and reset isgetingcode
     * on this activity.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left are shown, rounded down by integer division: 45900 ms shows 45
            // followed by the countdown suffix.
            getcode.setText(millisUntilFinished / 1000+"秒后重发");
        }

        @Override
        public void onFinish() {
            // Puts the original label back and clears the flag, so the next tap on getcode sends a
            // fresh request.
            getcode.setText("获取验证码");
            isgetingcode = false;
        }
    }
}
