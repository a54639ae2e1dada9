/*
 * Shows a list of PbOption entries as single themed text rows, one row per list element, each
 * showing the option's getMname text. The adapter holds the caller's list by reference. setDatas
 * only swaps that reference, so the caller must still call notifyDataSetChanged before the list
 * redraws.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbHBXQSimpleAdapter extends BaseAdapter
{

	/**
	 * Stored but never read here; getView inflates from the parent's context instead.
	 */
	public Context context;
	public List<PbOption> datas;
	
	public PbHBXQSimpleAdapter(Context context, List<PbOption> datas) {
		this.context = context;
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		// A null datas list makes this throw NullPointerException, and so does every other
		// list-reading method.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as its id, so ids are not stable when the list is reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Theme background and text colour are applied only when a row is first inflated; recycled
		// rows keep them and only get new text below.
		if (convertView==null) {
			vh = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.pb_3v_dialog_list_item, null);
			vh.textView = (TextView) convertView.findViewById(R.id.tv_sheetdialog);
			vh.textView.setBackground(PbThemeManager.getInstance().createStateListDrawable());
			vh.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
			convertView.setTag(vh);
		}
		PbOption item = datas.get(position);
		vh = (ViewHolder) convertView.getTag();
		vh.textView.setText(item.getMname());
		
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView textView;
	}
	
	public List<PbOption> getDatas() {
		return datas;
	}
	
	public void setDatas(List<PbOption> datas) {
		this.datas = datas;
	}
}
