package com.telnorix.yxf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnorix.yxf.R;

/**
 * Holds a list or grid (its first child) and a footer below it. Pulling up while the end of the
 * list is in view shows the footer and calls the listener; onFooterRefreshComplete hides it.
 */
public class FootPullToRefreshView extends LinearLayout {

	public interface FooterRefreshListener {
		void onFooterRefresh(FootPullToRefreshView view);
	}

	private FooterRefreshListener listener;
	private TextView footer;
	private float downY;
	private final int touchSlop;

	public FootPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		footer = new TextView(getContext());
		footer.setText(R.string.loading);
		footer.setGravity(android.view.Gravity.CENTER);
		footer.setVisibility(View.GONE);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnFooterRefreshListener(FooterRefreshListener listener) {
		this.listener = listener;
	}

	public void onFooterRefreshComplete() {
		footer.setVisibility(View.GONE);
	}

	private boolean pulledAtEnd(MotionEvent event) {
		AdapterView<?> list = (AdapterView<?>) getChildAt(0);
		View last = list.getChildAt(list.getChildCount() - 1);
		return downY - event.getRawY() > touchSlop && list.getLastVisiblePosition() == list.getCount() - 1
				&& (last == null || last.getBottom() <= list.getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getRawY();
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && pulledAtEnd(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && footer.getVisibility() != View.VISIBLE
				&& pulledAtEnd(event) && listener != null) {
			footer.setVisibility(View.VISIBLE);
			listener.onFooterRefresh(this);
		}
		return true;
	}
}
