/*
 * Menu screen whose two images both open FinanceDetails. Each passes the "flags" extra as "1" or
 * "2", and FinanceDetails uses it to pick its layout, title and button behaviour.
 */
package com.melritra.name.springindicator.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritra.name.springindicator.base.BaseActivity;
import com.melritra.name.springindicator.simple.R;

public class Finance extends BaseActivity implements View.OnClickListener {


	

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_finance);

	}

	@Override
	protected void initView() {
		// Listeners are attached here in initView, and setOnClickListener is left empty.
		ImageView fin1 = (ImageView) findViewById(R.id.finance1);
		ImageView fin2 = (ImageView) findViewById(R.id.finance2);
		TextView title = (TextView) findViewById(com.melritra.name.springindicator.R.id.title);
		title.setText("律金融");

		fin1.setOnClickListener(this);
		fin2.setOnClickListener(this);

	}

	@Override
	protected void setOnClickListener() {

	}

	@Override
	protected void initData() {

	}



	/**
	 * Each image starts its own Intent carrying only the flag. Any other view id falls through the
	 * switch and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.finance1:
			Intent intent = new Intent(getApplicationContext(), FinanceDetails.class);
			intent.putExtra("flags","1");
			startActivity(intent);
			break;
		case R.id.finance2:
			Intent intent2 = new Intent(getApplicationContext(), FinanceDetails.class);
			intent2.putExtra("flags","2");
			startActivity(intent2);
			break;
		}

	}
}
