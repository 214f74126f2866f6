/*
 * Opens the terms and privacy screens and checks that their single text view contains the text of
 * a heading and a paragraph string resource from each, proving the sections are joined into one
 * view.
 */
package com.telnorix.yxf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.telnorix.yxf.activity.SytkActivity;
import com.telnorix.yxf.activity.YszcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Terms and privacy texts. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {

	@Test
	public void termsAndPrivacyShowTheirSections() {
		Activity terms = Robolectric.setupActivity(SytkActivity.class);
		// The sections are joined into one TextView, so membership is checked with contains rather
		// than equality.
		String text = ((TextView) terms.findViewById(R.id.sytk_text)).getText().toString();
		assertTrue(text.contains(terms.getString(R.string.sytk_title11)));
		assertTrue(text.contains(terms.getString(R.string.sytk_context6_c)));

		Activity privacy = Robolectric.setupActivity(YszcActivity.class);
		text = ((TextView) privacy.findViewById(R.id.yszc_text)).getText().toString();
		assertTrue(text.contains(privacy.getString(R.string.yszc_context4_d)));
		assertTrue(text.contains(privacy.getString(R.string.yszc_title8)));
	}
}
