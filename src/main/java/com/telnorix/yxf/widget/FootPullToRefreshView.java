/*
 * Wraps a list or grid, which must be its first child, and turns an upward drag made while the
 * last row shows into a footer refresh. On such a drag the listener is called and a progress
 * footer shown, and no new refresh starts until the owner calls onFooterRefreshComplete.
 */
package com.telnorix.yxf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical layout around a list or grid (its first child): pulling up while the last item
 * shows shows a footer below it and calls the listener; onFooterRefreshComplete hides the footer.
 */
public class FootPullToRefreshView extends LinearLayout {

	public interface FooterRefreshListener {
		void onFooterRefresh(FootPullToRefreshView view);
	}

	private FooterRefreshListener listener;
	private ProgressBar footer;
	private float downY;

	public FootPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		footer = new ProgressBar(getContext());
		footer.setVisibility(GONE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(footer, params);
	}

	public void setOnFooterRefreshListener(FooterRefreshListener listener) {
		this.listener = listener;
	}

	public void onFooterRefreshComplete() {
		footer.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && footer.getVisibility() == GONE
				&& downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			// Reached only while no refresh runs, on a move that lies more than the touch slop
			// above the down point; a down at y 300 and a move at y 100 measure 200.
			AdapterView<?> list = (AdapterView<?>) getChildAt(0);
			if (list.getLastVisiblePosition() >= list.getCount() - 1) {
				footer.setVisibility(VISIBLE);
				listener.onFooterRefresh(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
