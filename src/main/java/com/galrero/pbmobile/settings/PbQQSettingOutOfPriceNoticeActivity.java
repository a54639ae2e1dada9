/*
 * Edits the option 超虚值 (virtual value) / 升贴水 (premium rate) warning settings and saves each change
 * to the "MySettingConfig" preferences as it happens. Three values are kept: "NoticeAtFirstOrder"
 * from the toggle, "NoticeONVirtualValue" from the radio group (2 for virtual value, 3 for premium
 * rate, default 2), and a percentage stored under "OutOfPercent_virtual" or "OutOfPercent_price"
 * depending on that mode. initView binds the views and listeners, initData loads the stored
 * values, and the toggle, radio and text listeners write changes back. Switching the radio reloads
 * the percent field from the other key, so each mode keeps its own percentage.
 */
package com.galrero.pbmobile.settings;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCustomToggleButton;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

/**
 * 期权设置-超虚值/升贴水提示
 */
public class PbQQSettingOutOfPriceNoticeActivity extends PbBaseActivity implements View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, PbCustomToggleButton.OnToggleChangeListener
{

    /**
     * 返回按钮
     */
    public ImageView backButton;

    /**
     * 标题
     */
    public TextView titleView;

    public PbCustomToggleButton firstOrderToggle;//首次下单开启
    public EditText percentEdit;//设置百分比
    public RadioButton virtualValueRadio;//超虚值
    public RadioButton premiumRateRadio;//升贴水
    public RadioGroup noticeRadioGroup;

    /**
     * Returns early when the message has no bundle or when preHandleMessage rejects it. Otherwise
     * it reads the "jData" JSON object.
     */
    public PbHandler messageHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle data = msg.getData();
            if (data == null)
                return;
            if (!preHandleMessage(msg))
            {
                return;
            }

            JSONObject jObject = (JSONObject) data.getSerializable("jData");
        }
    };

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();

        setContentView(R.layout.pb_my_trade_setting_qq_out_of_price);

        // initView must run first, because initData writes into the fields that initView binds.
        initView();
        initData();
        initViewColors();
    }

    public final void initData()
    {
        // 首次下单开启
        int firstTradeNotice = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeAtFirstOrder", 0);

        //超虚值or升贴水
        int virtualValueNotice = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue",
                2);
        // Only 2 selects the virtual-value key, and every other stored mode, including 3, reads
        // the price key. For example, mode 3 with nothing stored shows 10.
        boolean bVirtualValueNotice = (virtualValueNotice == 2);
        int percent;
        if (bVirtualValueNotice)
        {
            percent = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_virtual", 10);
        }
        else
        {
            percent = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_price", 10);
        }

        // The stored flag is inverted relative to the toggle: 0 means on, so the default 0 starts
        // the toggle checked. onToggle writes the same mapping back.
        firstOrderToggle.setChecked(firstTradeNotice == 0);

        // setSelection puts the cursor after the last digit. The watcher is attached only after
        // this first setText, so loading the stored value does not write it back.
        percentEdit.setText(percent + "");
        percentEdit.setSelection(percentEdit.getText().length());
        percentEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // A positive number is saved as typed, 0 is saved as 1, and a negative result is
                // not saved, while the field itself keeps what was typed. Every keystroke saves,
                // so typing 15 saves 1 and then 15.
                int value = PbSTD.StringToInt(s.toString().trim());
                if (value > 0)
                {
                    savePercentValue(value);
                }
                else if (value == 0)
                {
                    savePercentValue(1);
                }
            }
        });

        // Radio states and colours are set only for modes 2 and 3. Any other stored value leaves
        // both radios unchecked, while the percent field already shows the price value.
        if (virtualValueNotice == 2)
        {
            virtualValueRadio.setChecked(true);
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color17));
        }
        else if (virtualValueNotice == 3)
        {
            premiumRateRadio.setChecked(true);
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color17));
        }
    }

    public final void initView()
    {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_QingXuanZe);
        titleView.setVisibility(View.VISIBLE);

        firstOrderToggle = (PbCustomToggleButton) findViewById(R.id.tb_out_of_price_first_order);//首次下单开启
        percentEdit = (EditText) findViewById(R.id.ed_out_of_percent);
        firstOrderToggle.setOnToggleChanged(this);
        noticeRadioGroup = (RadioGroup) findViewById(R.id.rgroup_out_of_price_notice);
        noticeRadioGroup.setOnCheckedChangeListener(this);
        virtualValueRadio = (RadioButton) findViewById(R.id.rb_notice_virtual_value);
        premiumRateRadio = (RadioButton) findViewById(R.id.rb_notice_premium_rate);
        // Each radio gets its own drawable from a separate call, so the two radios track their
        // checked states independently.
        virtualValueRadio.setBackground(createCheckedDrawable());
        premiumRateRadio.setBackground(createCheckedDrawable());
    }

    public final void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_xzd, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_advanced_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_xzd, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_xzd, "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ed_out_of_percent, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t4, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_xzd_down, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_notice, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_notice, "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_notice, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t2, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_notice_down, "c_4_14");
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back)
        {
            closeActivity();
        }
    }

    /**
     * Back only closes the screen, because every value has already been saved by its listener and
     * nothing is left to commit.
     */
    public final void closeActivity()
    {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The checked radio's text uses pb_color15 and the other radio's text uses pb_color17. The
        // mode is saved before setText because setText fires the text watcher, which saves the
        // shown value under the key chosen by the stored mode; in the other order, the new mode's
        // percent would be written to the old mode's key.
        if (checkedId == R.id.rb_notice_virtual_value)
        {
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveNoticeMode(2);
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_virtual", 10);
            percentEdit.setText(value + "");
            percentEdit.setSelection(percentEdit.getText().length());
        }
        else if (checkedId == R.id.rb_notice_premium_rate)
        {
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveNoticeMode(3);
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_price", 10);
            percentEdit.setText(value + "");
            percentEdit.setSelection(percentEdit.getText().length());
        }
    }

    @Override
    public void onToggle(View view, boolean isOn)
    {
        // Only the first-order toggle is handled. On is saved as 0 and off as 1, the mapping that
        // initData reads back.
        if (view == null)
        {
            return;
        }
        if (view.getId() == R.id.tb_out_of_price_first_order)
        {
            int onOff = isOn ? 0 : 1;
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "NoticeAtFirstOrder", onOff);
        }
    }

    public final void savePercentValue(int percent)
    {
        // The target key follows the mode currently in storage, not the radio shown on screen.
        // This is why onCheckedChanged saves the mode before it refreshes the field.
        int virtualValueNotice = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue",
                2);
        boolean bVirtualValueNotice = (virtualValueNotice == 2);
        if (bVirtualValueNotice)
        {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "OutOfPercent_virtual", percent);
        }
        else
        {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "OutOfPercent_price", percent);
        }
    }

    public final void saveNoticeMode(int mode)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "NoticeONVirtualValue", mode);
    }

    public final StateListDrawable createCheckedDrawable()
    {
        StateListDrawable stateDrawable = new StateListDrawable();
        // Only the checked state has an entry, so an unchecked radio draws no background. The
        // checked radio gets a rounded rectangle built from colour id c_29_6.
        ShapeDrawable checkedDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_6", "c_29_6");
        PbThemeManager.getInstance().createBackgroundRoundRectShape("#00000000", "c_29_6");

        stateDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);

        return stateDrawable;
    }
}
