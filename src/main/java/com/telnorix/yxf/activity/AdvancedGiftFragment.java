/*
 * Shows a grid of gifts of type 6, lets the user send one to the current friend, and reports the
 * outcome by toast and back to the host activity. onCreateView resets the gift list and page to 1
 * and calls loadGifts. loadGifts posts the query on a worker thread, appends each parsed Gift to
 * the shared gifts list, and sends 400 to handler. handler then runs on the main thread, builds or
 * refreshes the adapter, and advances page. Tapping a cell starts a download of its animation when
 * no file exists at its path, then asks for confirmation; confirming calls sendGift, which checks
 * gold, posts the buy request and reports through messages 201 to 203.
 */
package com.telnorix.yxf.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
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
import com.telnorix.yxf.util.FileCacheUtil;
import com.telnorix.yxf.util.HttpUtil;
import com.telnorix.yxf.widget.CustomDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvancedGiftFragment extends BaseFragment {

	private Context context;

	private GridView gridView;

	private GiftAdapter adapter;

	private LinearLayout linearLayout;

	/**
	 * Filled by the worker thread in loadGifts and read by the adapter on the main thread, so
	 * setupGridView and adapter.updateData must wait for message 400.
	 */
	private ArrayList<Gift> gifts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_chat_gift_advanced, null);
		gridView = (GridView) view.findViewById(R.id.gd_advanced_gift);
		linearLayout = (LinearLayout) view.findViewById(R.id.ll_chat_gift_advanced);
		gifts = new ArrayList<>();
		// Page is reset here because handler uses page == 1 to decide whether to build a new
		// adapter.
		page = 1;
		loadInitialGifts();
		return view;
	}

	private void loadInitialGifts() {
		loadGifts(6, page);
	}

	private void loadGifts(int type, int page) {
		if (gifts == null) {
			gifts = new ArrayList<>();
		}
		final String url = Contants.actionUrl + "virtual/query?";
		// The server index is zero-based while page is one-based, so page 1 sends index=0 and page
		// 2 sends index=1, each 40 items long.
		final String params = "device=1&" + "type=" + type + "&" + "index=" + (page - 1) + "&size=" + 40;
		new Thread() {
			public void run() {
				String result = HttpUtil.postText(url, params);
				try {
					JSONObject object = new JSONObject(result);
					int status = object.getInt("status");
					switch (status) {
					case 1:
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject ob = array.getJSONObject(i);
							String id = ob.getString("id");
							String price = ob.getString("price");
							String url = ob.getString("url");
							// A missing name becomes the empty string, which later forms both the
							// download file name and the buy words.
							String name = "";
							if (ob.has("name")) {
								name = ob.getString("name");
							}
							gifts.add(new Gift(id, price, url, name));
						}
						// The UI is not touched here; handler shows the new items on the main
						// thread.
						handler.sendEmptyMessage(400);

						dismissDialog();
						break;

					default:
						dismissDialog();
						break;
					}
				} catch (Exception e) {
					dismissDialog();
					e.printStackTrace();
				}
			};
		}.start();
		// The loading dialog is shown right after the thread starts; every branch of the thread
		// dismisses it.
		showDialogRes(R.string.loading);
	}

	/**
	 * One-based page of the next load; handler increments it after each successful load.
	 */
	private int page = 1;

	/**
	 * Runs on the main thread and turns worker-thread results into UI work; unlisted codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 400:
				// The first load creates the adapter and listeners; later loads only refresh the
				// existing adapter with the grown list.
				if (page == 1) {
					setupGridView();
				} else {
					adapter.updateData(gifts);
				}
				page++;
				break;
			// This class never sends 666; it only closes the loading dialog.
			case 666:
				dismissDialog();
				break;
			// msg.obj carries the gift name from sendGift; the cast requires the host activity to
			// be a ChatGiftActivity.
			case 201:
				Toast.makeText(context, R.string.sendgiftsuccess, Toast.LENGTH_SHORT).show();
				((ChatGiftActivity) getActivity()).returnGift(msg.obj.toString());
				break;
			case 202:
				Toast.makeText(context, R.string.sendgiftfailer, Toast.LENGTH_SHORT).show();
				break;
			case 203:
				Toast.makeText(context, R.string.sendgiftsuccess, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	protected void setupGridView() {
		adapter = new GiftAdapter(context, gifts);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("点击了高级礼物");
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
				// The path is the external storage root, then Contants.advancedGiftDir, then the
				// gift name plus ".gif".
				String filePath = path + Contants.advancedGiftDir + File.separator + gifts.get(position).getName() + ".gif";
				if (!new File(filePath).exists()) {
					showDialog("正在下载...");
					List<String> gifUrls = new ArrayList<>();
					gifUrls.add(Contants.giftAnimationUrl + gifts.get(position).getName() + ".gif");
					// The download runs asynchronously, and the confirm dialog opens at once
					// without waiting for it to finish.
					FileCacheUtil.downloadFilesAsync(handler, context, gifUrls, gifts.get(position).getName() + ".gif");
					showSendGiftDialog(adapter, position, 6);
				} else {
					showSendGiftDialog(adapter, position, 6);
				}

			}
		});
	}

	/**
	 * The gift is read from the adapter by position only when the user confirms, and is then
	 * passed to sendGift with the given type.
	 */
	public void showSendGiftDialog(final GiftAdapter adapter, final int position, final int type) {
		CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(context);
		dialogBuilder.setTitle(R.string.dialog_note);
		dialogBuilder.setMessage(R.string.sendgift);
		dialogBuilder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Gift gift = (Gift) adapter.getItem(position);
				sendGift(gift, type);
			}
		});
		dialogBuilder.create().show();
	}

	/**
	 * Offered when gold is short; confirming opens TypeActivity with extra TYPE = 1.
	 */
	private void showPayDialog(final Gift gift) {
		CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(context);
		dialogBuilder.setTitle(com.telnorix.yxf.R.string.dialog_note);
		dialogBuilder.setMessage(com.telnorix.yxf.R.string.paygold);
		dialogBuilder.setNegativeButton(com.telnorix.yxf.R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.setPositiveButton(com.telnorix.yxf.R.string.alert_dialog_ok, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(context, TypeActivity.class);
				intent.putExtra("TYPE", 1);
				startActivity(intent);
			}
		});
		dialogBuilder.create().show();
	}

	protected void sendGift(final Gift gift, final int type) {
		if (gift != null) {
			// The price must be a whole-number string, or parseLong throws NumberFormatException
			// on the UI thread. The purchase goes ahead when the price is at most
			// Contants.gold, or whenever Contants.accountType equals Contants.freeAccountType.
			Long money = Long.parseLong(gift.getPrice());
			// For example, gold 30 and price 50 on a non-free account opens the pay dialog instead
			// of buying.
			if (Contants.gold < money && Contants.accountType != Contants.freeAccountType) {
				showPayDialog(gift);
			} else {
				// With Contants.friendId null, nothing is sent and no feedback is shown.
				if (Contants.friendId != null) {
					final String url = Contants.actionUrl + "gift/buy?";
					String words = gift.getName();
					try {
						// If encoding fails, the raw name is sent unchanged.
						words = URLEncoder.encode(words, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// For example, gift id 9 sent to friend 42 gives
					// device=1&words=<name>&gid=9&type=6&fid=42.
					final String params = "device=1&" + "words=" + words + "&gid=" + gift.getId() + "&type=" + type
							+ "&fid=" + Contants.friendId;
					new Thread() {
						public void run() {
							String result = HttpUtil.postText(url, params);
							try {
								JSONObject object = new JSONObject(result);
								int status = object.getInt("status");
								switch (status) {
								case 1:
									// Only type 6 hands the gift name back to the activity. Other
									// types just get the success toast via 203. A failed status or
									// an unreadable answer sends 202.
									if (type == 6) {
										Message message = new Message();
										message.what = 201;
										message.obj = gift.getName();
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
						};
					}.start();
					showDialogRes(com.telnorix.yxf.R.string.loading);
				}
			}
		}
	}

}
