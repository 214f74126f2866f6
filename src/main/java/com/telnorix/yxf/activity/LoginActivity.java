/*
 * Posts the account, password, device "1" and app version to the login address. On status 1 it
 * loads the answer into Contants, saves the credentials in preferences, closes itself and calls
 * the welcome screen's next step. The welcome screen must already be stored in
 * Contants.welcomeActivity as a WelActivity, because the answer's sticker sets are added to its
 * list. Any other status, or a missing field in the answer, shows the login error; a failed
 * request shows the download error.
 */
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
 * screen that opened it (Contants.welcomeActivity), which checks for updates and opens the main screen.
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
				// The account is trimmed but the password is sent exactly as typed, so spaces in
				// it count.
				login(accountInput.getText().toString().trim(), pwdInput.getText().toString());
			}
		});
	}

	void login(final String account, final String pwd) {
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("pwd", pwd);
		params.put("device", "1");
		params.put("version", Contants.appVersion);
		showDialogRes(R.string.loading);
		new HttpClient().post(Contants.baseUrl + "login", params, new JsonCallback() {
			@Override
			public void onSuccess(JSONObject obj) {
				// The loading dialog opened above is dismissed first on both success and failure.
				dismissDialog();
				try {
					// Any status but 1 is a refused login, and nothing in Contants has been
					// changed yet.
					if (obj.getInt("status") != 1) {
						showToastRes(R.string.login_error);
						return;
					}
					WelActivity welcome = (WelActivity) Contants.welcomeActivity;
					// If a required field is missing, readSession throws part way through, so the
					// fields read before it stay set in Contants while the error toast shows.
					welcome.stickers.addAll(readSession(obj));
					Map<String, String> prefs = new HashMap<String, String>();
					prefs.put("userId", Contants.userId);
					prefs.put("userName", Contants.userName);
					prefs.put("userAccount", account);
					prefs.put("password", pwd);
					// All four values go in one editor commit.
					Contants.putAllStringPrefs(prefs);
					// This screen finishes first and only then is the welcome screen's next step
					// called.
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
		// Top-level fields: version info, the session token and the upgrade flags; every getX here
		// throws if its key is absent.
		Contants.latestVersion = obj.getString("version");
		Contants.updateUrl = obj.getString("url");
		Contants.loginToken = obj.getString("token");
		Contants.upgradeState = obj.getInt("upgrade");
		Contants.iconForce = obj.getInt("icon_force");
		JSONObject user = obj.getJSONObject("user");
		Contants.userId = user.getString("id");
		Contants.transBalance = user.getInt("amount");
		Contants.headUrl = ImageUtil.addPageSuffix(user.getString("icon"), 80);
		Contants.userName = user.getString("name");
		Contants.gender = user.getInt("gender");
		Contants.vipLevel = user.getInt("membership");
		// Role is the only optional user field here and defaults to 1 when absent.
		Contants.accountType = user.optInt("role", 1);
		// Gold comes as a string and is parsed, so "12.5" becomes 12.5f.
		Contants.gold = Float.parseFloat(user.getString("gold"));
		JSONObject server = obj.getJSONObject("server");
		Contants.chatUrl = server.getString("server_chat");
		Contants.uploadUrl = server.getString("server_upload");
		Contants.stickerUrl = server.getString("server_sticker");
		// Unlike the three addresses above, this one is optional: when absent, the default built
		// from the server setting stays.
		Contants.feedbackUploadUrl = server.optString("server_feedback", Contants.feedbackUploadUrl);
		List<FaceItem> stickers = new ArrayList<FaceItem>();
		JSONArray array = obj.getJSONArray("sticker");
		for (int i = 0; i < array.length(); i++) {
			FaceItem item = new FaceItem();
			item.setName(array.getJSONObject(i).getString("name"));
			item.setCount(array.getJSONObject(i).getInt("capacity"));
			stickers.add(item);
			// Appended, not replaced, so a second successful login in the same process adds each
			// set to faceList a second time.
			Contants.faceList.add(item);
		}
		return stickers;
	}
}
