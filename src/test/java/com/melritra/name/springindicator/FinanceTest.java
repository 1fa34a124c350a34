/*
 * Leads a role "1" account from the workroom grid to the finance screen, its two detail pages and
 * the funding application form, and checks what each shows and where each button leads. The phone
 * field holds the account that finance() registers, so the backend's saved applications can be
 * read back for it. Region pickers are popups filled from the backend. The helpers open them, pick
 * rows, and turn the backend's down flag on and off to force a failed fetch between real picks.
 */
package com.melritra.name.springindicator;

import static com.melritra.name.springindicator.App.await;
import static com.melritra.name.springindicator.App.click;
import static com.melritra.name.springindicator.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melritra.name.springindicator.Activity.ApplyforFunding;
import com.melritra.name.springindicator.Activity.Finance;
import com.melritra.name.springindicator.Activity.FinanceDetails;
import com.melritra.name.springindicator.Activity.SuccessActivity;
import com.melritra.name.springindicator.simple.MainActivity;
import com.melritra.name.springindicator.simple.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Finance, its details, applying for funding and the success screen. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

	/**
	 * Set by finance() and read after submitting, to query the applications saved under this
	 * account.
	 */
	private String phone;

	@Before
	public void setUp() throws Exception {
		// Each test starts with the backend reachable. pickFailing turns it off and then back on.
		App.backend().down = false;
	}

	/** The lawyer's way in: the fourth item of the workroom's grid. */
	private Activity finance() throws Exception {
		// Registers and logs in a fresh account with role "1". Item position 3, the fourth tile of
		// the home grid, opens the finance screen.
		phone = App.register("secret1", "1");
		App.login(phone, "secret1");
		Activity home = App.next();
		((AdapterView<?>) home.findViewById(R.id.grid)).performItemClick(null, 3, 3);
		return App.next();
	}

	/**
	 * Looks the id up anywhere in the window through the decor view, not only in the content view.
	 */
	private static String text(Activity activity, int id) {
		return App.text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void tilesOpenTheirDetailsAndOnlyFundingApplies() throws Exception {
		Activity finance = finance();
		assertTrue(finance instanceof Finance);
		click(finance, R.id.finance1);
		Activity funding = App.next();
		assertTrue(funding instanceof FinanceDetails);
		assertEquals("诉讼融资", text(funding, com.melritra.name.springindicator.R.id.title));
		assertTrue(text(funding, R.id.content).startsWith("诉讼融资"));
		// Only the funding details button starts the apply form. The guarantee button starts
		// nothing, as the null next started activity confirms.
		click(funding, R.id.bt);
		assertTrue(App.next() instanceof ApplyforFunding);

		click(finance, R.id.finance2);
		Activity guarantee = App.next();
		assertEquals("保全担保", text(guarantee, com.melritra.name.springindicator.R.id.title));
		assertTrue(text(guarantee, R.id.content).startsWith("保全担保"));
		click(guarantee, R.id.bt);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Opens the picker of this field, waits for its rows, and picks row i. */
	private static void pick(final Activity apply, int field, int i) throws Exception {
		click(apply, field);
		// Waits until the application has shown a popup window, then takes that popup's content
		// view as the list of rows.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
			}
		});
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.performItemClick(null, i, i);
	}

	/**
	 * Picks as pick does (or only clicks the field, for i < 0) with the backend down: the region
	 * fetch fails, and its progress dialog closes.
	 */
	private static void pickFailing(Activity apply, int field, int i) throws Exception {
		// With down set, the region fetch fails. Resetting toasts first makes sure the awaited
		// failure toast comes from this fetch. Clearing the flag at the end lets the next pick
		// succeed.
		App.backend().down = true;
		ShadowToast.reset();
		if (i < 0) {
			click(apply, field);
		} else {
			pick(apply, field, i);
		}
		App.awaitToast("连接失败,请确认网络连接是否通畅");
		assertFalse("the dialog closes when the regions can't be fetched", ShadowDialog.getLatestDialog().isShowing());
		App.backend().down = false;
	}

	private static void awaitText(final Activity activity, final int id, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(activity, id).equals(text);
			}
		});
	}

	@Test
	public void fundingApplicationWithPickedRegionsIsSaved() throws Exception {
		Activity finance = finance();
		click(finance, R.id.finance1);
		click(App.next(), R.id.bt);
		Activity apply = App.next();
		// The city field starts disabled until a province is chosen.
		assertTrue(!apply.findViewById(R.id.city).isEnabled());

		// An i of -1 only clicks the province field while the backend is down, so no row is
		// picked.
		pickFailing(apply, R.id.pro, -1);
		// Row 2 of the province list must be Guangdong. Picking it fills its first city and, after
		// the area fetch, that city's first area.
		pick(apply, R.id.pro, 2);
		assertEquals("广东省", text(apply, R.id.pro));
		awaitText(apply, R.id.area, "荔湾区");
		assertEquals("广州市", text(apply, R.id.city));
		// Each failing pick placed between real picks checks that a failed fetch closes its dialog
		// before the next pick starts.
		pickFailing(apply, R.id.pro, 2);
		pick(apply, R.id.city, 1);
		assertEquals("深圳市", text(apply, R.id.city));
		awaitText(apply, R.id.area, "罗湖区");
		pickFailing(apply, R.id.city, 1);
		pick(apply, R.id.area, 1);
		assertEquals("福田区", text(apply, R.id.area));

		type(apply, R.id.person, "赵六");
		type(apply, R.id.money, "500000");
		type(apply, R.id.because, "合同纠纷");
		type(apply, R.id.name, "钱七");
		// Submitting with the phone field still empty is refused with a toast saying the contact
		// phone can't be empty.
		click(apply, R.id.yes);
		assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.phone, "13800000000");
		type(apply, R.id.src, "货款未付");
		click(apply, R.id.yes);
		await(App.finishing(apply));
		List<Map<String, Object>> saved = App.backend().finances(phone);
		assertEquals(1, saved.size());
		// The saved record joins the province, city and area ids with the amount. This shows that
		// all three picks and the typed 500000 reached the backend.
		assertEquals("440000/440300/440304/500000", saved.get(0).get("provinceId") + "/" + saved.get(0).get("cityId")
				+ "/" + saved.get(0).get("areaId") + "/" + saved.get(0).get("amount"));

		Activity success = App.next();
		assertTrue(success instanceof SuccessActivity);
		// The success screen's button returns to MainActivity with its grid visible.
		click(success, R.id.dialog_btn);
		Activity home = App.next();
		assertTrue(home instanceof MainActivity);
		assertEquals(View.VISIBLE, home.findViewById(R.id.grid).getVisibility());
	}
}
