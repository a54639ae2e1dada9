/*
 * Loads trade-order defaults from PbPreferenceEngine under the "MySettingConfig" group into a
 * settings screen, and writes each change back as soon as the user makes it. initView inflates the
 * layout, then finds and wires the child views and applies theme colors; initData reads every
 * stored value into those views and builds the popup adapters. Price modes are shown as four
 * display indices but stored as a base mode (0 to 2) plus a boolean flag, and each
 * read*Mode/save*Mode pair converts between the two. Numeric edits are checked in text watchers,
 * switching a toggle off goes through a warning dialog, and popup callbacks update the label
 * before saving the choice.
 */
package com.galrero.pbmobile.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * One instance serves as the radio-group, toggle and click listener, and each handler tells its
 * sources apart by view id.
 */
public class PbWPTradeSettingFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener
        ,CompoundButton.OnCheckedChangeListener,View.OnClickListener
{
    /**
     * Inflated once in initView; every findViewById and theme color call in this class searches
     * under this view.
     */
    public View rootView;
    public ToggleButton confirmToggle;//下单撤单发送确认
    public ToggleButton jyhbToggle;//交易回报浮动提示
    public ToggleButton zdjcToggle;
    public EditText orderCountEdit;//默认下单手数
    public EditText orderCountAddEdit;//默认下单加数
    public TextView orderPriceText;//默认下单价格
    public TextView quanpingPriceText;//默认全平价格
    public TextView kjfsPriceText;//默认快捷方式价格
    public TextView kmkmPriceText;//默认快买快卖价格
    public EditText kmkmCountEdit;//默认快买快卖手数
    public EditText chaidanNumEdit;//拆单张数
    public TextView kjfsCdTimeText;//默认快捷方式撤单时间
    public TextView kmkmCdTimeText;//默认快买快卖撤单时间
    public TextView kmkmCdUnitText;//快买快卖撤单时间单位
    public TextView spareTextA;
    public TextView spareTextB;
    public RadioGroup orderStyleGroup;//下单样式切换(传统样式和三按钮样式)
    public RadioButton traditionalRadio;//传统样式
    public RadioButton threeButtonRadio;//三按钮样式
    /**
     * Replaced by a new window on every showPricePopup call, so all four price rows share this one
     * field.
     */
    public PbMoreKLinePopWindow pricePopup;
    /**
     * Built in initData from OrderPriceModeNames and shared by every price popup, so a popup row
     * index is also a display index into that array.
     */
    public PbKLinePopWindowAdapter priceAdapter;
    public PbCDTimePopWindow kjfsCdPopup;
    public PbCDTimePopWindow kmkmCdPopup;
    public PbKLinePopWindowAdapter kjfsCdAdapter;
    public PbKLinePopWindowAdapter kmkmCdAdapter;
    /**
     * Positions must line up with the display-index constants below, because the price callbacks
     * use the popup row index to look up the label text here.
     */
    public static String[]OrderPriceModeNames={"对手价","最新价","挂单价","对手价超一"};
   /**
    * These are display indices, not stored values: index 3 has no stored int of its own and is
    * saved as index 0 with the matching chaoyi flag set to true.
    */
   public static final int ORDER_PRICE_MODE_DSJ_INDEX=0;//对手价
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX=1;//最新价
    public static final int ORDER_PRICE_MODE_GDJ_INDEX=2;//挂单价
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX=3;//对手价超一
    /**
     * Each holds the last display index chosen for its row; initData fills only the order and kmkm
     * ones, and the others change only through their callbacks.
     */
    public int orderPriceIndex=ORDER_PRICE_MODE_DSJ_INDEX;//默认下单模式
    public int quanpingPriceIndex=ORDER_PRICE_MODE_DSJ_INDEX;//默认全平模式
    public int kjfsPriceIndex=ORDER_PRICE_MODE_DSJ_INDEX;//默认快捷方式模式
    public int kmkmPriceIndex=ORDER_PRICE_MODE_DSJ_INDEX;//默认快买快卖模式
    /**
     * Each flag is overwritten as a side effect of its read*Mode and save*Mode methods, and it
     * only has meaning together with a stored mode of 0.
     */
    public boolean orderChaoyi=false;//默认下单超一
    public boolean quanpingChaoyi=false;//默认全平超一
    public boolean kjfsChaoyi=false;//默认快捷方式超一
    public boolean kmkmChaoyi=false;//默认快买快卖超一
    /**
     * Mirrors the stored preference; it is set by initData and by the toggle handler, but only
     * after the user confirms when switching off.
     */
    public boolean confirmEnabled=true;
    public boolean jyhbEnabled=true;//交易回报浮动提示
    /**
     * Labels and second counts are paired by position, so index i of the names array shows
     * CDTimesKJFS[i].
     */
    public static String [] CDTimeNamesKJFS = {"3秒","5秒","10秒","15秒"};
    public static int [] CDTimesKJFS = {3,5,10,15};
    /**
     * The extra last entry stores 0, which the callback and initData show as "无" and use to hide
     * the seconds unit label.
     */
    public static String [] CDTimeNamesKMKM = {"3秒","5秒","10秒","15秒","无"};
    public static int [] CDTimesKMKM = {3,5,10,15,0};
    /**
     * Used as the fallback by readKjfsCdTime when no value has been stored yet.
     */
    public static final int DEFAULT_AUTO_CD_TIME=10;//默认自动撤单时间10秒
    @Override
    public View initView() {
        // Inflated with a null parent; initChildView must run before initViewColors only in the
        // sense that both look up the same ids under rootView, and the views must exist before
        // initData runs.
        rootView=LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_wp_setting_fragment,null);
        initChildView();
        initViewColors();
        return rootView;
    }



    /**
     * Finds the input views, attaches listeners, and adds one TextWatcher per numeric field so
     * that each valid edit is saved straight away instead of waiting for a save button.
     */
    public final void initChildView()
    {


        confirmToggle = (ToggleButton) rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_wp);
        jyhbToggle = (ToggleButton) rootView.findViewById(R.id.tb_jyhbfdts_set_wp);

        // Attaching the listeners here means the later setChecked calls in initData also reach
        // onCheckedChanged whenever they change the toggle state.
        confirmToggle.setOnCheckedChangeListener(this);
        jyhbToggle.setOnCheckedChangeListener(this);
        orderCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_set);
        // Watches the default order count and persists it on every text change.
        orderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field returns without saving, so a user clearing the box to retype
                // keeps the previously stored value.
                if (s.toString().isEmpty()) {
                    return;
                }
                int orderCount=PbSTD.StringToInt(s.toString().trim());
                // A positive value is saved on each keystroke; typing "12" saves 1 and then 12.
                if(orderCount>0) {
                    saveOrderCount(orderCount);
                }
                // Zero opens a warning dialog; a negative result matches neither branch, so
                // nothing is saved for it.
                if(orderCount ==0) {
                    // The dialog cannot be dismissed by back or outside touch, and both buttons do
                    // the same thing: store 1 and reset the text. That setText fires this watcher
                    // again with "1", which takes the positive branch and saves 1 a second time.
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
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

        // Same rules as the order count field, stored under the DefaultOrderCount_AddNum_WP key.
        orderCountAddEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        orderCountAddEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    return;
                }
                // For example, an entry of " 5 " is trimmed, parsed to 5 and saved; an entry of
                // "0" opens the dialog and ends with 1 stored.
                int orderCount=PbSTD.StringToInt(s.toString().trim());
                if(orderCount>0) {
                    saveOrderCountAdd(orderCount);
                }
                if(orderCount ==0) {
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveOrderCountAdd(1);
                            orderCountAddEdit.setText("1");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveOrderCountAdd(1);
                            orderCountAddEdit.setText("1");
                        }
                    }).show();
                }
            }
        });
        // Only these two price labels and the kmkm time label get the click listener in this
        // method, and onClick routes each of them to its popup.
        orderPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_order_price_set);
        kmkmPriceText= (TextView) rootView.findViewById(R.id.tv_my_default_kmkm_price);
        orderPriceText.setOnClickListener(this);
        kmkmPriceText.setOnClickListener(this);
        kmkmCountEdit= (EditText) rootView.findViewById(R.id.et_my_defalut_kmkm_count);
        // Quick buy/sell count follows the same positive-saves, zero-resets-to-1 rule, stored
        // under Default_KMKM_NUM_WP.
        kmkmCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    return;
                }
                int orderCount=PbSTD.StringToInt(s.toString().trim());
                if(orderCount>0) {
                    saveKmkmNum(orderCount);
                }
                if(orderCount ==0) {
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveKmkmNum(1);
                            kmkmCountEdit.setText("1");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveKmkmNum(1);
                            kmkmCountEdit.setText("1");
                        }
                    }).show();
                }
            }
        });
        kmkmCdTimeText=(TextView) rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmCdTimeText.setOnClickListener(this);
        // The unit label sits beside the time text and is hidden whenever the stored time is 0 or
        // below.
        kmkmCdUnitText=(TextView)rootView.findViewById(R.id.tv_kmkm_zdcd_unit);
        chaidanNumEdit=(EditText)rootView.findViewById(R.id.et_my_defalut_xj_chaidan_num);
        // Differs from the other watchers: there is no empty-text check, zero is a valid value,
        // and a negative parse result is clamped to 0 instead of opening a dialog.
        chaidanNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "-3" parses to -3 and is stored as 0, while "4" is stored as 4.
                int cdNum= PbSTD.StringToInt(s.toString().trim());
                if(cdNum>=0) {
                    saveChaidanNum(cdNum);
                }
                else
                {
                    saveChaidanNum(0);
                }
            }
        });
    }
    @Override
    public void initData()
    {
        // Depends on initChildView having found every view, because each line below writes into
        // one of them.
        super.initData();

        // Defaults to true when the key is absent; the key string, space included, must match the
        // one written in onCheckedChanged or the two would read different entries.
        confirmEnabled=PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","Is XDCDFS_Set_WP",true);
        // setChecked notifies onCheckedChanged only when the state actually changes, so the stored
        // value can pass through that handler here.
        confirmToggle.setChecked(confirmEnabled);
        jyhbEnabled=PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","Is_JYHB_FDTS_Set_WP",true);
        jyhbToggle.setChecked(jyhbEnabled);
        // setText fires the watcher, which saves the same value back; setSelection then moves the
        // cursor to the end of the text.
        orderCountEdit.setText(String.valueOf(readOrderCount()));
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());
        orderCountAddEdit.setText(String.valueOf(readOrderCountAdd()));
        orderCountAddEdit.setSelection(orderCountAddEdit.getText().toString().length());
        // readOrderMode always returns 0 to 3, so this array lookup stays within
        // OrderPriceModeNames.
        orderPriceIndex=readOrderMode();
        orderPriceText.setText(OrderPriceModeNames[orderPriceIndex]);
        kmkmPriceIndex=readKmkmMode();
        kmkmPriceText.setText(OrderPriceModeNames[kmkmPriceIndex]);
        kmkmCountEdit.setText(String.valueOf(readKmkmNum()));
        kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString().length());
        int cdTime=readKmkmCdTime();
        // Zero or a negative stored time means no auto-cancel; INVISIBLE keeps the unit's space in
        // the layout so the row does not shift when it reappears.
        if(cdTime<=0) {
            kmkmCdTimeText.setText("无");
            kmkmCdUnitText.setVisibility(View.INVISIBLE);
        }
        else
        {
            kmkmCdTimeText.setText(String.valueOf(cdTime));
            kmkmCdUnitText.setVisibility(View.VISIBLE);
        }

        chaidanNumEdit.setText(String.valueOf(readChaidanNum()));
        chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());
        // The adapters are only created here, so the popups that onClick opens depend on initData
        // having run first.
        priceAdapter=new PbKLinePopWindowAdapter(mActivity,OrderPriceModeNames);
        kjfsCdAdapter=new PbKLinePopWindowAdapter(mActivity,CDTimeNamesKJFS);
        kmkmCdAdapter=new PbKLinePopWindowAdapter(mActivity,CDTimeNamesKMKM);

    }


    /**
     * Themes each settings row the same way: row backgrounds use c_4_15, divider lines c_4_14,
     * field labels c_1_6 and value texts c_1_7, all looked up by resource id under rootView.
     */
    public final void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_list_up,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_xdfg,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_xdfg,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_xdfg,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_confirm,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_confirm,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_comfirm,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_zdjc,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_zdjc,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_zdjc,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_jyhb,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_jyhb,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_jyhb,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_xd,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_default_order_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_default_order_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_order_count_set,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_default_order_num,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_order_add_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_order_add_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_order_count_add_num,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_order_add_num,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_default_order_price,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_default_order_price,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_order_price_set,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_default_order_price,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_price_up,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_quanping_price,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_quanping_price_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_quanping_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_quanping_price,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_fanshou_price,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_fanshou_price_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_kjfs_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_fanshou_price,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_kmkm_price,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_kmkm_price_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_kmkm_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_kmkm_price,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_kmkm_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_kmkm_num_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_kmkm_count,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_kmkm_num,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_time_up,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_fanshou_cdtime,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_fanshou_cdtime_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_kjfs_zdcd_time,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_fanshou_zdcd_unit,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_fanshou_cdtime,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_kmkm_cdtime,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_kmkm_cdtime_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_kmkm_zdcd_time,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_kmkm_zdcd_unit,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_kmkm_cdtime,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_cd_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_cd_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_xj_chaidan_num,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_cd_num,"c_4_14");
    }

    /**
     * Falls back to 1 when nothing has been stored; the same pattern of a default in the getInt
     * call is used by every reader below.
     */
    public final int readOrderCount()
    {
        int orderCount=PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_WP",1);//默认手数1手
        return orderCount;
    }
    public final int readOrderCountAdd()
    {
        int orderCountAdd=PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_WP",1);//默认加数1手
        return orderCountAdd;
    }
    /**
     * Turns the stored pair (mode int, chaoyi flag) into a display index. A stored 0 with the flag
     * true gives 3, and with the flag false gives 0; a stored 1 gives 1 whatever the flag says; a
     * stored 2 gives 2. Also refreshes orderChaoyi as a side effect.
     */
    public final int readOrderMode()
    {
        int orderMode=ORDER_PRICE_MODE_DSJ_INDEX;//默认对手价
        int orderModeIndex=PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP",0);//默认对手价
        orderChaoyi=PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP",false);
        switch (orderModeIndex)
        {
            case 0: {
                if(orderChaoyi)
                {
                    orderMode = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                else
                {
                    orderMode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
            }
                break;
            case 1:
                orderMode=ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                orderMode=ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            // Any other stored value leaves the result at the DSJ index, so the caller never gets
            // an index outside 0 to 3.
            default:
                break;
        }
        return orderMode;
    }
    /**
     * Same mapping as readOrderMode, but it reads the _QH quanping keys and refreshes
     * quanpingChaoyi.
     */
    public final int readQuanpingMode()
    {
        int quanpingMode=ORDER_PRICE_MODE_DSJ_INDEX;//默认对手价
        int quanpingModeIndex=PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QH",0);//默认对手价
        quanpingChaoyi=PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH",false);
        switch (quanpingModeIndex)
        {
            case 0:
            {
                if(quanpingChaoyi)
                {
                    quanpingMode =ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                else
                {
                    quanpingMode =ORDER_PRICE_MODE_DSJ_INDEX;
                }
            }
            break;
            case 1:
                quanpingMode =ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                quanpingMode =ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return quanpingMode;
    }

    /**
     * Same mapping again for the quick-shortcut mode under the _QH keys, refreshing kjfsChaoyi.
     */
    public final int readKjfsMode()
    {
        int kjfsMode=ORDER_PRICE_MODE_DSJ_INDEX;//默认对手价
        int kjfsModeIndex=PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH",0);//默认对手价
        kjfsChaoyi=PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH",false);
        switch (kjfsModeIndex)
        {
            case 0:
            {
                if(kjfsChaoyi)
                {
                    kjfsMode=ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                else
                {
                    kjfsMode=ORDER_PRICE_MODE_DSJ_INDEX;
                }
            }
                break;
            case 1:
                kjfsMode=ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                kjfsMode=ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return kjfsMode;
    }

    public final int readKjfsCdTime()
    {
        // Returns DEFAULT_AUTO_CD_TIME, which is 10, when no time has been stored.
        int cdTime=PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH",DEFAULT_AUTO_CD_TIME);
        return cdTime;
    }

    /**
     * Same mapping for the quick buy/sell mode under the _WP keys, refreshing kmkmChaoyi.
     */
    public final int readKmkmMode()
    {
        int kmkmMode=ORDER_PRICE_MODE_DSJ_INDEX;//默认对手价
        int kmkmModeIndex=PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_WP",0);//默认对手价
        kmkmChaoyi=PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_WP",false);
        switch (kmkmModeIndex)
        {
            case 0:
            {
                if(kmkmChaoyi)
                {
                    kmkmMode=ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                else
                {
                    kmkmMode=ORDER_PRICE_MODE_DSJ_INDEX;
                }
            }
                break;
            case 1:
                kmkmMode=ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                kmkmMode=ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return kmkmMode;
    }

    public final int readKmkmNum()
    {
        int orderCount=PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_WP",1);//默认手数1手
        return orderCount;
    }


    public final int readKmkmCdTime()
    {
        // Falls back to a literal 10 here rather than the constant; initData treats any stored
        // value of 0 or below as none.
        int kmkmCdTime=PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_WP",10);
        return kmkmCdTime;
    }

    public final int readChaidanNum()
    {
        // Defaults to 0 split orders when the key is absent.
        int cdNum=PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP",0);
        return cdNum;
    }
    public final int readOrderUiStyle() {

        // Stored as 0 or 1; updateOrderStyleRadio changes nothing for any other value.
        int style = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", 0);//0:传统样式，1：三按钮样式
        return style;
    }
    public final void saveOrderCount(int orderCount)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_WP",orderCount);
    }
    public final void saveOrderCountAdd(int orderCountAdd)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_WP",orderCountAdd);
    }
    /**
     * Inverse of readOrderMode: display indices 0, 1 and 2 are stored as themselves with the flag
     * false, and index 3 is stored as 0 with the flag true. An out-of-range index hits the default
     * branch, which stores 0 and writes whatever orderChaoyi already held.
     */
    public final void saveOrderMode(int orderModeIndex)
    {
        int orderMode=ORDER_PRICE_MODE_DSJ_INDEX;//默认对手价
        switch (orderModeIndex)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
            {
                orderMode=ORDER_PRICE_MODE_DSJ_INDEX;
                orderChaoyi=false;
            }
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
            {
                orderMode=ORDER_PRICE_MODE_ZXJ_INDEX;
                orderChaoyi=false;
            }
               break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                orderMode=ORDER_PRICE_MODE_GDJ_INDEX;
                orderChaoyi=false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                orderMode=ORDER_PRICE_MODE_DSJ_INDEX;
                orderChaoyi=true;
                break;
            default:
                break;
        }
        // Both keys are written on every call so the next readOrderMode sees a matching pair.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_WP",orderMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP",orderChaoyi);
    }

    /**
     * Same conversion as saveOrderMode, writing the _QH quanping keys and updating quanpingChaoyi.
     */
    public final void saveQuanpingMode(int quanpingModeIndex)
    {
        int quanpingMode=ORDER_PRICE_MODE_DSJ_INDEX;//默认对手价
        switch (quanpingModeIndex)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
            {
                quanpingMode=ORDER_PRICE_MODE_DSJ_INDEX;
                quanpingChaoyi=false;
            }
            break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
            {
                quanpingMode=ORDER_PRICE_MODE_ZXJ_INDEX;
                quanpingChaoyi=false;
            }
            break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                quanpingMode=ORDER_PRICE_MODE_GDJ_INDEX;
                quanpingChaoyi=false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                quanpingMode=ORDER_PRICE_MODE_DSJ_INDEX;
                quanpingChaoyi=true;
                break;
            default:
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_QH",quanpingMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH",quanpingChaoyi);
    }

    /**
     * Same conversion for the quick-shortcut keys, updating kjfsChaoyi.
     */
    public final void saveKjfsMode(int kjfsModeIndex)
    {
        int kjfsMode=ORDER_PRICE_MODE_DSJ_INDEX;//默认对手价
        switch (kjfsModeIndex)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
            {
                kjfsMode=ORDER_PRICE_MODE_DSJ_INDEX;
                kjfsChaoyi=false;
            }
            break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
            {
                kjfsMode=ORDER_PRICE_MODE_ZXJ_INDEX;
                kjfsChaoyi=false;
            }
            break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                kjfsMode=ORDER_PRICE_MODE_GDJ_INDEX;
                kjfsChaoyi=false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                kjfsMode=ORDER_PRICE_MODE_DSJ_INDEX;
                kjfsChaoyi=true;
                break;
            default:
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_QH",kjfsMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH",kjfsChaoyi);
    }

    public final void saveKjfsCdTime(int cdTime)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH",cdTime);
    }

    /**
     * Same conversion for the quick buy/sell keys; for example, choosing display index 3 stores
     * DefaultKMKMMode_WP=0 and DefaultKMKMMode_CHAOYI_WP=true.
     */
    public final void saveKmkmMode(int kmkmModeIndex)
    {
        int kmkmMode=ORDER_PRICE_MODE_DSJ_INDEX;//默认对手价
        switch (kmkmModeIndex)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
            {
                kmkmMode=ORDER_PRICE_MODE_DSJ_INDEX;
                kmkmChaoyi=false;
            }
            break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
            {
                kmkmMode=ORDER_PRICE_MODE_ZXJ_INDEX;
                kmkmChaoyi=false;
            }
            break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                kmkmMode=ORDER_PRICE_MODE_GDJ_INDEX;
                kmkmChaoyi=false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                kmkmMode=ORDER_PRICE_MODE_DSJ_INDEX;
                kmkmChaoyi=true;
                break;
            default:
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_WP",kmkmMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_WP",kmkmChaoyi);
    }

    public final void saveKmkmNum(int orderCount)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_WP",orderCount);
    }

    public final void saveKmkmCdTime(int cdTime)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KMKM_ZDCD_TIME_WP",cdTime);
        // Called after the write, so PbQuickTradeDialog.initZDCDTimeConfig runs with the new time
        // already stored.
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    public final void saveChaidanNum(int cdNum)
    {
        // Accepts 0; the chaidan watcher clamps negatives before calling this.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP",cdNum);
    }



    public final void saveOrderUiStyle(int orderStyle) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "QHOrderUiStyle", orderStyle);
    }

    /**
     * Gives the selected style button color pb_color15 and the other one pb_color17, then stores 0
     * for traditional or 1 for three-button.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_order_style_traditional == checkedId) {

            traditionalRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            threeButtonRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(0);
        } else if (R.id.rb_order_style_three_button == checkedId) {
            threeButtonRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            traditionalRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(1);
        }
    }

    /**
     * Creates a fresh window anchored on the given view each time and gives it the shared price
     * adapter and the row-specific callback, so the same list drives all four price rows.
     */
    public final void showPricePopup(View view, PbMoreKLinePopWindow.PopWindowCallBack callback)
    {
        pricePopup = new PbMoreKLinePopWindow(mActivity, view, false);
        pricePopup.setContent(priceAdapter);
        pricePopup.setPopWindowCallback(callback);
    }

    /**
     * Builds a new cancel-time window over the four-entry KJFS list and shows it immediately.
     */
    public final void showKjfsCdPopup(View view, PbMoreKLinePopWindow.PopWindowCallBack callback)
    {
        kjfsCdPopup = new PbCDTimePopWindow(mActivity,view, false);
        kjfsCdPopup.setContent(kjfsCdAdapter);
        kjfsCdPopup.setPopWindowCallback(callback);
        kjfsCdPopup.showPop(true);
    }
    /**
     * Builds a new cancel-time window over the five-entry KMKM list, whose last row stores 0, and
     * shows it immediately.
     */
    public final void showKmkmCdPopup(View view, PbMoreKLinePopWindow.PopWindowCallBack callback)
    {
        kmkmCdPopup = new PbCDTimePopWindow(mActivity,view, false);
        kmkmCdPopup.setContent(kmkmCdAdapter);
        kmkmCdPopup.setPopWindowCallback(callback);
        kmkmCdPopup.showPop(true);
    }
    /**
     * Turning a toggle on saves at once. Turning it off only saves after the user confirms in the
     * warning dialog, so the stored value stays true while the dialog is open.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId())
        {
            case R.id.tb_jyhbfdts_set_wp:
            {
                if(isChecked)
                {
                    jyhbEnabled=true;
                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","Is_JYHB_FDTS_Set_WP",true);
                }
                else
                {
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("交易回报将没有浮动提示，请谨慎使用").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            jyhbEnabled=false;
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","Is_JYHB_FDTS_Set_WP",false);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel checks the toggle again, which calls this method with
                            // isChecked true and stores true, undoing the visual switch-off.
                            jyhbToggle.setChecked(true);
                        }
                    }).show();
                }
            }
            break;
            case R.id.tb_xd_cd_fs_confirm_set_wp:
            {
                if(isChecked)
                {
                    confirmEnabled=true;
                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","Is XDCDFS_Set_WP",true);
                    // Also passes the flag to PbLocalDataAccess so its value matches the stored
                    // preference.
                    PbLocalDataAccess.getInstance().setWPTradeConfirm(true);
                }
                else
                {
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("关闭此功能后，下单、撤单将没有确认提示，请谨慎使用").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            confirmEnabled=false;
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","Is XDCDFS_Set_WP",false);
                            // The confirm button is the only path that stores false for this key.
                            PbLocalDataAccess.getInstance().setWPTradeConfirm(false);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmToggle.setChecked(true);
                        }
                    }).show();
                }
            }
            break;
        }
    }

    /**
     * Selects the radio button that matches the stored style and applies the same selected and
     * unselected colors as onCheckedChanged; any stored value other than 0 or 1 leaves both
     * buttons as they are.
     */
    public final void updateOrderStyleRadio() {
        int style = readOrderUiStyle();
        switch (style) {
            case 0:
                traditionalRadio.setChecked(true);
                traditionalRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                threeButtonRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            case 1:
                threeButtonRadio.setChecked(true);
                threeButtonRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                traditionalRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
        }
    }


    /**
     * Receives the popup row index, which is also the display index: it updates the label,
     * remembers the index, and persists it through saveOrderMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallback= new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            orderPriceText.setText(OrderPriceModeNames[index]);
            orderPriceIndex=index;
            saveOrderMode(orderPriceIndex);
        }
    };
    /**
     * Same flow for the quanping row, persisting through saveQuanpingMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack quanpingPriceCallback= new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            quanpingPriceText.setText(OrderPriceModeNames[index]);
            quanpingPriceIndex=index;
            saveQuanpingMode(quanpingPriceIndex);
        }
    };

    /**
     * Same flow for the quick-shortcut row, persisting through saveKjfsMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsPriceCallback= new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            kjfsPriceText.setText(OrderPriceModeNames[index]);
            kjfsPriceIndex=index;
            saveKjfsMode(kjfsPriceIndex);
        }
    };

    /**
     * Same flow for the quick buy/sell row; picking index 3 shows the fourth name and stores mode
     * 0 with the flag true.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmPriceCallback= new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            kmkmPriceText.setText(OrderPriceModeNames[index]);
            kmkmPriceIndex=index;
            saveKmkmMode(kmkmPriceIndex);
        }
    };


    /**
     * Maps the row to seconds through CDTimesKJFS, shows the number or "无" for 0 or less, and
     * stores the seconds value, not the row index.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsCdTimeCallback= new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            // A row index outside the array is ignored, so neither the label nor the stored value
            // changes.
            if((index>=0)&&(index<CDTimesKJFS.length)) {

                // For example, row 2 gives 10, which is shown as "10" and stored as 10.
                String timeStr = PbSTD.IntToString(CDTimesKJFS[index]);
                if (CDTimesKJFS[index] <= 0) {
                    timeStr = "无";
                }
                kjfsCdTimeText.setText(timeStr);
                saveKjfsCdTime(CDTimesKJFS[index]);
            }
        }
    };

    /**
     * Like the KJFS callback, but it also toggles the unit label; row 4 stores 0, shows "无" and
     * hides the unit.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmCdTimeCallback= new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            if((index>=0)&&(index<CDTimesKMKM.length)) {

                String timeStr = PbSTD.IntToString(CDTimesKMKM[index]);
                if (CDTimesKMKM[index] <= 0) {
                    timeStr = "无";
                    kmkmCdUnitText.setVisibility(View.INVISIBLE);
                }
                else
                {
                    kmkmCdUnitText.setVisibility(View.VISIBLE);
                }
                kmkmCdTimeText.setText(timeStr);
                // Saving through saveKmkmCdTime also triggers
                // PbQuickTradeDialog.initZDCDTimeConfig after the write.
                saveKmkmCdTime(CDTimesKMKM[index]);
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        // Each label opens its own popup with its own callback; the popup's selection then flows
        // back through that callback, which updates the label and saves.
        switch (v.getId())
        {
            case R.id.tv_my_default_order_price_set:
            {
                showPricePopup(orderPriceText,orderPriceCallback);
            }
            break;
            case R.id.tv_my_default_quanping_price:
            {
                showPricePopup(quanpingPriceText,quanpingPriceCallback);
            }
            break;
            case R.id.tv_my_default_kjfs_price:
            {
                showPricePopup(kjfsPriceText,kjfsPriceCallback);
            }
            break;
            case R.id.tv_my_default_kmkm_price:
            {
                showPricePopup(kmkmPriceText,kmkmPriceCallback);
            }
            break;
            case R.id.tv_my_kjfs_zdcd_time:
            {
                showKjfsCdPopup(kjfsCdTimeText,kjfsCdTimeCallback);
            }
            break;
            case R.id.tv_my_kmkm_zdcd_time:
            {
                showKmkmCdPopup(kmkmCdTimeText,kmkmCdTimeCallback);
            }
            break;
            default:
                break;
        }
    }
}
