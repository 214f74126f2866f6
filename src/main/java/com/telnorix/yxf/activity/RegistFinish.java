package com.telnorix.yxf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;

/**
 * Last step of the account registration: the SMS code sent to the phone (extras phone and
 * countryCode), then the registration that the phone screen (Contants.registPhoneActivity) submits.
 */
public class RegistFinish extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_finish);
		Contants.registFinishActivity = this;
		final String countryCode = getIntent().getStringExtra("countryCode");
		final String phone = getIntent().getStringExtra("phone");
		showTitleBar(getText(R.string.sms_code_title));
		((TextView) findViewById(R.id.tv_finish_phone)).setText(countryCode + " " + phone);
		final EditText codeInput = (EditText) findViewById(R.id.et_sms_code);
		findViewById(R.id.bt_regist_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Contants.headers.put("countryCode", countryCode);
				Contants.headers.put("phone", phone);
				Contants.headers.put("code", codeInput.getText().toString().trim());
				((RegistPhoneActivity) Contants.registPhoneActivity).submitRegistration();
			}
		});
	}
}
