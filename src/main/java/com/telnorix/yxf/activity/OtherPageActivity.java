package com.telnorix.yxf.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;

/**
 * Another user's page: the nick as title, the avatar and the sex of Contants.userNick,
 * userAvatar and userSex (set by the list row that opened it).
 */
public class OtherPageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_page);
		showTitleBar(Contants.userNick);
		((TextView) findViewById(R.id.other_sex)).setText(
				Contants.userSex == Contants.genderFemale ? R.string.enc_female : R.string.enc_male);
		Contants.imageLoader.defaultImage(R.drawable.enc_avatar_default).loadImage(Contants.userAvatar,
				(ImageView) findViewById(R.id.other_avatar), ScaleType.CENTER_CROP, ScaleType.CENTER_CROP);
	}
}
