/*
 * Shows a list of users fetched twenty at a time from the server's encounter action with type
 * initiative. loadEncounters builds the request from page, then fetches and parses it on a new
 * thread and posts the outcome to handler. On the main thread, handler alone changes encounters,
 * refreshes the adapter and advances page. The footer pull asks for the next page and the first
 * view load asks for page 1. A tap on a row stores that user's values in Contants and opens
 * OtherPageActivity. onCreate must run before onCreateView, since the adapter is built over the
 * list onCreate creates.
 */
package com.telnorix.yxf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.adapter.EncounterILikeAdapter;
import com.telnorix.yxf.bean.EncounterUser;
import com.telnorix.yxf.util.HttpUtil;
import com.telnorix.yxf.util.ImageUtil;
import com.telnorix.yxf.widget.FootPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 遇见 我的喜欢
 * 
 */
public class EncounterILikeFragment extends BaseFragment {
	public ListView listView;
	public Context context;
	/**
	 * Created once per fragment instance and handed to the adapter, so its rows outlive a rebuilt
	 * view; the worker thread only reads its size.
	 */
	private List<EncounterUser> encounters;
	private EncounterILikeAdapter adapter;
	private FootPullToRefreshView refreshView;
	/**
	 * Next 1-based page to ask for, sent as index page - 1; only message 0 advances it and only
	 * message -3 sets it back to 1.
	 */
	private int page = 1;
	private LinearLayout emptyLayout;
	private TextView seeLikeUserView;

	/**
	 * -3 restarts from page 1 and clears the list; -2 empties the list and shows the empty view;
	 * -1 means no more rows; 0 appends the rows in msg.obj, after clearing the list when arg1 is
	 * 1; 1 removes the uid in msg.obj; 2 ends the footer after a failure.
	 * The adapter is given this handler when it is built.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -3:
				page = 1;
				loadEncounters(1);
				break;
			case -2:
				encounters.clear();
				adapter.updateData(encounters);
				emptyLayout.setVisibility(View.VISIBLE);
				break;
			case -1:
				emptyLayout.setVisibility(View.GONE);
				refreshView.onFooterRefreshComplete();
				Toast.makeText(context, R.string.no_more, Toast.LENGTH_SHORT)
						.show();
				break;
			case 0:
				emptyLayout.setVisibility(View.GONE);
				refreshView.onFooterRefreshComplete();
				// The worker hands its rows over; only this thread changes the list.
				if (msg.arg1 == 1)
					encounters.clear();
				encounters.addAll((List<EncounterUser>) msg.obj);
				adapter.updateData(encounters);
				// For example, after the first 20 rows arrive page goes from 1 to 2, so the next
				// footer pull sends index 1.
				page++;
				break;
			case 1:
				String uid = (String) msg.obj;
				// Only the first row with that uid is removed, and the toast shows even when no
				// row matched.
				for (int i = 0; i < encounters.size(); i++) {
					// （遍历）
					if (encounters.get(i).getUid().equals(uid)) {
						encounters.remove(i);
						break;
					}
				}
				Toast.makeText(context, getResources().getString(R.string.photosuccess),
						Toast.LENGTH_SHORT).show();
				adapter.updateData(encounters);
				break;
			case 2:
				refreshView.onFooterRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		encounters = new ArrayList<EncounterUser>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.encounter_ilike, null);
		listView = (ListView) view.findViewById(R.id.encounter_ilike_list);
		emptyLayout = (LinearLayout) view.findViewById(R.id.noLikeUser);
		seeLikeUserView = (TextView) view.findViewById(R.id.tv_seeLikeUser);
		// setFlags replaces the paint's whole flag set with just the underline flag.
		seeLikeUserView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		seeLikeUserView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,EncounterActivity.class);
				startActivity(intent);
			}
		});
		emptyLayout.setVisibility(View.GONE);
		adapter = new EncounterILikeAdapter(context, encounters, handler);
		listView.setAdapter(adapter);
		refreshView = (FootPullToRefreshView) view
				.findViewById(R.id.ilike_foot_pull_refresh);
		refreshView
				.setOnFooterRefreshListener(new FootPullToRefreshView.FooterRefreshListener() {
					@Override
					public void onFooterRefresh(FootPullToRefreshView view) {
						// reset 0 appends the next page after the rows already shown.
						loadEncounters(0);
					}

				});
		// A view rebuilt over a list that already holds rows shows them again without a new
		// request.
		if (encounters.size() == 0) {
			loadEncounters(1);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, OtherPageActivity.class);
				// position indexes encounters directly, and the row's nick, avatar and sex are
				// left in static Contants fields for the next screen.
				Contants.userNick = encounters.get(position).getNick();
				Contants.userAvatar = encounters.get(position).getAvatar();
				Contants.userSex = encounters.get(position).getSex();
				startActivity(intent);
			}

		});
		return view;
	}

	public void loadEncounters(final int reset) {
		// Only the first page shows the loading dialog; every later path dismisses it under the
		// same page == 1 test.
		if (page == 1)
			showDialogRes(R.string.loading);
		final String path = Contants.actionUrl + "encounter?";
		// For page 3 this gives device=1&type=initiative&index=2&size=20.
		final String requestData = "device=" + 1 + "&type="
				+ "initiative" + "&index=" + (page - 1)
				+ "&size=20";
		Log.i("lyc", "path + requestData :" + path + requestData);
		new Thread() {
			public void run() {
				// Runs off the main thread and reads page and encounters there, while only handler
				// writes them.
				final String json = HttpUtil.postText(path, requestData);
				try {
					JSONObject jsonObject = new JSONObject(json);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 1:
						// With reset 1 the rows on screen count as none, so an empty reply shows
						// the empty view rather than the no-more toast.
						int count = reset == 1 ? 0 : encounters.size();
						List<EncounterUser> rows = new ArrayList<EncounterUser>();
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if (jsonArray.length() == 0) {
							// An empty reply on page 1 with nothing counted empties the list; with
							// rows counted it means no more rows. Past page 1 with nothing
							// counted, no message is posted.
							if (count <= 0 && page == 1) {
								handler.sendEmptyMessage(-2);
							} else if (jsonArray.length() == 0
									&& count > 0) {
								handler.sendEmptyMessage(-1);
							}
						} else {
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObject = jsonArray.getJSONObject(i);
								String uid = jsonObject.getString("id");
								String name = jsonObject.getString("name");
								String imagePath = ImageUtil.addPageSuffix(
										jsonObject.getString("icon"), 80);
								// gender alone is optional and stays null when absent; any other
								// missing key throws, so the catch posts message 2 and none of
								// this page's rows are kept.
								String gender = null;
								if (jsonObject.has("gender"))
									gender = jsonObject.getString("gender");
								String age = jsonObject.getString("age");
								String active = jsonObject.getString("active");
								String about = jsonObject.getString("about");
								String bindId = jsonObject.getString("bindId");
								String time = jsonObject.getString("time");
								rows.add(new EncounterUser(uid, name,
										imagePath, gender, age, active, about,
										bindId, time));
							}
							// arg1 carries reset, so the handler clears the list before adding
							// these rows when it is 1.
							handler.obtainMessage(0, reset, 0, rows).sendToTarget();
						}
						if (page == 1)
							dismissDialog();
						break;
					default:
						handler.sendEmptyMessage(2);
						if (page == 1)
							dismissDialog();
						break;
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
					if (page == 1)
						dismissDialog();
				}
			};
		}.start();
	}
}
