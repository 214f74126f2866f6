package com.telnorix.yxf.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.telnorix.yxf.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.concurrent.Executor;

public class ImageLoaderHelper {

    /**
     * Configures the shared ImageLoader.a() instance with a disk cache in cacheDir and returns
     * that instance.
     */
    public static ImageLoader initImageLoader(Context context, ImageLoader imageLoader, String cacheDir) {
        final ImageLoader loader = ImageLoader.a();
        if (loader.b()) {
            loader.j();
        }
        loader.init(buildLoaderConfig(context, cacheDir));
        return loader;
    }

    /**
     * LIFO loads the most recently requested images first, which suits fast-scrolling lists.
     */
    private static ImageLoaderConfiguration buildLoaderConfig(Context context, String cacheDir) {
        return new ImageLoaderConfiguration.Builder(context)
            .b(3)
            .a(3)
            .c(getCacheSizeBytes(context))
            .a()
            .a(new com.d.a.a.a.b.c_2())
            .a(new com.d.a.a.a.a.d_2(new File(cacheDir)))
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .c();
    }

    /**
     * 内存缓存大小（字节），按应用可用内存的1/8计算
     */
    private static int getCacheSizeBytes(Context context) {
        // getMemoryClass exists only from ECLAIR on; earlier devices get a fixed 2 MB. The
        // division happens before scaling: a memory class of 64 gives 8 MB (8388608 bytes), 20
        // gives 2 MB, and anything under 8 gives 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = activityManager.getMemoryClass();
            return memoryClass / 8 * 1024 * 1024;
        }
        return 2 * 1024 * 1024;
    }

    public static Uri getResourceUri(Context context, int resId) {
        Resources r = context.getResources();
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + r.getResourcePackageName(resId)
                + '/' + r.getResourceTypeName(resId) + '/' +
                r.getResourceEntryName(resId));
        return uri;
    }

	/**
	 * Unlike initImageLoader, this uses FIFO order and a fixed 2 MB memory cache.
	 */
	public static void setupImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.a((Executor)null)
        .a(3)
        .b(3)
        .tasksProcessingOrder(QueueProcessingType.FIFO) // 队列FIFO
        .a()
        .c(2 * 1024 * 1024)
        .d(13)
        .b();
        ImageLoader.a().init(config.c());
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory but dropping alpha.
     * EXACTLY_STRETCHED scales to the exact target size, upscaling if needed.
     */
    public static DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder()
			.c(R.drawable.banner_default)
			.b(false)
		    .c(false)
		    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 缩放方式
		    .bitmapConfig(Bitmap.Config.RGB_565)
            .a(true)
		    .d();
    }
}
