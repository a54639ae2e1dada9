/*
 * Shows option position records held as JSON objects, one JSONArray element per row, laid out as a
 * wide row of fixed-width columns. The constructor captures the screen size once, and when a row
 * is first inflated each of its text columns is sized to a quarter of the screen width. getView
 * then reads fields by numeric string keys and turns codes into Chinese labels: market codes, call
 * or put, the covered flag, buy or sell, and signed profit amounts as receivable or payable text
 * with colors. The remark column is shown only after setFSRQVisiable(true). Theme colors from
 * PbThemeManager are applied on each bind.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeXQZPListViewAdapter extends BaseAdapter {

	public Context mContext = null;
	public int checkedIndex = -1;
	/**
	 * 数据源
	 */
	public JSONArray mDatas;
	
	/**
	 * Captured once in the constructor. Column widths are computed from it only when a row is
	 * first inflated, so recycled rows keep the width they were created with.
	 */
	public DisplayMetrics screenMetrics;

	/**
	 * Defaults to false, so the remark column stays hidden until setFSRQVisiable(true). The flag
	 * is read on every bind, so a change shows once the list is refreshed.
	 */
	public boolean fsrqVisible;

	public PbTradeXQZPListViewAdapter(Context context, JSONArray datas) {
		mContext = context;
		mDatas = datas;
		
		screenMetrics = PbViewTools.getScreenSize(context);
	}

	public JSONArray getDatas() {
		return mDatas;
	}

	public void setDatas(JSONArray datas) {
		mDatas = datas;
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	public void setCheckedIndex(int checkedIndex) {
		this.checkedIndex = checkedIndex;
	}
	
    public void setFSRQVisiable(boolean fsrqVisible) {
    	this.fsrqVisible = fsrqVisible;
    }

	@Override
	public int getCount() {
		// mDatas must be non-null; a null array from the constructor or from setDatas makes this
		// throw.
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
		public TextView productName;// 品种名称
		public TextView contractCode;// 合约编号
		public TextView description;//合约名称
		public TextView optionType;// 认购/认沽
		public TextView exerciseState; // 备兑标志
		public TextView direction; // 买卖
		public TextView averagePrice; // 持仓均价
		public TextView tradeDate;// 成交日期
		public TextView quantity;// 持仓数量
		public TextView floatProfit;// 浮动盈亏
		public TextView settledProfit; // 结算盈亏
		public TextView remark;
		public View bottomLine;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		View cellView = null;
		if (convertView == null) {
			synchronized (this) {
				holder = new ViewHolder();

				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				cellView = mInflater.inflate(R.layout.pb_trade_xqzp_hv_item_data,
						null);
				
				// Integer division by 4: a 1080-pixel-wide screen gives 270-pixel columns, and a
				// 1081-pixel one also gives 270.
				int itemWidth = screenMetrics.widthPixels / 4;
						
				holder.productName = (TextView) cellView.findViewById(R.id.hv_xqzp_item1);//品种名称
				// Each column keeps the layout params the XML gave it and changes only the width;
				// the params are then reassigned so the new width takes effect.
				ViewGroup.LayoutParams layoutParams = holder.productName.getLayoutParams();
				layoutParams.width = itemWidth;
				holder.productName.setLayoutParams(layoutParams);
				
				holder.remark = (TextView) cellView.findViewById(R.id.hv_xqzp_item_added);
				layoutParams = holder.remark.getLayoutParams();
				layoutParams.width = itemWidth;
				holder.remark.setLayoutParams(layoutParams);
				
				holder.contractCode = (TextView) cellView.findViewById(R.id.hv_xqzp_item2);//合约代码
				layoutParams = holder.contractCode.getLayoutParams();
				layoutParams.width = itemWidth;
				holder.contractCode.setLayoutParams(layoutParams);
				
				holder.description = (TextView) cellView.findViewById(R.id.hv_xqzp_item3);//合约名称
				// The description column is left-aligned and vertically centered. It allows two
				// lines on API 26 or later and three on older devices.
				holder.description.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					holder.description.setMaxLines(2);
				} else {
					holder.description.setMaxLines(3);
				}
				layoutParams = holder.description.getLayoutParams();
				layoutParams.width = itemWidth;
				holder.description.setLayoutParams(layoutParams);
				
				holder.optionType = (TextView) cellView.findViewById(R.id.hv_xqzp_item4);//认购/认沽
				layoutParams = holder.optionType.getLayoutParams();
				layoutParams.width = itemWidth;
				holder.optionType.setLayoutParams(layoutParams);
				
				holder.exerciseState = (TextView) cellView.findViewById(R.id.hv_xqzp_item5);//备兑标志
				layoutParams = holder.exerciseState.getLayoutParams();
				layoutParams.width = itemWidth;
				holder.exerciseState.setLayoutParams(layoutParams);
				
				holder.direction = (TextView) cellView.findViewById(R.id.hv_xqzp_item6);//买卖
				layoutParams = holder.direction.getLayoutParams();
				layoutParams.width = itemWidth;
				holder.direction.setLayoutParams(layoutParams);
				
				holder.averagePrice = (TextView) cellView.findViewById(R.id.hv_xqzp_item7);//持仓均价
				layoutParams = holder.averagePrice.getLayoutParams();
				layoutParams.width = itemWidth;
				holder.averagePrice.setLayoutParams(layoutParams);
				
				holder.tradeDate = (TextView) cellView.findViewById(R.id.hv_xqzp_item8);//成交日期
				layoutParams = holder.tradeDate.getLayoutParams();
				layoutParams.width = itemWidth;
				holder.tradeDate.setLayoutParams(layoutParams);
				
				holder.quantity = (TextView) cellView.findViewById(R.id.hv_xqzp_item9);//持仓数量
				layoutParams = holder.quantity.getLayoutParams();
				layoutParams.width = itemWidth;
				holder.quantity.setLayoutParams(layoutParams);
				
				holder.floatProfit = (TextView) cellView.findViewById(R.id.hv_xqzp_item10);//浮动盈亏
				layoutParams = holder.floatProfit.getLayoutParams();
				layoutParams.width = itemWidth;
				holder.floatProfit.setLayoutParams(layoutParams);
				
				holder.settledProfit = (TextView) cellView.findViewById(R.id.hv_xqzp_item11);//结算盈亏
				layoutParams = holder.settledProfit.getLayoutParams();
				layoutParams.width = itemWidth;
				holder.settledProfit.setLayoutParams(layoutParams);
				
				holder.bottomLine = cellView.findViewById(R.id.line_bottom);

				cellView.setTag(holder);
			}
		} else {
			cellView = convertView;
			holder = (ViewHolder) cellView.getTag();
		}

		// Rows past the data get only the divider and background colors set further down.
		if (position < getCount()) {
			JSONObject dic = (JSONObject) mDatas.get(position);
			String productName = dic.getAsString("54");
			// Null is turned into "" so that equalsIgnoreCase can be called. The match ignores
			// case, so "shqq-a" also maps, and any other value shows as blank.
			if (productName == null) {
				productName = "";
			}
			
			if (productName.equalsIgnoreCase("SHQQ-A")) {
				productName = "上海股票期权";
			} else if (productName.equalsIgnoreCase("SZQQ-A")) {
				productName = "深圳股票期权";
			}  else {
				productName = "";
			}
			holder.productName.setText(productName);
			
			String contractCode = dic.getAsString("63");
			holder.contractCode.setText(contractCode);
			
			String description = dic.getAsString("64");
			// A null or empty description becomes "" before splitting. When PbDataTools can split
			// it, the first two parts are placed on two lines; otherwise the text is shown
			// unchanged.
			if (description == null || description.isEmpty()) {
				description = "";
			}
			StringBuilder sb = new StringBuilder();
			ArrayList<String> values = new ArrayList<String>();
			if (PbDataTools.separateStringByGouGuorCP(description,
					values)) {
				sb.append(values.get(0)).append("\n").append(values.get(1));
				description = sb.toString();
			}
			holder.description.setText(description);
			
			String optionType = dic.getAsString("131");
			if (optionType == null) {
				optionType = "";
			}
			
			// "C" and "P", in either case, get the call and put labels, colored with
			// PbViewTools.getColor(1) and getColor(-1); any other value clears the text.
			if (optionType.equalsIgnoreCase("C")) {
				holder.optionType.setText("认购");
				holder.optionType.setTextColor(PbViewTools.getColor(1));
			} else if (optionType.equalsIgnoreCase("P")) {
				holder.optionType.setText("认沽");
				holder.optionType.setTextColor(PbViewTools.getColor(-1));
			} else {
				holder.optionType.setText("");
			}
			
			String exeCuteFlag = dic.getAsString("125");
			String exeCuteFlagDesc = "";
			// Only the first character is checked. "1..." gives 备兑, "0..." gives 非备兑, and null,
			// empty or any other first character leaves the label blank.
			if ( exeCuteFlag != null && !exeCuteFlag.isEmpty()) {
				char ch = exeCuteFlag.charAt(0);
				if (ch == '1') {
					exeCuteFlagDesc = "备兑";
				} else if (ch == '0') {
					exeCuteFlagDesc = "非备兑";
				}
			}
			holder.exerciseState.setText(exeCuteFlagDesc);
			
			String direction = "";
			String directionFlag = dic.getAsString("112");
			// Same first-character rule: '0' is shown as 买入 with the getColor(1) color, '1' as 卖出
			// with the getColor(-1) color, and anything else as blank.
			if (directionFlag != null && !directionFlag.isEmpty()) {
				char ch = directionFlag.charAt(0);
				if (ch == '0') {
					direction = "买入";
					holder.direction.setTextColor(PbViewTools.getColor(1));
				} else if (ch == '1') {
					direction = "卖出";
					holder.direction.setTextColor(PbViewTools.getColor(-1));
				}
			}
			holder.direction.setText(direction);
			
			String averagePrice = dic.getAsString("121");
			holder.averagePrice.setText(averagePrice);
			
			String tradeDate = dic.getAsString("269");
			holder.tradeDate.setText(tradeDate);
			
			//持仓数量要使用绝对值
			int quantity = PbSTD.StringToInt(dic.getAsString("230"));
			holder.quantity.setText(String.valueOf(Math.abs(quantity)));
			
			String floatProfit;
			float floatProfitValue = PbSTD.StringToValue(dic.getAsString("271"));
			// Zero counts as receivable: 0 gives "应收0.00", while -12.5 gives "应付12.50" with the
			// getColor(-1) color. The formatted text is then passed through PbSTD.subZeroAndDot
			// before display.
			if (floatProfitValue >= 0) {
				floatProfit = String.format("应收%.2f", floatProfitValue); 
				holder.floatProfit.setTextColor(PbViewTools.getColor(1));
			} else {
				floatProfitValue = Math.abs(floatProfitValue);
				floatProfit = String.format("应付%.2f", floatProfitValue);
				holder.floatProfit.setTextColor(PbViewTools.getColor(-1));
			}
			holder.floatProfit.setText(PbSTD.subZeroAndDot(floatProfit));
			
			String settledProfit;
			// Same sign rule as the floating profit, but parsed as a double and shown with two
			// decimals exactly as formatted, so 3 becomes "应收3.00".
			double settledProfitValue = PbSTD.StringToDouble(dic.getAsString("272"));
			if (settledProfitValue >= 0) {
				settledProfit = String.format("应收%.2f", settledProfitValue); 
				holder.settledProfit.setTextColor(PbViewTools.getColor(1));
			} else {
				settledProfitValue = Math.abs(settledProfitValue);
				settledProfit = String.format("应付%.2f", settledProfitValue);
				holder.settledProfit.setTextColor(PbViewTools.getColor(-1));
			}
			holder.settledProfit.setText(settledProfit);

			if (fsrqVisible) {
				// A missing or empty value shows "--" instead of leaving the remark column blank.
				String fsrq = dic.getAsString("202");
				if(TextUtils.isEmpty(fsrq)) {
					fsrq = "--";
				}
				holder.remark.setVisibility(View.VISIBLE);
				holder.remark.setText(fsrq);
			} else {
				holder.remark.setVisibility(View.GONE);
			}

            // Columns whose colors depend on the data (optionType, direction, floatProfit,
            // settledProfit) are left out here; the rest get the theme color on every bind.
            holder.productName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.contractCode.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.description.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.exerciseState.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.averagePrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.tradeDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.quantity.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.remark.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}

        // These two colors are applied to every row, including positions outside the data, so
        // recycled views always follow the current theme.
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        cellView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return cellView;
	}
}
