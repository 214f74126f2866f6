/*
 * Shows a text page built as HTML from string resources: an opening paragraph, then eight bold
 * section titles, each followed by its body. Section four has four bullet lines instead of a
 * paragraph. The HTML is rendered into one TextView with Html.fromHtml, and the title bar's back
 * button finishes the screen.
 */
package com.telnorix.yxf.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.telnorix.yxf.R;

public class YszcActivity extends Activity {

	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.telnorix.yxf.R.layout.activity_yszc);
		contentText = (TextView) findViewById(com.telnorix.yxf.R.id.yszc_text);
		((TextView) findViewById(com.telnorix.yxf.R.id.tv_back_title)).setText(com.telnorix.yxf.R.string.setyinsi);
		findViewById(com.telnorix.yxf.R.id.bt_back_mean).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YszcActivity.this.finish();
			}
		});
		// Four non-breaking spaces indent the first line of each paragraph; resource text is
		// inserted unescaped, so characters like < or & in the strings are read as HTML.
		String content = "<div style='font-size:16px'><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.yszc_title)+"</label></div>";
		content+="<div><label><b>"+getResources().getString(R.string.yszc_title1)+"</b></label></div>";
		content+="<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.yszc_context1)+"</label></div>";
		content+="<div><label><b>"+getResources().getString(R.string.yszc_title2)+"</b></label></div>";
		content+="<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.yszc_context2)+"</label></div>";
		content+="<div><label><b>"+getResources().getString(R.string.yszc_title3)+"</b></label></div>";
		content+="<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.yszc_context3)+"</label></div>";
		content+="<div><label><b>"+getResources().getString(R.string.yszc_title4)+"</b></label></div>";
		// Bullet lines use two non-breaking spaces and a ▪ character instead of a list tag.
		content+="<div style='padding-left: 30px;text-indent: 0'><label>&nbsp;&nbsp;▪"+getResources().getString(R.string.yszc_context4_a)+"</label></div>";
		content+="<div style='padding-left: 30px;text-indent: 0'><label>&nbsp;&nbsp;▪"+getResources().getString(R.string.yszc_context4_b)+"</label></div>";
		content+="<div style='padding-left: 30px;text-indent: 0'><label>&nbsp;&nbsp;▪"+getResources().getString(R.string.yszc_context4_c)+"</label></div>";
		content+="<div style='padding-left: 30px;text-indent: 0'><label>&nbsp;&nbsp;▪"+getResources().getString(R.string.yszc_context4_d)+"</label></div>";
		content+="<div><label><b>"+getResources().getString(R.string.yszc_title5)+"</b></label></div>";
		content+="<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.yszc_context5)+"</label></div>";
		content+="<div><label><b>"+getResources().getString(R.string.yszc_title6)+"</b></label></div>";
		content+="<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.yszc_context6)+"</label></div>";
		content+="<div><label><b>"+getResources().getString(R.string.yszc_title7)+"</b></label></div>";
		content+="<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.yszc_context7)+"</label></div>";
		content+="<div><label><b>"+getResources().getString(R.string.yszc_title8)+"</b></label></div>";
		content+="<div><label>&nbsp;&nbsp;&nbsp;&nbsp;"+getResources().getString(R.string.yszc_context8)+"</label></div>";

		// The markup is parsed once here; the text does not change while the screen is open.
		contentText.setText(Html.fromHtml(content));
	}


	/**
	 * onResume and onPause only call the superclass.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


}
