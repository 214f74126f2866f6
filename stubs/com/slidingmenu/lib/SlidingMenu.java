package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served): a left menu and a right (secondary) menu
 * behind the content, which slides aside to uncover one of them, leaving the behind offset of
 * it in view, with the shadow at its edge and the uncovered menu faded as it closes. A
 * horizontal swipe opens the menu on the side it uncovers or closes the open one; a tap on the
 * content left in view closes it. Modes: 0 left, 1 right, 2 both; touch mode above 2 = no swipe
 * to open.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0, RIGHT = 1;

	private final FrameLayout menu, secondary, content;
	private final int touchSlop;
	private final Paint fade = new Paint();
	private int mode, behindOffset, shadowWidth, touchModeAbove, showing;
	private Drawable shadow, secondaryShadow;
	private boolean fadeEnabled;
	private float fadeDegree, downX, downY;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		menu = addFrame();
		secondary = addFrame();
		content = addFrame();
		menu.setVisibility(INVISIBLE);
		secondary.setVisibility(INVISIBLE);
	}

	private FrameLayout addFrame() {
		FrameLayout frame = new FrameLayout(getContext());
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return frame;
	}

	private static void put(FrameLayout frame, View view) {
		frame.removeAllViews();
		frame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		put(content, view);
	}

	public void setMenu(View view) {
		put(menu, view);
	}

	public void setSecondaryMenu(View view) {
		put(secondary, view);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadow = getResources().getDrawable(resId);
	}

	/** The width of the content that stays in view beside an open menu. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
		((LayoutParams) secondary.getLayoutParams()).leftMargin = offset;
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** Only 0 (the menu stays still while the content slides over it), as the callers set. */
	public void setBehindScrollScale(float scale) {
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void showContent() {
		show(0, true);
	}

	public void toggle() {
		show(showing == 0 ? 1 : 0, true);
	}

	/** Shows the right menu. */
	public void showSecondaryMenu(boolean animate) {
		show(2, animate);
	}

	private float offsetOf(int which) {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return which == 0 ? 0 : (which == 1 ? 1 : -1) * (width - behindOffset);
	}

	private void show(int which, boolean animate) {
		showing = which;
		if (which != 0) {
			menu.setVisibility(which == 1 ? VISIBLE : INVISIBLE);
			secondary.setVisibility(which == 2 ? VISIBLE : INVISIBLE);
		}
		Runnable end = new Runnable() {
			public void run() {
				if (showing == 0) {
					menu.setVisibility(INVISIBLE);
					secondary.setVisibility(INVISIBLE);
				}
				invalidate();
			}
		};
		content.animate().cancel();
		if (animate) {
			content.animate().translationX(offsetOf(which)).setDuration(250).withEndAction(end);
		} else {
			content.setTranslationX(offsetOf(which));
			end.run();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		content.setTranslationX(offsetOf(showing));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchModeAbove == 2 && showing == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// a touch on the content left in view beside an open menu closes it
			return showing == 1 && downX >= getWidth() - behindOffset || showing == 2 && downX <= behindOffset;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) <= touchSlop || showing != 0) {
				if (showing != 0) {
					showContent();
				}
			} else if (dx > 0 && mode != RIGHT) {
				show(1, true);
			} else if (dx < 0 && mode != LEFT) {
				show(2, true);
			}
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = content.getTranslationX();
		int width = getWidth(), height = getHeight();
		if (x == 0 || width == 0) {
			return;
		}
		int edge = (int) (x > 0 ? x : width + x);
		if (fadeEnabled) {
			fade.setColor(Color.argb((int) (fadeDegree * 255 * (1 - Math.abs(x) / (width - behindOffset))), 0, 0, 0));
			canvas.drawRect(x > 0 ? 0 : edge, 0, x > 0 ? edge : width, height, fade);
		}
		Drawable edgeShadow = x > 0 ? shadow : secondaryShadow;
		if (edgeShadow != null) {
			edgeShadow.setBounds(x > 0 ? edge - shadowWidth : edge, 0, x > 0 ? edge : edge + shadowWidth, height);
			edgeShadow.draw(canvas);
		}
	}
}
