/*
 * A generic list adapter that holds its rows in mDatas and one highlighted index in mPosition.
 * getView reuses rows and delegates inflating and binding to two hooks that subclasses override.
 * The default row is a TextView showing String.valueOf(item), with the selected row in a distinct
 * color.
 */
package com.galrero.pbmobile.fenxi.strategy.views.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbStrategyBaseAdapter<T> extends BaseAdapter {
    public ArrayList<T> mDatas = new ArrayList<>();
    /**
     * Index of the selected row. -1 or any index past the end highlights nothing.
     */
    public int mPosition;
    /**
     * Stored only for subclasses. PbStrategyResultAdapter hands it to each row when the row is
     * created, so it must be set before rows are built.
     */
    public Handler baseHandler;

    /**
     * 获取列表项显示的View
     */
    public View getConvertView(ViewGroup parent) {
        return View.inflate(parent.getContext(), R.layout.pb_bocai_bd_select_list_item, null);
    }

    /**
     * Adapter设置显示数据
     */
    public void setConvertView(int position, View convertView) {
        // The default layout's root must itself be a TextView for this cast.
        TextView listText = (TextView) convertView;
        listText.setText(String.valueOf(mDatas.get(position)));
        listText.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_31_6"));

        if (position == mPosition) {
            listText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            listText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelection(int position) {
        this.mPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Changes the selection without redrawing. It becomes visible at the next notify or rebind.
     */
    public void setSelectionNotNotify(int position) {
        this.mPosition = position;
    }


    public int getSelection() {
        return mPosition;
    }

    /**
     * Copies the items in. Passing mDatas itself empties the list, because it is cleared before
     * addAll.
     */
    public void updateList(ArrayList<T> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when none is recycled, and every row is rebound.
        if (convertView == null) {
            convertView = getConvertView(parent);
        }
        setConvertView(position, convertView);
        return convertView;
    }

    public void setBaseHandler(Handler baseHandler) {
        this.baseHandler = baseHandler;
    }
}
