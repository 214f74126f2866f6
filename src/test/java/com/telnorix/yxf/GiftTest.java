/*
 * Robolectric tests for the chat gift screen and the gift animation screen. They cover tab and
 * pager syncing, paging the common gift grid, rebuilding the grids, and paying for gifts on a
 * BackendServer. They also cover the low-gold path and GifShowActivity's show-then-close and
 * failure behaviour. Each gift test signs in through TestSupport with a chosen gold balance and
 * builds ChatGiftActivity for recipient 10002. It then waits for the grids to load asynchronously
 * and drives clicks and confirm dialogs on the main looper. Static Contants fields live on between
 * tests in the same process, so tearDown puts back every one these tests change.
 */
package com.telnorix.yxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.TextView;

import com.telnorix.yxf.activity.ChatGiftActivity;
import com.telnorix.yxf.activity.GifShowActivity;
import com.telnorix.yxf.activity.SplashActivity;
import com.telnorix.yxf.activity.TypeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import pl.droidsonroids.gif.GifDrawable;

/** The gift screen, common and advanced gifts, the gift animation. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	/**
	 * Text colour a tab must have while its page is current; each tab test compares it with
	 * getCurrentTextColor on both tabs.
	 */
	private static final int SELECTED = Color.parseColor("#027DCB");
	private BackendServer server;

	@Before
	public void setUp() {
		// Fetched fresh before each test; gold balances and sent-gift records are read back from
		// it in the assertions.
		server = TestSupport.server();
		// Marks external storage as mounted; failedDownloadToastsAndCloses writes a GIF file
		// there, and GifShowActivity reads from there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// Signing out and resetting friendId, gold and accountType keeps one test's session from
		// leaking into the next.
		TestSupport.signOut();
		Contants.friendId = null;
		Contants.gold = 0;
		Contants.accountType = 1;
	}

	/**
	 * Signs in with the given balance, then builds and resumes the screen with recipient "10002"
	 * in the ID extra; setup() runs create, start and resume before returning.
	 */
	private ChatGiftActivity open(String id, String name, float gold) {
		TestSupport.signIn(id, name, gold, 0, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGiftActivity.class).putExtra("ID", "10002");
		return Robolectric.buildActivity(ChatGiftActivity.class, intent).setup().get();
	}

	/**
	 * Gifts arrive asynchronously, so this polls until the grid's adapter holds exactly count
	 * items; passing the wrong page size makes the wait never succeed.
	 */
	private static GridView loaded(ChatGiftActivity activity, int gridId, int count) {
		GridView grid = activity.findViewById(gridId);
		TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		return grid;
	}

	/** Clicks the gift at position and OK in the confirm dialog. */
	private static void send(GridView grid, int position) {
		// Clicking with a null view is enough to reach the item click listener, which raises the
		// confirm dialog that ok() then answers.
		grid.performItemClick(null, position, position);
		ok();
	}

	private static void ok() {
		// Presses OK on the newest dialog, then drains the main looper so work posted by the click
		// runs before the test continues.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Where the cursor's current animation leaves it. */
	private static float cursorX(ChatGiftActivity activity) {
		// The cursor's animation is sampled at 10000 ms after a start time of 0, past the end of a
		// short slide. The translation it returns is where the cursor settles; the 1x1 sizes only
		// satisfy initialize.
		Animation animation = activity.findViewById(R.id.cursor).getAnimation();
		Transformation t = new Transformation();
		animation.initialize(1, 1, 1, 1);
		animation.setStartTime(0);
		animation.getTransformation(10000, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	@Test
	public void tabsAndPagerMoveTogether() {
		ChatGiftActivity activity = open("10001", "Alice", 100);
		ViewPager pager = activity.findViewById(R.id.viewPager_chat_gift);
		TextView common = activity.findViewById(R.id.tv_chat_gift_common_gift);
		TextView advanced = activity.findViewById(R.id.tv_chat_gift_advanced_gift);
		// Integer division happens before the float conversion, so a 1081-pixel width gives 540,
		// not 540.5; the 0.5 tolerance below absorbs that.
		float half = activity.getResources().getDisplayMetrics().widthPixels / 2;

		// Clicking the advanced tab must move the pager to page 1, swap the tab colours and slide
		// the cursor to half the screen width.
		activity.findViewById(R.id.chat_gift_advanced_gift).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(SELECTED, advanced.getCurrentTextColor());
		assertTrue(SELECTED != common.getCurrentTextColor());
		assertEquals(half, cursorX(activity), 0.5);

		// Changing the page directly, without smooth scrolling, checks that the pager's own change
		// listener drives the tabs and moves the cursor back to 0.
		pager.setCurrentItem(0, false);
		assertEquals(SELECTED, common.getCurrentTextColor());
		assertTrue(SELECTED != advanced.getCurrentTextColor());
		assertEquals(0, cursorX(activity), 0.5);
	}

	@Test
	public void withoutSignInGoesToStart() {
		// No signIn here, so the screen must send the user to SplashActivity and finish itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGiftActivity.class).putExtra("ID", "10002");
		ChatGiftActivity activity = Robolectric.buildActivity(ChatGiftActivity.class, intent).setup().get();
		assertEquals(SplashActivity.class.getName(), TestSupport.nextStarted(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void commonGiftsLoadTheNextPageOnPullUp() {
		ChatGiftActivity activity = open("10001", "Alice", 100);
		// A first page holds 40 common gifts; selecting the last one puts the grid at its end so
		// the pull-up can trigger a load.
		GridView grid = loaded(activity, R.id.gd_common_gift, 40);
		grid.setSelection(39);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewGroup refresh = activity.findViewById(R.id.chat_gift_common_foot_pull_refresh);
		long now = SystemClock.uptimeMillis();
		// Down at y=200 and up at y=100 after a move makes a 100-pixel upward drag on the footer
		// container, the pull-up gesture.
		refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 200, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 100, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 100, 0));
		// Child 1 of the refresh layout is the footer; it must stay visible while the next page
		// loads and be GONE a second after.
		View footer = refresh.getChildAt(1);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The next page adds 5 gifts, for 45 in all. Ids start at 101 (see
		// recreatedGridsShowTheFirstPageAgain), so position 44 holds 101 + 44 = 145.
		loaded(activity, R.id.gd_common_gift, 45);
		assertEquals("145", ((com.telnorix.yxf.bean.Gift) grid.getAdapter().getItem(44)).getId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void recreatedGridsShowTheFirstPageAgain() {
		ChatGiftActivity activity = open("10001", "Alice", 100);
		loaded(activity, R.id.gd_common_gift, 40);
		loaded(activity, R.id.gd_advanced_gift, 4);
		FragmentManager fragments = activity.getSupportFragmentManager();
		// Detaching and attaching each fragment with commitNow rebuilds its views at once, so the
		// checks below see the rebuilt grids.
		for (Fragment fragment : fragments.getFragments()) {
			fragments.beginTransaction().detach(fragment).commitNow();
			fragments.beginTransaction().attach(fragment).commitNow();
		}
		GridView common = loaded(activity, R.id.gd_common_gift, 40);
		assertEquals("101", ((com.telnorix.yxf.bean.Gift) common.getAdapter().getItem(0)).getId());
		loaded(activity, R.id.gd_advanced_gift, 4);
	}

	@Test
	public void commonGiftIsPaidForOnTheBackend() {
		ChatGiftActivity activity = open("10001", "Alice", 100);
		// Alice has 100 gold and gift 104 costs 10, so the server balance must drop to 90 and
		// record one gift sent from 10001 to 10002.
		send(loaded(activity, R.id.gd_common_gift, 40), 3); // gift 104, price 10
		TestSupport.waitUntil(() -> activity.getString(R.string.sendgiftsuccess).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(90, server.gold("10001"), 0);
		assertEquals("10001->10002:104", server.giftsSent().get(0));
	}

	@Test
	public void tooLittleGoldOffersGold() {
		// Bob's 5 gold is below the price of 10, so the confirm leads to a second dialog offering
		// gold instead of a send. Its OK opens TypeActivity on section 1, and the server records
		// no gift.
		ChatGiftActivity activity = open("10002", "Bob", 5);
		send(loaded(activity, R.id.gd_common_gift, 40), 3);
		assertEquals(activity.getString(R.string.paygold), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ok();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TypeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("TYPE", 0));
		assertTrue(server.giftsSent().isEmpty());
	}

	@Test
	public void advancedGiftReturnsItsName() {
		ChatGiftActivity activity = open("10001", "Alice", 100);
		// The advanced tab has to be shown before its grid is used; it holds 4 gifts.
		activity.findViewById(R.id.chat_gift_advanced_gift).performClick();
		// Buying the rose at 30 leaves Alice 100 - 30 = 70 on the server. The screen finishes with
		// result code 3 and the gift's name in gifName for the caller.
		send(loaded(activity, R.id.gd_advanced_gift, 4), 0); // rose, price 30
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals(3, shadowOf(activity).getResultCode());
		assertEquals("rose", shadowOf(activity).getResultIntent().getStringExtra("gifName"));
		assertEquals(70, server.gold("10001"), 0);
	}

	/**
	 * Builds the animation screen for the named gift through the gifName extra.
	 */
	private GifShowActivity showGif(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifShowActivity.class).putExtra("gifName", name);
		return Robolectric.buildActivity(GifShowActivity.class, intent).setup().get();
	}

	@Test
	public void animationIsShownOnceThenClosed() {
		GifShowActivity activity = showGif("firework");
		View view = activity.findViewById(R.id.gifbutton);
		// Once the button's background becomes a GifDrawable the animation is playing. The screen
		// must still be open then and later close on its own.
		TestSupport.waitUntil(() -> view.getBackground() instanceof GifDrawable);
		assertTrue(!activity.isFinishing());
		TestSupport.waitUntil(activity::isFinishing);
	}

	@Test
	public void failedDownloadToastsAndCloses() throws Exception {
		// No animation exists for "nothing", so the download fails, a toast appears and the screen
		// closes.
		GifShowActivity activity = showGif("nothing");
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals("动画下载失败", ShadowToast.getTextOfLatestToast());

		// A non-GIF file named after the gift is placed under advancedGiftDir on external storage,
		// so the screen tries to decode it and fails.
		File broken = new File(Environment.getExternalStorageDirectory(), Contants.advancedGiftDir + "/broken.gif");
		broken.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(broken)) {
			out.write("not a gif".getBytes());
		}
		GifShowActivity unreadable = showGif("broken");
		TestSupport.waitUntil(unreadable::isFinishing);
		// Two toasts in all, the failed download above and the unreadable file, prove the second
		// failure also toasts before closing.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
