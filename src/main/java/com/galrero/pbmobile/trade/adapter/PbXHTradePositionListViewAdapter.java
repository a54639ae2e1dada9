/*
 * Shows each row of a JSON position list as a list item with name, code, a direction icon,
 * holding, available and average-price columns and a floating profit figure. One row at a time can
 * be expanded into a three-button menu. getView reads the row's keys and looks up a name-table
 * item from its market and code. When that item is found, it fills a PbStockRecord from the quote
 * data manager, which supplies the price decimals and the price used for profit. The shared
 * checkedIndex field records the expanded row: CCOnClickListener changes it and redraws the list.
 * Both listeners report clicks to the given Handler as messages whose arg1 is the row position.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Rows are JSONObjects read by string key. The adapter keeps no copy, so getCount, getItem and
 * getView all read whatever array mDatas holds at the time of the call.
 */
public class PbXHTradePositionListViewAdapter extends BaseAdapter {
    public Context mContext;
    public JSONArray mDatas;
    /**
     * Position of the row whose menu is expanded; -1 means none. setDatas does not touch it, so
     * after the array is swapped it still refers to the same position number in the new data.
     */
    public int checkedIndex = -1;
    /**
     * Receives the click messages. It may be null, in which case row taps only change the
     * expansion state and menu buttons do nothing.
     */
    public Handler handler;

    public PbXHTradePositionListViewAdapter(Context context, JSONArray datas, Handler tradePositionHandler){
        super();
        mContext = context;
        mDatas = datas;
        handler = tradePositionHandler;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    public JSONArray getDatas(){
        return mDatas;
    }
    
    /**
     * Replaces the array reference only. Rows already on screen keep their old content until they
     * are bound again.
     */
    public void setDatas(JSONArray datas){
        mDatas = datas;
    }

    /**
     * Does not redraw; getView applies the new value the next time each row is bound.
     */
    public void setCheckedIndex(int index){
        checkedIndex = index;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view;

        final ViewHolder holder;
        // A fresh row inflates the layout and caches its child views in a ViewHolder stored as the
        // tag. A recycled row reuses that holder, so every view below is set again on each bind,
        // overwriting what the row last showed.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.pb_xh_trade_position_listview_item, null);

                holder.directionIcon = (ImageView)view.findViewById(R.id.iv_qh_cc_fx);
                holder.nameText = (PbAutoScaleTextView)view.findViewById(R.id.tv_qh_name);
                holder.codeText = (PbAutoScaleTextView)view.findViewById(R.id.tv_qh_code);
                holder.holdingText = (TextView)view.findViewById(R.id.tv_qh_cc);
                holder.availableText = (TextView)view.findViewById(R.id.tv_qh_ky);
                holder.averagePriceText = (TextView)view.findViewById(R.id.tv_average);
                holder.profitText = (TextView)view.findViewById(R.id.tv_fudongyingkui_up);
                holder.menuLayout = (RelativeLayout)view.findViewById(R.id.rlayout_chicang_list_menu);
                holder.quoteButton = (ImageView)view.findViewById(R.id.tv_cc_hangqing);
                holder.closeAllButton = (ImageView)view.findViewById(R.id.tv_cc_quanping);
                holder.reverseButton = (ImageView)view.findViewById(R.id.tv_cc_fanshou);
                holder.itemLayout = view.findViewById(R.id.qq_trade_cc_layout);

                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }

        final JSONObject item = (JSONObject)mDatas.get(position);

        // The key 63 value is shown as the code. Together with key 54 it locates the name-table
        // item, and it is also the fallback name below.
        String contractID = item.getAsString("63");
        String marketNo = item.getAsString("54");
        holder.codeText.setText(contractID);

        // 先判断多空，买卖标志为0是多，其余为空
        boolean isBuy;
        float fBS = PbSTD.StringToValue(item.getAsString("112"));
        if (fBS == 0) {
            // 多
            isBuy = true;
        } else {
            // 空
            isBuy = false;
        }

        // The record starts empty and is filled only when a name-table item is found. Without one,
        // its PriceDecimal is not read and profit shows the placeholder below.
        PbStockRecord stockRecord = new PbStockRecord();
        PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(marketNo, contractID);
        //获取行情档位信息
        if (nameTableItem != null)
        {
            PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
        }

        // A null or empty value under key 64 falls back to the key 63 value, so the name and code
        // views can show the same text.
        String name = item.getAsString("64");
        if(name == null || name.isEmpty())
        {
            name = item.getAsString("63");
        }
        holder.nameText.setText(name);
        PbThemeManager.getInstance().setTextViewsColor("c_1_6", holder.nameText, holder.codeText, holder.holdingText, holder.availableText, holder.averagePriceText);

        // The two marked kinds of fJZ_Kind apply only when the found item's market supports them.
        // Without a name-table item, fJZ_Kind stays 0 and the plain icons are used.
        boolean isJZHC = false;
        if(nameTableItem != null){
            isJZHC = PbGlobalData.getInstance().isXHMarketSuppportJZ(nameTableItem.MarketID);
        }

        int fJZ_Kind = 0;
        if (isJZHC) {
            int flagChar = 1;

            // Key 742 is preferred and key 1007 is the fallback; when neither is present, flagChar
            // stays 1. Flag 1 maps to fJZ_Kind 2 and flag 2 to fJZ_Kind 1; any other flag leaves
            // 0. Example: no 742 and 1007 = "2" gives flagChar 2, so fJZ_Kind is 1.
            if (item.getAsString("742") != null) {
                String flagStr = item.getAsString("742");
                if (flagStr == null) {
                    flagChar = 1;
                } else {
                    flagChar = PbSTD.StringToInt(flagStr);
                }
            } else {
                String flagStr = item.getAsString("1007");
                if (flagStr == null) {
                    flagChar = 1;
                } else {
                    flagChar = PbSTD.StringToInt(flagStr);
                }
            }
            // 标志1显示为昨仓，标志2显示为今仓
            if (flagChar == 1) {
                fJZ_Kind = 2;
            } else if (flagChar == 2) {
                fJZ_Kind = 1;
            }
        }

        // The holding is truncated to int before display, so "12.0" shows as 12. This same string
        // is parsed again for the profit volume.
        int iHoldingVol = (int) PbSTD.StringToValue(item.getAsString("135"));
        String holdingVol = String.valueOf(iHoldingVol);
        holder.holdingText.setText(holdingVol);

        // The average price gets one more decimal than the quote's PriceDecimal; with no
        // name-table item, one decimal is used. Example: PriceDecimal 2 builds the pattern %.3f,
        // so 10.5 shows as 10.500.
        String averagePrice = "";
        int pricecount = 0;
        if (nameTableItem != null) {
            pricecount = stockRecord.PriceDecimal;
        }
        // A missing or non-numeric key 136 makes Float.valueOf throw. The exception is caught and
        // the view shows an empty string.
        try {
            averagePrice = String.format(String.format("%%.%df",  pricecount + 1), Float.valueOf(Float.valueOf(item.getAsString("136"))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.averagePriceText.setText(averagePrice);

        // The available volume from key 137 is truncated to int, like the holding.
        String availableVol = String.valueOf((int) PbSTD.StringToValue(item.getAsString("137")));
        holder.availableText.setText(availableVol);

        Drawable drawable;

        // Picks one of six icons: direction (isBuy) combined with fJZ_Kind, where 1 and 2 choose
        // the two marked variants and 0 the plain one.
        if (isBuy)
        {
            if (fJZ_Kind == 1) {
                // 今仓多
                drawable = mContext.getResources().getDrawable(R.drawable.pb_duojin_qh);

            } else if (fJZ_Kind == 2) {
                // 昨仓多
                drawable = mContext.getResources().getDrawable(R.drawable.pb_duozuo_qh);

            } else {
                // 普通多
                drawable = mContext.getResources().getDrawable(R.drawable.pb_duocang_qh);
            }
            holder.directionIcon.setImageDrawable(drawable);
        }
        else {
            // 空
            if (fJZ_Kind == 1) {
                // 今仓空
                drawable = mContext.getResources().getDrawable(R.drawable.pb_kongjin_qh);

            } else if (fJZ_Kind == 2) {
                // 昨仓空
                drawable = mContext.getResources().getDrawable(R.drawable.pb_kongzuo_qh);

            } else {
                // 普通空
                drawable = mContext.getResources().getDrawable(R.drawable.pb_kongcang_qh);
            }
            holder.directionIcon.setImageDrawable(drawable);
        }

        // Profit needs the quote price, so it is computed only when a name-table item was found.
        // Otherwise a placeholder in the no-data colour is shown.
        if(nameTableItem != null)
        {
            float price = PbSTD.StringToValue(item.getAsString("136"));
            int ccVol = (int) PbSTD.StringToValue(holdingVol);
            // The key 244 value acts as a multiplier alongside the holding volume in both profit
            // formulas.
            int amount = (int) PbSTD.StringToValue(item.getAsString("244"));
            // 浮动盈亏 = （最新价-持仓均价） * 数量
            float fPL = PbViewTools.getPriceByFieldNo(5, stockRecord);
            double profit;

            if(isBuy)
            {
                // Long rows gain when fPL is above the average price, and short rows the reverse.
                // Example: long, fPL 10.5, average 10.0, multiplier 100, volume 2 gives (10.5 -
                // 10.0) * 100 * 2 = 100.00. The same figures for a short give -100.00.
                profit = (fPL - price) * amount * ccVol;
            }
            else
            {
                profit = (price - fPL) * amount * ccVol;
            }

            // The sign chooses the theme's up, down or equal colour; the text is then fixed at two
            // decimals.
            if(profit > 0){
                holder.profitText.setTextColor(PbThemeManager.getInstance().getUpColor());
            }
            else if(profit < 0){
                holder.profitText.setTextColor(PbThemeManager.getInstance().getDownColor());
            }
            else if(profit == 0){
                holder.profitText.setTextColor(PbThemeManager.getInstance().getEqualColor());
            }

            String profitStr = String.format("%.2f",profit);
            holder.profitText.setText(profitStr);
        }
        else
        {
            holder.profitText.setText("----");
            holder.profitText.setTextColor(PbThemeManager.getInstance().getNoDataColor());
        }

        // A new listener is attached on each bind so that it carries the position this view
        // currently shows.
        holder.itemLayout.setOnClickListener(new CCOnClickListener(position));

        // 判断是否有选中项
        if(checkedIndex == position){
            // Only the expanded row gets button listeners, each built with this bind's position
            // and holder. Collapsed rows hide the menu, so the buttons cannot be clicked there.
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.quoteButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
            holder.closeAllButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
            holder.reverseButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
        }
        else{
            holder.menuLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Tapping a row toggles it: the expanded row collapses to -1, and any other row becomes the
     * expanded one. notifyDataSetChanged rebinds the visible rows so the old menu hides and the
     * new one shows. The handler then gets MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK with the position in
     * arg1.
     */
    public class CCOnClickListener implements View.OnClickListener
    {
        public int position;
        public CCOnClickListener(int index)
        {
            position = index;
        }
        @Override
        public void onClick(View view) {
            if(checkedIndex != -1 && checkedIndex == position){
                checkedIndex = -1;
            }
            else{
                setCheckedIndex(position);
            }
            notifyDataSetChanged();

            // 通知持仓页面列表onitemclick回调
            if(handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Shared by the three menu buttons. The clicked view is matched by identity against the
     * holder's buttons to pick the message type, and arg1 carries the row position. A view
     * matching none of them, or a null handler, sends nothing.
     */
    public class BtnZhanKaiListener implements View.OnClickListener
    {
        public int position;
        public ViewHolder holder;
        public BtnZhanKaiListener(int index, ViewHolder viewHolder) {
            position = index;
            holder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // 通知持仓页展开的按钮
            if(v == holder.closeAllButton){
                if(handler == null){
                    return;
                }

                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
            else if(v== holder.reverseButton){
                if(handler == null){
                    return;
                }

                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
            else if(v == holder.quoteButton){
                if(handler == null){
                    return;
                }

                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_HANGQING_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Returns -1 when no row is expanded.
     */
    public int getCheckedIndex(){
        return checkedIndex;
    }

    /**
     * Caches one row's child views as the row view's tag. itemLayout is the tap target, and
     * menuLayout holds the three buttons.
     */
    public static class ViewHolder {
        public ImageView directionIcon;
        public PbAutoScaleTextView nameText;
        public PbAutoScaleTextView codeText;
        public TextView holdingText;
        public TextView availableText;
        public TextView averagePriceText;
        public TextView profitText;
        public View itemLayout;

        public RelativeLayout menuLayout;
        public ImageView quoteButton;
        public ImageView closeAllButton;
        public ImageView reverseButton;
    }
}
