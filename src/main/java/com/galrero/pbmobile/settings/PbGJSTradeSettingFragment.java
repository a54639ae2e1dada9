/*
 * Builds a settings screen for trading defaults and writes each change straight to the
 * "MySettingConfig" preference store through PbPreferenceEngine, using keys that end in "_GJS".
 * initView inflates the layout and, through initChildView, finds the controls and attaches the
 * text watchers and click listeners. initData must run after that: it reads the stored values into
 * those controls and builds the list adapters the pop windows use. Tapping a price or cancel-time
 * row opens a list pop window, and its callback writes the chosen item back to preferences and to
 * the label. Each of the four price modes is shown as one of four indices but stored as an int
 * from 0 to 2 plus a separate "CHAOYI" boolean, and the load and save methods convert between the
 * two forms.
 */
package com.galrero.pbmobile.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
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
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 功能：交易设置界面
 */
public class PbGJSTradeSettingFragment extends PbBaseFragment implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
    /**
     * The checked state mirrors the "Is_XDCDFS_Set_GJS" preference; onCheckedChanged handles each
     * change and may roll an uncheck back.
     */
    public ToggleButton confirmToggle; //下单撤单反手是否需要确认

    /**
     * Each price label shows the entry of OrderPriceModeNames picked by its mode field, and
     * tapping it opens the shared price pop window.
     */
    public TextView orderPriceText; //普通下单价格模式
    public TextView quanpingPriceText; //全平价格模式
    public TextView kjfsPriceText; //快捷反手价格模式
    public TextView kmkmPriceText; //快马快买价格模式

    /**
     * Shows the stored cancel time in seconds as a bare number, or the text "无" when the stored
     * time is zero or less.
     */
    public TextView kjfsCdTimeText; //快捷反手自动撤单时间
    public TextView kmkmCdTimeText; //快马快卖自动撤单时间

    /**
     * Unit labels next to the two cancel-time texts. The refresh methods hide them with INVISIBLE,
     * so the layout keeps their space, when no time is shown.
     */
    public TextView kjfsSecondText,kmkmSecondText;

    /**
     * Each of these edits saves on every text change through a watcher added in initChildView, so
     * there is no separate save step.
     */
    public EditText orderCountEdit; //默认下单手数
    public EditText orderCountAddEdit; //默认下单手数累加数量
    public EditText kmkmCountEdit; //默认快马快买手数
    public EditText chaidanNumEdit; //默认拆单次数

    /**
     * UI indices for the four price modes. They are also positions in OrderPriceModeNames and in
     * pricePopAdapter, so the order of the names must match these values.
     */
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;
    /**
     * Names at index 0 to 2 line up with the stored int values 0 to 2. Index 3 has no stored int
     * of its own and is saved as 0 with the chaoyi flag set.
     */
    public static String[] OrderPriceModeNames = {
            "对手价", "最新价", "挂单价", "对手价超一" //下拉窗口文字
    };

    /**
     * All three adapters are built only in initData and stay null until it runs; the pop windows
     * opened from onClick take them from these fields.
     */
    public PbKLinePopWindowAdapter pricePopAdapter; //下单，全平价格模式
    public PbKLinePopWindowAdapter kjfsCdTimeAdapter; //快捷反手自动撤单时间
    public PbKLinePopWindowAdapter kmkmCdTimeAdapter; //快马快买自动撤单时间

    /**
     * Fallback returned by both cancel-time loaders when no time has been stored.
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10; //自动撤单时间默认值：秒

    /**
     * The labels and CDTimesKJFS are parallel by position: a pick at position i saves
     * CDTimesKJFS[i], so position 2, "10秒", saves 10.
     */
    public static String[] CDTimeNamesKJFS ={
            "3秒", "5秒", "10秒", "15秒"
    };
    public static int[] CDTimesKJFS = {3,5,10,15}; //以秒为单位

    /**
     * One entry longer than the KJFS lists. The last position, "无", saves 0 from CDTimesKMKM,
     * which refreshKmkmCdTimeText then shows as "无" with the unit hidden.
     */
    public static String[] CDTimeNamesKMKM = {
            "3秒", "5秒", "10秒", "15秒", "无"
    };
    public static int[] CDTimesKMKM = {3,5,10,15,0}; //以秒为单位

    /**
     * A fresh pop window is built on every tap and stored here, replacing the previous one.
     */
    public PbMoreKLinePopWindow pricePopWindow;
    public PbCDTimePopWindow kjfsCdTimePopWindow;
    public PbCDTimePopWindow kmkmCdTimePopWindow;


    /**
     * UI indices from 0 to 3, set by initData from the loaders and by the pop window callbacks.
     */
    public int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;
    public int quanPingMode = ORDER_PRICE_MODE_DSJ_INDEX;
    public int kjfsMode = ORDER_PRICE_MODE_DSJ_INDEX;
    public int kmkmMode = ORDER_PRICE_MODE_DSJ_INDEX;

    /**
     * Each holds the last loaded or saved chaoyi flag for its mode. The load methods overwrite
     * them from preferences, and the save methods set them before writing.
     */
    public boolean orderChaoyi = false;
    public boolean quanPingChaoyi = false;
    public boolean kjfsChaoyi = false;
    public boolean kmkmChaoyi = false;

    /**
     * Inflated in initView; every findViewById and theme call in this class searches under it.
     */
    public View rootView;
    /**
     * Changes to false only when the warning dialog for turning confirmation off is confirmed, not
     * at the moment the toggle is unchecked.
     */
    public boolean confirmEnabled = true;



    /**
     * 获取快捷反手价格模式
     */
    public final int loadKjfsMode() {
        // Starts at DSJ, so any stored int other than 0, 1 or 2 comes back as DSJ.
        int mode = ORDER_PRICE_MODE_DSJ_INDEX;
        // A missing int reads as 0, which is DSJ, and a missing flag reads as false.
        int kjfsModeValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_GJS", 0);
        // The flag is read and stored in kjfsChaoyi even when the int is 1 or 2, but only case 0
        // uses it to choose between DSJ and DSJCY.
        kjfsChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", false);
        // For example, stored int 0 with flag true returns DSJCY (3), stored 0 with false returns
        // DSJ (0), and stored 2 returns GDJ (2) whatever the flag holds.
        switch (kjfsModeValue) {
            case 0:
                mode = kjfsChaoyi ? ORDER_PRICE_MODE_DSJCY_INDEX : ORDER_PRICE_MODE_DSJ_INDEX;
                break;
            case 1:
                mode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                mode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        // The result is always between 0 and 3, so initData can use it directly as an index into
        // OrderPriceModeNames.
        return mode;
    }

    /**
     * 获取快马快买价格模式
     */
    public final int loadKmkmMode() {
        // Same conversion as loadKjfsMode, but it reads the "DefaultKMKMMode" keys and updates
        // kmkmChaoyi; stored 0 with the flag set gives index 3.
        int mode = ORDER_PRICE_MODE_DSJ_INDEX;
        int kjfsModeValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_GJS", 0);
        kmkmChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_GJS", false);
        switch (kjfsModeValue) {
            case 0:
                mode = kmkmChaoyi ? ORDER_PRICE_MODE_DSJCY_INDEX : ORDER_PRICE_MODE_DSJ_INDEX;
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
     * 获取普通订单价格模式
     */
    public final int loadOrderMode() {
        // Same conversion for the "DefaultOrderMode" keys, updating orderChaoyi; stored 1 returns
        // ZXJ (1) regardless of the flag.
        int mode = ORDER_PRICE_MODE_DSJ_INDEX;
        int kjfsModeValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
        orderChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
        switch (kjfsModeValue) {
            case 0:
                mode = orderChaoyi ? ORDER_PRICE_MODE_DSJCY_INDEX : ORDER_PRICE_MODE_DSJ_INDEX;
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
     * 获取全平价格模式
     */
    public final int loadQuanPingMode() {
        // Same conversion for the "DefaultQuanPingMode" keys, updating quanPingChaoyi; an unknown
        // stored int such as 5 falls back to DSJ (0).
        int mode = ORDER_PRICE_MODE_DSJ_INDEX;
        int kjfsModeValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_GJS", 0);
        quanPingChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", false);
        switch (kjfsModeValue) {
            case 0:
                mode = quanPingChaoyi ? ORDER_PRICE_MODE_DSJCY_INDEX : ORDER_PRICE_MODE_DSJ_INDEX;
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
     * 获取默认拆单次数
     */
    public final int loadChaidanNum() {
        // Defaults to 0 when nothing is stored; the watcher on chaidanNumEdit never saves a
        // negative value.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
    }

    /**
     * 获取默认下单数量
     */
    public final int loadOrderCount() {
        // Defaults to 1 when nothing is stored; the edit's watcher only ever saves values of 1 or
        // more.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
    }

    /**
     * 获取默认下单数量累加数量
     */
    public final int loadOrderCountAddNum() {
        // Defaults to 1. It is written only by the watcher on orderCountAddEdit, which saves
        // counts above zero and falls back to 1 after a zero.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1);
    }

    /**
     * 获取快捷反手自动撤单时间
     */
    public final int loadKjfsCdTime() {
        // Falls back to DEFAULT_AUTO_CD_TIME, 10 seconds, when no time has been stored.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_GJS", DEFAULT_AUTO_CD_TIME);
    }

    /**
     * 获取默认快马快买数量
     */
    public final int loadKmkmNum() {
        // Defaults to 1. The kmkmCountEdit watcher saves it only for counts above zero, or as 1
        // after a zero.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_GJS", 1);
    }

    /**
     * 获取快马快买自动撤单时间
     */
    public final int loadKmkmCdTime() {
        // Falls back to 10 seconds. A stored 0, which comes from the "无" entry, is displayed as
        // "无".
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_GJS", DEFAULT_AUTO_CD_TIME);
    }

    /**
     * 保存快捷反手价格模式
     */
    public final void saveKjfsMode(int mode) {
        // Reverses loadKjfsMode: DSJ, ZXJ and GDJ become 0, 1 and 2 with the flag cleared, and
        // DSJCY becomes 0 with the flag set.
        int targetValue = 0;
        switch (mode)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
            {
                kjfsChaoyi = false;;
                targetValue = 0;
            }
            break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
            {
                kjfsChaoyi =false;
                targetValue = 1;
            }
            break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
            {
                kjfsChaoyi =false;
                targetValue = 2;
            }
            break;
            // DSJCY shares stored int 0 with DSJ; only the boolean written below tells them apart
            // on the next load.
            case ORDER_PRICE_MODE_DSJCY_INDEX:{
                kjfsChaoyi =true;
                targetValue = 0;
            }
            break;
        }
        // Both keys are written on every call. A mode outside 0 to 3 matches no case, so 0 is
        // written together with whatever kjfsChaoyi already held.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_GJS", targetValue);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", kjfsChaoyi);
    }

    /**
     * 保存快马快买价格模式
     */
    public final void saveKmkmMode(int mode) {
        // Same mapping as saveKjfsMode for the "DefaultKMKMMode" keys; mode 3 writes 0 and true,
        // which loadKmkmMode turns back into 3.
        int targetValue = 0;
        switch (mode)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
            {
                kmkmChaoyi = false;;
                targetValue = 0;
            }
            break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
            {
                kmkmChaoyi =false;
                targetValue = 1;
            }
            break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
            {
                kmkmChaoyi =false;
                targetValue = 2;
            }
            break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:{
                kmkmChaoyi =true;
                targetValue = 0;
            }
            break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_GJS", targetValue);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_GJS", kmkmChaoyi);
    }

    /**
     * 保存普通订单模式
     */
    public final void saveOrderMode(int mode) {
        // Same mapping for the "DefaultOrderMode" keys; mode 2 writes 2 and false.
        int targetValue = 0;
        switch (mode)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
            {
                orderChaoyi = false;;
                targetValue = 0;
            }
            break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
            {
                orderChaoyi =false;
                targetValue = 1;
            }
            break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
            {
                orderChaoyi =false;
                targetValue = 2;
            }
            break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:{
                orderChaoyi =true;
                targetValue = 0;
            }
            break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_GJS", targetValue);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", orderChaoyi);
    }

    /**
     * 保存全平模式
     */
    public final void saveQuanPingMode(int mode) {
        // Same mapping for the "DefaultQuanPingMode" keys; mode 0 writes 0 and false, so an
        // earlier DSJCY choice is cleared.
        int targetValue = 0;
        switch (mode)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
            {
                quanPingChaoyi = false;;
                targetValue = 0;
            }
            break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
            {
                quanPingChaoyi =false;
                targetValue = 1;
            }
            break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
            {
                quanPingChaoyi =false;
                targetValue = 2;
            }
            break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:{
                quanPingChaoyi =true;
                targetValue = 0;
            }
            break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_GJS", targetValue);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", quanPingChaoyi);
    }

    /**
     * 保存默认拆单次数
     */
    public final void saveChaidanNum(int num){
        // Writes the value as given; the chaidanNumEdit watcher passes 0 in place of negatives.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", num);
    }

    /**
     * 保存默认下单数量
     */
    public final void saveOrderCount(int count) {
        // Writes the value with no range check; callers in this class pass only values of 1 or
        // more.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_GJS", count);
    }

    /**
     * 保存默认下单数量累加数量
     */
    public final void saveOrderCountAddNum(int num) {
        // No range check here; the orderCountAddEdit watcher keeps the saved value at 1 or more.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", num);
    }

    /**
     * 保存快捷反手自动撤单时间
     */
    public final void saveKjfsCdTime(int kjfsCdTime) {
        // Receives an entry of CDTimesKJFS, so the stored time is 3, 5, 10 or 15.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_GJS", kjfsCdTime);
    }

    /**
     * 保存默认快马快买数量
     */
    public final void saveKmkmNum(int num){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_GJS", num);
    }

    /**
     * 保存快马快买自动撤单时间
     */
    public final void saveKmkmCdTime(int kmkmCdTime) {
        // Receives an entry of CDTimesKMKM, so 0 can be stored here as well as 3 to 15 seconds.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KMKM_ZDCD_TIME_GJS", kmkmCdTime);
        // The write comes first, so anything this call reads from preferences already sees the new
        // time; saveKjfsCdTime makes no such call.
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    /**
     * 刷新快捷反手自动撤单时间文字
     */
    public final void refreshKjfsCdTimeText(){
        // Reads the stored time back instead of taking a parameter, so the label shows what was
        // actually saved.
        int kjfsCdTime = loadKjfsCdTime();
        // A stored time of zero or less shows "无" and hides the unit label; a stored 15 shows "15"
        // with the unit label visible.
        if(kjfsCdTime<=0){
            kjfsCdTimeText.setText("无");
            kjfsSecondText.setVisibility(View.INVISIBLE);
        } else{
            kjfsCdTimeText.setText(String.valueOf(kjfsCdTime));
            kjfsSecondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新快刷快马快买自动撤单时间文字
     */
    public final void refreshKmkmCdTimeText(){
        // Same display rule as refreshKjfsCdTimeText. Because the "无" entry is stored as 0, this
        // is the branch that shows "无".
        int kmkmCdTime = loadKmkmCdTime();
        if(kmkmCdTime<=0){
            kmkmCdTimeText.setText("无");
            kmkmSecondText.setVisibility(View.INVISIBLE);
        } else{
            kmkmCdTimeText.setText(String.valueOf(kmkmCdTime));
            kmkmSecondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 撤单时间弹框
     */
    public final void showKjfsCdTimePopWindow(View view,PbMoreKLinePopWindow.PopWindowCallBack callback){
        // Builds a new window anchored on the given view each time, fills it from
        // kjfsCdTimeAdapter and shows it; a pick reaches the callback as a list position.
        kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, view,false);
        kjfsCdTimePopWindow.setContent(kjfsCdTimeAdapter);
        kjfsCdTimePopWindow.setPopWindowCallback(callback);
        kjfsCdTimePopWindow.showPop(true);
    }

    /**
     * 撤单时间弹框
     */
    public final void showKmkmCdTimePopWindow(View view,PbMoreKLinePopWindow.PopWindowCallBack callback){
        // Same as the KJFS window but listing CDTimeNamesKMKM, so the callback can receive
        // position 4 for "无".
        kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity, view,false);
        kmkmCdTimePopWindow.setContent(kmkmCdTimeAdapter);
        kmkmCdTimePopWindow.setPopWindowCallback(callback);
        kmkmCdTimePopWindow.showPop(true);
    }

    /**
     * Must run after rootView is inflated. It finds each control and attaches every listener and
     * text watcher before initData fills in the values.
     */
    public final void initChildView() {
        confirmToggle = rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_gjs);
        // This listener is registered before initData calls setChecked, so if that call changes
        // the toggle's state, onCheckedChanged runs for it.
        confirmToggle.setOnCheckedChangeListener(this);

        orderCountEdit = rootView.findViewById(R.id.et_my_defalut_order_count_set);
        // Saves the count as the user types; nothing else in this class reads the edit's text
        // back.
        orderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is skipped, so clearing it leaves the last saved count in place.
                if(s.toString().isEmpty())
                {
                    return;
                }

                // Typing "5" saves 5, and "0" saves nothing and opens the warning below. A
                // negative result matches neither branch and saves nothing.
                int count = PbSTD.StringToInt(s.toString().trim());
                if(count>0)
                {
                    saveOrderCount(count);
                }
                if(count == 0)//为0后，弹框提醒输入数值不符合规则，默认为1
                {
                    // Both dialog buttons do the same thing: save 1 and put "1" back in the field,
                    // which runs this watcher again and saves 1 a second time. The dialog cannot
                    // be dismissed without pressing one of them.
                    PbAlertDialog textDialog = new PbAlertDialog(mActivity);
                    textDialog.builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    saveOrderCount(1);
                                    orderCountEdit.setText("1");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveOrderCount(1);
                            orderCountEdit.setText("1");
                        }
                    }).show();
                }
            }
        });

        // Same rules as orderCountEdit, applied to the add amount: an empty field is skipped, a
        // value above zero is saved, and zero prompts and resets to 1.
        orderCountAddEdit = rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        orderCountAddEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().isEmpty())
                {
                    return;
                }

                int count = PbSTD.StringToInt(s.toString().trim());
                if(count>0)
                {
                    saveOrderCountAddNum(count);
                }
                if(count == 0)//为0后，弹框提醒输入数值不符合规则，默认为1
                {
                    PbAlertDialog textDialog = new PbAlertDialog(mActivity);
                    textDialog.builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    saveOrderCountAddNum(1);
                                    orderCountAddEdit.setText("1");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveOrderCountAddNum(1);
                            orderCountAddEdit.setText("1");
                        }
                    }).show();
                }
            }
        });

        // All four price rows share this class's onClick, which tells them apart by view id.
        orderPriceText = rootView.findViewById(R.id.tv_my_default_order_price_set);
        quanpingPriceText = rootView.findViewById(R.id.tv_my_default_quanping_price);
        kjfsPriceText = rootView.findViewById(R.id.tv_my_default_kjfs_price);
        kmkmPriceText = rootView.findViewById(R.id.tv_my_default_kmkm_price);

        orderPriceText.setOnClickListener(this);
        quanpingPriceText.setOnClickListener(this);
        kjfsPriceText.setOnClickListener(this);
        kmkmPriceText.setOnClickListener(this);

        // Same rules as the order count watcher, writing through saveKmkmNum.
        kmkmCountEdit = rootView.findViewById(R.id.et_my_defalut_kmkm_count);
        kmkmCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().isEmpty())
                {
                    return;
                }

                int count = PbSTD.StringToInt(s.toString().trim());
                if(count>0)
                {
                    saveKmkmNum(count);
                }
                if(count == 0)//为0后，弹框提醒输入数值不符合规则，默认为1
                {
                    PbAlertDialog textDialog = new PbAlertDialog(mActivity);
                    textDialog.builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    saveKmkmNum(1);
                                    kmkmCountEdit.setText("1");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveKmkmNum(1);
                            kmkmCountEdit.setText("1");
                        }
                    }).show();
                }
            }
        });

        // Both cancel-time texts also go through onClick, matched by id.
        kjfsCdTimeText = rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        kjfsCdTimeText.setOnClickListener(this);

        kmkmCdTimeText = rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmCdTimeText.setOnClickListener(this);

        kjfsSecondText = rootView.findViewById(R.id.text_second_kjfs);
        kmkmSecondText = rootView.findViewById(R.id.text_second_kmkm);

        // Unlike the other edits, an empty field is not skipped. The text is parsed whatever it
        // holds, any result below zero is saved as 0, and no warning dialog appears.
        chaidanNumEdit = rootView.findViewById(R.id.et_my_defalut_xj_chaidan_num);
        chaidanNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int tmpNum = PbSTD.StringToInt(s.toString().trim());
                if(tmpNum>=0){
                    saveChaidanNum(tmpNum);
                }else{
                    saveChaidanNum(0);
                }
            }
        });
    }

    /**
     * Fills every control from preferences. It relies on initView having run, because every
     * control it touches is found by initChildView.
     */
    @Override
    public void initData() {
        super.initData();
        // Defaults to true, so confirmation stays on until the user turns it off.
        confirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
        confirmToggle.setChecked(confirmEnabled);

        // Each number is set as text with the cursor moved to its end. Setting the text also runs
        // the watcher added in initChildView, which saves the same count back.
        orderCountEdit.setText(String.valueOf(loadOrderCount()));
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());

        orderCountAddEdit.setText(String.valueOf(loadOrderCountAddNum()));
        orderCountAddEdit.setSelection(orderCountAddEdit.getText().toString().length());

        // Each loader also refreshes the matching chaoyi field, and its result picks the label
        // from OrderPriceModeNames.
        orderPriceMode = loadOrderMode();
        orderPriceText.setText(OrderPriceModeNames[orderPriceMode]);

        quanPingMode = loadQuanPingMode();
        quanpingPriceText.setText(OrderPriceModeNames[quanPingMode]);

        kjfsMode = loadKjfsMode();
        kjfsPriceText.setText(OrderPriceModeNames[kjfsMode]);

        kmkmMode = loadKmkmMode();
        kmkmPriceText.setText(OrderPriceModeNames[kmkmMode]);

        kmkmCountEdit.setText(String.valueOf(loadKmkmNum()));
        kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString().length());

        // The cancel-time labels are drawn from preferences through the refresh methods, not from
        // fields.
        refreshKjfsCdTimeText();
        refreshKmkmCdTimeText();

        // As with the other edits, setting the text runs its watcher, which writes the loaded
        // number straight back, or 0 if it were negative.
        chaidanNumEdit.setText(String.valueOf(loadChaidanNum()));
        chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());

        // The adapters are built last, after every label is filled. The pop windows opened by
        // onClick read them from these fields.
        pricePopAdapter = new PbKLinePopWindowAdapter(mActivity,OrderPriceModeNames);
        kjfsCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity,CDTimeNamesKJFS);
        kmkmCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity,CDTimeNamesKMKM);
    }

    @Override
    public View initView() {
        // Inflated with no parent, so the returned view is the layout's own root.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_gjs_setting_fragment, null);
        // Children are looked up before the theme colours are applied, and both steps need
        // rootView set first.
        initChildView();
        initViewColors();
        return rootView;
    }

    /**
     * Colours each row through PbThemeManager by view id: divider lines take "c_4_14", row
     * backgrounds "c_4_15", row titles "c_1_6", and the value texts, edits and unit labels
     * "c_1_7".
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_up,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_confirm,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_confirm,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_confirm,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_order,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_order_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_order_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_order_num,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_order_num_add,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_order_num_add,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_order_num_add,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_order_price,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_order_price,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_order_price,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_price,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_quanping,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_quanping,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_quanping_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_quanping,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_fanshou,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_fanshou,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kjfs_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_fanshou,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_kmkm,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_kmkm,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kmkm_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_kmkm,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_kmkm_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_kmkm_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_kmkm_count,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_kmkm_num,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_cd,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_fanshou_cd_time,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_fanshou_cd_time,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kjfs_zdcd_time,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kjfs,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_fanshou_cd_time,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_kmkm_cd_time,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_kmkm_cd_time,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kmkm_zdcd_time,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kmkm,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_kmkm_cd_time,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_chaidan,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_chaidan,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_xj_chaidan_num,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_chaidan,"c_4_14");
    }

    /**
     * The price callbacks receive the list position, which equals the mode index, then update the
     * label, the field and preferences in that order. For example, position 3 shows "对手价超一" and
     * saves int 0 with the flag set.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            orderPriceText.setText(OrderPriceModeNames[index]);
            orderPriceMode = index;
            saveOrderMode(orderPriceMode);
        }
    };

    /**
     * Same steps for the quanping row, writing through saveQuanPingMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack quanPingCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            quanpingPriceText.setText(OrderPriceModeNames[index]);
            quanPingMode = index;
            saveQuanPingMode(quanPingMode);
        }
    };

    /**
     * Same steps for the kjfs row, through saveKjfsMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsModeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            kjfsPriceText.setText(OrderPriceModeNames[index]);
            kjfsMode = index;
            saveKjfsMode(kjfsMode);
        }
    };

    /**
     * Same steps for the kmkm row, through saveKmkmMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmModeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            kmkmPriceText.setText(OrderPriceModeNames[index]);
            kmkmMode = index;
            saveKmkmMode(kmkmMode);
        }
    };

    /**
     * Converts the position into seconds through CDTimesKJFS, saves it, then redraws the label
     * from the stored value.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsCdTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            saveKjfsCdTime(CDTimesKJFS[index]);
            refreshKjfsCdTimeText();
        }
    };

    /**
     * Position 4 ("无") maps to 0 in CDTimesKMKM, so the redraw that follows shows "无" and hides
     * the unit.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmCdTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            saveKmkmCdTime(CDTimesKMKM[index]);
            refreshKmkmCdTimeText();
        }
    };

    /**
     * Builds a fresh PbMoreKLinePopWindow anchored on the tapped label, gives it the shared price
     * adapter and the row's callback, and keeps it in pricePopWindow. All four price rows come
     * through here, each with its own callback.
     */
    public final void showPricePopWindow(View view,PbMoreKLinePopWindow.PopWindowCallBack callback){
        pricePopWindow = new PbMoreKLinePopWindow(mActivity, view,false);
        pricePopWindow.setContent(pricePopAdapter);
        pricePopWindow.setPopWindowCallback(callback);
    }


    /**
     * Only the confirmation toggle is handled; any other button id is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId())
        {
            case R.id.tb_xd_cd_fs_confirm_set_gjs:
            {
                // Turning confirmation on takes effect at once, in the field, in preferences and
                // in PbLocalDataAccess.
                if(isChecked){
                    confirmEnabled = true;
                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
                    PbLocalDataAccess.getInstance().setGJSTradeConfirm(true);
                }else{
                    // Turning it off waits until the user answers this warning, which cannot be
                    // dismissed with back or with a tap outside.
                    PbAlertDialog alertDialog = new PbAlertDialog(mActivity);
                    alertDialog.builder().setTitle("警告").setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // On confirm, all three places are set to false; the toggle
                                    // already shows unchecked.
                                    confirmEnabled = false;
                                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", false);
                                    PbLocalDataAccess.getInstance().setGJSTradeConfirm(false);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel re-checks the toggle, which calls onCheckedChanged again with
                            // true and so writes true everywhere.
                            confirmToggle.setChecked(true);
                        }
                    }).show();
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the four price labels share one pop window builder with different
        // callbacks, and each of the two cancel-time labels opens its own window.
        switch (view.getId()){
            case R.id.tv_my_default_order_price_set:
            {
                showPricePopWindow(orderPriceText,orderPriceCallback);
            }
            break;
            case R.id.tv_my_default_quanping_price:
            {
                showPricePopWindow(quanpingPriceText,quanPingCallback);
            }
            break;
            case R.id.tv_my_default_kjfs_price:
            {
                showPricePopWindow(kjfsPriceText,kjfsModeCallback);
            }
            break;
            case R.id.tv_my_default_kmkm_price:
            {
                showPricePopWindow(kmkmPriceText,kmkmModeCallback);
            }
            break;
            case R.id.tv_my_kjfs_zdcd_time:
            {
                showKjfsCdTimePopWindow(kjfsCdTimeText,kjfsCdTimeCallback);
            }
            break;
            case R.id.tv_my_kmkm_zdcd_time:
            {
                showKmkmCdTimePopWindow(kmkmCdTimeText,kmkmCdTimeCallback);
            }
            break;
        }
    }
}
