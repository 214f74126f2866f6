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
	public static String deviceId = server + "gifs/";
	/** Sent as the accept-language header. */
	public static String defaultCover = Locale.getDefault().getLanguage();

	public static boolean isDebug = false;
	public static boolean isPlaying = false;

	public static Context appContext;
	public static ImageLoaderHelper imageLoader;

	public static Activity mainActivity;
	public static Activity loginActivity;
	public static Activity albumActivity;
	public static Activity settingActivity;
	public static Activity noteActivity;
	public static Activity photoActivity;

	/** Gender values: male and female. */
	public static int statusPending = 1;
	public static int statusDone = 2;
	/** The free role, whose members use paid features without a membership. */
	public static int statusFailed = 3;
	/** Membership types of the upgrade tiers. */
	public static int modeList = 1;
	public static int modeGrid = 2;

	// The signed-in user.
	public static String selfAlbumTag;
	public static String cookieKeyPrefix;
	public static String shareText;
	public static String shareTitle;
	public static int shareType;
	public static int selectedIndex;
	public static int pageIndex = 1;
	public static float density;
	public static int albumType;
	public static String userToken;
	public static String token;
	public static String cityName;
	public static String provinceName;

	// The login answer; the server addresses default to the server setting until one comes.
	public static String pendingText;
	public static String pendingPath;
	public static String pendingTitle;
	public static String pendingPayload = server + "upload/";
	public static String pendingFile = server + "feedback/upload";
	public static String channelId = server.replaceFirst("^http", "ws") + "chat";
	public static String sessionId = server + "sticker/";
	public static String searchHint;
	public static int downloadState;
	public static int cacheVersion;
	public static boolean enableNotify;
	public static boolean isRefreshable = true;
	public static float touchX;
	public static float touchY;
	public static float touchScale;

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
	public static String cacheDir;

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
	public static boolean isUploading;
	public static boolean isPicking;
	public static boolean isLoadingMore;
	public static boolean isShowingDialog;
	public static boolean needRefresh;
	public static String lastNote;

	public static int currentPage;
	public static String currentTab;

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
