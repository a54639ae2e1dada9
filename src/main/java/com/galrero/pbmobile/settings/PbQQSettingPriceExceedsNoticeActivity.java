/*
 * Settings screen for price-exceeds notices: three switches (buy, sell and fusing) are stored as
 * ints under "MySettingConfig", and two multipliers are stored as strings. onPreCreated sets the
 * layout, then initView binds the views, initData loads the saved values into them and
 * initViewColors applies theme colors. initData needs the views that initView found, so the order
 * matters. Each switch change is written back at once by onToggle. Tapping a multiplier opens an
 * input dialog whose confirm button checks the range, then updates the field, the preference and
 * the label together, or else shows a notice dialog.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCustomToggleButton;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.math.BigDecimal;

import net.minidev.json.JSONObject;

/**
 * The activity is its own listener for the back button, the radio group and the three custom
 * toggles.
 */
public class PbQQSettingPriceExceedsNoticeActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PbCustomToggleButton.OnToggleChangeListener
{
    public ImageView backButton;
    public TextView titleView;

    public PbCustomToggleButton buyToggle;     // 买入开关
    public PbCustomToggleButton sellToggle;    // 卖出开关
    public PbCustomToggleButton fusingToggle;    // 熔断开关

    public TextView sellMultiplicativeView;    // 卖出乘数
    public TextView buyMultiplicativeView;     // 买入乘数

    public PbAlertDialog sellDialog;
    public PbAlertDialog buyDialog;
    public PbAlertDialog noticeDialog;

    /**
     * Default buy multiplier; initData also uses it as the preference default, it fills the
     * dialog's edit box, and it is replaced by the saved value or by confirmed input.
     */
    public float noticeBuyValue = 8.0f;        // 买入乘数阈值
    /**
     * Default sell multiplier; confirmed input must lie strictly between 0 and 1.
     */
    public float noticeSellValue = 0.2f;       // 卖出乘数阈值

    /**
     * Drops messages that have no data bundle or that preHandleMessage rejects, then reads the
     * "jData" entry from the bundle.
     */
    public PbHandler handler = new PbHandler()
    {
        public void handleMessage(final Message msg)
        {
            Bundle bundle = msg.getData();
            if (bundle == null)
            {
                return;
            }
            if (!preHandleMessage(msg))
            {
                return;
            }
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        }
    };

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();

        // The layout must be set before initView, because findViewById looks up ids in it.
        setContentView(R.layout.pb_my_trade_setting_qq_price_exceeds);

        // initView must come before initData, which writes text and checked state into the views;
        // colors are applied last, once every view exists.
        initView();
        initData();

        initViewColors();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {

    }

    /**
     * Binds the header and setting views; the toggles report to onToggle, while the back button
     * goes through onClick.
     */
    public final void initView()
    {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_trade_price_exceeds_notice);
        titleView.setVisibility(View.VISIBLE);

        sellMultiplicativeView = (TextView) findViewById(R.id.et_price_exceeds_sell_multiplicative);
        buyMultiplicativeView = (TextView) findViewById(R.id.et_price_exceeds_buy_multiplicative);

        buyToggle = (PbCustomToggleButton) findViewById(R.id.tb_price_exceeds_buy);
        buyToggle.setOnToggleChanged(this);

        sellToggle = (PbCustomToggleButton) findViewById(R.id.tb_price_exceeds_sell);
        sellToggle.setOnToggleChanged(this);

        fusingToggle = (PbCustomToggleButton) findViewById(R.id.tb_price_fusing);
        fusingToggle.setOnToggleChanged(this);
    }

    public final void initData()
    {
        boolean isBuyExceedsNotice = false;
        boolean isSellExceedsNotice = false;
        boolean isFusing=false;

        // 保存值为 0 表示开关打开
        int buy = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PriceExceedsNoticeBuy", 0);
        int sell = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PriceExceedsNoticeSell", 0);
        int fusing= PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PriceExceedsNoticeFusing", 0);

        // The field defaults act as fallbacks here, so with nothing saved buyValue is "8.0" and
        // sellValue is "0.2".
        String buyValue = PbPreferenceEngine.getInstance().getString("MySettingConfig", "PriceExceedsMultiplicativeBuy", String.valueOf(noticeBuyValue));
        String sellValue = PbPreferenceEngine.getInstance().getString("MySettingConfig", "PriceExceedsMultiplicativeSell", String.valueOf(noticeSellValue));
        // If parsing fails, the field keeps its default and only a stack trace is printed.
        try{
            noticeBuyValue = Float.valueOf(buyValue);
        } catch (Exception e){
            e.printStackTrace();
        }

        try{
            noticeSellValue = Float.valueOf(sellValue);
        } catch (Exception e){
            e.printStackTrace();
        }

        // The label text comes from the stored string rather than the parsed float. "8.0" becomes
        // "8" and "0.20" becomes "0.2". toPlainString keeps "80" from showing as "8E+1" after
        // stripTrailingZeros.
        BigDecimal sellDecimal = new BigDecimal(String.valueOf(sellValue));
        BigDecimal buyDecimal = new BigDecimal(String.valueOf(buyValue));
        String strSell = sellDecimal.stripTrailingZeros().toPlainString();
        String strBuy = buyDecimal.stripTrailingZeros().toPlainString();

        sellMultiplicativeView.setText(strSell);
        buyMultiplicativeView.setText(strBuy);
        // A stored 0 means on, so a missing key (default 0) leaves all three switches checked on
        // first run.
        if (buy == 0)
        {
            isBuyExceedsNotice = true;
        }

        if (sell == 0)
        {
            isSellExceedsNotice = true;
        }

        if (fusing == 0)
        {
            isFusing = true;
        }

        buyToggle.setChecked(isBuyExceedsNotice);
        sellToggle.setChecked(isSellExceedsNotice);
        fusingToggle.setChecked(isFusing);

        // The multiplier labels act as buttons, and each opens its own input dialog.
        sellMultiplicativeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showSellPriceDialog();
            }
        });

        buyMultiplicativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showBuyPriceDialog();
            }
        });
    }

    /**
     * Maps each view id to a theme color key: "c_4_2" for the page background, "c_2_1" for the
     * title bar, "c_4_14" for the divider lines, "c_4_15" for the row backgrounds, "c_1_6" for the
     * labels and "c_1_8" for the hints.
     */
    public final void initViewColors()
    {
        // 背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_pzn, "c_4_2");
        // 标题栏
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.price_exceeds_title, "c_2_1");
        // 标题
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        // 分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_1, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_2, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_3, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_4, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.v_price_exceeds_buy, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.v_price_exceeds_sell, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.v_price_fusing, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_price_exceeds_buy, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_price_exceeds_sell, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_price_fusing, "c_4_15");
        // 名称
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.price_exceeds_buy, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_buy_multiplicative, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.price_exceeds_sell, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_sell_multiplicative, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.price_fusing, "c_1_6");
        // 提示
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_buy_hint, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_sell_hint, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_hint, "c_1_8");
    }

    @Override
    public void onClick(View v)
    {
        // Only the back button is registered with this listener; the multiplier labels have their
        // own anonymous listeners.
        if (v.getId() == R.id.img_public_head_left_back)
        {
            onBackPressed();
        }
    }

    @Override
    public void onToggle(View v, boolean on)
    {
        // Guards against a toggle callback that comes without a view.
        if (v == null)
        {
            return;
        }

        switch (v.getId())
        {
            case R.id.tb_price_exceeds_buy:
            {
                // Stores 0 for on and 1 for off, the inverse mapping that initData reads back.
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PriceExceedsNoticeBuy", (on ? 0 : 1));
            }
            break;

            case R.id.tb_price_exceeds_sell:
            {
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PriceExceedsNoticeSell", (on ? 0 : 1));
            }
            break;

            case R.id.tb_price_fusing:
            {
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PriceExceedsNoticeFusing", (on ? 0 : 1));
            }
            break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Closes the input dialogs before leaving. clear runs only when a dialog was still
        // showing, and the reference is dropped either way.
        if (sellDialog != null)
        {
            if (sellDialog.isShowing())
            {
                sellDialog.dismiss();
                sellDialog.clear();
            }
            sellDialog = null;
        }

        if (buyDialog != null)
        {
            if (buyDialog.isShowing())
            {
                buyDialog.dismiss();
                buyDialog.clear();
            }
            buyDialog = null;
        }

        super.onBackPressed();
    }

    public void showSellPriceDialog()
    {
        // Any earlier sell dialog is closed and discarded first, so each tap builds a new one.
        if (sellDialog != null)
        {
            if (sellDialog.isShowing())
            {
                sellDialog.dismiss();
                sellDialog.clear();
            }
            sellDialog = null;
        }

        // The prefill comes from the float field. 0.2f becomes "0.2", and 8.0f becomes "8.0", then
        // "8".
        BigDecimal sellDecimal = new BigDecimal(String.valueOf(noticeSellValue));
        String strSell = sellDecimal.stripTrailingZeros().toPlainString();
        // The decimal number input type gives a keyboard with digits and a decimal point but no
        // sign key.
        sellDialog = new PbAlertDialog(this).builder().setTitle("请输入参数").setEdit(strSell, InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL).setShowEditInput(true).
                setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only hides the dialog; the field, the preference and the label
                        // stay unchanged.
                        if (sellDialog != null) {
                            sellDialog.dismiss();
                        }
                    }
                }).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input is ignored and the dialog stays open.
                String inputValue = sellDialog.getEditText().trim();
                if (inputValue.isEmpty())
                {
                    return;
                }
                try {
                    // Only values strictly between 0 and 1 are accepted: 0.5 is saved, while 0 or
                    // 1 shows the notice. Text such as "." throws a NumberFormatException, which
                    // is caught, so nothing is saved and the dialog stays open.
                    float tmpF = Float.valueOf(inputValue);
                    if(tmpF>0 && tmpF <1){
                        noticeSellValue = tmpF;
                        // The trimmed text is saved as typed, so "0.50" shows as "0.50" until
                        // initData reformats it to "0.5" on the next visit.
                        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PriceExceedsMultiplicativeSell", inputValue);
                        sellMultiplicativeView.setText(inputValue);
                        sellDialog.dismiss();
                    }else{
                        showInvalidInputDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);

        sellDialog.show();
    }

    public void showBuyPriceDialog()
    {
        if (buyDialog != null)
        {
            if (buyDialog.isShowing())
            {
                buyDialog.dismiss();
                buyDialog.clear();
            }
            buyDialog = null;
        }
        // Same prefill as the sell dialog, based on noticeBuyValue.
        BigDecimal sellDecimal = new BigDecimal(String.valueOf(noticeBuyValue));
        String strSell = sellDecimal.stripTrailingZeros().toPlainString();
        buyDialog = new PbAlertDialog(this).builder().setTitle("请输入参数").setEdit(strSell, InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL).setShowEditInput(true).
                setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (buyDialog != null) {
                            buyDialog.dismiss();
                        }
                    }
                }).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputValue = buyDialog.getEditText().trim();
                if (inputValue.isEmpty())
                {
                    return;
                }
                try {
                    // Only values above 1 are accepted: 1.5 is saved, while 1 or 0.5 shows the
                    // notice. Parse failures are caught without saving anything.
                    float tmpF = Float.valueOf(inputValue);
                    if(tmpF>1) {
                        noticeBuyValue = tmpF;
                        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PriceExceedsMultiplicativeBuy", inputValue);
                        buyMultiplicativeView.setText(inputValue);
                        buyDialog.dismiss();
                    }else{
                        showInvalidInputDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);
        buyDialog.show();
    }


    /**
     * Any earlier notice is closed and replaced. The input dialog underneath stays open so the
     * value can be corrected, and the notice can also be closed by touching outside it.
     */
    public final void showInvalidInputDialog() {
        if(noticeDialog!= null){
            if(noticeDialog.isShowing()){
                noticeDialog.dismiss();
                noticeDialog.clear();
            }
            noticeDialog= null;
        }
        noticeDialog = new PbAlertDialog(this).builder();
        noticeDialog.setTitle("提示").setMsg("输入数值无效")
                .setCanceledOnTouchOutside(true)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        noticeDialog.show();
    }
}
