/*
 * Turns each element of a JSON array into a dialog list row that shows a volume, stop-loss and
 * stop-profit prices, and a colored status. getView binds each row in three passes. The value
 * fields come from the JSON object that getItem parses out of the row's "conditionValue" string,
 * while the status comes from the raw row's "flag1" and "flag3". Each bindStatus call records that
 * flag pair per position in flagBeans, and notifyDataSetChanged(JSONArray) later compares those
 * pairs against fresh data to decide whether to redraw. Pressing a row's modify button posts a
 * message carrying the row position to the supplied Handler.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbZSZYDialogListViewAdapter extends BaseAdapter
{
    public Context mContext;
    public JSONArray mDatas;
    public Handler  mHandler;
    /**
     * Flag pairs keyed by row position. Entries are added only as rows are bound, so it holds
     * pairs just for positions getView has drawn.
     */
    public SparseArray<FlagBean> flagBeans;

    public PbZSZYDialogListViewAdapter(Context context, JSONArray object, Handler handler) {
        mContext = context;
        mDatas = object;
        mHandler = handler;
        flagBeans = new SparseArray<FlagBean>();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public JSONArray getDatas() {
        return mDatas;
    }

    /**
     * Replaces the backing array without redrawing; getCount and bindStatus read mDatas again on
     * their next call.
     */
    public void setDatas(JSONArray datas) {
        mDatas = datas;
    }

    /**
     * Returns the parsed "conditionValue" JSON of the row, not the row itself. A missing or empty
     * string yields null, which bindVolume and bindStopPrices treat as nothing to show.
     */
    @Override
    public JSONObject getItem(int position) {
        String conditionValue = "";
        JSONObject object = (JSONObject) mDatas.get(position);
        if (object != null) {
            conditionValue = object.getAsString("conditionValue");
        }

        if (!TextUtils.isEmpty(conditionValue)) {
            return (JSONObject) JSONValue.parse(conditionValue);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        ViewHolder holder = null;
        // A new row view is inflated and its five child views are cached in a ViewHolder stored as
        // the tag. A recycled view reuses that holder, so every field must be rewritten below.
        if (convertView == null)
        {
            synchronized (this)
            {
                holder = new ViewHolder();
                convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_zszy_dialog_item, null);
                ViewHolder.setVolumeView(holder,(TextView) convertView.findViewById(R.id.tv_shuliang_value));
                ViewHolder.setStopLossView(holder,(TextView) convertView.findViewById(R.id.tv_zhisunjia_value));
                ViewHolder.setStopProfitView(holder,(TextView) convertView.findViewById(R.id.tv_zhiyingjia_value));
                ViewHolder.setStatusView(holder,(TextView) convertView.findViewById(R.id.tv_zhuangtai_value));
                ViewHolder.setModifyButton(holder,(Button) convertView.findViewById(R.id.btn_modify));
                convertView.setTag(holder);
            }
        }else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bind methods return early on missing data, so the value fields are cleared first to
        // keep a recycled row from showing the previous row's volume or prices.
        ViewHolder.getVolumeView(holder).setText("");
        ViewHolder.getStopLossView(holder).setText("");
        ViewHolder.getStopProfitView(holder).setText("");
        // Parsed once per bind and shared by the volume and price binders; a null result leaves
        // those three fields blank.
        JSONObject item = getItem(position);
        bindVolume(holder, item);
        bindStopPrices(holder, item);
        // Status is read by position from mDatas rather than from item, so it still shows when
        // conditionValue is empty.
        bindStatus(holder, position);

        // A new listener on every bind captures the current position, so a recycled view's button
        // reports the row it now shows.
        ViewHolder.getModifyButton(holder).setOnClickListener(new BtnListener(position,holder));

        return convertView;
    }

    /**
     * Shows the "Volume" of the first entry of "AttachObject"; an empty array shows nothing.
     */
    public final void bindVolume(ViewHolder holder, JSONObject info) {
        if (info == null) {
            return;
        }
        JSONArray attacchArray = (JSONArray) info.get("AttachObject");
        if (attacchArray == null || attacchArray.isEmpty()) {
            return;
        }
        // Only the first attached entry is shown; any further entries are ignored.
        JSONObject attachObj = (JSONObject) attacchArray.get(0);
        if (attachObj == null) {
            return;
        }
        Object volObj = attachObj.get("Volume");
        if (volObj == null) {
            return;
        }

        ViewHolder.getVolumeView(holder).setText(volObj.toString());
    }

    /**
     * Shows the first condition's "PositionStop" prices; a blank or missing price leaves the
     * field as getView cleared it.
     */
    public final void bindStopPrices(ViewHolder holder, JSONObject info) {
        if (info == null) {
            return;
        }
        // Same first-entry rule as bindVolume: only the first element of "ConditionList" is read.
        JSONArray conditionArray = (JSONArray) info.get("ConditionList");
        if (conditionArray == null || conditionArray.isEmpty()) {
            return;
        }

        JSONObject conditionObj = (JSONObject) conditionArray.get(0);
        if (conditionObj == null) {
            return;
        }
        JSONObject positionStopObj = (JSONObject) conditionObj.get("PositionStop");
        if (positionStopObj == null) {
            return;
        }

        // Each price is trimmed and set only if the result is non-empty, so a price of "  " leaves
        // the field as cleared. The two prices are handled independently: a loss price of 10.5
        // with no profit price shows only 10.5.
        Object slObj = positionStopObj.get("StopLossPrice");
        String slStr = slObj == null ? "" : slObj.toString().trim();
        if (!TextUtils.isEmpty(slStr)) {
            ViewHolder.getStopLossView(holder).setText(slStr);
        }
        Object spObj = positionStopObj.get("StopProfitPrice");
        String spStr = spObj == null ? "" : spObj.toString().trim();
        if (!TextUtils.isEmpty(spStr)) {
            ViewHolder.getStopProfitView(holder).setText(spStr);
        }
    }

    /**
     * Maps the raw row's flag1 and flag3 strings to a status label and color resource. Pairs not
     * matched below leave an empty label in pb_color1. For example, flag3 "22" with flag1 "4"
     * gives "运行" in pb_color3, while flag3 "22" with flag1 "3" gives "正在申报" in pb_color1.
     */
    public final void bindStatus(ViewHolder holder, int position) {
        JSONObject info = (JSONObject) mDatas.get(position);
        String flag1 = info.getAsString("flag1");
        String flag3 = info.getAsString("flag3");
        String statusStr = "";
        int colorRes = R.color.pb_color1;
        // Branch order matters. The paired flag3/flag1 checks come first, and only then do flag3
        // values 26, 27 and 28, or 24 and 25, match regardless of flag1.
        if (TextUtils.isEmpty(flag3) && "1".equals(flag1)) {
            statusStr = "正在申报";
        } else if ("23".equals(flag3) && "4".equals(flag1)) {
            statusStr = "正在申报";
        } else if ("22".equals(flag3) && "3".equals(flag1)) {
            statusStr = "正在申报";
        } else if ("21".equals(flag3) && "1".equals(flag1)) {
            statusStr = "运行";
            colorRes = R.color.pb_color3;
        } else if ("22".equals(flag3) && "4".equals(flag1)) {
            statusStr = "运行";
            colorRes = R.color.pb_color3;
        } else if ("22".equals(flag3) && "1".equals(flag1)) {
            statusStr = "运行";
            colorRes = R.color.pb_color3;
        } else if ("23".equals(flag3) && "3".equals(flag1)) {
            statusStr = "暂停";
        } else if ("26".equals(flag3) || "27".equals(flag3) || "28".equals(flag3)) {
            statusStr = "异常";
            colorRes = R.color.pb_color2;
        } else if ("24".equals(flag3) || "25".equals(flag3)) {
            statusStr = "已触发";
        }
        // Replaces any earlier pair for this position; notifyDataSetChanged(JSONArray) compares
        // against these stored values.
        flagBeans.put(position, new FlagBean(flag1, flag3));
        ViewHolder.getStatusView(holder).setTextColor(mContext.getResources().getColor(colorRes));
        ViewHolder.getStatusView(holder).setText(statusStr);
    }

    /**
     * Holds one row's views. The static getters and setters take the holder as an argument, and
     * each setter returns the view it stored.
     */
    public static class ViewHolder {
        public TextView volumeView;
        public TextView stopLossView;
        public TextView stopProfitView;
        public TextView statusView;
        public Button modifyButton;

        public static TextView getVolumeView(ViewHolder holder) {
            return holder.volumeView;
        }

        public static TextView setVolumeView(ViewHolder holder, TextView volumeView) {
            holder.volumeView = volumeView;
            return volumeView;
        }

        public static TextView getStopLossView(ViewHolder holder) {
            return holder.stopLossView;
        }

        public static TextView setStopLossView(ViewHolder holder, TextView stopLossView) {
            holder.stopLossView = stopLossView;
            return stopLossView;
        }

        public static TextView getStopProfitView(ViewHolder holder) {
            return holder.stopProfitView;
        }

        public static TextView setStopProfitView(ViewHolder holder, TextView stopProfitView) {
            holder.stopProfitView = stopProfitView;
            return stopProfitView;
        }

        public static TextView getStatusView(ViewHolder holder) {
            return holder.statusView;
        }

        public static TextView setStatusView(ViewHolder holder, TextView statusView) {
            holder.statusView = statusView;
            return statusView;
        }

        public static Button getModifyButton(ViewHolder holder) {
            return holder.modifyButton;
        }

        public static Button setModifyButton(ViewHolder holder, Button modifyButton) {
            holder.modifyButton = modifyButton;
            return modifyButton;
        }
    }

    /**
     * Created per row in getView with that row's position and holder.
     */
    public class BtnListener implements View.OnClickListener {
        public int position;
        public ViewHolder holder;
        public BtnListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

       @Override
       public void onClick(View v) {
           // Reacts only when the clicked view is this holder's modify button; with a null handler
           // the click is dropped.
           if(v == ViewHolder.getModifyButton(holder)){
               if(mHandler == null){
                   return;
               }
               // obtainMessage ties the message to this handler. The receiver sees "what" set to
               // the modify-click constant and arg1 set to the row position.
               Message message = mHandler.obtainMessage();
               message.what = PbLocalHandleMsg.MSG_ADAPTER_ZSZY_BUTTON_MODIFY_CLICK;
               message.arg1 = position;
               mHandler.sendMessage(message);
           }
       }
   }

    /**
     * Compares new flag1/flag3 values against those recorded during binding, and calls the base
     * notifyDataSetChanged for each row that differs. It does not change mDatas, so rows are
     * redrawn from the current backing array. The comparison runs only when flagBeans has as many
     * entries as getCount, for example five rows each bound once.
     */
    public void notifyDataSetChanged(JSONArray latestData) {
        if (flagBeans != null && flagBeans.size() > 0 && getCount() == flagBeans.size()) {
            //数据条数相同，需要判断每条订单的状态值是否有变化，
            for (int i = 0; i < latestData.size(); i++) {
                JSONObject latestObj = (JSONObject) latestData.get(i);
                // A null element ends the whole comparison, so later rows are not checked.
                if (latestObj == null) {
                    return;
                }
                String latestFlag1 = latestObj.getAsString("flag1");
                String latestFlag3 = latestObj.getAsString("flag3");
                // Rows with no stored pair, or whose stored flag1 or flag3 is empty, are skipped
                // and never trigger a refresh on their own.
                FlagBean bean = flagBeans.get(i);
                if (bean == null) {
                    continue;
                }
                String flag1 = bean.flag1;
                String flag3 = bean.flag3;
                if (TextUtils.isEmpty(flag1) || TextUtils.isEmpty(flag3)) {
                    continue;
                }
                // Example: a stored flag1 "1" and flag3 "21" against latest "1" and "24" triggers
                // a redraw. Each differing row makes its own call.
                if (!flag1.equals(latestFlag1) || !flag3.equals(latestFlag3)) {
                    super.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Snapshot of one row's flag1 and flag3 as they were last bound.
     */
    public static class FlagBean {
        public String flag1;
        public String flag3;

        public FlagBean(String flag1, String flag3) {
            this.flag1 = flag1;
            this.flag3 = flag3;
        }
    }
}
