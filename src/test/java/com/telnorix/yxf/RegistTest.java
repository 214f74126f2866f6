/*
 * Robolectric tests for the registration flows against a BackendServer. Account registration goes
 * from RegistActivity through RegistPhoneActivity, which waits for a server captcha, to
 * RegistFinish, which checks an SMS code. Social registration starts prefilled in
 * RegistAuthActivity and goes straight from the phone screen to being signed in. Other tests cover
 * captcha, taken-phone, password and phone-format errors and the country chooser, which returns
 * its pick through an activity result. After a successful registration the user is signed out and
 * restored through SplashActivity, which shows the account was saved. tearDown clears the static
 * headers, activity references and recorded AppsFlyer events.
 */
package com.telnorix.yxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.telnorix.yxf.activity.MainActivity;
import com.telnorix.yxf.activity.RegistActivity;
import com.telnorix.yxf.activity.RegistAuthActivity;
import com.telnorix.yxf.activity.RegistFinish;
import com.telnorix.yxf.activity.RegistPhoneActivity;
import com.telnorix.yxf.activity.RegistPhoneChooseActivity;
import com.telnorix.yxf.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Account registration, social registration, their checks and the country chooser. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {
	/**
	 * JUnit creates a new instance for every test, so each test gets its own server from this
	 * initializer.
	 */
	private final BackendServer server = TestSupport.server();

	@After
	public void tearDown() {
		TestSupport.signOut();
		Contants.headers.clear();
		// The registration screens keep static references to each other; clearing them stops a
		// finished screen from one test reaching the next.
		Contants.registPhoneActivity = Contants.registFinishActivity = Contants.registActivity = null;
		AppsFlyerLib.events.clear();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static Intent waitStarted(Activity a) {
		final ShadowActivity shadow = shadowOf(a);
		// peekNextStartedActivity waits without taking the intent off the queue;
		// getNextStartedActivity then takes it once it is there.
		TestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	private RegistPhoneActivity phoneScreen(Intent intent) {
		RegistPhoneActivity a = Robolectric.buildActivity(RegistPhoneActivity.class, intent).setup().get();
		// The phone screen asks the server for a captcha when it starts, so tests wait until one
		// has been issued before reading it.
		TestSupport.waitUntil(() -> server.lastCaptcha() != null);
		return a;
	}

	private RegistPhoneActivity phoneScreen() {
		// "strict" is the mode account registration passes to the phone screen, which then needs
		// the SMS step.
		return phoneScreen(new Intent(Contants.appContext, RegistPhoneActivity.class).putExtra("str", "strict"));
	}

	private static void submit(Activity a, String phone, String pwd, String captcha) {
		type(a, R.id.ed_phone_number, phone);
		type(a, R.id.ed_password, pwd);
		type(a, R.id.et_Image_verification_code, captcha);
		a.findViewById(R.id.btnrigst_next).performClick();
	}

	private void assertSignedInAndMainOpens(RegistPhoneActivity phone, String number, String name) {
		// Registration ends with the phone screen finishing and opening SplashActivity, the server
		// account matching Contants.userId and af_complete_registration recorded first.
		TestSupport.waitUntil(phone::isFinishing);
		assertEquals(SplashActivity.class.getName(), TestSupport.nextStarted(phone));
		assertEquals(server.findUser(number), Contants.userId);
		assertEquals("eve12345", server.password(Contants.userId));
		assertEquals(name, server.name(Contants.userId));
		assertTrue(AppsFlyerLib.events.get(0).startsWith("af_complete_registration"));
		String id = Contants.userId;
		// After signing out, a fresh SplashActivity must restore the same user and open
		// MainActivity, which then shows the registered name.
		TestSupport.signOut();
		Activity splash = Robolectric.setupActivity(SplashActivity.class);
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(splash));
		assertEquals(id, Contants.userId);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(name, ((TextView) main.findViewById(R.id.tv_meun_username)).getText().toString());
	}

	private static void waitToast(int res) {
		String text = Contants.appContext.getString(res);
		TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void accountRegistrationWithSmsCode() {
		RegistActivity form = Robolectric.setupActivity(RegistActivity.class);
		type(form, R.id.et_regist_alias, "Eve Moss");
		type(form, R.id.et_regist_email, "eve@example.com");
		type(form, R.id.et_regist_birth, "1995-05-05");
		form.findViewById(R.id.bt_regist_next).performClick();
		Intent next = waitStarted(form);
		// The account form must send "strict" to the phone screen.
		assertEquals("strict", next.getStringExtra("str"));

		RegistPhoneActivity phone = phoneScreen(next);
		// The captcha the server issued is accepted, so the phone screen moves on to RegistFinish.
		submit(phone, "13900000009", "eve12345", server.lastCaptcha());
		Intent toFinish = waitStarted(phone);
		assertEquals(RegistFinish.class.getName(), toFinish.getComponent().getClassName());
		RegistFinish finish = Robolectric.buildActivity(RegistFinish.class, toFinish).setup().get();
		// Entering the SMS code the server sent to this number completes the registration.
		type(finish, R.id.et_sms_code, server.smsCode("13900000009"));
		finish.findViewById(R.id.bt_regist_finish).performClick();

		assertSignedInAndMainOpens(phone, "13900000009", "Eve Moss");
		// Finishing also closes RegistFinish and the first form, not just the phone screen.
		assertTrue(finish.isFinishing() && form.isFinishing());
		assertEquals("Eve Moss", Contants.userName);
	}

	@Test
	public void socialRegistrationIsPrefilledAndEasy() {
		Intent in = new Intent(Contants.appContext, RegistAuthActivity.class).putExtra("uid", "qq-eve")
				.putExtra("auth", "qq").putExtra("username", "Eve Rose")
				.putExtra("sex", String.valueOf(Contants.genderFemale));
		RegistAuthActivity form = Robolectric.buildActivity(RegistAuthActivity.class, in).setup().get();
		assertEquals("Eve Rose", ((TextView) form.findViewById(R.id.et_regist_alias)).getText().toString());
		// The sex extra set to Contants.genderFemale checks the female radio button.
		assertEquals(R.id.rb_regist_female, ((RadioGroup) form.findViewById(R.id.rg_regist_gender)).getCheckedRadioButtonId());
		form.findViewById(R.id.bt_regist_next).performClick();
		Intent next = waitStarted(form);
		// Social sign-up passes "easy", so one submit on the phone screen finishes the
		// registration without RegistFinish.
		assertEquals("easy", next.getStringExtra("str"));

		RegistPhoneActivity phone = phoneScreen(next);
		submit(phone, "13900000010", "eve12345", server.lastCaptcha());
		assertSignedInAndMainOpens(phone, "13900000010", "Eve Rose");
	}

	@Test
	public void wrongCaptchaAndTakenPhone() {
		RegistPhoneActivity phone = phoneScreen();
		String shown = server.lastCaptcha();
		// A wrong captcha toasts registtext17, gets a new captcha different from the shown one and
		// clears the entry field.
		submit(phone, "13900000011", "eve12345", "WRONG");
		waitToast(R.string.registtext17);
		TestSupport.waitUntil(() -> !shown.equals(server.lastCaptcha()));
		assertEquals("", ((EditText) phone.findViewById(R.id.et_Image_verification_code)).getText().toString());

		// 13800000001 is already registered on the server, so the submit toasts phone_error and
		// starts no screen.
		submit(phone, "13800000001", "eve12345", server.lastCaptcha());
		waitToast(R.string.phone_error);
		assertEquals(null, shadowOf(phone).getNextStartedActivity());
	}

	@Test
	public void badPasswordAndPhoneAreToasted() {
		RegistPhoneActivity phone = phoneScreen();
		// The short password and the malformed phone are rejected on the device before any server
		// call. The toasts are already there without waiting, and the captcha "X" is never
		// checked.
		submit(phone, "13900000012", "abc", "X");
		assertEquals(phone.getString(R.string.errorgistuserpwd), ShadowToast.getTextOfLatestToast());
		submit(phone, "139-0000", "eve12345", "X");
		assertEquals("输入正确的手机号！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void countryChooserSetsTheCountry() {
		RegistPhoneActivity phone = phoneScreen();
		phone.findViewById(R.id.ll_country_number).performClick();
		// The chooser is opened for a result; its result code and intent are replayed into the
		// phone screen, and row 1 sets "Russia(+7)".
		Intent request = shadowOf(phone).getNextStartedActivityForResult().intent;
		RegistPhoneChooseActivity choose = Robolectric.buildActivity(RegistPhoneChooseActivity.class, request).setup().get();
		shadowOf((ListView) choose.findViewById(R.id.lv_country)).performItemClick(1);
		assertTrue(choose.isFinishing());
		shadowOf(phone).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("Russia(+7)", ((TextView) phone.findViewById(R.id.country_number)).getText().toString());
	}
}
