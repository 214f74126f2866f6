/*
 * Plays a gift animation named by the "gifName" extra, then closes. It builds a local path under
 * external storage and a remote URL from that name, and asks FileCacheUtil to download the file.
 * gifHandler then shows the GIF on message 666 or leaves with a toast on 667. Once shown, a tap or
 * a one-shot timer set to one playback's duration closes the screen with a fade.
 * Contants.isShowingGif is true from onStart until onDestroy.
 */
package com.telnorix.yxf.activity;

import android.annotation.TargetApi;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.util.FileCacheUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifShowActivity extends BaseActivity {



    private String gifPath;
    private String gifUrl;
    GifImageView gifView;
    GifDrawable gifDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_show);
        String gifName = getIntent().getStringExtra("gifName");

        String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        // showGif reads from this path. For example, a gifName of "rose" gives <external
        // storage>/<advancedGiftDir>/rose.gif.
        gifPath = sdpath + Contants.advancedGiftDir + "/" + gifName + ".gif";
        // The remote address is Contants.giftAnimationUrl followed by the file name.
        gifUrl = Contants.giftAnimationUrl + gifName + ".gif";
        List<String> gifUrls = new ArrayList<String>();
        gifUrls.add(gifUrl);
        // The download runs asynchronously. gifHandler shows the GIF on 666 and closes with a toast
        // on 667.
        FileCacheUtil.downloadFilesAsync(gifHandler, this, gifUrls, gifName + ".gif");
    }

    /**
     * setBackground(Drawable) exists from API 16 (Jelly Bean), which is why the annotation is
     * there.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showGif() {
        try {
            gifDrawable = new GifDrawable(gifPath);
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file closes the screen as a failed download does.
            gifHandler.sendEmptyMessage(667);
            return;
        }
        gifView = (GifImageView) findViewById(R.id.gifbutton);
        // The GIF is set as the view's background, not its image source, and plays from there.
        gifView.setBackground(gifDrawable);
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // 动画播放一遍后自动关闭
        timer.schedule(timerTask, gifDrawable.getDuration());
    }


    /**
     * The same handler receives the download result (666/667) and the timer's close request (1).
     * All three paths end on the main thread.
     */
    private Handler gifHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case 666:
                    showGif();
                    break;
                case 667:
                    BaseActivity.showToast("动画下载失败");
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }
        }
    };
    /**
     * TimerTask runs on the Timer's own thread, so it posts to gifHandler instead of calling finish
     * itself.
     */
    Timer timer = new Timer();

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            gifHandler.sendEmptyMessage(1);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Contants.isShowingGif = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling ends the timer thread and drops a close that has not fired yet.
        timer.cancel();
        Contants.isShowingGif = false;
    }

    /**
     * Decodes a bitmap from the app's assets by file name. It returns null if the asset cannot be
     * opened or decoded.
     */
    private Bitmap decodeAsset(String picture_name) {
        Bitmap bitmap = null;
        AssetManager aManager = this.getResources().getAssets();
        try {
            InputStream input = aManager.open(picture_name);
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
