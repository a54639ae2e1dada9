/*
 * Adapter for a list of held combined positions. Each row shows a vertically wrapped strategy
 * name, the legs through PbOptionNameCustomView, a count pair and a "783" value. Action buttons
 * appear only on the selected row. setItemSelected toggles selectedPosition and redraws. The
 * visible buttons then pass the row's JSONObject to an OptionStrategyCCCallback, either as a whole
 * removal or as a single unwind when that was enabled in the constructor.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;

public class PbCombineStrategyCCAdapter extends PbCombineStrategyBaseAdapter {
    public JSONArray datas = new JSONArray();
    public ArrayList<String> nameList = new ArrayList<>();
    /**
     * -1 means no row is selected, so no row shows its buttons.
     */
    public int selectedPosition = -1;
    /**
     * Fixed at construction. When false, this adapter never makes the single-unwind button
     * visible.
     */
    public boolean singleUnwindEnabled = false;

    public PbCombineStrategyCCAdapter(boolean singleUnwindEnable) {
        singleUnwindEnabled = singleUnwindEnable;
    }

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_option_strategy_cc_list_item, null);
            // The background is set only on inflation; recycled views keep it.
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        }

        TextView tvName = convertView.findViewById(R.id.pb_option_combine_cc_item_name);

        // 名称每两个字换行竖向显示
        String code0 = getStep(position, "758");
        String dbStrategyFlag = getStep(position, "757");

        String mappedName = PbOptionCombinedStrategyUtils.mapCLName(dbStrategyFlag, code0);
        // Falls back to a name looked up from the "757" flag when mapCLName yields nothing.
        if (TextUtils.isEmpty(mappedName)) {
            mappedName = PbOptionCombinedStrategyUtils.getEmptyStepFromQDList("758", dbStrategyFlag);
        }

        tvName.setText(formatName(mappedName));
        tvName.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_6"));

        PbOptionNameCustomView nameView = convertView.findViewById(R.id.pb_option_combine_cc_item_content);
        nameView.setView(getItem(position), nameList);

        TextView tvNum = convertView.findViewById(R.id.pb_option_combine_cc_item_num);
        String code135 = getStep(position, "135");
        String code137 = getStep(position, "137");
        // Null values become empty strings so the concatenation below never receives null.
        code135 = code135 == null ? "" : code135;
        code137 = code137 == null ? "" : code137;
        // 数量如果有小数,只要整数
        code137 = code137.contains(".") ? code137.substring(0, code137.indexOf(".")) : code137;
        tvNum.setText(PbOptionCombinedStrategyUtils.convertStringStyle(code135.concat("/").concat(code137),
                "c_1_1", "c_1_7"));
        tvNum.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_1"));

        TextView tvBzj = convertView.findViewById(R.id.pb_option_combine_cc_item_bzj);
        tvBzj.setText(getStep(position, "783"));
        tvBzj.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_6"));

        TextView tvBtn = convertView.findViewById(R.id.pb_option_combine_cc_item_delete);
        tvBtn.setBackgroundColor(PbThemeManager.getInstance()
                .getColorById("c_28_1"));
        tvBtn.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_5"));

        final TextView sigDeleteTv = convertView.findViewById(R.id.pb_option_combine_cc_item_sigle_delete);
        sigDeleteTv.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));
        sigDeleteTv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        // Listeners are attached only while the row is selected, and each lambda captures this
        // row's position.
        if (selectedPosition == position) {
            tvBtn.setVisibility(View.VISIBLE);
            if (singleUnwindEnabled) {
                sigDeleteTv.setVisibility(View.VISIBLE);
            }
            tvBtn.setOnClickListener(clickedView -> {
                PbCombineStrategyCCAdapter.this.notifyContractRemoved(position, clickedView);
            });
            sigDeleteTv.setOnClickListener(clickedView -> {
                PbCombineStrategyCCAdapter.this.notifySingleUnwind(position, clickedView);
            });
        } else {
            tvBtn.setVisibility(View.GONE);
            sigDeleteTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void setItemSelected(int position) {
        // Choosing the already selected row clears the selection. The full redraw then hides or
        // shows the buttons on every row.
        if (position == selectedPosition) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    private void notifyContractRemoved(int position, View v) {
        // Ignored unless the callback implements OptionStrategyCCCallback.
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCCCallback) {
            ((PbCallBack.OptionStrategyCCCallback) mCallBack).onContractRemoved(getItem(position));
        }
    }

    private void notifySingleUnwind(int position, View v) {
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCCCallback) {
            ((PbCallBack.OptionStrategyCCCallback) mCallBack).onSingleUnwind(getItem(position));
        }
    }

    public final String formatName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Removes every "策略" and then inserts a newline after each pair of characters. "ABCD"
        // becomes "AB\nCD\n", and after the trailing newline is cut, "AB\nCD". An odd length such
        // as "ABCDE" ends in "E", so there is no newline to cut.
        String sbStr = name.replace("策略", "").replaceAll("(.{2})", "$1\n");

        if (sbStr.charAt(sbStr.length() - 1) == '\n') {
            sbStr = sbStr.substring(0, sbStr.length() - 1);
        }
        return sbStr;
    }
}
