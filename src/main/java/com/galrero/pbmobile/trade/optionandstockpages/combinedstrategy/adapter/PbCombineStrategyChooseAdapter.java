/*
 * Adapter for the strategy picker. Each row is a plain centered TextView built in code, its text
 * comes from buildItemText, and the selected row is drawn in a highlight color. A tap goes to
 * onItemClick, which hands the row's JSONObject to an OptionStrategyCreateCallback and marks that
 * row as selected.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

import org.jetbrains.annotations.NotNull;

/**
 * 组合策略选择列表的adapter
 */
public class PbCombineStrategyChooseAdapter extends PbCombineStrategyBaseAdapter {

    public JSONArray datas = new JSONArray();
    public int selectedPosition = -1;
    /**
     * Computed once, on the first inflation, as 43dp converted to pixels, then reused for every
     * new row.
     */
    public int itemMinHeight;

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(int position, View convertView, ViewGroup parent) {
        TextView tvItem;
        if (convertView == null) {
            tvItem = new TextView(parent.getContext());
            tvItem.setGravity(Gravity.CENTER);
            if (itemMinHeight == 0) {
                itemMinHeight = PbViewTools.dip2px(parent.getContext(), 43.0F);
            }
            tvItem.setMinHeight(itemMinHeight);
            convertView = tvItem;
        } else {
            tvItem = (TextView) convertView;
        }
        // Re-bound on every call so a recycled view reports its current position.
        convertView.setOnClickListener(v -> onItemClick(position, v));

        tvItem.setText(buildItemText(position));
        if (position == selectedPosition) {
            tvItem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            tvItem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        return convertView;
    }

    @Override
    public void setItemSelected(int position) {
        // Sets the selection directly, without toggling and without a redraw; the color changes on
        // the next getView pass.
        super.setItemSelected(position);
        selectedPosition = position;
    }

    @NotNull
    public final String buildItemText(int position) {
        String step = getStep(position, "758");
        String dbStrategyFlag = getStep(position, "757");
        // An empty or missing "758" value gives an empty label, even when the flag is ZBD or ZXJ.
        if (TextUtils.isEmpty(step)) {
            return "";
        }

        if ("ZBD".equals(dbStrategyFlag)) {
            // Writes the replacement text back into the item, so later getStep or getItem readers
            // see it in place of the stored value.
            step = "普通转备兑";
            putStep(position, "758", "普通转备兑");
        } else if ("ZXJ".equals(dbStrategyFlag)) {
            step = "备兑转普通";
            putStep(position, "758", "备兑转普通");
        }

        return step.replace("策略", "");
    }

    private void onItemClick(int position, View v) {
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCreateCallback) {
            ((PbCallBack.OptionStrategyCreateCallback) mCallBack).onStrategyChoosed(getItem(position));
            // Selection is recorded only when a matching callback exists, and no redraw is
            // requested here.
            selectedPosition = position;
        }
    }
}
