/*
 * Entry screen for litigation preservation with two buttons. One opens ApplyforMes. The other
 * loads the user's record list as a web page in MyHtmlBox, passing a url built from h5_index_url
 * and the uuid. The uuid is read from shared preferences in initData and appended to that page's
 * query.
 */
package com.melritra.name.springindicator.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melritra.name.springindicator.base.BaseActivity;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.webview.MyHtmlBox;

public class LitigationPreserve extends BaseActivity implements View.OnClickListener {


    private Button applyfor,query;
    private String uuid;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_litigation);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(com.melritra.name.springindicator.R.id.title);

        query = (Button) findViewById(R.id.query);
        applyfor  = (Button) findViewById(R.id.applyfor);

        title.setText("诉讼保全");
    }

    @Override
    protected void setOnClickListener() {
        applyfor.setOnClickListener(this);
        query.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing preference yields an empty string rather than null, so the url never contains
        // the text "null".
        uuid= sp.getString("uuid", "");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.applyfor:
                Intent intent_apply=new Intent(context, ApplyforMes.class);
                startActivity(intent_apply);
                break;
            case R.id.query:
                Intent intent_business=new Intent(context, MyHtmlBox.class);
                // The uuid is concatenated into the query string without encoding.
                intent_business.putExtra("url",h5_index_url + "/oneself/policy/userList.html?uuid=" + uuid);
                intent_business.putExtra("name","查询保函");
                startActivity(intent_business);
                break;
        }
    }
}
