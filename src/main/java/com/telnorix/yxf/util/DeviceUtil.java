package com.telnorix.yxf.util;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's id and the small text files that keep unsent orders.
 */
public class DeviceUtil {

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void writeFile(String dir, String name, String content) {
		new File(dir).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Returns the file's text, or null when it can't be read. */
	public static String readFile(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			String text = new String(StreamUtils.readBytes(in), "UTF-8");
			in.close();
			return text;
		} catch (Exception e) {
			return null;
		}
	}

	/** Paths of the files in dir; empty when it has none. */
	public static List<String> listFiles(String dir) {
		List<String> paths = new ArrayList<String>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				paths.add(file.getAbsolutePath());
			}
		}
		return paths;
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}
}
