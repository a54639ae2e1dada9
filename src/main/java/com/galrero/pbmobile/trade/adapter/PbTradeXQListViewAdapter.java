/*
 * Lists option positions held as PbOption objects, one row per list element. Each row shows the
 * name, quantities, prices, floating profit, expiry data and a margin or alert label. getView
 * copies the already formatted strings from PbOption straight into TextViews and derives only a
 * few things itself: the profit color from the parsed profit value, the color of the exercise-day
 * text from the day count, and whether the alert icon and text show, from two flags. Rows are
 * recycled with a ViewHolder tag, and theme colors are fetched from PbThemeManager on every bind.
 * setDatas only swaps the list reference and does not refresh the view.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbTradeXQListViewAdapter extends BaseAdapter {

	
	public Context mContext  = null;
	/**
	 * 数据源
	 */
	public ArrayList<PbOption> mDatas;

	public PbTradeXQListViewAdapter(Context context, ArrayList<PbOption> list) {
		mContext = context;
		mDatas = list;
	}
	

	public List<PbOption> getDatas() {
		return mDatas;
	}


	public void setDatas(ArrayList<PbOption> list) {
		this.mDatas = list;
	}


	@Override
	public int getCount() {
		// mDatas must be non-null; a null list from the constructor or from setDatas makes the
		// adapter throw here.
		return mDatas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mDatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * ViewHolder类
	 */
	public static class ViewHolder {
		public TextView positionName;// 合约信息(名称\代码)持仓
		public TextView position;//当前数量
		public TextView canUse;// 可用
		public TextView averagePrice;// 冻结金额/均价
		public TextView nowPrice;// 总市值/最新价
		public TextView floatProfit;// 浮动盈亏
		public ImageView qiIcon;// 期权到期日图片
		public TextView date;// 时间
		public TextView lastDays;// 行权日
		public ImageView baoIcon;// 报警图标
		public TextView baoText;// 保证金和 报警状态

		public ImageView statusIcon;

		public View bottomLine;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		View cellView = null;
		// A row is inflated and its child views looked up only once; later binds reach them
		// through the holder stored as the view tag.
		if (convertView == null) {
			synchronized (this) {
				holder = new ViewHolder();

				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				cellView = mInflater.inflate(R.layout.pb_trade_xingquan_listview_item,
						null);
				holder.positionName = (TextView) cellView.findViewById(R.id.tv_position_name_part1); // 合约信息(名称\代码)持仓
				holder.position = (TextView) cellView.findViewById(R.id.tv_position);// 总持仓
				
				holder.canUse = (TextView) cellView.findViewById(R.id.tv_canuse);//可用
				holder.averagePrice = (TextView) cellView.findViewById(R.id.tv_average);//冻结金额
				
				holder.nowPrice = (TextView) cellView.findViewById(R.id.tv_nowprice);//最新价
				holder.floatProfit = (TextView) cellView.findViewById(R.id.tv_fudongyingkui_up);//浮动盈亏
				
				holder.qiIcon = (ImageView) cellView.findViewById(R.id.image_position_qi);// 期权到期日图片
				holder.date = (TextView) cellView.findViewById(R.id.tv_position_date);// 时间
				holder.lastDays = (TextView) cellView.findViewById(R.id.tv_position_lastdays);//行权日
				holder.baoIcon = (ImageView) cellView.findViewById(R.id.image_position_bao);
				holder.baoText = (TextView) cellView.findViewById(R.id.tv_position_bao);// 保证金和 报警状态
				//安全状态
				holder.statusIcon = (ImageView) cellView.findViewById(R.id.iv_xingquan_zhuangtai);
				
				holder.bottomLine = cellView.findViewById(R.id.line_bottom);

				// The position name gets two lines on API 26 or later and three on older devices.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					holder.positionName.setMaxLines(2);
				} else {
					holder.positionName.setMaxLines(3);
				}

				cellView.setTag(holder);
			}
		} else {
			cellView = convertView;
			holder = (ViewHolder) cellView.getTag();
		}
		
		PbOption option = mDatas.get(position);
		
		String optionName = option.getMname().toString();
		holder.positionName.setText(optionName);

		holder.position.setText(option.getMchicang());
		holder.canUse.setText(option.getMcangcha());
		holder.averagePrice.setText(option.getAverateprice());
		holder.nowPrice.setText(option.getMlatestprice());
		
		holder.floatProfit.setText(option.getFudongyk()); // 浮动盈亏
		// The profit string is shown exactly as given. It is then parsed separately into a float
		// only to pick its color through PbViewTools.getColor.
		float dValue = PbSTD.StringToValue(option.getFudongyk().toString());
		int color = PbViewTools.getColor(dValue);
		holder.floatProfit.setTextColor(color);

		holder.qiIcon.setBackgroundResource(option.getImage_two());
		holder.date.setText(option.getmDueTime());

		int days = option.getDays();
		// A day count from 0 to 7 inclusive uses the theme's up color, so 7 is highlighted while 8
		// or -1 use c_1_1. Both branches set a color, so a recycled row does not keep the previous
		// row's color.
		if (days <= 7 && days >= 0) {
			holder.lastDays.setTextColor(PbThemeManager.getInstance().getUpColor());
		}else{
			holder.lastDays.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		}
		holder.lastDays.setText(option.getMoldtime());
		
		// If either flag is true, the icon and the text are hidden with GONE. Only when both are
		// false are they shown, with the image from getImage_three and the text from getBaoZJ. For
		// example, MMBZ false and BDBZ true means hidden.
		if (option.getMMBZ() == true || option.getBDBZ() == true) {
			holder.baoIcon.setVisibility(View.GONE);
			holder.baoText.setVisibility(View.GONE);

		} else {
			holder.baoIcon.setVisibility(View.VISIBLE);
			holder.baoText.setVisibility(View.VISIBLE);
			holder.baoIcon.setBackgroundResource(option.getImage_three());
			holder.baoText.setText(option.getBaoZJ());
		}

		// Theme colors are reapplied on each bind so a recycled row follows the current theme.
		// floatProfit and lastDays are left out here because their colors were set above from the
		// data.
		holder.positionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.position.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		holder.canUse.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.averagePrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		holder.nowPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.date.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.baoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		cellView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return cellView;
	}
}
