/*
 * Confirmation screen whose single button returns to MainActivity. It reuses the dialog_main_exitv
 * layout, and the button's listener is attached in setOnClickListener after initView has found it.
 * The listener starts MainActivity with a plain Intent and does not call finish().
 */
package com.melritra.name.springindicator.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melritra.name.springindicator.base.BaseActivity;
import com.melritra.name.springindicator.simple.MainActivity;
import com.melritra.name.springindicator.simple.R;

public class SuccessActivity extends BaseActivity {

    private TextView goIndex;

    @Override
    protected void setContentView() {
        setContentView(R.layout.dialog_main_exitv);
    }

    @Override
    protected void initView() {
        goIndex = (TextView) findViewById(R.id.dialog_btn);
    }

    @Override
    protected void setOnClickListener() {
        goIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
