/*
 * Sets up and uses the Universal Image Loader singleton. initImageLoader and setupImageLoader each
 * call init on ImageLoader.getInstance(), one with a disk-cached configuration and one with a
 * default-executor configuration. Only initImageLoader destroys a loader that is already set up,
 * so calling setupImageLoader afterwards leaves the first configuration in force. An instance
 * holds a placeholder resource set through defaultImage and uses it in loadImage, and
 * getResourceUri turns a resource id into an android.resource Uri that loadImage can show.
 */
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
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class ImageLoaderHelper {

    /**
     * Configures the shared ImageLoader instance with a disk cache in cacheDir and returns
     * that instance.
     */
    public static ImageLoader initImageLoader(Context context, ImageLoader imageLoader, String cacheDir) {
        final ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            // init on a loader that is already initialized keeps its old configuration, so the
            // loader is destroyed first to let the new cache directory take effect.
            loader.destroy();
        }
        loader.init(buildLoaderConfig(context, cacheDir));
        return loader;
    }

    private static ImageLoaderConfiguration buildLoaderConfig(Context context, String cacheDir) {
        // LIFO runs the most recently queued image first, so the latest requests load before older
        // ones.
        return new ImageLoaderConfiguration.Builder(context)
            .threadPriority(3)
            .threadPoolSize(3)
            .memoryCacheSize(getCacheSizeBytes(context))
            .denyCacheImageMultipleSizesInMemory()
            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
            .diskCache(new UnlimitedDiskCache(new File(cacheDir)))
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .build();
    }

    /**
     * 内存缓存大小（字节），按应用可用内存的1/8计算
     */
    private static int getCacheSizeBytes(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = activityManager.getMemoryClass();
            // getMemoryClass is in MiB and the division comes first, so 64 gives 8 MiB (8,388,608
            // bytes) and 20 gives 2 MiB. ECLAIR is the level where getMemoryClass appeared, and
            // older devices get a fixed 2 MiB.
            return memoryClass / 8 * 1024 * 1024;
        }
        return 2 * 1024 * 1024;
    }

    public static Uri getResourceUri(Context context, int resId) {
        Resources r = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + r.getResourcePackageName(resId)
                + '/' + r.getResourceTypeName(resId) + '/' +
                r.getResourceEntryName(resId));
    }

	public static void setupImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// taskExecutor(null) leaves the loader to build its own executor from the pool size and
		// priority. memoryCacheSizePercentage sets the memory cache size again, to 13% of the
		// runtime's maximum memory, replacing the 2 MiB set just before it.
		config.taskExecutor(null)
        .threadPoolSize(3)
        .threadPriority(3)
        .tasksProcessingOrder(QueueProcessingType.FIFO) // 队列FIFO
        .denyCacheImageMultipleSizesInMemory()
        .memoryCacheSize(2 * 1024 * 1024)
        .memoryCacheSizePercentage(13)
        .writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    public static DisplayImageOptions createDisplayOptions() {
        // RGB_565 stores 2 bytes per pixel instead of 4 and keeps no alpha. With both caches off,
        // every display decodes the image again from its source.
        return new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.banner_default)
			.cacheInMemory(false)
		    .cacheOnDisk(false)
		    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 缩放方式
		    .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
		    .build();
    }

    /**
     * Stays 0 until defaultImage is called; the loader treats resource 0 as no placeholder.
     */
    private int defaultImageRes;

    /** Sets the image shown while loading and when loading fails. */
    public ImageLoaderHelper defaultImage(int resId) {
        defaultImageRes = resId;
        return this;
    }

    /**
     * Shows the image of uri (an address, a file or a resource Uri) in view, scaled with
     * loadingScale until it arrives and with loadedScale once shown.
     */
    public void loadImage(Object uri, final ImageView view, ScaleType loadingScale, final ScaleType loadedScale) {
        view.setScaleType(loadingScale);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(defaultImageRes)
            .showImageForEmptyUri(defaultImageRes)
            .showImageOnFail(defaultImageRes)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
        // The listener resets the scale only on completion, so after a failure or a cancel the
        // view keeps loadingScale along with the default image.
        ImageLoader.getInstance().displayImage(String.valueOf(uri), view, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap image) {
                view.setScaleType(loadedScale);
            }
        });
    }
}
