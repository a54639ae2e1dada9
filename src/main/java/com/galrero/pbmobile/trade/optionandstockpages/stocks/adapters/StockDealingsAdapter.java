/*
 * Renders executed-trade records for the stock dealings list, taking its column layout from
 * StockConfig's dealings JSON. getStringFromField formats price, volume, contract name and
 * direction itself and passes any other field to BaseOptionAndStockAdapter. Every row can expand,
 * and its extra grid is filled by a StockDealingsExtraInfoAdapter that reads the same dealings
 * config. Because the class extends the generic base directly, its direction text does not come
 * from BaseStockAdapter.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockDealingsListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockDealingsAdapter extends BaseOptionAndStockAdapter<Object, StockDealingsListItem, Context>
{
    public StockDealingsAdapter(Context context)
    {
        super(context);
    }

    @Override
    public JSONArray getConfigJson() {
        return StockConfig.getInstance().getDealingsJson();
    }

    @Override
    public CharSequence getStringFromField(JSONObject tradeInfo, String field)
    {
        if( "114".equalsIgnoreCase(field)) {
            // 【成交价】根据市场信息和 合约代码  格式化 价格
            StringBuffer contractCodeStringBuffer = new StringBuffer();
            StringBuffer marketStringBuffer = new StringBuffer();
            // The utility fills the two buffers with the contract code and the market and returns
            // a market id. Only the id and the code are used afterwards, to decide how many
            // decimals the price in field 114 shows.
            int marketId = PbTradeDetailUtils.getMarketInfoFromTradeInfo(tradeInfo, contractCodeStringBuffer,
                    marketStringBuffer);
            String contractCode = contractCodeStringBuffer.toString();
            int digits = PbTradeDetailUtils.getMarketReservedDecimal(marketId, contractCode);
            return PbTradeDetailUtils.formatWithDigits(tradeInfo.getAsString("114"), digits);
        }
        else if ("113".equalsIgnoreCase(field)) {
            // 【成交量】
            return tradeInfo.getAsString(field);
        }
        else if ("64".equalsIgnoreCase(field)) {
            // 【合约名称】第一行是合约名，第二行是合约代码
            String contractCode = tradeInfo.getAsString("63");
            // The contract name comes from the name table, looked up by market field 54 and code
            // field 63. A missing entry becomes an empty item so that ContractName can still be
            // read, and an empty name falls back to the record's own field 64. Example: if the
            // lookup returns null, field 64's text is the first line and the code from field 63 is
            // the styled second line.
            PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(tradeInfo.getAsString("54"), contractCode);
            if (nameTableItem == null) {
                nameTableItem = new PbNameTableItem();
            }
            String netPosition = nameTableItem.ContractName;
            if (TextUtils.isEmpty(netPosition)) {
                netPosition = tradeInfo.getAsString(field);
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            SpannableString s = new SpannableString(netPosition);
            SpannableString s_code = new SpannableString(tradeInfo.getAsString("63"));
            s_code.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")), 0, s_code.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            s_code.setSpan(new AbsoluteSizeSpan(c.getResources().getDimensionPixelSize(R.dimen.pb_xxh_font26)), 0, s_code.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.append(s).append("\r\n").append(s_code);
            return SpannableString.valueOf(spannableStringBuilder);
        }
        else if ("112".equalsIgnoreCase(field)) {
            // 【买卖方向】
            String mmlb = tradeInfo.getAsString(field);

            String str;
            int retColor;
            // The whole value is compared, not just its first character. "0" gives 买入 in the up
            // colour. Any other value, including an empty one, gives 卖出 in the down colour.
            if ("0".equalsIgnoreCase(mmlb)) {
                retColor =  PbThemeManager.getInstance().getUpColor();
                str = "买入";
            }
            else {
                retColor =  PbThemeManager.getInstance().getDownColor();
                str = "卖出";
            }
            SpannableString s = new SpannableString(str);
            s.setSpan(new ForegroundColorSpan(retColor), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return s;
        }
        return super.getStringFromField(tradeInfo, field);
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(StockDealingsListItem optionDealingsListItem, @NonNull JSONObject configJson) {
        // Each expanded row gets a fresh grid adapter, bound to that row's gvExtras grid and to
        // the config item passed in.
        return new StockDealingsExtraInfoAdapter(c, optionDealingsListItem.getGvExtras(), configJson);
    }

    @Override
    public boolean onConfigTraversed(StockDealingsListItem holder, JSONObject configJson, Object tradeInfo, int field) {
        return false;
    }

    @Override
    public StockDealingsListItem getItemViewHolder(Context context) {
        return new StockDealingsListItem(context);
    }

    @Override
    public boolean isListItemExpandable(int position) {
        // Returns true for every position, so all dealings rows can expand.
        return true;
    }
}
