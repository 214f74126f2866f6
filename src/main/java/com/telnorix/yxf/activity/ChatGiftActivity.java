/*
 * Shows a two-page gift picker, common and advanced, in a ViewPager, with a cursor image under the
 * tab labels that follows the page. Tab clicks and page swipes both recolour the labels and update
 * otherTab, which holds the index of the page a tab click would move to. The cursor position is
 * kept in scrollOffset in half-screen units. Gift lists can be fetched page by page on background
 * threads that append to commonGifts or advancedGifts and post a code to messageHandler. A chosen
 * gift name goes back to the calling activity through returnGift.
 */
package com.telnorix.yxf.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.adapter.GiftAdapter;
import com.telnorix.yxf.adapter.GiftPagerAdapter;
import com.telnorix.yxf.bean.Gift;
import com.telnorix.yxf.util.HttpUtil;
import com.telnorix.yxf.widget.FootPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatGiftActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager viewPager;
	private ArrayList<Object> fragments;

	
	private TextView titleView;
	private Button backButton;
	
	private GridView commonGiftGrid,advancedGiftGrid;
	private ImageView cursor;
	private int currentIndex;
	private int cursorWidth, cursorHeight;
	private int screenHalfWidth;
	/**
	 * Index of the page not currently shown: 1 while the common page is selected, 0 while the
	 * advanced page is selected.
	 */
	private int otherTab;
	
	private RequestQueue requestQueue;
	private List<Gift> commonGifts;
	private List<Gift> advancedGifts;
	private LinearLayout commonLayout;
	private LinearLayout advancedLayout;
	private GiftAdapter commonAdapter;
	private GiftAdapter advancedAdapter;
	private FootPullToRefreshView commonRefresh;
	private FootPullToRefreshView advancedRefresh;
	

	private String currentId;
	
	private TextView advancedLabel;
	private TextView commonLabel;
	
	private int commonPage=1;
	private int advancedPage=1;
	
	public int giftType=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatgift);
		
		if(Contants.userId != null){
			backButton = (Button) findViewById(R.id.bt_back_mean);
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChatGiftActivity.this.finish();
				}
			});
			titleView = (TextView) findViewById(R.id.tv_back_title);
			titleView.setText(getResources().getString(R.string.gifttitle));
			Intent intent = getIntent();
			// The friend id from the launching intent is stored in a shared static, not in this
			// activity.
			Contants.friendId= intent.getStringExtra("ID");
			
			initViewPager();
		}
		// The cursor and tab listeners are set up even when no user is signed in; onStart then
		// redirects to the splash screen.
		initCursor();
		
		findViewById(R.id.chat_gift_common_gift).setOnClickListener(this);
		findViewById(R.id.chat_gift_advanced_gift).setOnClickListener(this);
		
		commonLabel = (TextView) findViewById(R.id.tv_chat_gift_common_gift);
		advancedLabel = (TextView) findViewById(R.id.tv_chat_gift_advanced_gift);
		
		advancedLabel.setTextColor(Color.parseColor("#3c3c3c"));
		commonLabel.setTextColor(Color.parseColor("#027DCB"));
		// Starts at 1 because page 0, the common page, is shown first.
		otherTab = 1;
		
	}
	/**
	 * Last cursor position in pages, such as 0.5 halfway between the tabs; each scroll animation
	 * starts from here.
	 */
	private float scrollOffset=0;
	private void initViewPager(){
		viewPager = (ViewPager)findViewById(R.id.viewPager_chat_gift);
	    fragments = new ArrayList<Object>();
	    GiftCommonFragment commonFragment = new GiftCommonFragment();
	    AdvancedGiftFragment advancedFragment = new AdvancedGiftFragment();
	
	    fragments.add(commonFragment);
	    fragments.add(advancedFragment);
	    viewPager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), fragments));
	    // scrollOffset is still 0 here, so the pager opens on the common page.
	    viewPager.setCurrentItem((int)scrollOffset);
	    viewPager.setOnPageChangeListener(new PageChangeListener());
		
		
	}
	
	/**
	 * 返回礼物信息
	 * @param gifName
	 */
	public void returnGift(String gifName){
		// Result code 3 with the "gifName" extra is what the calling activity receives before this
		// screen closes.
		Intent intent = new Intent();
		intent.putExtra("gifName",gifName);
		setResult(3, intent);
		finish();
		
	}
	
	

	@Override
	public void onClick(View v) {
		Animation an;
		switch (v.getId()) {
		case R.id.chat_gift_common_gift:
			if(otherTab==0){
				
				advancedLabel.setTextColor(Color.parseColor("#3c3c3c"));
				commonLabel.setTextColor(Color.parseColor("#027DCB"));
				viewPager.setCurrentItem(otherTab);
				otherTab = 1;
				// Slides the cursor from the right half back to x = 0; fillAfter keeps it there
				// after the 100 ms animation.
				an = new TranslateAnimation(screenHalfWidth, 0, 0, 0);
				an.setFillAfter(true);
				an.setDuration(100);
				cursor.startAnimation(an);
				
				
			}
			break;
			
		case R.id.chat_gift_advanced_gift:
			
			if(otherTab==1){
				
				advancedLabel.setTextColor(Color.parseColor("#027DCB"));
				commonLabel.setTextColor(Color.parseColor("#3c3c3c"));
				
				viewPager.setCurrentItem(otherTab);
				otherTab = 0;
				an = new TranslateAnimation(0, screenHalfWidth, 0, 0);
				an.setFillAfter(true);
				an.setDuration(100);
				cursor.startAnimation(an);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Stretches the cursor bitmap to half the screen width and places it under tab 0.
	 */
	private void initCursor() {
		
		cursor = (ImageView) findViewById(R.id.cursor);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.titleprogress);
		cursorWidth = bmp.getWidth();
		cursorHeight = bmp.getHeight();
		DisplayMetrics out = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(out);

		screenHalfWidth = out.widthPixels / 2;
		
		// With a 1080-pixel-wide screen and a 40-pixel bitmap, screenHalfWidth is 540 and scaleX
		// is 13.5.
		float scaleX = (float)screenHalfWidth / cursorWidth;		
		// Height divided by itself gives 1, so only the width is scaled.
		float scaleY = (float)cursorHeight / cursorHeight;	
		currentIndex = 0;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);// 长和宽放大缩小的比例
		matrix.postTranslate(currentIndex*screenHalfWidth, 0);// 移动的距离
		cursor.setImageMatrix(matrix);
		
		// A zero-length translation with fillAfter pins the cursor at its starting place before
		// any swipe.
		final Animation an = new TranslateAnimation(0, 0, 0, 0);
		an.setFillAfter(true);
		an.setDuration(100);
		cursor.startAnimation(an);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests tagged with this activity, but only if a queue was ever assigned.
		if(requestQueue!=null){
			requestQueue.cancelAll(this);
		}
	}
	
	/**
	 * The page number is 1-based, and results are appended to commonGifts, which is created on the
	 * first call, so repeated calls accumulate entries.
	 */
	private void loadCommonGifts(int type,int page){
		if(this.commonGifts==null){
			this.commonGifts = new ArrayList<Gift>();
		}
		String url = Contants.actionUrl + "virtual/query?";
		// The server index is 0-based: page 1 sends index 0, and page 2 sends index 1, with 40
		// gifts per request.
		String params = "device="+"1"+"&"+"type="+type+"&"+"index="+(page-1)+"&"+"size="+40;
		new Thread(){
			
			@Override
			public void run() {
				String result = HttpUtil.postText(url, params);
				
				try {
					JSONObject json = new JSONObject(result);
					int status = json.getInt("status");
					switch(status){
					case 1:
						JSONArray array= json.getJSONArray("data");
						Gift gift;
						for(int i=0;i<array.length();i++){
							JSONObject o = array.getJSONObject(i);
							String id = o.getString("id");
							String price = o.getString("price");
							String url = o.getString("url");
							gift = new Gift(id, price, url);
							commonGifts.add(gift);
						}
						// Type 0 reports code 200 and any other type reports 400, so
						// messageHandler can tell which list was loaded.
						if(type==0){
							messageHandler.sendEmptyMessage(200);
						}else{
							messageHandler.sendEmptyMessage(400);
						}
						
						
						dismissDialog();
						break;
						
					default:
						dismissDialog();
						break;
					}
				} catch (Exception e) {
					dismissDialog();
					e.printStackTrace();
				}
			}
			
		}.start();
		showDialogRes(R.string.loading);
	}
	
	
	
	private void loadAdvancedGifts(int type,int page){
		// Same request shape as loadCommonGifts, but entries go to advancedGifts and carry a name.
		if(this.advancedGifts==null){
			this.advancedGifts = new ArrayList<Gift>();
		}
		String url = Contants.actionUrl + "virtual/query?";
		String params = "device="+"1"+"&"+"type="+type+"&"+"index="+(page-1)+"&"+"size="+40;
		new Thread(){

			@Override
			public void run() {
				String result = HttpUtil.postText(url, params);
				
				try {
					JSONObject json = new JSONObject(result);
					int status = json.getInt("status");
					switch(status){
					case 1:
						JSONArray array= json.getJSONArray("data");
						Gift gift;
						for(int i=0;i<array.length();i++){
							JSONObject o = array.getJSONObject(i);
							String id = o.getString("id");
							String price = o.getString("price");
							String url = o.getString("url");
							// The name field is optional; a gift without one gets "".
							String text="";
							if(o.has("name")){
								text = o.getString("name");
							}
							gift = new Gift(id, price, url,text);
							advancedGifts.add(gift);
							
						}
						
						// Advanced loads always report 400, whatever type was passed.
						messageHandler.sendEmptyMessage(400);
						

						dismissDialog();
						break;
					default:
						dismissDialog();
						break;
					}
				} catch (Exception e) {
					dismissDialog();
					e.printStackTrace();
				}
			}
			
		}.start();
		showDialogRes(R.string.loading);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so losing the session while in the background
		// also returns the user to the splash screen.
		if (Contants.userId == null) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		}
	}
	
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			// Animates from the previous offset to the new one in pixels; for example, position 0
			// with offset 0.5 on a 1080-pixel screen moves the cursor to x = 270.
			Animation an = new TranslateAnimation(scrollOffset*screenHalfWidth, (position+positionOffset)*screenHalfWidth, 0, 0);
			scrollOffset =position+positionOffset;
			an.setFillAfter(true);
			an.setDuration(100);
			cursor.startAnimation(an);
		}

		@Override
		public void onPageSelected(int position) {
			
			// Keeps the label colours and otherTab in step when the page changes by swiping rather
			// than by a tab click.
			switch (position){
			case 0:
				advancedLabel.setTextColor(Color.parseColor("#3c3c3c"));
				commonLabel.setTextColor(Color.parseColor("#027DCB"));
				otherTab = 1;
				break;
			case 1:
				advancedLabel.setTextColor(Color.parseColor("#027DCB"));
				commonLabel.setTextColor(Color.parseColor("#3c3c3c"));

				otherTab = 0;
				break;
			}
		}
		
	}

	private Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// 200 marks a type 0 load of common gifts, and 400 marks any other load.
			case 200://type=0
				break;
			case 400://type=1
				break;
			}
		}
		
	};
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}
}
