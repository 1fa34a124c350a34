package com.melritra.name.springindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.melritra.name.springindicator.base.DemoApplication;
import com.melritra.name.springindicator.login_register.Login;
import com.melritra.name.springindicator.simple.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts on Login, or goes straight home with a stored session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnLogin() throws Exception {
		Activity activity = App.launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof DemoApplication);
		assertTrue(activity instanceof Login);
		assertEquals("登录", App.text(activity.getWindow().getDecorView(), R.id.title));
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void storedSessionOpensHomeForItsType() throws Exception {
		for (String usertype : new String[] { "0", "1" }) {
			RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
					.putString("uuid", "u1").putString("usertype", usertype).commit();
			Activity login = App.launch();
			assertTrue(login.isFinishing());
			Activity home = App.next();
			assertTrue(home instanceof MainActivity);
			assertEquals(usertype, home.getIntent().getStringExtra("usertype"));
		}
	}

	@Test
	public void otherStoredTypeStaysOnLogin() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
				.putString("uuid", "u1").putString("usertype", "2").commit();
		assertTrue(!App.launch().isFinishing());
	}
}
