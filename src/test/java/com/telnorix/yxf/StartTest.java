/*
 * Checks the app's start path and simple screens under Robolectric: splash routing with no
 * session, the welcome pager and its page dots, the welcome buttons, and a set of screens that
 * only need a title and a working back button. tearDown clears the static session so a test that
 * signs in cannot change where the splash screen leads.
 */
package com.telnorix.yxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;

import com.telnorix.yxf.activity.EncounterActivity;
import com.telnorix.yxf.activity.FaceMallActivity;
import com.telnorix.yxf.activity.FavoriteActivity;
import com.telnorix.yxf.activity.InviteActivity;
import com.telnorix.yxf.activity.LoginActivity;
import com.telnorix.yxf.activity.NoteActivity;
import com.telnorix.yxf.activity.ReciveGiftActivity;
import com.telnorix.yxf.activity.SelfPageActivity;
import com.telnorix.yxf.activity.RegistActivity;
import com.telnorix.yxf.activity.SplashActivity;
import com.telnorix.yxf.activity.VKLoginActivity;
import com.telnorix.yxf.activity.VisitorActivity;
import com.telnorix.yxf.activity.WelActivity;
import com.telnorix.yxf.widget.SearchDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start, the welcome pager and the screens only named as targets. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Splash routing depends on the static user id, so it is cleared after each test.
	 */
	@After
	public void tearDown() {
		TestSupport.signOut();
	}

	@Test
	public void splashOpensWelcomeWhenNobodyIsSignedIn() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		assertEquals(WelActivity.class.getName(), TestSupport.nextStarted(splash));
		assertTrue(splash.isFinishing());
		// Splash also sets up the shared image loader and application context before it leaves.
		assertTrue(Contants.imageLoader != null && Contants.appContext != null);
	}

	@Test
	public void welcomeDotsFollowThePageAndButtonsOpenTheirScreens() {
		WelActivity wel = Robolectric.setupActivity(WelActivity.class);
		ViewPager pager = (ViewPager) wel.findViewById(R.id.vp_image);
		// The pager has five pages, one for each dot that assertDot checks.
		assertEquals(5, pager.getAdapter().getCount());
		assertDot(wel, 0);
		// Jumping to a page moves the highlighted dot without visiting the pages between.
		pager.setCurrentItem(3);
		assertDot(wel, 3);
		pager.setCurrentItem(4);
		assertDot(wel, 4);

		// Each button's intent is read right after its click, because reading removes it from the
		// queue.
		wel.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(wel));
		wel.findViewById(R.id.btn_regist).performClick();
		assertEquals(RegistActivity.class.getName(), TestSupport.nextStarted(wel));
	}

	@Test
	public void namedScreensOpenTitledWithTheBackButton() {
		// SearchDialog is launched as an Activity through asSubclass, which throws
		// ClassCastException if a listed class is not an Activity.
		Class<?>[] screens = {FaceMallActivity.class, FavoriteActivity.class, InviteActivity.class, NoteActivity.class,
				ReciveGiftActivity.class, SelfPageActivity.class, VisitorActivity.class, EncounterActivity.class,
				VKLoginActivity.class, SearchDialog.class};
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));
			TextView title = (TextView) activity.findViewById(R.id.tv_back_title);
			// The shared header shows the activity's title, and it must differ from the app name,
			// so each screen sets its own title.
			assertEquals(activity.getTitle().toString(), title.getText().toString());
			assertFalse(title.getText().toString().equals(activity.getString(R.string.app_name)));
			// The header's back button finishes the screen.
			activity.findViewById(R.id.bt_back_mean).performClick();
			assertTrue(activity.isFinishing());
		}
	}

	/**
	 * Compares the resource each dot's drawable was created from: the dot at page shows
	 * presence_online and the other four show presence_invisible.
	 */
	private static void assertDot(WelActivity wel, int page) {
		int[] dots = {R.id.iv_001, R.id.iv_002, R.id.iv_003, R.id.iv_004, R.id.iv_005};
		for (int i = 0; i < dots.length; i++) {
			View dot = wel.findViewById(dots[i]);
			int res = shadowOf(((ImageView) dot).getDrawable()).getCreatedFromResId();
			assertEquals(i == page ? R.drawable.presence_online : R.drawable.presence_invisible, res);
		}
	}
}
