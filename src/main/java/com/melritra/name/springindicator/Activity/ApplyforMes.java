/*
 * Drives a form screen that collects a name, phone and amount, a chosen company and stage, and
 * uploaded files, then posts them all as one JSON request. Company choices come from a GET request
 * whose rows fill parallel name and id arrays, while stages come from a fixed array, and both are
 * picked through one shared popup list. Each picked file is sent by an AsyncTask as a multipart
 * POST, and the path and file name the server returns are appended to the parallel paths and names
 * lists. On submit the paths are joined into one string and sent with the form fields, and a "200"
 * status opens a result page and closes the screen.
 */
package com.melritra.name.springindicator.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.melritra.name.springindicator.base.BaseActivity;
import com.melritra.name.springindicator.bean.GeneralBean;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.utils.MyProgressAnimation;
import com.melritra.name.springindicator.utils.VolleyUtil;
import com.melritra.name.springindicator.view.MyListView;
import com.melritra.name.springindicator.webview.MyHtmlBox;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields that the click handlers, the network callbacks and the upload task
 * all read and write on the UI thread, so the selection fields must hold their latest values
 * before the submit button is pressed.
 */
public class ApplyforMes extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed choices for the stage popup; the label at the tapped row is stored as-is in stage and
     * sent as the attr field.
     */
    private String[] stages = {"诉前", "诉中", "执行"};

    private TextView xyi;
    private TextView select_danbao;
    private TextView select_susong;
    private ListView popupView;
    private PopupWindow mPopupWindow;
    private MyListView list;
    private EditText tell;

    /**
     * paths and names are parallel lists: index i in both describes the same uploaded file, and
     * the delete button removes the same index from each to keep them aligned.
     */
    private List<String> paths;
    private List<String> names;
    /**
     * Filled together from one server response, so companyNames[i] is the label shown at popup row
     * i and companyIds[i] is the id sent for it.
     */
    private String[] companyNames;
    private String[] companyIds;
    private CheckBox check;
    private EditText money;
    private EditText name;
    private TextView yes;
    private GeneralBean generalBean;
    /**
     * Sent as insurerId; stays "0" until a company row is tapped.
     */
    private String companyId = "0";
    private String uuid;
    private AlertDialog.Builder builder;
    /**
     * Sent as attr; stays "0" until a stage row is tapped, after which it holds the stage label
     * text.
     */
    private String stage = "0";
    private TextView mUpdata;
    private MyTask mTask;
    private RotateAnimation prol;
    private ImageView mPgBar;
    private PopupWindow mPopupWindowdialog;
    /**
     * Joined upload paths sent as files1; rebuilt from paths on each valid submit, so it never
     * carries entries from an earlier attempt.
     */
    private String myFileName = "0";
    private MyFileListAdapter myFileListAdapter;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_applyfor_message);
    }

    @Override
    protected void initView() {
        paths = new ArrayList<String>();
        names = new ArrayList<String>();

        TextView title = (TextView) findViewById(com.melritra.name.springindicator.R.id.title);
        xyi = (TextView) findViewById(R.id.xyi);
        select_danbao = (TextView) findViewById(R.id.select_danbao);
        select_susong = (TextView) findViewById(R.id.select_susong);
        list = (MyListView) findViewById(R.id.list);
        name = (EditText) findViewById(R.id.name);
        tell = (EditText) findViewById(R.id.tell);
        money = (EditText) findViewById(R.id.money);
        check = (CheckBox) findViewById(R.id.check);
        yes = (TextView) findViewById(R.id.yes);
        mUpdata = (TextView) findViewById(R.id.updata);

        title.setText("申请保函");
    }

    @Override
    protected void setOnClickListener() {
        yes.setOnClickListener(this);
        select_danbao.setOnClickListener(this);
        select_susong.setOnClickListener(this);
        xyi.setOnClickListener(this);
        mUpdata.setOnClickListener(this);
    }


    @Override
    protected void initData() {

        // Read once here and reused in every request URL and body, so an empty string is used if
        // no uuid was stored.
        uuid = sp.getString("uuid", "");

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.select_susong:
                // The popup is shown before the adapter is set because showPopup creates popupView
                // on first use; reversing these lines would dereference a null popupView on the
                // first tap.
                showPopup(view);
                popupView.setAdapter(new MyListAdapter(stages));
                break;

            case R.id.select_danbao:
                // Unlike the stage selector, this fetches the company list over the network each
                // time and opens the popup only after a successful response.
                getDanbaoCompany(view);
                break;


            case R.id.updata://上传
                intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Only resultCode is checked in onActivityResult, so 1100 is not compared there;
                // any result that comes back as RESULT_OK starts an upload.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1100);
                break;

            case R.id.xyi:
                intent = new Intent(context, MyHtmlBox.class);
                // The agreement page is opened in the in-app web view, with the uuid passed as a
                // query parameter.
                intent.putExtra("url", index_url + "/policy/xieyi?uuid=" + uuid);
                intent.putExtra("name", "诉讼保全服务协议");
                startActivity(intent);
                break;

            case R.id.yes:
                String namet = name.getText().toString().trim();
                String tellt = tell.getText().toString().trim();
                String moneyt = money.getText().toString().trim();
                // Checks run in a fixed order (name, phone, amount, then the agreement box), and
                // only the first failing check shows a toast, so the user fixes one field at a
                // time.
                if (TextUtils.isEmpty(namet)) {
                    alertToast("请填写被保人姓名");
                } else if (TextUtils.isEmpty(tellt)) {
                    alertToast("请填写联系方式");

                } else if (TextUtils.isEmpty(moneyt)) {
                    alertToast("请填写金额");

                } else {


                    // rebuild the file list on every submit
                    myFileName = "0";
                    if (paths != null && paths.size() > 0) {
                        for (int i = 0; i < paths.size(); i++) {
                            // Each path is appended with a trailing "#" after the leading "0"; for
                            // example, paths ["a/1.pdf", "b/2.jpg"] give "0a/1.pdf#b/2.jpg#", and
                            // with no uploads the value stays "0".
                            myFileName = myFileName + paths.get(i) + "#";
                        }
                    }

                    // The file string is built before the agreement check, so it is already
                    // updated even when the submit is refused for an unticked box.
                    if (check.isChecked()) {

                        updata(namet, tellt, moneyt);
                    } else {
                        alertToast("请同意协议!");
                    }
                }

                break;
        }
    }


    private void updata( String namet, String tellt, String moneyt) {
        // The uuid is sent twice, once in the query string and once in the JSON envelope.
        String httpurl = index_url + "/api-policy/auth/save?uuid=" + uuid;

        // The request is an envelope holding uuid and a millisecond timestamp, with the form
        // fields nested under "body".
        JSONObject jsonObject = new JSONObject();   //POST的参数
        try {
            jsonObject.put("uuid", uuid);
            jsonObject.put("requestTimestamp", System.currentTimeMillis());

            JSONObject object = new JSONObject();
            object.put("name", namet);
            object.put("phone", tellt);
            object.put("policyAmount", moneyt);
            object.put("files1", myFileName);
            object.put("attr", stage);
            // type is always 0 here, and policyAmount is sent as the trimmed text, not as a parsed
            // number.
            object.put("type", 0);
            object.put("insurerId", companyId);


            jsonObject.put("body", object);

            Log.e("Register", "request params: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();

        }
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, httpurl, jsonObject,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("content", response.toString());

                        GeneralBean generalBean = JSON.parseObject(response.toString(), GeneralBean.class);
                        // Only the exact status string "200" counts as success; any other status
                        // shows a generic error and leaves the form open so it can be resubmitted.
                        if (generalBean.status.equals("200")) {
                            alertToast("申请成功! 请耐心等待");

                            Intent intent = new Intent(context, MyHtmlBox.class);
                            intent.putExtra("url", h5_index_url + "/policy/success.html?uuid=" + uuid);
                            intent.putExtra("name", "诉讼保全申请成功");
                            startActivity(intent);

                            // finish() runs after startActivity, so the back button from the
                            // result page does not return to this form.
                            finish();
                        } else {
                            alertToast("参数填写不正确");
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP errors from the queue show the Volley error message, which may
                // be empty or null depending on the failure.
                Toast.makeText(context, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }

        };
        // The request runs asynchronously; the form stays editable and can be submitted again
        // before this response arrives.
        getRequestQueue().add(jsonRequest);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns a result code other than RESULT_OK, so nothing is uploaded
        // and the list is unchanged.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            File file = Upload.getFilePath(uri.toString(), "");
            String url = index_url + "/file/upload";
            showPopupDialog();
            mTask = new MyTask();
            // The first six characters of the absolute path are dropped before it is passed to the
            // task as the file to open, and the upload URL is the second parameter.
            mTask.execute(file.getAbsolutePath().substring(6, file.getAbsolutePath().length()), url);

        }


    }

    private void showPopupDialog() {
        View upView = getLayoutInflater().inflate(R.layout.filebrowser_uploading, null);
        // The popup window is created once and kept, but a freshly inflated content view is set on
        // each call, so mPgBar always points at the spinner currently shown.
        if (mPopupWindowdialog == null) {
            mPopupWindowdialog = new PopupWindow(this);


        }
        if (prol == null) {
            // The rotation animation is fetched once and shared across uploads; onPostExecute
            // clears it from mPgBar when the task ends.
            prol = MyProgressAnimation.getProl();
        }
        mPopupWindowdialog.setContentView(upView);
        mPgBar = (ImageView) upView.findViewById(R.id.pb_filebrowser_uploading);
        mPopupWindowdialog.setTouchable(true);
        mPopupWindowdialog.setOutsideTouchable(true);
        mPopupWindowdialog.setAnimationStyle(R.style.Animpopupwindow2);
        // A background drawable is set so that outside touches can dismiss the PopupWindow on
        // older platform versions.
        mPopupWindowdialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPgBar.setAnimation(prol);
        mPgBar.startAnimation(prol);
        // The loading popup is centred on the screen, using the upload button only as the window
        // token anchor.
        mPopupWindowdialog.showAtLocation(mUpdata,
                Gravity.CENTER, 0, 0);


    }


    private void showPopup(final View v) {
        // popupView and mPopupWindow are built lazily and reused by both selectors, so later
        // callers must not touch popupView before the first showPopup call.
        if (popupView == null) {

            popupView = new ListView(this);
            popupView.setBackgroundResource(R.drawable.drawpict_white_5);

            popupView.setSelector(R.drawable.drawpict_graybj_5);
            popupView.setDividerHeight(0);


        }
        if (mPopupWindow == null) {
            // The popup width is fixed to the width of whichever anchor opened it first; later
            // shows from the other selector reuse that width.
            mPopupWindow = new PopupWindow(popupView, v.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);

        }

        mPopupWindow.setTouchable(true);
        // 设置popupwindow外部可点击
        mPopupWindow.setOutsideTouchable(true);
        // The window is faded to 0.99 while the popup is open, and the dismiss listener restores
        // it to 1.
        backgroundAlpha(0.99f);
        // 设置弹出窗体的动画效果
        mPopupWindow.setAnimationStyle(R.style.Animpopupwindow);

        // 设置弹出窗体的背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {

                backgroundAlpha(1f);

            }
        });




        popupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // One ListView serves both selectors. The listener is replaced on every show and
                // branches on the view that opened the popup, so a row index maps into
                // companyNames/companyIds or into stages.
                switch (v.getId()) {
                    case R.id.select_danbao:
                        select_danbao.setText(companyNames[i]);
                        select_danbao.setTextColor(getResources().getColor(R.color.maintext));
                        companyId = companyIds[i];
                        mPopupWindow.dismiss();

                        break;

                    case R.id.select_susong:
                        select_susong.setText(stages[i]);
                        select_susong.setTextColor(getResources().getColor(R.color.maintext));
                        stage = stages[i];
                        mPopupWindow.dismiss();

                        break;
                }
            }
        });


        // 在底部显示
        mPopupWindow.showAsDropDown(v);

    }


    public void getDanbaoCompany(final View view) {

        dialoggo();

        // The URL is built from the string resource and a fresh read of the stored uuid, not from
        // the index_url and uuid fields.
        VolleyUtil.getInstance().simple_get(getResources().getString(R.string.index_url) + "/api-policy/data?uuid=" + sp.getString("uuid", ""),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The loading dialog opened by dialoggo is closed on the success, non-200
                        // and error paths below before any toast or popup is shown.
                        generalBean = JSON.parseObject(response, GeneralBean.class);
                        if (generalBean != null) {

                            if (generalBean.status.equals("200")) {
                                List<String[]> policyData = generalBean.body.policyData;


                                // Both arrays are replaced on each fetch, so a list that shrinks
                                // on the server leaves no stale entries behind; an empty
                                // policyData gives an empty popup.
                                companyNames = new String[policyData.size()];
                                companyIds = new String[policyData.size()];


                                for (int i = 0; i < policyData.size(); i++) {
                                    // Column 2 of each policyData row is the label shown in the
                                    // list. Column 0 is the id later sent as insurerId.
                                    // companyNames and companyIds share indexes with the list
                                    // positions.
                                    companyNames[i] = policyData.get(i)[2] ;
                                    companyIds[i] = policyData.get(i)[0];
                                }
                                // showPopup creates popupView lazily, so it must run before
                                // setAdapter. The same order holds in the select_susong case.
                                showPopup(view);
                                closeDialog();
                                popupView.setAdapter(new MyListAdapter(companyNames));

                            } else {
                                closeDialog();
                                alertToast("连接失败,请确认网络连接是否通畅");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeDialog();
                alertToast("连接失败,请确认网络连接是否通畅");
            }
        });
    }


    /**
     * 将输入流转化为String 型
     */
    private static String changeInputStream(InputStream is, String encode) {

        // Reads the stream in 1024-byte chunks into memory and decodes all bytes at once with the
        // given charset, so multi-byte characters split across chunks still decode correctly.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        String result = null;
        if (is != null) {
            try {
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                result = new String(baos.toByteArray(), encode);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns null when the stream is null or a read fails, so callers must be ready for a
        // null result.
        return result;
    }


    /**
     * Sends one file per execution: doInBackground builds a multipart body and returns either the
     * server reply or an error message, and onPostExecute turns that string into a list entry or a
     * toast.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPostExecute(String s) {

            // onPostExecute runs on the UI thread, so it can stop the spinner and dismiss the
            // loading popup before parsing the reply.
            mPgBar.clearAnimation();
            mPopupWindowdialog.dismiss();
            try {
                // On a failed upload the task returns plain error text rather than JSON. Parsing
                // it throws, the text is shown, and nothing is added to the list.
                GeneralBean generalBean = JSON.parseObject(s, GeneralBean.class);
                if (generalBean != null) {
                    // Each successful reply adds one entry to both lists at the same index, and a
                    // new adapter over the shared names list is set on every upload.
                    String path = generalBean.body.path;
                    String name = generalBean.body.fileName;
                    paths.add(path);
                    names.add(name);

                    myFileListAdapter = new MyFileListAdapter(names);
                    list.setAdapter(myFileListAdapter);


                }
            } catch (Exception e) {
                // The error text returned by doInBackground is shown as the toast.
                alertToast(s);
            }

        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected String doInBackground(String... params) {

            // params[0] is the local file path opened for reading, and params[1] is the upload
            // URL, matching the order in onActivityResult.
            String filePath = params[0];
            String uploadUrl = params[1];
            String end = "\r\n";
            String twoHyphens = "--";

            try {
                // The boundary string must match the one declared in the Content-Type header,
                // because the server splits the body on "--" plus this value.
                String boundary = "******";
                URL url = new URL(uploadUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                // 设置允许输入 输出
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);

                //设置请求方法，不是GET，就是POST
                httpURLConnection.setRequestMethod("POST");

                //设置6秒请求超时
                httpURLConnection.setConnectTimeout(6000);

                //设置连接属性
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
                dos.writeBytes(twoHyphens + boundary + end);
                // The form field is named "policy", and the file name sent is the text after the
                // last "/" in the path, so "/x/y/scan.pdf" is sent as "scan.pdf".
                dos.write(("Content-Disposition: form-data; " + "name=\"policy\"; " + "filename=\""
                        + filePath.substring(filePath.lastIndexOf("/") + 1) + "\"" + end).getBytes("UTF-8"));
                // The blank line ends the part headers; the file bytes follow directly after it.
                dos.writeBytes(end);

                FileInputStream fis = new FileInputStream(filePath);
                // available() is used as the file size for the percentage; for example, after 4096
                // of 8192 bytes the published progress is 50.
                long total = fis.available();
                Log.d("文件大小", String.valueOf(total));
                byte[] buffer = new byte[8192]; // 8k
                int count = 0;
                int length = 0;
                // read file and write it into form...
                while ((count = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, count);
                    length += count;
                    publishProgress((int) ((length / (float) total) * 100));
                }
                fis.close();
                dos.writeBytes(end);
                // The closing delimiter is the boundary wrapped in "--" on both sides; without it
                // the server cannot tell where the multipart body ends.
                dos.writeBytes(twoHyphens + boundary + twoHyphens + end);

                dos.flush();
                InputStream is = httpURLConnection.getInputStream();

                // HttpURLConnection.getInputStream throws an IOException for HTTP error statuses
                // such as 404 or 500, so those cases end in the catch block and return the generic
                // failure text.
                String result = changeInputStream(httpURLConnection.getInputStream(), "UTF-8");

                Log.e("result===", result);

                dos.close();
                is.close();


                // The status code is read after the body has been consumed, and any non-200
                // success status returns an error message instead of the reply.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return result;
                } else {
                    String message = "连接服务器异常!";
                    alertToast(message);
                    return message;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception=====", e.toString());

                // Any exception during connect, file read or write becomes this fixed message,
                // which onPostExecute fails to parse and shows as a toast.
                return "上传失败";

            }
        }
    }


    /**
     * Shows uploaded file names; it holds the same names list the activity mutates, so
     * notifyDataSetChanged is enough to refresh it after a removal.
     */
    class MyFileListAdapter extends BaseAdapter {
        private List<String> fileNames;

        public MyFileListAdapter(List<String> fileNames) {
            this.fileNames = fileNames;
        }

        @Override
        public int getCount() {
            return fileNames.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated for every position without reusing the recycled view, so each
            // row gets a fresh tag and listener.
            view = View.inflate(context, R.layout.file_listview_layout, null);
            TextView text = (TextView) view.findViewById(com.melritra.name.springindicator.R.id.text);
            Button del = (Button) view.findViewById(R.id.bt);
            text.setText(fileNames.get(i));
            // The row position is stored on the delete button so the click handler knows which
            // index to remove from both parallel lists.
            del.setTag(Integer.valueOf(i));
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int) view.getTag();
                    // names and paths are removed at the same index so they stay aligned; an index
                    // that is out of range would throw here.
                    names.remove(tag);
                    paths.remove(tag);
                    myFileListAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }


    /**
     * Backs the shared selector popup, where row position i is the array index that onItemClick
     * maps back into stages or companyNames and companyIds.
     */
    class MyListAdapter extends BaseAdapter {

        private String[] items;

        public MyListAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = View.inflate(context, R.layout.listview_layout, null);
            TextView text = (TextView) view.findViewById(com.melritra.name.springindicator.R.id.text);
            // Each row shows items[i], which is the same array the selector's click handler
            // indexes with the tapped position.
            text.setText(items[i]);
            return view;
        }
    }

}
