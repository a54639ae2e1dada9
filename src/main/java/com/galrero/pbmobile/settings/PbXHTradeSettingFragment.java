/*
 * Shows and edits a set of trading preferences, reading each value from the "MySettingConfig"
 * store through PbPreferenceEngine and writing it back as soon as the user changes it. initView
 * inflates the layout, binds the widgets and applies theme colors, and initData must run after it:
 * it loads the stored values into the widgets and builds the list adapters that the popups need.
 * Four price-mode rows share one list of OrderPriceModeNames, and each row stores its choice as an
 * int mode plus a boolean flag. Two timing rows store a seconds value picked from CDTimesKJFS or
 * CDTimesKMKM. Number fields save through text watchers, and the confirm toggle asks before it
 * stores false.
 */
package com.galrero.pbmobile.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow.PopWindowCallBack;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 功能：交易设置(XH)
 */
public class PbXHTradeSettingFragment extends PbBaseFragment implements CompoundButton.OnCheckedChangeListener, OnClickListener {

    /**
     * Inflated layout that every findViewById call and every theme-color call in this class
     * resolves against; it is null until initView runs.
     */
    public View rootView;

    /**
     * Bound to the "Is XDCDFS_Set_XH" preference; this fragment is its checked-change listener.
     */
    public ToggleButton confirmToggle;
    /**
     * Each of these fields saves its own preference key from a text watcher on every edit, so
     * there is no separate save step.
     */
    public EditText orderCountEdit, orderCountAddEdit, kmkmCountEdit, chaidanNumEdit;
    /**
     * Value labels for the four price-mode rows and the two timing rows; clicking any of them
     * opens a popup through onClick.
     */
    public TextView orderPriceModeText, quanpingPriceText, kjfsPriceText, kmkmPriceText, kjfsCdTimeText, kmkmCdTimeText;
    /**
     * Suffix labels beside the two timing values; they are hidden when the stored time is 0 or
     * less.
     */
    public TextView kjfsSecondText, kmkmSecondText;

    /**
     * Holds the most recent price-mode popup; each click replaces it with a new instance.
     */
    public PbMoreKLinePopWindow popWindow;
    public PbKLinePopWindowAdapter orderPriceAdapter;
    /**
     * One popup per timing row, rebuilt on each click and shown with showPop(true).
     */
    public PbCDTimePopWindow kjfsCdTimePopWindow, kmkmCdTimePopWindow;
    /**
     * Built in initData from the two CDTimeNames arrays; a popup opened before initData would get
     * a null adapter.
     */
    public PbKLinePopWindowAdapter kjfsCdTimeAdapter, kmkmCdTimeAdapter;

    /**
     * Display names indexed by the ORDER_PRICE_MODE_*_INDEX constants; the mode getters only
     * return 0 to 3, so indexing this array with their results stays in range.
     */
    public static String[] OrderPriceModeNames = {"对手价", "最新价", "挂单价", "对手价超一"};
    /**
     * Parallel arrays: the popup shows the names, but the callback uses the picked position to
     * index the int array. Both must keep the same length and order, e.g. position 2 shows "10秒"
     * and stores 10.
     */
    public static String[] CDTimeNamesKJFS = {"3秒", "5秒", "10秒", "15秒"};
    public static int[] CDTimesKJFS = {3, 5, 10, 15};
    /**
     * Same pairing as the KJFS arrays with a fifth entry whose stored value is 0;
     * updateKMKMContent shows 0 as "无" and hides the seconds suffix.
     */
    public static String[] CDTimeNamesKMKM = {"3秒", "5秒", "10秒", "15秒", "无"};
    public static int[] CDTimesKMKM = {3, 5, 10, 15, 0};
    /**
     * List positions of the price-mode popup. DSJCY (3) has no stored int of its own; it is saved
     * as mode 0 with the matching _CHAOYI_ flag set to true.
     */
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;

    /**
     * Current list index (0 to 3) for each of the four price-mode rows, set from the getters in
     * initData and from the popup callbacks.
     */
    public int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;
    public int quanpingMode = ORDER_PRICE_MODE_DSJ_INDEX;
    public int kjfsMode = ORDER_PRICE_MODE_DSJ_INDEX;
    public int kmkmMode = ORDER_PRICE_MODE_DSJ_INDEX;

    /**
     * Mirror of the stored _CHAOYI_ flag for each row, written as a side effect by the matching
     * get and set methods.
     */
    public boolean orderModeChaoyi = false;
    public boolean quanpingModeChaoyi = false;
    public boolean kjfsModeChaoyi = false;
    public boolean kmkmModeChaoyi = false;

    /**
     * Cached toggle state; it turns false only when the warning dialog is confirmed.
     */
    public boolean confirmEnabled = true;

    /**
     * Seconds used when no timing has been stored yet; 10 appears in both CDTimes arrays at
     * position 2.
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10;

    @Override
    public View initView() {
        // Inflated with no parent, so layout params of the root come only from the layout file;
        // the later steps need rootView set first.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_xh_setting_fragment, null);
        // Widgets must be bound before initViewColors and before initData, both of which
        // dereference the fields assigned here.
        initChildView();
        initViewColors();
        return rootView;
    }

    /**
     * Binds every widget and attaches listeners. The three count fields share one pattern: an
     * empty field saves nothing, a positive number saves immediately, and 0 opens a non-cancelable
     * warning whose two buttons both save 1 and write "1" back.
     */
    public final void initChildView() {
        confirmToggle = (ToggleButton) rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_xh);
        confirmToggle.setOnCheckedChangeListener(this);

        orderCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_set);
        orderCountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Returning early lets the user clear the field while typing without storing
                // anything; the last saved value stays in place.
                if (s.toString().isEmpty()) {
                    return;
                }

                // A negative result matches neither branch below, so nothing is stored for it.
                int num = PbSTD.StringToInt(s.toString().trim());
                if (num > 0) {
                    saveDefaultOrderCount(num);
                }
                // The dialog is not cancelable, so one of the two buttons must be pressed; both
                // restore 1.
                if (0 == num) {
                    PbAlertDialog pbAlertDialog = new PbAlertDialog(mActivity);
                    pbAlertDialog.builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            saveDefaultOrderCount(1);
                            // setText fires this watcher again with "1", which takes the num > 0
                            // path and saves 1 a second time.
                            orderCountEdit.setText("1");
                        }
                    }).setNegativeButton("取消", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            saveDefaultOrderCount(1);
                            orderCountEdit.setText("1");
                        }
                    }).show();
                }
            }
        });

        orderCountAddEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        orderCountAddEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the order count field, applied to the "DefaultOrderCount_AddNum_XH"
                // key.
                if (s.toString().isEmpty()) {
                    return;
                }

                int num = PbSTD.StringToInt(s.toString().trim());
                if (num > 0) {
                    saveDefaultOrderCount_addNum(num);
                }
                // Typing "0" here saves nothing until a dialog button is pressed, after which 1 is
                // stored.
                if (0 == num) {
                    PbAlertDialog pbAlertDialog = new PbAlertDialog(mActivity);
                    pbAlertDialog.builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            saveDefaultOrderCount_addNum(1);
                            orderCountAddEdit.setText("1");
                        }
                    }).setNegativeButton("取消", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            saveDefaultOrderCount_addNum(1);
                            orderCountAddEdit.setText("1");
                        }
                    }).show();
                }
            }
        });

        orderPriceModeText = (TextView) rootView.findViewById(R.id.tv_my_default_order_price_set);
        quanpingPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_quanping_price);
        kjfsPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kjfs_price);
        kmkmPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kmkm_price);

        // All four rows use this fragment as the click listener; onClick tells them apart by view
        // id.
        orderPriceModeText.setOnClickListener(this);
        quanpingPriceText.setOnClickListener(this);
        kjfsPriceText.setOnClickListener(this);
        kmkmPriceText.setOnClickListener(this);

        kmkmCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_kmkm_count);
        kmkmCountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the two order count fields, applied to the "Default_KMKM_NUM_XH"
                // key.
                if (s.toString().isEmpty()) {
                    return;
                }

                int num = PbSTD.StringToInt(s.toString().trim());
                if (num > 0) {
                    saveDefaultCount_KMKM(num);
                }
                // Only exactly 0 triggers the warning; for example "12" saves 12 with no dialog.
                if (0 == num) {
                    PbAlertDialog pbAlertDialog = new PbAlertDialog(mActivity);
                    pbAlertDialog.builder().setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Both buttons do the same thing, so the dialog only informs
                                    // the user; the stored value becomes 1 either way.
                                    saveDefaultCount_KMKM(1);
                                    kmkmCountEdit.setText("1");
                                }
                            }).setNegativeButton("取消", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            saveDefaultCount_KMKM(1);
                            kmkmCountEdit.setText("1");
                        }
                    }).show();
                }
            }
        });

        kjfsCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        // Both timing labels open a list popup; the picked seconds value is stored and the label
        // is redrawn from the store.
        kjfsCdTimeText.setOnClickListener(this);

        kjfsSecondText = (TextView) rootView.findViewById(R.id.text_second_kjfs);

        kmkmCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmCdTimeText.setOnClickListener(this);

        // Shown or hidden by updateKMKMContent depending on whether a time is set.
        kmkmSecondText = (TextView) rootView.findViewById(R.id.text_second_kmkm);

        // Unlike the other number fields, this one allows 0 and saves on every change, including
        // an empty field.
        chaidanNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_xj_chaidan_num);
        chaidanNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {

            }

            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {

            }

            @Override
            public void afterTextChanged(Editable p1) {
                // No empty check here, so clearing the field also saves whatever StringToInt
                // returns for that text.
                int position = PbSTD.StringToInt(p1.toString().trim());
                // Any value of 0 or more is stored as is; a negative result is stored as 0. For
                // example "-3" saves 0 and "4" saves 4.
                if (position >= 0) {

                    saveChaidanNum(position);
                } else {
                    saveChaidanNum(0);
                }

            }
        });
    }

    /**
     * Needs initChildView to have run. Each setText below fires the field's text watcher, so every
     * loaded value is saved straight back under the same key.
     */
    @Override
    public void initData() {
        super.initData();

        // Stored default is true, so a fresh install starts with confirmation on.
        confirmEnabled = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "Is XDCDFS_Set_XH", true);
        // setChecked fires onCheckedChanged only when the state changes, so loading false onto a
        // checked toggle would open the warning dialog.
        confirmToggle.setChecked(confirmEnabled);

        orderCountEdit.setText(String.valueOf(getDefaultOrderCount()));
        // Moves the cursor to the end of the loaded number so typing appends to it.
        orderCountEdit
                .setSelection(orderCountEdit.getText().toString().length());

        orderCountAddEdit.setText(String.valueOf(getDefaultOrderCount_addnum()));
        orderCountAddEdit.setSelection(orderCountAddEdit.getText().toString().length());

        // The getter also sets orderModeChaoyi from the store; its result is a list index from 0
        // to 3.
        orderPriceMode = getDefaultOrderMode();
        orderPriceModeText.setText(OrderPriceModeNames[orderPriceMode]);

        quanpingMode = getDefaultQuanPingMode();
        quanpingPriceText.setText(OrderPriceModeNames[quanpingMode]);

        kjfsMode = getDefaultKJFSMode();
        kjfsPriceText.setText(OrderPriceModeNames[kjfsMode]);

        kmkmMode = getDefaultKMKMMode();
        kmkmPriceText.setText(OrderPriceModeNames[kmkmMode]);

        kmkmCountEdit.setText(String.valueOf(getDefaultCount_KMKM()));
        kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString().length());

        // Both timing labels are drawn from the store here; no list index is kept for them.
        updateKJFSContent();
        updateKMKMContent();

        chaidanNumEdit.setText(String.valueOf(getChaidanNum()));
        chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());

        // The adapters are built last, so the popups can only be opened after initData has run.
        orderPriceAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);

        kjfsCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only one toggle uses this listener, but the id check keeps other buttons from changing
        // this preference.
        if (buttonView.getId() == R.id.tb_xd_cd_fs_confirm_set_xh) {
            // Turning on takes effect at once. Turning off only takes effect when the dialog is
            // confirmed.
            if (isChecked) {
                confirmEnabled = true;

                // Stored in two places: the preference store, and PbLocalDataAccess for the
                // quick-order path.
                PbPreferenceEngine.getInstance().saveBoolean(
                        "MySettingConfig", "Is XDCDFS_Set_XH", true);
                //快捷下单时更新确定框配置
                PbLocalDataAccess.getInstance().setXHTradeConfirm(true);
            } else {
                PbAlertDialog alertDialog = new PbAlertDialog(mActivity);
                // The dialog cannot be dismissed by back or by touching outside it, so the toggle
                // cannot stay off without a stored false.
                alertDialog.builder().setTitle("警告").setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Writes the preference store and PbLocalDataAccess, matching the
                                // enable path.
                                confirmEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean(
                                        "MySettingConfig", "Is XDCDFS_Set_XH", false);

                                //快捷下单时更新确定框配置
                                PbLocalDataAccess.getInstance().setXHTradeConfirm(false);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Re-checking fires onCheckedChanged with true, which saves true again and
                        // restores the state from before the tap.
                        confirmToggle.setChecked(true);
                    }
                }).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each clickable label to its popup; the price-mode rows all share
        // showOrderPriceModePopup and differ only in anchor and callback.
        int id = v.getId();
        if (id == R.id.tv_my_default_order_price_set) {
            showOrderPriceModePopup(orderPriceModeText,
                    orderPriceCallBack);

        } else if (id == R.id.tv_my_default_quanping_price) {
            showOrderPriceModePopup(quanpingPriceText,
                    quanpingCallBack);

        } else if (id == R.id.tv_my_default_kjfs_price) {
            showOrderPriceModePopup(kjfsPriceText,
                    kjfsCallBack);

        } else if (id == R.id.tv_my_default_kmkm_price) {
            showOrderPriceModePopup(kmkmPriceText,
                    kmkmCallBack);

        } else if (id == R.id.tv_my_kjfs_zdcd_time) {
            showKJFSCdTimePopup(kjfsCdTimeText,
                    kjfsCdTimeCallBack);

        } else if (id == R.id.tv_my_kmkm_zdcd_time) {
            showKMKMCdTimePopup(kmkmCdTimeText,
                    kmkmCdTimeCallBack);

        }
    }

    /**
     * Receives the picked list position (0 to 3), shows its name, then persists it as the int mode
     * plus _CHAOYI_ flag.
     */
    public PopWindowCallBack orderPriceCallBack = new PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            orderPriceModeText.setText(OrderPriceModeNames[index]);

            orderPriceMode = index;
            setDefaultOrderMode(orderPriceMode);
        }
    };

    /**
     * Same flow as orderPriceCallBack for the "DefaultQuanPingMode_XH" keys.
     */
    public PopWindowCallBack quanpingCallBack = new PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            quanpingPriceText.setText(OrderPriceModeNames[index]);

            quanpingMode = index;
            setDefaultQuanPingMode(quanpingMode);
        }
    };

    /**
     * Same flow for the "DefaultKJFSMode_XH" keys.
     */
    public PopWindowCallBack kjfsCallBack = new PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            kjfsPriceText.setText(OrderPriceModeNames[index]);

            kjfsMode = index;
            setDefaultKJFSMode(kjfsMode);
        }
    };

    /**
     * Same flow for the "DefaultKMKMMode_XH" keys.
     */
    public PopWindowCallBack kmkmCallBack = new PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            kmkmPriceText.setText(OrderPriceModeNames[index]);

            kmkmMode = index;
            setDefaultKMKMMode(kmkmMode);
        }
    };

    /**
     * Stores the seconds value, not the position: position 3 stores 15. The label is then redrawn
     * from the store.
     */
    public PopWindowCallBack kjfsCdTimeCallBack = new PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            // The list and CDTimesKJFS have the same length, so any position the popup reports is
            // in range.
            setKJFSAutoCdTimeConfig(CDTimesKJFS[index]);
            updateKJFSContent();
        }
    };

    /**
     * Position 4 stores 0, which updateKMKMContent renders as "无" with the suffix hidden.
     */
    public PopWindowCallBack kmkmCdTimeCallBack = new PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            // The setter also calls PbQuickTradeDialog.initZDCDTimeConfig after saving.
            setKMKMAutoCdTimeConfig(CDTimesKMKM[index]);
            updateKMKMContent();
        }
    };

    /**
     * Builds a new popup on each call around the shared orderPriceAdapter; the callback passed in
     * decides which row the pick applies to.
     */
    public final void showOrderPriceModePopup(View anchor, PopWindowCallBack callBack) {
        popWindow = new PbMoreKLinePopWindow(mActivity, anchor, false);
        popWindow.setContent(orderPriceAdapter);
        popWindow.setPopWindowCallback(callBack);
    }

    /**
     * Each call builds a new popup, fills it from kjfsCdTimeAdapter, wires the callback and shows
     * it.
     */
    public final void showKJFSCdTimePopup(View anchor, PopWindowCallBack callBack) {

        kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, anchor, false);
        kjfsCdTimePopWindow.setContent(kjfsCdTimeAdapter);
        kjfsCdTimePopWindow.setPopWindowCallback(callBack);
        kjfsCdTimePopWindow.showPop(true);
    }

    /**
     * Same as the KJFS version, using the five-entry KMKM adapter.
     */
    public final void showKMKMCdTimePopup(View anchor, PopWindowCallBack callBack) {

        kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity, anchor, false);
        kmkmCdTimePopWindow.setContent(kmkmCdTimeAdapter);
        kmkmCdTimePopWindow.setPopWindowCallback(callBack);
        kmkmCdTimePopWindow.showPop(true);
    }

    /**
     * 获取默认快捷反手模式
     */
    public final int getDefaultKJFSMode() {
        // Reads the stored int mode and the _CHAOYI_ flag and maps the pair to a list index.
        // (0,false)→0, (0,true)→3, (1,any)→1, (2,any)→2, and any other stored int falls back to 0.
        int kjfsMode = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DefaultKJFSMode_XH", 0);
        // Also refreshes kjfsModeChaoyi as a side effect, so the field matches the store after
        // each read.
        kjfsModeChaoyi = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                "DefaultKJFSMode_CHAOYI_XH", false);

        // Starting value for the default branch, so an unknown stored int shows as list position
        // 0.
        int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (kjfsMode) {
            case 0:
                if (kjfsModeChaoyi) {
                    orderPriceMode = ORDER_PRICE_MODE_DSJCY_INDEX;
                } else {
                    orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                orderPriceMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                orderPriceMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return orderPriceMode;
    }

    //保存默认的快捷反手模式
    public final void setDefaultKJFSMode(int modeIndex) {
        // Inverse of getDefaultKJFSMode: position 3 is saved as mode 0 with the flag true,
        // positions 0 to 2 as themselves with the flag false. For example, saving 3 and reading
        // back gives (0,true)→3.
        int mode = 0;
        switch (modeIndex) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                kjfsModeChaoyi = false;
                mode = 0;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                kjfsModeChaoyi = false;

                mode = 1;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                kjfsModeChaoyi = false;

                mode = 2;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                kjfsModeChaoyi = true;

                mode = 0;
                break;
            // An unknown index saves mode 0 and leaves kjfsModeChaoyi at its current value, which
            // is then written as is.
            default:
                break;
        }

        // The int and the flag are written as two separate saves, and both are needed to rebuild
        // index 3 on the next read.
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "DefaultKJFSMode_XH", mode);

        PbPreferenceEngine.getInstance().saveBoolean(
                "MySettingConfig",
                "DefaultKJFSMode_CHAOYI_XH", kjfsModeChaoyi);
    }

    /**
     * 获取默认快捷开买开卖模式
     */
    public final int getDefaultKMKMMode() {
        // Same mapping as getDefaultKJFSMode, reading the "DefaultKMKMMode_XH" pair and updating
        // kmkmModeChaoyi.
        int kmkmMode = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DefaultKMKMMode_XH", 0);
        kmkmModeChaoyi = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                "DefaultKMKMMode_CHAOYI_XH", false);

        int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;  //对手价
        // For example, a stored (2,true) gives 2, because only mode 0 looks at the flag.
        switch (kmkmMode) {
            case 0:
                if (kmkmModeChaoyi) {
                    orderPriceMode = ORDER_PRICE_MODE_DSJCY_INDEX;
                } else {
                    orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                orderPriceMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                orderPriceMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return orderPriceMode;
    }

    //保存默认快捷开买开卖模式
    public final void setDefaultKMKMMode(int modeIndex) {
        // Same inverse mapping as setDefaultKJFSMode; position 3 becomes (0,true).
        int mode = 0;
        switch (modeIndex) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                kmkmModeChaoyi = false;
                mode = 0;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                kmkmModeChaoyi = false;

                mode = 1;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                kmkmModeChaoyi = false;

                mode = 2;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                kmkmModeChaoyi = true;

                mode = 0;
                break;
            default:
                break;
        }

        // Both keys are always written, even when the index matches no case.
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "DefaultKMKMMode_XH", mode);

        PbPreferenceEngine.getInstance().saveBoolean(
                "MySettingConfig",
                "DefaultKMKMMode_CHAOYI_XH", kmkmModeChaoyi);
    }

    /**
     * 获取默认的下单方式
     */
    public final int getDefaultOrderMode() {
        // Reads the "DefaultOrderMode_XH" pair, defaulting to (0,false), which maps to list
        // position 0.
        int orderMode = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "DefaultOrderMode_XH", 0);
        orderModeChaoyi = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "DefaultOrderMode_CHAOYI_XH", false);

        int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;  //对手价
        // Mapping: (0,false)→0, (0,true)→3, 1→1, 2→2, and anything else→0.
        switch (orderMode) {
            case 0:
                if (orderModeChaoyi) {
                    orderPriceMode = ORDER_PRICE_MODE_DSJCY_INDEX;
                } else {
                    orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                orderPriceMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                orderPriceMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return orderPriceMode;
    }

    //保存默认的下单方式
    public final void setDefaultOrderMode(int modeIndex) {
        // Splits a list position into the stored int and the flag; position 1 gives (1,false).
        int mode = 0;
        switch (modeIndex) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                orderModeChaoyi = false;
                mode = 0;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                orderModeChaoyi = false;

                mode = 1;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                orderModeChaoyi = false;

                mode = 2;
                break;
            // Position 3 shares the stored int 0 with position 0 and differs only by the flag.
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                orderModeChaoyi = true;

                mode = 0;
                break;
            default:
                break;
        }

        // Both keys are written so that getDefaultOrderMode can rebuild the same position.
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "DefaultOrderMode_XH", mode);

        PbPreferenceEngine.getInstance().saveBoolean(
                "MySettingConfig",
                "DefaultOrderMode_CHAOYI_XH", orderModeChaoyi);
    }

    /**
     * 保存默认的下单数量
     */
    public final void saveDefaultOrderCount(int defaultCount) {
        // Called only with values of 1 or more from the order count watcher, including the 1
        // written after the zero warning.
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig", "DefaultOrderCount_XH", defaultCount);
    }

    /**
     * 获取默认的下单数量
     */
    public final int getDefaultOrderCount() {
        // Returns 1 when nothing has been stored yet.
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DefaultOrderCount_XH", 1);
    }

    /**
     * 保存默认的增减下单数量
     */
    public final void saveDefaultOrderCount_addNum(int defaultCount) {
        // Receives the positive number typed in the step field, or 1 after the zero warning.
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig", "DefaultOrderCount_AddNum_XH", defaultCount);
    }

    /**
     * 获取默认的增减下单数量
     */
    public final int getDefaultOrderCount_addnum() {
        // Returns 1 when nothing has been stored yet.
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DefaultOrderCount_AddNum_XH", 1);
    }

    /**
     * 获取默认的全平模式
     */
    public final int getDefaultQuanPingMode() {
        // Same decoding as the other mode getters, for the "DefaultQuanPingMode_XH" pair, with
        // quanpingModeChaoyi updated on the way.
        int quanpingMode = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "DefaultQuanPingMode_XH", 0);
        quanpingModeChaoyi = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "DefaultQuanPingMode_CHAOYI_XH", false);

        int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;  //对手价
        // Only mode 0 consults the flag; for example, a stored (1,true) still returns 1.
        switch (quanpingMode) {
            case 0:
                if (quanpingModeChaoyi) {
                    orderPriceMode = ORDER_PRICE_MODE_DSJCY_INDEX;
                } else {
                    orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                orderPriceMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                orderPriceMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return orderPriceMode;
    }

    //保存默认的全平模式
    public final void setDefaultQuanPingMode(int modeIndex) {
        // Encodes a list position as the int and flag pair; an unmatched index keeps the current
        // flag and saves mode 0.
        int mode = 0;
        switch (modeIndex) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                quanpingModeChaoyi = false;
                mode = 0;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                quanpingModeChaoyi = false;

                mode = 1;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                quanpingModeChaoyi = false;

                mode = 2;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                quanpingModeChaoyi = true;

                mode = 0;
                break;
            default:
                break;
        }

        // Writes the int first and the flag second; the getter needs both.
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "DefaultQuanPingMode_XH", mode);

        PbPreferenceEngine.getInstance().saveBoolean(
                "MySettingConfig",
                "DefaultQuanPingMode_CHAOYI_XH", quanpingModeChaoyi);
    }

    /**
     * 保存默认的开买开卖数量
     */
    public final void saveDefaultCount_KMKM(int defaultCount) {
        // Receives the positive number typed in the KMKM count field, or 1 after the zero warning.
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "Default_KMKM_NUM_XH", defaultCount);
    }

    /**
     * 获取默认的开买开卖数量
     */
    public final int getDefaultCount_KMKM() {
        // Returns 1 when nothing has been stored yet.
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "Default_KMKM_NUM_XH", 1);
    }

    /**
     * 更新快捷反手自动撤单设置文字
     */
    public final void updateKJFSContent() {
        // Draws the label from the store rather than from a field, so it always shows what was
        // last saved.
        int second = getKJFSAutoCdTimeConfig();
        // 0 or less shows "无". INVISIBLE keeps the suffix's space in the layout, so the row does
        // not shift. For example, a stored 5 shows "5" with the suffix visible.
        if (second <= 0) {
            kjfsCdTimeText.setText("无");
            kjfsSecondText.setVisibility(View.INVISIBLE);
        } else {
            kjfsCdTimeText.setText(String.valueOf(second));
            kjfsSecondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 快捷反手自动撤单配置
     */
    public final void setKJFSAutoCdTimeConfig(int index) {
        // Despite the parameter name, callers pass the seconds value taken from CDTimesKJFS, not a
        // list position.
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "KJFS_ZDCD_TIME_XH", index);
    }

    /**
     * 获取快捷反手自动撤单配置
     */
    public final int getKJFSAutoCdTimeConfig() {
        // Returns DEFAULT_AUTO_CD_TIME (10) when nothing has been stored yet.
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "KJFS_ZDCD_TIME_XH", DEFAULT_AUTO_CD_TIME);
    }


    /**
     * 更新快捷开买开卖自动撤单设置文字
     */
    public final void updateKMKMContent() {
        // Same rendering as updateKJFSContent; a stored 0, from the last KMKM option, shows "无"
        // with the suffix hidden.
        int second = getKMKMAutoCdTimeConfig();
        if (second <= 0) {
            kmkmCdTimeText.setText("无");
            kmkmSecondText.setVisibility(View.INVISIBLE);
        } else {
            kmkmCdTimeText.setText(String.valueOf(second));
            kmkmSecondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 快捷开买开卖自动撤单配置
     */
    public final void setKMKMAutoCdTimeConfig(int index) {
        // Stores the seconds value from CDTimesKMKM; 0 is a valid stored choice here.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KMKM_ZDCD_TIME_XH", index);

        // Runs after the save. The KJFS setter makes no matching call.
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    /**
     * 获取快捷开买开卖自动撤单配置
     */
    public final int getKMKMAutoCdTimeConfig() {
        // Returns DEFAULT_AUTO_CD_TIME (10) when nothing has been stored yet.
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "KMKM_ZDCD_TIME_XH", DEFAULT_AUTO_CD_TIME);
    }

    /**
     * 保存默认的拆单数量
     */
    public final void saveChaidanNum(int num) {
        // Always receives a value of 0 or more, because the watcher replaces negative results with
        // 0.
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_XH", num);
    }

    /**
     * 获取默认的拆单数量
     */
    public final int getChaidanNum() {
        // Returns 0 when nothing has been stored yet, unlike the count getters, which return 1.
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_XH", 0);
    }

    /**
     * Each row follows the same scheme: row background "c_4_15", label text "c_1_6", value text
     * "c_1_7", and dividers "c_4_14". Needs rootView to be inflated, so it runs after
     * initChildView.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_up, "c_4_14");

        // The confirm row has no value text, only a label, so it uses one text color.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_confirm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_confirm, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_confirm, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_order, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_order_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_order_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_order_num, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_order_num_add, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_order_num_add, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_order_num_add, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_order_price, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_order_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_order_price, "c_4_14");

        // This divider and the ones at line_xh_up and line_xh_cd are section separators, not tied
        // to a row.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_price, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_quanping, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_quanping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_quanping_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_quanping, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_fanshou, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_fanshou, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kjfs_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_fanshou, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_kmkm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_kmkm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kmkm_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_kmkm, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_kmkm_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_kmkm_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_kmkm_count, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_kmkm_num, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_cd, "c_4_14");

        // The timing rows color both the number and its seconds suffix with the value color.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_fanshou_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_fanshou_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kjfs_zdcd_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kjfs, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_fanshou_cd_time, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_kmkm_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_kmkm_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kmkm_zdcd_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kmkm, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_kmkm_cd_time, "c_4_14");

        // The last row uses the same color ids as the count rows above it.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_chaidan, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_chaidan, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_xj_chaidan_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_chaidan, "c_4_14");
    }
}
