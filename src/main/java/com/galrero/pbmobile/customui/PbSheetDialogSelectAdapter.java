/*
 * Backs a list of plain strings for a sheet-style chooser. The row whose text equals selectedText
 * gets a check mark and the highlight color. The list calls getCount and getView, and every row
 * gets the theme background color c_7_1.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSheetDialogSelectAdapter extends BaseAdapter {
	public ArrayList<String> datas;
	public Context context;
	/**
	 * Compared with each string in getView to pick the marked row.
	 */
	public CharSequence selectedText;

	public PbSheetDialogSelectAdapter(Context context, ArrayList<String> datas, CharSequence text) {
		this.context = context;
		this.datas = datas;
		selectedText = text;

	}

	public ArrayList<String> getDatas() {
		return datas;
	}

	/**
	 * Does not call notifyDataSetChanged, so the list redraws only when the caller does so.
	 */
	public void setDatas(ArrayList<String> mdatas) {
		datas = mdatas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused.
		convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pb_view_sheet_dialog_item, null);
		TextView tv_sheetdialog = (TextView) convertView.findViewById(R.id.tv_sheetdialog);
		View isCheck = convertView.findViewById(R.id.pb_hq_search_is_check);
		String selectStr = datas.get(position);
		// A null or empty selectedText skips the comparison, so every row gets c_1_6 and a hidden
		// check.
		if (!TextUtils.isEmpty(selectedText) && selectedText.equals(selectStr)) {
			tv_sheetdialog.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
			isCheck.setVisibility(View.VISIBLE);
		} else {
			tv_sheetdialog.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			isCheck.setVisibility(View.GONE);
		}
		tv_sheetdialog.setText(selectStr);
		tv_sheetdialog.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
		return convertView;
	}

}
