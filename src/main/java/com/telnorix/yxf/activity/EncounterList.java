/*
 * Shows the two encounter fragments in a ViewPager with one tab label each; swipes and tab clicks
 * both go through the pager, and selectTab marks the label that matches the current page.
 */
package com.telnorix.yxf.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telnorix.yxf.R;
import com.telnorix.yxf.adapter.GiftPagerAdapter;

import java.util.Arrays;

/**
 * The encounter lists: tab 0 whom I like, tab 1 who likes me. The extra "select" names the tab
 * it opens on; any other value opens the first.
 */
public class EncounterList extends BaseActivity {

	private ViewPager pager;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.encounter_list);
		showTitleBar(getTitle());
		tabs = new TextView[] { (TextView) findViewById(R.id.enc_tab_ilike),
				(TextView) findViewById(R.id.enc_tab_likeme) };
		pager = (ViewPager) findViewById(R.id.enc_pager);
		// The fragment order must match the order of tabs, because one index names both the page
		// and its label.
		pager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(),
				Arrays.<Object>asList(new EncounterILikeFragment(), new EncounterLikeMeFragment())));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		for (int i = 0; i < tabs.length; i++) {
			// Each click listener keeps its own copy of the index, so every tab opens its own
			// page.
			final int position = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
		}
		int select = getIntent().getIntExtra("select", 0) == 1 ? 1 : 0;
		pager.setCurrentItem(select);
		// Called directly because setCurrentItem(0) on a pager already at page 0 does not fire
		// onPageSelected, which would leave both labels unmarked.
		selectTab(select);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
		}
	}
}
