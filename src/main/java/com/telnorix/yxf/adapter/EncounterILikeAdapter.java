package com.telnorix.yxf.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.bean.EncounterUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of both encounter lists (whom I like, who likes me): avatar, nick, age, about and time.
 * It keeps a copy of the rows handed to it, so rows a loading thread adds show only once
 * updateData hands them on. The handler is the one of the fragment that built it.
 */
public class EncounterILikeAdapter extends BaseAdapter {

	private Context context;
	private List<EncounterUser> users;
	private Handler handler;

	public EncounterILikeAdapter(Context context, List<EncounterUser> users, Handler handler) {
		this.context = context;
		this.users = new ArrayList<EncounterUser>(users);
		this.handler = handler;
	}

	public void updateData(List<EncounterUser> users) {
		this.users = new ArrayList<EncounterUser>(users);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public EncounterUser getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.encounter_item, parent, false);
		}
		EncounterUser user = users.get(position);
		Contants.imageLoader.defaultImage(R.drawable.enc_avatar_default).loadImage(user.getAvatar(),
				(ImageView) convertView.findViewById(R.id.enc_item_avatar), ScaleType.CENTER_CROP,
				ScaleType.CENTER_CROP);
		((TextView) convertView.findViewById(R.id.enc_item_nick)).setText(user.getNick());
		((TextView) convertView.findViewById(R.id.enc_item_age))
				.setText(context.getString(R.string.enc_age, user.getAge()));
		((TextView) convertView.findViewById(R.id.enc_item_about)).setText(user.getAbout());
		((TextView) convertView.findViewById(R.id.enc_item_time)).setText(user.getTime());
		return convertView;
	}
}
