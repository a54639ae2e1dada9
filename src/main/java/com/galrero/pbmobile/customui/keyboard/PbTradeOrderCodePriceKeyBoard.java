/*
 * An order price keyboard with a top row of type keys and two stacked pages below it: limit-price
 * keys and a list of market price types. currentPriceType picks the page that shows. Callers set
 * it and then call upateKeyboardView, or call resetXianJia to return to the limit page. Digit,
 * point and clear keys edit the field directly through onTypingKey. Every other key, page
 * switching included, goes to the caller's listener. FAK shows only while showFak is true, and
 * setFOKFAKEnabled keeps that rule.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.trade.adapter.PbTradeKeyboardShijiaAdapter;

import java.util.ArrayList;

/**
 * 下单价格键盘（限价/市价两页）：限价页的数字、小数点、清空直接写入价格框，其余按键
 * （价格类型、加减、删除、完成、FOK/FAK、限价/市价切换）交给调用方；市价页列出可选的市价类型。
 */
public class PbTradeOrderCodePriceKeyBoard extends PbBaseKeyBoard {
    public static final int PRICE_TYPE_XJ = 110;
    /**
     * These are only compared with currentPriceType. Any value other than PRICE_TYPE_SJ shows the
     * limit page.
     */
    public static final int PRICE_TYPE_SJ = 111;

    public boolean showFak;
    public boolean sjEnable;
    /**
     * Starts on the limit page.
     */
    public int currentPriceType = PRICE_TYPE_XJ;
    public ArrayList<String> sjDataList;
    public View xjPart;
    public ListView sjListView;
    public PbTradeKeyboardShijiaAdapter sjAdapter;

    public PbTradeOrderCodePriceKeyBoard(Context context, boolean showFak, View.OnClickListener listener, EditText inputField,
                                         boolean sjEnable, ArrayList<String> codeList) {
        super(context, listener, inputField,
                "pb_key_xj=限价|pb_key_sj=市价|pb_key_fok=FOK|pb_key_fak=FAK|pb_price_next_setting=收起");
        this.showFak = showFak;
        this.sjEnable = sjEnable;
        // One method reference serves every typing key, so onTypingKey tells the keys apart by
        // comparing the View itself.
        View.OnClickListener typing = this::onTypingKey;
        // buildKeys gives every key the caller's listener. The loop below replaces it on the
        // typing keys, because a view keeps only one click listener.
        xjPart = buildKeys(context, listener,
                "btn_price_duishoujia=对手价|btn_price_1=1|btn_price_2=2|btn_price_3=3|btn_price_del=删除",
                "btn_price_zuixinjia=最新价|btn_price_4=4|btn_price_5=5|btn_price_6=6|btn_price_jia=+",
                "btn_price_guadanjia=挂单价|btn_price_7=7|btn_price_8=8|btn_price_9=9|btn_price_jian=-",
                "btn_price_chaojia=超价|btn_price_point=.|btn_price_0=0|btn_price_clear=清空|btn_price_wc=完成");
        sjListView = new ListView(context);
        sjListView.setBackgroundColor(0xfff7f7fa);
        ((LinearLayout) keyboardView).addView(xjPart);
        ((LinearLayout) keyboardView).addView(sjListView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (176 * context.getResources().getDisplayMetrics().density)));
        // i runs from 0 to 9 inclusive, covering btn_price_0 through btn_price_9.
        for (int i = 0; i <= 9; i++) {
            findKey("btn_price_" + i).setOnClickListener(typing);
        }
        findKey("btn_price_point").setOnClickListener(typing);
        findKey("btn_price_clear").setOnClickListener(typing);
        findKey("pb_key_sj").setVisibility(sjEnable ? View.VISIBLE : View.GONE);
        findKey("pb_key_fak").setVisibility(showFak ? View.VISIBLE : View.GONE);
        // A null list still gets an empty list and an adapter, so the list view always has an
        // adapter.
        updateSJListView(codeList);
        upateKeyboardView();
    }

    /**
     * 数字和小数点追加到价格框；框里是价格类型文字（非数字）时先替换掉
     */
    public final void onTypingKey(View key) {
        // With no field there is nowhere to write, so the key is ignored.
        if (inputField == null) {
            return;
        }
        String text = inputField.getText().toString();
        // Compares identity with the clear key looked up by id. Every other typing key is treated
        // as text to insert.
        if (key == findKey("btn_price_clear")) {
            text = "";
        } else {
            String label = ((TextView) key).getText().toString();
            // If the field holds only digits and points, or is empty, the label is appended: 12
            // then 3 gives 123. Otherwise the whole text is replaced, for example 对手价 then 5 gives
            // 5.
            text = text.matches("[0-9.]*") ? text + label : label;
        }
        inputField.setText(text);
        // Puts the cursor after the last character, where the next key will append.
        inputField.setSelection(text.length());
    }

    public TextView getXj() {
        return (TextView) findKey("pb_key_xj");
    }

    public TextView getSj() {
        return (TextView) findKey("pb_key_sj");
    }

    public void setCurrentPriceType(int type) {
        currentPriceType = type;
    }

    /**
     * 按当前价格类型显示限价页或市价列表
     */
    public void upateKeyboardView() {
        // Only PRICE_TYPE_SJ shows the market list. Every other value shows the limit page.
        boolean sj = currentPriceType == PRICE_TYPE_SJ;
        xjPart.setVisibility(sj ? View.GONE : View.VISIBLE);
        sjListView.setVisibility(sj ? View.VISIBLE : View.GONE);
    }

    public void resetXianJia() {
        currentPriceType = PRICE_TYPE_XJ;
        upateKeyboardView();
    }

    public ArrayList<String> getSjDataList() {
        return sjDataList;
    }

    public void updateSJListView(ArrayList<String> list) {
        // The caller's list is stored, not copied, so getSjDataList returns that same object.
        sjDataList = list == null ? new ArrayList<>() : list;
        // Each update makes a new adapter, dropping the previous adapter and any selection it
        // held.
        sjAdapter = new PbTradeKeyboardShijiaAdapter(context, sjDataList);
        sjListView.setAdapter(sjAdapter);
    }

    public void setSJListAdapterSelectIndex(int index) {
        // notifyDataSetChanged redraws the rows so the new selection shows.
        sjAdapter.setSelectPosition(index);
        sjAdapter.notifyDataSetChanged();
    }

    public void setSJListViewItemClick(AdapterView.OnItemClickListener listener) {
        sjListView.setOnItemClickListener(listener);
    }

    public boolean getChaoYiEnable() {
        return findKey("btn_price_chaojia").isEnabled();
    }

    public void setChaoYiEnable(boolean enable) {
        findKey("btn_price_chaojia").setEnabled(enable);
    }

    public void setFOKFAKEnabled(boolean enabled) {
        findKey("pb_key_fok").setVisibility(enabled ? View.VISIBLE : View.GONE);
        // FAK follows the same switch as FOK but stays hidden while showFak is false.
        findKey("pb_key_fak").setVisibility(enabled && showFak ? View.VISIBLE : View.GONE);
    }

    public void setFokSelected(boolean selected) {
        findKey("pb_key_fok").setSelected(selected);
    }

    public void setFakSelected(boolean selected) {
        findKey("pb_key_fak").setSelected(selected);
    }
}
