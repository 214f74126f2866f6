package com.telnorix.yxf.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/** Downloads an image and decodes it at 1/sampleSize of its size. */
public class BitmapLoader {

	/** Returns null when the image can't be loaded or decoded. */
	public static Bitmap loadBitmap(String url, int sampleSize) {
		try {
			InputStream in = new URL(url).openStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
