/*
 * Checks the user and lawyer home activities: which fragment each bottom tab shows, the banner
 * pagers and their timer, grids, search, the web view tab, the account screens, and the lawyer's
 * online switch. Most checks click a view and then inspect the intent the app started. For H5
 * pages they read the url and name extras, and for native screens the component class. Online
 * status is checked twice: on screen through the on and off buttons' text colours, and on the
 * server by polling the lawyer record until it agrees. Looper time is advanced by hand to reach
 * the refresh spinner's stop and each banner tick.
 */
package com.melritra.name.springindicator;

import static com.melritra.name.springindicator.App.await;
import static com.melritra.name.springindicator.App.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melritra.name.springindicator.Activity.Finance;
import com.melritra.name.springindicator.Activity.LawyerPreserve;
import com.melritra.name.springindicator.Activity.LitigationPreserve;
import com.melritra.name.springindicator.lawyer_fragment.Dynamic;
import com.melritra.name.springindicator.lawyer_fragment.Message;
import com.melritra.name.springindicator.lawyer_fragment.More;
import com.melritra.name.springindicator.lawyer_fragment.WorkRoom;
import com.melritra.name.springindicator.looppager.LoopViewPager;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.userclient.fragment.KylinClubFragment;
import com.melritra.name.springindicator.userclient.fragment.LegalspaceFragment;
import com.melritra.name.springindicator.userclient.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The home screens of users and lawyers. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static final String H5 = "http://localhost:18080/h5";

	@Before
	public void setUp() throws Exception {
		App.backend().down = false;
	}

	private static Fragment shown(Activity home) {
		// Returns the first visible fragment, or null when none is. Tab checks depend on only the
		// selected tab's fragment being visible.
		for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	/** The H5 page the app opened last: its url and title. */
	private static Intent page() {
		// Consumes the most recent started intent and fails if none was started, so each click is
		// checked against its own intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static void assertPage(String url, String name) {
		Intent intent = page();
		assertEquals(url, intent.getStringExtra("url"));
		// A null name skips the title check.
		if (name != null) {
			assertEquals(name, intent.getStringExtra("name"));
		}
	}

	private static void assertNext(Class<?> type) {
		assertEquals(type.getName(), page().getComponent().getClassName());
	}

	private static Callable<Boolean> adapterSet(final LoopViewPager pager) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Polled through await until the pager has an adapter, because the banner pages
				// arrive later.
				return pager.getAdapter() != null;
			}
		};
	}

	/** Clicks the image of page position of the banner pager; the page it made goes again. */
	private static void clickBanner(LoopViewPager pager, int position) {
		// Instantiates the page at this position directly, clicks its image, and destroys it. The
		// child count must then match the count from before, so the page instantiate added is
		// removed again.
		int pages = pager.getChildCount();
		View page = (View) pager.getAdapter().instantiateItem(pager, position);
		page.findViewById(com.melritra.name.springindicator.R.id.image).performClick();
		pager.getAdapter().destroyItem(pager, position, page);
		assertEquals(pages, pager.getChildCount());
	}

	@Test
	public void userHomeHasItsThreeTabs() throws Exception {
		Activity home = App.home("0");
		assertTrue(shown(home) instanceof LegalspaceFragment);
		App.tab(home, 1);
		assertTrue(shown(home) instanceof KylinClubFragment);
		App.tab(home, 2);
		assertTrue(shown(home) instanceof MineFragment);
		App.tab(home, 0);
		assertTrue(shown(home) instanceof LegalspaceFragment);
	}

	@Test
	public void lawyerHomeHasItsFourTabsAndStaticScreens() throws Exception {
		Activity home = App.home("1");
		assertTrue(shown(home) instanceof WorkRoom);
		App.tab(home, 1);
		assertTrue(shown(home) instanceof Dynamic);
		assertEquals("暂无动态", ((TextView) shown(home).getView()).getText().toString());
		App.tab(home, 2);
		assertTrue(shown(home) instanceof Message);
		assertEquals("暂无消息", ((TextView) shown(home).getView()).getText().toString());
		App.tab(home, 3);
		assertTrue(shown(home) instanceof More);
	}

	@Test
	public void legalSpaceOpensBannersGridSearchAndPreservation() throws Exception {
		Activity home = App.home("0");
		String uuid = App.uuid();
		final LoopViewPager pager = (LoopViewPager) home.findViewById(R.id.pager);
		await(adapterSet(pager));
		PagerAdapter adapter = pager.getAdapter();
		// Three banners: the first opens the native preservation screen, the other two open H5
		// pages with titles.
		assertEquals(3, adapter.getCount());
		clickBanner(pager, 0);
		assertNext(LitigationPreserve.class);
		clickBanner(pager, 1);
		assertPage("http://localhost:18080/h5/news/guarantee.html?uuid=" + uuid, "诉讼保全指南");
		clickBanner(pager, 2);
		assertPage("http://www.court.example/notice.html", "法院公告");

		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.grid);
		// On the user grid, position 3 opens case entrust. On the lawyer grid the same position
		// opens Finance.
		grid.performItemClick(null, 3, 3);
		assertPage(H5 + "/caseEntrust/create.html?uuid=" + uuid, "案件委托");

		click(home, R.id.search);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) home.findViewById(R.id.keywords)).setText("合同 纠纷&");
		click(home, R.id.search);
		assertPage(H5 + "/channel/search.html?keyword=%E5%90%88%E5%90%8C%20%E7%BA%A0%E7%BA%B7%26&uuid=" + uuid, "合同 纠纷&");
		click(home, R.id.susong);
		assertNext(LitigationPreserve.class);

		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout);
		// The spinner must still turn after 2.9 s and be stopped by 3.3 s, so the stop is
		// scheduled between those two times.
		App.pull(refresh);
		await(refreshing(refresh, true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(refresh.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(refresh.isRefreshing());
	}

	@Test
	public void bannersAdvanceOnTheirTimerAndLoop() throws Exception {
		Activity home = App.home("0");
		LoopViewPager pager = (LoopViewPager) home.findViewById(R.id.pager);
		await(adapterSet(pager));
		// three pages, a copy of each end around them: the first real page stands at 1
		assertEquals(1, pager.getCurrentItem());
		// Each 4 s of looper time moves one item, from 1 to 2, 3, then 4. Item 4 is the copy of
		// the first page.
		for (int item = 2; item <= 4; item++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			assertEquals(item, pager.getCurrentItem());
		}
		// the slide onto the copy of the first page ends, as drawing would end it, on the first page
		for (int frame = 0; frame < 100 && pager.getCurrentItem() == 4; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pager.computeScroll();
		}
		assertEquals(1, pager.getCurrentItem());
		// Once the timer is stopped, 8 s more leave the item at 1.
		pager.stopImageTimerTask();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(1, pager.getCurrentItem());
	}

	private static Callable<Boolean> refreshing(final SwipeRefreshLayout layout, final boolean on) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return layout.isRefreshing() == on;
			}
		};
	}

	@Test
	public void kylinClubLoadsTheCirclePageAndStepsBack() throws Exception {
		Activity home = App.home("0");
		App.tab(home, 1);
		View club = shown(home).getView();
		WebView webView = (WebView) club.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(webView);
		String first = H5 + "/circle/index.html?uuid=" + App.uuid();
		// The club tab loads the circle index for the current uuid at once. Its back button stays
		// hidden at first.
		assertEquals(first, shadow.getLastLoadedUrl());
		View back = club.findViewById(R.id.back);
		assertEquals(View.GONE, back.getVisibility());

		// the WebView engine keeps the history
		shadow.pushEntryToHistory(first);
		shadow.pushEntryToHistory(H5 + "/circle/post.html");
		shadow.performSuccessfulPageLoadClientCallbacks();
		// After the load callbacks and a url override, back appears. Clicking it calls goBack
		// exactly once, and the history then offers nothing earlier.
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, H5 + "/circle/post.html");
		App.idle();
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(webView.canGoBack());
	}

	@Test
	public void mineShowsTheAccountAndOpensItsPages() throws Exception {
		Activity home = App.home("0");
		App.tab(home, 2);
		final View mine = shown(home).getView();
		// The account's name and phone must both equal the username saved in login_info. The await
		// makes sure the account data has loaded first.
		String phone = RuntimeEnvironment.getApplication().getSharedPreferences("login_info", 0).getString("username", "");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return App.text(mine, R.id.phone).length() > 0;
			}
		});
		assertEquals(phone, App.text(mine, R.id.name));
		assertEquals(phone, App.text(mine, R.id.phone));
		mine.findViewById(R.id.mysusong).performClick();
		assertPage(H5 + "/oneself/policy/userList.html?uuid=" + App.uuid(), "我的诉讼保全");
	}

	private static void assertOnline(View root, boolean online) {
		Button on = (Button) root.findViewById(R.id.on);
		Button off = (Button) root.findViewById(R.id.off);
		// The selected button has white text and the other gray, for either state.
		assertEquals(online ? Color.WHITE : Color.GRAY, on.getCurrentTextColor());
		assertEquals(online ? Color.GRAY : Color.WHITE, off.getCurrentTextColor());
	}

	private static void assertServerOnline(String online) throws Exception {
		// Polls the lawyer record until its online field equals the expected value, so the
		// on-screen change is confirmed by the server.
		final String expected = "\"online\":\"" + online + "\"";
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return App.call("/api-lawyer/auth?uuid=" + App.uuid(), null).contains(expected);
			}
		});
	}

	@Test
	public void workRoomShowsTheLawyerAndOpensItsEntries() throws Exception {
		final Activity home = App.home("1");
		String uuid = App.uuid();
		final View room = shown(home).getView();
		// The on button turning white shows the lawyer loaded as online.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((Button) room.findViewById(R.id.on)).getCurrentTextColor() == Color.WHITE;
			}
		});
		click(home, R.id.userindex);
		String homepage = page().getStringExtra("url");
		// The homepage url must contain a numeric lawyer id. Dots in the base are escaped so the
		// regex matches them literally.
		assertTrue(homepage, homepage.matches(H5.replace(".", "\\.") + "/lawyer/show\\.html\\?id=\\d+&uuid=" + uuid));

		click(home, R.id.off);
		assertOnline(room, false);
		assertServerOnline("0");
		click(home, R.id.on);
		assertOnline(room, true);
		assertServerOnline("1");

		final LoopViewPager pager = (LoopViewPager) room.findViewById(R.id.pager);
		await(adapterSet(pager));
		// The lawyer pager has two banners: the preservation screen and the finance news page.
		assertEquals(2, pager.getAdapter().getCount());
		clickBanner(pager, 0);
		assertNext(LawyerPreserve.class);
		clickBanner(pager, 1);
		assertPage("http://localhost:18080/h5/news/finance.html?uuid=" + uuid, "律金融上线");

		((AdapterView<?>) room.findViewById(R.id.grid)).performItemClick(null, 3, 3);
		assertNext(Finance.class);
		click(home, R.id.susong);
		assertNext(LawyerPreserve.class);

		// went offline elsewhere: a pull reloads it and stops the spinner
		App.call("/api-lawyer/auth/online?status=0&uuid=" + uuid, null);
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) room.findViewById(R.id.swipeRefreshLayout);
		// The await needs both the off button white and the spinner stopped, so the reload must
		// show the new status and also end the refresh.
		App.pull(refresh);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((Button) room.findViewById(R.id.off)).getCurrentTextColor() == Color.WHITE && !refresh.isRefreshing();
			}
		});
	}

	@Test
	public void moreShowsTheLawyerTogglesOnlineAndDials() throws Exception {
		Activity home = App.home("1");
		App.tab(home, 3);
		final View more = shown(home).getView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting on the company name makes sure the lawyer record has loaded before the
				// greeting and company are checked.
				return App.text(more, R.id.companyname).length() > 0;
			}
		});
		assertEquals("张律师,欢迎你到来", App.text(more, R.id.name));
		assertEquals("示例律所", App.text(more, R.id.companyname));
		more.findViewById(R.id.off).performClick();
		assertOnline(more, false);
		assertServerOnline("0");
		more.findViewById(R.id.myzone).performClick();
		assertTrue(page().getStringExtra("url").startsWith(H5 + "/lawyer/show.html?id="));

		// The first tap only asks for CALL_PHONE and places no call. Once the permission is
		// granted and the result delivered, an ACTION_CALL intent goes to the number shown in
		// phonenums. Tapping that number directly then dials the same one.
		more.findViewById(R.id.tellphone).performClick();
		ShadowActivity shadowHome = shadowOf(home);
		ShadowActivity.PermissionsRequest request = shadowHome.getLastRequestedPermission();
		assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
		assertFalse(Intent.ACTION_CALL.equals(shadowHome.getNextStartedActivity().getAction()));
		shadowHome.grantPermissions(Manifest.permission.CALL_PHONE);
		home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		Intent call = shadowHome.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + App.text(more, R.id.phonenums), call.getDataString());
		more.findViewById(R.id.phonenums).performClick();
		assertEquals(call.getDataString(), shadowHome.getNextStartedActivity().getDataString());
	}
}
