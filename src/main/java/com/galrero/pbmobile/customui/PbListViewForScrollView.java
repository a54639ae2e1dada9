/*
 * A ListView meant to sit inside a ScrollView. It measures its height against a very large AT_MOST
 * bound, so all rows are laid out at full height instead of scrolling in their own window.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.ScrollView;

public class PbListViewForScrollView extends ListView {

	public ScrollView parentScrollView;

	public PbListViewForScrollView(Context context) {
		super(context);
	}

	public PbListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PbListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void setParentScrollAble(boolean flag) {
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because MeasureSpec keeps the mode in the top two bits,
		// so the size must fit in 30 bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Boxing an int never yields null, so the incoming width spec is passed on unchanged.
		super.onMeasure(null == (Integer) widthMeasureSpec ? Integer.MIN_VALUE : widthMeasureSpec, expandSpec);
	}

}
