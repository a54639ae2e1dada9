/*
 * Shows a list of PbGridView items as two-line cells, each with up and down text in theme colors,
 * and highlights one chosen cell. setSeclection records the chosen index, and getView compares
 * each position against it to pick the selected or unselected background.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGridView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbCorrectHotGridViewAdapter extends BaseAdapter {

	public List<PbGridView> gridViews;

	public Context context;

	@Override
	public int getCount() {
		// The list is read directly, so it must not be null.
		return gridViews.size();
	}
	
    public PbCorrectHotGridViewAdapter(List<PbGridView> gridViews, Context context) {
        this.gridViews = gridViews;
        this.context = context;
    }

	@Override
	public Object getItem(int position) {
		return gridViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * -1 matches no position, so no cell is highlighted until setSeclection is called.
	 */
	public int selectedPosition = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; every call inflates a new cell layout.
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.pb_qq_saixuan_correcthot_gridview, null);
        TextView upText = (TextView) view.findViewById(R.id.gv_textview_up);
        TextView downText = (TextView) view.findViewById(R.id.gv_textview_down);

        PbGridView gridView = gridViews.get(position);
        upText.setText(gridView.getUptext());
        upText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        downText.setText(gridView.getDowntext());
        downText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        if (selectedPosition == position) {
            view.setBackgroundResource(R.drawable.pb_qq_saixuan_gv_se);
        } else {
            view.setBackgroundResource(R.drawable.pb_qq_saixuan_gv_unse);
        }

		return view;
	}

	/**
	 * Stores the index only; call notifyDataSetChanged to redraw the highlight.
	 */
	public void setSeclection(int position) {
        selectedPosition = position;
    }
	
}
