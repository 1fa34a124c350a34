/*
 * Plain Activity with a protected SwipeBackLayout field that nothing here assigns; onCreate adds
 * nothing beyond the superclass.
 */
package com.melritra.name.springindicator.base;

import android.app.Activity;
import android.os.Bundle;

import com.melritra.name.springindicator.view.SwipeBackLayout;

public class SwipeBackActivity extends Activity {

	protected SwipeBackLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

}
