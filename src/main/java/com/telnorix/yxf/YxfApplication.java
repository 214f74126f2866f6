/*
 * Publishes the application context that the Contants preference helpers read, then sets up the
 * image loader with an images folder in the cache directory.
 */
package com.telnorix.yxf;

import android.app.Application;

import com.telnorix.yxf.util.ImageLoaderHelper;

public class YxfApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Contants.appContext = this;
		ImageLoaderHelper.initImageLoader(this, null, getCacheDir().getAbsolutePath() + "/images");
		Contants.imageLoader = new ImageLoaderHelper();
	}
}
