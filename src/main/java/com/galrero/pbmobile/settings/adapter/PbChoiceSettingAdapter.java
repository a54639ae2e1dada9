/*
 * Adapts a list of PbChoiceItem entries to a ListView. Each row shows the item's name and a check
 * icon that is visible only when the item is flagged selected. Rows are inflated once and then
 * recycled through a ViewHolder stored in the row's tag. Every getView call rebinds the text, the
 * icon visibility and the theme colors, so a recycled row never shows its previous item's state.
 * The constructor keeps the caller's list reference, so flag changes the caller makes show once
 * the list is redrawn.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbChoiceSettingAdapter extends BaseAdapter {
    public Context context;
    public List<PbChoiceItem> items;
    public LayoutInflater inflater;

    public PbChoiceSettingAdapter(Context context, List<PbChoiceItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PbChoiceItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id stays tied to an item only while the list
        // is not reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // convertView is null only when the ListView has no row to recycle. The holder is built
        // here once and is later recovered from the tag.
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_choice_setting_listview_item, null);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_trade_type_name);
                viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_trade_select_gou);
                viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PbChoiceItem item = items.get(position);
        // A null or empty name is written as "" explicitly, so a recycled row never keeps the
        // previous item's text.
        if(!TextUtils.isEmpty(item.itemName)){
            viewHolder.nameText.setText(item.itemName);
        } else {
            viewHolder.nameText.setText("");
        }

        // Both branches set the visibility, so the icon state left over from a recycled row is
        // always overwritten.
        if(item.isSelected){
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

        // Colors are looked up from the theme on every bind. A theme switch therefore takes effect
        // on the next redraw without re-inflating rows.
        viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));

        return convertView;
    }

    public class ViewHolder{
        public TextView nameText;
        public ImageView selectIcon;
        public View bottomLine;
    }

}
