/*
 * Lists the automatic exercise settings with one row built in code per setting. Each row has two
 * weighted text cells (the option, then the strategy name and value joined by a space) and modify
 * and revoke buttons. Either button records its row in selectedIndex and forwards its own message
 * with the row in arg1 to the page's handler. The page can then read back which setting it is
 * acting on from either place.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.trade.optionandstockpages.utils.PbOptionAutoStrategy;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * The exercise settings made: contract or market, strategy and value. Modify asks the page
 * (message 100101) to load the setting, revoke (message 100102) to cancel it, the row in arg1.
 */
public class PbOptionStrategyListAdapter extends BaseAdapter {
    public final Context context;
    public final Handler handler;
    public List<PbOptionAutoStrategy> strategies;
    /**
     * -1 means no row picked. Either button sets it, and resetIndex puts it back to -1.
     */
    public int selectedIndex = -1;

    public PbOptionStrategyListAdapter(Context context, List<PbOptionAutoStrategy> strategies, Handler handler) {
        this.context = context;
        this.strategies = strategies;
        this.handler = handler;
    }

    /**
     * Only the reference is replaced: a notifyDataSetChanged must follow. selectedIndex is not
     * cleared here, so call resetIndex when the old index no longer applies.
     */
    public void setDatas(List<PbOptionAutoStrategy> strategies) {
        this.strategies = strategies;
    }

    public void resetIndex() {
        selectedIndex = -1;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return strategies == null ? 0 : strategies.size();
    }

    @Override
    public PbOptionAutoStrategy getItem(int position) {
        return strategies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled LinearLayout is assumed to hold two TextViews, then the modify and revoke
        // buttons, at children 0 to 3.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (row == null) {
            row = new LinearLayout(context);
            for (int i = 0; i < 2; i++) {
                TextView cell = new TextView(context);
                cell.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                // Width 0 with weight 1 splits the width left beside the two buttons equally
                // between the text cells.
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            Button modify = new Button(context);
            modify.setText("修改");
            row.addView(modify);
            Button revoke = new Button(context);
            revoke.setText("撤销");
            row.addView(revoke);
        }
        // Both texts are rewritten on every bind. For example, strategy name S with value 5 shows
        // as "S 5" in the second cell.
        PbOptionAutoStrategy strategy = getItem(position);
        ((TextView) row.getChildAt(0)).setText(strategy.optionName);
        ((TextView) row.getChildAt(1)).setText(strategy.strategyName + " " + strategy.strategyValue);
        // Both listeners are reset on each bind, so they carry the position now shown rather than
        // the one the row was built for.
        row.getChildAt(2).setOnClickListener(v -> send(PbLocalHandleMsg.MSG_ADAPTER_ZDXQ_CHANGE_BUTTON_CLICK, position));
        row.getChildAt(3).setOnClickListener(v -> send(PbLocalHandleMsg.MSG_ADAPTER_ZDXQ_CANCLE_BUTTON_CLICK, position));
        return row;
    }

    /**
     * selectedIndex is stored before the message goes out, so it is set even when there is no
     * handler. The handler finds the same row in arg1 and in selectedIndex.
     */
    private void send(int what, int position) {
        selectedIndex = position;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, position, 0));
        }
    }
}
