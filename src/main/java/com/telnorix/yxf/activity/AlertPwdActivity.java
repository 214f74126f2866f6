/*
 * Lets a signed-in user set a new password: the confirm button checks that the two trimmed fields
 * are non-empty and equal, then changePassword posts the URL-encoded password on a background
 * thread while a loading dialog shows. The worker parses the JSON status and hands a code to
 * passwordHandler, which dismisses the dialog and either reports success and opens MainActivity or
 * shows an error. Without a user id, onCreate binds no views and onStart sends the user to
 * SplashActivity.
 */
package com.telnorix.yxf.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.util.HttpUtil;
import com.telnorix.yxf.util.Defaults;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlertPwdActivity extends BaseActivity{

	
	public String errorText;
	public EditText etNewPassword;
	public EditText etConfirmPassword;
	public Activity activity = this;
	public SharedPreferences prefs;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog);
		// Views and listeners are wired only for a signed-in user; otherwise the screen stays
		// inert until onStart redirects and finishes it.
		if(Contants.userId != null){
			errorText = getResources().getString(R.string.error_alter_pwd);
			
			String title = getResources().getString(R.string.alter_password);
			etNewPassword = (EditText) findViewById(R.id.et_alter_password_new);
			etConfirmPassword = (EditText) findViewById(R.id.et_alter_password_confirm);
			
			((TextView)findViewById(R.id.tv_back_title)).setText(title);
			
			findViewById(R.id.btn_alter_sure).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					String pwd = etNewPassword.getText().toString().trim();
					String confirmPwd = etConfirmPassword.getText().toString().trim();
					// Whitespace-only input counts as empty because of the trim, so "  " in either
					// field shows the alertpassword1 message before any comparison.
					if(!TextUtils.isEmpty(pwd)&&!TextUtils.isEmpty(confirmPwd))
					{
						if(!pwd.equals(confirmPwd))
						{
							Toast.makeText(activity, Contants.appContext.getResources().getString(R.string.alertpassword2), Toast.LENGTH_SHORT).show();
						}
						else
						{
							changePassword(pwd);
						}
					}
					else
					{
						Toast.makeText(activity, Contants.appContext.getResources().getString(R.string.alertpassword1), Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			findViewById(R.id.bt_back_mean).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (Contants.userId == null) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		}
	}
	
	
	private void changePassword(final String newPassword)
	{
		showDialogRes(R.string.loading);
		
		// The request runs off the main thread, so its outcome reaches the UI only through
		// passwordHandler messages.
		new Thread()
		{
			String url = Contants.actionUrl + "update/pass?";
			// The device value is fixed at "1", and the password is encoded so it survives inside
			// the form string.
			String params = "device="+"1"+"&"+"pwd="+encodeParam(newPassword);
			
			@Override
			public void run() {
				String result  = HttpUtil.postText(url, params);
				
				try {
					JSONObject json = new JSONObject(result);
					int status = json.getInt("status");
					Message msg = new Message();
					// Only status 1 counts as success: the new password is saved to preferences
					// and code 200 is sent. Every other status, including 2, 3 and 500, is
					// forwarded unchanged and ends in the error toast.
					switch(status)
					{
					case 1:
						Contants.putStringPref("passward", newPassword);
						msg.what = 200;
						passwordHandler.sendMessage(msg);
						break;
					case 2:
						msg.what = status;
						passwordHandler.sendMessage(msg);
						break;
					case 3:
						msg.what = status;
						passwordHandler.sendMessage(msg);
						break;
					case 500:
					default:
						msg.what = status;
						passwordHandler.sendMessage(msg);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissDialog();
					Message errorMsg = new Message();
					errorMsg.what = 3;// 弹窗
					passwordHandler.sendMessage(errorMsg);
				}
			}
			
		}.start();
	}
	
	/**
	 * Form-encodes a value so characters such as & or = cannot split the parameter string; "a&b"
	 * becomes "a%26b". UTF-8 support is required on Java platforms, so the checked exception is
	 * rethrown unchecked.
	 */
	private static String encodeParam(String value)
	{
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so it handles messages there and
	 * may touch views and start activities.
	 */
	public Handler passwordHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissDialog();
			switch (msg.what) {
			case 200:
				Toast.makeText(activity, Contants.appContext.getResources().getString(R.string.alertpassword), Toast.LENGTH_SHORT).show();

				
				// On success, shared defaults are reset and the refresh and dialog flags are set
				// before MainActivity starts; this activity itself is not finished.
				Defaults.instance.reset();
				Contants.needRefresh = true;
				Contants.isShowingDialog = true;
				Intent intent = new Intent(AlertPwdActivity.this, MainActivity.class);
				startActivity(intent);

				break;
			default:
				Toast.makeText(activity, Contants.appContext.getResources().getString(R.string.alertpassworderror), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}
}
