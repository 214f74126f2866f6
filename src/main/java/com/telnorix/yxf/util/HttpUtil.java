/*
 * Makes plain HttpURLConnection requests. There is a GET that returns the body as text, and two
 * form POSTs that send a body and return text only on status 200. There is also a file download
 * into external storage, and a sticker download whose URL and target folder depend on a type code.
 * The text methods decode bytes with the platform default charset and return null after printing
 * any exception. The POSTs send Contants.acceptLanguage and a token cookie built from
 * Contants.loginToken, so those values must be set before a call, and each request sets only a 30
 * s read timeout.
 */
package com.telnorix.yxf.util;

import android.os.Environment;

import com.telnorix.yxf.Contants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {

	public static String fetchText(String uri) {
		String response = null;
		try {
			URL url = new URL(uri);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// 设置读取数据的超时时间
			conn.setReadTimeout(30000);
			InputStream inputStream = conn.getInputStream();
			// 把服务器返回的数据转成string
			byte[] data = StreamUtils.readBytes(inputStream);

			// Decodes with the platform default charset, not with any charset named in the
			// response headers.
			response = new String(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	public static String postText(String uri , String param){
		try {
            URL url = new URL(uri);
 
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setRequestProperty("accept-language", Contants.acceptLanguage);
            conn.setRequestProperty("Cookie", "token="+Contants.loginToken);

            OutputStream outStream = conn.getOutputStream();
            // param is written as getBytes() in the default charset, and the method adds nothing
            // to it, so the caller must pass an already form-encoded body.
            outStream.write(param.getBytes());
            outStream.close();

            // Any status other than 200 returns null without reading the body.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                byte[] data = StreamUtils.readBytes(inputStream);

                return new String(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}
	
	public static String postForm(String url , Map<String , Object> maps){
		String param = "";
		if(maps != null && !maps.isEmpty()){
			for(String key : maps.keySet()){
				// Each pair ends with "&" and the last "&" is then cut off, so {a=1, b=2} gives
				// "a=1&b=2", in the map's key order. Values are joined by string concatenation
				// without encoding, so a null value becomes "null".
				param += key + "=" + maps.get(key) + "&";
			}
			param = param.substring(0, param.length()-1);
		}
		
		try {
            URL uri = new URL(url);
 
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            // Unlike postText, this content type names no charset, while the body is still written
            // with getBytes() in the default charset.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("accept-language", Contants.acceptLanguage);
            conn.setRequestProperty("Cookie", "token="+Contants.loginToken);

            OutputStream outStream = conn.getOutputStream();
            outStream.write(param.getBytes());
            outStream.close();

            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                byte[] data = StreamUtils.readBytes(inputStream);

                return new String(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}

	/**
	 * Writes to <external storage>/android/data/com.telnorix.yxf/cache/i/<fileName>. Returns that
	 * directory path, ending in a separator, rather than the file path; returns null on any
	 * failure.
	 */
	public static String downloadFile(String uri , String fileName) {
		String rootPath = null; 
		try {
			String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;
			rootPath = sdcardRoot+"android/data/com.telnorix.yxf/cache/i/";
			URL url = new URL(uri);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// 设置读取数据的超时时间
			conn.setReadTimeout(30000);
			InputStream inputStream = conn.getInputStream();
			// The directory is created with mkdirs when it is missing. The file name is then
			// appended directly, since rootPath already ends with a separator.
			File file = new File(rootPath);
			if(!file.exists()){
				file.mkdirs();
			}
			// An existing file with the same name is overwritten.
			FileOutputStream fileOutputStream = new FileOutputStream(rootPath+fileName);
			try {
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies in 1 KiB chunks until read returns -1; the finally block closes both
				// streams even when a write throws.
				while ((len = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, len);
				}
			} finally {
				fileOutputStream.close();
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return rootPath;
	}

	/**
	 * Returns 1 on success and 0 on any exception. Types 1 and 2 fetch <faceName>/<index>.gif; every
	 * other type fetches <faceName>/thumb1.png.
	 */
	public static int downloadImage(String faceName , int index , int type)
    {
        try {
            String url = Contants.stickerUrl;
            URL uri;
            // For example, faceName "abc", index 3 and type 1 fetch stickerUrl+"abc/3.gif" and
            // save it as facePath+"abc/abc_3". Type 0 fetches "abc/thumb1.png" and saves it as
            // facePath+"abc/icon".
            if(type==2||type==1)
            {
                uri = new URL(url+faceName+"/"+index+".gif");
            }else {
                uri = new URL(url+faceName+"/thumb1.png");
            }
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(30000);
            InputStream inputStream = conn.getInputStream();
            File file = null;
            // Types 0 and 1 are stored under Contants.facePath; every other type goes under
            // Contants.cachePath.
            if(type == 1||type ==0)
            {
                file = new File(Contants.facePath+faceName+"/");
            }else
            {
                file = new File(Contants.cachePath+faceName+"/");
            }
            // mkdirs creates the face folder and any missing parents before the output stream is
            // opened.
            if(!file.exists()){
                file.mkdirs();
            }
            FileOutputStream fileOutputStream = null;
            // Type 0 is saved as "icon"; all other types are saved as <faceName>_<index>, including
            // unknown types that fetched the thumbnail.
            if(type == 1)
            {
                fileOutputStream = new FileOutputStream(Contants.facePath+faceName+"/"+faceName+"_"+index);
            }else if(type == 0){
                fileOutputStream = new FileOutputStream(Contants.facePath+faceName+"/"+"icon");
            }else {
                fileOutputStream = new FileOutputStream(Contants.cachePath+faceName+"/"+faceName+"_"+index);
            }
            try {
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
            } finally {
                fileOutputStream.close();
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, from building the URL to the last write, gives 0.
            return 0;
        }
        return 1;
    }
}
