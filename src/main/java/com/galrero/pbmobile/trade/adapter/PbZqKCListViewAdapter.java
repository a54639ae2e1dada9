/*
 * Shows cancellable orders, one JSON record per row, with name, code, order type, order price and
 * remaining quantity. Tapping a row makes it the single checked row and redraws the list, which
 * reveals a menu with a cancel button for that row only; tapping it again clears the check. The
 * cancel button does not cancel anything itself. It posts a message carrying the row position to
 * the Handler given at construction, which must act on the order. Prices are formatted to the
 * contract's decimals when the market name table knows the code.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZqKCListViewAdapter extends BaseAdapter {

    /**
     * Position of the expanded row, or -1 when none is expanded. Only one row can show its menu at
     * a time.
     */
    public int mCheckedIndex = -1;
    public Context mContext;
    public JSONArray mDataArray;
    /**
     * Receives the cancel-button message. It may be null, in which case taps on cancel do nothing.
     */
    public Handler mHandler;

    public PbZqKCListViewAdapter(Context context, JSONArray data, Handler handler) {
        mDataArray = data;
        mContext = context;
        mHandler = handler;
    }

    public int getCheckedIndex() {
        return mCheckedIndex;
    }

    public void setCheckedIndex(int newIndex) {
        mCheckedIndex = newIndex;
    }

    @Override
    public int getCount() {
        return mDataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_zq_kc_listview_item, null);
            holder = new ViewHolder();
            holder.kcNameView = convertView.findViewById(R.id.pb_tv_qq_kcname);
            holder.codeView = convertView.findViewById(R.id.pb_tv_qq_code);
            holder.kcTypeView = convertView.findViewById(R.id.pb_tv_qq_kclx);
            holder.entrustPriceView = convertView.findViewById(R.id.pb_tv_qq_kcwtjg);
            holder.quantityView = convertView.findViewById(R.id.pb_tv_qq_kcsl);
            holder.menuLayout = convertView.findViewById(R.id.rlayout_kc_list_menu);
            holder.cancelButton = convertView.findViewById(R.id.tv_kc_cd);
            holder.layoutView = convertView.findViewById(R.id.zq_trade_kc_layout);
            holder.bottomLineView = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject obj = (JSONObject) mDataArray.get(position);
        String code = obj.getAsString("63");//合约代码
        String tradeMarket = obj.getAsString("54");//交易市场

        //匹配名称使用
        PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(tradeMarket, code);
        if (item == null) {
            item = new PbNameTableItem();
        }
        String kcName = item.ContractName;
        if (TextUtils.isEmpty(kcName)) {
            kcName = obj.getAsString("64"); //码表中无名称时使用返回字段中的名称
        }

        String kcType = obj.getAsString("270"); //委托类型描述
        if (TextUtils.isEmpty(kcType)) { //无委托类型描述时根据委托类别转换
            String wtlb = obj.getAsString("112"); //委托类别
            if (wtlb != null && wtlb.length() > 0) {
                // Only the first character of the order category is mapped to a description.
                kcType = PbDataTools.getMMLBMCByMMLB(wtlb.charAt(0));
            } else {
                kcType = "";
            }

        }
        String entrustPrice = obj.getAsString("129");//委托价格
        String zongsl = obj.getAsString("130");//委托总数量
        String chengjiaosl = obj.getAsString("113");//成交数量
        int quantityTotal = 0;//委托总数量
        if (zongsl != null) {
            // An empty count is read as 0, and a null field leaves the quantity at 0.
            zongsl = zongsl.length() == 0 ? "0" : zongsl;
            quantityTotal = PbSTD.StringToInt(PbSTD.subZeroAndDot(zongsl));

        }
        int quantityDone = 0;//成交数量
        if (chengjiaosl != null) {
            chengjiaosl = chengjiaosl.length() == 0 ? "0" : chengjiaosl;
            quantityDone = PbSTD.StringToInt(PbSTD.subZeroAndDot(chengjiaosl));
        }
        // Example: a total of 1000 with 300 filled gives 700 remaining.
        String quantity = String.valueOf(quantityTotal - quantityDone);//可撤数量

        //名字
        holder.kcNameView.setText(kcName);
        //代码
        holder.codeView.setText(code);
        //可撤类型
        holder.kcTypeView.setText(kcType);
        //委托价格
        StringBuffer outHQCode = new StringBuffer();
        short outMarketID = 0;
        // Converts the trade market and code to the quote market id and code, written into
        // outHQCode, so that the quote name table can be queried.
        outMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, code, outHQCode, null);
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(outMarketID);
        PbNameTableItem nameTableItem = new PbNameTableItem();
        boolean hasCode = false;
        if (nameTable != null) {
            hasCode = nameTable.getItemData(nameTableItem, outMarketID, outHQCode.toString());
        }
        if (hasCode) {
            // When the code is in the name table, the price is reformatted with the contract's
            // PriceDecimal digits. Otherwise the raw field text is shown.
            holder.entrustPriceView.setText(PbViewTools.getStringByFloatPrice(PbSTD.StringToValue(entrustPrice), 0, nameTableItem.PriceDecimal));
        } else {
            holder.entrustPriceView.setText(entrustPrice);
        }
        //可撤数量
        holder.quantityView.setText(quantity);

        // A new listener is bound on every bind so that a recycled row reports its current
        // position.
        holder.layoutView.setOnClickListener(new CCOnClickListener(position));
        // Only the checked row shows the menu and gets a cancel listener. All other rows hide the
        // menu with GONE, so it takes no space.
        if (mCheckedIndex == position) {
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.cancelButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
        } else {
            holder.menuLayout.setVisibility(View.GONE);
        }

        holder.kcNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.kcTypeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.entrustPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.quantityView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    public class ViewHolder {
        /**
         * 标的名称
         */
        public PbAutoScaleTextView kcNameView;
        /**
         * 标的代码
         */
        public PbAutoScaleTextView codeView;
        /**
         * 可撤类型
         */
        public TextView kcTypeView;
        /**
         * 委托价格
         */
        public TextView entrustPriceView;
        /**
         * 可撤数量
         */
        public TextView quantityView;
        /**
         * 菜单布局
         */
        public RelativeLayout menuLayout;
        /**
         * 撤单
         */
        public View cancelButton;

        /**
         * Whole-row area whose tap toggles the menu.
         */
        public View layoutView;
        public View bottomLineView;

    }

    public class CCOnClickListener implements View.OnClickListener {
        public int mPosition;

        public CCOnClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the already checked row collapses it. Tapping any other row moves the check
            // there, so the earlier row collapses on redraw.
            if (mCheckedIndex != -1 && mCheckedIndex == mPosition) {
                mCheckedIndex = -1;
            } else {
                setCheckedIndex(mPosition);
            }
            // A redraw is needed because menu visibility is only applied in getView.
            notifyDataSetChanged();
        }
    }

    /**
     * Sends the cancel request for one row out to the Handler. It is attached only while that row
     * is expanded.
     */
    public class BtnZhanKaiListener implements View.OnClickListener {

        public int mPosition;
        public ViewHolder mHolder;

        public BtnZhanKaiListener(int position, ViewHolder holder) {
            mPosition = position;
            mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            // The position sent in arg1 is the adapter position, so the receiver reads the order
            // with getItem on the same data.
            if (v == mHolder.cancelButton) {
                if (mHandler == null) {
                    return;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                msg.arg1 = mPosition;
                mHandler.sendMessage(msg);
            }
        }
    }
}
