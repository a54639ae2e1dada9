/*
 * Wraps a TabLayout whose tabs each use a custom view holding a text and an indicator. init reads
 * the styled attributes, inflates the layout into this view, and registers a listener that
 * enlarges and bolds the selected tab's text and shows only its indicator. addTab appends a title
 * and a view to two lists kept in tab order. setupWithViewPager adds a second listener that pages
 * the ViewPager and recolors the tabs from those lists. setDefaultTable and scrollToTab select a
 * tab and scroll the strip toward it.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * ViewPage标签
 */
public class PbSlidTabLayout extends LinearLayout {

	/**
	 * Kept in the same order as the tabs; setDefaultTable uses its size to clamp the index.
	 */
	public List<String> titles;
	/**
	 * Kept in the same order as the tabs; the ViewPager listener walks it by position.
	 */
	public List<View> customViews;
	//指示器高度
	public int indicatorHeight;
	//指示颜色
	public int indicatorColor;
	//已选中标签文字的颜色
	public int selectTextColor;
	//未选中标签的文字颜色
	public int textColor;
	// 指示器宽度
	public int indicatorWidth;
	// 标签文字大小
	public int tabTextSize;
	//tablayout中tab的类型
	public int tabMode;//默认为1
	public TabLayout tabLayout;

	public PbSlidTabLayout(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * readAttributes must run first, because the tab mode and sizes it sets are used below and by
	 * addTab.
	 */
	public final void init(Context context, AttributeSet attrs) {
		readAttributes(context, attrs);
		titles = new ArrayList<>();
		customViews = new ArrayList<>();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.pb_slid_tab_layout, this, true);
		tabLayout = (TabLayout) view.findViewById(R.id.slid_tab_view);
		// A value of 1 gives fixed tabs; any other value gives scrollable tabs.
		tabLayout.setTabMode(tabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Stops at the first tab without a custom view, so later tabs are left unchanged.
				for (int i = 0; i < tabLayout.getTabCount(); i++) {
					View customView = tabLayout.getTabAt(i).getCustomView();
					if (customView == null) {
						return;
					}
					TextView tab_text = (TextView) customView.findViewById(R.id.tab_item_text);
					View indicator = customView.findViewById(R.id.tab_item_indicator);
					if (i == tab.getPosition()) {
						// This setTextSize call uses sp units and replaces the pixel size set on
						// the paint in getTabView.
						tab_text.setTextSize(18);
						tab_text.getPaint().setFakeBoldText(true);
						tab_text.postInvalidate();
							// The indicator takes the selected text's current color.
							indicator.setBackgroundColor(tab_text.getCurrentTextColor());
							indicator.setVisibility(View.VISIBLE);
					} else {
						tab_text.setTextSize(15);
						tab_text.getPaint().setFakeBoldText(false);
						tab_text.postInvalidate();
						indicator.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

	}

	public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener){
		tabLayout.addOnTabSelectedListener(listener);
	}

	/**
	 * Reads from the EnhanceTabLayout styleable; with null attrs, every default applies.
	 */
	public final void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnhanceTabLayout);
		indicatorColor = a.getColor(R.styleable.EnhanceTabLayout_tabIndicatorColor, Color.parseColor("#666666"));
		textColor = a.getColor(R.styleable.EnhanceTabLayout_tabTextColor, Color.parseColor("#666666"));
		selectTextColor = a.getColor(R.styleable.EnhanceTabLayout_tabSelectTextColor, Color.parseColor("#FF4A1A"));
		// Defaults in pixels: indicator height 1, indicator width 0 (keeps the layout's own size),
		// text size 15. Tab mode defaults to 1.
		indicatorHeight = a.getDimensionPixelSize(R.styleable.EnhanceTabLayout_tabIndicatorHeight, 1);
		indicatorWidth = a.getDimensionPixelSize(R.styleable.EnhanceTabLayout_tabIndicatorWidth, 0);
		tabTextSize = a.getDimensionPixelSize(R.styleable.EnhanceTabLayout_tabTextSize, 15);
		tabMode = a.getInt(R.styleable.EnhanceTabLayout_tab_Mode, 1);
		a.recycle();
	}

	/**
	 * The target offset is 1.5 tab widths per position, using an integer half. For example,
	 * position 2 and width 101 give 2*101 + 50*2 = 302. The scroll is posted so that it runs after
	 * pending layout.
	 */
	public final void scrollToTab(final int position, int tabWidth) {
		final int scrollX = position * tabWidth + (tabWidth / 2) * position;
		if (tabLayout.getTabAt(position) != null) {
			tabLayout.getTabAt(position).select();
		}
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				tabLayout.smoothScrollTo(scrollX, 0);
			}
		});
	}

	public List<View> getCustomViewList() {
		return customViews;
	}

	public TabLayout getTabLayout() {
		return tabLayout;
	}

	/**
	 * Clamps the index into the title range before selecting. When scrolling is requested, the
	 * selected tab's text is measured with no size limit, and that width is passed to scrollToTab
	 * as the tab width.
	 */
	public void setDefaultTable(int index, boolean isOnScroll) {
		//这是一个偷懒的方法，除下标越界的问题
		if (index < 0) {
			index = 0;
		}
		if (index >= titles.size()) {
			index = titles.size() - 1;
		}
		tabLayout.getTabAt(index).select();
		if (tabLayout.getTabAt(index).isSelected()) {
			//tabItemText
			TextView tab_text = (TextView) tabLayout.getTabAt(index).getCustomView().findViewById(R.id.tab_item_text);
			if (isOnScroll) {
				int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				tab_text.measure(w, h);
				int width = tab_text.getMeasuredWidth();
				scrollToTab(index, width);
			}
		}
	}

	/**
	 * 若要关联上ViewPage  需要调这个方法
	 */
	public void setupWithViewPager(ViewPager viewPager) {
		 // The added listener recolors tabs with selectTextColor, textColor and indicatorColor.
		 // This is on top of the size change made by the listener from init.
		 tabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager,this));
		}

	public PbSlidTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PbSlidTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public PbSlidTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	/**
	 * The title and view are recorded before the tab is added, so both lists already hold the new
	 * entry when a selection listener fires. A tab whose title equals defaultSelectedStr is added
	 * selected, and then setDefaultTable(pos, true) scrolls to index pos.
	 */
	public void addTab(String tabStr, String defaultSelectedStr, int pos) {
		// 增加标题
		titles.add(tabStr);
		View tabView = getTabView(getContext(), tabStr, indicatorWidth, indicatorHeight, tabTextSize);
		customViews.add(tabView);
		if (TextUtils.equals(tabStr, defaultSelectedStr)) {
			tabLayout.addTab(tabLayout.newTab().setCustomView(tabView), true);
			setDefaultTable(pos, true);
		} else {
			tabLayout.addTab(tabLayout.newTab().setCustomView(tabView), false);
		}
	}

	/**
	 * Static, so it takes the sizes as arguments. The indicator is resized only when
	 * indicatorWidth is above 0, and the text size is set on the paint in pixels.
	 */
	public static View getTabView(Context context, String tabStr, int indicatorWidth, int indicatorHeight, int tabTextSize) {
		View view = LayoutInflater.from(context).inflate(R.layout.pb_slid_tab_item_layout, null);
		TextView tab_text = (TextView) view.findViewById(R.id.tab_item_text);
		if (indicatorWidth > 0) {
			View  indicatorView = view.findViewById(R.id.tab_item_indicator);
			ViewGroup.LayoutParams layoutParams = indicatorView.getLayoutParams();
			layoutParams.width = indicatorWidth;
			layoutParams.height = indicatorHeight;
			indicatorView.setLayoutParams(layoutParams);
		}
		tab_text.getPaint().setTextSize(tabTextSize);
		tab_text.setText(tabStr);
		// Two specific titles get theme colors c_1_2 and c_1_3; every other title gets c_1_1.
		if (TextUtils.equals(tabStr, "\u8ba4\u8d2d\u671f\u6743")) {
			tab_text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
		} else if (TextUtils.equals(tabStr, "\u8ba4\u6cbd\u671f\u6743")) {
			tab_text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
		} else {
			tab_text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		}
		return view;
	}

	/**
	 * Holds the layout through a WeakReference, so this listener alone does not keep the layout
	 * reachable.
	 */
	public static class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
		public final ViewPager viewPager;
		public final WeakReference<PbSlidTabLayout> layoutRef;

		public ViewPagerOnTabSelectedListener(ViewPager viewPager,PbSlidTabLayout layout) {
			this.viewPager = viewPager;
			layoutRef = new WeakReference<>(layout);
		}

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			// Pages the ViewPager first, before any tab recoloring.
			viewPager.setCurrentItem(tab.getPosition());
			PbSlidTabLayout tabLayout = layoutRef.get();
			if (layoutRef == null) {
				return;
			}
			List<View> customViewList = tabLayout.getCustomViewList();
			if(customViewList == null || customViewList.size() == 0){
				return;
			}
			// Stops at the first null view, so later tabs keep their old colors.
			for (int i = 0; i < customViewList.size(); i++) {
				View customView = customViewList.get(i);
				if (customView == null) {
					return;
				}
				TextView tab_text = (TextView) customView.findViewById(R.id.tab_item_text);
				View indicator = customView.findViewById(R.id.tab_item_indicator);
				// The selected tab gets selectTextColor and indicatorColor. Other tabs get
				// textColor, and their indicator is hidden but still takes up space.
				if (i == tab.getPosition()) {
					tab_text.setTextColor(tabLayout.selectTextColor);
					indicator.setBackgroundColor(tabLayout.indicatorColor);
					indicator.setVisibility(View.VISIBLE);
				} else {
					tab_text.setTextColor(tabLayout.textColor);
					indicator.setVisibility(View.INVISIBLE);
				}
			}
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {

		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	}

}
