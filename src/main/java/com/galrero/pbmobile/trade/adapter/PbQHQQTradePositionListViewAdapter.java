/*
 * Binds futures and futures-option positions (PbFutureOption) to list rows and turns row taps into
 * Handler messages. getView reads each position's fields, styles the row by option status, hedge
 * tag, login type and theme, and attaches fresh click listeners that carry the row index. Tapping
 * a row toggles checkedIndex, redraws the list and reports the tap. The expanded row's menu
 * buttons send close-all, reverse or stop-loss/take-profit messages. The owning screen supplies
 * the Handler and the data list, and must keep row indices in step with mDatas, because every
 * message identifies its row only by position.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 持仓列表的adapter适配器类
 */

public class PbQHQQTradePositionListViewAdapter extends BaseAdapter {
    public Context mContext;
    public Handler handler;
    /**
     * Bundle key under which the close-all and reverse messages carry the contract name, so the
     * receiver can read it back with the same constant.
     */
    public static final String QH_CC_LIST_CLICK_BUNDLE_NAME = "cc_click_bundle_name";
    public ArrayList<PbFutureOption> mDatas;
    /**
     * Index of the row whose action menu is expanded. -1 means no row is expanded; it is compared
     * directly with getView's position.
     */
    public int checkedIndex = -1;
    
    /**
     * Read once in the constructor, so every row uses the cloud-trade support answer from when the
     * adapter was created.
     */
    public final boolean cloudTradeSupported;

    public BtnZhanKaiListener zhanKaiListener = new BtnZhanKaiListener();

    public PbQHQQTradePositionListViewAdapter(Context context, Handler mHandler) {
        this(context, null, mHandler);
    }


    public PbQHQQTradePositionListViewAdapter(Context context, ArrayList<PbFutureOption> datas, Handler mHandler) {
        this.mContext = context;
        this.mDatas = datas;
        handler = mHandler;
        // The -1 arguments are passed as is; the result only gates the stop-loss/take-profit
        // button in getView.
        cloudTradeSupported = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
    }

    /**
     * 是否为价差合约代码
     */
    public final boolean isSpreadContract(String contractCode) {
        if (contractCode.startsWith("SP ")) {
            return true;
        }

        if (contractCode.startsWith("SPC ")) {
            return true;
        }

        if (contractCode.startsWith("SPD ")) {
            return true;
        }

        if (contractCode.startsWith("IPS")) {
            return true;
        }

        return false;
    }

    /**
     * Gives the selected look (checked shape, text colour c_1_5) or the unselected look (unchecked
     * shape, c_1_9). getView uses it to show whether the stop-loss/take-profit button is
     * available.
     */
    public final void applyToggleStyle(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setBackground(getCheckedBackground());
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        } else {
            textView.setBackground(getUncheckedBackground());
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }

    /**
     * Builds a new Drawable on every call, so views never share one instance. getView calls it
     * several times per row.
     */
    public final Drawable getCheckedBackground() {
        return PbThemeManager.getInstance().createBackgroundRectShape(1, "c_6_3", "c_6_3");
    }

    public final Drawable getUncheckedBackground() {
        return PbThemeManager.getInstance().createBackgroundRectShape(1, "c_4_18", "c_4_18");
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before any data is set.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; getView treats a null item by leaving the row
        // unfilled.
        if (mDatas == null) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public class CCOnClickListener implements View.OnClickListener {
        public int position;

        public CCOnClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

            // Toggle rule: tapping the expanded row collapses it, and tapping any other row moves
            // the expansion there. Example: with checkedIndex 3, tapping row 3 sets -1, and
            // tapping row 5 sets 5.
            if (-1 != checkedIndex && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }

            // Redraw first so the menu opens or closes at once. Only the single row index fits in
            // the message, so it is sent even when the tap collapsed the row.
            PbQHQQTradePositionListViewAdapter.this.notifyDataSetChanged();
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
                // arg1 is the tapped row, not the new checkedIndex. A receiver that needs the
                // expand state must call getCheckedIndex.
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflate and look up the child views only for a new row. Recycled rows reuse the holder
        // stored in the tag, so every view state set below must be set on each bind.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = ((LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.pb_qh_trade_position_listview_item, null);
                // 方向icon
                holder.fxIcon = (ImageView) convertView.findViewById(R.id.iv_qh_cc_fx);
                // 名称中文显示
                holder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_qh_name);
                //期权名称竖向显示
                holder.qhqqNameText = (TextView) convertView.findViewById(R.id.tv_qhqq_name);
                //持仓量
                holder.ccNumText = (TextView) convertView.findViewById(R.id.tv_qh_cc);
                holder.lineText = (TextView) convertView.findViewById(R.id.line);
                //可用数量
                holder.kyNumText = (TextView) convertView.findViewById(R.id.tv_qh_ky);
                // 持仓均价
                holder.averagePriceText = (TextView) convertView.findViewById(R.id.tv_average);
                // 浮动盈亏
                holder.fdykText = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);

                // 期权icon
                holder.qiIcon = (ImageView) convertView.findViewById(R.id.image_position_qi);
                //到期日
                holder.dueDateText = (TextView) convertView.findViewById(R.id.tv_position_date);
                //剩余天数
                holder.lastDaysText = (TextView) convertView.findViewById(R.id.tv_position_lastdays);
                holder.baoIcon = (ImageView) convertView.findViewById(R.id.image_position_bao);
                holder.baoText = (TextView) convertView.findViewById(R.id.tv_position_bao);
                holder.baozhiIcon = (ImageView) convertView.findViewById(R.id.img_baozhi);


                // 自定义菜单选项//全平反手
                holder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_chicang_list_menu);
                holder.zszyText = (TextView) convertView.findViewById(R.id.img_cc_zszy);
                holder.quanpingText = (TextView) convertView.findViewById(R.id.text_cc_quanping);
                holder.fanshouText = (TextView) convertView.findViewById(R.id.text_cc_fanshou);

                // 持仓点击区域
                holder.ccLayout = convertView.findViewById(R.id.qq_trade_cc_layout);
                //底部期权行权日行
                holder.bottomLayout = convertView.findViewById(R.id.llayout_qhqq_trade_cc_bottom);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            }
        } else {
            // convertView不为空的话，重用convertView
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item (no list, or a null entry) returns the row without binding, so a recycled
        // row keeps its previous contents.
        PbFutureOption obj = (PbFutureOption) getItem(position);
        if (obj == null) {
            return convertView;
        }

        // The option flag picks the name view (vertical option name or auto-scaling futures name)
        // and whether the expiry row is shown.
        boolean isQHQQ = obj.isQHQQ();
        int nIntData;
        float dDouble;
        String szStr;

        holder.fxIcon.setImageResource(obj.getImage_one());//多空
        holder.nameText.setText(obj.getHyName());//名称
        if (isQHQQ) {
            holder.nameText.setVisibility(View.GONE);
            holder.qhqqNameText.setVisibility(View.VISIBLE);
            holder.qhqqNameText.setText(obj.getHyName());
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.qhqqNameText.setVisibility(View.GONE);
            holder.nameText.setText(obj.getHyName());
        }

        // Hedge tag handling: "3" shows the hedge badge and hides the reverse button, "2" shows
        // the arbitrage badge and hides it too. Empty, null or any other value hides the badge and
        // shows the reverse button.
        String szTag = obj.getTBBZ();
        if (szTag == null || szTag.isEmpty()) {
            holder.baozhiIcon.setVisibility(View.INVISIBLE);
            holder.fanshouText.setVisibility(View.VISIBLE);
        } else {
            if (szTag.equals(String.valueOf('3'))) {//已标记保值
                holder.baozhiIcon.setVisibility(View.VISIBLE);
                holder.baozhiIcon.setImageResource(R.drawable.pb_hedge_icon);
                holder.fanshouText.setVisibility(View.INVISIBLE);
            } else if (szTag.equals(String.valueOf('2'))) {
                holder.baozhiIcon.setVisibility(View.VISIBLE);
                holder.baozhiIcon.setImageResource(R.drawable.pb_arbitrage_icon);
                holder.fanshouText.setVisibility(View.INVISIBLE);
            } else {
                holder.baozhiIcon.setVisibility(View.INVISIBLE);
                holder.fanshouText.setVisibility(View.VISIBLE);
            }
        }

        holder.ccNumText.setText(obj.getCcNum());//持仓量

        holder.kyNumText.setText(obj.getKyNum());//可用

        holder.averagePriceText.setText(obj.getAveragePrice());//持仓均价

        holder.fdykText.setText(obj.getFDYK());//浮动盈亏

        // The P&L text is parsed to a number, and that number, not the text, picks the text colour
        // through PbViewTools.getColor.
        szStr = obj.getFDYK().toString();
        dDouble = PbSTD.StringToValue(szStr);
        nIntData = PbViewTools.getColor(dDouble);
        holder.fdykText.setTextColor(nIntData);

        if (isQHQQ) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.qiIcon.setBackgroundResource(obj.getImage_two());//期权icon
            holder.dueDateText.setText(obj.getDueDate());//到期日
            // 剩余天数 <=7天 使用上涨颜色，>7 使用选中文字颜色
            int iDays = obj.getDays();
            if (iDays <= 7) {
                holder.lastDaysText.setTextColor(PbThemeManager.getInstance().getUpColor());
            } else {
                holder.lastDaysText.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            }
            holder.lastDaysText.setText(obj.getDueDays());//行权日剩余天数
            holder.baoIcon.setVisibility(View.GONE);
            holder.baoText.setVisibility(View.GONE);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }

        // A new listener is made on each bind so it carries this bind's position, not the one left
        // from a recycled row.
        holder.ccLayout.setOnClickListener(new CCOnClickListener(position));//行权日行 持仓行

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        // On the expanded row, login type "9" shows only a highlight (c_4_4) with no menu. Other
        // logins show the menu, and its three buttons each get a listener holding the position,
        // the contract name and this holder.
        if (checkedIndex == position) {
            if (user != null && "9".equals(user.getLoginType())) {
                holder.menuLayout.setVisibility(View.GONE);
                holder.ccLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
            } else {
                holder.menuLayout.setVisibility(View.VISIBLE);
                //全平 反手
                holder.quanpingText.setOnClickListener(new BtnZhanKaiListener(position, obj.getHyName().toString(), holder));
                holder.fanshouText.setOnClickListener(new BtnZhanKaiListener(position, obj.getHyName().toString(), holder));
                // 增设止损止盈
                holder.zszyText.setOnClickListener(new BtnZhanKaiListener(position, obj.getHyName().toString(), holder));
            }
        } else {
            // On collapsed rows the menu is hidden. For login type "9" the background is reset to
            // c_4_2 so a recycled highlighted row loses its highlight.
            holder.menuLayout.setVisibility(View.GONE);
            if (user != null && "9".equals(user.getLoginType())) {
                holder.ccLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            }
        }

        // This runs after the menu setup and decides the stop-loss/take-profit button on its own.
        // The button is shown and enabled only when cloud trade is supported and the hedge tag
        // counts as speculation. Otherwise it is INVISIBLE, which keeps its space in the menu, and
        // disabled.
        if (cloudTradeSupported
                && PbDataTools.isSpeculation(szTag)) {
            holder.zszyText.setVisibility(View.VISIBLE);
            holder.zszyText.setEnabled(true);
            applyToggleStyle(holder.zszyText, true);
        } else {
            holder.zszyText.setVisibility(View.INVISIBLE);
            holder.zszyText.setEnabled(false);
            applyToggleStyle(holder.zszyText, false);
        }

        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        holder.qhqqNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.ccNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.lineText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.kyNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.averagePriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Only applies when isWPLogin is true, and this method only hides these two views.
        if(PbGlobalData.getInstance().isWPLogin()){
            holder.lineText.setVisibility(View.INVISIBLE);
            holder.kyNumText.setVisibility(View.INVISIBLE);
        }
        holder.dueDateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.baoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        // Close-all and reverse always get the selected style. Unlike the stop-loss/take-profit
        // button, they are not switched between styles.
        holder.quanpingText.setBackground(getCheckedBackground());
        holder.fanshouText.setBackground(getCheckedBackground());
        holder.quanpingText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        holder.fanshouText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // The whole row background is set last, on every bind, so themes apply to recycled rows
        // too.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));

        return convertView;
    }

    public ArrayList<PbFutureOption> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the list and redraws it straight away. A null list shows as empty.
     */
    public void setDatas(ArrayList<PbFutureOption> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views, found once at inflation and stored in the row's tag. The
     * listeners compare a clicked view with these fields to tell the buttons apart.
     */
    public static class ViewHolder {
        //方向icon
        public ImageView fxIcon;
        //名称中文显示
        public PbAutoScaleTextView nameText;
        //期权名称竖向显示
        public TextView qhqqNameText;
        //持仓量
        public TextView ccNumText;
        //line
        public TextView lineText;
        //可用数量
        public TextView kyNumText;
        //持仓均价
        public TextView averagePriceText;
        //浮动盈亏
        public TextView fdykText;

        //期权icon
        public ImageView qiIcon;
        //行权日
        public TextView dueDateText;
        //剩余天数
        public TextView lastDaysText;
        public ImageView baoIcon;
        public TextView baoText;
        //标记保值／双向 icon
        public ImageView baozhiIcon;

        //菜单栏全平 反手
        public RelativeLayout menuLayout;
        //止损止盈
        public TextView zszyText;
        //全平
        public TextView quanpingText;
        //反手
        public TextView fanshouText;

        //行权日行
        public View bottomLayout;
        //最底部分割线
        public View bottomLine;

        //持仓行，方向icon 名称 持仓量 均价 浮动盈亏
        public View ccLayout;
    }

    /**
     * One listener type serves all three menu buttons. onClick compares the clicked view by
     * identity with the holder's buttons, so the holder must belong to the row the listener was
     * attached to.
     */
    public class BtnZhanKaiListener implements View.OnClickListener {
        public int position;
        public ViewHolder holder;
        public String bundleName;

        /**
         * With this constructor or bind, bundleName stays null, so close-all and reverse messages
         * would carry a null name.
         */
        public BtnZhanKaiListener() {
        }

        public void bind(int position,ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        public BtnZhanKaiListener(int position,String name,ViewHolder holder) {
            this.position = position;
            this.holder = holder;
            bundleName = name;
        }

        @Override
        public void onClick(View view) {
                //全平
                if (view == holder.quanpingText) {
                    if (handler == null) {
                        return;
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
                    msg.arg1 = position;
                    Bundle b = new Bundle();
                    // Close-all and reverse pass the contract name in a Bundle as well as the
                    // position. The stop-loss/take-profit message sends only the position.
                    b.putString(QH_CC_LIST_CLICK_BUNDLE_NAME, bundleName);
                    msg.setData(b);
                    handler.sendMessage(msg);
                } else if (view == holder.fanshouText) {
                    if (handler == null) {
                        return;
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
                    msg.arg1 = position;
                    Bundle b = new Bundle();
                    b.putString(QH_CC_LIST_CLICK_BUNDLE_NAME, bundleName);
                    msg.setData(b);
                    handler.sendMessage(msg);
                } else if (view == holder.zszyText) {//设置止损止盈
                    if (handler == null) {
                        return;
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
        }
    }

}
