/*
 * Binds deal rows from JSONObjects whose fields are already formatted strings, plus a row height
 * and a direction color.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.DealingsListItem;

import net.minidev.json.JSONObject;

public class DealListAdapter extends BaseTradeAdapter<Object, DealingsListItem, Activity>{


    public DealListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public DealingsListItem getItemViewHolder(Activity context) {
        return new DealingsListItem(context);
    }


    @Override
    public void onGetViewFinishedConvertingView(DealingsListItem holder, @NonNull Object data, int position,
                                                View view, ViewGroup parent) {
        JSONObject dealItem = (JSONObject) data;


        ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
        // Without layout params the row is left unbound: no height, text or colors are set.
        if(lp == null){
            return;
        }
        // A non-negative listHeight is taken as a dimension resource id and turned into pixels. A
        // negative value is used as a raw height, so -2 becomes WRAP_CONTENT and -1 MATCH_PARENT.
        int listItemHeight = dealItem.getAsNumber("listHeight").intValue();
        int height = (listItemHeight >= 0)? context.getResources().getDimensionPixelSize(listItemHeight): listItemHeight;
        lp.height = height;

        holder.setContainerLayoutParam(lp);
        holder.setDealName(dealItem.getAsString("contractName"));
        holder.setTradeDirection(dealItem.getAsString("tradeDirection"));
        holder.setPrice(dealItem.getAsString("price"));
        holder.setDealQuantity(dealItem.getAsString("dealQuantity"));
        holder.setDealTime(dealItem.getAsString("dealTime"));
        holder.setTradeDirectionColor(dealItem.getAsNumber("tradeColor").intValue());

        holder.initViewColors();
    }


}
