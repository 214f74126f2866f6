/*
 * Launches the album picker or the camera on first creation, then writes the result to a new JPEG
 * in the cache directory and previews it. It uploads the file on a background thread and returns
 * to the main thread to finish, with a result only on success.
 */
package com.telnorix.yxf.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.util.HttpClientHelper;
import com.telnorix.yxf.util.StreamUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes an image from the album (extra type 1) or the camera (type 2), shows it, uploads it to
 * the feedback upload address and returns the address it gets as "temporarySendImage".
 */
public class PreviewActivity extends BaseActivity {

	static final int ALBUM = 1;
	static final int CAMERA = 2;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		imageView = (ImageView) findViewById(R.id.preview_image);
		// Skipped when the screen is re-created, so a rotation does not launch the picker or
		// camera a second time.
		if (savedInstanceState == null) {
			// Any type other than 2, including a missing extra, opens the album.
			if (getIntent().getIntExtra("type", ALBUM) == CAMERA) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
			} else {
				Intent pick = new Intent(Intent.ACTION_PICK);
				pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(pick, ALBUM);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty picks finish with no result set, so the caller sees the default
		// cancelled result.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		// The current time in milliseconds keeps successive files from overwriting each other.
		File file = new File(getCacheDir(), "feedback" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Without an output address, the camera returns only a small thumbnail bitmap in the
			// "data" extra, which is compressed at quality 90; an album pick is copied byte for
			// byte.
			if (requestCode == CAMERA) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				out.write(StreamUtils.readBytes(getContentResolver().openInputStream(data.getData())));
			}
			out.close();
			imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		} catch (Exception e) {
			showToastRes(R.string.preview_failed);
			finish();
			return;
		}
		upload(file);
	}

	private void upload(final File file) {
		showDialogRes(R.string.loading);
		new Thread() {
			@Override
			public void run() {
				Map<String, File> files = new HashMap<String, File>();
				files.put("file", file);
				// Runs off the main thread because this call waits for the server's answer.
				String result = HttpClientHelper.postMultipart(Contants.feedbackUploadUrl, null, files, 1);
				String url = null;
				// A null or non-JSON answer, or any status other than 1, leaves url null, which
				// the main-thread step treats as failure.
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						url = json.getString("url");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String address = url;
				// The dialog, the toast and the result are touched only on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						if (address == null) {
							showToastRes(R.string.preview_failed);
						} else {
							// Only a successful upload sets a result; a failure finishes with the
							// default cancelled result.
							setResult(RESULT_OK, new Intent().putExtra("temporarySendImage", address));
						}
						finish();
					}
				});
			}
		}.start();
	}
}
