/*
 * Repeats on a Handler every 30 seconds while Contants.isNetworkReady is false, sending message
 * 743 to that Handler on each pass; the constructor resets the flag, so a new task starts
 * repeating.
 */
package com.telnorix.yxf.util;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telnorix.yxf.Contants;
import com.telnorix.yxf.activity.MainActivity;

public class PingTask implements Runnable {
	private Handler handler;
	public Activity activity;
	public Class<MainActivity> mainActivityClass;
	public RequestQueue apiClient;
	public PingTask(Handler handler, Activity activity,
			Class<MainActivity> mainActivityClass) {
		super();
		this.handler = handler;
		this.activity = activity;
		this.mainActivityClass = mainActivityClass;
		Contants.isNetworkReady=false;
	}

	public void run() {
		if(!Contants.isNetworkReady){
			handler.postDelayed(this, 30000);
			handler.sendEmptyMessage(743);
		}
		// The request queue is built once per instance on the first pass, from the application
		// context.
		if (apiClient == null) {
        	apiClient = Volley.newRequestQueue(Contants.appContext);
		}
	}

}
