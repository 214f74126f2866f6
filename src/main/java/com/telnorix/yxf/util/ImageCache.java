package com.telnorix.yxf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * Bitmaps of image files, kept in memory once decoded.
 */
public class ImageCache {

	private static final ImageCache instance = new ImageCache();

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

	public static ImageCache getInstance() {
		return instance;
	}

	/** The bitmap of the file at path, or null when there is no such file. */
	public Bitmap get(String path, Context context) {
		Bitmap bitmap = cache.get(path);
		if (bitmap == null && new File(path).exists()) {
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				cache.put(path, bitmap);
			}
		}
		return bitmap;
	}

	public void clear() {
		cache.evictAll();
	}
}
