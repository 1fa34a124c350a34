/*
 * Signs a user in with phone number and password and sends the result on to MainActivity. On
 * creation it reads the uuid and usertype stored in the base class's shared preferences. When a
 * uuid is present and usertype is "0" or "1", it skips the form and opens MainActivity at once.
 * Otherwise onClick checks the form, shows the base class's progress dialog and posts the
 * credentials. A "200" reply stores the user's id, type and name in the same preferences, and that
 * stored data is what lets a later launch skip this screen. The remaining buttons open user
 * registration, lawyer registration and password reset.
 */
package com.melritra.name.springindicator.login_register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melritra.name.springindicator.base.BaseActivity;
import com.melritra.name.springindicator.bean.GeneralBean;
import com.melritra.name.springindicator.simple.MainActivity;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity implements View.OnClickListener{
    private TextView title,show,register_touser,registertols,forget_password,login;
    private EditText password,pnum;
    private ImageButton back;
    private boolean isShow = true;
    @Override
    protected void setContentView() {
        // With adjust-pan, the window slides up when the keyboard opens instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login);
        //如果已经保存本地usertype,那么就跳转
        String uuid = sp.getString("uuid","");
        String usertype = sp.getString("usertype","");
        if(uuid==null||uuid.equals("")){

        }else {
            if(usertype.equals("0")){//用户
                Intent intent = new Intent(this,MainActivity.class);
                intent.putExtra("usertype","0");
                startActivity(intent);
                // finish takes the login screen off the back stack, so pressing back in
                // MainActivity does not come back here.
                finish();
            }else if(usertype.equals("1")){//律师
                Intent intent = new Intent(this,MainActivity.class);
                intent.putExtra("usertype","1");
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void initView() {
        show = (TextView)findViewById(R.id.show);
        title = (TextView) findViewById(com.melritra.name.springindicator.R.id.title);
        forget_password = (TextView)findViewById(R.id.forget_password);
        password = (EditText)findViewById(R.id.password);
        pnum = (EditText)findViewById(R.id.phonenum);
        back = (ImageButton)findViewById(R.id.back);
        // The back button is both hidden and disabled, so it can neither be seen nor deliver a
        // click.
        back.setVisibility(View.GONE);
        back.setEnabled(false);
        register_touser = (TextView)findViewById(R.id.register_touser);
        registertols = (TextView)findViewById(R.id.registertols);
        login = (TextView)findViewById(R.id.login);
    }

    @Override
    protected void setOnClickListener() {
        show.setOnClickListener(this);
        register_touser.setOnClickListener(this);
        forget_password.setOnClickListener(this);
        registertols.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title.setText("登录");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.show:
                // Same toggle as on the other screens: isShow true means the password is masked,
                // so the first tap reveals it.
                if(!isShow){//隐藏密码
                    show.setText("显示");
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShow = true;
                }else{
                    show.setText("隐藏");
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShow = false;
                }
                break;
            case R.id.login:
                // Checks run in this order: both fields non-empty, then the phone format through
                // VolleyUtil.isMobile, then a trimmed password length from 6 to 12. A 5-character
                // or a 13-character password stops here, and nothing is sent.
                String user = pnum.getText().toString().trim();
                String pwd = password.getText().toString().trim();
                if(TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)){
                    alertToast("用户名或密码不能为空");
                    break;
                }else {
                    //手机号码格式是否正确
                    if(!VolleyUtil.isMobile(user)){
                        alertToast("手机号码格式不正确");
                        break;
                    }
                    if(pwd.length()>12||pwd.length()<6){
                        alertToast("请输入6至12位密码");
                        break;
                    }
                    // The progress dialog appears only after every check passes, and each response
                    // path below closes it.
                    dialoggo();
                    login_doRequest(user,pwd);
                }
                break;
            //用户注册
            case R.id.register_touser:
                Intent intent = new Intent(this,RegisterToUser.class);
                startActivity(intent);
                break;
            //律师注册
            case R.id.registertols:
                Intent intent2 = new Intent(this,RegisterToSolicitor.class);
                startActivity(intent2);
                break;
            //忘记密码
            case R.id.forget_password:
                Intent intent1 = new Intent(this,ForgetPassword.class);
                startActivity(intent1);
                break;

        }
    }

    /**
     *登录接口
     */
    public void login_doRequest(String phonenums,String pwd){
        // Posts to index_url plus /api-login in the shared envelope: uuid "0", the current
        // millisecond timestamp, and phone and password inside "body".
        String httpurl = index_url+"/api-login";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid","0");
            jsonObject.put("requestTimestamp",System.currentTimeMillis());
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("phone",phonenums);
            jsonObject1.put("password",pwd);
            jsonObject.put("body",jsonObject1);
            Log.e("Login","request url: "+httpurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, httpurl, jsonObject, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                GeneralBean generalBeans = JSON.parseObject(response.toString(),GeneralBean.class);
                // On "200" the reply has to carry body.user, because both branches read its id,
                // userType and userName.
                if(generalBeans.status.equals("200")){
                    //登录成功
                    if(generalBeans.body.user.userType.equals("0")){//用户
                        /*添加用户登录状态*/
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("uuid",generalBeans.body.user.id);
                        edit.putString("usertype",generalBeans.body.user.userType);
                        edit.putString("username",generalBeans.body.user.userName);
                        // commit writes synchronously, so uuid and usertype are saved before
                        // MainActivity starts and are ready for setContentView to read on the next
                        // launch.
                        edit.commit();
                        Intent intent = new Intent(Login.this, MainActivity.class);
                        intent.putExtra("usertype","0");
                        startActivity(intent);
                        finish();
                        closeDialog();
                    }else {//律师
                        /*添加用户登录状态*/
                        SharedPreferences.Editor edit = sp.edit();
                        // Same three preference keys as the user branch, so the check at startup
                        // finds them whichever type logged in.
                        edit.putString("uuid",generalBeans.body.user.id);
                        edit.putString("usertype",generalBeans.body.user.userType);
                        edit.putString("username",generalBeans.body.user.userName);
                        edit.commit();
                        Intent intent = new Intent(Login.this, MainActivity.class);
                        intent.putExtra("usertype","1");
                        startActivity(intent);
                        finish();
                        closeDialog();
                    }
                }else {
                    // Any status other than "200" is reported as a wrong phone number or password,
                    // and the dialog closes so the user can try again.
                    alertToast("用户名或密码错误!");
                    closeDialog();
                }
                // The raw response is logged after either branch.
                Log.e("content", response.toString());
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, such as a timeout or an HTTP error, gets this one
                // connectivity message. The dialog is closed so the form can be used again.
                alertToast("连接失败,请检查网络是否通畅");
                closeDialog();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Same JSON Accept and Content-Type headers as the other screens' requests.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        getRequestQueue().add(jsonRequest);
    }
}
