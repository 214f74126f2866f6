/*
 * Sets up per-user sticker folders on external storage, downloads files and clears the image
 * cache, with every result going into `Contants` statics or a `Handler`. `syncImageCache` (on a
 * worker thread) and `prepareImageDirs` (on the caller's thread) follow the same path. Each builds
 * `facePath` and `cachePath` from the storage root and `userId`, then either walks the `FaceItem`
 * list, creating or topping up one folder per item, or adopts whatever is already under
 * `facePath`. `downloadFilesAsync` runs `downloadFile` per URL off the main thread and reports
 * only a what-code of 666 or 667 to the handler. `clearVolleyCache` empties the app cache's volley
 * directory in the background.
 */
package com.telnorix.yxf.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.bean.FaceItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FileCacheUtil {
	
	public static String basePath;
	
	public static void syncImageCache(final Context context, final List<FaceItem> list){
		// The new empty list is installed before the thread starts, so code that reads `faceDirs`
		// right after this call sees it empty until the worker fills it.
		Contants.faceDirs=new ArrayList<File>();
		Thread thread=new Thread(){
			public void run() {
		    	final String sdcard = Environment.getExternalStorageState();
				if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
					 String basePath= Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;
					 // The folder name and `userId` are joined with no separator between them, so
					 // the path is root + `faceFolder` + `userId` + separator.
					 Contants.facePath = basePath + Contants.faceFolder + Contants.userId+File.separator;
					 Contants.cachePath = basePath + Contants.cacheFolder + Contants.userId+File.separator;
					if(list != null){
						// The count comes from the list size even when the list is empty, which
						// resets `faceCount` to 0.
						Contants.faceCount = list.size(); 
						System.out.println(Contants.faceCount+"个");
						for(int i=0;i<Contants.faceCount;i++){
						    int number = list.get(i).getCount();
							String name=list.get(i).getName();
							File file=new File(Contants.facePath+name+"/");
							File iconFile=new File(Contants.facePath+name+"/"+"icon");
							if(!file.exists()){   //表情文件夹不存在
								file.mkdirs();
								// The download line is reached only when `j` equals `number`, so a
								// new folder gets exactly one call. For example, a count of 5
								// gives one `downloadImage(name, 5, 0)`.
								for(int j=0;j<=number;j++){
									if(j==number){
										HttpUtil.downloadImage(name,j,0);	
									}
								}
								File f=new File(Contants.facePath+name+"/");
								Contants.faceDirs.add(f);
								
							}else{
								// A folder counts as short when it holds fewer entries than the
								// item's count. Then only index `number` is fetched, and only if
								// no "icon" file exists. Either branch adds the folder to
								// `faceDirs`.
								if(file.listFiles().length<number){
									for(int j=0;j<=number;j++){
										if(j==number){
											if(!iconFile.exists()){
												HttpUtil.downloadImage(name,j,0);	
											}
										}
									}
									File f=new File(Contants.facePath+name+"/");
									Contants.faceDirs.add(f);
								}else{
									Contants.faceDirs.add(file);
								}
							}
							
						}
					}else{
	    			   // With no list, every entry under facePath becomes a face dir. An empty
	    			   // or missing folder leaves faceCount unchanged.
	    			   File file=new File(Contants.facePath);   
		    		  // Entries keep the order `listFiles` returns, and files are adopted as well
		    		  // as folders.
		    		  if(file.isDirectory()&&file.listFiles().length>0){
					    File[] files=file.listFiles();
					       for(File f:files){
							  Contants.faceDirs.add(f);
						   }
							Contants.faceCount =Contants.faceDirs.size();
					  }
					} 
					
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Reports through `handler` with what-codes: 666 after a successful download, when the file
	 * already exists, or when the list is null; 667 after a failed download or when storage is not
	 * mounted.
	 */
	public static void downloadFilesAsync(final Handler handler,final Context context, List<String> fileUrl,final String fileName){
		Thread thread=new Thread(){
			public void run() {
		    	String sdcard = Environment.getExternalStorageState();
				if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
				final String	basePath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;
				final String	fileBasePath = basePath + Contants.downloadFolder + File.separator;
				if(fileUrl!= null){
					for(int i=0;i<fileUrl.size();i++){
						final String url=fileUrl.get(i);
						// Creates the download folder on demand before each URL is tried.
						File file=new File(basePath+Contants.downloadFolder);
						if(!file.exists()){
							file.mkdirs();
						}
						// The target path ignores the URL. Once one entry writes the file, every
						// later entry finds it present and sends 666 without downloading.
						File downLoadFile=new File(fileBasePath+fileName);
						if(!downLoadFile.exists()){
							System.out.println("开始下载");
							if(downloadFile(url,fileBasePath+fileName)){
								handler.sendEmptyMessage(666);
								
							}else{
								handler.sendEmptyMessage(667);
							}
						}else{
							handler.sendEmptyMessage(666);
						}
					}
				}else{
					handler.sendEmptyMessage(666);
				}
				}else{
					// Storage that is not mounted sends a single 667, and no URL is tried.
					handler.sendEmptyMessage(667);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Returns true only after the whole body has been copied. Any exception is printed, removes
	 * what was written and returns false.
	 */
	public static Boolean downloadFile(String sourceUrl,String targetPath){
		Boolean result=false;
		try {
			URL url=new URL(sourceUrl);
			HttpURLConnection conn=(HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// The read timeout is 1000*30 = 30000 ms.
			conn.setReadTimeout(1000*30);
		InputStream in=	conn.getInputStream();
		FileOutputStream fos=new FileOutputStream(targetPath);
		try {
			byte[] buffer=new byte[1024];
			int len;
			// Copies in 1024-byte chunks until `read` returns -1 at end of stream.
			while((len=in.read(buffer))!=-1){
				fos.write(buffer,0,len);
			}
		} finally {
			fos.close();
			in.close();
		}
		// Reached only when the copy and both closes finish, which is how `result` becomes true.
		result=true;
		} catch (Exception e) {
			e.printStackTrace();
			new File(targetPath).delete();
		}
		return result;
	}
	/**
	 * Does the same as `syncImageCache` but blocks the calling thread. For a missing or short
	 * folder it requests every index. For example, a count of 3 gives `downloadImage(name, j, 1)`
	 * for j = 0, 1 and 2, then `downloadImage(name, 3, 0)`.
	 */
	public static void prepareImageDirs(final Context context, final List<FaceItem> list){
		Contants.faceDirs=new ArrayList<File>();
    	final String sdcard = Environment.getExternalStorageState();
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			 String basePath= Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;
			 Contants.facePath = basePath + Contants.faceFolder + Contants.userId+File.separator;
			 Contants.cachePath = basePath + Contants.cacheFolder + Contants.userId+File.separator;
			if(list != null){
				Contants.faceCount = list.size(); 
				for(int i=0;i<Contants.faceCount;i++){
				    int number = list.get(i).getCount();
					String name=list.get(i).getName();
					File file=new File(Contants.facePath+name+"/");
					if(!file.exists()){   //表情文件夹不存在,下载所有图片
						file.mkdirs();
						for(int j=0;j<=number;j++){
							if(j!=number){
								HttpUtil.downloadImage(name,j,1);		
							}else{
								HttpUtil.downloadImage(name,j,0);	
							}
						}
						File f=new File(Contants.facePath+name+"/");
						Contants.faceDirs.add(f);
						
					}else{
						if(file.listFiles().length<number){
							for(int j=0;j<=number;j++){
								if(j!=number){
									HttpUtil.downloadImage(name,j,1);		
								}else{
									HttpUtil.downloadImage(name,j,0);	
								}
							}
							File f=new File(Contants.facePath+name+"/");
							Contants.faceDirs.add(f);
						}else{
							Contants.faceDirs.add(file);
						}
					}
					
				}
			}else{
			   File file=new File(Contants.facePath);   
				  // Without a list, every entry under `facePath` is adopted. An empty or missing
				  // folder leaves `faceCount` as it was.
				  if(file.isDirectory()&&file.listFiles().length>0){
			    File[] files=file.listFiles();
			       for(File f:files){
					  Contants.faceDirs.add(f);
				   }
					Contants.faceCount = Contants.faceDirs.size();
			  }
			} 
			
		}else{
			// The failure is shown with a `Toast` on the caller's thread, and `faceDirs` stays
			// empty.
			Toast.makeText(context, "SD卡不可用", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 清空网络图片缓存
	 */
	public static void clearVolleyCache(){
		Thread thread=new Thread(){
			public void run() {
				// Needs `Contants.appContext` to be set before the call, since the path is built
				// from its cache directory.
				File cacheDir=new File(Contants.appContext.getCacheDir(),"volley");
				if(cacheDir.exists()){
					File[] files=cacheDir.listFiles();
					// Deletes only the direct children of the volley folder; the folder itself
					// stays.
					for(int i=0;i<files.length;i++){
						files[i].delete();
					}
				}
			};
		};
		thread.start();
		
	}

}
