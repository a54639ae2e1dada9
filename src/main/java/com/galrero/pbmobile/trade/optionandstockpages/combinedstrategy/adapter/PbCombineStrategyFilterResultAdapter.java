/*
 * Adapter for filtered strategy results. A row is either a single contract read from the item
 * itself, or a pair whose two legs sit in nested objects under MYKEY0 and MYKEY1. The row shape
 * decides whether the second count and margin views are shown and what the create button says. The
 * button appears only on the row held in selectedPosition, and a tap forwards the whole row object
 * to an OptionStrategyCreateCallback.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 组合策略筛选结果列表的adapter
 */
public class PbCombineStrategyFilterResultAdapter extends PbCombineStrategyBaseAdapter {

    /**
     * Caches a row's child views on the row through setTag, so recycled rows skip the findViewById
     * lookups.
     */
    public static class ViewHolder {
        public PbOptionNameCustomView nameView;
        public TextView countView;
        public TextView secondCountView;
        public TextView marginView;
        public TextView secondMarginView;
        public TextView createButton;
    }

    public JSONArray datas = new JSONArray();
    public static final String BTN_STR = "构建组合";
    public int selectedPosition = -1;

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Text and background colors are set only here, at inflation, and persist across
            // recycling.
            convertView = View.inflate(parent.getContext(), R.layout.pb_option_strategy_filter_resut_list_item, null);
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));

            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.pb_option_combine_result_item_name);
            holder.countView = convertView.findViewById(R.id.pb_option_combine_result_item_count0);
            holder.secondCountView = convertView.findViewById(R.id.pb_option_combine_result_item_count1);
            holder.marginView = convertView.findViewById(R.id.pb_option_combine_result_item_bzj0);
            holder.marginView.setTextColor(PbThemeManager.getInstance()
                    .getColorById("c_1_6"));

            holder.secondMarginView = convertView.findViewById(R.id.pb_option_combine_result_item_bzj1);
            holder.secondMarginView.setTextColor(PbThemeManager.getInstance()
                    .getColorById("c_1_6"));

            holder.createButton = convertView.findViewById(R.id.pb_option_combine_result_create_btn);
            holder.createButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));
            holder.createButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject item = getItem(position);
        JSONObject item0 = (JSONObject) item.get(PbOptionCombinedStrategyUtils.MYKEY0);
        // No nested first leg means a flat single-contract row. The item's own fields fill the
        // first lines, and the second lines are hidden.
        if (item0 == null) {
            holder.nameView.setView(getStep(position, "112"), item.getAsString(PbOptionCombinedStrategyUtils.HQNAME), null, null,
                    "1".equals(getStep(position, "125")));

            // Read through getStep, so the values are trimmed. They are joined into a
            // "value/value" pair such as "3/10" before styling.
            String st135a = getStep(position, "135");
            String st137a = getStep(position, "137");
            holder.countView.setText(
                    PbOptionCombinedStrategyUtils.convertStringStyle(st135a.concat("/").concat(st137a), "c_1_1",
                            "c_1_7"));
            holder.secondCountView.setVisibility(View.GONE);

            holder.marginView.setText(getStep(position, "152"));
            holder.secondMarginView.setVisibility(View.GONE);
        } else {
            // Pair row. A second leg is expected under MYKEY1, and the name view receives both
            // legs' "112" and HQNAME values.
            JSONObject item1 = (JSONObject) item.get(PbOptionCombinedStrategyUtils.MYKEY1);
            holder.nameView.setView(item0.getAsString("112"), item0.getAsString(PbOptionCombinedStrategyUtils.HQNAME),
                    item1.getAsString("112"), item1.getAsString(PbOptionCombinedStrategyUtils.HQNAME), false);

            // Nested values are read directly, so unlike getStep they are not trimmed.
            String st135 = item0.getAsString("135");
            String st137 = item0.getAsString("137");
            holder.countView
                    .setText(PbOptionCombinedStrategyUtils.convertStringStyle(st135.concat("/").concat(st137), "c_1_1",
                            "c_1_7"));
            // The second lines are made visible again because a recycled view may come from a flat
            // row that hid them.
            holder.secondCountView.setVisibility(View.VISIBLE);

            String st135a = item1.getAsString("135");
            String st137a = item1.getAsString("137");
            holder.secondCountView
                    .setText(PbOptionCombinedStrategyUtils.convertStringStyle(st135a.concat("/").concat(st137a), "c_1_1",
                            "c_1_7"));
            holder.secondMarginView.setVisibility(View.VISIBLE);

            holder.marginView.setText(item0.getAsString("152"));
            holder.secondMarginView.setText(item1.getAsString("152"));
        }

        if (position == selectedPosition) {
            holder.createButton.setVisibility(View.VISIBLE);

            // Flat rows label the button with their own "758" value; pair rows use the fixed
            // BTN_STR.
            if (item0 == null) {
                holder.createButton.setText(getStep(position, "758"));
            } else {
                holder.createButton.setText(BTN_STR);
            }

            // Re-bound every time the row is drawn as selected, so the listener captures the
            // current position.
            holder.createButton.setOnClickListener(v -> onCreateClick(position, v));
        } else {
            holder.createButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void setItemSelected(int position) {
        super.setItemSelected(position);
        // Toggle: choosing the selected row again clears the selection to -1.
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * Same toggle as setItemSelected but without notifyDataSetChanged. The change appears only
     * once the caller triggers a redraw.
     */
    public void setItemSelectedNotNotifyDataChanged(int position) {
        super.setItemSelected(position);
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
    }

    private void onCreateClick(int position, View v) {
        // Ignored unless the callback implements OptionStrategyCreateCallback. The full row,
        // including any nested legs, is passed on.
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCreateCallback) {
            ((PbCallBack.OptionStrategyCreateCallback) mCallBack).onStrategyChoosed(getItem(position));
        }
    }
}
