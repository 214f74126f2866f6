/*
 * Calls the util classes directly under Robolectric, using the in-process backend for network
 * calls and the app cache directory for files. Some calls write static Contants paths, sticker
 * counts and the session, which tearDown clears. Background work is awaited with
 * TestSupport.waitUntil, which also runs main-looper callbacks.
 */
package com.telnorix.yxf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telnorix.yxf.bean.FaceItem;
import com.telnorix.yxf.bean.Member;
import com.telnorix.yxf.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.*;

import backend.BackendServer;

/** The public util calls. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	/**
	 * The Robolectric application; its cache directory holds every file these tests write.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * downloadImage and the sticker sync read and set these static paths and the count, so each
	 * test starts without them.
	 */
	@After
	public void tearDown() {
		TestSupport.signOut();
		Contants.stickerUrl = Contants.facePath = Contants.cachePath = null;
		Contants.faceCount = 0;
	}

	/**
	 * Keeps keys in insertion order, so any query built from the map is predictable.
	 */
	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	/**
	 * Writes a blank w by h PNG to the cache dir named from its size, such as 20x20.png, and
	 * returns the path; the upload check depends on that name.
	 */
	private String png(int w, int h) throws Exception {
		File f = new File(ctx.getCacheDir(), w + "x" + h + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	@Test
	public void httpUtilFetchesPostsAndDownloads() throws Exception {
		BackendServer server = TestSupport.server();
		// User 10001's pay check answer carries a gold of 100.
		assertTrue(HttpUtil.fetchText(Contants.payCheckUrl + "?userId=10001").contains("\"gold\":100"));
		assertTrue(HttpUtil.postForm(Contants.baseUrl + "forgot/mail", map("mail", "alice@example.com")).contains("\"status\":1"));
		assertEquals(Arrays.asList("alice@example.com"), server.mailsSent());
		// downloadFile returns the directory it wrote to; the icon decodes 80 pixels wide.
		String dir = HttpUtil.downloadFile(server.url() + "icon/10001.png", "head.png");
		assertEquals(80, BitmapFactory.decodeFile(dir + "head.png").getWidth());

		Contants.stickerUrl = server.url() + "sticker/";
		Contants.facePath = dir + "face/";
		Contants.cachePath = dir + "cache/";
		// Each of these calls returns 1 for the cat sticker set; the files checked below show
		// where they went.
		assertEquals(1, HttpUtil.downloadImage("cat", 0, 0));
		assertEquals(1, HttpUtil.downloadImage("cat", 1, 1));
		assertEquals(1, HttpUtil.downloadImage("cat", 2, 2));
		// The server has no dog set, so the call returns 0.
		assertEquals(0, HttpUtil.downloadImage("dog", 0, 0));
		// The three successful calls leave the icon and first sticker under face/ and the second
		// sticker under cache/.
		for (String f : new String[] {"face/cat/icon", "face/cat/cat_1", "cache/cat/cat_2"}) assertTrue(new File(dir + f).isFile());
	}

	@Test
	public void postTextSendsTheTokenAndAnswersOnlyOn200() {
		BackendServer server = TestSupport.server();
		TestSupport.signIn("10001", "Alice", 100, 1, 1);
		// The token from signIn identifies the user; the reply body comes back as is and the
		// server stores the new password.
		assertEquals("{\"status\":1}", HttpUtil.postText(Contants.actionUrl + "update/pass", "pwd=alice999"));
		assertEquals("alice999", server.password("10001"));
		// A path the server does not serve gives no 200, so postText returns null.
		assertNull(HttpUtil.postText(server.url() + "none", "a=1"));
	}

	@Test
	public void httpClientHelperUploadsGetsAndBuildsUrls() throws Exception {
		BackendServer server = TestSupport.server();
		File shot = new File(png(20, 20));
		// Sends one file with one form field and a retry count of 1; the server records the stored
		// file name.
		String answer = HttpClientHelper.postMultipart(server.url() + "feedback/upload", map("uid", "10001"), Collections.singletonMap("file", shot), 1);
		assertTrue(answer, answer.contains("\"status\":1"));
		assertEquals(Arrays.asList("fb1-20x20.png"), server.uploadedFiles());
		// GET with the map as query and up to 2 tries; user 10001's gold of 100 comes back.
		assertTrue(HttpClientHelper.getWithRetry(Contants.payCheckUrl, map("userId", "10001"), 2).contains("\"gold\":100"));
		// The URL already has a query, so the parameter is appended after &: "/p?x=2" plus a=1
		// gives "/p?x=2&a=1".
		assertEquals("/p?x=2&a=1", HttpClientHelper.buildUrl("/p?x=2", map("a", 1)));
	}

	@Test
	public void imageUtilHashesNamesDecodesCompressesAndRounds() throws Exception {
		// Uppercase hex MD5; null is hashed the same as the string "123".
		assertEquals("900150983CD24FB0D6963F7D28E17F72", ImageUtil.md5("abc"));
		assertEquals(ImageUtil.md5("123"), ImageUtil.md5(null));
		// _P2 goes before the last dot, so a.b.jpg becomes a.b_P2.jpg; a name with no dot, or
		// null, gives an empty string.
		assertEquals("a.b_P2.jpg", ImageUtil.addPageSuffix("a.b.jpg", 2));
		assertEquals("", ImageUtil.addPageSuffix("plain", 2));
		assertEquals("", ImageUtil.addPageSuffix(null, 2));
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 480;
		o.outHeight = 800;
		// An image exactly the requested 480x800 needs no sampling.
		assertEquals(1, ImageUtil.calculateInSampleSize(o, 480, 800));
		o.outWidth = 1920;
		o.outHeight = 2560;
		// 1920/480 is 4 and 2560/800 is 3.2; the expected sample size 3 is below both ratios.
		assertEquals(3, ImageUtil.calculateInSampleSize(o, 480, 800));
		// Expected sizes: 2000x1000 decodes 500 wide, 1000x2000 decodes 1000 high, and 900x900
		// keeps its width of 900.
		assertEquals(500, ImageUtil.decodeSampledFile(png(2000, 1000)).getWidth());
		assertEquals(1000, ImageUtil.decodeSampledFile(png(1000, 2000)).getHeight());
		assertEquals(900, ImageUtil.decodeSampledFile(png(900, 900)).getWidth());
		Bitmap noisy = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		Random r = new Random(1);
		// Opaque random pixels from a fixed seed compress poorly and the same way every run, so
		// the size limit is actually tested.
		for (int y = 0; y < 400; y++) for (int x = 0; x < 400; x++) noisy.setPixel(x, y, 0xff000000 | r.nextInt());
		String dir = ctx.getCacheDir() + "/jpeg";
		ImageUtil.saveCompressedJpeg(noisy, dir, "n.jpg");
		long size = new File(dir, "n.jpg").length();
		// The saved JPEG must exist and be no larger than 50 KB.
		assertTrue("" + size, size > 0 && size <= 50 * 1024);
		Bitmap round = ImageUtil.toCircle(noisy);
		// The circular copy is made in ARGB_4444.
		assertEquals(Bitmap.Config.ARGB_4444, round.getConfig());
	}

	@Test
	public void loadImageGivesACachedImageAtOnceAndDeliversAMiss() throws Exception {
		BackendServer server = TestSupport.server();
		// A file already at the path is returned at once; the URL is not fetched.
		assertNotNull(ImageUtil.loadImage(server.url() + "unused", png(40, 40), null, true, ctx));
		String path = ctx.getCacheDir() + "/img/10001.jpg";
		Bitmap[] got = new Bitmap[1];
		// With no file at the path the call returns null, then downloads, saves to the path and
		// hands the bitmap and path to the callback.
		assertNull(ImageUtil.loadImage(server.url() + "icon/10001.png", path, (b, p) -> got[0] = b, true, ctx));
		TestSupport.waitUntil(() -> got[0] != null && new File(path).length() > 0);
		assertEquals(80, got[0].getWidth());

		// Loads that run at once each deliver their own image.
		String[] urls = {"icon/10002.png", "giftimg/101.png", "sticker/cat/thumb1.png"};
		// Widths of the three served images; each target name ends in its expected width, so an
		// image delivered to another load's path fails the check below.
		int[] widths = {80, 64, 48};
		Map<String, Integer> delivered = new HashMap<String, Integer>();
		// 60 rounds of 3 loads make 180 overlapping downloads, each to its own path.
		for (int round = 0; round < 60; round++) {
			for (int i = 0; i < 3; i++) {
				String target = ctx.getCacheDir() + "/race/" + round + "-" + widths[i] + ".jpg";
				ImageUtil.loadImage(server.url() + urls[i], target, (b, p) -> delivered.put(p, b.getWidth()), true, ctx);
			}
		}
		TestSupport.waitUntil(() -> delivered.size() == 180);
		for (Map.Entry<String, Integer> e : delivered.entrySet()) {
			assertTrue(e.toString(), e.getKey().endsWith("-" + e.getValue() + ".jpg"));
		}
	}

	@Test
	public void fileCacheSyncsAndPreparesStickerFolders() {
		BackendServer server = TestSupport.server();
		// The sticker folders need mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.signIn("10001", "Alice", 100, 1, 1);
		// No list and no sticker folder yet: nothing to add.
		FileCacheUtil.prepareImageDirs(ctx, null);
		// With no list and no sticker folder, no folder is added to faceDirs.
		assertTrue(Contants.faceDirs.isEmpty());
		Contants.stickerUrl = server.url() + "sticker/";
		List<FaceItem> list = Arrays.asList(new FaceItem(), new FaceItem());
		list.get(0).setName("cat");
		list.get(0).setCount(3);
		list.get(1).setName("bear");
		list.get(1).setCount(2);
		// Syncing two sets runs in the background and ends with two entries in faceDirs.
		FileCacheUtil.syncImageCache(ctx, list);
		TestSupport.waitUntil(() -> Contants.faceDirs.size() == 2);
		File cat = new File(Contants.facePath, "cat");
		// After the sync each set folder holds only its icon.
		assertEquals(Arrays.asList("icon"), Arrays.asList(cat.list()));
		FileCacheUtil.prepareImageDirs(ctx, list);
		// Preparing adds the stickers: cat holds its icon plus 3, bear its icon plus 2.
		assertEquals(4, cat.list().length);
		assertEquals(3, new File(Contants.facePath, "bear").list().length);
		Contants.faceCount = 0;
		// A null list still sets faceCount to 2, from the two sets already synced.
		FileCacheUtil.syncImageCache(ctx, null);
		TestSupport.waitUntil(() -> Contants.faceCount == 2);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		FileCacheUtil.prepareImageDirs(ctx, list);
		// With storage removed, preparing stops and shows the storage toast.
		assertEquals("SD卡不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadFilesAsyncReportsAndVolleyCacheClears() throws Exception {
		BackendServer server = TestSupport.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<Integer> what = new ArrayList<Integer>();
		// Records the what of each message sent to the main-looper handler, in arrival order.
		Handler h = new Handler(Looper.getMainLooper(), m -> what.add(m.what));
		String rose = server.url() + "gifs/rose.gif";
		// Two URLs give two messages; 666 marks a finished download.
		FileCacheUtil.downloadFilesAsync(h, ctx, Arrays.asList(rose, rose), "rose.gif");
		TestSupport.waitUntil(() -> what.size() == 2);
		FileCacheUtil.downloadFilesAsync(h, ctx, Arrays.asList(server.url() + "gifs/none.gif"), "none.gif");
		TestSupport.waitUntil(() -> what.size() == 3);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		FileCacheUtil.downloadFilesAsync(h, ctx, Arrays.asList(rose), "rose.gif");
		TestSupport.waitUntil(() -> what.size() == 4);
		// 667 marks a failure: the missing file, and any download while storage is removed.
		assertEquals(Arrays.asList(666, 666, 667, 667), what);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "yxf/download/rose.gif").length() > 0);

		// A download that breaks off leaves no file behind, so the next try fails again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The answering server declares a length of 0, sends the body, then throws, so the
		// response ends mid-stream.
		List<String> broken = Arrays.asList(TestSupport.answering("GIF89a", false) + "cut.gif");
		FileCacheUtil.downloadFilesAsync(h, ctx, broken, "cut.gif");
		TestSupport.waitUntil(() -> what.size() == 5);
		FileCacheUtil.downloadFilesAsync(h, ctx, broken, "cut.gif");
		TestSupport.waitUntil(() -> what.size() == 6);
		assertEquals(Arrays.asList(667, 667), what.subList(4, 6));

		File volley = new File(ctx.getCacheDir(), "volley");
		volley.mkdirs();
		new File(volley, "entry").createNewFile();
		FileCacheUtil.clearVolleyCache();
		// Clearing runs in the background and empties the volley folder.
		TestSupport.waitUntil(() -> volley.list().length == 0);
	}

	@Test
	public void imageLoaderHelperConfiguresTheLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		// The loader is already set up with its disk cache in cacheDir/images.
		assertEquals(new File(ctx.getCacheDir(), "images"), loader.getDiskCache().getDirectory());
		String dir = ctx.getCacheDir() + "/other";
		// Initializing again returns the same singleton and points its disk cache at the new
		// folder.
		assertSame(loader, ImageLoaderHelper.initImageLoader(ctx, null, dir));
		assertEquals(dir, loader.getDiskCache().getDirectory().getPath());
		// After destroy the loader is no longer set up; setupImageLoader sets it up again.
		loader.destroy();
		ImageLoaderHelper.setupImageLoader(ctx);
		assertTrue(loader.isInited());
		DisplayImageOptions o = ImageLoaderHelper.createDisplayOptions();
		// The display options cache neither in memory nor on disk, stretch exactly, decode as
		// RGB_565 and honour EXIF rotation.
		assertFalse(o.isCacheInMemory() || o.isCacheOnDisk());
		assertEquals(ImageScaleType.EXACTLY_STRETCHED, o.getImageScaleType());
		assertEquals(Bitmap.Config.RGB_565, o.getDecodingOptions().inPreferredConfig);
		assertTrue(o.isConsiderExifParams());
		// The URI is built from the package, resource type and entry name.
		assertEquals("android.resource://com.telnorix.yxf/drawable/banner_default",
				ImageLoaderHelper.getResourceUri(ctx, R.drawable.banner_default).toString());
	}

	@Test
	public void assetTextReaderReadsOneEntryALine() {
		List<String> emoji = AssetTextReader.loadEmojiList(ctx);
		// One emoji per line of the asset gives 15 entries.
		assertEquals(15, emoji.size());
		assertEquals("😀", emoji.get(0));
		assertEquals(Arrays.asList("开心", "大笑"), AssetTextReader.loadDadatuList(ctx).subList(0, 2));
	}

	private static Location fix(double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		return l;
	}

	@Test
	public void locationTrackerFollowsTheProvider() {
		// The shadow location manager lets the test feed fixes and switch the GPS provider.
		ShadowLocationManager lm = shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
		lm.simulateLocation(fix(1));
		LocationTracker t = new LocationTracker(ctx);
		// A fix present before the tracker is made is available at once.
		assertEquals(1, t.getLocation().getLatitude(), 0);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Disabling the provider makes getLocation return null.
		assertNull(t.getLocation());
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(Looper.getMainLooper()).idle();
		// Re-enabling brings back the last fix.
		assertEquals(1, t.getLocation().getLatitude(), 0);
		lm.simulateLocation(fix(3));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, t.getLocation().getLatitude(), 0);
		t.stopUpdates();
		lm.simulateLocation(fix(5));
		shadowOf(Looper.getMainLooper()).idle();
		// After stopUpdates a new fix is ignored and the last one is kept.
		assertEquals(3, t.getLocation().getLatitude(), 0);
	}

	@Test
	public void itemSorterPutsFlaggedAndEnabledFirst() {
		Member[] m = new Member[4];
		for (int i = 0; i < 4; i++) {
			m[i] = new Member();
			// Flags alternate 0, 1, 0, 1.
			m[i].setFlag(i % 2);
		}
		// Flagged members come first and each group keeps its order, so m1, m3, m0, m2; a null
		// list gives an empty list.
		assertEquals(Arrays.asList(m[1], m[3], m[0], m[2]), ItemSorter.sortByFlagFirst(Arrays.asList(m)));
		assertTrue(ItemSorter.sortByFlagFirst(null).isEmpty());
		ItemInfo off = new ItemInfo(), on = new ItemInfo();
		on.setEnabled(true);
		// Enabled items are moved ahead of disabled ones; an empty list stays empty.
		assertEquals(Arrays.asList(on, off), ItemSorter.sortByEnabledFirst(Arrays.asList(off, on)));
		assertTrue(ItemSorter.sortByEnabledFirst(new ArrayList<ItemInfo>()).isEmpty());
	}
}
