/*
 * Renders order records for the stock order list, using StockConfig's entrust JSON as its layout
 * and relying on BaseStockAdapter for direction field 112. For each config item traversed on a
 * row, onConfigTraversed checks on the computation scheduler whether the order can be cancelled.
 * On the main thread it then shows or hides that row's cancel button, wiring a visible button to
 * an OptionCancelTransactionListener that receives the handler given at construction. A weak map
 * ties each row holder to the record it was last bound to, so results for an earlier record are
 * dropped.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockEntrustListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionCancelTransactionListener;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;
import java.util.WeakHashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockEntrustAdapter extends BaseStockAdapter<StockEntrustListItem>
{
    /**
     * Handed to every cancel-button listener created in onConfigTraversed.
     */
    public Handler handler;

    /**
     * The record each row holder was last bound to, so a late check result for an earlier record is ignored.
     */
    private final Map<StockEntrustListItem, Object> boundTradeInfos = new WeakHashMap<>();

    public StockEntrustAdapter(Context context, Handler _handler)
    {
        super(context);
        handler = _handler;
    }

    @Override
    public JSONArray getConfigJson()
    {
        return StockConfig.getInstance().getEntrustJson();
    }

    @Override
    public CharSequence getStringFromField(JSONObject tradeInfo, String field)
    {
        // Order quantity in field 130 is formatted with zero decimals. The price in field 129 is
        // built by OptionStockUtils from the whole record.
        if ("130".equalsIgnoreCase(field))
        {
            // 【委托量】
            return PbTradeDetailUtils.formatWithDigits(tradeInfo.getAsString(field), 0);
        }
        else if ("129".equalsIgnoreCase(field))
        {
            return OptionStockUtils.getStockPrice(tradeInfo);
        }

        else if ("64".equalsIgnoreCase(field))
        {
            // 【合约名称】第一行是合约名，第二行是合约代码
            String contractCode = tradeInfo.getAsString("63");
            // Uses the same name lookup as the dealings list. A null table entry becomes an empty
            // item, an empty name falls back to field 64, and the code from field 63 is styled on
            // a second line.
            PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(tradeInfo.getAsString("54"), contractCode);
            if(nameTableItem == null)
            {
                nameTableItem = new PbNameTableItem();
            }
            String netPosition = nameTableItem.ContractName;
            if (TextUtils.isEmpty(netPosition))
            {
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
        // Remaining fields, including direction field 112, go to BaseStockAdapter.
        return super.getStringFromField(tradeInfo, field);
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(StockEntrustListItem stockEntrustListItem, @NonNull JSONObject configJson)
    {
        return new StockEntrustExtraInfoAdapter(c, stockEntrustListItem.getGvExtras(), configJson);
    }

    @Override
    @NonNull
    public String getDefaultUnrenderedText() {
        return "----";
    }

    @Override
    public boolean onConfigTraversed(StockEntrustListItem holder, JSONObject configJson, Object tradeInfo, int field)
    {
        // Recorded before the asynchronous check starts, so that a holder rebound to another
        // record before the result arrives can be detected below.
        boundTradeInfos.put(holder, tradeInfo);
        // The check runs on the computation scheduler, and its result is delivered on the main
        // thread without delaying errors and with a buffer of 100, because the cancel button may
        // only be changed there.
        Observable.<Boolean>create(observableEmitter -> {
            // 仅处理订阅字段为156的配置项，判断该委托是否可撤单
            JSONObject jsonObject = (JSONObject) tradeInfo;
            // Only config items whose subscriptionInfo is 156 emit a value; for any other item the
            // subscriber never runs and the button is left as it was. The order counts as
            // cancellable when status field 156 is not a succeeded trade and PbDataTools enables
            // cancelling for that status.
            if ("156".equalsIgnoreCase(configJson.getAsString("subscriptionInfo"))) {
                String cdStatus = jsonObject.getAsString("156");
                observableEmitter.onNext(!PbDataTools.isTradeSucceed(cdStatus) && PbDataTools.isCDStatusEnabled(cdStatus));
                observableEmitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(aBoolean -> {
                    // The comparison is by reference: if the holder now shows a different record,
                    // this result is stale and is dropped.
                    if (boundTradeInfos.get(holder) != tradeInfo) {
                        return;
                    }
                    if(aBoolean) {
                        holder.getCancelBtn().setVisibility(View.VISIBLE);
                        // The listener receives this call's field value, the context and the
                        // shared handler, and it replaces any listener set earlier on the same
                        // button.
                        holder.getCancelBtn().setOnClickListener(new OptionCancelTransactionListener(field, c, handler));
                    }
                    else {
                        holder.getCancelBtn().setVisibility(View.GONE);
                    }
                });
        // Returns false at once, before the cancel check has finished.
        return false;
    }

    @Override
    public StockEntrustListItem getItemViewHolder(Context context) {
        return new StockEntrustListItem(context);
    }

    @Override
    public boolean isListItemExpandable(int position) {
        // Every order row can expand.
        return true;
    }
}
