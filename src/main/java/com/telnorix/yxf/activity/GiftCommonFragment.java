/*
 * Shows a grid of gifts fetched forty at a time from the server's virtual/query action and lets
 * the user send one after confirming a dialog. Each new view resets gifts and page and loads page
 * 1; the footer pull loads the next page. loadGifts fetches on a new thread and posts the rows
 * with their page number to handler, which appends them, builds the adapter on page 1 and advances
 * page. A tapped gift goes through showSendGiftDialog to sendGift. sendGift either opens the pay
 * dialog or posts gift/buy on a new thread, whose result comes back to handler as a toast.
 */
package com.telnorix.yxf.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.adapter.GiftAdapter;
import com.telnorix.yxf.bean.Gift;
import com.telnorix.yxf.util.HttpUtil;
import com.telnorix.yxf.widget.FootPullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 普通礼物
 */
public class GiftCommonFragment extends BaseFragment {
	private Context context;
	private GridView gridView;
	private LinearLayout commonLayout;
	private GiftAdapter adapter;
	/**
	 * Rebuilt in onCreateView; the adapter made in initAdapter is given this list.
	 */
	private ArrayList<Gift> gifts;
	private FootPullToRefreshView refreshView;
	/**
	 * 1-based page awaited next, sent as index page - 1 and compared with each reply's arg1.
	 */
	private int page = 1;
	/**
	 * Messages posted by worker threads. 200 brings the gifts of page arg1 to append to gifts; 202
	 * and 203 are a failed or a successful send.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// A page that is not the one awaited (asked twice, or by an earlier view) is
				// dropped.
				if (msg.arg1 != page)
					break;
				// Example: with page 2, two quick pulls both ask for page 2; the first reply is
				// appended and page becomes 3, and the second, with arg1 2, is dropped.
				gifts.addAll((ArrayList<Gift>) msg.obj);
				// The first page creates the adapter and the click listener; later pages only
				// refresh the adapter.
				if (page == 1)
					initAdapter();
				else {
					adapter.updateData(gifts);
				}
				page++;
				break;
			case 202:
				Toast.makeText(context, R.string.sendgiftfailer,
						Toast.LENGTH_SHORT).show();
				break;
			case 203:
				Toast.makeText(context, R.string.sendgiftsuccess,
						Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getContext is read here and used later for dialogs, toasts and intents.
		context = getContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_chat_gift_comm, null);
		gridView = (GridView) view.findViewById(R.id.gd_common_gift);
		commonLayout = (LinearLayout) view
				.findViewById(R.id.ll_chat_gift_common);
		// This is the one list that the adapter displays; a new view starts again from the first
		// page.
		gifts = new ArrayList<Gift>();
		page = 1;
		setupRefresh(view);
		return view;
	}

	private void setupRefresh(View v) {
		refreshView = (FootPullToRefreshView) v
				.findViewById(R.id.chat_gift_common_foot_pull_refresh);
		refreshView
				.setOnFooterRefreshListener(new FootPullToRefreshView.FooterRefreshListener() {
					@Override
					public void onFooterRefresh(FootPullToRefreshView view) {
						// Passes the field page, so the reply is tagged with the page it asked
						// for.
						loadGifts(0, page);
						// The footer is ended after a fixed 1000 ms, whether or not the reply has
						// arrived.
						refreshView.postDelayed(new Runnable() {
							public void run() {
								refreshView.onFooterRefreshComplete();
							}
						}, 1000);
					}
				});
		// The initial load of page 1 for this view.
		loadGifts(0, page);
	}

	protected void initAdapter() {
		adapter = new GiftAdapter(context, gifts);
		gridView.setAdapter(adapter);
		// A transparent selector hides the grid's pressed highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps in this grid always pass type 0 to the send.
				showSendGiftDialog(adapter, position, 0);
			}
		});
	}

	public void showSendGiftDialog(final GiftAdapter adapter,
			final int position, final int type) {
		com.telnorix.yxf.widget.CustomDialog.DialogBuilder builder = new com.telnorix.yxf.widget.CustomDialog.DialogBuilder(
				context);
		builder.setTitle(R.string.dialog_note);
		builder.setMessage(R.string.sendgift);
		builder.setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The gift is looked up from the adapter by position only when OK is
						// pressed.
						Gift gift = (Gift) adapter.getItem(position);
						sendGift(gift, type);
					}
				});
		builder.create().show();

	}

	private void showPayDialog(Gift gift) {
		com.telnorix.yxf.widget.CustomDialog.DialogBuilder builder = new com.telnorix.yxf.widget.CustomDialog.DialogBuilder(
				context);
		builder.setTitle(R.string.dialog_note);
		builder.setMessage(R.string.paygold);
		builder.setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(context, TypeActivity.class);
						intent.putExtra("TYPE", 1);
						startActivity(intent);
					}
				});
		builder.create().show();
	}

	protected void sendGift(final Gift gift, final int type) {
		if (gift != null) {
			// The price must parse as a decimal long; anything else throws NumberFormatException
			// here, outside any try.
			Long price = Long.parseLong(gift.getPrice());
			// The pay dialog replaces the send when Contants.gold is below the price and
			// Contants.accountType differs from Contants.freeAccountType.
			if (Contants.gold < price && Contants.accountType != Contants.freeAccountType) {
				showPayDialog(gift);
			} else {
				// Nothing is sent while Contants.friendId is null. Otherwise its value goes out as
				// fid.
				if (Contants.friendId != null) {
					final String url = Contants.actionUrl + "gift/buy?";
					// For a gift with id 7 and type 0 this gives
					// device=1&words=...&gid=7&type=0&fid= followed by Contants.friendId.
					final String content = "device=" + 1 + "&words=" + gift.getWords()
							+ "&gid=" + gift.getId() + "&type=" + type + "&fid="
							+ Contants.friendId;

					new Thread() {
						@Override
						public void run() {
							String json = HttpUtil.postText(url, content);
							try {
								int status = new JSONObject(json)
										.getInt("status");
								switch (status) {
								case 1:
									// Type 6 posts message 201 carrying the words, which handler's
									// default branch ignores; any other successful type posts 203.
									if (type == 6) {
										Message message = new Message();
										message.what = 201;
										message.obj = gift.getWords();
										handler.sendMessage(message);
									} else {
										handler.sendEmptyMessage(203);
									}
									dismissDialog();
									break;
								default:
									handler.sendEmptyMessage(202);
									dismissDialog();
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(202);
								dismissDialog();
							}
						}
					}.start();
					// The loading dialog is shown after the thread starts, and every branch of
					// that thread dismisses it.
					showDialogRes(R.string.loading);
				}
			}
		}
	}

	/**
	 * The page argument shadows the field, so the worker uses the value fixed at call time.
	 */
	private void loadGifts(int type, final int page) {
		if (gifts == null)
			gifts = new ArrayList<Gift>();
		final String path = Contants.actionUrl + "virtual/query?";
		final String requestData = "device=" + 1 + "&type=" + type + "&index="
				+ (page - 1) + "&size=" + 40;
		new Thread() {
			public void run() {
				String json = HttpUtil.postText(path, requestData);
				try {
					JSONObject jsonObject = new JSONObject(json);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 1:
						JSONArray array = jsonObject.getJSONArray("data");
						ArrayList<Gift> rows = new ArrayList<Gift>();
						for (int i = 0; i < array.length(); i++) {
							jsonObject = array.getJSONObject(i);
							String gid = jsonObject.getString("id");
							String gprice = jsonObject.getString("price");
							String gurl = jsonObject.getString("url");
							// Only id, price and url are read per gift; a missing key throws and
							// the catch drops the whole page.
							rows.add(new Gift(gid, gprice, gurl));
						}
						// arg1 tags the rows with their page so handler can drop a reply that is
						// not the one awaited.
						handler.obtainMessage(200, page, 0, rows).sendToTarget();
						dismissDialog();
						break;
					// A status other than 1 posts nothing, so page stays and the next pull asks
					// for the same page.
					default:
						dismissDialog();
						break;
					}
				} catch (Exception e) {
					dismissDialog();
					e.printStackTrace();
				}
			}
		}.start();
		// Unlike the encounter lists, every page load shows the loading dialog.
		showDialogRes(R.string.loading);
	}
}
