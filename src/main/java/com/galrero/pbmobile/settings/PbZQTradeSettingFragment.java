/*
 * Lets the user set three trading defaults and stores each in the "MySettingConfig" preferences:
 * the default order quantity, the quantity step per increment, and the default order price mode.
 * initView inflates the layout, binds the two EditTexts and the price-mode TextView, then applies
 * theme colours. initData fills those views from preferences, so it depends on the fields initView
 * has already set. Text watchers save valid numbers as they are typed. Tapping the price-mode text
 * opens a popup, and its callback saves the chosen mode. The four-way UI mode index is persisted
 * as an int plus a boolean flag, translated by loadOrderPriceMode and savePriceMode.
 */
package com.galrero.pbmobile.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbZQTradeSettingFragment extends PbBaseFragment implements View.OnClickListener {
    public View rootView;
    //默认委托价格
    public TextView priceModeText;
    /**
     * Each index is the position of its name in OrderPriceModeNames, and therefore of its row in
     * the popup adapter, which is built from that same array. The stored preference uses a
     * different encoding (see savePriceMode).
     */
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;//对手价
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;//最新价
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;//挂单价
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;//对手价超一
    public static String[] OrderPriceModeNames = {"对手价", "最新价", "挂单价", "对手价超一"};

    public PbMoreKLinePopWindow priceModePopWindow;
    public PbKLinePopWindowAdapter priceModeAdapter;
    public EditText orderCountEdit, addNumEdit;
    /**
     * Holds the current UI index, 0..3. It is read from preferences in initData and updated by the
     * popup callback.
     */
    public int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;
    /**
     * Mirrors the stored "CHAOYI" flag. Both loadOrderPriceMode and savePriceMode overwrite it.
     */
    public boolean chaoyiMode = false;

    public final void initChildView() {
        orderCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_set);
        orderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Returning on empty text lets the user clear the field to retype a value without
                // getting a warning and without saving anything.
                if (editable.toString().isEmpty()) {
                    return;
                }

                int countValue = PbSTD.StringToInt(editable.toString().trim());
                if (countValue > 0) {
                    saveOrderCount(countValue);
                }

                // A parsed value of 0 brings up a warning whose buttons both reset the stored
                // value and the field to 100. There is no way to leave a zero in place.
                if (countValue == 0) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveOrderCount(100);
                                    // setText fires this watcher again with "100". Because 100 >
                                    // 0, the value is saved a second time and no dialog appears.
                                    orderCountEdit.setText("100");
                                }
                            }).setNegativeButton( "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveOrderCount(100);
                            orderCountEdit.setText("100");
                        }
                    }).show();
                }
            }
        });

        addNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        addNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {
                    return;
                }

                int countValue = PbSTD.StringToInt(editable.toString().trim());
                if (countValue > 0) {
                    saveAddNumValue(countValue);
                }

                // This field uses <= 0, so negative parses raise the warning too, not only zero.
                if (countValue <= 0) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveAddNumValue(100);
                                    addNumEdit.setText("100");
                                }
                            }).setNegativeButton( "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveAddNumValue(100);
                            addNumEdit.setText("100");
                        }
                    }).show();

                }
            }
        });

        priceModeText = (TextView) rootView.findViewById(R.id.tv_my_default_order_price_set);
        priceModeText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // setText fires the watcher, which writes the loaded count straight back to preferences.
        // setSelection then puts the cursor at the end of the text.
        orderCountEdit.setText(String.valueOf(loadOrderCount()));
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());

        addNumEdit.setText(String.valueOf(loadAddNum()));
        addNumEdit.setSelection(addNumEdit.getText().toString().length());

        orderPriceMode = loadOrderPriceMode();
        // loadOrderPriceMode only ever returns 0..3, so the array index stays within the four
        // names.
        priceModeText.setText(OrderPriceModeNames[orderPriceMode]);

        // The adapter is created here and not in initView. showPriceModePopup uses it, so the
        // popup needs initData to have run first.
        priceModeAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
    }

    @Override
    public View initView() {
        // initChildView has to run after inflation, because it looks up every child through
        // rootView.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_zq_setting_fragment, null);
        initChildView();
        initViewColors();
        return rootView;
    }

    public final void initViewColors() {
        //上下线颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gp_up, "c_4_14");

        // 默认手数
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gp_order_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gp_order_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gp_order_num, "c_4_14");

        //每次递增手数
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gp_order_num_add, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gp_order_num_add, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gp_order_num_add, "c_4_14");

        // 默认委托价格
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gp_order_price, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gp_order_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gp_order_price, "c_4_14");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_default_order_price_set:
                showPriceModePopup(priceModeText, priceModeCallback);
                break;

            default:
                break;
        }
    }


    //委托价格弹出框
    public PbMoreKLinePopWindow.PopWindowCallBack priceModeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int selectItem) {
            // selectItem serves as both the name index and the new mode because the adapter rows
            // follow OrderPriceModeNames order. For example, picking row 3 shows "对手价超一" and saves
            // mode 3.
            priceModeText.setText(OrderPriceModeNames[selectItem]);
            orderPriceMode = selectItem;
            savePriceMode(orderPriceMode);
        }
    };


    //读取默认委托价格方式
    public final int loadOrderPriceMode() {
        int mode = ORDER_PRICE_MODE_DSJ_INDEX;
        // The stored int only covers 0..2. The "超一" variant of mode 0 is encoded in the separate
        // boolean read on the next line.
        int oldMODE = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
        chaoyiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
        switch (oldMODE) {
            case 1:
                mode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                mode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            // A stored 0 splits on the flag: 0 with true gives index 3, and 0 with false gives
            // index 0. For stored values 1 or 2 the flag is ignored, so 1 with true still gives
            // index 1.
            case 0:
                if (chaoyiMode) {
                    mode = ORDER_PRICE_MODE_DSJCY_INDEX;
                } else {
                    mode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            // Any other stored value, such as 5, falls back to index 0.
            default:
                mode = ORDER_PRICE_MODE_DSJ_INDEX;
                break;
        }
        return mode;
    }

    //读取默认委托数量
    public final int loadOrderCount() {

        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);
    }

    //每次递增数量
    public final int loadAddNum() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);
    }

    //保存默认委托价格,取值方式
    public final void savePriceMode(int mode) {
        int oldMode = 0;
        // This is the inverse of loadOrderPriceMode. Index 3 is written as int 0 with the flag
        // true, and indices 0–2 are written as themselves with the flag false. For a mode outside
        // 0..3, oldMode stays 0 and chaoyiMode keeps its previous value.
        switch (mode) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                chaoyiMode = false;
                oldMode = 0;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                chaoyiMode = false;
                oldMode = 1;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                chaoyiMode = false;
                oldMode = 2;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                chaoyiMode = true;
                oldMode = 0;
                break;
        }

        // Both keys are written together, because loadOrderPriceMode needs the pair to rebuild the
        // index.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_ZQ", oldMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", chaoyiMode);
    }

    //保存默认委托数量
    public final void saveOrderCount(int count) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_ZQ", count);
    }

    //保存每次递增数量
    public final void saveAddNumValue(int count) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", count);
    }

    //委托价格方式弹出框
    public final void showPriceModePopup(View v, PbMoreKLinePopWindow.PopWindowCallBack callBacks) {
        // Each call builds a new popup anchored on v and replaces the previous reference.
        // priceModeAdapter must already be set by initData.
        priceModePopWindow = new PbMoreKLinePopWindow(mActivity, v, false);
        priceModePopWindow.setContent(priceModeAdapter);
        priceModePopWindow.setPopWindowCallback(callBacks);
    }
}
