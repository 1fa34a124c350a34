package com.melritra.name.springindicator;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritra.name.springindicator.simple.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app the way its host does, through the manifest's launch intent under
 * Robolectric, and prints which screen shows. A session is stored first when -Duuid and
 * -Dusertype are given. Run: mvn -B -q test -Dtest=Start [-Duuid=u1 -Dusertype=1]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		if (System.getProperty("uuid") != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
					.putString("uuid", System.getProperty("uuid"))
					.putString("usertype", System.getProperty("usertype", "0")).commit();
		}
		Activity activity = App.launch();
		if (activity.isFinishing()) {
			activity = App.next();
		}
		String screen = activity.getClass().getSimpleName();
		if (activity instanceof MainActivity) {
			ViewGroup tabs = (ViewGroup) activity.findViewById(com.melritra.name.springindicator.simple.R.id.tabs);
			for (int i = 0; i < tabs.getChildCount(); i++) {
				screen += (i == 0 ? " with tabs: " : ", ") + ((TextView) tabs.getChildAt(i)).getText();
			}
		} else {
			screen += ": " + App.text(activity.getWindow().getDecorView(), R.id.title);
		}
		System.out.println("Screen shown: " + screen);
	}
}
