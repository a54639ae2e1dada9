/*
 * Supplies the header cells above the stock position list, using the same StockConfig position
 * layout as the row adapter. Floating gain (field 457) is coloured by its value and prefixed with
 * "+" when positive. Field 97 from moneyInfo is shown with two decimals, and every other field is
 * left to BasePositionHeaderAdapter.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.GridView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.optionandstockpages.BasePositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionHeaderItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;

import net.minidev.json.JSONArray;

public class StockPositionHeaderAdapter extends BasePositionHeaderAdapter<StockPositionHeaderItem> {
    public StockPositionHeaderAdapter(Context context, GridView gridView) {
        super(context, gridView);
    }

    @Override
    public CharSequence getContentFromField(String field) {
        if ("457".equalsIgnoreCase(field)) {
            // With no floating gain value the placeholder is shown uncoloured.
            if (TextUtils.isEmpty(floatingGain)) {
                return "----.--";
            }
            int color = OptionStockUtils.getColorByNumber(floatingGain);

            String signal = "";
            // Only values above zero get an explicit "+", and zero gets no prefix. Example: "12.5"
            // is shown as "+" followed by its two-decimal form.
            if (PbSTD.StringToValue(floatingGain) > 0.0f) {
                signal = "+";
            }

            String shownGain = signal + PbTradeDetailUtils.formatWithDigits(floatingGain, 2);

            SpannableString spannableString = new SpannableString(shownGain);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            return spannableString;
        } else if ("97".equalsIgnoreCase(field)) {
            // Field 97 is formatted to two decimals and left without colour.
            String keyAsset = moneyInfo.getAsString(field);
            keyAsset = PbTradeDetailUtils.formatWithDigits(keyAsset, 2);
            return keyAsset;
        } else {
            return super.getContentFromField(field);
        }

    }

    @Override
    public JSONArray getJSONConfig() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    public StockPositionHeaderItem getItemViewHolder(Context context) {
        return new StockPositionHeaderItem(context);
    }

}
