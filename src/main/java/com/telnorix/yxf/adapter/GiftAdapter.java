/*
 * Feeds a gift grid from a list of Gift: getView inflates item_gift only when the grid has no view
 * to reuse, then loads the gift's image into it, showing gift_default meanwhile, and writes its
 * price. The adapter holds the caller's list itself, not a copy, and updateData swaps in a new
 * list and asks the grid to redraw.
 */
package com.telnorix.yxf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.bean.Gift;

import java.util.List;

/** The cells of a gift grid: the gift's image and its price. */
public class GiftAdapter extends BaseAdapter {

	private final Context context;
	private List<Gift> gifts;

	public GiftAdapter(Context context, List<Gift> gifts) {
		this.context = context;
		this.gifts = gifts;
	}

	public void updateData(List<Gift> gifts) {
		this.gifts = gifts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to one gift only while the list's
		// order stays the same.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
		}
		Gift gift = gifts.get(position);
		Contants.imageLoader.defaultImage(R.drawable.gift_default).loadImage(gift.getUrl(),
				(ImageView) view.findViewById(R.id.iv_gift), ScaleType.CENTER_INSIDE, ScaleType.CENTER_INSIDE);
		((TextView) view.findViewById(R.id.tv_gift_price)).setText(gift.getPrice());
		return view;
	}
}
