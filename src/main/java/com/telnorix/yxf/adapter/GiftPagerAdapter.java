/*
 * Gives a view pager one page per entry of the list, casting each entry to a Fragment when the
 * pager asks for that page; the page count is the list's size.
 */
package com.telnorix.yxf.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The pages of the gift screen: one fragment each. */
public class GiftPagerAdapter extends FragmentPagerAdapter {

	private final List<Object> fragments;

	public GiftPagerAdapter(FragmentManager manager, List<Object> fragments) {
		super(manager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
