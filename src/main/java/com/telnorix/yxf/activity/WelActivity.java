/*
 * Shows a five-page swipeable welcome carousel with dot indicators, buttons for password login and
 * registration, and third-party sign-in through QQ and WeChat (via UMShareAPI), Facebook (via its
 * LoginManager) and VK (via VKSdk). Each third-party flow collects an id, a display name and a
 * gender, then calls loginToServer or loginToServerWithUnion, which post to the login/auth
 * endpoint. A status of 2 opens RegistAuthActivity. A status of 1 copies the response into static
 * Contants fields and stores prefs, then navigateAfterLogin chooses a deep-link target, an update
 * dialog or onDataLoaded, which leads to onSignedIn and MainActivity. SDK results only reach their
 * callbacks because onActivityResult forwards every result to all three SDKs.
 */
package com.telnorix.yxf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.bean.FaceItem;
import com.telnorix.yxf.data.SessionStore;
import com.telnorix.yxf.http.HttpClient;
import com.telnorix.yxf.http.JsonCallback;
import com.telnorix.yxf.http.RequestParams;
import com.telnorix.yxf.util.FileCacheUtil;
import com.telnorix.yxf.util.ImageUtil;
import com.telnorix.yxf.util.UpdateUtils;
import com.telnorix.yxf.util.UserSession;
import com.telnorix.yxf.widget.CustomDialog.DialogBuilder;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页，可以让用户选择登录或者注册操作。
 */
public class WelActivity extends BaseActivity{

	/**
	 * Both alias this, so anonymous listeners and callbacks can pass the activity without writing
	 * WelActivity.this.
	 */
	public Activity activity = this;
		Context context = this;
		public int pageIndex = 0;
	
	public Button loginButton;
	public Button registButton;
	
	/**
	 * Dots under the carousel, one per page. Only indicator1 is looked up before the page listener
	 * is created; the other four are looked up later in onCreate, before any user swipe can reach
	 * onPageSelected.
	 */
	public ImageView indicator1;
	public ImageView indicator2;
	public ImageView indicator3;
	public ImageView indicator4;
	public ImageView indicator5;
	
	/**
	 * Filled from the "sticker" array of a status-1 login response and handed to
	 * FileCacheUtil.syncImageCache in onDataLoaded.
	 */
	List<FaceItem> stickers;

	/**
	 * The length of this array (five) sets the pager's page count and the build loop; the title
	 * array and the five indicators assume the same count.
	 */
	public int[] welcomeImages ={R.drawable.welcome1,R.drawable.welcome2,R.drawable.welcome3,R.drawable.welcome4,R.drawable.welcome5};
	public List<TextView> titleViews = new ArrayList<TextView>();
	public List<ImageView> imageViews = new ArrayList<ImageView>();
	public List<RelativeLayout> pageLayouts = new ArrayList<RelativeLayout>();
	/**
	 * A single LayoutParams instance is shared by every title TextView, and fp by every background
	 * ImageView. The horizontal-centre rule is added to lp in onCreate, before any view uses it.
	 */
	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	
	private CallbackManager callbackManager;
	private UMShareAPI shareApi;
	/**
	 * Carry values from the first OAuth callback into the nested getPlatformInfo callback. They
	 * are never reset, so a key missing from a later response leaves the value from an earlier
	 * attempt in place (null on the first attempt).
	 */
	private String nickname,openId,gender,unionId;
	/**
	 * Permissions requested when the VK button calls VKSdk.login.
	 */
	private static final String[] VK_SCOPES = new String[]{
            "friends",
            "wall",
            "photos",
            "nohttps"
    };

	/**
	 * Builds the carousel, sets the initial indicator state, wires every button and registers the
	 * Facebook login callback. Login results arrive later through onActivityResult.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wel);
		// onSignedIn finishes the activity stored in this static field, so the welcome screen
		// closes even when sign-in completes from another path.
		Contants.welcomeActivity = this;

		try {
			// If the package lookup fails, appVersion keeps its previous value; the login methods
			// replace null or empty with "1.0".
			Contants.appVersion = Contants.appContext.getPackageManager().getPackageInfo("com.telnorix.yxf", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		stickers = new ArrayList<FaceItem>();

		// Index 0 is empty, so the first page has no title; pages 1 to 4 use wel_title1 to
		// wel_title4. The array needs at least welcomeImages.length entries, or text[i] throws.
		final String[] text = {
			"",
			getResources().getString(R.string.wel_title1),
			getResources().getString(R.string.wel_title2),
			getResources().getString(R.string.wel_title3),
			getResources().getString(R.string.wel_title4)
		};
		
		WindowManager manager = this.getWindowManager();
		manager.getDefaultDisplay().getWidth();
		// Used for the title's top padding, screenH / 13; for example, a height of 1920 px gives
		// 147 px.
		int screenH = manager.getDefaultDisplay().getHeight();
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loginButton = (Button) findViewById(R.id.btn_login);
		registButton = (Button) findViewById(R.id.btn_regist);
		indicator1 = (ImageView) findViewById(R.id.iv_001);
		
		final ViewPager viewPager = (ViewPager) findViewById(R.id.vp_image);
		// Each pass builds one page, with a full-size background image and a centred title layered
		// in a RelativeLayout. The three lists stay index-aligned with the page position.
		for (int i = 0; i < welcomeImages.length; i++) {
			ImageView iv = new ImageView(activity);
			iv.setLayoutParams(fp);
			iv.setBackgroundResource(welcomeImages[i]);
			imageViews.add(iv);
			
			TextView tv = new TextView(activity);
			tv.setText(text[i]);
			tv.setTextSize(23);
			tv.setTextColor(activity.getResources().getColor(R.color.white));
			tv.setLayoutParams(lp);
			tv.setPadding(0, screenH / 13, 0, 0);
			titleViews.add(tv);
			
			RelativeLayout layout = new RelativeLayout(activity);
			layout.addView(iv);
			layout.addView(tv);
			pageLayouts.add(layout);
		}
		
		// The adapter reuses the prebuilt page layouts instead of inflating per position. Because
		// instantiateItem returns the layout itself as the key, the identity check in
		// isViewFromObject matches it.
		PagerAdapter vpAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			@Override
			public int getCount() {
				return welcomeImages.length;
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Detaches the same layout that instantiateItem added, so that layout can be added
				// again when the page comes back into range.
				container.removeView(pageLayouts.get(position));
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageLayouts.get(position));
				return pageLayouts.get(position);
			}
		};

		// 绑定ViewPager和PagerAdapter的关系
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 绑定ViewPager的页面改变事件
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Lights the dot for the selected position and dims the other four. Positions outside
			// 0 to 4 change nothing.
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					indicator1.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_online));
					indicator2.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator3.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator4.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator5.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					break;
				case 1:
					indicator1.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator2.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_online));
					indicator3.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator4.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator5.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					break;
				case 2:
					indicator1.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator2.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator3.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_online));
					indicator4.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator5.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					break;
				case 3:
					indicator1.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator2.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator3.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator4.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_online));
					indicator5.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					break;
				case 4:
					indicator1.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator2.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator3.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator4.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_invisible));
					indicator5.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_online));
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		indicator2 = (ImageView) findViewById(R.id.iv_002);
		indicator3 = (ImageView) findViewById(R.id.iv_003);
		indicator4 = (ImageView) findViewById(R.id.iv_004);
		indicator5 = (ImageView) findViewById(R.id.iv_005);
		// Shows page 0 as lit, matching the pager's starting page and case 0 of the listener.
		indicator1.setImageDrawable(getResources().getDrawable(R.drawable.presence_online));
		indicator2.setImageDrawable(getResources().getDrawable(R.drawable.presence_invisible));
		indicator3.setImageDrawable(getResources().getDrawable(R.drawable.presence_invisible));
		indicator4.setImageDrawable(getResources().getDrawable(R.drawable.presence_invisible));
		indicator5.setImageDrawable(getResources().getDrawable(R.drawable.presence_invisible));

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// openActivityWithIntExtra comes from BaseActivity; both buttons pass 0 as the int
				// argument.
				openActivityWithIntExtra(activity, LoginActivity.class, 0);
			}
		});
		
		registButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivityWithIntExtra(activity, RegistActivity.class, 0);
			}
		});
		
		// Used by the QQ and WeChat flows; it only receives OAuth results because onActivityResult
		// forwards them.
		shareApi = UMShareAPI.get(this);

		// The SDK is initialised before the CallbackManager and LoginManager are used below.
		FacebookSdk.sdkInitialize(this.getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

		// The callback fires only when onActivityResult passes results to callbackManager. A
		// cancel does nothing, and an error shows its message in a long toast.
		LoginManager.getInstance().registerCallback(
				callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						handleLoginResult(loginResult);
					}
					public void handleLoginResult(LoginResult loginResult) {
						com.umeng.socialize.utils.Log.i("Success", "Login");
						// Asynchronous Graph "me" request for the logged-in user, limited to id,
						// name and gender by the "fields" parameter set below; onCompleted runs
						// once the reply arrives.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(
											JSONObject json,
											GraphResponse response) {
										try {
											String id = json.getString("id");
											String name = json.getString("name");
											String sex = json.getString("gender");
											String genderValue;

											// Only "male" maps to genderMale; any other value maps
											// to genderFemale. A missing id, name or gender key
											// throws a JSONException, which is printed, and no
											// server login happens.
											if(sex.equals("male")){
												genderValue = Contants.genderMale + "";
											}else{
												genderValue = Contants.genderFemale + "";
											}
											// "fb" is sent as the auth parameter, which identifies
											// the provider to the server and is stored in prefs on
											// success.
											loginToServer(id, "fb", name, genderValue);

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
						Bundle parameters = new Bundle();
						parameters.putString("fields", "id,name,gender");
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException e) {
						Toast.makeText(WelActivity.this, e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				});
		
		// These Contants flags only hide the QQ and WeChat rows; the click listeners are attached
		// either way.
		if (!Contants.showQQLogin) {
			findViewById(R.id.ll_Login_QQ).setVisibility(View.GONE);
		}
		findViewById(R.id.btnLogin_QQ).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginWithQQ(SHARE_MEDIA.QQ);
			}
		});

		if (!Contants.showWeChatLogin) {
			findViewById(R.id.ll_Login_WeChat).setVisibility(View.GONE);
		}

		findViewById(R.id.btnLogin_WeChat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginWithWeChat(SHARE_MEDIA.WEIXIN);
			}
		});
		findViewById(R.id.btnLogin_VK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens VK authorisation; the token comes back through VKSdk.onActivityResult in
				// onActivityResult.
				VKSdk.login(activity, VK_SCOPES);
			}
		});

		findViewById(R.id.btnLogin_Facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests only public_profile. The result goes to the FacebookCallback registered
				// above, via callbackManager in onActivityResult.
				LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
			}
		});
	}
	/**
	 * Runs a two-step QQ flow: doOauthVerify supplies the openid, then getPlatformInfo supplies
	 * screen_name and gender, then loginToServer is called with "qq". Errors and cancels at either
	 * step are ignored, and no progress dialog is shown before loginToServer runs.
	 */
	private void loginWithQQ(SHARE_MEDIA platform) {
		shareApi.doOauthVerify(this,
				platform, new UMAuthListener() {
					@Override
					public void onError(SHARE_MEDIA e, int i,
										Throwable throwable) {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int i,
										   Map<String, String> map) {
						// Scans the map for "openid"; when the key is absent, openId keeps
						// whatever it held before.
						Set<String> set = map.keySet();
						for(String key : set){
							String value = map.get(key);
							if(key.equals("openid")){
								openId = value;
							}
						}
						shareApi.getPlatformInfo(WelActivity.this, platform, new UMAuthListener() {
							@Override
							public void onError(SHARE_MEDIA c, int i,
												Throwable throwable) {
							}

							@Override
							public void onComplete(SHARE_MEDIA c, int i,
												   Map<String, String> map) {
								Set<String> set = map.keySet();
								for(String key : set){
									String value = map.get(key);
									if(key.equals("screen_name")){
										nickname = value;
									}
									if(key.equals("gender")){
										// The QQ gender value "男" maps to genderMale; any other
										// value maps to genderFemale. Without a gender key, gender
										// keeps its previous value.
										if(value.equals("男")){
											gender = Contants.genderMale + "";
										}else {
											gender = Contants.genderFemale + "";
										}
									}
								}
								loginToServer(openId, "qq", nickname, gender);
							}

							@Override
							public void onCancel(SHARE_MEDIA c, int i) {

							}
						});
					}

					@Override
					public void onCancel(SHARE_MEDIA e, int i) {

					}
				});
	}
	/**
	 * Follows the same two steps as the QQ flow, but the profile step also reads unionid, openid
	 * (replacing the value from step one), nickname, and sex, where "1" means male and anything
	 * else female.
	 */
	private void loginWithWeChat(SHARE_MEDIA platform) {
		shareApi.doOauthVerify(this,
				platform, new UMAuthListener() {
					@Override
					public void onError(SHARE_MEDIA e, int i,
										Throwable throwable) {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int i,
										   Map<String, String> map) {
						Set<String> set = map.keySet();
						for(String key : set){
							String value = map.get(key);
							if(key.equals("openid")){
								openId = value;
							}
						}
						shareApi.getPlatformInfo(WelActivity.this, platform, new UMAuthListener() {
							@Override
							public void onError(SHARE_MEDIA c, int i,
												Throwable throwable) {
							}

							@Override
							public void onComplete(SHARE_MEDIA c, int i,
												   Map<String, String> map) {
								Set<String> set = map.keySet();
								for(String key : set){
									String value = map.get(key);
									if(key.equals("unionid")){
										unionId = value;
									}
									if(key.equals("openid")){
										openId = value;
									}
									if(key.equals("nickname")){
										nickname = value;
									}
									if(key.equals("sex")){
										if(value.equals("1")){
											gender = Contants.genderMale + "";
										}else {
											gender = Contants.genderFemale + "";
										}
									}
								}
								// Sends unionId as oid and openId as oid2, with "wx" as the auth
								// tag.
								loginToServerWithUnion(unionId,openId, "wx", nickname, gender);
							}

							@Override
							public void onCancel(SHARE_MEDIA c, int i) {

							}
						});
					}

					@Override
					public void onCancel(SHARE_MEDIA e, int i) {

					}
				});
	}
	private void loginWithFacebook(SHARE_MEDIA platform) {
		shareApi.doOauthVerify(this,
				platform, new UMAuthListener() {
					@Override
					public void onError(SHARE_MEDIA e, int i,
										Throwable throwable) {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int i,
										   Map<String, String> map) {

						shareApi.getPlatformInfo(WelActivity.this, platform, new UMAuthListener() {
							@Override
							public void onError(SHARE_MEDIA c, int i,
												Throwable throwable) {
							}

							@Override
							public void onComplete(SHARE_MEDIA c, int i,
												   Map<String, String> map) {

							}

							@Override
							public void onCancel(SHARE_MEDIA c, int i) {

							}
						});
					}

					@Override
					public void onCancel(SHARE_MEDIA e, int i) {

					}
				});
	}
	/**
	 * Posts version, device "1", oid, deviceId and auth to baseUrl + "login/auth". The username
	 * and sex are not sent; they are forwarded only to RegistAuthActivity when the server answers
	 * with status 2.
	 */
	public void loginToServer(final String oid, final String auth, final String username, final String sex) {
		
		if (Contants.appVersion == null || "".equals(Contants.appVersion)) {
			Contants.appVersion = "1.0";
		}
		if (Contants.deviceId == null || Contants.deviceId == "") {
			Contants.deviceId = "";
		}
		
		final RequestParams params = new RequestParams();
		params.put("version", Contants.appVersion);
		params.put("device", "1");
		params.put("oid", oid);
		params.put("deviceId", Contants.deviceId);
		params.put("auth", auth);
		
		// Each outcome branch below dismisses this progress dialog, except status 1, where it
		// stays until onSignedIn dismisses it after navigation completes.
		this.showDialogRes(R.string.regist);
		
		String url = Contants.baseUrl + "login/auth";
		HttpClient client = new HttpClient();
		client.post(url, params, new JsonCallback() {

			@Override
			public void onSuccess(JSONObject obj) {
				super.onSuccess(obj);
				try {
					Message msg = new Message();
					int status = obj.getInt("status");
					switch (status) {
					// Status 2 opens RegistAuthActivity with the provider id as "uid", plus the
					// auth tag, name and gender, and leaves this activity running.
					case 2:
						Intent intent = new Intent(WelActivity.this, RegistAuthActivity.class);
						intent.putExtra("uid",oid);
						intent.putExtra("auth",auth);
						intent.putExtra("username",username);
						intent.putExtra("sex",sex);
						startActivity(intent);

						dismissDialog();
						break;

					// Status 1 reads every required key in order. A missing key throws a
					// JSONException into the catch below, which only dismisses the dialog, so
					// Contants may be left partly updated and no navigation happens.
					case 1:
						Contants.latestVersion = obj.getString("version");
						Contants.updateUrl = obj.getString("url");
						Contants.loginToken = obj.getString("token");
					
						// 更新状态：1:提示更新，3:强制更新
						Contants.upgradeState = obj.getInt("upgrade");
						Contants.iconForce = obj.getInt("icon_force");
						JSONObject user = obj.getJSONObject("user");
						Contants.userId = user.getString("id");
						Contants.transBalance = user.getInt("amount");
						Contants.headUrl = ImageUtil.addPageSuffix(user.getString("icon"), 80);
						Contants.userName = user.getString("name");
						Contants.gender = user.getInt("gender");
						Contants.vipLevel = user.getInt("membership");
						//国家，城市的返回
						if(user.has("country")){
							Contants.country = user.getString("country");
						}
						if(user.has("city")){
							Contants.city = user.getString("city");
						}

						// 获取server部分域名信息
						JSONObject server = obj.getJSONObject("server");
						Contants.chatUrl = server.getString("server_chat");
						Contants.uploadUrl = server.getString("server_upload");
						Contants.stickerUrl = server.getString("server_sticker");
						// Only the exact string "true" enables the gift button, and any other
						// value disables it; without the key, the previous setting stays.
						if(server.has("gift_btn")){
							if(server.getString("gift_btn").equals("true")){
								Contants.showGiftButton = true;
							}else{
								Contants.showGiftButton = false;
							}
						}

						// The default is the reverse of gift_btn: only the exact string "false"
						// hides the Google button.
						if(server.has("google_btn")){
							if(server.getString("google_btn").equals("false") ){
								Contants.showGoogleButton = false;
							}else{
								Contants.showGoogleButton = true;
							}
						}
						if(server.has("server_feedback")){
							Contants.feedbackUploadUrl = server.getString("server_feedback");
						}

						JSONObject price = obj.getJSONObject("price");
						// Prices arrive as strings and go through BigDecimal before floatValue;
						// for example, "0.10" becomes 0.1f. A non-numeric string throws
						// NumberFormatException, which the JSONException catch does not handle.
						Contants.priceGoogle = new BigDecimal(price.getString("price_google")).floatValue();
						Contants.priceHuman = new BigDecimal(price.getString("price_human")).floatValue();
						Contants.priceSpot = new BigDecimal(price.getString("price_spot")).floatValue();
						// Without a "role" field, accountType defaults to 1.
						if(user.has("role")){
							Contants.accountType = user.getInt("role");
						}else{
							Contants.accountType = 1;
						}

						// Each element needs "name" and "capacity". Items are appended to both
						// stickers and Contants.faceList, and neither list is cleared here.
						JSONArray array = obj.getJSONArray("sticker");
						if (array !=  null) {
							for (int i = 0; i < array.length(); i++) {
								FaceItem item = new FaceItem();
								JSONObject element = array.getJSONObject(i);
								item.setName(element.getString("name"));
								item.setCount(element.getInt("capacity"));
								stickers.add(item);
								Contants.faceList.add(item);

							}
						}
						Contants.gold = new BigDecimal(user.getString("gold")).floatValue();

						// Persists the user id, provider tag and provider id through
						// Contants.putAllStringPrefs.
						Map<String, String> prefs = new HashMap<String, String>();
						prefs.put("userId", Contants.userId);
						prefs.put("auth", auth);
						prefs.put("oid", oid);
						Contants.putAllStringPrefs(prefs);
						navigateAfterLogin();
						break;

					// Any other status is posted to the inherited handler as what=1000, with the
					// status as a string in obj; for example, status 0 becomes "0".
					default:
						dismissDialog();
						msg.what = 1000;
						msg.obj = status + "";
						handler.sendMessage(msg);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissDialog();
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				dismissDialog();
			}
		});
	}
	/**
	 * Mirrors loginToServer but also sends oid2, passes it to RegistAuthActivity as "uid2" and
	 * stores it in prefs. Any change to response parsing has to be made in both methods.
	 */
	public void loginToServerWithUnion(final String oid,final String oid2, final String auth, final String username, final String sex) {


		if (Contants.appVersion == null || "".equals(Contants.appVersion)) {
			Contants.appVersion = "1.0";
		}
		if (Contants.deviceId == null || Contants.deviceId == "") {
			Contants.deviceId = "";
		}

		final RequestParams params = new RequestParams();
		params.put("version", Contants.appVersion);
		params.put("device", "1");
		params.put("oid", oid);
		params.put("oid2", oid2);
		params.put("deviceId", Contants.deviceId);
		params.put("auth", auth);

		this.showDialogRes(R.string.regist);

		String url = Contants.baseUrl + "login/auth";
		HttpClient client = new HttpClient();
		client.post(url, params, new JsonCallback() {

			@Override
			public void onSuccess(JSONObject obj) {
				super.onSuccess(obj);
				try {
					Message msg = new Message();
					int status = obj.getInt("status");
					switch (status) {
						case 2:
							Intent intent = new Intent(WelActivity.this, RegistAuthActivity.class);
							intent.putExtra("uid",oid);
							intent.putExtra("uid2",oid2);
							intent.putExtra("auth",auth);
							intent.putExtra("username",username);
							intent.putExtra("sex",sex);
							startActivity(intent);

							dismissDialog();
							break;

						case 1:
							Contants.latestVersion = obj.getString("version");
							Contants.updateUrl = obj.getString("url");
							Contants.loginToken = obj.getString("token");

							// 更新状态：1:提示更新，3:强制更新
							Contants.upgradeState = obj.getInt("upgrade");
							Contants.iconForce = obj.getInt("icon_force");
							JSONObject user = obj.getJSONObject("user");
							Contants.userId = user.getString("id");
							Contants.transBalance = user.getInt("amount");
							Contants.headUrl = ImageUtil.addPageSuffix(user.getString("icon"), 80);
							Contants.userName = user.getString("name");
							Contants.gender = user.getInt("gender");
							Contants.vipLevel = user.getInt("membership");
							//国家，城市的返回
							if(user.has("country")){
								Contants.country = user.getString("country");
							}
							if(user.has("city")){
								Contants.city = user.getString("city");
							}

							// 获取server部分域名信息
							JSONObject server = obj.getJSONObject("server");
							Contants.chatUrl = server.getString("server_chat");
							Contants.uploadUrl = server.getString("server_upload");
							Contants.stickerUrl = server.getString("server_sticker");
							if(server.has("gift_btn")){
								if(server.getString("gift_btn").equals("true")){
									Contants.showGiftButton = true;
								}else{
									Contants.showGiftButton = false;
								}
							}

							if(server.has("google_btn")){
								if(server.getString("google_btn").equals("false") ){
									Contants.showGoogleButton = false;
								}else{
									Contants.showGoogleButton = true;
								}
							}
							if(server.has("server_feedback")){
								Contants.feedbackUploadUrl = server.getString("server_feedback");
							}

							JSONObject price = obj.getJSONObject("price");
							Contants.priceGoogle = new BigDecimal(price.getString("price_google")).floatValue();
							Contants.priceHuman = new BigDecimal(price.getString("price_human")).floatValue();
							Contants.priceSpot = new BigDecimal(price.getString("price_spot")).floatValue();
							if(user.has("role")){
								Contants.accountType = user.getInt("role");
							}else{
								Contants.accountType = 1;
							}

							JSONArray array = obj.getJSONArray("sticker");
							if (array !=  null) {
								for (int i = 0; i < array.length(); i++) {
									FaceItem item = new FaceItem();
									JSONObject element = array.getJSONObject(i);
									item.setName(element.getString("name"));
									item.setCount(element.getInt("capacity"));
									stickers.add(item);
									Contants.faceList.add(item);

								}
							}
							Contants.gold = new BigDecimal(user.getString("gold")).floatValue();

							Map<String, String> prefs = new HashMap<String, String>();
							prefs.put("userId", Contants.userId);
							prefs.put("auth", auth);
							prefs.put("oid2", oid2);
							prefs.put("oid", oid);
							Contants.putAllStringPrefs(prefs);
							navigateAfterLogin();
							break;

						default:
							dismissDialog();
							msg.what = 1000;
							msg.obj = status + "";
							handler.sendMessage(msg);
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissDialog();
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				dismissDialog();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	void onPageSelected(int index) {
	}
	/**
	 * When the activity was started by an ACTION_VIEW intent, the "tag" query parameter picks the
	 * target: "2" opens SelfPageActivity, and "0" or "1" opens TypeActivity with TYPE parsed as an
	 * int (tag "1" gives TYPE=1). Those two branches finish without calling onDataLoaded, so
	 * stickers are not synced and MainActivity is not opened.
	 */
	public void navigateAfterLogin() {
		Intent intent = getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			intent.getScheme();
			Uri uri = intent.getData();
			String tag = uri.getQueryParameter("tag");
			if ("2".equals(tag)) {
				Intent newIntent = new Intent(this, SelfPageActivity.class);
				startActivity(newIntent);
				finish();
			} else if ("0".equals(tag) || "1".equals(tag)) {
				Intent newIntent = new Intent(this, TypeActivity.class);
				newIntent.putExtra("TYPE", Integer.parseInt(tag));
				startActivity(newIntent);
				finish();
			} else {
				// Upgrade states other than 1 and 3 go straight to onDataLoaded.
				if (Contants.upgradeState == 1) {
					showOptionalUpdateDialog();
				} else if (Contants.upgradeState == 3) {
					showForcedUpdateDialog();
				} else {
					onDataLoaded();
				}
			}
		} else {
			if (Contants.upgradeState == 1) {
				showOptionalUpdateDialog();
			} else if (Contants.upgradeState == 3) {
				showForcedUpdateDialog();
			} else {
				onDataLoaded();
			}
		}
	}

	/**
	 * Both buttons end in onDataLoaded, so sign-in continues whether or not the user accepts the
	 * optional update. OK also starts UpdateUtils and posts the download toast.
	 */
	void showOptionalUpdateDialog() {
		DialogBuilder builder = new DialogBuilder(this);
		// 设置Title的内容
		builder.setTitle(R.string.dialog_note);

		// 设置Content来显示一个信息
		builder.setMessage(R.string.updateversion);

		// 设置一个NegativeButton
		builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onDataLoaded();
			}
		});

		// 设置一个PositiveButton
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UpdateUtils.startUpdate(WelActivity.this);
				onDataLoaded();
				toastHandler.sendEmptyMessage(0);
			}
		});

		// 显示出该对话框
		builder.create().show();
	}

	/**
	 * Cancel finishes this activity without signing in. OK starts the update and posts the toast
	 * but does not call onDataLoaded, so the user stays on this screen.
	 */
	void showForcedUpdateDialog() {
		DialogBuilder builder = new DialogBuilder(this);
		// 设置Title的内容
		builder.setTitle(R.string.dialog_note);

		// 设置Content来显示一个信息
		builder.setMessage(R.string.mustupdateversion);

		// 设置一个NegativeButton
		builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		// 设置一个PositiveButton
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UpdateUtils.startUpdate(WelActivity.this);
				toastHandler.sendEmptyMessage(0);
			}
		});

		// 显示出该对话框
		builder.create().show();
	}

	/**
	 * Created on the main thread, so the download toast is shown there on a later loop pass; only
	 * what=0 is handled.
	 */
	private Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showToastRes(R.string.download);
					break;
			}
		}
	};

	/**
	 * Saves the session, dismisses the progress dialog, opens MainActivity, and finishes both this
	 * activity and the one stored in Contants.welcomeActivity.
	 */
	@Override
	public void onSignedIn() {
		new SessionStore(Contants.appContext).save();
		dismissDialog();

		openActivityWithIntExtra(activity, MainActivity.class, 0);
		activity.finish();
		if (Contants.welcomeActivity != null) {
			Contants.welcomeActivity.finish();
		}
	}

	/**
	 * Syncs sticker images from the login response, then signs in, then attaches the inherited
	 * handler to UserSession.
	 */
	@Override
	public void onDataLoaded() {
		super.onDataLoaded();
		if (stickers != null) {
			FileCacheUtil.syncImageCache(this, stickers);  //同步在线贴图
		} else {
			FileCacheUtil.syncImageCache(this, null);
		}
		onSignedIn();
		UserSession.attachHandler(handler);
	}


	/**
	 * This method and the ones below turn a BaseActivity callback into a broadcast with a fixed
	 * action string; a receiver must register that exact string.
	 */
	@Override
	public void onListChanged() {
		System.out.println("开始发送广播");
		Intent intent =new Intent();
		intent.setAction("action.change.List");
		sendBroadcast(intent);
	}
	@Override
	public void onTitleProgressChanged() {
		Intent intent =new Intent();
		intent.setAction("action.change.TitleProgressBar");
		sendBroadcast(intent);
	}

	@Override
	public void onMessageCountChanged() {
		Intent intent =new Intent();
		intent.setAction("action.change.msgNum");
		sendBroadcast(intent);
	}

	@Override
	public void onTransPageChanged() {
		Intent intent =new Intent();
		intent.setAction("action.change.userTransPage");
		sendBroadcast(intent);
	}

	@Override
	public void onUserMessageChanged() {
		Intent intent =new Intent();
		intent.setAction("action.change.userMessage");
		sendBroadcast(intent);
	}
	@Override
	public void onOnlineChanged() {
		Intent intent =new Intent();
		intent.setAction("action.change.onLine");
		sendBroadcast(intent);
	}

	@Override
	public void onHistoryMessages() {
		Intent intent = new Intent();
		intent.setAction("action.send.hisdorymsg");
		sendBroadcast(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	@Override
	public void onPause() {
		super.onPause();

	}
	/**
	 * Forwards each result to UMShareAPI, then to the Facebook callbackManager (its exceptions are
	 * printed), then to VKSdk. Each SDK's login callback depends on this forwarding.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		shareApi.onActivityResult(requestCode,resultCode, intent);
		try {
			callbackManager.onActivityResult(requestCode, resultCode, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 用户成功认证后回调函数
		if (!VKSdk.onActivityResult(requestCode, resultCode, intent, new VKCallback<VKAccessToken>() {
			@Override
			public void onResult(VKAccessToken newToken) {
				VKRequest request;
				// Asks for the authorised user's id, first name and sex; the reply is read from
				// the first element of the "response" array.
				request = VKApi.users().get(VKParameters.from("fields", "id,first_name,sex"));
				request.secure = false;
				request.useSystemLanguage = false;
				request.registerObject();
				request.executeWithListener(new VKRequest.VKRequestListener() {
					@Override
					public void onComplete(VKResponse response) {
						try {
							String lastName = response.json.getJSONArray("response").getJSONObject(0).getString("last_name");
							String firstName = response.json.getJSONArray("response").getJSONObject(0).getString("first_name");
							String id = response.json.getJSONArray("response").getJSONObject(0).getString("id");
							String sex = response.json.getJSONArray("response").getJSONObject(0).getString("sex");
							// Joins the trimmed last name and first name with no separator; for
							// example, "Smith" and "Anna" give "SmithAnna".
							String fullName = lastName.trim() + firstName.trim();
							// Unlike the other providers, the VK sex value is passed through as VK
							// returns it and is not mapped to the Contants gender constants.
							loginToServer(id, "vk", fullName, sex);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VKError error) {

					}

					@Override
					public void attemptFailed(VKRequest request, int progress, int total) {

					}
				});
			}
			@Override
			public void onError(VKError error) {
			}
		})) {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
