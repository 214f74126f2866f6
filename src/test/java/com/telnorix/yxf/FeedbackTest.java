/*
 * Checks the settings screen, the feedback form and the password change against the test backend,
 * with an account signed in before each test. Images reach the form the way the app gets them: the
 * add button opens a choice sheet, and the choice starts PreviewActivity, which uploads what the
 * picker returns and hands its result back to the form.
 */
package com.telnorix.yxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnorix.yxf.activity.AlertPwdActivity;
import com.telnorix.yxf.activity.FeedbackActivity;
import com.telnorix.yxf.activity.MainActivity;
import com.telnorix.yxf.activity.PreviewActivity;
import com.telnorix.yxf.activity.SetActivity;
import com.telnorix.yxf.activity.SplashActivity;
import com.telnorix.yxf.activity.SytkActivity;
import com.telnorix.yxf.activity.ViewImageActivity;
import com.telnorix.yxf.activity.YszcActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Settings, feedback with images, change password. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.signIn("10001", "Alice", 100, 1, 1);
	}

	/**
	 * Clears the static state the screens leave in Contants, so each test starts without it.
	 */
	@After
	public void tearDown() {
		TestSupport.signOut();
		Contants.settingActivity = null;
		Contants.needRefresh = false;
		Contants.isShowingDialog = false;
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		// Creating SetActivity stores it in Contants.settingActivity; rows and screens are
		// parallel arrays, and each row tap is checked against the screen at the same index.
		SetActivity set = Robolectric.buildActivity(SetActivity.class, new Intent().putExtra("activity", "main")).setup().get();
		assertSame(set, Contants.settingActivity);
		int[] rows = {R.id.set_feedback, R.id.set_password, R.id.set_terms, R.id.set_privacy};
		Class<?>[] screens = {FeedbackActivity.class, AlertPwdActivity.class, SytkActivity.class, YszcActivity.class};
		for (int i = 0; i < rows.length; i++) {
			set.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), TestSupport.nextStarted(set));
		}
	}

	/** Taps the add button and the sheet's item (0 album, 1 camera); returns the PreviewActivity intent. */
	private static Intent openPreview(Activity feedback, int item) {
		feedback.findViewById(R.id.feedback_img1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(feedback).getNextStartedActivity();
	}

	/** Runs PreviewActivity with the host's picker answer and hands its result to the feedback. */
	private static void addImage(Activity feedback, int item, Intent hostAnswer) {
		Intent toPreview = openPreview(feedback, item);
		Activity preview = Robolectric.buildActivity(PreviewActivity.class, toPreview).setup().get();
		// The preview's own request, the next activity it started, is answered with the picker's
		// data; the preview then uploads it and finishes.
		shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivity(), Activity.RESULT_OK, hostAnswer);
		TestSupport.waitUntil(preview::isFinishing);
		// Its result code and intent reach the form as the answer to the preview request, and
		// idling the main looper runs what that posts.
		shadowOf(feedback).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackWithTwoImagesIsSentAndClosesSettings() throws Exception {
		SetActivity set = Robolectric.setupActivity(SetActivity.class);
		set.findViewById(R.id.set_feedback).performClick();
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();

		// A real 8 by 8 PNG file is written so the album path has a file URI to read; the camera
		// path gets a bitmap in the data extra instead.
		File picked = new File(feedback.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		addImage(feedback, 0, new Intent().setData(Uri.fromFile(picked)));
		addImage(feedback, 1, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// Each image is uploaded once, so two picks leave two files on the backend and a count of
		// 2.
		assertEquals(2, server.uploadedFiles().size());
		assertEquals("2", text(feedback, R.id.feedback_img_number));

		((TextView) feedback.findViewById(R.id.feedback_msg)).setText("Photos load slowly on the menu");
		((TextView) feedback.findViewById(R.id.feedback_email)).setText("alice+app@example.com");
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		TestSupport.waitUntil(feedback::isFinishing);
		Map<String, String> sent = server.feedbacks().get(0);
		assertEquals("10001", sent.get("uid"));
		assertEquals("Photos load slowly on the menu", sent.get("content"));
		assertEquals("alice+app@example.com", sent.get("email"));
		// The urls field joins the full file addresses with commas, in upload order.
		assertEquals(server.url() + "feedback/files/" + server.uploadedFiles().get(0) + ","
				+ server.url() + "feedback/files/" + server.uploadedFiles().get(1), sent.get("urls"));
		// Sending also finishes the settings screen that opened the form.
		assertTrue(set.isFinishing());
	}

	@Test
	public void emptyOrTooLongTextIsNotSent() {
		Activity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		// An empty text is refused with a toast before any request is made.
		assertEquals(feedback.getString(R.string.feedback_content_is_null), ShadowToast.getTextOfLatestToast());

		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 401; i++) {
			text.append('a');
		}
		((TextView) feedback.findViewById(R.id.feedback_msg)).setText(text);
		// With 401 characters the counter turns red and submitting gives the too-long toast; the
		// backend receives nothing in either case.
		assertEquals(Color.parseColor("#fc0926"), ((TextView) feedback.findViewById(R.id.feedback_msg_number)).getCurrentTextColor());
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals(feedback.getString(R.string.feedback_content_is_beyond), ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedbacks().isEmpty());
	}

	@Test
	public void fourImagesHideTheAddButtonAndADeletionShrinksTheList() {
		Activity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		for (int i = 1; i <= 4; i++) {
			// A result carrying temporarySendImage adds an address that was already uploaded, so
			// the preview screen is skipped; four such results hide the add button.
			shadowOf(feedback).receiveResult(openPreview(feedback, 0), Activity.RESULT_OK,
					new Intent().putExtra("temporarySendImage", server.url() + "feedback/files/" + i + ".png"));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, feedback.findViewById(R.id.feedback_img1).getVisibility());

		// The first child of feedback_add_image is the first row of thumbnails, and its child 1 is
		// the second image, so the viewer titles it 2/4.
		ViewGroup row = (ViewGroup) ((ViewGroup) feedback.findViewById(R.id.feedback_add_image)).getChildAt(0);
		row.getChildAt(1).performClick();
		Intent toView = shadowOf(feedback).getNextStartedActivity();
		Activity view = Robolectric.buildActivity(ViewImageActivity.class, toView).setup().get();
		assertEquals("2/4", text(view, R.id.tv_back_title));
		// Deleting returns the other 3 addresses; handing them back to the form sets the count to
		// 3 and shows the add button again.
		view.findViewById(R.id.view_image_delete).performClick();
		Intent result = shadowOf(view).getResultIntent();
		assertEquals(3, result.getStringArrayListExtra("images").size());
		assertTrue(!result.getStringArrayListExtra("images").contains(server.url() + "feedback/files/2.png"));

		shadowOf(feedback).receiveResult(toView, shadowOf(view).getResultCode(), result);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", text(feedback, R.id.feedback_img_number));
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.feedback_img1).getVisibility());
	}

	private static void enterPasswords(Activity a, String pwd, String confirm) {
		((TextView) a.findViewById(R.id.et_alter_password_new)).setText(pwd);
		((TextView) a.findViewById(R.id.et_alter_password_confirm)).setText(confirm);
		a.findViewById(R.id.btn_alter_sure).performClick();
	}

	@Test
	public void passwordChangeSavesRestoresDefaultsAndOpensMain() {
		// Setting values away from their first ones makes the reset visible in the checks below.
		Contants.putStringPref("RING", "false");
		Contants.putStringPref("STEALTH", "true");
		Activity a = Robolectric.setupActivity(AlertPwdActivity.class);
		// The space and the ampersand check that the password reaches the backend and the
		// preferences unchanged.
		enterPasswords(a, "new pass&1", "new pass&1");
		String[] next = new String[1];
		// A one-slot array lets the lambda keep the class name it read.
		TestSupport.waitUntil(() -> (next[0] = TestSupport.nextStarted(a)) != null);
		assertEquals(MainActivity.class.getName(), next[0]);
		assertEquals("new pass&1", server.password("10001"));
		android.content.SharedPreferences prefs = a.getSharedPreferences("yxf", Context.MODE_PRIVATE);
		// The new password is kept locally under passward, and RING, VIBRATE and STEALTH are back
		// at their first values.
		assertEquals("new pass&1", prefs.getString("passward", null));
		assertEquals("true", prefs.getString("RING", null));
		assertEquals("true", prefs.getString("VIBRATE", null));
		assertEquals("false", prefs.getString("STEALTH", null));
	}

	@Test
	public void passwordChangeRefusals() {
		Activity a = Robolectric.setupActivity(AlertPwdActivity.class);
		// Mismatched fields and an empty confirmation each give their own toast without a request.
		enterPasswords(a, "newpass1", "newpass2");
		assertEquals(a.getString(R.string.alertpassword2), ShadowToast.getTextOfLatestToast());
		enterPasswords(a, "newpass1", "");
		assertEquals(a.getString(R.string.alertpassword1), ShadowToast.getTextOfLatestToast());

		// With a token the backend refuses, the change fails: the error toast shows, the stored
		// password keeps its old value and no screen starts.
		Contants.loginToken = "tok-invalid";
		enterPasswords(a, "newpass1", "newpass1");
		TestSupport.waitUntil(() -> a.getString(R.string.alertpassworderror).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("alice123", server.password("10001"));
		assertEquals(null, TestSupport.nextStarted(a));

		// Signed out, opening the screen starts SplashActivity at once.
		TestSupport.signOut();
		assertEquals(SplashActivity.class.getName(), TestSupport.nextStarted(Robolectric.setupActivity(AlertPwdActivity.class)));
	}
}
