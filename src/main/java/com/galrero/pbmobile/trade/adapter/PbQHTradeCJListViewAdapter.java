/*
 * Shows a list of trade records (PbCJListData), formatting each integer HHMMSS time as "HH:MM:SS"
 * and filling price, volume, zengcang and kaiping columns coloured from the record and theme.
 * While a SwipeExpandingListView parent is not idle, rows show only dash placeholders and the
 * model is not read. mDatas must be non-null, because getCount and getItem dereference it without
 * a check.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.SwipeExpandingListView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/** 成交列表适配器 */
public class PbQHTradeCJListViewAdapter extends BaseAdapter {

	public Context mContext;

	public ArrayList<PbCJListData> mDatas;

	public PbStockRecord stockRecord;

	public PbQHTradeCJListViewAdapter(Context context,
			ArrayList<PbCJListData> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list throws here; neither the constructor nor setDatas checks for it.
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

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;

		if (convertView == null) {
			synchronized (this) {

				viewHolder = new ViewHolder();
				// Inflates from the parent's context, not mContext.
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.pb_qh_cj_listview_item, null);

				viewHolder.tv_time = (TextView) view
						.findViewById(R.id.tv_qh_cj_time);
				viewHolder.tv_price = (TextView) view
						.findViewById(R.id.tv_qh_cj_price);
				viewHolder.tv_xs = (TextView) view.findViewById(R.id.tv_qh_xs);
				viewHolder.tv_zc = (TextView) view.findViewById(R.id.tv_qh_zc);
				viewHolder.tv_kp = (TextView) view.findViewById(R.id.tv_qh_kp);

				view.setTag(viewHolder);
			}
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}


		// Only a SwipeExpandingListView parent can defer binding; under any other parent rows
		// always bind.
		boolean canRefrsh = true;
		if(parent instanceof SwipeExpandingListView){
			canRefrsh = ((SwipeExpandingListView) parent).isListIdle();
		}

		// 列表滑动中只显示占位符
		if(!canRefrsh) {
			// Returns before reading the model, so rows drawn during a scroll cost no formatting
			// work.
			showPlaceholders(viewHolder);
			return view;
		}

		PbCJListData model = mDatas.get(index);

		int hour, minute, mmss;
		int time = model.time;
		// The time splits by division: 93005 gives hour 9, minute 930 - 900 = 30, seconds 93005 -
		// 93000 = 5, shown as "09:30:05".
		hour = time / 10000;
		minute = (time / 100) - ((time / 10000) * 100);
		mmss = time - ((time / 100) * 100);
		StringBuffer sBuffer = new StringBuffer();

		//不足两位时补0
		if (hour < 10) {
			sBuffer.append("0");
			sBuffer.append(hour);
			sBuffer.append(":");
		} else {
			sBuffer.append(hour);
			sBuffer.append(":");
		}
		if (minute < 10) {
			sBuffer.append("0");
			sBuffer.append(minute);
			sBuffer.append(":");
		} else {
			sBuffer.append(minute);
			sBuffer.append(":");
		}
		if (mmss < 10) {
			sBuffer.append("0");
			sBuffer.append(mmss);
		} else {
			sBuffer.append(mmss);
		}
		// A price containing "-" with a negative xianshou shows placeholders instead of the
		// trade's values.
		if((model.now.contains("-")) && (model.xianshou < 0 ))
		{
			showPlaceholders(viewHolder);
			return view;
		}
		/*-------------------------资料填充---------------------------*/
		viewHolder.tv_time.setText(sBuffer);
		viewHolder.tv_price.setText(model.now);
		viewHolder.tv_price.setTextColor(model.color);

		//现手
		int nXianshou = model.xianshou;
		// Only -1 shows "--"; any other value, negative ones included, is printed as a number.
		if (-1 == nXianshou) {
			viewHolder.tv_xs.setText("--");
		} else {
			viewHolder.tv_xs.setText(String.valueOf(nXianshou));
		}

		//期权时,对z.c和开平的处理
		String strKaiPing = model.kaiping;

		// A null or empty kaiping shows "--" in both the zengcang and kaiping columns, even when
		// zengcang holds a value.
		if (null==strKaiPing || strKaiPing.isEmpty()) {
			viewHolder.tv_zc.setText("--");
			viewHolder.tv_kp.setText("--");
		} else {
			viewHolder.tv_zc.setText(String.valueOf(model.zengcang));
			viewHolder.tv_kp.setText(model.kaiping);
		}

		//初始化颜色
		viewHolder.tv_time.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		// Volume and kaiping text take the record's tradeDirectColor, while time and zengcang use
		// the theme colour.
		viewHolder.tv_xs.setTextColor(model.tradeDirectColor);
		viewHolder.tv_zc.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.tv_kp.setTextColor(model.tradeDirectColor);
		view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

		return view;
	}

	public ArrayList<PbCJListData> getDatas() {
		return mDatas;
	}

	public void setDatas(ArrayList<PbCJListData> datas) {
		this.mDatas = datas;
		this.notifyDataSetChanged();
	}

	/**
	 * Resets only the texts and the price colour; the other columns keep the colours they already
	 * have.
	 */
	private void showPlaceholders(ViewHolder viewHolder) {
		viewHolder.tv_time.setText("----");
		viewHolder.tv_price.setText("----");
		viewHolder.tv_price.setTextColor(PbThemeManager.getInstance().getNoDataColor());
		viewHolder.tv_xs.setText("--");
		viewHolder.tv_zc.setText("--");
		viewHolder.tv_kp.setText("--");
	}

	public static class ViewHolder {
		public TextView tv_time;
		public TextView tv_price;
		public TextView tv_xs;
		public TextView tv_zc;
		public TextView tv_kp;
	}

}
