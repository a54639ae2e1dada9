/*
 * Renders order rows held in a JSONArray. Each row shows a time from field 159, a name view, a
 * count from field 130 and a status from field 157. Only the row at selectedPosition can show a
 * cancel button, and only when field 156 passes PbDataTools.isCDStatusEnabled. Tapping that button
 * hands the row's JSONObject to mCallBack, provided it is a
 * PbCallBack.OptionStrategyCreateCallback. setItemSelected toggles the selection and redraws the
 * list, so the button appears or disappears on the next bind.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyBaseAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbSBWTListAdapter extends PbCombineStrategyBaseAdapter {
	/**
	 * The same array object is handed out by getDatasInChildren, not a copy.
	 */
	public JSONArray datas = new JSONArray();
	/**
	 * -1 means no row is selected; it can never equal a real row index, which starts at 0.
	 */
	public int selectedPosition = -1; // 当前被选中的列表项
	/**
	 * Passed unchanged to every row's name view along with that row's data.
	 */
	public ArrayList<String> fieldList = new ArrayList<String>();

	@Override
	public JSONArray getDatasInChildren() {
		return datas;
	}

	@Override
	public View getViewInChildren(int position, View convertView,
			ViewGroup parent) {
		ViewHolder vh;
		// Theme colours are set only when a row view is first inflated; a recycled view keeps
		// them, so later binds only change text and button state.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.pb_option_strategy_hbxqwt_list_item, null);
			//列表项背景色
			convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
			vh = new ViewHolder();
			convertView.setTag(vh);
			vh.timeView = (TextView)convertView.findViewById(R.id.pb_option_combine_wt_item_time);
			vh.timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			vh.nameView = (PbOptionNameCustomView) convertView.findViewById(R.id.pb_option_combine_wt_item_name);
			vh.countView = (TextView)convertView.findViewById(R.id.pb_option_combine_wt_item_count);
			vh.countView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			vh.statusView = (TextView)convertView.findViewById(R.id.pb_option_combine_wt_item_status);
			vh.statusView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			vh.cancelButton = (TextView)convertView.findViewById(R.id.btn_chexiao);
		}

		vh = (ViewHolder) convertView.getTag();

		String timeString = getStep(position, "159");

		vh.timeView.setText(timeString);

		JSONObject joItemData = getItem(position);
		// Fields 766 and 770 are forced to "0" on the object getItem returns, and this happens on
		// every bind before the name view reads it.
		joItemData.put("766", "0");
		joItemData.put("770", "0");
		vh.nameView.setView(joItemData,fieldList);

		// The count goes through an int conversion, so it is always shown as a whole number.
		int number = PbSTD.StringToInt(getStep(position, "130"));
		vh.countView.setText(String.valueOf(number));

		String status = getStep(position, "157");
		vh.statusView.setText(status);

		String canCDCD = getStep(position, "156");
		// Both non-selected branches hide the button. A recycled view that last showed the
		// selected row therefore never keeps a visible button on another row.
		if (position == selectedPosition) { // 如果是被选中的项，则设置撤单按钮
			if (!PbDataTools.isCDStatusEnabled(canCDCD)) { // 状态不支持撤单
				vh.cancelButton.setVisibility(View.GONE); // 隐藏撤单按钮
			} else {
				vh.cancelButton.setVisibility(View.VISIBLE); // 显示撤单按钮
				// A fresh listener is attached on each bind of the selected row, so it always
				// captures the position being bound now.
				vh.cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 发送点击了策略的事件，通知观察者
						 notifyStrategyChoosed(position, v);
					}
				});
			}
		} else {
			vh.cancelButton.setVisibility(View.GONE); // 隐藏撤单按钮
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView timeView;
		public PbOptionNameCustomView nameView;
		public TextView countView;
		public TextView statusView;
		public TextView cancelButton;
	}

	/**
	 * 如果点击的position是当前已展开的项，则关闭之;
	 * <p>
	 * 否则，记录该position，切换选中状态并更新列表
	 *
	 * @param position 点击的list下标位置
	 */
	@Override
	public void setItemSelected(int position) {
		// Tapping the selected row clears the selection; any other row replaces it. For example,
		// with 2 selected, tapping 2 gives -1 and tapping 5 gives 5.
		if (position == selectedPosition) {
			selectedPosition = -1;
		} else {
			selectedPosition = position;
		}
		notifyDataSetChanged();
	}

	/**
	 * 通知观察者，有策略被选中
	 *
	 * @param position 被选中的list下标位置
	 * @param v 点击的view对象
	 */
	private void notifyStrategyChoosed(int position, View v) {
		// Callbacks of any other type receive nothing, and the row's data is fetched again by
		// position when the tap happens.
		if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCreateCallback) {
			((PbCallBack.OptionStrategyCreateCallback) mCallBack).onStrategyChoosed(getItem(position));
		}
	}

}
