/*
 * Shows futures-option exercise and abandon orders from a JSONArray, in which each element is a
 * JSONObject keyed by numeric field-ID strings. getView reads those fields to build the time,
 * exercise-or-abandon label, display code, quantity, status and remark for each row. Tapping a row
 * toggles checkedIndex, which expands the remark menu. Tapping the action icon, shown only when
 * the order status allows cancelling, sends MSG_ADAPTER_KC_CD_BUTTON_CLICK with the row position
 * to the Handler.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期货期权交易 行权撤单界面显示的adapter的适配器类
 */

public class PbQHQQTradeXQCDListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Must be non-null: getCount and getItem call it without a check.
     */
    public JSONArray mDatas;
    public int checkedIndex = -1;
    public Handler handler;

    public PbQHQQTradeXQCDListViewAdapter(Context context, JSONArray mDatas, Handler handler) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.handler = handler;
    }

    @Override
    public int getCount() {

        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {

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

    /**
     * Unlike the position list, a row tap only toggles checkedIndex and redraws; no message goes
     * to the Handler.
     */
    public class CCOnClickListener implements View.OnClickListener {
        public int position;

        public CCOnClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

            // 选中某一个listview item的时候，调用adapter的setCheckedIndex(position)
            if (-1 != checkedIndex && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
            // 更新ListView的UI
            PbQHQQTradeXQCDListViewAdapter.this.notifyDataSetChanged();
        }

    }

    /**
     * Reacts only to the row's action icon and passes the row position as arg1. With no Handler
     * nothing is sent.
     */
    public class BtnZhanKaiListener implements View.OnClickListener {
        public int position;
        public ViewHolder holder;

        public BtnZhanKaiListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            if (view == holder.stateIcon) {
                if (handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = ((LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.pb_trade_qhqq_xqcd_listview_item, null);
                // 时间
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_xqcd_time);
                //行权撤单类型 行权撤单
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_xqcd_type);
                //期权合约名称
                holder.optionNameText = (TextView) convertView.findViewById(R.id.tv_xqcd_optionname);
                //数量
                holder.numText = (TextView) convertView.findViewById(R.id.tv_xqcd_num);
                //行权撤单状态
                holder.state1Text = (TextView) convertView.findViewById(R.id.tv_xqcd_state1);
                //行权&&撤单
                holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_xqcd_state2);

                //下拉标识
                holder.dropIcon = (ImageView) convertView.findViewById(R.id.iv_qhqq_xiala);
                // 下拉菜单、备注
                holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.rlayout_kc_list_menu);
                holder.remarkText = (TextView) convertView.findViewById(R.id.tv_qhqq_beizhu);
                holder.kcLayout = convertView.findViewById(R.id.qhqq_trade_kc_layout);

                //cell line
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);

                convertView.setTag(holder);
            }
        } else {
            // convertView不为空的话，重用convertView
            holder = (ViewHolder) convertView.getTag();
        }

        // Fields are bound only for positions inside the array. Out-of-range rows keep their old
        // contents and only get the theme colours below.
        if (position < getCount()) {
            JSONObject obj = (JSONObject) mDatas.get(position);

            String szData = null;
            szData = obj.getAsString("159");
            /*
             * 委托时间
			 */
            holder.timeText.setText(szData);
            // Defaults to exercise. Type "1" means exercise only if field "130" parses to nonzero,
            // and type "2" always means abandon. Example: type "1" with "130" = "0" shows abandon,
            // and type "5" shows exercise. Field "261" must be present, because equalsIgnoreCase
            // is called on it.
            boolean isXQ = true;
            String type = obj.getAsString("261");
            if (type.equalsIgnoreCase("1")) {//行权类别
                isXQ = 0 != PbSTD.StringToValue(obj.getAsString("130"));
            } else if (type.equalsIgnoreCase("2")) {
                isXQ = false;
            }

            /*
             * 撤单行权类别 行权 放弃
             */
            if (isXQ) {
                holder.typeText.setText(mContext.getResources().getString(R.string.IDS_XingQuan));
                holder.typeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
            } else {
                holder.typeText.setText(mContext.getResources().getString(R.string.IDS_FangQi));
                holder.typeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
            }

            /**
             * 期权合约名称
             */
            // 交易市场
            szData = obj.getAsString("54");

            // 交易代码
            String szCode = obj.getAsString("63");

            // The trade market and code are converted into a quote code written into jyCode.
            StringBuffer jyMarket = new StringBuffer();
            StringBuffer jyCode = new StringBuffer();
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szData, szCode, jyMarket, jyCode);

            //优先展示行情代码
            String szHQCode = jyCode.toString();
            if(TextUtils.isEmpty(szHQCode)){
                szHQCode = obj.getAsString("64");
            }

            szData = szCode;
            if(!TextUtils.isEmpty(szHQCode)){
                szData = szHQCode;
            }

            ArrayList<String> optionDatas = new ArrayList<String>();

            /**
             * 期权垂直价差中文显示处理
             */
            if (PbDataTools.separateStringByGouGuorCP(szData, optionDatas)){
                szData = optionDatas.get(0) + "\n" + optionDatas.get(1);
            }

            holder.optionNameText.setText(szData);

            // Field "130" drives both this quantity and the exercise test above. It is parsed to a
            // number and cut to an int before formatting, so "10.0" shows as 10.
            szData = obj.getAsString("130");
            holder.numText.setText(PbSTD.IntToString((int) PbSTD.StringToValue(szData)));

            /**
             * 备注
             */
            szData = obj.getAsString("163");
            holder.remarkText.setText("备注：" + szData);

            /*
             * 委托状态 中文显示
             */
            // 委托执行状态
            szData = obj.getAsString("156");
            String statusName = PbViewTools.getWtztName(szData);
            holder.state1Text.setText(statusName);
            // 委托状态颜色
            int nTextColorId = PbViewTools.getWtztColor(szData);
            holder.state1Text.setTextColor(nTextColorId);

            /**
             * 行权&&撤单
             * 可以撤单时显示
             */
            if(PbDataTools.isCDStatusEnabled(szData)){
                holder.stateIcon.setVisibility(View.VISIBLE);
            }else{
                holder.stateIcon.setVisibility(View.GONE);
            }

            //设置下拉
            BtnZhanKaiListener zhanKaiListener = new BtnZhanKaiListener(position, holder);
            holder.stateIcon.setOnClickListener(zhanKaiListener);

            //外层整个期权item
            CCOnClickListener cc = new CCOnClickListener(position);
            holder.kcLayout.setOnClickListener(cc);
            //设置Menu展开
            if (checkedIndex == position) {

                holder.menuLayout.setVisibility(View.VISIBLE);

                holder.dropIcon.setImageResource(R.drawable.pb_qhqq_xq_xiala_up);//设置下拉icon 点击列表展示下拉图标为向上样式
            } else {
                holder.menuLayout.setVisibility(View.GONE);
                holder.dropIcon.setImageResource(R.drawable.pb_qhqq_xq_xiala);//设置下拉icon 收起时显示下拉图标
            }
        }

        // Theme colours are set on every bind, including rows skipped by the range check above.
        holder.kcLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        holder.optionNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.numText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.timeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.menuLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        holder.remarkText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        return convertView;
    }

    public JSONArray getDatas() {
        return mDatas;
    }

    /**
     * Replaces the array without calling notifyDataSetChanged, so the list changes only on the
     * next redraw or notify.
     */
    public void setDatas(JSONArray mDatas) {
        this.mDatas = mDatas;
    }

    public static class ViewHolder {
        //行权&&撤单 时间
        public TextView timeText;
        //行权撤单类型 行权撤单
        public TextView typeText;
        //期权合约名称
        public TextView optionNameText;
        //数量
        public TextView numText;
        //行权撤单状态
        public TextView state1Text;
        //菜单展开标识行权&&撤单
        public ImageView stateIcon;

        //下拉标识
        public ImageView dropIcon;
        //菜单栏 备注
        public LinearLayout menuLayout;
        //备注信息
        public TextView remarkText;

        //行
        public View kcLayout;

        //最底部分割线
        public View bottomLine;
    }


}
