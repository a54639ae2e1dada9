/*
 * Shows a list of JSONObject rows, each with a checkbox, name, code, price, maximum quantity and a
 * computed quantity capped per market. The check state lives in each row object under the key
 * SGCHECK: getView reads it and SgCheckChangeListener writes it, so the state does not depend on
 * which recycled view shows the row. The caps come from setEd and are 0 until it is called. After
 * each check change, the handler is told whether any row is checked.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgListViewAdapter extends BaseAdapter {
    public Context context;
    public JSONArray datas;
    public Handler handler;
    /**
     * Caps for the computed quantity: szseMaxQuantity applies to rows whose key 54 is SZSE-A, and
     * otherMaxQuantity to all others, including a null market. Both start at 0, which makes every
     * row show 0 until setEd sets them.
     */
    public int szseMaxQuantity = 0;
    public int otherMaxQuantity = 0;

    public PbXgsgListViewAdapter(Context context, JSONArray datas, Handler xgsgSgHandler){
        this.context = context;
        this.datas = datas;
        this.handler = xgsgSgHandler;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A fresh row inflates the layout and caches its views in the tag; a recycled row reuses
        // them, and every text and colour below is set again.
        if(view == null){
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.pb_gg_xgsg_sg_listview, null);
            holder.checkBox = (CheckBox)view.findViewById(R.id.tv_xg_check);
            holder.nameText = (TextView)view.findViewById(R.id.tv_xg_name);
            holder.codeText = (TextView)view.findViewById(R.id.tv_xg_code);
            holder.priceText = (TextView)view.findViewById(R.id.tv_xg_price);
            holder.maxQuantityText = (TextView)view.findViewById(R.id.tv_xg_maxsl);
            holder.subscribeQuantityText = (PbAutoScaleTextView)view.findViewById(R.id.tv_xg_sgsl);
            holder.bottomLine =  view.findViewById(R.id.line_bottom);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder)view.getTag();
        }

        JSONObject data = (JSONObject)datas.get(position);
        // The listener is attached before setChecked. When setChecked below changes a recycled
        // box's state, the listener runs for this row, writes back the SGCHECK value just read and
        // sends a message.
        holder.checkBox.setOnCheckedChangeListener(new SgCheckChangeListener(position, holder));

        // 勾选状态：缺省或为"0"时不勾选
        String sg = data.getAsString("SGCHECK");
        if (sg != null && !sg.equals("0")) {
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

        holder.nameText.setText(data.getAsString("513"));
        holder.codeText.setText(data.getAsString("512"));
        // The key 562 value gets 3 decimals and the key 563 value 0 decimals, each followed by a
        // unit string from resources.
        holder.priceText.setText(PbViewTools.getBigValue(data.getAsString("562"), 3, true) + context.getResources().getString(R.string.IDS_GP_Yuan));
        holder.maxQuantityText.setText(PbViewTools.getBigValue(data.getAsString("563"), 0, true) + context.getResources().getString(R.string.IDS_GP_Gu));

        String marketNo = data.getAsString("54");
        // The shown quantity is the smaller of the key 563 value and the market's cap. Example:
        // 10000 on SZSE-A with szseMaxQuantity 5000 gives 5000, while 3000 gives 3000.
        double maxnum = PbSTD.StringToDouble(data.getAsString("563"));
        double num;
        if(marketNo != null && marketNo.equals("SZSE-A")) {
            if (maxnum < szseMaxQuantity) {
                num = maxnum;
            } else {
                num = szseMaxQuantity;
            }
        }
        else {
            if (maxnum < otherMaxQuantity) {
                num = maxnum;
            } else {
                num = otherMaxQuantity;
            }
        }

        // num is a double, so String.valueOf yields text such as "5000.0", which is then formatted
        // with 0 decimals.
        holder.subscribeQuantityText.setText(PbViewTools.getBigValue(String.valueOf(num),0, true));

        // Colours are looked up from the theme manager on every bind, so recycled rows get the
        // current theme ids' colours.
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.priceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.maxQuantityText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.subscribeQuantityText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return view;
    }

    /**
     * Sets both caps without redrawing; rows already shown keep the old cap until they are bound
     * again.
     */
    public void setEd(int szseMaxQuantity, int otherMaxQuantity)
    {
        this.szseMaxQuantity = szseMaxQuantity;
        this.otherMaxQuantity = otherMaxQuantity;
    }

    public class ViewHolder
    {
        public CheckBox checkBox;
        public TextView nameText;
        public TextView codeText;
        public TextView priceText;
        public TextView maxQuantityText;
        public PbAutoScaleTextView subscribeQuantityText;
        public View lineDown;
        public View bottomLine;
    }

    /**
     * Created per bind with the row position and holder. It updates that row's SGCHECK only when
     * the event comes from the holder's own checkbox, but it sends the summary message in either
     * case.
     */
    public class SgCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        public int position;
        public PbXgsgListViewAdapter.ViewHolder holder;

        public SgCheckChangeListener(int position, PbXgsgListViewAdapter.ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == holder.checkBox) {
                // Writes into the same JSONObject held in datas, so the choice persists across
                // scrolling and is visible to anyone holding the array.
                JSONObject data = (JSONObject)datas.get(position);
                if(isChecked) {
                    data.put("SGCHECK", "1");
                }else {
                    data.put("SGCHECK", "0");
                }
            }

            // Every row is scanned, not only this one, so arg1 is 1 when at least one row holds
            // exactly "1" under SGCHECK, and 0 otherwise.
            Message msg = handler.obtainMessage();
            msg.what = PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK;
            msg.arg1 = 0;
            for (int i = 0; i < datas.size(); i++) {
                String sg = ((JSONObject) datas.get(i)).getAsString("SGCHECK");
                if (sg != null && sg.equals("1")) {
                    msg.arg1 = 1;
                    break;
                }
            }
            handler.sendMessage(msg);
        }
    }
}
