/*
 * Turns raw stock trade records, keyed by numeric field ids, into styled list text for the stock
 * adapters that extend it. getStringFromField renders the contract-name field 64 and the direction
 * field 112 itself. Every other field, and an empty direction, goes to BaseOptionAndStockAdapter.
 * Subclasses that override only some fields, such as StockEntrustAdapter, reach this code through
 * super, so these two fields keep this rendering unless a subclass handles them.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONObject;

public abstract class BaseStockAdapter<V extends BaseListItemViewHolder<Context>> extends BaseOptionAndStockAdapter<Object,V,Context>
{
    public BaseStockAdapter(Context context)
    {
        super(context);
    }

    @Override
    public boolean onConfigTraversed(V holder, JSONObject configJson, Object holdingInfo, int field) {
        return false;
    }

    @Override
    public CharSequence getStringFromField(JSONObject tradeInfo, String field)
    {
        if ("64".equalsIgnoreCase(field))
        {
            // 【合约名称】第一行是合约名，第二行是合约代码
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // The name from field 64 becomes the first line. The code from field 63 becomes the
            // second line, drawn in theme colour c_1_7 at the pb_xxh_font26 pixel size, and "\r\n"
            // joins the two.
            SpannableString s = new SpannableString(tradeInfo.getAsString(field));
            SpannableString s_code = new SpannableString(tradeInfo.getAsString("63"));
            s_code.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")), 0, s_code.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            s_code.setSpan(new AbsoluteSizeSpan(c.getResources().getDimensionPixelSize(R.dimen.pb_xxh_font26)), 0, s_code.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.append(s).append("\r\n").append(s_code);
            return SpannableString.valueOf(spannableStringBuilder);
        }
        else if ("112".equalsIgnoreCase(field)) {
            // 【买卖方向】
            String mmlb = tradeInfo.getAsString(field);
            // An empty direction skips styling and falls through to the superclass. Only the first
            // character is looked up. PbDataTools returns the display name at index 0 and a flag
            // at index 1; a flag of "0" picks the up colour and any other value picks the down
            // colour.
            if(mmlb.length() > 0)
            {
                Object[] retObj = PbDataTools.getMMLBNameAndColorByMMLB(mmlb.charAt(0));

                int color =  "0".equalsIgnoreCase(String.valueOf(retObj[1])) ?
                        PbThemeManager.getInstance().getUpColor() : PbThemeManager.getInstance().getDownColor();
                SpannableString s = new SpannableString((CharSequence)retObj[0]);
                s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return s;
            }
        }
        return super.getStringFromField(tradeInfo, field);
    }

}
