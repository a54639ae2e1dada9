/*
 * Binds each row of a cancellable-order list from a JSONObject. PbTradeDetailUtils resolves the
 * contract's market and code, and the contract is looked up in that market's name table from
 * PbHQDataManager. The holder then gets the name, the direction, the price and the quantity still
 * open to cancel. Each row's cancel button sends a message carrying the row position to the
 * handler passed in, and the code receiving that message does the actual cancel.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.CancellableListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.List;

import net.minidev.json.JSONObject;

public class CancellableListAdapter extends BaseTradeAdapter<Object, CancellableListItem, Context> {

    public PbHandler handler;

    public CancellableListAdapter(Context context, PbHandler handler) {
        super(context);
        this.handler = handler;
    }

    public CancellableListAdapter(Context context, List<Object> dataSets, PbHandler handler){
        super(context, dataSets);
        this.handler = handler;
    }

    @Override
    public CancellableListItem getItemViewHolder(Context context) {
        return new CancellableListItem(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(CancellableListItem holder, @NonNull Object data, int position,
                                                View view, ViewGroup parent) {
        // Each item must be a JSONObject; any other type makes this cast throw.
        JSONObject jsonObject = (JSONObject) data;

        StringBuffer contractID = new StringBuffer();
        StringBuffer contractName = new StringBuffer();
        // The helper writes the contract code and name into the two buffers and returns the market
        // id, which the lookups below use.
        int marketID = PbTradeDetailUtils.getMarketInfoFromTradeInfo(jsonObject, contractID, contractName);
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) marketID);
        // With no name table for the market the contract item stays empty, but the row is still
        // bound in full.
        PbNameTableItem item = new PbNameTableItem();
        if (null != nameTable)
        {
            nameTable.getItemData(item, marketID, contractID.toString());
        }
        // With no name table the item keeps its initial fields, and the stock check reads those.
        boolean isStock = PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag);
        String displayContractName = "";

        // The name comes from the helper first, then from field "64", then from field "63". Each
        // is tried only when everything before it is empty.
        if(!TextUtils.isEmpty(contractName))
        {
            displayContractName = contractName.toString();
        }
        if (TextUtils.isEmpty(displayContractName))
        {
            //名称拿不到，取备用字段
            displayContractName = jsonObject.getAsString("64");
        }
        if (TextUtils.isEmpty(displayContractName))
        {
            //仍为空，取另一备用字段
            displayContractName = jsonObject.getAsString("63");
        }
        holder.setItemName(displayContractName, !isStock);

        PbTradeDetailUtils.setTextViewDirection(holder.tvCancelableType, jsonObject);

        //设置委托价格
        int contractReservedDecimal  = PbTradeDetailUtils.getMarketReservedDecimal(marketID, contractID.toString());
        // Price formatting uses the decimal places found for the market and contract code resolved
        // above.
        String price = PbTradeDetailUtils.getPrice(jsonObject, contractReservedDecimal);
        holder.setEntrustPrice(price);

        //设置可撤委托数量
        int maxWithdrawQuantity;
        String entrustQuantity = jsonObject.getAsString("130");
        String withdrawOrder = jsonObject.getAsString("113");
        // The open quantity is field "130" minus field "113", truncated to int: "500" and "200"
        // give 300.
        maxWithdrawQuantity = (int)(PbSTD.StringToValue(entrustQuantity) - PbSTD.StringToValue(withdrawOrder));
        holder.setCancellaleAmount(maxWithdrawQuantity);

        //设置展开菜单点击监听
        BtnZhanKaiListener listener = new BtnZhanKaiListener(position, holder);
        holder.setViewOnClickListener(holder.ivCancelBtn, listener);

        holder.initViewColors();
    }

    public class BtnZhanKaiListener implements View.OnClickListener
    {
        public int position;
        public CancellableListItem item;
        public BtnZhanKaiListener (int pos, CancellableListItem item){
            this.position = pos;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
             // Only clicks on this row's cancel button count, and nothing is sent when no handler
             // was given.
             if(v == item.ivCancelBtn){
                if (null == handler){
                    return;
                }
                // The receiver gets the click as MSG_ADAPTER_KC_CD_BUTTON_CLICK with the row
                // position in arg1, and must map that position back to the item itself.
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }

}
