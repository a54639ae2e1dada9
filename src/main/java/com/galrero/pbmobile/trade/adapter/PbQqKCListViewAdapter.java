/*
 * Lists option orders held as JSONObjects in a JSONArray, read by string keys such as "112" for
 * the direction. Each row shows the contract name, a direction/offset label coloured by direction,
 * the price, the quantity left (key "130" minus key "113") and the order time. An icon is added
 * when key "125" equals 1. Tapping a row selects it: the selected row shows a menu with cancel and
 * modify buttons, and the adapter sends a message and sets the global current option. Tapping it
 * again hides the menu. The menu buttons post the row position to the handler, and the modify
 * button also posts the order object.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQqKCListViewAdapter extends BaseAdapter {
    /**
     * Each element is read as a JSONObject. getCount and getItem index the array directly, while
     * the buy and sell counters accept null.
     */
    public JSONArray datas;
    public Handler handler;
    /**
     * The row whose menu is expanded, or -1 for none. getView compares each position with it.
     */
    public int mCurrentCheckedIndex = -1;
    public Context mContext;

    public class ViewHolder {
        public View bottomLine;
        public View cancelView;
        public View layout;
        public RelativeLayout menuLayout;
        public View modifyView;
        public TextView nameView;
        public TextView priceView;
        public TextView quantityView;
        public TextView timeView;
        public TextView typeView;
    }

    public PbQqKCListViewAdapter(Context context, JSONArray data, Handler handler) {
        this.datas = data;
        this.mContext = context;

        this.handler = handler;
    }

    /**
     * Maps "0" and "1" to fixed labels for both the direction and the offset. Empty or null
     * becomes "--", and any other value passes through unchanged. For example, ("0","1") gives
     * "买平" and ("2", null) gives "2--".
     */
    public final String formatBuySellOffset(String direction, String offset) {
        if ("0".equals(direction)) {
            direction = "买";
        } else if ("1".equals(direction)) {
            direction = "卖";
        } else if (TextUtils.isEmpty(direction)) {
            direction = "--";
        }
        if ("0".equals(offset)) {
            offset = "开";
        } else if ("1".equals(offset)) {
            offset = "平";
        } else if (TextUtils.isEmpty(offset)) {
            offset = "--";
        }
        return direction + offset;
    }

    /**
     * "0" takes the up colour, "1" the down colour, and anything else, null included, the equal
     * colour.
     */
    public final int getDirectionColor(String direction) {

        if ("0".equals(direction)) {
            return PbThemeManager.getInstance().getUpColor();
        } else if ("1".equals(direction)) {
            return PbThemeManager.getInstance().getDownColor();
        } else {
            return PbThemeManager.getInstance().getEqualColor();
        }
    }

    /**
     * Counts orders whose "112" value reads as the number 0. An element that is not a JSONObject,
     * or whose value can't be read as a number, throws; the throw is logged and that element is
     * skipped. Directions 0, 1, 0 and one missing give 2.
     */
    public int getBuyDrawbackNum() {
        if (datas == null)
            return 0;

        int buynum = 0;
        for (Object obj : datas) {
            try {
                JSONObject json = (JSONObject) obj;
                int ddirection = json.getAsNumber("112").intValue();
                if (ddirection == 0) {
                    buynum++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buynum;
    }

    public int getCheckedIndex() {
        return this.mCurrentCheckedIndex;
    }

    public int getCount() {
        return this.datas.size();
    }

    public Object getItem(int i) {
        return this.datas.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Same walk as getBuyDrawbackNum, but counts the value 1.
     */
    public int getSellDrawbackNum() {
        if (datas == null)
            return 0;

        int sellnum = 0;
        for (Object obj : datas) {
            try {
                JSONObject json = (JSONObject) obj;
                int ddirection = json.getAsNumber("112").intValue();
                if (ddirection == 1) {
                    sellnum++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sellnum;
    }

    /**
     * Binds one order row, reusing the recycled view's ViewHolder and rewriting every field that
     * differs between rows.
     */
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.pb_qq_kc_listview_item, null);
            vh = new ViewHolder();
            vh.nameView = (TextView) convertView.findViewById(R.id.pb_tv_qq_kcname);
            vh.typeView = (TextView) convertView.findViewById(R.id.pb_tv_qq_kclx);
            vh.priceView = (TextView) convertView.findViewById(R.id.pb_tv_qq_kcwtjg);
            vh.quantityView = (TextView) convertView.findViewById(R.id.pb_tv_qq_kcsl);
            vh.timeView = (TextView) convertView.findViewById(R.id.pb_tv_qq_kc_wtsj);
            vh.menuLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_kc_list_menu);
            vh.cancelView = convertView.findViewById(R.id.tv_kc_cd);
            vh.layout = convertView.findViewById(R.id.qq_trade_kc_layout);
            vh.bottomLine = convertView.findViewById(R.id.line_bottom);
            vh.modifyView = convertView.findViewById(R.id.tv_kc_gaijia);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        JSONObject object = (JSONObject) this.datas.get(position);
        String instID = object.getAsString("63");
        String exchangeid = object.getAsString("54");
        String direction = object.getAsString("112");
        String offset;
        offset = object.getAsString("117");
        String orderDirOffStr = formatBuySellOffset(direction, offset);
        int directionColor = getDirectionColor(direction);
        // Key "125" is parsed to a float, and only an exact 1.0 shows the icon.
        boolean orderDrawback = PbSTD.StringToValue(object.getAsString("125")) == 1.0F;
        String volumeStr = object.getAsString("130");
        // A missing volume counts as 0, and the cast truncates any fraction. A volume of 10 with 3
        // traded shows "7".
        int volume = volumeStr != null ? (int) PbSTD.StringToValue(volumeStr) : 0;
        String volumeTradedStr = object.getAsString("113");
        int volumeTraded = volumeTradedStr != null ? (int) PbSTD.StringToValue(volumeTradedStr) : 0;
        if (orderDrawback) {

            //设置撤单的ICON图标
            Drawable drawable = viewGroup.getResources().getDrawable(R.drawable.pb_beidui_chengjiao_qq);
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set to
            // its intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            vh.nameView.setCompoundDrawables(drawable, null, null, null);
            int padding_left = (int) viewGroup.getResources().getDimension(R.dimen.pb_qq_chengjiao_beidui_leftpadding);
            vh.nameView.setCompoundDrawablePadding(padding_left);

        } else {
            // The icon is cleared explicitly, because a recycled row may still show it from an
            // earlier order.
            vh.nameView.setCompoundDrawables(null, null, null, null);
        }
        int curNum = volume - volumeTraded;
        String cur = String.valueOf(curNum);
        StringBuffer outHQMarketID = new StringBuffer();
        StringBuffer outHQContractID = new StringBuffer();
        // Converts the trade exchange and instrument into quote-side market and contract codes,
        // filling the two buffers. The contract buffer feeds the display name.
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(exchangeid, instID, outHQMarketID, outHQContractID);
        String displayName = PbDataTools.getOptionNameForTrade(object, outHQContractID);
        vh.priceView.setText(OptionStockUtils.getPrice(object));
        vh.nameView.setText(displayName);
        vh.typeView.setText(orderDirOffStr);
        vh.typeView.setTextColor(directionColor);
        vh.quantityView.setText(cur);
        vh.timeView.setText("委托时间：" + object.getAsString("159"));

        // Rebuilt on each bind so the listener holds the row's current position.
        vh.layout.setOnClickListener(new CCOnClickListener(position));

        // Only the checked row makes the menu visible and attaches button listeners. Both buttons
        // share one listener class, which tells them apart by view identity.
        if (this.mCurrentCheckedIndex == position) {
            vh.menuLayout.setVisibility(View.VISIBLE);
            vh.cancelView.setOnClickListener(new BtnZhanKaiListener(position, vh, object));
            vh.modifyView.setOnClickListener(new BtnZhanKaiListener(position, vh, object));
        } else {
            vh.menuLayout.setVisibility(View.GONE);
        }
        vh.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        vh.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        vh.quantityView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        vh.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        vh.timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    public void setCheckedIndex(int index) {
        this.mCurrentCheckedIndex = index;
    }

    /**
     * Handles both menu buttons. It keeps the row's position, its holder, and the JSONObject bound
     * at that time.
     */
    public class BtnZhanKaiListener implements View.OnClickListener {
        public JSONObject object;
        public ViewHolder viewHolder;
        public int position;

        public BtnZhanKaiListener(int position, ViewHolder viewHolder, JSONObject object) {
            this.position = position;
            this.viewHolder = viewHolder;
            this.object = object;
        }

        public void onClick(View v) {
            // Compares the clicked view with the holder's cancel view. The cancel message carries
            // only the position in arg1.
            if (v == this.viewHolder.cancelView) {
                if (PbQqKCListViewAdapter.this.handler != null) {
                    Message msg = PbQqKCListViewAdapter.this.handler.obtainMessage();
                    msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                    msg.arg1 = this.position;
                    PbQqKCListViewAdapter.this.handler.sendMessage(msg);
                } else {
                    return;
                }
            } else if (v == this.viewHolder.modifyView) {
                if (PbQqKCListViewAdapter.this.handler != null) {
                    Message msgModifyView = PbQqKCListViewAdapter.this.handler.obtainMessage();
                    msgModifyView.what = PbLocalHandleMsg.MSG_KC_GAIJIA_BUTTON_CLICK;
                    msgModifyView.arg1 = this.position;
                    msgModifyView.obj = this.object;
                    PbQqKCListViewAdapter.this.handler.sendMessage(msgModifyView);

                } else {
                    return;
                }
            }
        }
    }

    public class CCOnClickListener implements View.OnClickListener {
        public int position;

        public CCOnClickListener(int pos) {
            this.position = pos;
        }

        public void onClick(View v) {
            // Selecting a new row looks up its order, converts its codes, sends the choose message
            // and sets the global current option. Deselecting only resets the index to -1.
            if (PbQqKCListViewAdapter.this.mCurrentCheckedIndex == -1 || PbQqKCListViewAdapter.this.mCurrentCheckedIndex != this.position) {
                PbQqKCListViewAdapter.this.setCheckedIndex(this.position);
                Object chList = PbQqKCListViewAdapter.this.getItem(this.position);
                if (chList != null) {
                    JSONObject json = (JSONObject) chList;
                    String instID = json.getAsString("63");
                    String exchangeid = json.getAsString("54");
                    StringBuffer market = new StringBuffer();
                    // A null contract buffer is passed, so only the returned market id and the
                    // market buffer are used. The id is narrowed to short for PbCodeInfo.
                    int marketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(exchangeid, instID, market, null);

                    Message systemMsg = PbQqKCListViewAdapter.this.handler.obtainMessage();
                    systemMsg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CHOOSE_BUTTON_CLICK;
                    systemMsg.obj = PbQqKCListViewAdapter.this.handler.sendMessage(systemMsg);

                    PbGlobalData.getInstance().setCurrentOption(new PbCodeInfo((short) marketId, market.toString()));
                }
            } else {
                PbQqKCListViewAdapter.this.mCurrentCheckedIndex = -1;
            }
            // The redraw is what shows or hides the menu, since getView sets its visibility from
            // mCurrentCheckedIndex.
            PbQqKCListViewAdapter.this.notifyDataSetChanged();
        }
    }
}
