/*
 * Binds entrust rows from JSONObjects carrying preformatted strings and string flags, and keeps at
 * most one row expanded. selectedPosition holds the index of that row. Tapping a row container
 * toggles it and refreshes the list, and each bind passes it to changeDropMenuState so the holder
 * can compare it with its own position. The handler given to the constructor goes into every
 * EntrustListItem the adapter creates.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.EntrustListItem;

import net.minidev.json.JSONObject;

public class EntrustListAdapter extends BaseTradeAdapter<Object, EntrustListItem, FragmentActivity>
{

    /**
     * -1 means no row is expanded.
     */
    public int selectedPosition = -1;
    public Handler handler;

    public EntrustListAdapter(FragmentActivity context,Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public EntrustListItem getItemViewHolder(FragmentActivity context) {
        return new EntrustListItem(context, handler);
    }

    @Override
    public void onGetViewFinishedConvertingView(final EntrustListItem holder, @NonNull Object data, final int position,
                                                View view, ViewGroup parent) {

        // The listener is rebuilt on each bind, so a recycled container always toggles the row it
        // now shows.
        holder.llEntrustItemContainer.setOnClickListener(new onItemClickedListener(position));

        JSONObject dealItem = (JSONObject) data;
        String entrustName;
        String direction;
        String price;
        String dealAmount;
        String totalAmount;

        String entrustTime;
        String divideMsg;
        String statusMsg;
        boolean canCancel;
        boolean isCancelStatusEnable;

        entrustName = dealItem.getAsString("entrustName");
        direction = dealItem.getAsString("tradeDirection");
        price = dealItem.getAsString("price");

        dealAmount = dealItem.getAsString("dealQuantity");
        totalAmount = dealItem.getAsString("entrustQuantity");

        entrustTime = dealItem.getAsString("entrustTime");
        divideMsg = dealItem.getAsString("extra");
        statusMsg = dealItem.getAsString("entrustState");
        // Only the exact string "true" turns these flags on; any other value leaves them off.
        canCancel = dealItem.getAsString("cancellable").equals("true");

        isCancelStatusEnable = dealItem.getAsString("isCancelStatusEnable").equals("true");

        String entrustType = dealItem.getAsString("entrustType");


        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.llEntrustItemContainer.getLayoutParams();
        // Plain entries get a fixed single-line height with no vertical margins. The "option" and
        // "option_sugar" entries wrap their content and keep their margins.
        switch (entrustType){
            default:
            {
                if(lp!=null)
                {
                    lp.height = view.getContext().getResources().getDimensionPixelSize(R.dimen.pb_newtrade_singleline_list_height);
                    lp.topMargin = 0;
                    lp.bottomMargin = 0;
                }
            }
                break;
            case "option":
            {
                if(lp!=null){
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
            }
                break;
            case "option_sugar":
            {
                if (lp!=null){
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
            }
                break;
        }
        // The changed params are set back on the container so the new height takes effect on a
        // recycled view.
        if(lp!=null) {
            holder.llEntrustItemContainer.setLayoutParams(lp);
        }


        holder.setEntrustName(entrustName);

        holder.setDirection(direction, dealItem.getAsNumber("tradeDirectionColor").intValue());
        holder.setPrice(price);
        holder.setQuantity(dealAmount, totalAmount);
        holder.setEntrustTime(entrustTime);
        holder.setExtraInfo(divideMsg);


        // The state text, both cancel flags and the whole item go to the holder, which gets its
        // context from the list view rather than from the adapter.
        holder.setEntrustStateName(statusMsg, position, canCancel, isCancelStatusEnable, dealItem, parent.getContext());

        holder.changeDropMenuState(selectedPosition,position);
        holder.initViewColors();
    }

    public class onItemClickedListener implements View.OnClickListener {
        public int position;
        public onItemClickedListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the expanded row collapses it, and tapping any other row moves the
            // selection. For example, with 3 selected, tapping 3 gives -1 and tapping 5 gives 5.
            if(selectedPosition == -1 || selectedPosition != position)
            {
                selectedPosition = position;
            }else
            {
                selectedPosition = -1;
            }
            // Every row is rebound so that both the old row and the new row update their menus.
            EntrustListAdapter.this.notifyDataSetChanged();
        }
    }
}
