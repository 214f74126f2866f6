/*
 * Robolectric tests for MainActivity's side menu, the heartbeat sent when it starts,
 * MenuFragment's list and VIPActivity's member centre rows. Tests sign in with different values
 * for the fourth signIn argument and for account type. They then click views and read the intent
 * each click started from the activity's shadow. The heartbeat test writes order files into the
 * signed-in user's order directory and checks which are resent to the BackendServer. tearDown
 * resets the static flags and deletes those files so later tests start clean.
 */
package com.telnorix.yxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorix.yxf.activity.*;
import com.telnorix.yxf.menu.MenuFragment;
import com.telnorix.yxf.util.DeviceUtil;
import com.telnorix.yxf.util.HeartbeatTask;
import com.telnorix.yxf.util.UserSession;
import com.telnorix.yxf.widget.SearchDialog;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The main screen and its menu, the heartbeat, MenuFragment, the member centre. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * A HeartbeatTask is created with null arguments only to read its orderDir, which is joined
	 * with user 10001's id.
	 */
	private final String orderDir = new HeartbeatTask(null, null, null).orderDir + "10001";

	@After
	public void tearDown() {
		TestSupport.signOut();
		Contants.vipLevel = 0;
		Contants.accountType = 1;
		Contants.sendHeartbeat = false;
		Contants.resendOrders = false;
		Contants.menuScrollY = 0;
		// Removes any order file the heartbeat test left behind, whether or not it was resent.
		for (String path : DeviceUtil.listFiles(orderDir)) {
			DeviceUtil.deleteFile(path);
		}
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * getNextStartedActivity takes the intent off the queue, so each click's intent is read
	 * exactly once by the loop that follows.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return next(activity);
	}

	@Test
	public void menuShowsTheUserAndEveryRowOpensItsScreen() {
		// The fifth signIn argument is the account type, as the Contants.freeAccountType call
		// below shows.
		TestSupport.signIn("10001", "Alice", 100, 1, 1);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Alice", ((TextView) main.findViewById(R.id.tv_meun_username)).getText().toString());
		// The gold label is the balance, a space and the gold string resource, here "100 " plus
		// that text.
		assertEquals("100 " + main.getString(R.string.gold), ((TextView) main.findViewById(R.id.tv_meun_usergold)).getText().toString());
		View badge = main.findViewById(R.id.tv_meun_levelimage);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(R.drawable.lanzuan, shadowOf(badge.getBackground()).getCreatedFromResId());

		// Each row pairs a clickable view id with the class its click must start; the loop clicks
		// them in order and compares component class names.
		Object[][] rows = {{R.id.ll_head_personal_page, SelfPageActivity.class}, {R.id.menu_upgrade, TypeActivity.class},
				{R.id.menu_getgold, TypeActivity.class}, {R.id.menu_getTransPage, TypeActivity.class},
				{R.id.menu_stickershop, FaceMallActivity.class}, {R.id.menu_online, MainActivity.class},
				{R.id.menu_newsfeed, NoteActivity.class}, {R.id.menu_visiter, VisitorActivity.class},
				{R.id.menu_favorite, FavoriteActivity.class}, {R.id.menu_invite, InviteActivity.class},
				{R.id.menu_giftbox, ReciveGiftActivity.class}, {R.id.menu_encounter, EncounterActivity.class},
				{R.id.menu_ilike, EncounterList.class}, {R.id.setting_iv, SetActivity.class},
				{R.id.menu_getVIP, VIPActivity.class}, {R.id.iv_title_edit, SearchDialog.class}};
		for (Object[] row : rows) {
			Intent intent = click(main, (Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
		}

		// The no-chat panel stays hidden until the chat row is clicked, and its see-user link
		// leads back to MainActivity.
		View noChat = main.findViewById(R.id.noChat);
		assertFalse(noChat.isShown());
		main.findViewById(R.id.menu_chat).performClick();
		assertTrue(noChat.isShown());
		assertEquals(MainActivity.class.getName(), click(main, R.id.tv_seeUser).getComponent().getClassName());
	}

	@Test
	public void matchAndLikesMeRowsLetMembersAndTheFreeRoleIn() {
		// With 0 as the fourth argument and account type 1, the match row sends Bob to
		// TypeActivity without a TYPE extra and toasts updatemoreerror. The likes-me row also
		// opens TypeActivity.
		TestSupport.signIn("10002", "Bob", 5, 0, 1);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Intent intent = click(main, R.id.menu_matchlist);
		assertEquals(TypeActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.hasExtra("TYPE"));
		assertEquals(main.getString(R.string.updatemoreerror), ShadowToast.getTextOfLatestToast());
		assertEquals(TypeActivity.class.getName(), click(main, R.id.menu_likeme).getComponent().getClassName());

		// The free account type unlocks the likes-me row, which opens EncounterList with select=1.
		TestSupport.signIn("10003", "Carol", 0, 0, Contants.freeAccountType);
		main = Robolectric.setupActivity(MainActivity.class);
		intent = click(main, R.id.menu_likeme);
		assertEquals(EncounterList.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("select", -1));

		// With 2 as the fourth argument the match row opens EncounterList with select=2.
		TestSupport.signIn("10004", "Dave", 1000, 2, 1);
		main = Robolectric.setupActivity(MainActivity.class);
		intent = click(main, R.id.menu_matchlist);
		assertEquals(EncounterList.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("select", -1));
	}

	@Test
	public void heartbeatSendsItsFrameAndResendsStoredOrders() {
		BackendServer server = TestSupport.server();
		TestSupport.signIn("10001", "Alice", 100, 1, 1);
		// One stored order carries the signed-in user's id as developerPayload and one carries
		// 10002. Only the first must be resent and have its file deleted.
		DeviceUtil.writeFile(orderDir, "paid.json",
				"{\"orderId\":\"hb-1\",\"productId\":\"com.yangmeizi.gold.20\",\"developerPayload\":\"10001\"}");
		DeviceUtil.writeFile(orderDir, "other.json",
				"{\"orderId\":\"hb-2\",\"productId\":\"com.yangmeizi.gold.20\",\"developerPayload\":\"10002\"}");
		// Clearing the recorded frames makes index 0 the heartbeat sent by this MainActivity
		// start.
		UserSession.defaultSender.frames.clear();

		Robolectric.setupActivity(MainActivity.class);
		assertEquals("{\"opt\":100}", UserSession.defaultSender.frames.get(0));
		// Waits until paid.json is gone and no thread of a class nested in HeartbeatTask is still
		// alive, so the balance check runs after all background resending ends.
		TestSupport.waitUntil(() -> !new File(orderDir, "paid.json").exists() && Thread.getAllStackTraces().keySet()
				.stream().noneMatch(t -> t.getClass().getName().startsWith(HeartbeatTask.class.getName() + "$")));
		assertTrue(new File(orderDir, "other.json").exists());
		// The resent gold.20 order adds 20 to Alice's 100, giving 120; the 10002 order leaves its
		// file in place.
		assertEquals(120, server.gold("10001"), 0);
	}

	@Test
	public void menuFragmentShowsFiveRows() {
		// VIPActivity only serves as a FragmentActivity host; the fragment goes into
		// android.R.id.content and commitNow attaches it before getListView.
		Activity host = Robolectric.setupActivity(VIPActivity.class);
		MenuFragment fragment = new MenuFragment();
		((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, fragment).commitNow();
		ListView list = fragment.getListView();
		assertEquals(5, list.getAdapter().getCount());
		// Position 4 is the last of the five rows; building its view through the adapter checks
		// the row text.
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("菜单选项4", ((TextView) row.findViewById(R.id.tv_meun_listadapter)).getText().toString());
	}

	@Test
	public void memberCentreRowsOpenTheirSections() {
		Activity vip = Robolectric.setupActivity(VIPActivity.class);
		// The upgrade row starts its screen without TYPE, the gold row with TYPE 1, and the
		// trans-page row TypeActivity with TYPE 2.
		assertFalse(click(vip, R.id.ll_vip_upgrade).hasExtra("TYPE"));
		assertEquals(1, click(vip, R.id.ll_vip_getgold).getIntExtra("TYPE", -1));
		Intent intent = click(vip, R.id.ll_vip_gettranspage);
		assertEquals(TypeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("TYPE", -1));
		assertEquals(FaceMallActivity.class.getName(), click(vip, R.id.ll_vip_facemall).getComponent().getClassName());
	}
}
