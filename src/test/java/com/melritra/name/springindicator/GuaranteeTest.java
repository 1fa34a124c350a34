/*
 * Covers litigation preservation for both roles: the entry screens, the guarantee application form
 * with its pickers, attachments and validation, and the lawyer's paged guarantee list. save()
 * seeds guarantees through the backend API before the list screens open. Files are attached by
 * answering the app's GET_CONTENT request with a temp file. Turning the backend's down flag on
 * makes insurer fetches, load-more and refresh fail, and the tests then check how each screen
 * recovers. Results are read from started intents, from views, and from the records and files the
 * backend stores.
 */
package com.melritra.name.springindicator;

import static com.melritra.name.springindicator.App.await;
import static com.melritra.name.springindicator.App.awaitToast;
import static com.melritra.name.springindicator.App.click;
import static com.melritra.name.springindicator.App.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melritra.name.springindicator.Activity.ApplyforMes;
import com.melritra.name.springindicator.Activity.BusinessManage;
import com.melritra.name.springindicator.Activity.LawyerPreserve;
import com.melritra.name.springindicator.Activity.LitigationPreserve;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.webview.MyHtmlBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Litigation preservation, applying for a guarantee, the guarantee list. */
@RunWith(RobolectricTestRunner.class)
public class GuaranteeTest {

	/**
	 * Base of the H5 pages the app opens. Expected urls append a path and the uuid from App.
	 */
	private static final String H5 = "http://localhost:18080/h5";

	@Before
	public void setUp() throws Exception {
		App.backend().down = false;
	}

	private static Intent started() {
		// Returns the most recently started intent without consuming it, unlike
		// getNextStartedActivity.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	private static void save(String uuid, String amount, String files1) throws Exception {
		// Posts a guarantee for the uuid straight to the API and requires status 200 in the reply.
		// files1 is a leading 0 followed by '#'-terminated paths. A plain "0" carries none, while
		// the two-path value counts as two materials in the list.
		String reply = App.call("/api-policy/auth/save?uuid=" + uuid, "{\"body\":{\"name\":\"王五\",\"phone\":\"13800000000\","
				+ "\"policyAmount\":\"" + amount + "\",\"files1\":\"" + files1 + "\",\"attr\":\"诉前\",\"type\":0,\"insurerId\":\"1\"}}");
		assertTrue(reply, reply.contains("\"status\":\"200\""));
	}

	/** The user's way in: legal space, then its susong entry. */
	private static Activity litigationPreserve() throws Exception {
		// Role "0" gives the user home, whose susong entry opens LitigationPreserve.
		Activity home = App.home("0");
		click(home, R.id.susong);
		return App.next();
	}

	@Test
	public void litigationPreserveOpensApplyAndQuery() throws Exception {
		Activity preserve = litigationPreserve();
		assertTrue(preserve instanceof LitigationPreserve);
		click(preserve, R.id.applyfor);
		assertEquals(ApplyforMes.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		click(preserve, R.id.query);
		Intent query = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyHtmlBox.class.getName(), query.getComponent().getClassName());
		assertEquals(H5 + "/oneself/policy/userList.html?uuid=" + App.uuid(), query.getStringExtra("url"));
	}

	/** The lawyer's way in: workroom, then its susong entry; the newest guarantee has no files. */
	private static Activity lawyerPreserve(int guarantees) throws Exception {
		Activity home = App.home("1");
		for (int i = 1; i <= guarantees; i++) {
			// Amounts rise by 1000 per guarantee, and only the last one is saved without files.
			// With 2 guarantees the amounts are 1000 and 2000, which is why the money field must
			// read 3,000.00.
			save(App.uuid(), String.valueOf(1000 * i), i == guarantees ? "0" : "0/upload/a.pdf#/upload/b.pdf#");
		}
		click(home, R.id.susong);
		return App.next();
	}

	@Test
	public void lawyerPreserveCountsUpToTheGuaranteedTotal() throws Exception {
		final Activity preserve = lawyerPreserve(2);
		assertTrue(preserve instanceof LawyerPreserve);
		// The fpyw entry counts only once it is visible and the total has arrived, so both are
		// awaited together.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return preserve.findViewById(R.id.fpyw).getVisibility() == View.VISIBLE
						&& App.text(preserve.getWindow().getDecorView(), R.id.money).equals("3,000.00");
			}
		});
		click(preserve, R.id.fpyw);
		assertEquals(H5 + "/oneself/policy/list.html?uuid=" + App.uuid(), started().getStringExtra("url"));
		click(preserve, R.id.query);
		assertEquals(BusinessManage.class.getName(), started().getComponent().getClassName());
		click(preserve, R.id.applyfor);
		assertEquals(ApplyforMes.class.getName(), started().getComponent().getClassName());

		// With no guarantees saved before opening, the fpyw entry must end up hidden.
		final Activity none = lawyerPreserve(0);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return none.findViewById(R.id.fpyw).getVisibility() == View.GONE;
			}
		});
	}

	/** Picks row i of the popup the app shows now. */
	private static void pick(int i) {
		// Does not wait, so the caller must make sure the popup and its rows are already there.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.performItemClick(null, i, i);
	}

	/** Answers the file picker with a new file; answers the file. */
	private static File attach(Activity apply, String name) throws Exception {
		// Clicking updata must start a GET_CONTENT request for any type. The shadow answers it
		// with RESULT_OK and a file Uri. Each temp file holds its own name, so the attachments
		// differ in content.
		click(apply, R.id.updata);
		ShadowActivity shadow = shadowOf(apply);
		Intent picker = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("*/*", picker.getType());
		File file = new File(Files.createTempDirectory("picked").toFile(), name);
		Files.write(file.toPath(), ("evidence " + name).getBytes(StandardCharsets.UTF_8));
		shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return file;
	}

	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// True once the list has an adapter holding exactly count rows. Used with await so
				// the attachment has time to show.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		};
	}

	@Test
	public void applicationWithAttachedEvidenceIsSaved() throws Exception {
		click(litigationPreserve(), R.id.applyfor);
		final Activity apply = App.next();
		String uuid = App.uuid();
		click(apply, R.id.xyi);
		// The agreement link must carry the uuid read before the click.
		assertEquals("http://localhost:18080/policy/xieyi?uuid=" + uuid, started().getStringExtra("url"));

		click(apply, R.id.select_susong);
		pick(1);
		assertEquals("诉中", App.text(apply.getWindow().getDecorView(), R.id.select_susong));
		// The popup's ListView is kept together with its current adapter. The insurer picker
		// counts as loaded only once a different adapter replaces the stage rows.
		final ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final Object stages = popup.getAdapter();
		// With the backend down, the insurer fetch fails and its dialog must close again.
		App.backend().down = true;
		click(apply, R.id.select_danbao);
		awaitToast("连接失败,请确认网络连接是否通畅");
		assertFalse("the dialog closes when the insurers can't be fetched", ShadowDialog.getLatestDialog().isShowing());
		App.backend().down = false;
		click(apply, R.id.select_danbao);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return popup.getAdapter() != stages;
			}
		});
		pick(2);
		// Row 2 of the insurers must be the named insurer.
		assertEquals("太平洋财险", App.text(apply.getWindow().getDecorView(), R.id.select_danbao));

		ListView files = (ListView) apply.findViewById(R.id.list);
		attach(apply, "银行流水 2023.txt");
		await(rows(files, 1));
		File second = attach(apply, "借条照片.jpg");
		await(rows(files, 2));
		// Idling lays out the rows so getChildAt returns a view.
		App.idle();
		View firstRow = files.getChildAt(0);
		assertEquals("银行流水 2023.txt", App.text(firstRow, com.melritra.name.springindicator.R.id.text));
		// The delete button removes the first file's row at once, leaving only the second
		// attachment.
		firstRow.findViewById(R.id.bt).performClick();
		assertEquals(1, files.getAdapter().getCount());

		// Validation reports one missing item at a time, in this order: name, contact, amount,
		// agreement. So each field is filled only after its own toast is checked.
		click(apply, R.id.yes);
		assertEquals("请填写被保人姓名", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.name, "王五");
		click(apply, R.id.yes);
		assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.tell, "13800000000");
		click(apply, R.id.yes);
		assertEquals("请填写金额", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.money, "20000");
		click(apply, R.id.yes);
		assertEquals("请同意协议!", ShadowToast.getTextOfLatestToast());
		click(apply, R.id.check);
		click(apply, R.id.yes);
		awaitToast("申请成功! 请耐心等待");
		// A successful submit finishes the form and opens the success page for the same uuid.
		assertTrue(apply.isFinishing());
		Intent success = started();
		assertEquals(H5 + "/policy/success.html?uuid=" + uuid, success.getStringExtra("url"));

		String list = App.call("/api-policy/auth/user/list?pageNumber=1&uuid=" + uuid, null);
		// Pulls out the path between files1's leading 0 and its '#'. With the first file removed,
		// that path must end in the second file's name, and its stored bytes must equal the temp
		// file. The amount is stored with two decimals, and the backend's amount field must read
		// 90.00.
		String path = list.replaceAll(".*\"files1\":\"0([^#]*)#\".*", "$1");
		assertTrue(list, path.endsWith("/借条照片.jpg") && list.contains("\"policyAmount\":\"20000.00\"") && list.contains("\"amount\":\"90.00\""));
		assertArrayEquals(Files.readAllBytes(second.toPath()), App.backend().file(path));
	}

	private static RecyclerView recycler(Activity activity) {
		// The pull-load-more view holds a refresh layout, and its last child is taken as the
		// RecyclerView. Later, getParent of that list is cast back to SwipeRefreshLayout.
		ViewGroup refresh = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pullLoadMoreRecyclerView)).getChildAt(0);
		return (RecyclerView) refresh.getChildAt(refresh.getChildCount() - 1);
	}

	private static Callable<Boolean> items(final RecyclerView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
			}
		};
	}

	private static Callable<Boolean> shows(final Activity manage, final String message) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Polls the itemanim text, where the list reports the result of each load.
				return App.text(manage.getWindow().getDecorView(), R.id.itemanim).equals(message);
			}
		};
	}

	private static void scrollToEnd(RecyclerView list) throws Exception {
		// Idling first lays out rows so scrollBy has somewhere to go. The large offset reaches the
		// bottom, and 700 ms of looper time lets the load-more start and its delayed work run.
		App.idle();
		list.scrollBy(0, 100000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	@Test
	public void guaranteeListPagesRefreshesAndDeletes() throws Exception {
		// Twelve guarantees give a first page of 10. The newest comes first: saved without files,
		// with amount 12000. The next row carries two files.
		Activity preserve = lawyerPreserve(12);
		click(preserve, R.id.query);
		final Activity manage = App.next();
		final RecyclerView list = recycler(manage);
		await(items(list, 10));
		App.idle();
		View first = list.getChildAt(0);
		assertEquals("已提交0个证据材料", App.text(first, R.id.item1));
		assertEquals("已提交2个证据材料", App.text(list.getChildAt(1), R.id.item1));
		assertEquals("12000.00", App.text(first, R.id.item2));
		assertEquals("60.00", App.text(first, R.id.item3));
		assertEquals("审核中", App.text(first, R.id.item4));

		// a load-more that fails asks for the same page again next time
		App.backend().down = true;
		scrollToEnd(list);
		await(shows(manage, "连接失败,请检查网络是否通畅"));
		App.backend().down = false;
		// Scrolling up a little and back to the end asks again. Page two now brings the last two
		// rows, so 10 + 2 gives 12 and the status reports two loaded.
		list.scrollBy(0, -100);
		scrollToEnd(list);
		await(items(list, 12));
		assertEquals("为您加载了2条数据", App.text(manage.getWindow().getDecorView(), R.id.itemanim));
		// One more load finds nothing, reports no more data, and leaves the count at 12.
		scrollToEnd(list);
		await(shows(manage, "没有更多数据"));
		assertEquals(12, list.getAdapter().getItemCount());

		// a refresh that fails stops its spinner, and the rows it cleared leave the screen
		list.scrollBy(0, -100000);
		App.idle();
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
		App.backend().down = true;
		// A refresh while the backend is down must stop its spinner. After idling, no rows remain
		// laid out.
		App.pull(refresh);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !refresh.isRefreshing();
			}
		});
		App.backend().down = false;
		App.idle();
		assertEquals(0, list.getChildCount());
		// A working pull restores the first page of 10. Deleting its first row drops the count to
		// 9 right away.
		App.pull(refresh);
		await(items(list, 10));
		App.idle();
		list.getChildAt(0).findViewById(R.id.del).performClick();
		assertEquals(9, list.getAdapter().getItemCount());
	}
}
