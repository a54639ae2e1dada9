/*
 * Builds the notification dialog body: one ViewPager page per entry of a Map keyed by Long, plus a
 * row of page dots, and a left and a right button. setNotificationMap is the entry point. On the
 * first non-null map it creates a DialogViewpagerAdapter. On later maps it hands the new map to
 * that adapter and refreshes it. Each refresh goes through updatePageIndicator, which shows or
 * hides the dots and tells adjustWindowHeightListener whether they are shown.
 * PbOnpageChangeListener keeps the selected dot in step with the current page.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbNotificationDialog;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.Map;

public class PbDialogViewHolder {

	public final Context context;

	public final Button btnLeft;
	public final Button btnRight;
	public final View buttonSeparator;
	public final ViewPager viewPager;
	public final View multiItemContainer;
	/**
	 * Set only by setNotificationMap, which never stores null. initViewPager and
	 * updatePageIndicator read this field, so they need it set first.
	 */
	public Map<Long, PbNotificationBean> notificationMap;

	public interface OnButtonClickedListener {
		void onLeftClicked(View view, PbNotificationDialog host);
		void onRightClicked(View view, PbNotificationDialog host);
	}

	public View mRootView;

	public PbDialogViewHolder(Context context) {
		this.context = context;
		// The layout is inflated with no parent. The owning dialog attaches mRootView itself.
		mRootView = LayoutInflater.from(context).inflate(R.layout.pb_notification_dialog_viewpager, null, false);
		btnRight = mRootView.findViewById(R.id.pb_notification_dialog_btn_pos);
		btnLeft = mRootView.findViewById(R.id.pb_notification_dialog_btn_pos_left);
		buttonSeparator = mRootView.findViewById(R.id.pb_notification_dialog_btn_seperator);
		viewPager = mRootView.findViewById(R.id.pb_vp_notification_dialog);
		multiItemContainer = mRootView.findViewById(R.id.pb_ll_notification_content_multi_item);
	}

	/**
	 * Reads the notificationMap field, not a parameter. Callers must set the map before calling.
	 */
	public final void initViewPager(ViewPager viewPager, Context context) {
		DialogViewpagerAdapter adapter = new DialogViewpagerAdapter(context, notificationMap);
		viewPager.setAdapter(adapter);
		updatePageIndicator(viewPager);
	}

	/**
	 * The dots live in the dialog root view, not in the pager, so they are looked up through
	 * mRootView.
	 */
	public final void updatePageIndicator(ViewPager viewPager) {
		View indicatorContainer = mRootView.findViewById(R.id.pb_ll_notification_page_dot_container);
		LinearLayout llIndicatorContainer = (LinearLayout) indicatorContainer;
		// With zero or one notification no dots are shown and the window height callback gets
		// false; with more, the dots are shown and it gets true.
		if (notificationMap.size() <= 1) {
			llIndicatorContainer.setVisibility(View.GONE);
			if (null != adjustWindowHeightListener) {
				adjustWindowHeightListener.adjustWindowHeight(false);
			}
		} else {
			llIndicatorContainer.setVisibility(View.VISIBLE);
			if (null != adjustWindowHeightListener) {
				adjustWindowHeightListener.adjustWindowHeight(true);
			}
			// The new listener's constructor rebuilds the dots from the adapter's current page
			// count, so the adapter must already hold the current map. For example, with 3
			// notifications it creates 3 dots and marks the first one selected.
			viewPager.addOnPageChangeListener(new PbOnpageChangeListener(viewPager, llIndicatorContainer));
		}
	}

	public void setAdjustWindowHeightAfterViewPagerIndicatorListener(AdjustWindowHeightAfterViewPagerIndicatorIsSet listener) {
		adjustWindowHeightListener = listener;
	}

	/**
	 * Sets the fake-bold flag on each button's text paint, so no separate bold font is needed.
	 */
	public void setButtonsAppearance(boolean bleftBold, String leftText, boolean brightBold, String rightText) {
		btnLeft.setText(leftText);
		btnLeft.getPaint().setFakeBoldText(bleftBold);
		btnRight.setText(rightText);
		btnRight.getPaint().setFakeBoldText(brightBold);
	}

	/**
	 * The separator appears only when both buttons are visible. For example, (true, false) shows
	 * the left button only and hides the separator.
	 */
	public void setButtonsShown(boolean shouldShowLeft, boolean shouldShowRight) {
		int visibilityLeft = shouldShowLeft ? View.VISIBLE : View.GONE;
		btnLeft.setVisibility(visibilityLeft);

		int visibilityRight = shouldShowRight ? View.VISIBLE : View.GONE;
		btnRight.setVisibility(visibilityRight);

		if (shouldShowLeft && shouldShowRight) {
			buttonSeparator.setVisibility(View.VISIBLE);
		} else {
			buttonSeparator.setVisibility(View.GONE);
		}
	}

	/**
	 * A null map is ignored and keeps the previous content. With no adapter yet, the map goes
	 * through initViewPager. An adapter of any other type is left untouched and the dots are not
	 * updated. Otherwise the adapter gets the map, rebuilds its pages and the dots are refreshed.
	 */
	public void setNotificationMap(Map<Long, PbNotificationBean> notificationMap) {
		if (notificationMap == null) {
			return;
		}
		this.notificationMap = notificationMap;

		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			initViewPager(viewPager, context);
			return;
		}
		if (!(adapter instanceof DialogViewpagerAdapter)) {
			return;
		}
		DialogViewpagerAdapter pagerAdapter = (DialogViewpagerAdapter) adapter;
		pagerAdapter.setNotificationMap(notificationMap);
		pagerAdapter.notifyDataSetChanged();

		updatePageIndicator(viewPager);
	}

	/**
	 * Meant for content changed inside the same map. It needs an adapter, so setNotificationMap
	 * must already have been called with a non-null map.
	 */
	public void updateDialogContent() {
		viewPager.getAdapter().notifyDataSetChanged();
		updatePageIndicator(viewPager);
	}

	/**
	 * Draws one dot per page when constructed and updates the selected dot on each page change. It
	 * keeps the page count from construction time.
	 */
	public static class PbOnpageChangeListener implements ViewPager.OnPageChangeListener {

		public final int pageCount;
		public final LinearLayout indicatorContainer;

		public PbOnpageChangeListener(ViewPager viewPager, LinearLayout indicatorContainer) {
			// 有几页就有几个指示点
			pageCount = viewPager.getAdapter().getCount();
			this.indicatorContainer = indicatorContainer;

			// 先清理原有的，加入我们自定义的
			indicatorContainer.removeAllViews();
			Context context = viewPager.getContext();
			for (int i = 0; i < pageCount; i++) {
				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = PbViewTools.dip2px(context, 5);
				layoutParams.rightMargin = PbViewTools.dip2px(context, 5);
				layoutParams.topMargin = PbViewTools.dip2px(context, 6);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.pb_viewpager_indicator_unselected);
				indicatorContainer.addView(imageView);
			}

			// 选中第一页
			View firstChild = indicatorContainer.getChildAt(0);
			if (firstChild instanceof ImageView) {
				ImageView dotImg = (ImageView) firstChild;
				dotImg.setImageResource(R.drawable.pb_viewpager_indicator_selected);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Sets the dot at position to the selected image and every other dot to the unselected
		 * image. This relies on the container holding only the ImageViews added by the
		 * constructor.
		 */
		@Override
		public void onPageSelected(int position) {
			int childCount = indicatorContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				ImageView imageView = (ImageView) indicatorContainer.getChildAt(i);
				if (i == position) {
					imageView.setImageResource(R.drawable.pb_viewpager_indicator_selected);
				} else {
					imageView.setImageResource(R.drawable.pb_viewpager_indicator_unselected);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Pages are looked up by position through PbYTZUtils.getNotificationBeanFromPosition. Each
	 * page is inflated fresh, with no reuse.
	 */
	public static class DialogViewpagerAdapter extends PagerAdapter {

		public final Context context;
		public Map<Long, PbNotificationBean> notificationMap;

		public DialogViewpagerAdapter(Context context, Map<Long, PbNotificationBean> notificationMap) {
			this.context = context;
			this.notificationMap = notificationMap;
		}

		@Override
		public int getCount() {
			// A null map and an empty map both give 0 pages.
			return (notificationMap == null || notificationMap.isEmpty()) ? 0 : notificationMap.size();
		}

		/**
		 * When the map has entries, POSITION_NONE makes the ViewPager destroy and recreate every
		 * page on notifyDataSetChanged, so changed map content shows up on pages that were already
		 * built.
		 */
		@Override
		public int getItemPosition(Object object) {
			int count = (notificationMap == null || notificationMap.isEmpty()) ? 0 : notificationMap.size();
			if (count > 0) {
				return POSITION_NONE;
			} else {
				return super.getItemPosition(object);
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// An unknown position gives an empty title instead of null.
			PbNotificationBean objFromPosition = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, position);
			return objFromPosition == null ? "" : objFromPosition.title;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With no notifications no page view is built, and nothing is added to the container.
			if (notificationMap == null || notificationMap.isEmpty()) {
				return null;
			}
			// 新建页面视图
			LinearLayout v = null;
			v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pb_notification_dialog_page, null, false);
			// 根据位置获取Bean
			PbNotificationBean bean = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, position);
			if (bean == null) {
				return v;
			}

			// 正文
			TextView mTvContent = v.findViewById(R.id.pb_tv_notification_page_msg);
			// Style 2 shows the structured order layout: contract name, code, quantity, price and
			// direction. Every other style shows the plain content text instead.
			if (bean.style == 2) {
				View multiItemContainer = v.findViewById(R.id.pb_ll_notification_content_multi_item);
				multiItemContainer.setVisibility(View.VISIBLE);
				mTvContent.setVisibility(View.GONE);

				TextView mTvName = (PbAutoScaleTextView) v.findViewById(R.id.pb_notification_dialog_content_name);
				TextView mTvId = (PbAutoScaleTextView) v.findViewById(R.id.pb_notification_dialog_content_id);
				TextView mTvNum = (PbAutoScaleTextView) v.findViewById(R.id.pb_notification_dialog_content_num);
				TextView mTvPrice = (PbAutoScaleTextView) v.findViewById(R.id.pb_notification_dialog_content_price);
				TextView mTvDirection = (PbAutoScaleTextView) v.findViewById(R.id.pb_notification_dialog_content_direction);
				String contractName = getContractName(bean);
				// If a field is empty, the view keeps the text from the layout.
				if (!TextUtils.isEmpty(contractName)) {
					mTvName.setText(contractName);
				}

				if (!TextUtils.isEmpty(bean.contractCode)) {
					mTvId.setText(bean.contractCode.trim());
				}
				if (!TextUtils.isEmpty(bean.wtNum)) {
					mTvNum.setText(bean.wtNum.trim());
				}
				if (!TextUtils.isEmpty(bean.wtPrice)) {
					mTvPrice.setText(bean.wtPrice.trim());
				}
				// mmFx "0" means buy and "1" means sell. kpbz "0", "1" and "2" choose open, close
				// and close-today. For example, mmFx "1" with kpbz "2" gives "卖出平今". Any other
				// mmFx or kpbz value gives "--".
				String kpbz = bean.kpbz;
				String direction = "";
				if ("0".equals(bean.mmFx)) {// 买
					if (kpbz.equalsIgnoreCase(String.valueOf('0'))) {
						direction = "买入开仓";
					} else if (kpbz.equalsIgnoreCase(String.valueOf('1'))) {
						direction = "买入平仓";
					} else if (kpbz.equalsIgnoreCase(String.valueOf('2'))) {
						direction = "买入平今";
					} else {
						direction = "--";
					}
				} else if ("1".equals(bean.mmFx)) {// 卖
					if (kpbz.equalsIgnoreCase(String.valueOf('0'))) {
						direction = "卖出开仓";
					} else if (kpbz.equalsIgnoreCase(String.valueOf('1'))) {
						direction = "卖出平仓";
					} else if (kpbz.equalsIgnoreCase(String.valueOf('2'))) {
						direction = "卖出平今";
					} else {
						direction = "--";
					}
				} else {
					direction = "--";
				}
				mTvDirection.setText(direction);

			} else {
				View multiItemContainer = v.findViewById(R.id.pb_ll_notification_content_multi_item);
				multiItemContainer.setVisibility(View.GONE);
				mTvContent.setVisibility(View.VISIBLE);

				String content = bean.content;
				if (!TextUtils.isEmpty(content)) {
					mTvContent.setText(content.trim());
				}
			}
			// 标题
			String title = bean.title;
			if (!TextUtils.isEmpty(title)) {
				TextView mTvTitle = v.findViewById(R.id.pb_tv_notification_page_title);
				mTvTitle.setText(title.trim());
			}

			container.addView(v);

			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The check guards the cast. A null object, such as the one instantiateItem returns
			// when the map is empty, is simply skipped.
			if (object instanceof View) container.removeView((View) object);
		}

		/**
		 * A null map is ignored. The caller must still call notifyDataSetChanged for the pages to
		 * change.
		 */
		public void setNotificationMap(Map<Long, PbNotificationBean> notificationMap) {
			if (notificationMap == null) {
				return;
			}
			this.notificationMap = notificationMap;
		}

		/**
		 * By default the market number comes from parsing marketCode, and the contract id is
		 * contractCode. For message types 4 and 6, both are replaced by the quote market and code
		 * that PbTradeData derives from the trade pair. The name table for that market fills a
		 * fresh item. If there is no table, the item's ContractName is returned unfilled.
		 */
		public final String getContractName(PbNotificationBean bean) {
			short market = (short) PbSTD.StringToInt(bean.marketCode);
			String contractId = bean.contractCode;
			if (bean.msgTypeInt == 4 || bean.msgTypeInt == 6) {
				StringBuffer hqCode = new StringBuffer();
				StringBuffer hqMarket = new StringBuffer();
				int nres = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(bean.marketCode,
						bean.contractCode,
						hqCode, hqMarket);
				market = (short) nres;
				contractId = hqCode.toString();
			}
			PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(market);
			PbNameTableItem item = new PbNameTableItem();
			if (nameTable != null) {
				nameTable.getItemData(item, market, contractId);
			}

			return item.ContractName;

		}

	}

	/**
	 * Optional. When it is null, updatePageIndicator only toggles the dots.
	 */
	public AdjustWindowHeightAfterViewPagerIndicatorIsSet adjustWindowHeightListener;

	public interface AdjustWindowHeightAfterViewPagerIndicatorIsSet {
		void adjustWindowHeight(boolean withIndicator);
	}
}
