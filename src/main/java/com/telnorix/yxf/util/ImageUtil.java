/*
 * Decodes, downsamples, recompresses, saves and downloads bitmaps, and hashes strings to hex. Two
 * ways of scaling toward a 480x800 box exist: decodeSampledFile and recompressAndDecode divide the
 * longer side, while decodeScaledFile uses calculateInSampleSize; each reads only the bounds first
 * and then decodes with the chosen sample size. loadImage looks a path up in ImageCache, and on a
 * miss hands a download to TaskExecutor, delivers the bitmap to a callback through a Handler, and
 * stores it at the path via toJpegBytes and writeFileIfAbsent.
 */
package com.telnorix.yxf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageUtil {
    /**
     * Set on the first loadImage call; toCircle and the download error path call
     * ImageCache.getInstance() directly instead.
     */
    private static ImageCache imageCache;
    //images目录
    private static final String imageDir = Environment.getExternalStorageDirectory().getPath() + "/perdata/images/";
    //Download目录
    private static final String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/perdata/Download/";

    public static String getImageDir() {
        return imageDir;
    }

    public static String getDownloadDir() {
        return downloadDir;
    }

    /**
     * 将图片对象压缩在byte中
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        byte[] result;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 85; a null bitmap yields null rather than an empty array, which loadImage checks
        // before writing a file.
        if (bitmap == null) {
            result = null;
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            result = baos.toByteArray();
        }
        return result;
    }

    /**
     * 读取本地文件
     */
    public static Bitmap decodeLocalFile(String fileName) {
        File f = new File(fileName);
        // A missing file gives null without a decode attempt.
        if (f.exists()) {
            //如果该文件存在，则将其转化为bitmap对象
            return BitmapFactory.decodeFile(fileName);
        } else {
            return null;
        }
    }

    //从路径加载缩略图
    public static Bitmap decodeSampledFile(String fileName) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, so the size is known without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        options.inJustDecodeBounds = false;
        final int w = options.outWidth;
        final int h = options.outHeight;
        final float pw = 480;
        final float ph = 800;
        int sample = 1;
        // Only the longer side is compared, with truncating division: 1920x1080 gives 1920/480 =
        // 4, 1080x2400 gives 2400/800 = 3, and a square image is never sampled.
        if (w > h && w > pw) {
            sample = (int) (options.outWidth / pw);
        } else if (w < h && h > ph) {
            sample = (int) (options.outHeight / ph);
        }
        if (sample <= 0) {
            sample = 1;
        }
        options.inSampleSize = sample;
        // RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(fileName, options);
    }

    /**
     * 将Bitmap对象按JPEG压缩后再按480x800采样解码
     */
    public static Bitmap recompressAndDecode(Bitmap bitmap) {
        /**
         * 用output输出流压缩Bitmap
         */
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        //把compress的流放在inputstream中
        ByteArrayInputStream inputStream = new ByteArrayInputStream(os.toByteArray());
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // The bounds pass consumes this stream, so the final decode wraps the same bytes in a new
        // one.
        BitmapFactory.decodeStream(inputStream, null, options);

        options.inJustDecodeBounds = false;
        final int w = options.outWidth;
        final int h = options.outHeight;
        final float pw = 480;
        final float ph = 800;
        int sample = 1;
        // Same rule as decodeSampledFile, applied to the dimensions of the compressed copy.
        if (w > h && w > pw) {
            sample = (int) (options.outWidth / pw);
        } else if (w < h && h > ph) {
            sample = (int) (options.outHeight / ph);
        }
        if (sample <= 0) {
            sample = 1;
        }
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, options);
    }

    /**
     * 压缩并保存图片bitmap到SD卡
     */
    public static void saveCompressedJpeg(Bitmap bitmap, String dirPath, String fileName) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);    //质量压缩方法，把压缩后的数据存放到baos中
        // Starting at 90, quality drops by 10 per retry while the output exceeds 50 KB, so at most
        // nine retries reach quality 0, and that result is kept whatever its size.
        while (baos.toByteArray().length > 50 * 1024 && quality > 0) {
            baos.reset();//重置baos即清空baos
            quality -= 10;//每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
        }
        File targetDir = new File(dirPath);
        if (!targetDir.exists()) {
            //如果文件夹不存在就创建
            targetDir.mkdirs();
        }
        // An existing file is overwritten, since FileOutputStream truncates it; any I/O error is
        // printed and not thrown to the caller.
        File targetFile = new File(dirPath + "/" + fileName);
        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(targetFile);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 写文件 如果路径不存在则先创建
     *
     * @throws IOException
     */
    public static void writeFileIfAbsent(String path, byte[] jpegBytes) throws IOException {
        File f = new File(path);
        // An existing file is left as it is, so a later image for the same path is not written;
        // missing parent folders are created first.
        if (!f.exists()) {
            File folder = f.getParentFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(jpegBytes);
                out.flush();
            } finally {
                out.close();
            }
        }
    }

    public static Bitmap loadImage(final String url, final String path,
                                   final ImageCallback callback, final boolean cacheMemory, Context context) {
        if (null == imageCache) {
            imageCache = ImageCache.getInstance();
        }

        Bitmap bitmap = null;
        // A null url or path returns null with no lookup or download.
        if (url != null && path != null) {
            try {
                bitmap = imageCache.get(path, context);
            } catch (OutOfMemoryError o) {
                imageCache.clear();
                bitmap = imageCache.get(path, context);
            }

            // On a miss the method returns null at once, and the image arrives later through
            // callback.
            if (bitmap == null) {
                // The no-argument Handler binds to the calling thread's Looper, so the caller must
                // be on a Looper thread such as the main thread and the callback runs there; a
                // null decode result never reaches the callback.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.obj != null) {
                            Bitmap bitmap = (Bitmap) msg.obj;
                            callback.onImageLoaded(bitmap, path);
                        }
                    }
                };

                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Each load has its own connection, so loads running at once keep apart.
                        URLConnection connection = null;
                        try {
                            // Only spaces are escaped; other characters in url pass unchanged to
                            // URL.
                            String encodedUrl = url.replaceAll(" ", "%20");
                            Log.i("ImageUtil", encodedUrl);
                            connection = (new URL(encodedUrl)).openConnection();
                            // Connect and read each time out after 5 seconds; a timeout is an
                            // IOException and ends the load with only a stack trace.
                            connection.setReadTimeout(5 * 1000);
                            connection.setConnectTimeout(5 * 1000);
                            connection.connect();
                            Bitmap bitmap = null;
                            if (connection != null) {
                                InputStream in = connection.getInputStream();
                                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in));
                                in.close();
                                Message msg = new Message();
                                msg.obj = bitmap;
                                // The bitmap goes to the Handler before it is saved, so the
                                // callback does not wait for the file write.
                                handler.sendMessage(msg);

                                // The saved file is a re-encoded JPEG at quality 85, not the
                                // downloaded bytes.
                                byte[] jpegBytes = toJpegBytes(bitmap);
                                if (path != null && jpegBytes != null) {
                                    writeFileIfAbsent(path, jpegBytes);
                                }
                            }

                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError o) {
                            // Out of memory here clears the cache and retries the whole download
                            // once; any error in the retry is dropped without a callback.
                            ImageCache.getInstance().clear();
                            Bitmap bitmap = null;
                            try {
                                if (connection != null) {
                                    // The first stream is partly read, so the retry asks again.
                                    connection = connection.getURL().openConnection();
                                    InputStream in = connection.getInputStream();
                                    bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in));
                                    in.close();
                                    Message msg = new Message();
                                    msg.obj = bitmap;
                                    handler.sendMessage(msg);
                                    byte[] jpegBytes = toJpegBytes(bitmap);
                                    if (path != null && jpegBytes != null) {
                                        writeFileIfAbsent(path, jpegBytes);
                                    }
                                }
                            } catch (OutOfMemoryError e) {
                            } catch (Exception e) {
                            }

                        }
                    }
                };
                TaskExecutor.getInstance().execute(r);
            }
        }
        return bitmap;
    }


    public static String md5(String string) {
        byte[] hash;

        // A null input is hashed as a fixed text instead of failing.
        if (string == null) {
            string = "123";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the input comes back unhashed.
            return string;
        }

        // The result is 32 uppercase hex characters for the 16-byte digest.
        return bytesToHex(hash);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        int digestLen = bytes.length;
        for (int i = 0; i < digestLen; ++i) {
            // Masking with 255 reads the byte as unsigned, and a single digit is padded: byte -1
            // gives ff then FF, byte 10 gives a then 0A.
            int tmp = bytes[i] & 255;
            String hexstr = Integer.toHexString(tmp);
            if (hexstr.length() == 1) {
                hexstr = "0" + hexstr;
            }

            md5str.append(hexstr.toUpperCase());
        }
        try {
            FileInputStream is = new FileInputStream("");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while (reader.readLine() != null) {
                reader.readLine();
            }

        } catch (Exception e) {
        }
        return md5str.toString();
    }

    /**
     * Receives a downloaded bitmap together with the cache path that loadImage was given.
     */
    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap, String path);
    }

    public static Bitmap decodeScaledFile(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Unlike decodeSampledFile, both sides are checked and the ratios rounded, e.g. 2000x3000
        // gives min(round(3.75), round(4.17)) = 4.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);

    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int heightRatio = Math.round((float) options.outHeight
                    / (float) reqHeight);
            int widthRatio = Math.round((float) options.outWidth
                    / (float) reqWidth);
            // The smaller ratio wins, and it can be 0 when one side is far under its limit, e.g.
            // 100x900 gives min(round(1.125), round(0.21)) = 0.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap toCircle(Bitmap bitmap) {
        // Clears the image cache before allocating, then builds an ARGB_4444 copy whose alpha
        // masks out everything outside the oval.
        try {
            //清理图片缓存
            ImageCache.getInstance().clear();
            //当前bitmap进行圆形化
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(output);
            final Paint p = new Paint();
            p.setAntiAlias(true);
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            // The oval fills the bitmap's bounds, so a non-square input gives an ellipse; SRC_IN
            // then keeps source pixels only where the oval was drawn.
            c.drawOval(rectF, p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c.drawBitmap(bitmap, rect, rectF, p);
            return output;
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the original, unmasked bitmap is returned.
            return bitmap;
        }
    }

    public static String addPageSuffix(String fileName, int page) {
        try {
            // photo.jpg with page 2 becomes photo_P2.jpg, and only the last dot counts, so a.b.png
            // gives a.b_P2.png; a name without a dot makes substring throw, and an empty string is
            // returned.
            int begin = fileName.lastIndexOf(".");
            return fileName.substring(0, begin) + "_P" + page + fileName.substring(begin);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }
}
