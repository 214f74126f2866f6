/*
 * Repeats on a Handler to build a heartbeat message for the sender field and to re-post purchase
 * records saved as files under the current user's order folder. run() queues itself again every 10
 * seconds while Contants.isNetworkReady is false, and the constructor resets that flag, so a new
 * task restarts the cycle. Each saved file is read and passed to sendGoogleOrder, which sends it
 * through HttpUtil.postText on its own thread and deletes the file only for the server statuses it
 * treats as settled.
 */
package com.telnorix.yxf.util;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telnorix.yxf.Contants;
import com.telnorix.yxf.activity.MainActivity;
import com.telnorix.yxf.bean.Notice;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HeartbeatTask implements Runnable {
	private Handler handler;
	public Activity activity;
	public Class<MainActivity> mainActivityClass;
	public RequestQueue apiClient;
	public Map<String, String> paramMap = new HashMap<String, String>();
	c.a.a.f sender = UserSession.defaultSender;
	/**
	 * Static, so all instances share it; run() empties it at the start of each pass.
	 */
	public static List<Notice> queuedOrders = new ArrayList<Notice>();
	/**
	 * Order files sit in a subfolder named by Contants.userId under this path.
	 */
	public String orderDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "yangmeizi/googleorder" + File.separator;


	public HeartbeatTask(Handler handler, Activity activity,
						 Class<MainActivity> mainActivityClass) {
		super();
		this.handler = handler;
		this.activity = activity;
		this.mainActivityClass = mainActivityClass;
		Contants.isNetworkReady = false;
	}

	public void run() {
		queuedOrders.clear();
		// With the network flag set, any queued pass is cancelled and the task stops repeating;
		// otherwise the next pass is queued 10 seconds out before this one does its work.
		if (Contants.isNetworkReady) {
			handler.removeCallbacks(this);
		} else {
			handler.postDelayed(this, 10000);
		}
		if (apiClient == null) {
			apiClient = Volley.newRequestQueue(Contants.appContext);
		}
		// Seeds lastNote with the current epoch milliseconds as text when it is null or empty.
		if(Contants.lastNote == null || "".equals(Contants.lastNote)){
			Contants.lastNote = Calendar.getInstance().getTimeInMillis() + "";
		}
		if(Contants.sendHeartbeat)
		{
			JsonObject out = new JsonObject();			

			out.addProperty("opt", 100);
			sender.a(out.toString());
			Log.d("MyLog1", "正常10秒心跳");		
			System.out.println("发送心跳：1："+out.toString());
		}
		if(Contants.resendOrders)
		{
			List<String> googleOrders = DeviceUtil.listFiles(orderDir + Contants.userId);
			// All files are read again on every pass, so one kept after an unsettled reply is sent
			// again on the next pass.
			if(googleOrders.size()>0 && googleOrders != null)
			{
				for(String s: googleOrders)
				{
					String jsonPurchaseInfo = DeviceUtil.readFile(s);
					sendGoogleOrder(jsonPurchaseInfo,s);
				}
			}
		}



	}

	private void sendGoogleOrder(final String jsonPurchaseInfo,final String filePath) {
		if(jsonPurchaseInfo!=null && !"".equals(jsonPurchaseInfo))
		{
			// userId goes out both as userId and as otherId, and the record is URL-encoded; a null
			// or empty record is deleted without any request.
			final String payUrl = Contants.baseUrl + "google/payCallBack?";
			final	String payParams =  "device=1&"
					+ "userId=" + Contants.userId +
					"&otherId=" + Contants.userId + "&jsonPurchaseInfo=" + encodeParam(jsonPurchaseInfo);
			Log.d("MyLog1", "往本地服务器发送订单" + payUrl + payParams);
			new Thread() {
				public void run() {
					String content = HttpUtil.postText(payUrl, payParams);
					try {
						JSONObject json = new JSONObject(content);
						int flag = json.getInt("status");
						// Statuses 1 and 3 to 6 delete the file; status 2, any other value, or a
						// reply that fails to parse as JSON keeps it.
						switch (flag) {
						//订单验证成功  1 
							case 1:
								System.out.println("11验证订单成功，删除本地订单文件");
								DeviceUtil.deleteFile(filePath);
							break;
							case 2:
								break;
							//订单验证用户或产品不存在 3 
							case 3:
								System.out.println("33订单验证失败，不存在此产品或用户，删除本地订单文件");
								DeviceUtil.deleteFile(filePath);
								break;
							//订单验证失败  4
							case 4:
								System.out.println("44订单验证不成功，该订单已处理过，删除本地订单文件");
								DeviceUtil.deleteFile(filePath);
								break;
							//订单服务器报错 ，参数出现异常 订单验证失败  5
							case 5:
								System.out.println("55订单验证不成功，服务端接收的参数有异常，删除本地订单文件");
								DeviceUtil.deleteFile(filePath);
								break;
							//订单验证失败   6
							case 6:
								System.out.println("66订单验证不成功，服务端接收的参数有异常，删除本地订单文件");
								DeviceUtil.deleteFile(filePath);
								break;
							default:
								System.out.println(flag + "订单校验不成功,不删除订单文件，在心跳中会继续请求");
								break;

						}


					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
			
		}else
		{
			System.out.println("订单中没有订单账号，删除本地订单文件");
			DeviceUtil.deleteFile(filePath);
		}	
			
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
