/*
 * A horizontal scroll view that marks itself as the activity's touched view on any touch. While it
 * is that view, its scroll changes go to the activity instead of the default handling. Each
 * constructor casts the context, so it must be a PbBaseActivity.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.galrero.pbmobile.PbBaseActivity;

/**
 * Scroll view that catches touch events and sets the current scroller.
 */
public class PbCHScrollView extends HorizontalScrollView {

	public PbBaseActivity activity;

	public PbCHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Throws ClassCastException for any other context.
		activity = (PbBaseActivity) context;
	}

	public PbCHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (PbBaseActivity) context;
	}

	public PbCHScrollView(Context context) {
		super(context);
		activity = (PbBaseActivity) context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Only the view the user last touched forwards scrolls; the others take the normal path.
		if (activity.mTouchView == this) {
			activity.onScrollChanged(l, t, oldl, oldt);
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Set before handling, so the scrolls this touch causes are forwarded.
		activity.mTouchView = this;
		return super.onTouchEvent(ev);
	}
}
