/*
 * Collects gender, birth date, email and alias into the shared Contants.headers map, which the
 * later registration steps add to. It then opens the phone screen with registType as its string
 * extra. Subclasses reuse the form and change only the pre-filled values and the type.
 */
package com.telnorix.yxf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;

/**
 * Account registration: the fields reg/finish sends that no later screen asks (gender, birth,
 * email, alias; auth and oid, empty for an account), kept in Contants.headers; then the phone
 * screen of the given kind.
 */
public class RegistActivity extends BaseActivity {
	/**
	 * Read only when Next is clicked, so a subclass may change it after super.onCreate returns, as
	 * RegistAuthActivity does with "easy".
	 */
	protected String registType = "strict";
	protected EditText aliasInput;
	protected EditText emailInput;
	protected EditText birthInput;
	protected RadioGroup genderGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		Contants.registActivity = this;
		// Reset to empty on every opening, so social sign-in values from an earlier attempt do not
		// carry into an account registration; the subclass overwrites them after this runs.
		Contants.headers.put("auth", "");
		Contants.headers.put("oid", "");
		showTitleBar(getText(R.string.regist));
		aliasInput = (EditText) findViewById(R.id.et_regist_alias);
		emailInput = (EditText) findViewById(R.id.et_regist_email);
		birthInput = (EditText) findViewById(R.id.et_regist_birth);
		genderGroup = (RadioGroup) findViewById(R.id.rg_regist_gender);
		findViewById(R.id.tv_regist_terms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(RegistActivity.this, SytkActivity.class);
			}
		});
		findViewById(R.id.tv_regist_privacy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(RegistActivity.this, YszcActivity.class);
			}
		});
		findViewById(R.id.bt_regist_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anything but the female button, including no choice at all, counts as male.
				int gender = genderGroup.getCheckedRadioButtonId() == R.id.rb_regist_female
						? Contants.genderFemale : Contants.genderMale;
				Contants.headers.put("gender", String.valueOf(gender));
				// Values are trimmed but not checked, so empty fields go into the headers as empty
				// strings.
				Contants.headers.put("birth", birthInput.getText().toString().trim());
				Contants.headers.put("email", emailInput.getText().toString().trim());
				Contants.headers.put("alias", aliasInput.getText().toString().trim());
				openActivityWithStringExtra(RegistActivity.this, RegistPhoneActivity.class, registType);
			}
		});
	}
}
