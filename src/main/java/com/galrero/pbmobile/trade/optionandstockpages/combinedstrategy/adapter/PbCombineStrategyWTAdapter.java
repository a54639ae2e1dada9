/*
 * Adapter for a list of combined-strategy orders. Each row shows time, a styled direction label,
 * the legs, count and status, plus an expandable area holding a number, price, note and a cancel
 * button. Whether the row carries a non-empty "dbzdy" value decides how the direction label and
 * leg view are built and whether cancelling can be offered. setItemSelected toggles which single
 * row is expanded. The cancel button, when visible, passes the row object to an
 * OptionStrategyWTCallback.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权策略页面的adapter
 */
public class PbCombineStrategyWTAdapter extends PbCombineStrategyBaseAdapter {

    public static class ViewHolder {
        public TextView timeView;
        public TextView directionView;
        public PbOptionNameCustomView nameView;
        public TextView countView;
        public TextView statusView;
        public Button cancelButton;
        public RelativeLayout extendLayout;
        public TextView priceView;
        public TextView noteView;
        public TextView numberView;
    }

    public JSONArray datas = new JSONArray();
    public ArrayList nameList = new ArrayList();
    public int selectedPosition = -1;

    /**
     * Page id given at construction. Only PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ, together with a
     * "dbzdy" row, can show the cancel button.
     */
    public int accountType;

    public PbCombineStrategyWTAdapter(int accountType) {
        this.accountType = accountType;
    }

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_option_strategy_wt_list_item, null);
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            holder = new ViewHolder();

            holder.timeView = convertView.findViewById(R.id.pb_option_combine_wt_item_time);
            holder.timeView.setTextColor(getColor("c_1_6"));
            holder.directionView = convertView.findViewById(R.id.pb_option_combine_wt_item_direct);
            holder.directionView.setTextColor(getColor("c_1_6"));

            holder.nameView = convertView.findViewById(R.id.pb_option_combine_wt_item_name);

            holder.countView = convertView.findViewById(R.id.pb_option_combine_wt_item_count);
            holder.countView.setTextColor(getColor("c_1_6"));
            holder.statusView = convertView.findViewById(R.id.pb_option_combine_wt_item_status);
            holder.statusView.setTextColor(getColor("c_1_6"));

            holder.extendLayout = convertView.findViewById(R.id.option_strategy_wt_extend_ll);
            holder.cancelButton = convertView.findViewById(R.id.option_strategy_wt_cancel_btn);
            // Colors are applied once at inflation and survive view recycling.
            holder.extendLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
            holder.priceView = convertView.findViewById(R.id.option_strategy_wt_price_tv);
            holder.noteView = convertView.findViewById(R.id.option_strategy_wt_note_tv);
            holder.numberView = convertView.findViewById(R.id.option_strategy_wt_number_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.timeView.setText(getStep(position, "159"));
        String code0 = getStep(position, "758");
        String dbStrategyFlag = getStep(position, "757");
        String dbStrategyID = getStep(position, "dbzdy");
        // Rows with a non-empty "dbzdy" value get the alternate direction text and leg view below.
        boolean isExistDbStrategyID = !TextUtils.isEmpty(dbStrategyID);

        String mappedName = PbOptionCombinedStrategyUtils.mapCLName(dbStrategyFlag, code0);
        // Falls back to a name looked up from the "757" flag when mapCLName yields nothing.
        if (TextUtils.isEmpty(mappedName)) {
            mappedName = PbOptionCombinedStrategyUtils.getEmptyStepFromQDList("758", dbStrategyFlag);
        }

        // Builds "<name>/<operation>" and removes every "策略". For example, "X策略" with operation
        // "0" gives "X/构建", while an unrecognised operation leaves "X/".
        String name = getOperationText(getStep(position, "757"), getStep(
                position, "784"));
        name = mappedName.concat("/").concat(name);
        name = name.replace("策略", "");

        // For "dbzdy" rows the raw "758" value is used instead of the name built above.
        setDirectionText(holder.directionView, isExistDbStrategyID, code0, name);

        if (isExistDbStrategyID) {
            holder.nameView.setDBNameView(getItem(position));
        } else {
            holder.nameView.setView(getItem(position), nameList);
        }
        holder.countView.setText(getStep(position, "130"));
        holder.statusView.setText(getStep(position, "157"));

        // Each field that is missing or empty shows its prefix followed by "----" instead of a
        // bare label.
        holder.numberView.setText(joinWithPrefix(getStep(position, "781"), "组合编号："));
        holder.priceView.setText(joinWithPrefix(OptionStockUtils.getPrice(getItem(position)).toString(), "委托价格："));
        holder.noteView.setText(joinWithPrefix(getStep(position, "163"), "备注："));

        // Only the selected row is expanded, and only its cancel button is configured on this
        // pass.
        if (selectedPosition == position) {
            holder.extendLayout.setVisibility(View.VISIBLE);
            updateCancelButton(holder.cancelButton, getItem(position), isExistDbStrategyID);
        } else {
            holder.extendLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void setItemSelected(int position) {
        // Choosing the expanded row again collapses it; the full redraw updates every row.
        if (position == selectedPosition) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty text gives the prefix plus "----", for example "备注：----".
     */
    public final String joinWithPrefix(String text, String prefix) {
        if (TextUtils.isEmpty(text)) {
            return prefix + "----";
        }
        return prefix + text;
    }

    private void onCancelClick(JSONObject object, View v) {
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyWTCallback) {
            ((PbCallBack.OptionStrategyWTCallback) mCallBack)
                    .onStrategyWTCancelWT(object);
        }
    }

    public final String getOperationText(String dbStrategyFlag, String operation) {
        // The ZBD and ZXJ flags take priority over the operation code. Otherwise "0" and "1" map
        // to fixed labels, and anything else, including null, maps to an empty string.
        if (TextUtils.equals(dbStrategyFlag, "ZBD") ||
                TextUtils.equals(dbStrategyFlag, "ZXJ")) {
            return "申请";
        }

        if (TextUtils.equals(operation, "0")) {
            return "构建";
        }

        if (TextUtils.equals(operation, "1")) {
            return "解除";
        }

        return "";
    }

    public final void updateCancelButton(Button button, JSONObject object, boolean isDBStrategy) {
        // Visible only on this page id, for a "dbzdy" row whose "156" status is not a completed
        // trade and passes isCDStatusEnabled. Every other case uses INVISIBLE, which keeps the
        // button's space in the layout.
        if (accountType == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ &&
                isDBStrategy) {
            String statusNo156 = object.getAsString("156");
            if (PbDataTools.isTradeSucceed(statusNo156)) {
                button.setVisibility(View.INVISIBLE);
            } else if (PbDataTools.isCDStatusEnabled(statusNo156)) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.INVISIBLE);
            }
        } else {
            button.setVisibility(View.INVISIBLE);
        }
        // The listener is attached in every case and captures this row's object.
        button.setOnClickListener(v -> onCancelClick(object, v));
    }

    public final void setDirectionText(TextView directionView, boolean isDBStrategy, String strategyCode, String s) {
        if (isDBStrategy) {
            // An empty "758" value gives a fixed one-sided close label. Otherwise the code is
            // joined with "/平仓" and styled through convertStringStyle with no first color.
            if (TextUtils.isEmpty(strategyCode)) {
                directionView.setText(PbOptionCombinedStrategyUtils
                        .setDBStringStyle("单边平仓", "c_1_1"));
            } else {
                String unwoundStr = strategyCode + "/" + "平仓";
                directionView.setText(PbOptionCombinedStrategyUtils.convertStringStyle(unwoundStr, null, "c_1_1"));
            }
        } else {
            directionView.setText(PbOptionCombinedStrategyUtils.convertStringStyle(s, null,
                    "c_1_1"));
        }
    }
}
