package com.telnorix.yxf.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;

/**
 * Social registration: the registration form prefilled from the sign-in's extras (uid, uid2,
 * auth, username, sex), opening the phone screen with "easy".
 */
public class RegistAuthActivity extends RegistActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registType = "easy";
		Intent intent = getIntent();
		Contants.headers.put("auth", intent.getStringExtra("auth"));
		Contants.headers.put("oid", intent.getStringExtra("uid"));
		Contants.headers.put("oid2", intent.getStringExtra("uid2"));
		aliasInput.setText(intent.getStringExtra("username"));
		genderGroup.check(String.valueOf(Contants.genderFemale).equals(intent.getStringExtra("sex"))
				? R.id.rb_regist_female : R.id.rb_regist_male);
	}
}
