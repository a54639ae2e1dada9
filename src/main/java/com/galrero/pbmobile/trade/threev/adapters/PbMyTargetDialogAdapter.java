/*
 * Shows a list of PbCodeInfo items as rows that each hold one TextView with the item's
 * ContractName. The row is inflated, its colors are set from PbThemeManager and a ViewHolder is
 * stored in its tag only once, and recycled rows reuse that holder.
 */
package com.galrero.pbmobile.trade.threev.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbMyTargetDialogAdapter extends BaseAdapter {
    public Context context;
    public List<PbCodeInfo> codeInfos;

    public PbMyTargetDialogAdapter(Context context, List<PbCodeInfo> list) {
        this.context = context;
        this.codeInfos = list;
    }

    @Override
    public int getCount() {
        return codeInfos.size();
    }

    public List<PbCodeInfo> getDatas() {
        return codeInfos;
    }

    /**
     * Only swaps the list reference; rows already on screen keep the old text until
     * notifyDataSetChanged is called on the adapter.
     */
    public void setDatas(List<PbCodeInfo> codeInfos) {
        this.codeInfos = codeInfos;
    }

    @Override
    public Object getItem(int position) {
        return codeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change when the list is replaced or reordered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Theme background and text color are set here only, so a recycled row keeps the styling
        // it got when it was first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(),R.layout.pb_3v_dialog_list_item,null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_sheetdialog);
            viewHolder.nameView.setBackground(PbThemeManager.getInstance().createStateListDrawable());
            viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PbCodeInfo codeInfo = codeInfos.get(position);
        // Each bind sets the text, so a recycled row never shows the previous item's name.
        viewHolder.nameView.setText(codeInfo.ContractName);
        return convertView;
    }

    public static class ViewHolder {
        public TextView nameView;
    }
}
