/*
 * Provides a screen with six three-way selectors, one per market category, for the price type used
 * to compute price change. Each selector reads and writes a value in the PbGlobalData singleton
 * under a fixed key: "QH", "WP", "XH", "ZQ", "QQ" or "OTHERS". onPreCreated sets the layout, binds
 * the views and registers the change listeners in initView, applies colours, and then loads the
 * stored values into the selectors. A change in any group passes through toPriceTypeValue before
 * it is written, and applySelection does the reverse mapping when the values are loaded.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.Pb_RadioGroup_three_buttons;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 涨跌设置界面
 */
public class PbZhangdieChangeSettingActivity extends PbBaseActivity {
    //标题
    public ImageView backButton;
    public TextView titleText;
    /**
     * Each group is bound in initView to one layout selector and stays tied to one PbGlobalData
     * key through its listener and refreshPriceTypes.
     */
    public Pb_RadioGroup_three_buttons qhGroup;
    public Pb_RadioGroup_three_buttons wpGroup;
    public Pb_RadioGroup_three_buttons xhGroup;
    public Pb_RadioGroup_three_buttons gpGroup;
    public Pb_RadioGroup_three_buttons gpqqGroup;
    public Pb_RadioGroup_three_buttons othersGroup;

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Each of these handlers normalises the selector position with toPriceTypeValue and stores it
     * under its group's key. A change takes effect in the global data right away, with no separate
     * save step.
     */
    private void onQhPriceTypeChanged(int selection) {
        PbGlobalData.getInstance().setZDPriceType("QH", toPriceTypeValue(selection));
    }

    private void onWpPriceTypeChanged(int selection) {
        PbGlobalData.getInstance().setZDPriceType("WP", toPriceTypeValue(selection));
    }

    private void onXhPriceTypeChanged(int selection) {
        PbGlobalData.getInstance().setZDPriceType("XH", toPriceTypeValue(selection));
    }

    private void onGpPriceTypeChanged(int selection) {
        // The gpGroup selector reads and writes the "ZQ" key, not a "GP" key.
        PbGlobalData.getInstance().setZDPriceType("ZQ", toPriceTypeValue(selection));
    }

    private void onGpqqPriceTypeChanged(int selection) {
        PbGlobalData.getInstance().setZDPriceType("QQ", toPriceTypeValue(selection));
    }

    private void onOthersPriceTypeChanged(int selection) {
        PbGlobalData.getInstance().setZDPriceType("OTHERS", toPriceTypeValue(selection));
    }

    public final void refreshPriceTypes() {
        applySelection(qhGroup, PbGlobalData.getInstance().getZDPriceType("QH"));
        applySelection(wpGroup, PbGlobalData.getInstance().getZDPriceType("WP"));
        applySelection(xhGroup, PbGlobalData.getInstance().getZDPriceType("XH"));
        applySelection(gpGroup, PbGlobalData.getInstance().getZDPriceType("ZQ"));
        applySelection(gpqqGroup, PbGlobalData.getInstance().getZDPriceType("QQ"));
        applySelection(othersGroup, PbGlobalData.getInstance().getZDPriceType("OTHERS"));
    }

    /**
     * Positions 0 and 2 pass through unchanged, and every other value maps to 1. For example, 1
     * gives 1, and -1 or 3 also give 1.
     */
    public final int toPriceTypeValue(int selection) {
        if (selection == 0) {
            return 0;
        }
        if (selection == 2) {
            return 2;
        }
        return 1;
    }

    /**
     * Only stored values 0, 1 and 2 move the selector. Any other value leaves the group at
     * whatever selection it already had.
     */
    public final void applySelection(Pb_RadioGroup_three_buttons group, int priceType) {
        switch (priceType) {
            case 1:
                group.setSelection(1);
                break;
            case 0:
                group.setSelection(0);
                break;
            case 2:
                group.setSelection(2);
                break;
            default:
                break;
        }
    }

    public final void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        // Only the back arrow is made visible and wired up here. Tapping it closes the activity.
        backButton.setOnClickListener(this::onBackClick);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_Indicator_ZhangDie);
        titleText.setVisibility(View.VISIBLE);

        qhGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_qh_setting);
        wpGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_wp_setting);
        xhGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_xh_setting);
        gpGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_gp_setting);
        gpqqGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_gpqq_setting);
        othersGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_others_setting);

        qhGroup.setTextFiled(getString(R.string.IDS_Zhangdie_QH_Setting));
        wpGroup.setTextFiled(getString(R.string.IDS_Zhangdie_WP_Setting));
        xhGroup.setTextFiled(getString(R.string.IDS_Zhangdie_XH_Setting));
        gpGroup.setTextFiled(getString(R.string.IDS_Zhangdie_GP_Setting));
        gpqqGroup.setTextFiled(getString(R.string.IDS_Zhangdie_GPQQ_Setting));
        othersGroup.setTextFiled(getString(R.string.IDS_Zhangdie_OTHERS_Setting));
        // This call, index 1 with false, is made only for the ZQ group. The other five groups get
        // no such call.
        gpGroup.setCheckEnable(1, false);

        qhGroup.setCheckChangeNotifyListener(this::onQhPriceTypeChanged);
        wpGroup.setCheckChangeNotifyListener(this::onWpPriceTypeChanged);
        xhGroup.setCheckChangeNotifyListener(this::onXhPriceTypeChanged);
        gpGroup.setCheckChangeNotifyListener(this::onGpPriceTypeChanged);
        gpqqGroup.setCheckChangeNotifyListener(this::onGpqqPriceTypeChanged);
        othersGroup.setCheckChangeNotifyListener(this::onOthersPriceTypeChanged);
    }

    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_zhangdie_setting_ll, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_zhangdie_setting_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout has to be set before initView, because every findViewById there resolves
        // against it.
        setContentView(R.layout.pb_zhangdie_compare_setting_activity);
        initView();
        initViewColors();
        // Stored values are loaded last, once all six groups are bound and their listeners
        // registered.
        refreshPriceTypes();
    }
}
