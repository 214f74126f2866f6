/*
 * Collects feedback text, an optional email and up to four images, then posts them and closes on
 * success. Picking an image goes through PreviewActivity (request 1002), and reviewing or deleting
 * images goes through ViewImageActivity (request 1003). Both results update imagePaths and send
 * message 1 to feedbackHandler, which hides or shows the add button and rebuilds the thumbnails.
 * The submit button checks the text is non-empty and at most 400 characters, then submitFeedback
 * posts on a background thread. A status of 1 comes back as message 2, which shows a toast and
 * finishes this screen along with the settings screen held in Contants.
 */
package com.telnorix.yxf.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.util.HttpUtil;
import com.telnorix.yxf.util.ImageLoaderHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton; // 返回按钮
    private TextView titleView; // 标题
    private EditText contentInput; // 反馈内容输入框
    private TextView contentCountView; // 显示输入内容字数
    private LinearLayout imageContainer; // 反馈图片容器
    private ImageView addImageButton; // 添加图片按钮
    private TextView imageCountView; // 显示图片个数
    private EditText emailInput; // 邮件
    private Button submitButton; // 提交反馈
    /**
     * Order matters: an image's index here is the page the viewer opens on when that thumbnail is
     * tapped. onActivityResult keeps the list at four entries or fewer when adding.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>(); // 保存图片存储路径
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    private Context context; // 上下文
    /**
     * Built while the activity is constructed on the main thread, so it runs there. Message 1
     * comes from onActivityResult and message 2 from the submit thread.
     */
    private Handler feedbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Four images is the limit, so the add button disappears only when the list is
                    // full. For example, after the third image the size is 3 and the button stays
                    // visible.
                    if (imagePaths.size() >= 4) {
                        addImageButton.setVisibility(View.GONE);
                    } else {
                        addImageButton.setVisibility(View.VISIBLE);
                    }
                    // Rebuilds every thumbnail from imagePaths instead of patching the layout, so
                    // deletions made in the viewer show up too.
                    refreshImages();
                    imageCountView.setText("" + imagePaths.size());
                    break;
                case 2:
                    BaseActivity.showToastRes(R.string.feedback_submit_success);
                    // Contants.settingActivity is a shared static reference. Finishing it here,
                    // along with this screen, skips back past the settings screen.
                    if(Contants.settingActivity != null){
                        Contants.settingActivity.finish();
                    }
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        context = this;

        // 返回按钮
        backButton = (Button) findViewById(R.id.bt_back_mean);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 标题
        titleView = (TextView) findViewById(R.id.tv_back_title);
        titleView.setText(getResources().getString(R.string.feedback));

        //反馈内容输入框
        contentInput = (EditText) findViewById(R.id.feedback_msg);
        contentCountView = (TextView) findViewById(R.id.feedback_msg_number);

        // 防止ScrollView下EditText的触摸同位置滑动冲突
        contentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing scroll view from taking the gesture, so dragging inside the
                // box scrolls its text. Returning false leaves the EditText's own touch handling
                // in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        //字数检测
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The 400 limit is only signalled here, not enforced while typing. For example,
                // 401 characters shows "401" in red, and onClick then refuses to submit.
                if (contentInput.getText().length() <= 400) {
                    contentCountView.setText("" + contentInput.getText().length());
                    contentCountView.setTextColor(Color.parseColor("#5e5d5d"));
                } else {
                    contentCountView.setText("" + contentInput.getText().length());
                    contentCountView.setTextColor(Color.parseColor("#fc0926"));
                }
            }
        });

        //反馈图片
        imageCountView = (TextView) findViewById(R.id.feedback_img_number);
        imageContainer = (LinearLayout) findViewById(R.id.feedback_add_image);
        // This view both opens the add-image dialog and supplies the size and margin that
        // styleImageView copies to each thumbnail.
        addImageButton = (ImageView) findViewById(R.id.feedback_img1);
        addImageButton.setOnClickListener(this);
        imageViews.add(addImageButton);

        emailInput = (EditText) findViewById(R.id.feedback_email); // 邮箱
        submitButton = (Button) findViewById(R.id.btn_feedback_submit); // 提交反馈按钮
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 打开图片选择及去预览
            case R.id.feedback_img1:
                showAddImageDialog();
                break;

            // 提交反馈
            case R.id.btn_feedback_submit:
                // Only an exactly empty string is rejected, so text made only of spaces is still
                // submitted.
                if (!contentInput.getText().toString().equals("")) {
                    if (contentInput.getText().length() <= 400) {
                        submitFeedback();
                    } else {
                        showToastRes(R.string.feedback_content_is_beyond);
                    }
                } else {
                    showToastRes(R.string.feedback_content_is_null);
                }
                break;
        }
    }

    // 执行提交反馈的请求
    private void submitFeedback() {
        // 请求地址
        final String url = Contants.actionUrl + "feedback/add";
        // 参数
        String content = contentInput.getText().toString();
        String email = emailInput.getText().toString();
        // Joins the paths with commas and no trailing comma. For example, three paths a, b and c
        // give "a,b,c", and no images give an empty string.
        String urls = "";
        for (int i = 0; i < imagePaths.size(); i++) {
            if (i < imagePaths.size() - 1)
                urls += imagePaths.get(i) + ",";
            else
                urls += imagePaths.get(i);
        }
        try {
            // The text and email are URL-encoded so characters such as & or = cannot break the
            // form body. If encoding throws, the raw text is sent.
            content = URLEncoder.encode(content, "UTF-8");
            email = URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The values are concatenated into the body, the text and email encoded, with device
        // fixed at "1".
        final String params = "device=" + "1" + "&uid=" + Contants.userId + "&content=" + content + "&email=" + email + "&urls=" + urls;
        // The network call runs off the main thread. The result reaches the UI only through
        // feedbackHandler.
        new Thread() {
            @Override
            public void run() {
                // Only a status of 1 triggers any UI change. Any other status sends no message.
                String response = HttpUtil.postText(url, params);
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    switch (status) {
                        // 反馈成功
                        case 1:
                            feedbackHandler.sendEmptyMessage(2);
                            break;
                    }
                } catch (Exception e) {
                    // Any exception, such as a response that is not JSON, dismisses the dialog
                    // and says the server failed.
                    dismissDialog();
                    handler.obtainMessage(1000, getString(R.string.errorloginserver)).sendToTarget();
                }
            }
        }.start();
    }

    // 重画ImageView
    private void refreshImages() {
        // Assigned whenever i is a multiple of 4, so it is never null when addView runs.
        LinearLayout layout = null;
        // A new horizontal row starts at indexes 0, 4, 8 and so on. With the four-image cap,
        // everything fits in one row.
        imageContainer.removeAllViews();
        for (int i = 0; i < imagePaths.size(); i++) {
            if (i % 4 == 0) {
                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                imageContainer.addView(layout);
            }

            ImageView view = new ImageView(context);
            styleImageView(view);
            loadImage(view, imagePaths.get(i));
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FeedbackActivity.this, ViewImageActivity.class);
                    // Sends the whole list. The viewer returns the possibly edited list under the
                    // same "images" key with request 1003.
                    intent.putStringArrayListExtra("images", imagePaths);
                    intent.putExtra("note", 4); // 表明是反馈图片进来的
                    intent.putExtra("page", position); // 自己点击第几张图片进行 预览，则直接从这张图片开始预览
                    intent.putExtra("gender", Contants.gender); // 用户的性别
                    startActivityForResult(intent, 1003);
                }
            });
            layout.addView(view);
        }
    }

    // 加载图片，地址为空时加载默认图片
    private void loadImage(ImageView image, String url) {
        // A null or blank path falls back to the new_default drawable, loaded through its resource
        // Uri.
        Contants.imageLoader.defaultImage(R.drawable.new_default)
                .loadImage(url == null || url.trim().equals("") ? ImageLoaderHelper.getResourceUri(context, R.drawable.new_default) : url, image,
                        ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
    }

    // 设置显示图片的View
    private void styleImageView(ImageView imageView) {
        // The thumbnail takes the add button's current laid-out width and height. Its left margin
        // is a sixth of that width, so a 120 px wide button gives 20 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        // 宽度和高度自适应
        params.width = addImageButton.getWidth();
        params.height = addImageButton.getHeight();
        // 设置与左边的距离自适应
        params.leftMargin = addImageButton.getWidth() / 6;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 设置裁剪中间位图
    }

    // 弹出选择添加图片方式的对话框
    private void showAddImageDialog() {
        // Album and camera both start PreviewActivity with request 1002 and differ only in the
        // "type" extra. The result arrives as "temporarySendImage".
        com.telnorix.yxf.widget.dialog.ActionSheetDialog asDialog = new com.telnorix.yxf.widget.dialog.ActionSheetDialog(this);
        asDialog.addCancelItem(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        asDialog.addAlbumItem(R.string.registAlbum, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(FeedbackActivity.this, PreviewActivity.class);
                intent.putExtra("mIndex", "3");
                intent.putExtra("type", PreviewActivity.ALBUM);
                startActivityForResult(intent, 1002);
            }
        });
        asDialog.addCameraItem(R.string.registcamera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(FeedbackActivity.this, PreviewActivity.class);
                intent.putExtra("mIndex", "3");
                intent.putExtra("type", PreviewActivity.CAMERA);
                startActivityForResult(intent, 1002);
            }
        });
        asDialog.build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1002: // 本地相册或相机
                if (data != null) {
                    String image = data.getStringExtra("temporarySendImage");
                    // When four images are already present, the new one is dropped without notice.
                    // A null result is ignored.
                    if (imagePaths.size() < 4) {
                        imagePaths.add(image);
                        feedbackHandler.sendEmptyMessage(1);
                    }
                }
                break;
            case 1003: // 图片预览或删除
                if (data != null) {
                    // Replaces the list entirely with the one the viewer returns, then redraws.
                    imagePaths = data.getStringArrayListExtra("images");
                    feedbackHandler.sendEmptyMessage(1);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
