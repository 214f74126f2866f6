/*
 * Handles Google Play in-app billing for a single product. setUp creates the IabHelper, and once
 * setup succeeds it queries inventory so that a leftover purchase of itemSku whose payload matches
 * the user id gets consumed. startPurchase launches the purchase flow with the user id as
 * developer payload. On success the purchase JSON is saved to a per-user file, posted to the app
 * server, and the item is consumed. The server's status decides whether the file is deleted, and a
 * Handler turns each outcome into a toast and resends failed verifications.
 */
package com.telnorix.yxf.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.util.DeviceUtil;
import com.telnorix.yxf.util.HttpUtil;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class BillingHelper {
	private String TAG = "MyLog1";
	private Activity activity;
	/**
	 * Null until setUp runs; every listener returns early while it is null.
	 */
	public IabHelper helper;// helper for in-app billing.
	/**
	 * Set only after a successful setup result, and nothing here resets it.
	 */
	boolean setupDone = false;// 是否初始完成
	/**
	 * Counts server verifications that got an unrecognised status for the current purchase; it is
	 * reset when a purchase finishes, incremented on the worker thread, and compared with 3 before
	 * a resend.
	 */
	private int retryCount = 0;// 重连次数
	private String itemSku;
	static final int REQUEST_CODE = 1001;
	String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * Saved orders go into a subfolder named by the user id, e.g. googleOrderDir + userId + "/" +
	 * uuid + ".json".
	 */
	String googleOrderDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator	+ "yangmeizi/googleorder" + File.separator;

	public BillingHelper(Activity activity, String itemSku) {
		this.activity = activity;
		this.itemSku = itemSku;
	};

	public void setUp() {
		// 初始化包含公钥的字符串,
		helper = new IabHelper(activity, publicKey);
		// 设置为TRUE，以显示有用的调试信息
		helper.enableDebugLogging(true);
		// 在设置了公钥后才会开启
		helper.startSetup(new IabHelper.IabSetupListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "初始化完成.");
				System.out.println("初始化");
				// A failed setup returns before setupDone is set, so no inventory query runs.
				if (!result.isSuccess()) {// 成功才会走这
					logError("Problem setting up in-app billing:" + "初始化失败 " + result);
					System.out.println("Problem setting up in-app billing:初始化失败 ");
					return;// 如果失败的话,就不在往下执行了
				}
				setupDone = true;
				if (helper != null) {
					Log.d(TAG, "Google初始化成功.");
					System.out.println("Google初始化成功");
					// 设置成功后,查询库存
					if (setupDone) {
						try {
							// If another async operation is running this only prints the trace, so
							// a leftover purchase stays unconsumed until the next query.
							helper.queryInventoryAsync(inventoryListener);// 更新库存
						} catch (IabHelper.AsyncInProgressException e) {
							e.printStackTrace();
						}
					} else {
						Log.d(TAG, "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付！");
					}
				}
			}
		});
	}

	/**
	 * 发起购买
	 */
	public void startPurchase() {
		Log.d(TAG, "开始购买");
		System.out.println("开始购买");
		// verifyPurchase later compares the payload with Contants.userId, so a different user id
		// at completion makes the purchase fail verification.
		String developerPayload = Contants.userId;
		try {
			helper.launchPurchaseFlow(activity, itemSku, REQUEST_CODE, purchaseListener, developerPayload);
		} catch (Exception e) {
			Toast.makeText(activity, "无法完成谷歌支付", Toast.LENGTH_SHORT).show();
		}
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	public IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "查询库存完成.");
			if (helper == null)
				return;// 如果没有初始化,不执行下面任何操作

			// 处理结果
			if (result.isFailure()) {
				logError("查询库存失败: " + result);
				return;
			}

			Log.d(TAG, "查询库存成功.");

			// A purchase still listed in inventory was never consumed; consuming it lets the item
			// be bought again.
			Purchase gasPurchase = inventory.getPurchase(itemSku);//加载用户对于该商品的购买情况,如果存在那么就消耗掉它
			// A purchase whose payload does not match is left unconsumed and only reaches the log
			// line below.
			if (gasPurchase != null && verifyPurchase(gasPurchase)) {//verifyPurchase校验开发者载荷是否与发起购买时一致
				Log.d(TAG, "We have gas. Consuming it.");
				try {
					helper.consumeAsync(inventory.getPurchase(itemSku),
							consumeListener);
				} catch (IabHelper.AsyncInProgressException e) {
					logError("Error consuming gas. Another async operation in progress.");
				}
				return;//这里要执行到此处直接退出
			}else{
			Log.d(TAG, "初始库存查询完成；启用主用户界面.");
			System.out.println("初始库存查询完成；启用主用户界面.");
			};
		}
	};

	IabHelper.ConsumeFinishedListener consumeListener = new IabHelper.ConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: "	+ result);
			System.out.println("消耗完。购买（Purchase）： " + purchase + ", result: "	+ result);
			if (helper == null)
				return;

			// Both branches only log; no field changes with the outcome.
			if (result.isSuccess()) {
				Log.d(TAG, "消费成功。Provisioning.");
				System.out.println("消费成功。Provisioning");
			} else {
				logError("Error while consuming: " + result);
			}
		}
	};

	IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {//购买完成后将订单信息保存为文件并上传服务器验证,验证成功则删除文件
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);
			System.out.println("Purchase finished: " + result + ", purchase: "
					+ purchase);
			if (helper == null)
				return;
			// A failed result or a payload mismatch returns before the order file is written, so
			// such a purchase is neither sent to the server nor consumed.
			if (result.isFailure()) {
				logError("Error purchasing: " + result);
				return;
			}
			if (!verifyPurchase(purchase)) {
				logError("Error purchasing. Authenticity verification failed.");
				return;
			}
			Log.d("MyLog1", "购买完成.");
			System.out.println("购买完成.");
			// Resetting here gives each new purchase its own three server attempts.
			retryCount = 0;//服务器验证请求设为0
			//生成随机UUID
			String nameInfo = UUID.randomUUID().toString();
			
			//生成文件
			try{
				// A write failure is only printed; the request below still goes out with the same
				// path.
				DeviceUtil.writeFile(googleOrderDir+Contants.userId, nameInfo+".json",purchase.getOriginalJson());
			}catch(Exception e){
				e.printStackTrace();
			}
			// Verification runs on its own thread, so consumption below starts without waiting for
			// the server's answer.
			sendOrderForVerification(purchase.getOriginalJson(),googleOrderDir+Contants.userId+File.separator+nameInfo+".json");
			if (purchase.getSku().equals(itemSku)) {
				Log.d(TAG, "购买的是" + purchase.getSku());
				try {
					helper.consumeAsync(purchase, consumeListener);
				} catch (IabHelper.AsyncInProgressException e) {
					logError("Error consuming gas. Another async operation in progress.");
				}
			}
		}
	};

	/** Checks that the developer payload matches the one sent with the purchase request. */
	boolean verifyPurchase(Purchase purchase) {
		if (purchase == null) {
			return false;
		}
		String payload = purchase.getDeveloperPayload();
		return payload != null && payload.equals(Contants.userId);
	}

	/**
	 * Errors are only logged and never shown to the user.
	 */
	void logError(String msg) {
		Log.d(TAG, "**** TrivialDrive Error: " + msg);

	}

	// alert dialog for debugging.
	void showAlert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this.activity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		AlertDialog alertDialog = bld.create();
		alertDialog.show();
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this helper, so
	 * toasts posted from the worker thread run there. Codes: 2 success, 3 and 500 verification
	 * failed, 4 unknown product or user, 5 order already handled, 6 server rejected the
	 * parameters.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(activity, activity.getResources().getString(R.string.infosuccess),Toast.LENGTH_LONG).show();
				
				break;
			case 3:
				Toast.makeText(activity, "订单校验不成功",Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(activity, "不存在此产品或用户",Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(activity, "该订单已处理过",Toast.LENGTH_LONG).show();
				break;
			case 6:
				Toast.makeText(activity, "服务端接收的参数有异常",Toast.LENGTH_LONG).show();
				break;
			case 500:
				Toast.makeText(activity, "订单校验不成功",Toast.LENGTH_LONG).show();
				try{
					 Bundle reBundle = msg.getData();
					 String reorderId = reBundle.getString("orderId");
					 String googleOrderPath = reBundle.getString("googleOrderPath");
					 // Trace: the first unrecognised status sets retryCount to 1 and resends, the
					 // second sets it to 2 and resends, and the third sets it to 3 and stops, so
					 // each purchase gets at most three requests.
					 if(!"".equals(reorderId)&&retryCount<3){//重新发送
						 sendOrderForVerification(reorderId,googleOrderPath);
					 }
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 请求服务器验证订单
	 * 
	 * @param orderId 订单的购买信息(JSON)
	 * @param googleOrderPath 本地保存的订单文件路径
	 * */
	private void sendOrderForVerification(final String orderId, final String googleOrderPath) {
		// Null or empty purchase JSON skips the request, deletes the order file and shows the
		// failure toast.
		if(null != orderId && !"".equals(orderId)){
			final String url = Contants.baseUrl + "google/payCallBack?";
			// The purchase JSON is appended as the jsonPurchaseInfo value exactly as Play returned
			// it.
			final String paramsString = "device=1"+ "&userId=" + Contants.userId + "&otherId=" + Contants.userId +"&jsonPurchaseInfo="+orderId;
			Log.d("MyLog1", "往本地服务器发送订单" + url + paramsString);
			// The network call runs on a new thread because Android forbids network access on the
			// main thread; results come back through handler.
			new Thread() {
				public void run() {
					String result = HttpUtil.postText(url, paramsString);
					try {
						// A null or non-JSON response, or a missing status, throws and lands in
						// the catch below; the file is kept, no toast is shown and no retry is
						// scheduled.
						JSONObject jsonObject = new JSONObject(result);
						int resultcode = jsonObject.getInt("status");
						// Status 1 deletes the file as verified, 2 keeps it, and 3 to 6 delete it
						// with their own toasts. Any other value keeps the file and schedules a
						// resend.
						switch (resultcode) {
						case 1:
							DeviceUtil.deleteFile(googleOrderPath);
							handler.sendEmptyMessage(2);
							Log.d("MyLog1", "1订单验证成功,删除文件：" + orderId);
							break;
						case 2://验证失败,保留文件
							Log.d("MyLog1", "2失败：" + orderId);
							handler.sendEmptyMessage(3);
							break;
						case 3:
							Log.d("MyLog1", "3失败,删除文件：" + orderId);
							DeviceUtil.deleteFile(googleOrderPath);
							handler.sendEmptyMessage(4);
							break;
						case 4:
							DeviceUtil.deleteFile(googleOrderPath);
							Log.d("MyLog1", "4失败,删除文件：" + orderId);
							handler.sendEmptyMessage(5);
							break;
						case 5:
							DeviceUtil.deleteFile(googleOrderPath);
							Log.d("MyLog1", "5失败,删除文件：" + orderId);
							handler.sendEmptyMessage(6);
							break;
						case 6:
							System.out.println("666666666"+googleOrderPath);
							DeviceUtil.deleteFile(googleOrderPath);
							Log.d("MyLog1", "5失败,删除文件：" + orderId);
							handler.sendEmptyMessage(3);
							break;
						default:
							Log.d("MyLog1", "500失败" + orderId);
							retryCount++;
							//如果失败的话,会将文件保留,待下次处理
							Message msg = new Message();
							msg.what = 500;
							// The JSON and path travel in the Bundle so the handler can resend the
							// same order.
							Bundle bundle = new Bundle();
							bundle.putString("orderId", orderId);
							bundle.putString("googleOrderPath", googleOrderPath);
							msg.setData(bundle);
							handler.sendMessage(msg);
							break;
						}
					} catch (Exception e) {
						Log.d("MyLog1", "533333失败" + orderId);
						e.printStackTrace();
					};
				}
			}.start();

		} else {
			DeviceUtil.deleteFile(googleOrderPath);
			handler.sendEmptyMessage(3);
		}
	
	}


}
