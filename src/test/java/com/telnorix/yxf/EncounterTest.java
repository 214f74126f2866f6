/*
 * Drives the two lists of EncounterList against the test backend, which records each list request
 * as a name and a page number. The tests check paging by pull-up, the empty view, opening a user's
 * page from a row, a restart after a change of account and the dialog of a failed first request.
 */
package com.telnorix.yxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorix.yxf.activity.EncounterActivity;
import com.telnorix.yxf.activity.EncounterList;
import com.telnorix.yxf.activity.OtherPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import backend.BackendServer;

/** Encounter lists and the other user's page. */
@RunWith(RobolectricTestRunner.class)
public class EncounterTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/**
	 * Contants keeps these as static fields, so values a test sets would otherwise reach the next
	 * test.
	 */
	@After
	public void tearDown() {
		TestSupport.signOut();
		Contants.vipLevel = 0;
		Contants.accountType = 1;
		Contants.userNick = null;
	}

	/**
	 * The select extra picks the page shown first; in these tests 0 and 1 land on those pages and
	 * 2 lands on page 0.
	 */
	private static EncounterList open(int select) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EncounterList.class).putExtra("select", select);
		return Robolectric.buildActivity(EncounterList.class, intent).setup().get();
	}

	/**
	 * Reads a row the list has already drawn, so the list must have laid out its children.
	 */
	private static String nick(ListView list, int child) {
		return ((TextView) list.getChildAt(child).findViewById(R.id.enc_item_nick)).getText().toString();
	}

	/** Scrolls to the last row and pulls up on the refresh view around the list. */
	private static void pullUp(ListView list) {
		// Scrolling to the last row and idling the main looper lay it out, so the refresh view
		// sees the last row on screen; the drag then runs from y 300 up to y 100.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View refresh = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	@Test
	public void iLikeLoadsPagesOfTwentyThenSaysNoMore() {
		TestSupport.signIn("10001", "Alice", 100, 1, 1);
		EncounterList activity = open(0);
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.enc_pager)).getCurrentItem());
		ListView list = (ListView) activity.findViewById(R.id.encounter_ilike_list);
		TestSupport.waitUntil(() -> list.getCount() == 20 && list.getChildCount() > 0);
		assertEquals("Member1", nick(list, 0));

		pullUp(list);
		// The second iLike page brings 5 more rows and the third none, which gives the no_more
		// toast and leaves 25 rows; the backend saw pages 0, 1 and 2 in that order.
		TestSupport.waitUntil(() -> list.getCount() == 25);
		pullUp(list);
		TestSupport.waitUntil(() -> activity.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(25, list.getCount());
		// The filter drops the requests of the other list, which loads at the same time.
		assertEquals(Arrays.asList("initiative:0", "initiative:1", "initiative:2"),
				server.encounterCalls().stream().filter(c -> c.startsWith("initiative")).collect(java.util.stream.Collectors.toList()));
	}

	@Test
	public void likesMePagesAndATappedRowOpensThatUsersPage() {
		TestSupport.signIn("10001", "Alice", 100, 1, 1);
		EncounterList activity = open(1);
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.enc_pager)).getCurrentItem());
		ListView list = (ListView) activity.findViewById(R.id.encounter_likeme_list);
		TestSupport.waitUntil(() -> list.getCount() == 20);
		pullUp(list);
		TestSupport.waitUntil(() -> list.getCount() == 26);

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(OtherPageActivity.class.getName(), TestSupport.nextStarted(activity));
		// The page is built without the started intent, so what it shows comes from state the row
		// click left behind rather than from intent extras.
		Activity page = Robolectric.setupActivity(OtherPageActivity.class);
		assertEquals("Dave", ((TextView) page.findViewById(R.id.tv_back_title)).getText().toString());
		assertEquals(page.getString(R.string.enc_male), ((TextView) page.findViewById(R.id.other_sex)).getText().toString());
	}

	@Test
	public void emptyFirstPageShowsTheEmptyViewAndLikesMeAsksOnlyMembers() throws Exception {
		TestSupport.signIn("10002", "Bob", 5, 0, 1);
		EncounterList activity = open(2);
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.enc_pager)).getCurrentItem());
		View empty = activity.findViewById(R.id.encounter_ilike_list).getRootView().findViewById(R.id.noLikeUser);
		// This account gets no rows, so the empty view shows; the short sleep gives any late
		// request time to arrive before the check that only the iLike list asked.
		TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		Thread.sleep(300);
		assertEquals(Arrays.asList("initiative:0"), server.encounterCalls());

		empty.findViewById(R.id.tv_seeLikeUser).performClick();
		assertEquals(EncounterActivity.class.getName(), TestSupport.nextStarted(activity));
	}

	@Test
	public void anEmptyRestartClearsTheRowsAndAFailedFirstPageClosesItsDialog() throws Exception {
		TestSupport.signIn("10001", "Alice", 100, 1, 1);
		EncounterList activity = open(0);
		ListView iLike = (ListView) activity.findViewById(R.id.encounter_ilike_list);
		ListView likesMe = (ListView) activity.findViewById(R.id.encounter_likeme_list);
		TestSupport.waitUntil(() -> iLike.getCount() == 20 && likesMe.getCount() == 20);
		// Sending -3 to each fragment's private handler field restarts its list for the new
		// account; getDeclaredField finds only a field that the fragment's own class declares.
		TestSupport.signIn("10002", "Bob", 5, 1, 1); // likes nobody, liked by nobody
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			Field handler = fragment.getClass().getDeclaredField("handler");
			handler.setAccessible(true);
			((Handler) handler.get(fragment)).sendEmptyMessage(-3);
		}
		// Both lists drop to 0 rows, so an empty answer on restart clears the old rows.
		TestSupport.waitUntil(() -> iLike.getCount() == 0 && likesMe.getCount() == 0);

		String actionUrl = Contants.actionUrl;
		// Pointing actionUrl at an address that answers "not json" makes the first request fail;
		// the test passes once no shown dialog is still showing, and finally restores the real
		// address for later tests.
		Contants.actionUrl = TestSupport.answering("not json", true);
		try {
			open(0);
			TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		} finally {
			Contants.actionUrl = actionUrl;
		}
	}
}
