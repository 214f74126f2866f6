/*
 * Lists each country name paired with the calling code at the same index of two resource arrays,
 * and returns the tapped pair to the caller.
 */
package com.telnorix.yxf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telnorix.yxf.R;

/**
 * The country chooser of the phone screen: countries with their calling codes; the chosen one
 * goes back as judgment 2, country_number and country_text.
 */
public class RegistPhoneChooseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_choose);
		showTitleBar(getText(R.string.country_choose));
		final String[] names = getResources().getStringArray(R.array.country_names);
		final String[] codes = getResources().getStringArray(R.array.country_codes);
		// Rows are sized by the names, so the codes array must be at least as long; a name N with
		// code +1 shows as "N (+1)".
		String[] rows = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			rows[i] = names[i] + " (" + codes[i] + ")";
		}
		ListView list = (ListView) findViewById(R.id.lv_country);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The same position indexes both arrays, so the returned code always belongs to
				// the tapped name.
				data.putExtra("judgment", 2);
				data.putExtra("country_number", codes[position]);
				data.putExtra("country_text", names[position]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
