/*
 * Builds the sliding menu with the menu on one side and, on the other, the chat panel with an
 * empty contact list showing its no-chat state. It then starts the heartbeat and ping tasks on one
 * shared handler. Pausing saves the menu's scroll position and resuming restores it.
 */
package com.telnorix.yxf.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.adapter.ContactAdapter;
import com.telnorix.yxf.util.HeartbeatTask;
import com.telnorix.yxf.util.MenuViewHolder;
import com.telnorix.yxf.util.PingTask;

import java.util.ArrayList;

/**
 * The main screen: the menu on the left, the chat panel on the right; runs the heartbeat (both
 * its parts: the plain heartbeat and the stored orders) and the ping on its handler.
 */
public class MainActivity extends SlidingMenuActivity {

	public Handler handler = new Handler();

	public MenuViewHolder menuHolder = new MenuViewHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_titled);
		((TextView) findViewById(R.id.tv_back_title)).setText(getTitle());
		Button menuButton = (Button) findViewById(R.id.bt_back_mean);
		menuButton.setText(R.string.menu_open);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
		slidingMenu.setMenu(menuHolder.createMenuView(this, slidingMenu));
		ContactAdapter contactAdapter = new ContactAdapter(this, new ArrayList<String>());
		slidingMenu.setSecondaryMenu(menuHolder.createChatPanelView(this, contactAdapter));
		menuHolder.hideProgressBar();
		menuHolder.hideTitleProgressBar();
		menuHolder.showNoChat();
		// Both flags are switched on before the heartbeat task is first posted.
		Contants.sendHeartbeat = true;
		Contants.resendOrders = true;
		handler.post(new HeartbeatTask(handler, this, MainActivity.class));
		handler.post(new PingTask(handler, this, MainActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Gold and the level badge are redrawn on every resume, so changes made on other screens
		// show on return.
		menuHolder.showGold();
		menuHolder.showLevelBadge();
		menuHolder.scrollToSavedPosition();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with scrollToSavedPosition in onResume to keep the menu where it was.
		menuHolder.saveScrollPosition();
	}

	@Override
	protected void onDestroy() {
		// Removes every pending heartbeat and ping run posted to this handler, so none of them
		// runs after the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
