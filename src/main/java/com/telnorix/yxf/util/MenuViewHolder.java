/*
 * Builds the left sliding menu and the right chat panel and keeps them in step with `Contants`.
 * `createMenuView` inflates the menu, binds each view to a field, fills in name, badges, gold,
 * level and head image, and wires each row. Most rows start an activity and log an
 * `AppEventsLogger` event; the chat row opens the menu's secondary panel. The background image is
 * loaded on a worker thread that stores the bitmap in `pendingBitmap` and sends message 1 to
 * `messageHandler`, which applies it on the handler's thread. The menu's scroll offset is kept in
 * `Contants.menuScrollY` by `saveScrollPosition` and restored by `scrollToSavedPosition`.
 */
package com.telnorix.yxf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.activity.EncounterActivity;
import com.telnorix.yxf.activity.EncounterList;
import com.telnorix.yxf.activity.FaceMallActivity;
import com.telnorix.yxf.activity.FavoriteActivity;
import com.telnorix.yxf.activity.InviteActivity;
import com.telnorix.yxf.activity.MainActivity;
import com.telnorix.yxf.activity.NoteActivity;
import com.telnorix.yxf.activity.ReciveGiftActivity;
import com.telnorix.yxf.activity.SelfPageActivity;
import com.telnorix.yxf.activity.SetActivity;
import com.telnorix.yxf.activity.TypeActivity;
import com.telnorix.yxf.activity.VIPActivity;
import com.telnorix.yxf.activity.VisitorActivity;
import com.telnorix.yxf.adapter.ContactAdapter;
import com.telnorix.yxf.widget.SearchDialog;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Holds the views of the sliding menu and the chat panel. Every field is null until createMenuView
 * or createChatPanelView has run, so the refresh and show/hide methods must only be called after
 * the matching create method. All displayed values are read from Contants statics.
 */
public class MenuViewHolder {
	public View menuView;
	public  ImageView backgroundImage;
	public  LinearLayout menuFrame;
	public  TextView goldText;
	public TextView msgNumText;
	public TextView aboutMeNumText;
	public  TextView visitorNumText;
	public  TextView matchListNumText;
	public  TextView likeMeNumText;
	public  TextView giftBoxNumText;
	public	ImageView settingIcon;
	public	ScrollView menuScroll;
	public ImageView levelImage;
	public  LinearLayout upgradeLayout,getGoldLayout,stickerShopLayout,onlineLayout,favoriteLayout,encounterLayout,iLikeLayout,inviteLayout;
	public	RelativeLayout getTransPageLayout,chatLayout,newsFeedLayout,visitorLayout,matchListLayout,likeMeLayout,giftBoxLayout,vipLayout;
	public RoundImageView headImage;
	
	//初始化一个handler
	private Handler messageHandler=new Handler()
	   {

			// A `Handler` built with no `Looper` argument binds to the `Looper` of the thread that
			// constructs this holder, so that thread must have one for view updates to be
			// delivered here.
			@Override
			public void handleMessage(Message msg) {
				// The message carries no bitmap. `pendingBitmap` is written by the worker before
				// it sends what = 1, and any other code is ignored.
				switch (msg.what) {
				case 1:
					System.out.println("1212222");
					backgroundImage.setScaleType(ScaleType.FIT_XY);
					backgroundImage.setImageBitmap(pendingBitmap);
				     break;
				
				default:
					break;
				}
			}
	    	
	   }; 
	   
	   /**
	    * 把菜单栏滑动到保存的位置
	    */
	   private Runnable scrollRunnable=new Runnable() {
		
		// Reads `menuScrollY` when the runnable runs, not when it is posted, so the latest saved
		// value is used.
		@Override
		public void run() {
			menuScroll.scrollTo(0, Contants.menuScrollY);
		}
	};
	private Bitmap pendingBitmap=null;

	/**
	 * Each of the six counters follows one rule: a value above 0 shows its number (for example, 3
	 * shows "3"), and 0 or less hides the badge with `INVISIBLE`, so the row keeps its layout
	 * space.
	 */
	public void refreshBadges(){
		if(Contants.msgCount>0){
			msgNumText.setText(Contants.msgCount+"");
			msgNumText.setVisibility(View.VISIBLE);
		}else{
			msgNumText.setVisibility(View.INVISIBLE);
		}
		if(Contants.aboutMeCount>0){
			aboutMeNumText.setText(Contants.aboutMeCount+"");
			aboutMeNumText.setVisibility(View.VISIBLE);
		}else{
			aboutMeNumText.setVisibility(View.INVISIBLE);
		}
		if(Contants.visitorCount>0){
			visitorNumText.setText(Contants.visitorCount+"");
			visitorNumText.setVisibility(View.VISIBLE);
		}else{
			visitorNumText.setVisibility(View.INVISIBLE);
		}
		if(Contants.matchCount>0){
			matchListNumText.setText(Contants.matchCount+"");
			matchListNumText.setVisibility(View.VISIBLE);
		}else{
			matchListNumText.setVisibility(View.INVISIBLE);
		}
		if(Contants.likeMeCount>0){
			likeMeNumText.setText(Contants.likeMeCount+"");
			likeMeNumText.setVisibility(View.VISIBLE);
		}else{
			likeMeNumText.setVisibility(View.INVISIBLE);
		}
		if(Contants.giftCount>0){
			giftBoxNumText.setText(Contants.giftCount+"");
			giftBoxNumText.setVisibility(View.VISIBLE);
		}else{
			giftBoxNumText.setVisibility(View.INVISIBLE);
		}
	} 
	/**
	 * A `gender` equal to `genderMale` uses the male placeholder and default URL; every other
	 * value uses the female ones. A null URL, or one that is blank after trimming such as " ",
	 * falls back to the default head URL.
	 */
	public void loadHeadImage(){
		if(Contants.gender==Contants.genderMale){
			Contants.imageLoader.defaultImage(R.drawable.pageman).loadImage((Contants.headUrl==null || "".equals(Contants.headUrl.trim()))?Contants.defaultManHead:Contants.headUrl, headImage, ScaleType.FIT_XY,ScaleType.FIT_XY);
		}else{
			Contants.imageLoader.defaultImage(R.drawable.pagewomen).loadImage((Contants.headUrl==null || "".equals(Contants.headUrl.trim()))?Contants.defaultWomanHead:Contants.headUrl, headImage, ScaleType.FIT_XY,ScaleType.FIT_XY);
		}
	}
	public void showGold(){
		// The `(int)` cast drops any fraction before the gold string resource is appended after a
		// space.
		goldText.setText((int)Contants.gold+" "+Contants.appContext.getResources().getString(R.string.gold));
	}
	public void showLevelBadge(){
		// Level 0 hides the badge, and levels 1 and 2 each set their own drawable. Any other level
		// leaves the badge as it was.
		switch (Contants.vipLevel) {
		case 0:
			levelImage.setVisibility(View.INVISIBLE);
			break;
		case 1:
			levelImage.setVisibility(View.VISIBLE);
			levelImage.setBackgroundResource(R.drawable.lanzuan);
			break;
		case 2:
			levelImage.setVisibility(View.VISIBLE);
			levelImage.setBackgroundResource(R.drawable.huangguan);
			break;

		}
	}
	/**
	 * 菜单栏滑动到固定的位置
	 */
	public void scrollToSavedPosition(){
		// Posted to `messageHandler` rather than run directly, so the scroll happens on the
		// handler's thread.
		messageHandler.post(scrollRunnable);
	}
	/**
	 * 正在保存菜单栏滑动到固定的位置的固定值
	 */
	public void saveScrollPosition(){
		// Stored in a `Contants` static, so the offset outlives this view and a menu built later
		// can scroll back to it.
		Contants.menuScrollY=menuScroll.getScrollY();
	}
	/**
	 * Every field read by `refreshBadges`, `showGold` and `showLevelBadge` is bound before those
	 * calls. The head image is bound only afterwards, just before it is loaded.
	 */
	public View createMenuView(final Activity activity,final SlidingMenu menu){
		 menuView=View.inflate(activity,R.layout.menu_frame, null);
		 menuFrame=(LinearLayout) menuView.findViewById(R.id.menu_frame);
		 backgroundImage=(ImageView) menuView.findViewById(R.id.menu_background_image);
         menuScroll=(ScrollView) menuView.findViewById(R.id.menu_scroll);
         TextView usernameText=(TextView)menuView.findViewById(R.id.tv_meun_username);
          goldText=(TextView)menuView.findViewById(R.id.tv_meun_usergold);
         RelativeLayout personalPageLayout=(RelativeLayout)menuView.findViewById(R.id.ll_head_personal_page);
         upgradeLayout=(LinearLayout) menuView.findViewById(R.id.menu_upgrade);
         getGoldLayout=(LinearLayout) menuView.findViewById(R.id.menu_getgold);
         getTransPageLayout=(RelativeLayout) menuView.findViewById(R.id.menu_getTransPage);
         stickerShopLayout=(LinearLayout) menuView.findViewById(R.id.menu_stickershop);
         onlineLayout=(LinearLayout) menuView.findViewById(R.id.menu_online);
         newsFeedLayout=(RelativeLayout) menuView.findViewById(R.id.menu_newsfeed);
         chatLayout=(RelativeLayout) menuView.findViewById(R.id.menu_chat);
         visitorLayout=(RelativeLayout) menuView.findViewById(R.id.menu_visiter);
         favoriteLayout=(LinearLayout) menuView.findViewById(R.id.menu_favorite);
         giftBoxLayout=(RelativeLayout) menuView.findViewById(R.id.menu_giftbox);
         encounterLayout=(LinearLayout) menuView.findViewById(R.id.menu_encounter);
         matchListLayout=(RelativeLayout) menuView.findViewById(R.id.menu_matchlist);
         iLikeLayout=(LinearLayout) menuView.findViewById(R.id.menu_ilike);
         likeMeLayout=(RelativeLayout) menuView.findViewById(R.id.menu_likeme);
         settingIcon=(ImageView) menuView.findViewById(R.id.setting_iv);
         vipLayout=(RelativeLayout) menuView.findViewById(R.id.menu_getVIP);
         
         msgNumText=(TextView)menuView.findViewById(R.id.menu_msgnum);
         aboutMeNumText=(TextView)menuView.findViewById(R.id.menu_aboutmenum);
         visitorNumText=(TextView)menuView.findViewById(R.id.menu_visiternum);
         matchListNumText=(TextView)menuView.findViewById(R.id.menu_matchlistnum);
         likeMeNumText=(TextView)menuView.findViewById(R.id.menu_likemenum);
         giftBoxNumText=(TextView)menuView.findViewById(R.id.menu_giftboxnum);
         levelImage=(ImageView) menuView.findViewById(R.id.tv_meun_levelimage);
         inviteLayout=(LinearLayout) menuView.findViewById(R.id.menu_invite);
         
         usernameText.setText(Contants.userName);
         refreshBadges();
         showGold();
         showLevelBadge();
         headImage=(RoundImageView) menuView.findViewById(R.id.iv_meun_head_img);
         String headUrl=Contants.headUrl;
         // Same selection as `loadHeadImage`, applied to the URL read once into a local.
         if(Contants.gender==Contants.genderMale){
				Contants.imageLoader.defaultImage(R.drawable.pageman).loadImage((headUrl==null || headUrl.trim().equals(""))?Contants.defaultManHead:headUrl, headImage, ScaleType.FIT_XY,ScaleType.FIT_XY);
			}else{
				Contants.imageLoader.defaultImage(R.drawable.pagewomen).loadImage((headUrl==null || headUrl.trim().equals(""))?Contants.defaultWomanHead:headUrl, headImage, ScaleType.FIT_XY,ScaleType.FIT_XY);
			}
			
         //设置背景图
			if(Contants.headUrl != null&&!"".equals(Contants.headUrl)){
				loadBackgroundImage(Contants.headUrl);
			}
			else{
			 	backgroundImage.setVisibility(View.GONE);
			}
         
         personalPageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,SelfPageActivity.class);
				// Opens the user's own page by passing `Contants.userId` as the "ID" extra.
				intent.putExtra("ID", Contants.userId);
				activity.startActivity(intent);
				AppEventsLogger.newLogger(activity).logEvent("SelfPageActivity");
			}

		});
         
         // Upgrade, get-gold and trans-page all open `TypeActivity`. They differ only in the
         // "TYPE" extra: none, 1 or 2.
         upgradeLayout.setOnClickListener(new OnClickListener() {
   			
   			@Override
   			public void onClick(View v) {
   				Intent intent = new Intent(activity, TypeActivity.class);
   				activity.startActivity(intent);
   				AppEventsLogger.newLogger(activity).logEvent("upgradeActivity");
   			}
   		});
         
         getGoldLayout.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				Intent intent = new Intent(activity, TypeActivity.class);
				intent.putExtra("TYPE", 1);
 				activity.startActivity(intent);
 				AppEventsLogger.newLogger(activity).logEvent("getGodeActivity");
 			}
 		});
         
         getTransPageLayout.setOnClickListener(new OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				Intent intent = new Intent(activity, TypeActivity.class);
  				intent.putExtra("TYPE", 2);
  				activity.startActivity(intent);
  				AppEventsLogger.newLogger(activity).logEvent("getTransPageActivity");
  			}
  		});
         
         stickerShopLayout.setOnClickListener(new OnClickListener() {
   			
   			@Override
   			public void onClick(View v) {
   				Intent intent = new Intent(activity,FaceMallActivity.class);
				activity.startActivity(intent);
				AppEventsLogger.newLogger(activity).logEvent("FaceMallActivity");
   			}
   		});
         
         onlineLayout.setOnClickListener(new OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				Intent intent=new Intent(activity,MainActivity.class);
				activity.startActivity(intent);
				AppEventsLogger.newLogger(activity).logEvent("onlineActivity");
  			}
  		});
         newsFeedLayout.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				Intent noteintent = new Intent(activity, NoteActivity.class);
			 	 activity.startActivity(noteintent);
			 	AppEventsLogger.newLogger(activity).logEvent("newsFeedActivity");
			}
 		});
         
         // Instead of starting an activity, this row slides in the secondary menu, which holds the
         // chat panel.
         chatLayout.setOnClickListener(new OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				menu.showSecondaryMenu(true);
				AppEventsLogger.newLogger(activity).logEvent("chat");
  			}
  		});
         
         visitorLayout.setOnClickListener(new OnClickListener() {
   			
   			@Override
   			public void onClick(View v) {
   				// The visitor counter is cleared in memory and persisted before opening the list,
   				// so the badge reads 0 at the next `refreshBadges`.
   				Contants.visitorCount = 0;
				Contants.saveInt(Contants.visitorCountKey, 0);
   				Intent intent = new Intent(activity, VisitorActivity.class);
				 activity.startActivity(intent);
				AppEventsLogger.newLogger(activity).logEvent("VisitorActivity");
   			}
   		});
         
         favoriteLayout.setOnClickListener(new OnClickListener() {
   			
   			@Override
   			public void onClick(View v) {
   				Intent intent = new Intent(activity, FavoriteActivity.class);
				 activity.startActivity(intent);
				AppEventsLogger.newLogger(activity).logEvent("FavoriteActivity");
   			}
   		});
         // This is the one row that starts an activity without logging an event.
         inviteLayout.setOnClickListener(new OnClickListener() {
      			
      			@Override
      			public void onClick(View v) {
      				Intent intent = new Intent(activity, InviteActivity.class);
   				 activity.startActivity(intent);
   			}
      		});
         
         
         giftBoxLayout.setOnClickListener(new OnClickListener() {
   			
   			@Override
   			public void onClick(View v) {
   				Intent intent = new Intent(activity, ReciveGiftActivity.class);
				 activity.startActivity(intent);
				AppEventsLogger.newLogger(activity).logEvent("giftBoxActivity");
   			}
   		});
         
         encounterLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, EncounterActivity.class);
				 activity.startActivity(intent);
				AppEventsLogger.newLogger(activity).logEvent("encounterActivity");
			}
		});
         
         
         matchListLayout.setOnClickListener(new OnClickListener() {
   			
   			@Override
   			public void onClick(View v) {
              // Open only for a `vipLevel` above 0 or a free account type. Entry clears
              // `matchCount` in memory and in storage. Anyone else gets a toast and is sent to
              // `TypeActivity`.
              if(Contants.vipLevel>0||Contants.accountType==Contants.freeAccountType){
              	Contants.matchCount=0;
				Contants.saveInt(Contants.matchCountKey, 0);
           	    Intent intentMatch=new Intent(activity,EncounterList.class);
           	    intentMatch.putExtra("select", 2);
           	    activity.startActivity(intentMatch);
           	    AppEventsLogger.newLogger(activity).logEvent("LikeActivity");
              }else{
           	   Toast.makeText(Contants.appContext, R.string.updatemoreerror, Toast.LENGTH_SHORT).show();
           	   Intent intent = new Intent(activity, TypeActivity.class);
				 activity.startActivity(intent);
              }								
   			}
   		});
         
         iLikeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
           	    // `EncounterList` is shared by three rows and told apart by "select": 0 for
           	    // i-like, 1 for like-me and 2 for the match list.
           	    Intent intentMatch=new Intent(activity,EncounterList.class);
           	    intentMatch.putExtra("select", 0);
           	    activity.startActivity(intentMatch);
           	    AppEventsLogger.newLogger(activity).logEvent("LikeActivity");
			
			}
		});
         likeMeLayout.setOnClickListener(new OnClickListener() {
   			
   			@Override
   			public void onClick(View v) {
              // Uses the same gate as the match list, but `likeMeCount` is cleared only in memory,
              // with no `saveInt` call.
              if(Contants.vipLevel>0||Contants.accountType==Contants.freeAccountType){
              	Contants.likeMeCount=0;
           	    Intent intentLike=new Intent(activity,EncounterList.class);
           	    intentLike.putExtra("select", 1);
           	    activity.startActivity(intentLike);
           	    AppEventsLogger.newLogger(activity).logEvent("LikeActivity");
              }else{
           	   Toast.makeText(Contants.appContext, R.string.updatemoreerror, Toast.LENGTH_SHORT).show();
           	   Intent intent = new Intent(activity, TypeActivity.class);
					activity.startActivity(intent);
              }							
   			}
   		});

		settingIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,SetActivity.class);
				intent.putExtra("activity", "main");
				activity.startActivity(intent);
				AppEventsLogger.newLogger(activity).logEvent("settingActivity");
			}
		});
		
		vipLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
              Intent intent = new Intent(activity,VIPActivity.class);
              activity.startActivity(intent);
              AppEventsLogger.newLogger(activity).logEvent("VIPActivity");
			}
		});
		return menuView;
	}
	private ImageView editIcon;//编辑图标
	public ProgressBar progressBar;
	public ProgressBar titleProgressBar;//标题ProgressBar
	private ListView contactList;//聊天列表
	private View rightView;//右边视图
	 public LinearLayout noChatLayout;
	 public TextView seeUserText;
	
	/**
	 * Must run before the progress and no-chat methods below, which use the fields bound here. The
	 * adapter is attached as given.
	 */
	public View createChatPanelView(final Context context,ContactAdapter contactadapter){
		    rightView=View.inflate(context, R.layout.act_right_im, null);
		    
			
			editIcon=(ImageView) rightView.findViewById(R.id.iv_title_edit);
			
			editIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The edit icon and the underlined link both start activities from the passed
					// context.
					Intent intent = new Intent(context,SearchDialog.class);
					context.startActivity(intent);
				}
			});
			progressBar=(ProgressBar) rightView.findViewById(R.id.progressbar);
			titleProgressBar=(ProgressBar) rightView.findViewById(R.id.titleprogressbar);
			noChatLayout=(LinearLayout)rightView.findViewById(R.id.noChat);
			seeUserText=(TextView)rightView.findViewById(R.id.tv_seeUser);
			// Underlines the link text by setting flags on the view's own `Paint`.
			seeUserText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			seeUserText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,MainActivity.class);
					context.startActivity(intent);
				}
			});
			contactList=(ListView)rightView.findViewById(R.id.lv_im_contacts);
			contactList.setAdapter(contactadapter);
					
			return rightView;
	}
	public void hideProgressBar(){
		// `GONE` drops the main progress bar from layout, while the title bar below uses
		// `INVISIBLE` and keeps its space.
		progressBar.setVisibility(View.GONE);
	}
	public void hideTitleProgressBar(){
		titleProgressBar.setVisibility(View.INVISIBLE);
	}
	public void showTitleProgressBar(){
		titleProgressBar.setVisibility(View.VISIBLE);
	}
	public void showNoChat(){
		noChatLayout.setVisibility(View.VISIBLE);
	}
	public void hideNoChat(){
		// Show and hide switch the no-chat layout between `VISIBLE` and `GONE`.
		noChatLayout.setVisibility(View.GONE);
	}
	/**
	 * Each call starts a new thread. The loaded bitmap is passed back only through `pendingBitmap`
	 * and message 1, so the view is touched on the handler's thread, not the worker.
	 */
	private void loadBackgroundImage(final String url){
		new Thread(new Runnable() {
			public void run() {
				pendingBitmap=BitmapLoader.loadBitmap(url,2);
				Message msg=new Message();
				msg.what=1;
				System.out.println("1111111111111111111111111111111111111111111111");
				messageHandler.sendMessage(msg);
			}

		}).start();
	}
}
