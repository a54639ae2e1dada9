/*
 * Shows one row per string in the list given to the constructor, and marks the row whose position
 * equals selectIndex with a visible image. Each row is inflated once, and its child views are
 * cached in a ViewHolder stored as the view's tag. Recycled rows reuse that holder and are rebound
 * on every getView call. Callers change selectIndex directly and must have the list redrawn for
 * the mark to move.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 期权限价下单popwindow中的适价控件的Adapter
 */
public class PbQqShijiaAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> mShijiaList;
    /**
     * Position of the marked row. It defaults to 0, so the first row is marked until a caller
     * writes another value. A value outside the list marks no row.
     */
    public int selectIndex;

    public LayoutInflater inflater;

    /**
     * Stores the caller's list reference itself, so later changes to that list appear once the
     * adapter is told its data changed.
     */
    public PbQqShijiaAdapter(Context mContext, ArrayList<String> list) {
        this.inflater = LayoutInflater.from(mContext);
        this.context = mContext;
        this.mShijiaList = list;
    }

    @Override
    public int getCount() {
        return this.mShijiaList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mShijiaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder;
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.pb_qq_sj_list_item, null);
                viewHolder.nameText = (TextView) view.findViewById(R.id.zq_sj);
                // This color only lasts until the bind below, which sets the general text color on
                // every call.
                viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
                view.findViewById(R.id.pb_rl_xj_pop).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
                viewHolder.selectImage = (ImageView) view.findViewById(R.id.sj_list_view);
                viewHolder.lineBottom = view.findViewById(R.id.line_bottom);
                view.setTag(viewHolder);
            }
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        String name = mShijiaList.get(position);
        // Both branches set the visibility, so a recycled row that was marked earlier is reset
        // when it shows another position. INVISIBLE keeps the image's space, so text stays aligned
        // on every row.
        if (this.selectIndex == position) {
            viewHolder.selectImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectImage.setVisibility(View.INVISIBLE);
        }
        viewHolder.nameText.setText(name);
        viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        viewHolder.lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return view;
    }

    public class ViewHolder {
        public TextView nameText;
        public ImageView selectImage;
        public View lineBottom;
    }

}
