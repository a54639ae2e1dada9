/*
 * Popup window that lists PbGdzhData entries through PbZqGdzhAdapter. It takes the width of an
 * anchor view and the height of its content. Row taps go straight to the listener supplied by the
 * caller.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbZqGdzhAdapter;
import com.galrero.uimanager.data.PbGdzhData;

import java.util.ArrayList;

public class PbZqGdPopWindow extends PopupWindow{

	public View contentView;
	public ArrayList<PbGdzhData> gdzhList;
	public View anchorView;
	public ListView listView;
	public PbZqGdzhAdapter adapter;
	public AdapterView.OnItemClickListener itemClickListener;
	public static final int MAX_COUNT_SEARCH_RESULT = 8;


	public PbZqGdPopWindow(Context context, ArrayList<PbGdzhData> list, View archor, AdapterView.OnItemClickListener listener){
		super(context);
		gdzhList = list;
		anchorView = archor;
		itemClickListener = listener;
		this.contentView = LayoutInflater.from(context).inflate(R.layout.pb_zq_gdzh_list, null);
		this.setContentView(contentView);
		// getWidth returns the anchor's laid-out width, so it is 0 if the anchor has not been
		// measured yet. The width is set only here, at construction.
		this.setWidth(anchorView.getWidth());
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take key and touch focus while it is shown.
		this.setFocusable(true);
		listView = (ListView)contentView.findViewById(R.id.zq_gdzhlist);
		adapter = new PbZqGdzhAdapter(context, gdzhList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}
}
