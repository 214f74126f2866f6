/*
 * Pages through the passed image addresses, keeping the "n/total" title and the returned list up
 * to date on every page change and deletion. It closes once the last image is deleted.
 */
package com.telnorix.yxf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;

import java.util.ArrayList;

/**
 * Shows the images of the extra "images" from the extra "page" on; deletes the shown one and
 * returns the list left as "images".
 */
public class ViewImageActivity extends BaseActivity {

	private ArrayList<String> images;
	private ViewPager pager;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_image);
		// The extra must be present; the adapter and the title read this list directly.
		images = getIntent().getStringArrayListExtra("images");
		showTitleBar(null);
		titleView = (TextView) findViewById(R.id.tv_back_title);
		pager = (ViewPager) findViewById(R.id.view_image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(ViewImageActivity.this);
				Contants.imageLoader.defaultImage(R.drawable.new_default).loadImage(images.get(position), view,
						ImageView.ScaleType.CENTER_INSIDE, ImageView.ScaleType.FIT_CENTER);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes every page rebuild after notifyDataSetChanged, so after a
				// removal the following image takes the slot instead of a stale view.
				return POSITION_NONE;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition();
			}
		});
		// ViewPager clamps an out-of-range page to the list's bounds.
		pager.setCurrentItem(getIntent().getIntExtra("page", 0));
		findViewById(R.id.view_image_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page index is the list index, so the image on screen is the one removed.
				images.remove(pager.getCurrentItem());
				pager.getAdapter().notifyDataSetChanged();
				// Called directly because the index may not change: deleting page 2 of 3 leaves
				// index 1 holding the old third image, shown as 2/2.
				showPosition();
				// The emptied list is already the result by now, so the caller receives an empty
				// list.
				if (images.isEmpty()) {
					finish();
				}
			}
		});
		showPosition();
	}

	private void showPosition() {
		titleView.setText((pager.getCurrentItem() + 1) + "/" + images.size());
		// Reset on every call, so the caller gets the current list as RESULT_OK even after a back
		// press with nothing deleted.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("images", images));
	}
}
