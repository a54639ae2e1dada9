/*
 * Binds a list of contract entries to list rows. Each row shows the contract name and code with
 * every space removed. An extra view is shown or hidden on every row, depending on the flag passed
 * at construction. Row views are inflated once and cached in a ViewHolder on the view's tag, so
 * recycled rows are rebound without any lookups.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;

import java.util.ArrayList;

/**
 * 行情合约列表Adapter
 * 
 */
public class PbHangQingAdapter extends BaseAdapter {

	public Activity mActivity = null;

	public ArrayList<PbNameTableItem> items;

	/**
	 * When true, every row shows extraView; otherwise it is GONE.
	 */
	public boolean flag = false;

	public PbHangQingAdapter(Activity activity, ArrayList<PbNameTableItem> item) {
		this.items = item;
		mActivity = activity;
	}

	public PbHangQingAdapter(Activity activity, ArrayList<PbNameTableItem> item, boolean flag) {
		this.items = item;
		mActivity = activity;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		if ((items == null) || arg0 < getCount()) {
			return items.get(arg0);

		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.pb_hq_lv_item_hangqing, null);
			holder = new ViewHolder();
			holder.nameView = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_name);
			holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
			holder.changePercentView = (TextView) convertView.findViewById(R.id.tv_zdf);
			// The stock name, price and change views live inside the included top-stock layout, so
			// they are looked up within it rather than in the row root.
			View selectStockView = convertView.findViewById(R.id.incl_topstock);
			holder.stockNameView = (TextView)selectStockView.findViewById(R.id.tv_stock_name);
			holder.priceView = (PbAutoScaleTextView)selectStockView.findViewById(R.id.tv_detail_now_price);
			holder.changeView = (PbAutoScaleTextView)selectStockView.findViewById(R.id.tv_detail_zd);
			holder.extraView = (TextView) convertView.findViewById(R.id.tv_extra);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PbNameTableItem item = items.get(position);

		// replaceAll(" ", "") strips every space, so a name like "AB 12" shows as "AB12".
		holder.nameView.setText(item.ContractName.replaceAll(" ", ""));
		holder.codeView.setText(item.ContractID.replaceAll(" ", ""));
		// Resets the change-percent colour to white on each bind, so a recycled row cannot keep an
		// earlier colour.
		holder.changePercentView.setTextColor(Color.rgb(255, 255, 255));
		// Visibility is set in both branches because a recycled row keeps whatever visibility it
		// had before.
		if (flag) {
			holder.extraView.setVisibility(View.VISIBLE);
		} else {
			holder.extraView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		public PbAutoScaleTextView nameView;
		public TextView codeView;
		public TextView changePercentView;
		public TextView stockNameView;
		public PbAutoScaleTextView priceView;
		public PbAutoScaleTextView changeView;
		public TextView extraView;
	}

}
