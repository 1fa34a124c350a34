/*
 * Robolectric tests drive the login, registration and recovery screens and logout as a user would,
 * against the backend App runs in this JVM. Each test makes fresh accounts, and checks toasts,
 * finishing screens, the next started activity, the "login_info" preferences and backend replies;
 * toasts that follow a backend reply are awaited, the rest read at once.
 */
package com.melritra.name.springindicator;

import static com.melritra.name.springindicator.App.await;
import static com.melritra.name.springindicator.App.awaitToast;
import static com.melritra.name.springindicator.App.click;
import static com.melritra.name.springindicator.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melritra.name.springindicator.login_register.ForgetPassword;
import com.melritra.name.springindicator.login_register.Login;
import com.melritra.name.springindicator.login_register.RegisterToSolicitor;
import com.melritra.name.springindicator.login_register.RegisterToUser;
import com.melritra.name.springindicator.simple.MainActivity;
import com.melritra.name.springindicator.simple.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Login, show/hide password, both registrations, password recovery, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		// Getting the backend also starts it on first use; down is reset so each test begins with
		// it answering.
		App.backend().down = false;
		// The file Login writes the session to; tests read uuid, usertype and username from it.
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE);
	}

	private static void submit(Activity activity, String expectedToast) {
		click(activity, R.id.yes);
		assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginChecksItsFieldsAndOpensHomeForTheAccountType() throws Exception {
		String phone = App.register("secret1", "1");
		Activity login = App.launch();
		click(login, R.id.login);
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.phonenum, "1234567");
		type(login, R.id.password, "secret1");
		click(login, R.id.login);
		// Seven digits fail the phone format before the password is looked at.
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(login, R.id.phonenum, phone);
		type(login, R.id.password, "12345");
		click(login, R.id.login);
		// With a valid phone, five characters fall below the six-character minimum.
		assertEquals("请输入6至12位密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.password, "secret2");
		click(login, R.id.login);
		// A wrong password is only known once the backend replies, so the toast is awaited.
		awaitToast("用户名或密码错误!");
		assertFalse(login.isFinishing());

		type(login, R.id.password, "secret1");
		click(login, R.id.login);
		await(App.finishing(login));
		assertFalse("the dialog closes with the lawyer's login", ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1", sp.getString("usertype", ""));
		assertEquals("张律师", sp.getString("username", ""));
		// The session token is checked by its length of 32 characters only.
		assertEquals(32, sp.getString("uuid", "").length());
		Activity home = App.next();
		assertTrue(home instanceof MainActivity);
		// The type is also passed as an extra, which MainActivity prefers over the stored value.
		assertEquals("1", home.getIntent().getStringExtra("usertype"));
	}

	@Test
	public void showTogglesThePasswordOnEveryScreen() throws Exception {
		Activity login = App.launch();
		Activity[] screens = { login, open(login, R.id.register_touser), open(login, R.id.registertols),
				open(login, R.id.forget_password) };
		for (Activity screen : screens) {
			EditText password = (EditText) screen.findViewById(R.id.password);
			TextView show = (TextView) screen.findViewById(R.id.show);
			click(screen, R.id.show);
			assertEquals("隐藏", show.getText().toString());
			assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
			click(screen, R.id.show);
			assertEquals("显示", show.getText().toString());
			// The exact types are compared: the hidden state carries the text class flag, the
			// shown state does not.
			assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		}
	}

	private static Activity open(Activity from, int id) throws Exception {
		click(from, id);
		return App.next();
	}

	/** Asks for a code on the screen, waits for it, and types it in. */
	private static void getCode(Activity screen, String phone, String type) throws Exception {
		type(screen, R.id.phonenum, phone);
		click(screen, R.id.getcode);
		awaitToast("发送成功");
		assertTrue(((TextView) screen.findViewById(R.id.getcode)).getText().toString().endsWith("秒后重发"));
		// a second tap while the countdown runs asks for no second code
		String sent = App.backend().code(phone, type);
		click(screen, R.id.getcode);
		// Gives a second request time to reach the backend, if one were sent, before the stored
		// code is compared.
		Thread.sleep(500);
		assertEquals(sent, App.backend().code(phone, type));
		// The code is read straight from the backend, where it is stored per phone and purpose.
		type(screen, R.id.code, sent);
	}

	@Test
	public void userRegistersWithTheSmsCodeAndCanLogIn() throws Exception {
		Activity register = open(App.launch(), R.id.register_touser);
		assertTrue(register instanceof RegisterToUser);
		type(register, R.id.phonenum, "2345");
		click(register, R.id.getcode);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// The code is checked before the password, which is reported missing only once a code is
		// filled in.
		submit(register, "验证码不能为空");
		String phone = App.newPhone();
		getCode(register, phone, "register");
		String code = App.backend().code(phone, "register");
		submit(register, "密码不能为空");
		type(register, R.id.password, "secret1");
		// Picks a wrong code that can never equal the real one: "111111" when the real code is
		// "000000", else "000000".
		type(register, R.id.code, code.equals("000000") ? "111111" : "000000");
		click(register, R.id.yes);
		type(register, R.id.code, code);
		click(register, R.id.yes);
		await(App.finishing(register));
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());

		assertTrue(App.login(phone, "secret1").isFinishing());
		assertEquals("0", sp.getString("usertype", ""));
	}

	@Test
	public void lawyerRegistersAfterTickingTheAgreement() throws Exception {
		Activity register = open(App.launch(), R.id.registertols);
		assertTrue(register instanceof RegisterToSolicitor);
		String phone = App.newPhone();
		getCode(register, phone, "register");
		type(register, R.id.password, "secret1");
		// Fields are checked in order: name, then firm, then the agreement; the practice number
		// passes without a toast.
		submit(register, "姓名不能为空");
		type(register, R.id.name, "李律师");
		type(register, R.id.zynum, "11101200");
		submit(register, "执业律所不能为空");
		type(register, R.id.zyslpace, "东方律所");
		submit(register, "请同意协议");
		click(register, R.id.check);
		click(register, R.id.yes);
		await(App.finishing(register));
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());

		App.login(phone, "secret1");
		// The firm typed on the form is looked up through the lawyer endpoint with the stored
		// uuid.
		String lawyer = App.call("/api-lawyer/auth?uuid=" + sp.getString("uuid", ""), null);
		assertTrue(lawyer, lawyer.contains("\"lawName\":\"东方律所\""));
		assertEquals("1", sp.getString("usertype", ""));

		// A second visit tests the link back, which finishes the screen and starts Login.
		Activity again = open(App.launch(), R.id.registertols);
		click(again, R.id.tologin);
		assertTrue(again.isFinishing());
		assertTrue(App.next() instanceof Login);
	}

	@Test
	public void recoveredPasswordReplacesTheOldOne() throws Exception {
		String phone = App.register("secret1", "0");
		Activity forget = open(App.launch(), R.id.forget_password);
		assertTrue(forget instanceof ForgetPassword);
		click(forget, R.id.getcode);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.phonenum, App.newPhone());
		click(forget, R.id.getcode);
		// A fresh phone with no account gets the backend's refusal, which is awaited.
		awaitToast("发送失败,用户已存在!");
		getCode(forget, phone, "password");
		submit(forget, "密码不能为空");
		type(forget, R.id.password, "newpass1");
		click(forget, R.id.yes);
		await(App.finishing(forget));

		// The old password now gets the wrong-password toast and the new one logs in.
		assertFalse(App.login(phone, "secret1").isFinishing());
		assertEquals("用户名或密码错误!", ShadowToast.getTextOfLatestToast());
		assertTrue(App.login(phone, "newpass1").isFinishing());
	}

	@Test
	public void logoutFromMineAndMoreEndsTheSession() throws Exception {
		// Each pair is a phone and the index of the tab with the exit button: tab 2 of the user's
		// three tabs, tab 3 of the lawyer's four.
		String[][] accounts = { { App.register("secret1", "0"), "2" }, { App.register("secret1", "1"), "3" } };
		for (String[] account : accounts) {
			App.login(account[0], "secret1");
			String uuid = sp.getString("uuid", "");
			Activity home = App.next();
			((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(Integer.parseInt(account[1])).performClick();
			// Runs the fragment transaction so the tab's exit button exists before it is clicked.
			App.idle();
			// Clears the login's toasts, so the await below can only match one shown after logout.
			ShadowToast.reset();
			click(home, R.id.exit);
			// The default "x" tells an emptied key from a removed one: logout must store empty
			// strings.
			assertEquals("", sp.getString("uuid", "x"));
			assertEquals("", sp.getString("usertype", "x"));
			assertTrue(home.isFinishing());
			assertTrue(App.next() instanceof Login);
			awaitToast("退出成功!");
			// The backend now answers the old uuid with status 401, so the session ended on the
			// server too.
			assertTrue(App.call("/api-user/auth?uuid=" + uuid, null).contains("\"status\":\"401\""));
		}
	}
}
