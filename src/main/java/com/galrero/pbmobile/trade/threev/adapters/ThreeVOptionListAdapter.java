/*
 * Builds rows for a list of ThreeVResult, each showing a title and up to two option legs, each leg
 * with a direction and the field 307 value prefixed by a label chosen from OptionCP. checkedIndex
 * marks one row, the first one at the start, which gets the select background and a visible
 * analyze button. Tapping a row moves checkedIndex there, redraws the list and posts message 215
 * with that index to the handler. Tapping the analyze button posts 216 with the row position. With
 * a null handler, taps only change the highlight.
 */
package com.galrero.pbmobile.trade.threev.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.threev.data.ThreeVResult;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbColorConstants;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class ThreeVOptionListAdapter extends BaseAdapter  {

    public static final int TYPE_CHICANG = 0;
    public static final int TYPE_CHEDAN = 1;

    public Context context;
    public ArrayList<ThreeVResult> results;

    public LayoutInflater inflater;
    /**
     * Starts at 0, so row 0 is highlighted before any tap. It is not checked against the list
     * size.
     */
    public int checkedIndex = 0;
    public Handler handler;

    public ThreeVOptionListAdapter(Context context,ArrayList<ThreeVResult> list,Handler handler) {
        this.context = context;
        this.results = list;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    public ArrayList<ThreeVResult> getDatas() {
        return results;
    }

    /**
     * checkedIndex is kept as it is; if the new list is shorter than checkedIndex + 1, no row
     * matches it and no analyze button shows.
     */
    public void setDatas(ArrayList<ThreeVResult> list) {
        this.results = list;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null rather than an IndexOutOfBoundsException.
        if (0 <= position && position < getCount()) {
            return results.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Views are looked up and themed only when a row is first inflated; later binds reuse them
        // through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.pb_3v_listview_item, null);

            viewHolder.itemLayout = convertView.findViewById(R.id.llayout_3v_item);
            viewHolder.option1Layout = (LinearLayout) convertView.findViewById(R.id.llayout_option1);
            viewHolder.option2Layout = (LinearLayout) convertView.findViewById(R.id.llayout_option2);
            viewHolder.monthView = (TextView) convertView.findViewById(R.id.tv_yuefen);
            viewHolder.monthView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            viewHolder.option1DirectionView = (TextView) convertView.findViewById(R.id.tv_mmfx_1);
            viewHolder.option1DirectionView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            viewHolder.option1PriceView = (TextView) convertView.findViewById(R.id.tv_xqj_1);
            viewHolder.option1PriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            viewHolder.option2DirectionView = (TextView) convertView.findViewById(R.id.tv_mmfx_2);
            viewHolder.option2DirectionView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            viewHolder.option2PriceView = (TextView) convertView.findViewById(R.id.tv_xqj_2);
            viewHolder.option2PriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            viewHolder.analyzeButton = (Button) convertView.findViewById(R.id.btn_fenxi);
            viewHolder.analyzeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Positions outside the list leave a recycled row showing whatever it was last bound to.
        if (0 <= position && position < getCount()) {
            ThreeVResult result = results.get(position);

            // A null or empty title is shown as "--".
            if (result.optionTitle == null || result.optionTitle.isEmpty()) {
                viewHolder.monthView.setText("--");
            } else {
                viewHolder.monthView.setText(result.optionTitle);
            }

            // Only pairs that exist in both lists are drawn, e.g. 3 directions and 2 options give
            // count 2, and 1 direction with no options gives 0, so both leg rows are hidden.
            int count = Math.min(result.mmlbList.size(), result.optionList.size());
            if (count <= 0) {
                viewHolder.option1Layout.setVisibility(View.GONE);
                viewHolder.option2Layout.setVisibility(View.GONE);
            } else if (count == 1) {
                viewHolder.option1Layout.setVisibility(View.VISIBLE);
                viewHolder.option2Layout.setVisibility(View.GONE);

                PbStockRecord stock1 = result.optionList.get(0);
                // A direction of "0" shows "买", "1" shows "卖", and any other value shows "--".
                if (result.mmlbList.get(0).equals("0")) {
                    viewHolder.option1DirectionView.setText("买");
                } else if (result.mmlbList.get(0).equals("1")) {
                    viewHolder.option1DirectionView.setText("卖");
                } else {
                    viewHolder.option1DirectionView.setText("--");
                }

                // Reads field 307 of the first option as text. OptionCP 0 adds the prefix "购 " and
                // 1 adds "沽 ".
                String strikePrice = PbViewTools.getStringByFieldID(stock1, 307);
                byte cp = stock1.OptionRecord.OptionCP;
                if (cp == 0) {
                    viewHolder.option1PriceView.setText("购 " + strikePrice);
                } else if (cp == 1) {
                    viewHolder.option1PriceView.setText("沽 " + strikePrice);
                }

            } else {
                // With count 2 or more, only the first two entries of each list are drawn, and any
                // further legs are ignored.
                viewHolder.option1Layout.setVisibility(View.VISIBLE);
                viewHolder.option2Layout.setVisibility(View.VISIBLE);

                PbStockRecord stock1 = result.optionList.get(0);
                PbStockRecord stock2 = result.optionList.get(1);
                if (result.mmlbList.get(0).equals("0")) {
                    viewHolder.option1DirectionView.setText("买");
                } else if (result.mmlbList.get(0).equals("1")) {
                    viewHolder.option1DirectionView.setText("卖");
                } else {
                    viewHolder.option1DirectionView.setText("--");
                }

                if (result.mmlbList.get(1).equals("0")) {
                    viewHolder.option2DirectionView.setText("买");
                } else if (result.mmlbList.get(1).equals("1")) {
                    viewHolder.option2DirectionView.setText("卖");
                } else {
                    viewHolder.option2DirectionView.setText("--");
                }

                String strikePrice = PbViewTools.getStringByFieldID(stock1, 307);
                byte cp = stock1.OptionRecord.OptionCP;
                if (cp == 0) {
                    viewHolder.option1PriceView.setText("购 " + strikePrice);
                } else if (cp == 1) {
                    viewHolder.option1PriceView.setText("沽 " + strikePrice);
                }

                String strikePrice2 = PbViewTools.getStringByFieldID(stock2, 307);
                byte cp2= stock2.OptionRecord.OptionCP;
                if (cp2 == 0) {
                    viewHolder.option2PriceView.setText("购 " + strikePrice2);
                } else if (cp2 == 1) {
                    viewHolder.option2PriceView.setText("沽 " + strikePrice2);
                }
            }

            // The listener is set again on each bind because rows are recycled. The lambda
            // captures the position being bound now.
            viewHolder.itemLayout.setOnClickListener((v) -> {
                selectItem(position, v);
            });

//        选中item背景修改和分析按钮的显隐
            if (checkedIndex == position) {
                viewHolder.itemLayout.setBackgroundColor(PbColorConstants.THREEV_COLOR_SELECT);
                viewHolder.analyzeButton.setVisibility(View.VISIBLE);
                // A new ClickListener is made on each bind so it carries this row's position and
                // holder.
                viewHolder.analyzeButton.setOnClickListener(new ClickListener(position,viewHolder));
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so selected and unselected
                // rows keep the same layout.
                viewHolder.analyzeButton.setVisibility(View.INVISIBLE);
                viewHolder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            }
        }

        return convertView;
    }

    /**
     * For example, with checkedIndex 0 a tap on row 2 sets it to 2, redraws all rows and sends
     * what 215 with arg1 2. A tap on the row already checked still redraws and sends the message.
     */
    private void selectItem(int position, View view) {
        if (checkedIndex != position) {
            setCheckedIndex(position);
        }
        notifyDataSetChanged();

        if (this.handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 215;
            // After the step above, checkedIndex always equals the tapped position.
            msg.arg1 = checkedIndex;
            handler.sendMessage(msg);
        }
    }

    public void setCheckedIndex(int index) {
        this.checkedIndex = index;
    }

    public int getCheckedIndex() {
        return this.checkedIndex;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Sends a message only when the view clicked is this holder's analyze button; arg1 is the
     * position bound when the listener was made.
     */
    public class ClickListener implements View.OnClickListener {

        public int position;
        public ViewHolder holder;

        public ClickListener(int p, ViewHolder h) {
            position = p;
            holder = h;
        }

        @Override
        public void onClick(View v) {

            if (v == holder.analyzeButton) {
                // With no handler set, the click is dropped.
                if (handler == null)
                    return;

                Message msg = handler.obtainMessage();
                msg.what = 216;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Inner, non-static, so each holder belongs to an adapter instance. Its views are found and
     * themed once per inflated row.
     */
    public class ViewHolder {
        public View itemLayout;
        public LinearLayout option1Layout;
        public LinearLayout option2Layout;
        public TextView monthView;

        public TextView option1DirectionView;
        public TextView option1PriceView;

        public TextView option2DirectionView;
        public TextView option2PriceView;

        public Button analyzeButton;

    }
}
