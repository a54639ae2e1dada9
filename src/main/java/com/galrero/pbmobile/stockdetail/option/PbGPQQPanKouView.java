/*
 * Builds a four-column grid holding 16 labels, each followed by its value cell, so every row holds
 * two pairs. LABELS and FIELD_IDS are parallel: the label at index i heads the value of
 * FIELD_IDS[i]. updateData writes every value from the option record, passing the underlying's
 * record along, and then initViewColors recolours the cells. Fields in COLOURED_FIELDS take the
 * rise/fall colour from the stored record.
 */
package com.galrero.pbmobile.stockdetail.option;

import android.content.Context;
import android.util.TypedValue;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 股票期权盘口: the option's quote fields as label/value pairs, two pairs a row, each value read
 * by its field id with the underlying record for the fields that need it.
 */
public class PbGPQQPanKouView extends LinearLayout {

    /**
     * Must stay the same length as FIELD_IDS: the view arrays are sized by LABELS, but the loops
     * in updateData and initViewColors index them by FIELD_IDS.
     */
    public static final String[] LABELS = {"最新", "涨跌", "涨幅", "昨结", "今开", "最高", "最低", "总手",
            "现手", "持仓", "仓差", "Delta", "Gamma", "隐波", "历波率", "成交额"};
    public static final int[] FIELD_IDS = {5, 32, 24, 1, 2, 3, 4, 6, 8, 305, 306, 314, 315, 320, 3201, 7};
    /**
     * Fields drawn in the rise/fall colour of their value.
     */
    public static final int[] COLOURED_FIELDS = {5, 32, 24, 2, 3, 4};

    public boolean landscape;
    public TextView[] labelViews = new TextView[LABELS.length];
    public TextView[] valueViews = new TextView[LABELS.length];
    public PbStockRecord stockRecord;
    public PbStockRecord biaodiRecord;

    public PbGPQQPanKouView(Context context, boolean isLandscape) {
        super(context);
        landscape = isLandscape;
        GridLayout grid = new GridLayout(context);
        // Label and value cells are added alternately, so each row reads label, value, label,
        // value, and 16 pairs fill 8 rows.
        grid.setColumnCount(4);
        int pad = PbViewTools.dip2px(context, 8);
        for (int i = 0; i < LABELS.length; i++) {
            labelViews[i] = newCell(context, LABELS[i], pad);
            valueViews[i] = newCell(context, "", pad);
            grid.addView(labelViews[i], cellParams());
            grid.addView(valueViews[i], cellParams());
        }
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initViewColors();
    }

    public final TextView newCell(Context context, String text, int pad) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(text);
        return tv;
    }

    public final GridLayout.LayoutParams cellParams() {
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        // A width of 0 with column weight 1 makes all four columns equally wide, whatever the text
        // lengths.
        lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        lp.width = 0;
        return lp;
    }

    public void updateData(PbStockRecord record, PbStockRecord biaodi) {
        stockRecord = record;
        biaodiRecord = biaodi;
        for (int i = 0; i < FIELD_IDS.length; i++) {
            // A null record blanks every value. The underlying's record is passed on as it is,
            // including when it is null.
            valueViews[i].setText(record == null ? "" : PbViewTools.getStringByFieldID(record, FIELD_IDS[i], biaodi));
        }
        // Colours are redone after every update because the rise/fall colour depends on the new
        // values.
        initViewColors();
    }

    public void initViewColors() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        int labelColor = PbThemeManager.getInstance().getColorById("c_1_6");
        int valueColor = PbThemeManager.getInstance().getColorById("c_21_1");
        for (int i = 0; i < FIELD_IDS.length; i++) {
            labelViews[i].setTextColor(labelColor);
            // Every value first gets the plain colour, and coloured fields then overwrite it. For
            // example, index 1 (field 32) is in COLOURED_FIELDS and gets
            // getColorByFieldID(stockRecord, 32). Without a record, coloured fields keep the plain
            // colour.
            valueViews[i].setTextColor(valueColor);
            for (int field : COLOURED_FIELDS) {
                if (field == FIELD_IDS[i] && stockRecord != null) {
                    valueViews[i].setTextColor(PbViewTools.getColorByFieldID(stockRecord, field));
                }
            }
        }
    }
}
