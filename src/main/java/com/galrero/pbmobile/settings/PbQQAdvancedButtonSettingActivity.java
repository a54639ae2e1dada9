/*
 * Shows two layouts for the four advanced option trade buttons and hands the chosen one back to
 * the caller. initData reads "GaoJiButtonUiMode" from the "MySettingConfig" preferences,
 * defaulting to MODE_A, and selectMode marks the matching icon. Tapping a layout selects it and
 * finishes at once, while the back button and the back key finish with whatever is already
 * selected. Every exit goes through finishWithMode, which returns the mode under the same
 * "GaoJiButtonUiMode" key; the activity itself writes no preference.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

/**
 * 期权高级交易按钮类型设置
 *
 */
public class PbQQAdvancedButtonSettingActivity extends PbBaseActivity implements View.OnClickListener
{
    /**
     * | 按钮布局 + +        | +        | +        | +       |
     * | 按钮1 + |  按钮2 + |  按钮3 + |  按钮4  |
     * | 买    |  卖    |  买    |  卖    |
     * | <p>
     * || || ||
     * <p>
     * | 按钮布局 + +        | +        | +        | +       |
     * | 按钮1 + |  按钮3 + |  按钮2 + |  按钮4  |
     * | 买    |  买    |  卖    |  卖    |
     */
    public static final int MODE_A = 0;
    /**
     * The four buttons read as PbQQTradeSettingFragment.AdvancedButtonUiModeStrs names each mode:
     * MODE_A 买开 卖平 卖开 买平, MODE_B 买开 卖开 卖平 买平. Callers receive these numbers in the
     * "GaoJiButtonUiMode" extra.
     */
    public static final int MODE_B = 1;

    /**
     * 标题
     */
    public TextView titleView;

    /**
     * 返回按钮
     */
    public ImageView backButton;

    /**
     * 模式A布局
     */
    public LinearLayout modeALayout;

    /**
     * 模式B布局
     */
    public LinearLayout modeBLayout;

    /**
     * 模式A的选中标志
     */
    public ImageView modeAIcon;
    /**
     * 模式B的选中标志
     */
    public ImageView modeBIcon;

    /**
     * 当前选择的模式
     */
    public int selectedMode = -1;

    /**
     * Returns early when the message carries no bundle or when preHandleMessage rejects it.
     * Otherwise it reads the request fields and the "jData" JSON object.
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

            data.getInt("reservId");
            data.getInt("functionNO");
            JSONObject jObject = (JSONObject) data.getSerializable("jData");
        }
    };

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();

        setContentView(R.layout.pb_my_trade_setting_advanced_mode_choose_activity);
        initView();
        // initView runs first because the selectMode call inside initData updates the icons that
        // initView binds.
        initData();
        initViewColors();
    }

    public final void initData()
    {
        // selectedMode starts at -1, so the first selectMode call with 0 or 1 always passes its
        // change check. A stored value other than 0 or 1 leaves selectedMode at -1, and that -1 is
        // what a later back press returns.
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "GaoJiButtonUiMode", MODE_A);
        selectMode(mode);
    }

    public final void initView()
    {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_QingXuanZe);
        titleView.setVisibility(View.VISIBLE);

        modeALayout = (LinearLayout) findViewById(R.id.llayout_advanced_modeA);
        modeBLayout = (LinearLayout) findViewById(R.id.llayout_advanced_modeB);

        modeALayout.setOnClickListener(this);
        modeBLayout.setOnClickListener(this);

        modeAIcon = (ImageView) findViewById(R.id.iv_select_modeA);
        modeBIcon = (ImageView) findViewById(R.id.iv_select_modeB);
    }

    public final void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_advanced_mode, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_advanced_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_gjlx, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_advanced_modeA, "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_1_modeA, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_2_modeA, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_3_modeA, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_4_modeA, "c_1_5");

        // Mode A colours buttons 1 to 4 as c_6_1, c_29_4, c_6_2 and c_29_5. Mode B below uses
        // c_6_1, c_6_2, c_29_4 and c_29_5, so the middle two colours swap, matching the button
        // order drawn in the MODE_A comment.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_1_modeA, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_2_modeA, "c_29_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_3_modeA, "c_6_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_4_modeA, "c_29_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_modeA, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_advanced_modeB, "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_1_modeB, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_2_modeB, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_3_modeB, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_4_modeB, "c_1_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_1_modeB, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_2_modeB, "c_6_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_3_modeB, "c_29_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_4_modeB, "c_29_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_modeB, "c_4_14");
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Back returns the current choice unchanged. A tap on either layout first selects that
        // mode, so the value returned is the tapped one.
        if (id == R.id.img_public_head_left_back)
        {
            finishWithMode(selectedMode);
        }
        else if (id == R.id.llayout_advanced_modeA)
        {
            selectMode(MODE_A);
            finishWithMode(selectedMode);
        }
        else if (id == R.id.llayout_advanced_modeB)
        {
            selectMode(MODE_B);
            finishWithMode(selectedMode);
        }
    }

    public final void finishWithMode(int mode)
    {
        // A fresh intent with one extra carries the mode. A -1 is passed through unchanged if
        // nothing was ever selected.
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putInt("GaoJiButtonUiMode", mode);
        intent.putExtras(extras);

        // setResult comes before finish so that result code 1 and the mode extra are in place when
        // the activity closes.
        setResult(1, intent);
        finish();
    }

    /**
     * 选择模式
     * @param mode
     */
    public final void selectMode(int mode)
    {
        // Only MODE_A and MODE_B change state, and any other value falls to default and keeps the
        // previous selection. The inequality check skips the icon updates when the mode is already
        // selected.
        switch (mode)
        {
            case MODE_A:
                if (mode != selectedMode)
                {
                    selectedMode = mode;
                    // The icons' selected states are always set as a pair, so exactly one of them
                    // shows as selected after a change.
                    modeAIcon.setSelected(true);
                    modeBIcon.setSelected(false);
                }
                break;
            case MODE_B:
                if (mode != selectedMode)
                {
                    selectedMode = mode;
                    modeBIcon.setSelected(true);
                    modeAIcon.setSelected(false);
                }
                break;
            default:
                break;
        }
    }
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The result is set before super.onKeyDown runs its default back handling.
            finishWithMode(selectedMode);
        }
        return super.onKeyDown(keyCode, event);
    }
}
