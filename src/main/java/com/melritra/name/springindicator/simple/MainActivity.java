/*
 * Builds the home screen's tab strip and swaps fragments beneath it. onCreate chooses a fragment
 * array and a parallel title array from the account type, adds one equal-width tab per title, then
 * selects the first. onTabClick adds each fragment on its first selection and afterwards only
 * shows or hides it, so fragments keep their state across switches; current holds the shown index.
 */
package com.melritra.name.springindicator.simple;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritra.name.springindicator.TabClickListener;
import com.melritra.name.springindicator.lawyer_fragment.Dynamic;
import com.melritra.name.springindicator.lawyer_fragment.Message;
import com.melritra.name.springindicator.lawyer_fragment.More;
import com.melritra.name.springindicator.lawyer_fragment.WorkRoom;
import com.melritra.name.springindicator.userclient.fragment.KylinClubFragment;
import com.melritra.name.springindicator.userclient.fragment.LegalspaceFragment;
import com.melritra.name.springindicator.userclient.fragment.MineFragment;

/**
 * Home screen. The "usertype" extra, else the stored one, picks the tabs: "0" a user's, "1" a
 * lawyer's. A tab click shows that tab's fragment.
 */
public class MainActivity extends FragmentActivity implements TabClickListener {

	private Fragment[] fragments;
	private String[] titles;
	private LinearLayout tabs;
	/**
	 * -1 means nothing is shown yet, so the opening onTabClick(0) is never skipped as a repeat.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		String usertype = getIntent().getStringExtra("usertype");
		if (usertype == null) {
			// Any value but "1", including a missing or empty stored one, gets the user tabs.
			usertype = getSharedPreferences("login_info", MODE_APPEND).getString("usertype", "");
		}
		if ("1".equals(usertype)) {
			fragments = new Fragment[] { new WorkRoom(), new Dynamic(), new Message(), new More() };
			titles = new String[] { "工作室", "动态", "消息", "更多" };
		} else {
			fragments = new Fragment[] { new LegalspaceFragment(), new KylinClubFragment(), new MineFragment() };
			titles = new String[] { "法律空间", "麒麟会", "我的" };
		}
		tabs = (LinearLayout) findViewById(R.id.tabs);
		for (int i = 0; i < titles.length; i++) {
			final int position = i;
			TextView tab = new TextView(this);
			tab.setGravity(Gravity.CENTER);
			tab.setText(titles[i]);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(position);
				}
			});
			// Width 0 with weight 1 shares the strip evenly: three tabs get a third each.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		onTabClick(0);
	}

	@Override
	public boolean onTabClick(int position) {
		// A repeat click returns false without starting a transaction.
		if (position == current) {
			return false;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Tab i is the i-th child of the strip, so this assumes the strip holds just the tabs
			// added in onCreate, in fragment order.
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setTextColor(getResources().getColor(i == position ? R.color.mainred : R.color.maintext));
			if (i == position) {
				if (fragments[i].isAdded()) {
					transaction.show(fragments[i]);
				} else {
					transaction.add(R.id.content, fragments[i]);
				}
			} else if (fragments[i].isAdded()) {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
		current = position;
		return true;
	}
}
