/*
 * Screen for a litigation financing request: the user picks province, city and area from lists
 * fetched from the api-select endpoint, fills six text fields, and posts everything as JSON. The
 * three pickers share one PopupWindow and ListView, and each pick starts a fetch for the next
 * level down. Fetched levels are cached in proList, cityList and areaList, and a click shows the
 * cached list instead of fetching again. The chosen ids are kept in provinceId, cityId and areaId,
 * and submit reads them after the text fields pass a non-empty check.
 */
package com.melritra.name.springindicator.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.jaeger.library.StatusBarUtil;
import com.melritra.name.springindicator.base.BaseActivity;
import com.melritra.name.springindicator.bean.GeneralBean;
import com.melritra.name.springindicator.bean.MyList;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 诉讼融资
 * **/
public class ApplyforFunding extends BaseActivity implements View.OnClickListener {

    private TextView pro;
    private TextView city;
    private TextView area;
    private TextView yes;
    private EditText person;
    private EditText money;
    private EditText because;
    private EditText name;
    private EditText phone;
    private EditText src;
    private PopupWindow mPopupWindow;
    private ListView popupView;
    private MyListAdapter myListAdapter;
    private GeneralBean generalBean;
    /**
     * Level caches filled by the three fetch methods; they are cleared and refilled in place
     * rather than replaced.
     */
    private List<MyList> proList = new ArrayList<>();
    private List<MyList> cityList = new ArrayList<>();
    private List<MyList> areaList = new ArrayList<>();
    // 默认为全国的id
    private String provPid = "100000";
    /**
     * Ids picked so far, sent as provinceId, cityId and areaId by submitDataReq.
     */
    private String provinceId;
    private String cityId;
    private String areaId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.aplyfor_funding);
        //设置状态栏透明
        StatusBarUtil.setTranslucent(ApplyforFunding.this, 0);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(com.melritra.name.springindicator.R.id.title);
        pro = (TextView) findViewById(R.id.pro);
        city = (TextView) findViewById(R.id.city);
        area = (TextView) findViewById(R.id.area);
        yes = (TextView) findViewById(R.id.yes);
        person = (EditText) findViewById(R.id.person);
        money = (EditText) findViewById(R.id.money);
        because = (EditText) findViewById(R.id.because);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        src = (EditText) findViewById(R.id.src);
        // City and area stay disabled until a province row is picked, which sets provinceId before
        // either can fetch.
        city.setEnabled(false);
        area.setEnabled(false);
        title.setText("诉讼融资");
    }

    @Override
    protected void setOnClickListener() {
        pro.setOnClickListener(this);
        city.setOnClickListener(this);
        area.setOnClickListener(this);
        yes.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Shows list in the shared popup anchored under v; the row handler branches on v's id to
     * decide which level was picked.
     */
    private void showPopup(final View v, final List<MyList> list) {
        // The ListView and popup are built lazily once and reused for all three levels.
        if (popupView == null) {
            popupView = new ListView(ApplyforFunding.this);
            popupView.setBackgroundResource(R.drawable.drawpict_white_5);
            popupView.setSelector(R.drawable.drawpict_graybj_5);
            popupView.setDividerHeight(0); // 去掉listview的分割线
        }
        if (mPopupWindow == null) {
            // Popup width is taken from the first anchor only; later anchors reuse that width.
            mPopupWindow = new PopupWindow(popupView, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // A fresh adapter over the given list is set on every call, so the popup always shows the
        // level just requested.
        myListAdapter = new MyListAdapter(list);
        popupView.setAdapter(myListAdapter);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.Animpopupwindow);
        // A non-null background drawable, even one holding no bitmap, is set alongside
        // setOutsideTouchable so taps outside can dismiss the window.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Resets the window alpha to 1 whenever the popup closes, whichever way it is
                // dismissed.
                backgroundAlpha(1f);
            }
        });
        // This listener is replaced on every call, so the switch always tests the anchor of the
        // latest showPopup.
        popupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (v.getId()) {
                    case R.id.pro:
                        // position indexes the list for this level, which matches because the
                        // adapter was built from the same list.
                        pro.setText(proList.get(position).name);
                        provPid =  proList.get(position).id;
                        // Starts the city fetch, whose reply auto-picks the first city and then
                        // fetches areas for it.
                        getcityCompany(v,provPid);
                        provinceId = provPid;
                        // 城市可以点击
                        city.setEnabled(true);
                        area.setEnabled(true);
                        //第二次是先把城市名清除，防止第一次已经选择了城市
                        city.setText("");
                        area.setText("");
                        mPopupWindow.dismiss();
                       break;
                    case R.id.city:
                        city.setText(cityList.get(position).name);
                        // Example: picking city row 2 sets provPid and cityId to
                        // cityList.get(2).id and fetches that city's areas.
                        provPid =  cityList.get(position).id;
                        cityId = provPid;
                        getAreaCompany(view,provPid);
                        area.setText("");
                        mPopupWindow.dismiss();
                        break;
                    case R.id.area:
                        area.setText(areaList.get(position).name);
                        // The lowest level: picking an area stores its id and fetches nothing
                        // more.
                        areaId = areaList.get(position).id;
                        mPopupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        mPopupWindow.showAsDropDown(v);
    }

    /**
     * 获取省份
     */
    public void getproCompany(final View view,String pid) {
        dialoggo();
        // URL is index_url plus /api-select with the stored uuid (empty if none) and pid; all
        // three levels use this endpoint and differ only in pid.
        VolleyUtil.getInstance().simple_get(getResources().getString(R.string.index_url)+ "/api-select?uuid="+sp.getString("uuid","")+"&pid="+pid, new Response.Listener<String>() {
            public void onResponse(String response) {
                // The dialog closes with any reply: a failure or an empty list included.
                closeDialog();
                // generalBean is shared by all three fetches, so it holds whichever reply was
                // parsed last.
                generalBean = JSON.parseObject(response, GeneralBean.class);
                if (generalBean != null) {
                    // Status is compared as the string "200"; a "200" reply with a null or empty
                    // list closes the dialog with no popup and no toast.
                    if (generalBean.status.equals("200")) {
                        if (generalBean.body.list != null && generalBean.body.list.size() > 0) {
                            if (proList != null && proList.size() > 0) {
                                proList.clear();
                            }
                            // Example: a reply with 34 entries replaces all of proList with those
                            // 34 before the popup opens.
                            proList.addAll(generalBean.body.list);
                            showPopup(view, proList);
                        }
                    } else {
                        alertToast("连接失败,请确认网络连接是否通畅");
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                closeDialog();
                alertToast("连接失败,请确认网络连接是否通畅");
            }
        });
    }

    /**
     * 获取城市
     */
    public void getcityCompany(final View view,String pid) {
        dialoggo();
        VolleyUtil.getInstance().simple_get(getResources().getString(R.string.index_url)+ "/api-select?uuid="+sp.getString("uuid","")+"&pid="+pid, new Response.Listener<String>() {
            public void onResponse(String response) {
                // The dialog is closed before getAreaCompany opens its own, so the cascade shows
                // one dialog at a time.
                closeDialog();
                generalBean = JSON.parseObject(response, GeneralBean.class);
                if (generalBean != null) {
                    if (generalBean.status.equals("200")) {
                        if (generalBean.body.list != null && generalBean.body.list.size() > 0) {
                            if (cityList != null && cityList.size() > 0) {
                                cityList.clear();
                            }
                            cityList.addAll(generalBean.body.list);
                            // 默认选第一个
                            city.setText(cityList.get(0).name);
                            cityId = cityList.get(0).id;
                            // The view argument is passed along, but getAreaCompany does not read
                            // it in its reply handler.
                            getAreaCompany(view,cityList.get(0).id);
                        }
                    } else {
                        alertToast("连接失败,请确认网络连接是否通畅");
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                closeDialog();
                alertToast("连接失败,请确认网络连接是否通畅");
            }
        });
    }

    /**
     * 获取地区
     */
    public void getAreaCompany(final View view,String pid) {
        dialoggo();
        VolleyUtil.getInstance().simple_get(getResources().getString(R.string.index_url)+ "/api-select?uuid="+sp.getString("uuid","")+"&pid="+pid, new Response.Listener<String>() {
            public void onResponse(String response) {
                closeDialog();
                generalBean = JSON.parseObject(response, GeneralBean.class);
                if (generalBean != null) {
                    if (generalBean.status.equals("200")) {
                        if (generalBean.body.list != null && generalBean.body.list.size() > 0) {
                            if (areaList != null && areaList.size() > 0) {
                                areaList.clear();
                            }
                            areaList.addAll(generalBean.body.list);
                            // 默认选第一个
                            area.setText(areaList.get(0).name);
                            // With the first area auto-picked, areaId is set even if the user
                            // never opens the area list.
                            areaId = areaList.get(0).id;
                        }
                    } else {
                        alertToast("连接失败,请确认网络连接是否通畅");
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                closeDialog();
                alertToast("连接失败,请确认网络连接是否通畅");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yes:
                 submit();
                break;
            case R.id.pro:
                if (proList != null && proList.size()>0){
                    showPopup(view, proList);
                }else{
                    // On the first province click provPid still holds its initial value, so the
                    // top level is fetched.
                    getproCompany(view,provPid);
                }
                break;
            case R.id.city:
                if (cityList != null && cityList.size() > 0) {
                    showPopup(view, cityList);
                } else {
                    // City and area fetches use the picked ids, not provPid.
                    getcityCompany(view,provinceId);
                }
                break;
            case R.id.area:
                if (areaList != null && areaList.size() > 0) {
                    showPopup(view, areaList);
                } else {
                    getAreaCompany(view,cityId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebinds the same ids as initView, then trims and checks the fields in order; the first empty
     * one raises its toast and stops the submit.
     */
    private void submit() {
        person = (EditText) findViewById(R.id.person);
        money = (EditText) findViewById(R.id.money);
        because = (EditText) findViewById(R.id.because);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        src = (EditText) findViewById(R.id.src);
        String t_person = person.getText().toString().trim();
        String t_money = money.getText().toString().trim();
        String t_because = because.getText().toString().trim();
        String t_name = name.getText().toString().trim();
        String t_phone = phone.getText().toString().trim();
        String t_src = src.getText().toString().trim();
        if (TextUtils.isEmpty(t_person)) {
            alertToast("申请人不能为空");
        } else if (TextUtils.isEmpty(t_money)) {
            alertToast("金额不能为空");
        } else if (TextUtils.isEmpty(t_because)) {
            alertToast("案由不能为空");
        } else if (TextUtils.isEmpty(t_name)) {
            alertToast("联系人不能为空");
        } else if (TextUtils.isEmpty(t_phone) ) {
            alertToast("联系电话不能为空");
        } else if (TextUtils.isEmpty(t_src)) {
            alertToast("描述不能为空");
        } else {
            // Region ids are not checked here; arguments map person to applyName, name to
            // contactName, because to describe, src to content and money to amount.
            submitDataReq(t_person,t_name,t_phone,provinceId,cityId,areaId,t_because,t_src,t_money);
        }
    }

    /**
     * 诉讼融资提交
     */
    public void submitDataReq(String applyName,String contactName,String contactPhone,String provinceId
                              ,String cityId,String areaId,String describe,String content,String amount) {
        // Built from the index_url field, unlike the fetches, which read the string resource.
        String httpurl = index_url + "/api-finance/auth/save?uuid=" + sp.getString("uuid", "");
        JSONObject jsonObject = new JSONObject();
        try {
            // Payload shape: {"requestTimestamp": millis, "body": {the nine fields}}, with amount
            // sent as the entered string.
            jsonObject.put("requestTimestamp", System.currentTimeMillis());
            JSONObject body = new JSONObject();
            body.put("applyName", applyName);
            body.put("contactName", contactName);
            body.put("contactPhone", contactPhone);
            body.put("provinceId", provinceId);
            body.put("cityId", cityId);
            body.put("areaId", areaId);
            body.put("describe", describe);
            body.put("content",content);
            body.put("amount",amount);
            jsonObject.put("body",body);
            Log.e("Register", "request params: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, httpurl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                GeneralBean generalBean = JSON.parseObject(response.toString(),GeneralBean.class);
                // On "200" the success screen opens and this one finishes, so back does not return
                // to the filled form.
                if (generalBean.status.equals("200")) {
                    Intent intent = new Intent(context, SuccessActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    alertToast("参数填写不正确");
                    Log.e("参数填写不正确because", response.toString());
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                alertToast("连接失败, 请确认网络通畅");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // 加入队列
        getRequestQueue().add(jsonRequest);
    }

    /**
     * 省市区列表适配器
     */
    class MyListAdapter extends BaseAdapter {
        List<MyList> list;

        public MyListAdapter(List<MyList> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated for every position; the recycled view argument is ignored.
            View inflate = View.inflate(context, R.layout.listview_layout, null);
            TextView text = (TextView) inflate.findViewById(com.melritra.name.springindicator.R.id.text);
            text.setText(list.get(i).name);
            return inflate;
        }
    }
}
