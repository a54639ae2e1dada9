/*
 * Builds a settings screen for futures trade options and keeps every choice in the
 * "MySettingConfig" store through PbPreferenceEngine. initView inflates the layout, wires
 * listeners in initChildView and applies theme colors. initData then reads each stored value and
 * pushes it into the controls, so it needs those views to exist already. User edits flow straight
 * back: text watchers, toggle and radio listeners, and pop-up callbacks each write their own key,
 * and a warning dialog stands in front of each switch-off of a confirmation prompt. Price modes
 * appear on screen as an index 0..3 into OrderPriceModeNames but are stored as a 0..2 mode plus a
 * separate boolean flag.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.customui.Pb_RadioGroup_two_buttons;
import com.galrero.pbmobile.customui.Pb_toggle_layout;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * One instance handles the order-style radio group, the three ToggleButtons and the clickable
 * rows, and tells them apart by view id. The custom toggle layouts, edit fields and some rows get
 * their own anonymous listeners inside initChildView instead.
 */
public class PbQHTradeSettingFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Inflated once in initView. Every findViewById and theme call goes through it, so
     * initChildView and initViewColors only work after inflation.
     */
    public View rootView;

    public RadioGroup orderStyleGroup;
    public RadioButton traditionalStyleButton;
    public RadioButton threeButtonStyleButton;

    public ToggleButton xdConfirmToggle;
    public ToggleButton jyhbConfirmToggle;
    public ToggleButton autoStorageToggle;

    public EditText orderCountEdit;
    public EditText orderAddNumEdit;
    public EditText chaidanNumEdit;

    public TextView orderPriceText;
    public TextView quanpingPriceText;
    public TextView kjfsPriceText;
    public TextView kmkmPriceText;
    public TextView kjfsCdTimeText;
    public TextView kmkmCdTimeText;
    public TextView tagText;
    public TextView extraText;


    public RelativeLayout kmkmCdTimeLayout;
    public RelativeLayout bottomTagLayout;

    /**
     * Labels for the price pop-ups. A label's position is the UI index named by the
     * ORDER_PRICE_MODE_*_INDEX constants below, and each price field and callback works in these
     * indexes.
     */
    public static String OrderPriceModeNames[] = { "对手价", "最新价", "挂单价","对手价超一" };
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    /**
     * Index 3 has no stored mode of its own. It is written as mode 0 with the matching CHAOYI flag
     * set to true, and it is read back the same way (see saveOrderMode and loadOrderMode).
     */
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;

    /**
     * Parallel to CDTimesKJFS: the label at position i describes CDTimesKJFS[i] seconds.
     * kjfsCdTimeCallback stores the number, never the label.
     */
    public static String CDTimeNamesKJFS[] = { "3秒", "5秒", "10秒", "15秒"};
    public static int CDTimesKJFS[] = { 3, 5,  10, 15};

    /**
     * Same pairing with one extra entry. The last label goes with 0, which getFormatedTimeString
     * and kmkmCdTimeCallback both render as "无".
     */
    public static String CDTimeNamesKMKM[] = { "3秒", "5秒", "10秒", "15秒","无"};
    public static int CDTimesKMKM[] = { 3, 5,  10, 15, 0};


    /**
     * Seconds returned by loadKjfsCdTime when KJFS_ZDCD_TIME_QH has never been written.
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10;

    /**
     * The latest price pop-up. showOrderPricePopup replaces it with a new instance on each tap.
     */
    public PbMoreKLinePopWindow popWindow;
    public PbKLinePopWindowAdapter orderPriceAdapter;
    /**
     * Both time pop-ups are rebuilt on every show and are fed by the adapters that initData
     * creates.
     */
    public PbCDTimePopWindow kjfsCdTimePopWindow;
    public PbCDTimePopWindow kmkmCdTimePopWindow;


    /**
     * Created at the end of initData. A pop-up opened before that would get a null adapter.
     */
    public PbKLinePopWindowAdapter kjfsCdTimeAdapter;
    public PbKLinePopWindowAdapter kmkmCdTimeAdapter;

    /**
     * UI indexes 0..3 into OrderPriceModeNames, one per price row. They are set by the load*Mode
     * calls in initData and by the matching pop-up callback.
     */
    public int orderPriceMode = 0;
    public int quanpingPriceMode = 0;
    public int kjfsPriceMode = 0;
    public int kmkmPriceMode = 0;
    /**
     * In-memory copies of the stored CHAOYI flags. Each load*Mode and save*Mode overwrites its own
     * flag as a side effect, so these track whatever was last read or written.
     */
    public boolean chaoyiOrderMode = false;
    public boolean chaoyiQuanpingMode = false;
    public boolean chaoyiKjfsMode = false;
    public boolean chaoyiKmkmMode = false;

    /**
     * Seeded in initData from their preference keys, with the same default true. They only turn
     * false after the warning dialog's positive button.
     */
    public boolean xdConfirmEnabled = true;
    public boolean jyhbConfirmEnabled = true;

    public Pb_RadioGroup_two_buttons quickStyleGroup;
    public Pb_toggle_layout quickConfirmToggleLayout ;

    public Pb_toggle_layout conditionConfirmToggleLayout ;
    /**
     * Seeded from PbKey_TradeSetting_ConditionConfirm in initChildView. Like quickConfirmEnabled
     * below, it goes false only through the dialog's positive button.
     */
    public boolean conditionConfirmEnabled= true;

    public boolean quickConfirmEnabled = true;

    public Pb_toggle_layout taobaoConfirmToggleLayout;
    /**
     * One-shot flag. The cancel button of the taobao switch-off dialog raises it, and the next
     * onChecked call clears it and returns early.
     */
    public boolean taobaoConfirmSuppressed=false;

    /**
     * Shows PbContractDetailUtil.getLineTradePrice(). The value is refreshed in onResume because
     * it is edited in another activity.
     */
    public TextView drawlinePriceText;

    /**
     * Order matters: initChildView attaches every listener before initData later writes stored
     * values into the controls. Those writes therefore pass through the same listeners that handle
     * user edits.
     */
    @Override
    public View initView() {
        // Inflated without a parent. The base fragment receives the returned root.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_qh_setting_fragment, null);
        initChildView();
        initViewColors();
        return rootView;
    }

    /**
     * Finds each control, attaches its listener and hides rows for features the global data does
     * not offer. It leaves the values themselves to initData.
     */
    public final void initChildView() {
        orderStyleGroup = (RadioGroup) rootView.findViewById(R.id.rgroup_my_trade_qh_order_ui_style);
        // Registered before refreshOrderUiStyle checks a button. That check reaches
        // onCheckedChanged and writes the same style back.
        orderStyleGroup.setOnCheckedChangeListener(this);
        traditionalStyleButton = (RadioButton) rootView.findViewById(R.id.rb_order_style_traditional);
        threeButtonStyleButton = (RadioButton) rootView.findViewById(R.id.rb_order_style_three_button);

        xdConfirmToggle = (ToggleButton) rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_qh);
        jyhbConfirmToggle = (ToggleButton) rootView.findViewById(R.id.tb_jyhbfdts_set_qh);
        autoStorageToggle = (ToggleButton) rootView.findViewById(R.id.tb_auto_storage_tb);
        // All three toggles go to this fragment's onCheckedChanged, which splits them by view id.
        // The auto-storage branch also filters out programmatic changes.
        xdConfirmToggle.setOnCheckedChangeListener(this);
        jyhbConfirmToggle.setOnCheckedChangeListener(this);
        autoStorageToggle.setOnCheckedChangeListener(this);

        quickStyleGroup = (Pb_RadioGroup_two_buttons) rootView.findViewById(R.id.pb_trade_setting_quick_style);
        quickStyleGroup.setTextFiled(getString(R.string.IDS_Trade_Setting_quick_trade_style));
        quickStyleGroup.setButtonText(getString(R.string.IDS_ChuanTong), getString(R.string.IDS_SanJian));
        // The widget binds itself to the ISQHQuickTradeStyle key. Nothing else in this class reads
        // or writes that key.
        quickStyleGroup.setPrefAtrrs("MySettingConfig","ISQHQuickTradeStyle",0,1,0);

        quickConfirmToggleLayout = (Pb_toggle_layout) rootView.findViewById(R.id.pb_trade_setting_quick_confirm);
        quickConfirmToggleLayout.setPrefAttrs("MySettingConfig","ISQHQuickTradeConfirm",true);
        // Read from the same key and default that the widget was bound to, so the field and the
        // toggle agree from the start.
        quickConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","ISQHQuickTradeConfirm",true);
        quickConfirmToggleLayout.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View switchLayout, boolean isChecked) {
                // Switching on takes effect at once. Switching off is held until the dialog is
                // answered.
                if(isChecked){
                    quickConfirmEnabled = true;
                }else{
                    // The dialog cannot be dismissed by back or outside touch, so one of its two
                    // buttons always runs. The positive button commits false. The negative button
                    // puts the toggle back on so that screen and field agree again.
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg(
                            "关闭此功能后，快买快卖下单将没有确认提示，请谨慎使用").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            quickConfirmEnabled = false;
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            quickConfirmToggleLayout.setChecked(true);
                        }
                    }).show();
                }
            }
        });


        conditionConfirmToggleLayout = (Pb_toggle_layout) rootView.findViewById(R.id.pb_trade_setting_tjd_confirm);
        // Hidden when PbGlobalData has an empty cloud trade URL. The row stays bound and its
        // listener stays attached, so its stored value simply keeps its previous state while the
        // row is hidden.
        if(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())){
            conditionConfirmToggleLayout.setVisibility(View.GONE);
        }
        conditionConfirmToggleLayout .setPrefAttrs("MySettingConfig","PbKey_TradeSetting_ConditionConfirm",true);
        conditionConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","PbKey_TradeSetting_ConditionConfirm",true);
        conditionConfirmToggleLayout.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View switchLayout, boolean isChecked) {
                if(isChecked){
                    conditionConfirmEnabled = true;
                    // Besides the preference the widget is bound to, the choice is mirrored into
                    // PbLocalDataAccess as "1" or "0" under the same key name.
                    PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm","1");
                }else{
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg(
                            "关闭此功能后，条件单下单将没有确认提示，请谨慎使用").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            conditionConfirmEnabled = false;
                            PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm","0");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            conditionConfirmToggleLayout.setChecked(true);
                            // Cancel restores both the toggle and the "1" mirror. As a result, the
                            // "0" mirror is only ever written by the positive button.
                            PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm","1");
                        }
                    }).show();
                }
            }
        });

        taobaoConfirmToggleLayout = (Pb_toggle_layout) rootView.findViewById(R.id.pb_trade_taobao_confirm);
        // Unlike the other toggle layouts, this one is not bound with setPrefAttrs. Its state is
        // read here with default false, and each button in the dialogs below saves the key by
        // hand.
        taobaoConfirmToggleLayout.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","ISQHTaoBaoConfirm",false));
        taobaoConfirmToggleLayout.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View switchLayout, boolean isChecked) {
                // skip the callback caused by re-checking the toggle after cancel
                if(taobaoConfirmSuppressed){
                    taobaoConfirmSuppressed=false;
                    return;
                }
                // Switching on shows an information dialog with a single button. The true value is
                // written only when that button is tapped.
                if(isChecked){
                    new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(
                            "仅交易下单页支持套保功能（快买快卖、条件单暂不支持套保功能）").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","ISQHTaoBaoConfirm",true);
                        }
                    }).show();
                }else{
                    // Switching off asks first. The positive button stores false. The negative
                    // button stores true and re-checks the toggle.
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg(
                            "关闭套保功能后，您只能对持仓内套保合约进行全平操作。是否确认关闭？ ").setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is raised before setChecked so that the callback caused by
                            // the re-check returns early instead of reopening the switch-on
                            // dialog.
                            taobaoConfirmSuppressed=true;
                            taobaoConfirmToggleLayout.setChecked(true);
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","ISQHTaoBaoConfirm",true);
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","ISQHTaoBaoConfirm",false);
                        }
                    }).show();
                }
            }
        });


        // Default order count. Its watcher saves each valid edit at once, so the screen has no
        // separate save step.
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
                // Empty text is left alone, so the user can clear the field while typing without
                // getting a warning or a save.
                String defaultOrderCount = s.toString();
                if(defaultOrderCount.isEmpty()){
                    return;
                }
                // The text is trimmed before PbSTD.StringToInt. A positive result is saved at
                // once, and a zero result warns and resets. Any other result is ignored and the
                // last saved value stays. Example: typing "5" saves 5, while "0" opens the
                // warning.
                int count = PbSTD.StringToInt(s.toString().trim());
                if(count>0){
                    saveOrderCount(count);
                }
                if(count == 0){
                    // Both buttons do the same thing: save 1 and write "1" into the field. That
                    // setText runs this watcher again, which takes the positive branch and saves 1
                    // a second time.
                    new PbAlertDialog(mActivity)
                            .builder()
                            .setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveOrderCount(1);
                                    orderCountEdit.setText("1");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveOrderCount(1);
                            orderCountEdit.setText("1");
                        }
                    }).show();
                }
            }
        });

        // Step size for the order count. It follows the same edit rules as orderCountEdit but uses
        // the DefaultOrderCount_AddNum_QH key.
        orderAddNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);

        orderAddNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String addnum = s.toString();
                if(addnum.isEmpty()){
                    return;
                }
                // Same handling as the order count watcher: empty text is skipped, a positive
                // value is saved, and zero warns and resets to 1.
                int addnumber = PbSTD.StringToInt(s.toString().trim());
                if(addnumber>0){
                    saveOrderAddNum(addnumber);
                }
                if(addnumber == 0){
                    // Non-cancelable dialog with two buttons that have the same effect. Either one
                    // stores 1 and puts "1" back into the field.
                    new PbAlertDialog(mActivity)
                            .builder()
                            .setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveOrderAddNum(1);
                                    orderAddNumEdit.setText("1");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveOrderAddNum(1);
                            orderAddNumEdit.setText("1");
                        }
                    }).show();
                }
            }
        });
        orderPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_order_price_set);
        quanpingPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_quanping_price);
        kjfsPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kjfs_price);
        kmkmPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kmkm_price);

        // The four price rows share onClick and a single adapter. Only the callback passed along
        // decides which field, label and key a pick lands in.
        orderPriceText.setOnClickListener(this);
        quanpingPriceText.setOnClickListener(this);
        kjfsPriceText.setOnClickListener(this);
        kmkmPriceText.setOnClickListener(this);

        kjfsCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        // The only time row that opens a local pop-up. The other time row opens an activity.
        kjfsCdTimeText.setOnClickListener(this);

        //快买快卖自动撤单
        kmkmCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmCdTimeLayout = (RelativeLayout)rootView.findViewById(R.id.rl_qh_kmkm_cdtime);
        // The listener sits on the whole row, not on the text. A tap opens a separate activity,
        // which is why onResume re-reads this row's value.
        kmkmCdTimeLayout.setOnClickListener(this);

        //默认标签
        bottomTagLayout = (RelativeLayout)rootView.findViewById(R.id.rl_qh_bottom_tag);
        // The bottom tag row only launches PbQHBottomTagSettingActivity. No tag value is shown or
        // stored here.
        bottomTagLayout.setOnClickListener(this);

        chaidanNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_xj_chaidan_num);
        // Split count field. Its watcher saves on every change, with no dialog.
        chaidanNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // No empty check here: cleared text goes to PbSTD.StringToInt as it is. A negative
                // result is clamped to 0 before saving, so this watcher never stores a negative
                // number.
                int num = PbSTD.StringToInt(s.toString().trim());
                if(num>=0){
                    saveChaidanNum(num);
                }else{
                    saveChaidanNum(0);
                }
            }
        });

        View chaidan_layout = rootView.findViewById(R.id.rl_qh_cd_num);
        // The row is hidden unless PbGlobalData.isQhSupportDemolitionOrder() is true. The field
        // and its watcher stay active either way.
        if(!PbGlobalData.getInstance().isQhSupportDemolitionOrder()){
            chaidan_layout.setVisibility(View.GONE);
        }

        View drawlinePriceLayout = rootView.findViewById(R.id.rl_qh_drawline_price);
        drawlinePriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen value comes back through refreshDrawlinePrice when this fragment
                // resumes.
                startActivity(new Intent(mActivity,PbChoiceSettingActivity.class));
            }
        });
        drawlinePriceText = (TextView)rootView.findViewById(R.id.tv_qh_drawline_price_set);
        // Hidden by the same empty cloud trade URL test as the condition-confirm row. The click
        // listener stays attached.
        if(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())){
            drawlinePriceLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Needs every view found in initChildView, so it must run after initView. It reads each stored
     * value, pushes it into its control, and builds the three pop-up adapters last.
     */
    @Override
    public void initData() {
        super.initData();
        // Runs first among the loads. Its setChecked goes through the radio group listener and
        // rewrites the style that was just read.
        refreshOrderUiStyle();


        // The field and the toggle are seeded from the same key with the same default true.
        xdConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","Is_XDCDFS_Set_QH",true);
        xdConfirmToggle.setChecked(xdConfirmEnabled);

        jyhbConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
        jyhbConfirmToggle.setChecked(jyhbConfirmEnabled);

        // The auto-storage branch of onCheckedChanged returns when the button is not pressed. This
        // programmatic setChecked therefore never opens its dialog or rewrites the key.
        boolean enable = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", false);
        autoStorageToggle.setChecked(enable);

        // setText always runs the TextWatcher from initChildView, which writes the loaded value
        // back when it is positive. setSelection then puts the cursor after the last digit.
        orderCountEdit.setText(String.valueOf(loadOrderCount()));
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());
        orderAddNumEdit.setText(String.valueOf(loadOrderAddNum()));
        orderAddNumEdit.setSelection(orderAddNumEdit.getText().toString().length());

        // Each load turns the stored mode plus flag back into a UI index 0..3, which then picks
        // the label. Example: stored 0 with the flag true gives index 3.
        orderPriceMode = loadOrderMode();
        orderPriceText.setText(OrderPriceModeNames[orderPriceMode]);

        quanpingPriceMode = loadQuanpingMode();
        quanpingPriceText.setText(OrderPriceModeNames[quanpingPriceMode]);

        kjfsPriceMode = loadKjfsMode();
        kjfsPriceText.setText(OrderPriceModeNames[kjfsPriceMode]);

        kmkmPriceMode = loadKmkmMode();
        kmkmPriceText.setText(OrderPriceModeNames[kmkmPriceMode]);

        // A value of 0 or less shows "无". Otherwise only the bare number is shown, because the
        // unit sits in its own view (tv_qh_fanshou_zdcd_unit).
        int cdtime = this.loadKjfsCdTime();
        if (cdtime <= 0) {
            kjfsCdTimeText.setText("无");
        } else {
            kjfsCdTimeText.setText(String.valueOf(cdtime));
        }

        // refreshKmkmCdTimeText repeats these two lines on every resume, after the separate
        // setting activity may have changed the value.
        int cdTimeNew = loadKjfsCdTimeNew();
        kmkmCdTimeText.setText(getFormatedTimeString(cdTimeNew));

        int currentChaidanNum = loadChaidanNum();
        // This setText also runs the split count watcher, which saves the loaded value back.
        chaidanNumEdit.setText(String.valueOf(currentChaidanNum));
        chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());

        // The adapters are built from the static label arrays, so list position equals UI index in
        // every callback.
        orderPriceAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        kjfsCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
    }

    /**
     * Each price callback does the same three steps for its own row: set the label, set the UI
     * index field, then save through the matching save*Mode. idx is used directly as an index into
     * OrderPriceModeNames.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int idx) {
            orderPriceText.setText(OrderPriceModeNames[idx]);
            orderPriceMode = idx;
            saveOrderMode(orderPriceMode);
        }
    };
    /**
     * Close-all price row. It writes through saveQuanpingMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack quanpingPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int idx) {
            quanpingPriceText.setText(OrderPriceModeNames[idx]);
            quanpingPriceMode = idx;
            saveQuanpingMode(quanpingPriceMode);
        }
    };
    /**
     * The KJFS price row. It writes through saveKjfsMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int idx) {
            kjfsPriceText.setText(OrderPriceModeNames[idx]);
            kjfsPriceMode = idx;
            saveKjfsMode(kjfsPriceMode);
        }
    };
    /**
     * The KMKM price row. It writes through saveKmkmMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int idx) {
            kmkmPriceText.setText(OrderPriceModeNames[idx]);
            kmkmPriceMode = idx;
            saveKmkmMode(kmkmPriceMode);
        }
    };
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsCdTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int idx) {
            // The range check keeps idx inside CDTimesKJFS. The label uses the bare number to
            // match the format initData uses, and the stored value is in seconds.
            if (idx >= 0 && idx < CDTimesKJFS.length) {
                String value = PbSTD.IntToString(CDTimesKJFS[idx]);
                if(CDTimesKJFS[idx] <= 0){
                    value = "无";
                }
                kjfsCdTimeText.setText(value);
                saveKjfsCdTime(CDTimesKJFS[idx]);
            }
        }
    };
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmCdTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int idx) {
            // Uses the same "%d秒" format as getFormatedTimeString. It stores through
            // saveKjfsCdTimeNew, so PbQuickTradeDialog's time config is reinitialized after the
            // write.
            if (idx >= 0 && idx < CDTimesKMKM.length) {
                String value;
                if(CDTimesKMKM[idx] <= 0){
                    value = "无";
                }else{
                    value = String.format("%d秒",CDTimesKMKM[idx]);
                }
                kmkmCdTimeText.setText(value);
                saveKjfsCdTimeNew(CDTimesKMKM[idx]);
            }
        }
    };

    /**
     * Splits a UI index into the stored pair. Indexes 0, 1 and 2 are stored as themselves with the
     * flag false, and index 3 is stored as mode 0 with the flag true. Example: saveOrderMode(3)
     * writes DefaultOrderMode_QH=0 and DefaultOrderMode_CHAOYI_QH=true, and loadOrderMode then
     * returns 3. An index outside 0..3 writes 0 and leaves the flag as it was.
     */
    public final void saveOrderMode(int mode) {
        int m = 0;
        switch (mode) {
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                chaoyiOrderMode = true;
                break;
            case ORDER_PRICE_MODE_DSJ_INDEX:
                m = 0;
                chaoyiOrderMode = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                m = 1;
                chaoyiOrderMode = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                m = 2;
                chaoyiOrderMode = false;
                break;
        }
        // Both keys are always written, so the two always change together.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_QH", m);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", chaoyiOrderMode);
    }

    /**
     * Same encoding as saveOrderMode, applied to the DefaultQuanPingMode_QH pair and
     * chaoyiQuanpingMode.
     */
    public final void saveQuanpingMode(int mode) {
        int m = 0;
        switch (mode) {
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                chaoyiQuanpingMode = true;
                break;
            case ORDER_PRICE_MODE_DSJ_INDEX:
                m = 0;
                chaoyiQuanpingMode = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                m = 1;
                chaoyiQuanpingMode = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                m = 2;
                chaoyiQuanpingMode = false;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_QH", m);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", chaoyiQuanpingMode);
    }

    /**
     * Same encoding as saveOrderMode, applied to the DefaultKJFSMode_QH pair and chaoyiKjfsMode.
     */
    public final void saveKjfsMode(int mode) {
        int m = 0;
        switch (mode) {
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                chaoyiKjfsMode = true;
                break;
            case ORDER_PRICE_MODE_DSJ_INDEX:
                m = 0;
                chaoyiKjfsMode = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                m = 1;
                chaoyiKjfsMode = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                m = 2;
                chaoyiKjfsMode = false;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_QH", m);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", chaoyiKjfsMode);
    }

    /**
     * Same encoding as saveOrderMode, applied to the DefaultKMKMMode_QH pair and chaoyiKmkmMode.
     */
    public final void saveKmkmMode(int mode) {
        int m = 0;
        switch (mode) {
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                chaoyiKmkmMode = true;
                break;
            case ORDER_PRICE_MODE_DSJ_INDEX:
                m = 0;
                chaoyiKmkmMode = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                m = 1;
                chaoyiKmkmMode = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                m = 2;
                chaoyiKmkmMode = false;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QH", m);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", chaoyiKmkmMode);
    }

    /**
     * Inverse of saveOrderMode, and it also refreshes chaoyiOrderMode. The flag only matters when
     * the stored mode is 0: 0 with true gives 3, and 0 with false gives 0. Modes 1 and 2 map to
     * themselves whatever the flag says. Any other stored number falls back to index 0.
     */
    public final int loadOrderMode() {
        int mode = ORDER_PRICE_MODE_DSJ_INDEX;
        int m = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderMode_QH", 0);
        chaoyiOrderMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
        switch (m) {
            case 0:
                if(chaoyiOrderMode){
                    mode = ORDER_PRICE_MODE_DSJCY_INDEX;
                }else{
                    mode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                mode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                mode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return mode;
    }

    /**
     * Inverse of saveQuanpingMode, with the same mapping as loadOrderMode. It refreshes
     * chaoyiQuanpingMode as it reads.
     */
    public final int loadQuanpingMode() {
        int mode = ORDER_PRICE_MODE_DSJ_INDEX;
        int m = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultQuanPingMode_QH", 0);
        chaoyiQuanpingMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);
        switch (m) {
            case 0:
                if(chaoyiQuanpingMode){
                    mode = ORDER_PRICE_MODE_DSJCY_INDEX;
                }else{
                    mode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                mode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                mode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return mode;
    }

    /**
     * Inverse of saveKjfsMode, with the same mapping as loadOrderMode. It refreshes chaoyiKjfsMode
     * as it reads.
     */
    public final int loadKjfsMode() {
        int mode = ORDER_PRICE_MODE_DSJ_INDEX;
        int m = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultKJFSMode_QH", 0);
        chaoyiKjfsMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
        switch (m) {
            case 0:
                if(chaoyiKjfsMode){
                    mode = ORDER_PRICE_MODE_DSJCY_INDEX;
                }else{
                    mode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                mode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                mode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return mode;
    }

    /**
     * Inverse of saveKmkmMode, with the same mapping as loadOrderMode. It refreshes chaoyiKmkmMode
     * as it reads.
     */
    public final int loadKmkmMode() {
        int mode = ORDER_PRICE_MODE_DSJ_INDEX;
        int m = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultKMKMMode_QH", 0);
        chaoyiKmkmMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);
        switch (m) {
            case 0:
                if(chaoyiKmkmMode){
                    mode = ORDER_PRICE_MODE_DSJCY_INDEX;
                }else{
                    mode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                mode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                mode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return mode;
    }

    /**
     * Returns 0 when the key was never written, which matches the watcher's clamp value.
     */
    public final int loadChaidanNum(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_QH", 0);
    }

    /**
     * Returns 1 when the key was never written, which is the same value the zero-input dialog
     * resets to.
     */
    public final int loadOrderCount(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_QH", 1);
    }

    /**
     * Returns 1 when the key was never written, the same as the order count.
     */
    public final int loadOrderAddNum(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_AddNum_QH", 1);
    }

    /**
     * Falls back to DEFAULT_AUTO_CD_TIME, so a fresh install shows 10 instead of "无".
     */
    public final int loadKjfsCdTime() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "KJFS_ZDCD_TIME_QH", DEFAULT_AUTO_CD_TIME);
    }

    /**
     * Reads Default_KMKM_NUM_QH, or 1 when absent. saveKmkmNum writes the same key.
     */
    public final int loadKmkmNum() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "Default_KMKM_NUM_QH", 1);
    }

    /**
     * Returns 0 when the key was never written, which getFormatedTimeString shows as "无".
     */
    public final int loadKjfsCdTimeNew() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    /**
     * Uses PbGlobalData.getDefaultQhTradeMode() until the user has picked a style here.
     */
    public final int loadOrderUiStyle(){
        return  PbPreferenceEngine.getInstance().getInt("MySettingConfig","QHOrderUiStyle",
                PbGlobalData.getInstance().getDefaultQhTradeMode());
    }

    /**
     * No range check is done here. The watcher and its dialog only ever pass positive values.
     */
    public final void saveOrderCount (int count){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DefaultOrderCount_QH", count);
    }

    public final void saveOrderAddNum (int count){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DefaultOrderCount_AddNum_QH", count);
    }

    /**
     * Stores the seconds exactly as picked from CDTimesKJFS.
     */
    public final void saveKjfsCdTime(int cdtime) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "KJFS_ZDCD_TIME_QH", cdtime);
    }

    /**
     * Writes the key that loadKmkmNum reads.
     */
    public final void saveKmkmNum(int cdtime) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "Default_KMKM_NUM_QH", cdtime);
    }

    /**
     * Writes first, then calls PbQuickTradeDialog.initZDCDTimeConfig(), so that call runs after
     * the new value is already in the store.
     */
    public final void saveKjfsCdTimeNew(int cdtime) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "KJFS_ZDCD_TIME_QH_NEW", cdtime);
        PbQuickTradeDialog.initZDCDTimeConfig();
    }
    /**
     * The watcher only passes 0 or more.
     */
    public final void saveChaidanNum(int chaidanNum) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_QH", chaidanNum);
    }

    /**
     * Stores 0 or 1 as chosen in onCheckedChanged. refreshOrderUiStyle reads the same numbers
     * back.
     */
    public final void saveOrderUiStyle(int style){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig","QHOrderUiStyle",style);
    }

    /**
     * Highlights the checked button with pb_color15 and the other with pb_color17, then saves 0
     * for traditional or 1 for three-button. Any other id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_order_style_traditional) {
            traditionalStyleButton.setTextColor(getResources().getColor(R.color.pb_color15));
            threeButtonStyleButton.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(0);
        } else if (checkedId == R.id.rb_order_style_three_button) {
            threeButtonStyleButton.setTextColor(getResources().getColor(R.color.pb_color15));
            traditionalStyleButton.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(1);
        }
    }

    /**
     * Dispatches by view id. The price rows open the shared-adapter pop-up with their own
     * callback, the KJFS time row opens the time pop-up, and the two layout rows start activities.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_my_default_order_price_set) {
            showOrderPricePopup(orderPriceText, orderPriceCallback);

        } else if (id == R.id.tv_my_default_quanping_price) {
            showOrderPricePopup(quanpingPriceText, quanpingPriceCallback);

        } else if (id == R.id.tv_my_default_kjfs_price) {
            showOrderPricePopup(kjfsPriceText, kjfsPriceCallback);

        } else if (id == R.id.tv_my_default_kmkm_price) {
            showOrderPricePopup(kmkmPriceText, kmkmPriceCallback);

        } else if (id == R.id.tv_my_kjfs_zdcd_time) {
            showKjfsCdTimePopup(kjfsCdTimeText, kjfsCdTimeCallback);
        }else if(id == R.id.rl_qh_kmkm_cdtime){
            openKmkmCdTimeSettings();
        }else if(id == R.id.rl_qh_bottom_tag){
            openBottomTagSettings();
        }
    }

    /**
     * Its result shows up through refreshKmkmCdTimeText on resume.
     */
    public final void openKmkmCdTimeSettings(){
        startActivity(new Intent(getActivity(),PbQHKMKMCDTimeSetting.class));
    }

    public final void openBottomTagSettings(){
        startActivity(new Intent(getActivity(),PbQHBottomTagSettingActivity.class));
    }

    /**
     * Builds a fresh PbMoreKLinePopWindow anchored on the tapped view and gives it the shared
     * orderPriceAdapter. The callback passed in decides which row receives the pick.
     */
    public final void showOrderPricePopup(View view, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        popWindow = new PbMoreKLinePopWindow(mActivity, view, false);
        popWindow.setContent(orderPriceAdapter);
        popWindow.setPopWindowCallback(callback);
    }

    /**
     * A fresh window each time, filled from kjfsCdTimeAdapter. It is shown at once with
     * showPop(true).
     */
    public final void showKjfsCdTimePopup(View view, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, view, false);
        kjfsCdTimePopWindow.setContent(kjfsCdTimeAdapter);
        kjfsCdTimePopWindow.setPopWindowCallback(callback);
        kjfsCdTimePopWindow.showPop(true);
    }

    /**
     * Same steps as showKjfsCdTimePopup, using the five-entry KMKM list and its adapter.
     */
    public final void showKmkmCdTimePopup(View view, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity, view, false);
        kmkmCdTimePopWindow.setContent(kmkmCdTimeAdapter);
        kmkmCdTimePopWindow.setPopWindowCallback(callback);
        kmkmCdTimePopWindow.showPop(true);
    }

    /**
     * Handles the three ToggleButtons registered in initChildView. The two confirmation toggles
     * switch off only after a dialog, while auto storage switches on only after one.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if(id == R.id.tb_xd_cd_fs_confirm_set_qh){
            // Switching on needs no confirmation: the field, the preference and PbLocalDataAccess
            // are all set to true at once.
            if(isChecked){
                xdConfirmEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","Is_XDCDFS_Set_QH",true);
                PbLocalDataAccess.getInstance().setQHTradeConfirm(true);
            }else{
                // Switching off waits for the dialog. The positive button writes false to all
                // three places. The negative button re-checks the toggle, which re-enters this
                // method with isChecked true and writes true again.
                new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg(
                        "关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xdConfirmEnabled = false;
                        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","Is_XDCDFS_Set_QH",false);
                        PbLocalDataAccess.getInstance().setQHTradeConfirm(false);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xdConfirmToggle.setChecked(true);
                    }
                }).show();
            }
        }else if(id == R.id.tb_jyhbfdts_set_qh){
            // Same pattern as the toggle above, but with no PbLocalDataAccess mirror.
            if(isChecked){
                jyhbConfirmEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
            }else{
                new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg(
                        getString(R.string.IDS_JiaoYiHuiBaoFuDongTiShi_Alert)).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jyhbConfirmEnabled = false;
                        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", false);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jyhbConfirmToggle.setChecked(true);
                    }
                }).show();
            }
        }else if(id == R.id.tb_auto_storage_tb){
            // Only user taps pass this check. Programmatic setChecked calls, such as the one in
            // initData, return here without any effect.
            if (!buttonView.isPressed()){
                return;
            }
            if(isChecked){
                // The dialog has only a positive button and cannot be dismissed otherwise. The key
                // becomes true only when that button is tapped.
                final PbAlertDialog dlg = new PbAlertDialog(mActivity).builder().setTitle(getString(R.string.IDS_AutoStorage)).setMsg(
                        getString(R.string.IDS_AutoStorage_tips)).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(
                        getString(R.string.IDS_AutoStorage_Confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", true);
                            }
                        });
                dlg.show();
            }else {
                // Switching off needs no confirmation and is saved at once.
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", false);
            }

        }
    }

    /**
     * Checks the button that matches the stored style and colors both buttons. The check also
     * fires onCheckedChanged, which saves the same value. A stored value other than 0 or 1 leaves
     * both buttons as the layout defines them.
     */
    public final void refreshOrderUiStyle(){
        int currentStyle = loadOrderUiStyle();
        switch (currentStyle){
            case 0:
                traditionalStyleButton.setChecked(true);
                traditionalStyleButton.setTextColor(getResources().getColor(R.color.pb_color15));
                threeButtonStyleButton.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            case 1:
                threeButtonStyleButton.setChecked(true);
                threeButtonStyleButton.setTextColor(getResources().getColor(R.color.pb_color15));
                traditionalStyleButton.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
        }
    }

    /**
     * 0 or less gives "无", and anything else is formatted with "%d秒", so 5 becomes "5秒". Both the
     * KMKM callback and the resume refresh use this same format.
     */
    public String getFormatedTimeString(int timeNew){
        String s;
        if(timeNew <= 0){
            s = "无";
        }else{
            s = String.format("%d秒",timeNew);
        }
        return s;
    }

    /**
     * Re-reads KJFS_ZDCD_TIME_QH_NEW and formats it again, picking up a value changed in
     * PbQHKMKMCDTimeSetting.
     */
    public final void refreshKmkmCdTimeText(){
        int cdTimeNew = loadKjfsCdTimeNew();
        kmkmCdTimeText.setText(getFormatedTimeString(cdTimeNew));
    }

    /**
     * Takes the text straight from PbContractDetailUtil without formatting it here.
     */
    public final void refreshDrawlinePrice(){
        drawlinePriceText.setText(PbContractDetailUtil.getLineTradePrice());
    }

    /**
     * Runs both refreshes on every resume, including the first one, so the two values edited in
     * other activities are current when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshKmkmCdTimeText();
        refreshDrawlinePrice();
    }

    /**
     * Applies theme colors by key through PbThemeManager. Row containers get "c_4_15" backgrounds,
     * titles "c_1_6" text, values "c_1_7" text and divider lines "c_4_14" backgrounds. It must run
     * after inflation, and it also colors rows that initChildView may have hidden.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_list_up,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_xdfg,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_xdfg,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_xdfg,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_biaoqian,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_confirm,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_confirm,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_comfirm,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.line_qh_tjd_comfirm,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_zdjc,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_zdjc,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_zdjc,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_jyhb,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_jyhb,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_jyhb,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_xd,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_default_order_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_default_order_num,"c_1_6");
        // The editable count fields take the same value color as the pop-up value texts.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_default_order_num,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_order_add_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_order_add_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_order_add_num,"c_4_14");


        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_default_order_price,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_default_order_price,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_default_order_price,"c_4_14");


        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_price_up,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_quanping_price,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_quanping_price_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_quanping_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_quanping_price,"c_4_14");


        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_fanshou_price,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_fanshou_price_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kjfs_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_fanshou_price,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_kmkm_price,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_kmkm_price_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kmkm_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_kmkm_price,"c_4_14");


        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_time_up,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_fanshou_cdtime,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_fanshou_cdtime_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kjfs_zdcd_time,"c_1_7");
        // The unit view next to the bare KJFS time number takes the value color, so the number and
        // its unit read as one.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_fanshou_zdcd_unit,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_fanshou_cdtime,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_kmkm_cdtime,"c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_bottom_tag,"c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_bottom_tag_field,"c_1_6");


        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_kmkm_cdtime_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kmkm_zdcd_time,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kmkm_zdcd_unit,"c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_kmkm_cdtime,"c_4_14");


        // The split count row is colored even when it is hidden.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_cd_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_cd_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_xj_chaidan_num,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_cd_num,"c_4_14");

        // The drawline row is colored even when the empty cloud trade URL has hidden it.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_drawline_price,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_drawline_price,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_drawline_price_set,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_drawline_price_up,"c_4_14");



    }
}
