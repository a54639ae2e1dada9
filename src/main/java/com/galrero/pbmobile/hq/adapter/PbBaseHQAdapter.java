/*
 * Base class for quote list adapters that colors a price cell from its display text and from the
 * record's last price. Each getHQDownUpPrice overload acts only on field 5. It reads the display
 * strings for fields 70 and 71 and the field's own value through PbViewTools, then hands them to
 * applyTextViewStyle or applySimpleTextViewStyle. Those two share one decision order: empty
 * placeholder, match with dieTingValue, match with zhangTingValue, and otherwise a color from the
 * last price compared with PbViewTools.getCustomZDPrice. They differ only in how the text color is
 * set.
 */
package com.galrero.pbmobile.hq.adapter;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MySimpleTextView;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 行情适配器基类
 */
public abstract class PbBaseHQAdapter extends BaseAdapter {
    /**
     * Treats the placeholders "----" and "--" as no value; a null value gives false.
     */
    public final boolean isEmptyValue(String value) {
        return "----".equals(value) ||
                "--".equals(value);
    }

    /**
     * Checks run in a fixed order and the first match returns, so when value equals both
     * dieTingValue and zhangTingValue the dieTingValue styling wins. Value must not be null,
     * because equals is called on it after the empty check. A null dieTingValue or zhangTingValue
     * never matches, because String.equals(null) is false.
     */
    public final void applyTextViewStyle(TextView textView, PbStockRecord stockRecord,
                                      int fieldId, String value, String dieTingValue, String zhangTingValue) {
        if (isEmptyValue(value)) {
            textView.setTextColor(PbThemeManager.getInstance().getEqualColor());
            textView.setBackgroundResource(R.color.pb_transparent);
            return;
        }

        if (value.equals(dieTingValue)) {
            textView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
            textView.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
            return;
        }

        if (value.equals(zhangTingValue)) {
            textView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
            textView.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
            return;
        }

        // Falls back to fieldId only when the record or its HQRecord is missing; the callers in
        // this class pass 0. Example: an nLastPrice of 1050 with a custom price of 1000 passes 50
        // to PbViewTools.getColor.
        int fieldValue = fieldId;
        if (stockRecord != null && stockRecord.HQRecord != null) {
            fieldValue = stockRecord.HQRecord.nLastPrice;
        }
        int customZDPrice = PbViewTools.getCustomZDPrice(stockRecord);
        int color = PbViewTools.getColor(fieldValue - customZDPrice);
        textView.setTextColor(color);
        // The transparent background is reset on this path and on the empty path, which clears a
        // colored background left on a recycled view.
        textView.setBackgroundResource(R.color.pb_transparent);
    }

    /**
     * Uses the same decision order as applyTextViewStyle, but sets the text color through
     * updateTextColorAndInvalidateNow on the custom view.
     */
    public final void applySimpleTextViewStyle(MySimpleTextView textView, PbStockRecord stockRecord,
                                      int fieldId, String value, String dieTingValue, String zhangTingValue) {
        if (isEmptyValue(value)) {
            textView.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getEqualColor());
            textView.setBackgroundResource(R.color.pb_transparent);
            return;
        }

        if (value.equals(dieTingValue)) {
            int textColor = PbThemeManager.getInstance().getUpDownStopTextColor();
            textView.updateTextColorAndInvalidateNow(textColor);
            textView.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
            return;
        }

        if (value.equals(zhangTingValue)) {
            int textColor = PbThemeManager.getInstance().getUpDownStopTextColor();
            textView.updateTextColorAndInvalidateNow(textColor);
            textView.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
            return;
        }

        int fieldValue = fieldId;
        if (stockRecord != null && stockRecord.HQRecord != null) {
            fieldValue = stockRecord.HQRecord.nLastPrice;
        }
        int customZDPrice = PbViewTools.getCustomZDPrice(stockRecord);
        int color = PbViewTools.getColor(fieldValue - customZDPrice);
        textView.updateTextColorAndInvalidateNow(color);
        textView.setBackgroundResource(R.color.pb_transparent);
    }

    /**
     * Any fieldId other than 5 leaves the view untouched. The value is read from newStockRecord
     * with stockRecord passed alongside, while the field 70 and 71 strings come from
     * newStockRecord alone.
     */
    public void getHQDownUpPrice(int fieldId, TextView textView, PbStockRecord stockRecord, PbStockRecord newStockRecord) {
        if (fieldId == 5) {
            final String dieTingValue = PbViewTools.getStringByFieldID(newStockRecord, 70, null);
            final String zhangTingValue = PbViewTools.getStringByFieldID(newStockRecord, 71, null);
            final String value = PbViewTools.getStringByFieldID(newStockRecord, fieldId, stockRecord);

            applyTextViewStyle(textView, newStockRecord, 0, value, dieTingValue, zhangTingValue);
        }
    }

    /**
     * Mirror of the TextView overload above, for MySimpleTextView.
     */
    public void getHQDownUpPrice(int fieldId, MySimpleTextView textView, PbStockRecord stockRecord, PbStockRecord newStockRecord) {
        if (fieldId == 5) {
            final String dieTingValue = PbViewTools.getStringByFieldID(newStockRecord, 70, null);
            final String zhangTingValue = PbViewTools.getStringByFieldID(newStockRecord, 71, null);
            final String value = PbViewTools.getStringByFieldID(newStockRecord, fieldId, stockRecord);

            applySimpleTextViewStyle(textView, newStockRecord, 0, value, dieTingValue, zhangTingValue);
        }
    }

    /**
     * Here the display value is built from the quote record together with a base-info record, and
     * the quote record also drives the last-price color.
     */
    public void getHQDownUpPrice(int fieldId, TextView textView, PbStockBaseInfoRecord newStockBaseInfoRecord, PbStockRecord stockRecord) {
        if (fieldId == 5) {
            final String dieTingValue = PbViewTools.getStringByFieldID(stockRecord, 70, null);
            final String zhangTingValue = PbViewTools.getStringByFieldID(stockRecord, 71, null);
            final String value = PbViewTools.getStringByFieldID(stockRecord, newStockBaseInfoRecord, fieldId);

            applyTextViewStyle(textView, stockRecord, 0, value, dieTingValue, zhangTingValue);
        }
    }
}
