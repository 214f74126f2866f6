/*
 * Drives the welcome, login and forgot-password screens under Robolectric against a fresh
 * in-process backend, checking which screen each sign-in path opens and which session values it
 * leaves behind. Social accounts are planted in static fields of the sign-in SDK classes before a
 * button is clicked, and tearDown clears them along with the session so no test inherits another's
 * account. Server replies are handled on the main looper, so tests poll through
 * TestSupport.waitUntil, with nextScreen and updateDialog wrapping the two common waits. Started
 * intents are taken one at a time from a queue, so the order in which a test reads them matters.
 */
package com.telnorix.yxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.telnorix.yxf.activity.ForgotPwdActivity;
import com.telnorix.yxf.activity.LoginActivity;
import com.telnorix.yxf.activity.MainActivity;
import com.telnorix.yxf.activity.RegistAuthActivity;
import com.telnorix.yxf.activity.SplashActivity;
import com.telnorix.yxf.activity.TypeActivity;
import com.telnorix.yxf.activity.WelActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.vk.sdk.VKSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Social sign-in, account login, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Recreated for each test by setUp; its data is reset there, so user ids such as 10001 start
	 * from the same stored state each time.
	 */
	private BackendServer server;

	/**
	 * Starts the backend on the port of Contants.server and resets it, so a password change or
	 * sent mail from one test is not seen by the next.
	 */
	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/**
	 * The accounts live in static fields, and a sign-in also sets static session values; without
	 * clearing them, a later test could sign in as the previous test's account.
	 */
	@After
	public void tearDown() {
		TestSupport.signOut();
		UMShareAPI.accounts.clear();
		VKSdk.account = null;
		LoginManager.account = null;
	}

	/**
	 * Pairs the arguments in order, so ("openid", "x", "screen_name", "y") gives {openid=x,
	 * screen_name=y}; an odd count throws ArrayIndexOutOfBoundsException when i + 1 runs past the
	 * end.
	 */
	private static Map<String, String> account(String... keysAndValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** Waits for the welcome screen to open its next screen and returns that screen's intent. */
	private static Intent nextScreen(WelActivity wel) {
		// A one-element array lets the lambda store its result, since a lambda cannot assign a
		// local variable.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the assignment inside the
		// condition keeps it; a separate check followed by a second call would lose it.
		TestSupport.waitUntil(() -> (next[0] = shadowOf(wel).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the update dialog that follows the loading dialog. */
	private static AlertDialog updateDialog() {
		// ProgressDialog is itself an AlertDialog, so the loading dialog would pass the null check
		// alone; excluding it waits for the dialog that comes after it.
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void qqSignInWithOptionalUpdateReachesTheMainScreen() {
		// The two version strings given here lead to a dialog whose positive button opens the main
		// screen and also starts a view intent for the update link.
		server.versions("1.1", "1.0");
		UMShareAPI.accounts.put(SHARE_MEDIA.QQ, account("openid", "qq-alice", "screen_name", "Alice", "gender", "女"));
		WelActivity wel = Robolectric.setupActivity(WelActivity.class);
		wel.findViewById(R.id.btnLogin_QQ).performClick();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive click posted before the started screens are read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent main = nextScreen(wel);
		// The main screen intent was removed from the queue by nextScreen, so this read returns
		// the second started intent, the update link.
		Intent update = shadowOf(wel).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals(Contants.updateUrl, update.getData().toString());
		assertEquals("10001", Contants.userId);
		assertEquals(100f, Contants.gold, 0);
		assertEquals(server.url() + "sticker/", Contants.stickerUrl);
		assertTrue(wel.isFinishing());
		// The user id is also written to the "session" preferences, which is what lets
		// SplashActivity restore the session in the account-login test.
		assertEquals("10001", wel.getSharedPreferences("session", 0).getString("userId", null));
	}

	@Test
	public void weChatSignInWithForcedUpdateClosesOnCancel() {
		// With these versions, cancelling the dialog finishes the welcome screen without starting
		// any other screen.
		server.versions("2.0", "1.1");
		UMShareAPI.accounts.put(SHARE_MEDIA.WEIXIN, account("unionid", "wx-bob-union", "openid", "wx-bob-open", "nickname", "Bob", "sex", "1"));
		WelActivity wel = Robolectric.setupActivity(WelActivity.class);
		wel.findViewById(R.id.btnLogin_WeChat).performClick();
		AlertDialog dialog = updateDialog();
		// The user id is already set while the dialog is showing, so sign-in completes before the
		// version prompt.
		assertEquals("10002", Contants.userId);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wel.isFinishing());
		assertNull(shadowOf(wel).getNextStartedActivity());
	}

	@Test
	public void facebookSignInReachesTheMainScreen() throws Exception {
		// No versions are set here, so the main screen is reached without any update dialog;
		// "female" maps to Contants.genderFemale.
		LoginManager.account = new JSONObject().put("id", "fb-carol").put("name", "Carol").put("gender", "female");
		WelActivity wel = Robolectric.setupActivity(WelActivity.class);
		wel.findViewById(R.id.btnLogin_Facebook).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(wel).getComponent().getClassName());
		assertEquals("10003", Contants.userId);
		assertEquals(Contants.genderFemale, Contants.gender);
	}

	@Test
	public void vkSignInThroughItsResult() throws Exception {
		VKSdk.account = new JSONObject().put("id", "vk-dave").put("first_name", "Dave").put("last_name", "D").put("sex", "1");
		WelActivity wel = Robolectric.setupActivity(WelActivity.class);
		wel.findViewById(R.id.btnLogin_VK).performClick();
		// The VK button first starts a login screen; its intent is taken here so that an OK result
		// can be returned for it.
		Intent login = shadowOf(wel).getNextStartedActivity();
		// Returning RESULT_OK through the shadow calls the welcome screen's result handling, which
		// completes the VK sign-in.
		shadowOf(wel).receiveResult(login, android.app.Activity.RESULT_OK, null);
		assertEquals(MainActivity.class.getName(), nextScreen(wel).getComponent().getClassName());
		assertEquals("10004", Contants.userId);
	}

	@Test
	public void unknownAccountOpensSocialRegistration() throws Exception {
		// The backend has no user for this openid, so sign-in opens registration and carries the
		// account's uid, provider, name and mapped gender as extras.
		UMShareAPI.accounts.put(SHARE_MEDIA.QQ, account("openid", "qq-new", "screen_name", "Neo", "gender", "男"));
		WelActivity wel = Robolectric.setupActivity(WelActivity.class);
		wel.findViewById(R.id.btnLogin_QQ).performClick();
		Intent regist = nextScreen(wel);
		assertEquals(RegistAuthActivity.class.getName(), regist.getComponent().getClassName());
		assertEquals("qq-new", regist.getStringExtra("uid"));
		assertEquals("qq", regist.getStringExtra("auth"));
		assertEquals("Neo", regist.getStringExtra("username"));
		assertEquals(String.valueOf(Contants.genderMale), regist.getStringExtra("sex"));
		// No session is set when the account is unknown.
		assertNull(Contants.userId);

		// Any other status is shown to the user.
		String baseUrl = Contants.baseUrl;
		try {
			// Points the app at a server that answers every request with status 3, a status with
			// no screen of its own, so its number is shown as a toast.
			Contants.baseUrl = TestSupport.answering("{\"status\":3}", true);
			Robolectric.setupActivity(WelActivity.class).findViewById(R.id.btnLogin_QQ).performClick();
			TestSupport.waitUntil(() -> "3".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Contants.baseUrl is static; restoring it keeps later tests on the reset backend.
			Contants.baseUrl = baseUrl;
		}
	}

	@Test
	public void linkAfterSignInOpensItsPurchaseSection() {
		UMShareAPI.accounts.put(SHARE_MEDIA.QQ, account("openid", "qq-alice", "screen_name", "Alice", "gender", "女"));
		// A deep link with tag=1 makes the welcome screen open TypeActivity with TYPE 1 after
		// sign-in instead of the main screen.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yxf://open?tag=1"));
		WelActivity wel = Robolectric.buildActivity(WelActivity.class, link).setup().get();
		wel.findViewById(R.id.btnLogin_QQ).performClick();
		Intent next = nextScreen(wel);
		assertEquals(TypeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("TYPE", -1));
	}

	/**
	 * Fills in the account and password fields and submits, as a user would.
	 */
	private static void logIn(LoginActivity login, String pwd) {
		((EditText) login.findViewById(R.id.et_login_account)).setText("dave@example.com");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login_submit).performClick();
	}

	@Test
	public void accountLoginSignsInForThisAndTheNextStartOrToastsAWrongPassword() {
		// The welcome screen is opened first because a successful login finishes it together with
		// the login screen and starts the main screen from it.
		WelActivity wel = Robolectric.setupActivity(WelActivity.class);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		logIn(login, "wrong");
		// The wrong-password reply arrives in the background, so the test waits for any toast
		// before checking its text.
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
		assertNull(Contants.userId);

		logIn(login, "dave1234");
		assertEquals(MainActivity.class.getName(), nextScreen(wel).getComponent().getClassName());
		assertTrue(login.isFinishing() && wel.isFinishing());
		assertEquals("10004", Contants.userId);
		assertEquals(1000f, Contants.gold, 0);

		// The forgot link is checked after login because the login screen is still alive enough to
		// start another activity.
		login.findViewById(R.id.tv_login_forgot).performClick();
		assertEquals(ForgotPwdActivity.class.getName(), TestSupport.nextStarted(login));

		// Clearing the static session and then starting the splash screen proves it restores user
		// 10004 from the saved preferences and goes straight to the main screen.
		TestSupport.signOut();
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(Robolectric.setupActivity(SplashActivity.class)));
		assertEquals("10004", Contants.userId);
	}

	@Test
	public void accountLoginWithForcedUpdateClosesOnCancel() {
		// The same versions as the WeChat case, but reached through account login; cancelling must
		// close the welcome screen, which login leaves open behind the dialog.
		server.versions("2.0", "1.1");
		WelActivity wel = Robolectric.setupActivity(WelActivity.class);
		logIn(Robolectric.setupActivity(LoginActivity.class), "dave1234");
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wel.isFinishing());
		assertNull(shadowOf(wel).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordChecksTheAddressThenAsksTheServer() {
		ForgotPwdActivity forgot = Robolectric.setupActivity(ForgotPwdActivity.class);
		EditText email = (EditText) forgot.findViewById(R.id.et_forgotpwd_email);
		// Whitespace only counts as empty; the check happens locally, so the toast appears at once
		// and no mail reaches the server.
		email.setText("  ");
		forgot.findViewById(R.id.btn_forgotpwd_btn).performClick();
		assertEquals(forgot.getString(R.string.forgotemail), ShadowToast.getTextOfLatestToast());
		assertTrue(server.mailsSent().isEmpty());

		// An address the server does not know gets the error2 toast, still without sending mail.
		email.setText("nobody@example.com");
		forgot.findViewById(R.id.btn_forgotpwd_btn).performClick();
		TestSupport.waitUntil(() -> forgot.getString(R.string.error2).equals(ShadowToast.getTextOfLatestToast()));

		email.setText("alice@example.com");
		forgot.findViewById(R.id.btn_forgotpwd_btn).performClick();
		TestSupport.waitUntil(() -> forgot.getString(R.string.forgotpwdsuccess).equals(ShadowToast.getTextOfLatestToast()));
		// Only the known address produces a mail; the earlier two attempts added none.
		assertEquals(1, server.mailsSent().size());
	}
}
