/*
 * Profile and settings tab for a lawyer account. initData reads the stored uuid and requests the
 * profile; the reply fills the avatar, greeting and firm name, sets the online buttons through
 * switchBt, and stores lawyerId for the personal-space link. The off and on buttons repaint at
 * once and then send the new status to the server. Other rows open MyHtmlBox with an H5 URL and a
 * page title, dial the shown number once CALL_PHONE is granted, or log out through
 * BaseFragment.exitLogin. Every reply is parsed into the one generalBean field.
 */
package com.melritra.name.springindicator.lawyer_fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melritra.name.springindicator.base.BaseFragment;
import com.melritra.name.springindicator.bean.GeneralBean;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.utils.VolleyUtil;
import com.melritra.name.springindicator.webview.MyHtmlBox;

public class More extends BaseFragment implements View.OnClickListener {
    private Button off;
    private Button on;
    private TextView exit;//退出登陆
    /**
     * Only the profile reply sets this; until then, string concatenation puts "null" into the
     * personal-space URL.
     */
    private String lawyerId;
    /**
     * Read in initData, which BaseFragment calls from onActivityCreated, after initView has built
     * the views.
     */
    private String uuid;
    private TextView name;
    private TextView phonenum;
    private TextView phonenums;
    private TextView companyname;
    private ImageView logo;  //头像
    private DisplayImageOptions mOptions;
    /**
     * The value only has to match between requestPermissions and onRequestPermissionsResult.
     */
    private static final int REQUESTCODE = 8;
    @Override
    public void initData() {
        // sp comes from BaseFragment.onCreate, which runs before this; an empty string means no
        // login is stored.
        uuid = sp.getString("uuid", "");
        indexRequest();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent; BaseFragment.onCreateView returns this view as the fragment
        // root.
        View inflate = inflater.inflate(R.layout.more_fragment, null);
        off = (Button) inflate.findViewById(R.id.off);//关
        on = (Button) inflate.findViewById(R.id.on);//开
        exit = (TextView) inflate.findViewById(R.id.exit);//退出登录
        RelativeLayout myzone = (RelativeLayout) inflate.findViewById(R.id.myzone);  //我的空间
        RelativeLayout userbook = (RelativeLayout) inflate.findViewById(R.id.userbook);  //个人资料
        RelativeLayout changepwd = (RelativeLayout) inflate.findViewById(R.id.changepwd);  //修改密码
        RelativeLayout tellphone = (RelativeLayout) inflate.findViewById(R.id.tellphone);  //联系方式
        RelativeLayout share = (RelativeLayout) inflate.findViewById(R.id.share);  //分享
        name = (TextView) inflate.findViewById(R.id.name);//姓名
        phonenums = (TextView) inflate.findViewById(R.id.phonenums);
        companyname = (TextView) inflate.findViewById(R.id.companyname);
        logo = (ImageView) inflate.findViewById(R.id.logo);//头像

        off.setOnClickListener(this);//拒绝接单
        on.setOnClickListener(this);//同意接单
        myzone.setOnClickListener(this); //我的空间
        userbook.setOnClickListener(this); //个人资料
        changepwd.setOnClickListener(this);  //修改密码
        tellphone.setOnClickListener(this); //联系方式
        share.setOnClickListener(this); //分享
        exit.setOnClickListener(this);
        // The number text itself is clickable and does the same thing as the contact row.
        phonenums.setOnClickListener(this); //打电话
        return inflate;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.off:
                // The button is repainted before the request is sent. If the request fails, the
                // user only gets a toast and the new colours stay.
                switchBt("0");
                switchBtRequest("0");  //0,不同意接单
                break;
            case R.id.on:
                switchBt("1");  //1，同意接单
                switchBtRequest("1");
                break;
            case R.id.myzone: {  //lawyerid
                Intent intent = new Intent(context, MyHtmlBox.class);
                // For example, lawyerId "12" and uuid "abc" give h5index_url +
                // "/lawyer/show.html?id=12&uuid=abc".
                intent.putExtra("url", h5index_url + "/lawyer/show.html?id=" + lawyerId + "&uuid=" + uuid);
                intent.putExtra("name", "我的空间");
                startActivity(intent);
            }
            break;
            case R.id.userbook: {
                Intent intent = new Intent(context, MyHtmlBox.class);
                intent.putExtra("url", h5index_url + "/oneself/user/show.html?uuid=" + uuid);
                intent.putExtra("name", "个人资料");
                startActivity(intent);
            }
            break;
            case R.id.changepwd: {
                Intent intent = new Intent(context, MyHtmlBox.class);
                intent.putExtra("url", h5index_url + "/oneself/user/password.html?uuid=" + uuid);
                intent.putExtra("name", "修改密码");
                startActivity(intent);
            }
            break;
            case R.id.tellphone:
            // Both ids dial whatever number phonenums currently shows, trimmed of surrounding
            // spaces.
            case R.id.phonenums: {
                call(phonenums.getText().toString().trim());
            }
            break;
            case R.id.exit://退出登录
            {
                exitLogin();
            }
            break;
            // These three pages follow the same pattern: the H5 prefix, a page path and the uuid
            // as a query parameter, with the title passed as "name".
            case R.id.myanjian: {
                Intent intent = new Intent(context, MyHtmlBox.class);
                intent.putExtra("url", h5index_url + "/oneself/caseEntrust/userList.html?uuid=" + uuid);
                intent.putExtra("name", "我的案件委托");
                startActivity(intent);
            }
            break;
            case R.id.message: {
                Intent intent = new Intent(context, MyHtmlBox.class);
                intent.putExtra("url", h5index_url + "/oneself/message/list.html?uuid=" + uuid);
                intent.putExtra("name", "消息通知");
                startActivity(intent);
            }
            break;
            case R.id.mybook: {
                Intent intent = new Intent(context, MyHtmlBox.class);
                intent.putExtra("url", h5index_url + "/oneself/user/show.html?uuid=" + uuid);
                intent.putExtra("name", "我的资料");
                startActivity(intent);
            }
            break;

            default:
                break;
        }
    }

    // 拨打电话
    public void call(String number) {
        // A null number only shows a toast. Otherwise the number is dialled at once when
        // CALL_PHONE is already granted, or the permission is asked for first.
        if (number != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Asked through the fragment, so that the answer comes back to it.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        REQUESTCODE);
            } else {
                // 直接调用
                Intent intent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:" + number));
                // ACTION_CALL starts the call without the dialer's confirmation step, which is why
                // it needs CALL_PHONE.
                context.startActivity(intent);
            }
        } else {
            alertToast("号码为空");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUESTCODE:
                // grantResults can be empty when the request is cancelled. Only one permission was
                // asked for, so only index 0 is checked, and a granted call re-reads the shown
                // number.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call(phonenums.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    /**
     * GET index_url + "/api-lawyer/auth/online?uuid=...&status=0 or 1". A "200" reply does nothing
     * more; any other status or a network error only shows a toast.
     */
    private void switchBtRequest(String status) {
        VolleyUtil.getInstance().simple_get(getActivity().getResources().getString(R.string.index_url) + "/api-lawyer/auth/online?uuid=" + uuid + "&status=" + status, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onResponse(String content) {
                // content为请求成功之后返回的数据
                generalBean = JSON.parseObject(content, GeneralBean.class);
                if (generalBean != null) {
                    if (generalBean.status.equals("200")) {
                    } else {
                        alertToast("连接失败,请确认网络连接是否畅通");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 没有请求返回
                alertToast("连接失败,请确认网络连接是否畅通");
            }
        });
    }

    private GeneralBean generalBean;

    private void switchBt(String myonline) {

        // Only the exact string "0" highlights off; null, "1" or any other value highlights on.
        // For example, a reply with no online field shows on.
        if (myonline != null && myonline.equals("0")) {
            off.setTextColor(Color.WHITE);
            off.setBackgroundResource(R.drawable.search_buttleft);

            on.setTextColor(Color.GRAY);
            on.setBackgroundResource(R.drawable.transfer);
        } else {
            on.setTextColor(Color.WHITE);
            on.setBackgroundResource(R.drawable.search_button);

            off.setTextColor(Color.GRAY);
            off.setBackgroundResource(R.drawable.transfer);
        }
    }

    /**
     * The last online status taken from the profile reply.
     */
    private String online;

    private void indexRequest() {
        // GET index_url + "/api-lawyer/auth?uuid=..."; the body fields are used only when status
        // is "200" and body is not null.
        VolleyUtil.getInstance().simple_get(getActivity().getResources().getString(R.string.index_url) + "/api-lawyer/auth?uuid=" + uuid, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onResponse(String content) {
                // content为请求成功之后返回的数据
                generalBean = JSON.parseObject(content, GeneralBean.class);
                if (generalBean != null) {
                    if (generalBean.status.equals("200")) {
                        if (generalBean.body != null) {
                            // One try covers all the updates in order. If lawyerBusiness is
                            // missing, the avatar still loads, but the exception skips the
                            // greeting, firm name and buttons, which keep their layout defaults.
                            try {
                                imageLoadUtil.displayYuan(generalBean.body.headUrl, logo);  //头像
                                lawyerId = generalBean.body.lawyerBusiness.lawyerId;
                                // The name from the reply is followed by a fixed welcome suffix.
                                name.setText(generalBean.body.name + ",欢迎你到来");
                                companyname.setText(generalBean.body.lawName);
                                online = generalBean.body.online;   //status
                                switchBt(online);
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        alertToast("连接失败,请确认网络连接是否畅通");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 没有请求返回
                alertToast("连接失败,请确认网络连接是否畅通");
            }
        });
    }
}
