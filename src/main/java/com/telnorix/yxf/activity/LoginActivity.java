package com.telnorix.yxf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.bean.FaceItem;
import com.telnorix.yxf.http.HttpClient;
import com.telnorix.yxf.http.JsonCallback;
import com.telnorix.yxf.http.RequestParams;
import com.telnorix.yxf.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with an account (email or phone) and its password, then hands on to the welcome
 * screen that opened it (Contants.mainActivity), which checks for updates and opens the main screen.
 */
public class LoginActivity extends BaseActivity {

	private EditText accountInput;
	private EditText pwdInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Contants.loginActivity = this;
		showTitleBar(getText(R.string.login));
		accountInput = (EditText) findViewById(R.id.et_login_account);
		pwdInput = (EditText) findViewById(R.id.et_login_pwd);
		findViewById(R.id.tv_login_forgot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(LoginActivity.this, ForgotPwdActivity.class);
			}
		});
		findViewById(R.id.btn_login_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(accountInput.getText().toString().trim(), pwdInput.getText().toString());
			}
		});
	}

	void login(final String account, final String pwd) {
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("pwd", pwd);
		params.put("device", "1");
		params.put("version", Contants.pendingText);
		showDialogRes(R.string.loading);
		new HttpClient().post(Contants.baseUrl + "login", params, new JsonCallback() {
			@Override
			public void onSuccess(JSONObject obj) {
				dismissDialog();
				try {
					if (obj.getInt("status") != 1) {
						showToastRes(R.string.login_error);
						return;
					}
					WelActivity welcome = (WelActivity) Contants.mainActivity;
					welcome.stickers.addAll(readSession(obj));
					Map<String, String> prefs = new HashMap<String, String>();
					prefs.put("userId", Contants.selfAlbumTag);
					prefs.put("userName", Contants.shareText);
					prefs.put("userAccount", account);
					prefs.put("password", pwd);
					Contants.putAllStringPrefs(prefs);
					finish();
					welcome.navigateAfterLogin();
				} catch (JSONException e) {
					showToastRes(R.string.login_error);
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				dismissDialog();
				showToastRes(R.string.downloaderror);
			}
		});
	}

	/** Fills the session from the login answer and returns its sticker sets. */
	private static List<FaceItem> readSession(JSONObject obj) throws JSONException {
		Contants.pendingPath = obj.getString("version");
		Contants.pendingTitle = obj.getString("url");
		Contants.cookieKeyPrefix = obj.getString("token");
		Contants.downloadState = obj.getInt("upgrade");
		Contants.cacheVersion = obj.getInt("icon_force");
		JSONObject user = obj.getJSONObject("user");
		Contants.selfAlbumTag = user.getString("id");
		Contants.albumType = user.getInt("amount");
		Contants.shareTitle = ImageUtil.addPageSuffix(user.getString("icon"), 80);
		Contants.shareText = user.getString("name");
		Contants.shareType = user.getInt("gender");
		Contants.selectedIndex = user.getInt("membership");
		Contants.pageIndex = user.optInt("role", 1);
		Contants.density = Float.parseFloat(user.getString("gold"));
		JSONObject server = obj.getJSONObject("server");
		Contants.channelId = server.getString("server_chat");
		Contants.pendingPayload = server.getString("server_upload");
		Contants.sessionId = server.getString("server_sticker");
		Contants.pendingFile = server.optString("server_feedback", Contants.pendingFile);
		List<FaceItem> stickers = new ArrayList<FaceItem>();
		JSONArray array = obj.getJSONArray("sticker");
		for (int i = 0; i < array.length(); i++) {
			FaceItem item = new FaceItem();
			item.setName(array.getJSONObject(i).getString("name"));
			item.setCapacity(array.getJSONObject(i).getInt("capacity"));
			stickers.add(item);
			Contants.faceList.add(item);
		}
		return stickers;
	}
}
