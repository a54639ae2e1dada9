/*
 * A drawer section that lets the user pick an order-entry style with two radio buttons, colors
 * itself from the theme manager, and checks the button that matches the stored preference. Both
 * constructors run initView, which inflates the layout, finds the group and buttons, applies theme
 * colors and then syncs the selection. That order matters because applyTheme and
 * updateStyleSelection use views that exist only after inflation. Callers attach a RadioGroup
 * listener and call refreshView to re-read the preference, and onThemeChanged re-applies the
 * colors.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_trade_drawer_menu_tradestyle extends RelativeLayout implements PbOnThemeChangedListener
{
    public RadioGroup styleGroup;

    public RadioButton traditionalStyleButton;

    public RadioButton threeKeyStyleButton;

    public Pb_trade_drawer_menu_tradestyle(Context context) {
        super(context);
        initView();
    }

    public Pb_trade_drawer_menu_tradestyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.pb_trade_drawer_menu_tradestyle, this);
        styleGroup = (RadioGroup) findViewById(R.id.style_selection_rg);

        threeKeyStyleButton = (RadioButton) findViewById(R.id.three_key_style);
        traditionalStyleButton = (RadioButton) findViewById(R.id.traditional_style);

        applyTheme();

        updateStyleSelection();
    }

    public void setRadioChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        // This replaces any previous listener. updateStyleSelection checks buttons in code, so a
        // later refreshView also fires this listener whenever the checked button changes.
        styleGroup.setOnCheckedChangeListener(listener);
    }


    public final void applyTheme() {

        TextView title = (TextView)  findViewById(R.id.title);
        View divider = findViewById(R.id.divider);
        title.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
    }


    /**
     *  获取期货下单样式
     *  0:传统版
     *  1:三指下单
     */
    private int getQHOrderStyle()
    {

        // The global default is the fallback used only when no value is stored under the section
        // and key below.
        int nStyle = PbGlobalData.getInstance().getDefaultQhTradeMode();

        PbPreferenceEngine pbPE = PbPreferenceEngine.getInstance();
        String strSection = "MySettingConfig";
        String strKey = "QHOrderUiStyle";

        // This returns the stored int, or nStyle when the key is absent.
        return pbPE.getInt(strSection, strKey, nStyle);
    }



    /**
     * 从sharepreference拿出样式变化之后的值
     * 0:传统版
     * 1:三指下单
     */
    public final void updateStyleSelection() {
        int oldStyle = getQHOrderStyle();

        // A value of 0 checks the traditional button and 1 checks the three-key button. Any other
        // value, for example 2, leaves whichever button was already checked unchanged.
        switch (oldStyle) {
            case 0: {
                traditionalStyleButton.setChecked(true);
                break;
            }

            case 1: {
                threeKeyStyleButton.setChecked(true);
                break;
            }

            default: {
                break;
            }
        }
    }


    public void refreshView() {
        updateStyleSelection();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

}
