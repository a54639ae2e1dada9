/*
 * Changes the unit suffix on the four quick-quantity keys and can hide those keys or the settings
 * key. The unit field remembers which suffix is on the keys now.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 下单数量键盘（期货、期权、黄金、现货等按类型读取快捷数量），在数量键盘上可换单位、
 * 隐藏设置键和左侧快捷数量键
 */
public class PbQHOrderCountKeyBoard extends PbTradeOrderCountKeyBoard {
    /**
     * setUnit strips this suffix from the key texts, so it must match what the keys show.
     */
    public String unit = "手";

    public PbQHOrderCountKeyBoard(String type, Context context, View.OnClickListener listener, EditText inputField) {
        super(type, context, listener, inputField);
    }

    /**
     * 快捷数量键的单位，如期权为“张”
     */
    public void setUnit(String unit) {
        // Only keys ending in the old unit change. With unit 手 and key text 5手, setUnit("张") gives
        // 5张; a key without that suffix keeps its text.
        for (TextView key : new TextView[]{firstButton, secondButton, thirdButton, fourthButton}) {
            String text = key.getText().toString();
            if (text.endsWith(this.unit)) {
                key.setText(text.substring(0, text.length() - this.unit.length()) + unit);
            }
        }
        this.unit = unit;
    }

    public void isShowSetting(boolean show) {
        setSettingVisibility(show);
    }

    /**
     * 显示或隐藏左侧的快捷数量键
     */
    public void setLeftShow(boolean show) {
        for (TextView key : new TextView[]{firstButton, secondButton, thirdButton, fourthButton}) {
            key.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void ResetKeyboard(EditText editText, boolean data) {
        super.ResetKeyboard(editText, data);
        String unit = this.unit;
        // Setting unit to 手 before reapplying the saved unit means any key ending in 手 after the
        // parent reset gets the saved unit again. If the saved unit is 手, nothing changes.
        this.unit = "手";
        setUnit(unit);
    }
}
