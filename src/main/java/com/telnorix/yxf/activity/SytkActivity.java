/*
 * Shows a fixed, formatted text page with a back button. onCreate inflates the layout, sets the
 * header title and wires the button to close the screen. It then builds one HTML string from
 * localized string resources and renders it into a TextView. The pause and resume overrides do
 * nothing beyond the base class, so all content is set up once per creation.
 */
package com.telnorix.yxf.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.telnorix.yxf.R;

public class SytkActivity extends Activity {
	/**
	 * Set in onCreate once the layout is inflated, and used only there to receive the rendered
	 * text.
	 */
	private TextView htmlText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findViewById call; without the inflated layout those lookups return
		// null and the casts and setText calls below would throw.
		setContentView(R.layout.activity_sytk);
		htmlText = (TextView) findViewById(R.id.sytk_text);
		// The title view and back button are looked up in the same layout, so activity_sytk must
		// contain tv_back_title and bt_back_mean as well as sytk_text.
		TextView tvTitle = (TextView) findViewById(R.id.tv_back_title);
		tvTitle.setText(R.string.setshiyong);
		View bt_back = findViewById(R.id.bt_back_mean);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this activity, so the user returns to whichever screen started it.
				SytkActivity.this.finish();
			}
		});
		// Eleven numbered title/context pairs are joined, and three extra sub-items (a, b, c)
		// follow the sixth title. Titles are wrapped in bold, while context paragraphs begin with
		// four non-breaking spaces. Each resource is read for the current locale, and its text
		// goes in as-is, so any markup characters inside a string are parsed as HTML.
		String html = "<div style='font-size:16px'><label lang='terms_0'>&nbsp;&nbsp;&nbsp;&nbsp;"
				+getResources().getString(R.string.sytk_title)
				+"</label></div>"
				+"<div><label><b>"+getResources().getString(R.string.sytk_title1)+"</b></label></div>"
				+"<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.sytk_context1)+"</label></div>"
				+"<div><label><b>"+getResources().getString(R.string.sytk_title2)+"</b></label></div>"
				+"<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.sytk_context2)+"</label></div>"
				+"<div><label><b>"+getResources().getString(R.string.sytk_title3)+"</b></label></div>"
				+"<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.sytk_context3)+"</label></div>"
				+"<div><label><b>"+getResources().getString(R.string.sytk_title4)+"</b></label></div>"
				+"<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.sytk_context4)+"</label></div>"
				+"<div><label><b>"+getResources().getString(R.string.sytk_title5)+"</b></label></div>"
				+"<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.sytk_context5)+"</label></div>"
				+"<div><label><b>"+getResources().getString(R.string.sytk_title6)+"</b></label></div>"
				+"<div style='padding-left: 30px'>&nbsp;&nbsp;"+getResources().getString(R.string.sytk_title6_a)+"<label lang='terms_70'></label></div>"
				+"<div style='padding-left: 30px;text-indent: 0'><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.sytk_context6_a)+"</label></div>"
				+"<div style='padding-left: 30px'><label>&nbsp;&nbsp;"+getResources().getString(R.string.sytk_title6_b)+"</label></div>"
				+"<div style='padding-left: 30px;text-indent: 0'><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.sytk_context6_b)+"</label></div>"
				+"<div style='padding-left: 30px'><label>&nbsp;&nbsp;"+getResources().getString(R.string.sytk_title6_c)+"</label></div>"
				+"<div style='padding-left: 30px;text-indent: 0'><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.sytk_context6_c)+"</label></div>"
				+"<div><label><b>"+getResources().getString(R.string.sytk_title7)+"</b></label></div>"
				+"<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.sytk_context7)+"</label></div>"
				+"<div><label><b>"+getResources().getString(R.string.sytk_title8)+"</b></label></div>"
				+"<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.sytk_context8)+"</label></div>"
				+"<div><label><b>"+getResources().getString(R.string.sytk_title9)+"</b></label></div>"
				+"<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.sytk_context9)+"</label></div>"
				+"<div><label><b>"+getResources().getString(R.string.sytk_title10)+"</b></label></div>"
				+"<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.sytk_context10)+"</label></div>"
				+"<div><label><b>"+getResources().getString(R.string.sytk_title11)+"</b></label></div>"
				+"<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.sytk_context11)+"</label></div>"
				;
		// Html.fromHtml collapses ordinary spaces and does not apply the padding or indent styles,
		// so visible indentation comes only from the &nbsp; runs. Four mark a paragraph start and
		// two mark a sub-item title; each div starts a new block.
		htmlText.setText(Html.fromHtml(html));
	}

	/**
	 * Adds nothing to the base behaviour; the text is not rebuilt on resume, so it only changes
	 * when the activity is created again.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Also delegates straight to the base class, with no state saved or released here.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}
}
