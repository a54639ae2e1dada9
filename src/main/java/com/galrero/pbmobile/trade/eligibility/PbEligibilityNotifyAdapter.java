/*
 * Shows a JSON array of notice objects as list rows. Each row inflates the notify-item layout once
 * and then reuses it. It fills a title and a body from two string keys of the object at that
 * position, and colours the text and row background from theme colour ids.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbEligibilityNotifyAdapter extends BaseAdapter {

    /**
     * Every element must be a JSONObject, because getItem casts it and getView reads keys from it.
     */
    public JSONArray items;

    public PbEligibilityNotifyAdapter(@NonNull JSONArray items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return (JSONObject) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids are not stable if the array changes.
        return position;
    }

    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout, and everything below is rebound on it.
        if (convertView ==null) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_eligibility__activity_notify_item, null);
        }
        TextView tv_notify_title = (TextView) convertView.findViewById(R.id.pb_tv_notify_title);
        TextView tv_notify_content = (TextView) convertView.findViewById(R.id.pb_tv_notify_content);

        String titleText = getItem(position).getAsString("234");
        // A missing or empty value sets "" so a recycled row never shows the text of an earlier
        // item.
        tv_notify_title.setText(TextUtils.isEmpty(titleText) ? "" : titleText);

        String contentText = getItem(position).getAsString("243");
        tv_notify_content.setText(TextUtils.isEmpty(contentText) ? "" : contentText);

        // Colours are looked up on every bind, so a row that is reused after a theme change gets
        // the current colours.
        tv_notify_title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tv_notify_content.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }
}
