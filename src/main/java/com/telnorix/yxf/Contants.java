package com.telnorix.yxf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.telnorix.yxf.bean.FaceItem;
import com.telnorix.yxf.util.ImageLoaderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared state of the app: server addresses, the signed-in session, counters and the screens
 * that other screens close.
 */
public class Contants {

	/** The one server setting; every server address below comes from it. */
	public static String server = System.getProperty("yxf.server", "http://localhost:18080/");
	public static String baseUrl = server + "app/";
	public static String actionUrl = server + "action/";
	public static String payCheckUrl = server + "pay/check";
	/** Base address of the advanced-gift animations. */
	public static String giftAnimationUrl = server + "gifs/";
	/** Sent as the accept-language header. */
	public static String acceptLanguage = Locale.getDefault().getLanguage();

	public static boolean showQQLogin = false;
	public static boolean showWeChatLogin = false;

	public static Context appContext;
	public static ImageLoaderHelper imageLoader;

	public static Activity welcomeActivity;
	public static Activity loginActivity;
	public static Activity registPhoneActivity;
	public static Activity settingActivity;
	public static Activity registActivity;
	public static Activity registFinishActivity;

	/** Gender values: male and female. */
	public static int genderMale = 1;
	public static int genderFemale = 2;
	/** The free role, whose members use paid features without a membership. */
	public static int freeAccountType = 3;
	/** Membership types of the upgrade tiers. */
	public static int blueMemberType = 1;
	public static int crownMemberType = 2;

	// The signed-in user.
	public static String userId;
	public static String loginToken;
	public static String userName;
	public static String headUrl;
	public static int gender;
	public static int vipLevel;
	public static int accountType = 1;
	public static float gold;
	public static int transBalance;
	public static String simpleId;
	public static String token;
	public static String country;
	public static String city;

	// The login answer; the server addresses default to the server setting until one comes.
	public static String appVersion;
	public static String latestVersion;
	public static String updateUrl;
	public static String uploadUrl = server + "upload/";
	public static String feedbackUploadUrl = server + "feedback/upload";
	public static String chatUrl = server.replaceFirst("^http", "ws") + "chat";
	public static String stickerUrl = server + "sticker/";
	public static String deviceId;
	public static int upgradeState;
	public static int iconForce;
	public static boolean showGiftButton;
	public static boolean showGoogleButton = true;
	public static float priceGoogle;
	public static float priceHuman;
	public static float priceSpot;

	public static Map<String, String> headers = new HashMap<String, String>();
	public static List<FaceItem> faceList = new ArrayList<FaceItem>();
	public static List<File> faceDirs = new ArrayList<File>();
	public static int faceCount;
	public static String faceFolder = "yxf/face/";
	public static String cacheFolder = "yxf/cache/";
	public static String facePath;
	public static String cachePath;
	/** The folder that downloads land in. */
	public static String downloadFolder = "yxf/download";
	public static String advancedGiftDir = downloadFolder;
	/** The friend the gift screen sends to. */
	public static String friendId;

	// Counters of the menu.
	public static int msgCount;
	public static int giftCount;
	public static int visitorCount;
	public static int matchCount;
	public static int likeMeCount;
	public static int aboutMeCount;
	public static String visitorCountKey = "visitorCount";
	public static String matchCountKey = "matchCount";
	public static int menuScrollY;
	public static String defaultManHead = "";
	public static String defaultWomanHead = "";

	public static boolean isNetworkReady;
	public static boolean sendHeartbeat;
	public static boolean resendOrders;
	public static boolean isShowingGif;
	public static boolean isShowingDialog;
	public static boolean needRefresh;
	public static String lastNote;

	public static int payKind;
	public static String payMoney;

	// The user another screen shows.
	public static String userNick;
	public static String userAvatar;
	public static int userSex;

	private static SharedPreferences prefs() {
		return appContext.getSharedPreferences("yxf", Context.MODE_PRIVATE);
	}

	public static void putStringPref(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static void putAllStringPrefs(Map<String, String> values) {
		SharedPreferences.Editor editor = prefs().edit();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public static void saveInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}
}
