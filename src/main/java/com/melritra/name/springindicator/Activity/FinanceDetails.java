/*
 * Shows one of two financing detail screens chosen by the "flags" extra. "1" gives the mihan
 * layout, the title 诉讼融资 and a button leading to ApplyforFunding. Any other value, including a
 * missing extra, gives the default layout and 保全担保. flags is read once in setContentView and
 * reused by initView and onClick.
 */
package com.melritra.name.springindicator.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melritra.name.springindicator.base.BaseActivity;
import com.melritra.name.springindicator.simple.R;

public class FinanceDetails extends BaseActivity implements View.OnClickListener {

	private int layout ;
	private String flags;

	@Override
	protected void setContentView() {
		flags = getIntent().getStringExtra("flags");
		if(flags != null && flags.equals("1")){
			layout =R.layout.finance_details_mihan;
		}else{
			layout =R.layout.finance_details;
		}
		setContentView(layout);
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(com.melritra.name.springindicator.R.id.title);
		// This title is always replaced by one of the two set below.
		title.setText("律金融");
		if(flags != null && flags.equals("1")){
			title.setText("诉讼融资");
		}else{
			title.setText("保全担保");
		}
		TextView view = (TextView) findViewById(R.id.content);
		TextView phone = (TextView) findViewById(R.id.phone);
		TextView bt = (TextView) findViewById(R.id.bt);

		phone.setOnClickListener(this);
		bt.setOnClickListener(this);
	}



	@Override
	protected void setOnClickListener() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt:
			// Only flag "1" has a target, so for other flags the button does nothing.
			if(flags != null && flags.equals("1")){
				Intent intent = new Intent(getApplicationContext(), ApplyforFunding.class);
				startActivity(intent);
			}

			break;
		case R.id.phone:

		}

	}
}
