package com.telnorix.yxf.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The chat panel's contacts, one name a row; the panel shows its no-chat view while it is empty. */
public class ContactAdapter extends ArrayAdapter<String> {

	public ContactAdapter(Context context, List<String> contacts) {
		super(context, android.R.layout.simple_list_item_1, contacts);
	}
}
