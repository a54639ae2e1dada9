/*
 * Lists the held options that can be given an exercise setting, with one row built in code per
 * option: four equal-width text cells and a trailing button. A click on the button is forwarded to
 * the page's handler with the row index. Rows are recycled by a type check and refilled on every
 * getView, and setDatas swaps in the list.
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

import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * The held options that can be exercised: name, latest price, quantity held and floating gain; the
 * set button asks the page (message 100100, row in arg1) to set up its exercise.
 */
public class PbOptionAutoExerciseHoldingAdapter extends BaseAdapter {
    public final Context context;
    public final Handler handler;
    /**
     * Read only when a row is first built, so a recycled row keeps the button visibility it was
     * made with. The three-argument constructor passes true.
     */
    public final boolean showSetButton;
    public List<PbOption> options;

    public PbOptionAutoExerciseHoldingAdapter(Context context, List<PbOption> options, Handler handler) {
        this(context, options, handler, true);
    }

    public PbOptionAutoExerciseHoldingAdapter(Context context, List<PbOption> options, Handler handler, boolean showSetButton) {
        this.context = context;
        this.options = options;
        this.handler = handler;
        this.showSetButton = showSetButton;
    }

    /**
     * Only the reference is replaced, so the caller must call notifyDataSetChanged for the list to
     * show the new rows.
     */
    public void setDatas(List<PbOption> options) {
        this.options = options;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return options == null ? 0 : options.size();
    }

    @Override
    public PbOption getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled LinearLayout is taken to be a row from this adapter: four TextViews, then
        // the button, at children 0 to 4.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (row == null) {
            row = new LinearLayout(context);
            for (int i = 0; i < 4; i++) {
                TextView cell = new TextView(context);
                cell.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                // Width 0 with weight 1 makes the four cells share the width left beside the
                // button equally.
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            Button set = new Button(context);
            set.setText("设置");
            set.setVisibility(showSetButton ? View.VISIBLE : View.GONE);
            row.addView(set);
        }
        // All texts are set on every call, recycled or not, so a reused row never shows the option
        // it showed before.
        PbOption option = getItem(position);
        ((TextView) row.getChildAt(0)).setText(option.getMname());
        ((TextView) row.getChildAt(1)).setText(option.getMlatestprice());
        ((TextView) row.getChildAt(2)).setText(option.getMchicang());
        ((TextView) row.getChildAt(3)).setText(option.getFudongyk());
        // The listener is replaced on each bind so the click carries the position now shown. For
        // example, a row rebound from 0 to 5 sends arg1 5. arg2 is always 0, and with no handler
        // the click does nothing.
        row.getChildAt(4).setOnClickListener(v -> {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(PbLocalHandleMsg.MSG_ADAPTER_ZDXQSZ_BUTTON_CLICK, position, 0));
            }
        });
        return row;
    }
}
