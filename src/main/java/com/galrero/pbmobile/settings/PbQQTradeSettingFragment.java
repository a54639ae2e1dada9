/*
 * Builds and drives a settings screen for one trading mode, loading every value from the
 * "MySettingConfig" preference group into its views and writing each change back as soon as the
 * user makes it. initView inflates the layout, then initChildView finds the views, wires listeners
 * and text watchers, and initViewColors applies theme colours; initData then fills the views from
 * stored values and builds the popup adapters. Five price-mode rows share one four-entry name
 * list, and each is persisted as a stored int plus a separate "CHAOYI" boolean, so the load and
 * save helpers must stay in step. Two cancel-time rows use parallel name and seconds arrays.
 * Confirmation toggles ask for confirmation before they turn off, and the advanced-button layout
 * is chosen in a separate activity whose result comes back through onActivityResult.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCustomToggleButton;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbQQTradeSettingFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,PbCustomToggleButton.OnToggleChangeListener {

    /**
     * UI positions of the price modes, matching both the order of OrderPriceModeNames and the
     * popup rows built from it; only the first three are ever stored as ints, and index 3 is
     * stored as 0 plus a true CHAOYI flag.
     */
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;
    /**
     * Row labels and seconds for one cancel-time popup; the two arrays are parallel, so row i of
     * the popup saves CDTimesKJFS[i] (row 2, "10秒", saves 10) and they must keep the same length
     * and order.
     */
    public static String[] CDTimeNamesKJFS = {"3秒", "5秒", "10秒", "15秒"};
    public static int[] CDTimesKJFS = {3, 5, 10, 15};
    /**
     * Like the arrays above but with a fifth "无" row paired with 0; saving 0 makes
     * refreshKmkmZdcdText show "无" and hide the seconds label.
     */
    public static String[] CDTimeNamesKMKM = {"3秒", "5秒", "10秒", "15秒", "无"};
    public static int[] CDTimesKMKM = {3, 5, 10, 15, 0};
    /**
     * Display names indexed by the ORDER_PRICE_MODE_* constants; each price callback and initData
     * index into it directly, so an index outside 0..3 would throw.
     */
    public static String[] OrderPriceModeNames = {"对手价", "最新价", "挂单价", "对手价超一"};
    /**
     * Fallback seconds used when neither cancel-time preference has been stored yet.
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10;

    /**
     * Inflated layout root; every findViewById and theme call in this class goes through it, so it
     * must be set by initView before anything else runs.
     */
    public View rootView;

    //标准界面与高级界面
    public RadioGroup orderStyleGroup;
    /**
     * Three style radios whose text colours are swapped by applyOrderUiStyle and onCheckedChanged
     * so that only the checked one uses pb_color15.
     */
    public RadioButton normalStyleRadio;
    public RadioButton advancedStyleRadio;
    public RadioButton threeKeyStyleRadio;

    /**
     * Toggles whose state is loaded in initChildView or initData and reported back through
     * onToggle, which tells them apart by view id.
     */
    public PbCustomToggleButton xdCdFsConfirmToggle;
    public PbCustomToggleButton jyhbFdtsToggle;
    public PbCustomToggleButton qcConfirmToggle;
    public PbCustomToggleButton sellCostNoticeToggle;
    public PbCustomToggleButton contractFilterToggle;
    public PbCustomToggleButton positionNumberToggle;

    /**
     * Clickable labels showing the current price mode; clicking one opens the shared price popup
     * with the callback for that row.
     */
    public TextView orderPriceText;
    public TextView quanpingPriceText;
    public TextView kjfsPriceText;
    public TextView kmkmPriceText;

    public TextView qingcangPriceText;
    /**
     * Numeric inputs; each has a TextWatcher added in initChildView that saves the parsed value on
     * every edit.
     */
    public EditText defaultOrderCountEdit;
    public EditText defaultOrderAddNumEdit;
    public EditText defaultKmkmCountEdit;
    public EditText xjChaidanNumEdit;
    public EditText sjChaidanNumEdit;
    public EditText singleOrderNumEdit;
    /**
     * Labels showing the stored cancel times; the matching second labels are hidden when the time
     * is 0 or less.
     */
    public TextView kjfsZdcdTimeText;
    public TextView kmkmZdcdTimeText;
    public RelativeLayout advancedModeLayout;
    public TextView gaoJiIndexText;
    public TextView kjfsSecondText;
    public TextView kmkmSecondText;
    public RelativeLayout outOfNoticeLayout;
    public EditText nearDeadlineEdit;

    public RelativeLayout costCheckLayout;
    public PbMoreKLinePopWindow morePopWindow;

    public RelativeLayout kmkmCdTimeLayout;
    public RelativeLayout fanshouCdTimeLayout;

    /**
     * Popups are rebuilt on each click, so these fields only hold the most recently shown window.
     */
    public PbCDTimePopWindow kjfsCdTimePopWindow;
    public PbCDTimePopWindow kmkmCdTimePopWindow;
    /**
     * Built in initData; the price adapter is shared by all five price rows, so a popup row
     * position is always an OrderPriceModeNames index.
     */
    public PbKLinePopWindowAdapter orderPriceAdapter;
    public PbKLinePopWindowAdapter kjfsCdTimeAdapter;
    public PbKLinePopWindowAdapter kmkmCdTimeAdapter;

    public RelativeLayout quanpingLayout;
    public RelativeLayout fanshouLayout;
    public RelativeLayout qingcangLayout;

    /**
     * Current UI index of each price mode, overwritten from preferences in initData and by the
     * matching callback when the user picks a row.
     */
    public int orderPriceModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;
    public int quanpingModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;
    public int kjfsModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;
    public int kmkmModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;
    public int qingcangModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;
    /**
     * Mirror of the stored CHAOYI flags; the load and save helpers set these as a side effect, so
     * after either call they agree with what is in preferences.
     */
    public boolean defaultOrderChaoyi = false;
    public boolean defaultQuanpingChaoyi = false;
    public boolean defaultKjfsChaoyi = false;
    public boolean defaultKmkmChaoyi = false;
    /**
     * 0 or 1, selecting an entry of AdvancedButtonUiModeStrs; filled from preferences in initData
     * and from the returned extras in onActivityResult.
     */
    public int gaoJiUiMode = 0;
    /**
     * In-memory copies of the three confirmation toggles; they change only after a save, or after
     * the user confirms the warning dialog when switching off.
     */
    public boolean xdCdFsEnabled = true;
    public boolean jyhbFdtsEnabled = true;
    public boolean qcConfirmEnabled = true;

    /**
     * Request codes for the two settings activities launched from onClick; onActivityResult acts
     * only when both the request code and RESULT_ADVANCED_SETTING match.
     */
    public static final int REQUEST_ADVANCED_SETTING = 0;
    public static final int RESULT_ADVANCED_SETTING = 1;
    /**
     * Launched with this code from the out-of-price notice row; onActivityResult has no branch for
     * it, so its result changes nothing here.
     */
    public static final int REQUEST_OUT_OF_NOTICE = 3;
    public static final int RESULT_OUT_OF_NOTICE = 4;

    /**
     * Receives the chosen row index from the price popup, shows its name, keeps the index and
     * persists it through the split int-plus-flag encoding.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            // Works because orderPriceAdapter lists OrderPriceModeNames in order, so the popup row
            // number is the mode index.
            orderPriceText.setText(OrderPriceModeNames[index]);
            orderPriceModeIndex = index;
            saveDefaultOrderMode(orderPriceModeIndex);
        }
    };

    /**
     * Same flow as orderPriceCallback, but writes the DefaultQuanPingMode_QQ pair of preferences.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack quanpingCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            quanpingPriceText.setText(OrderPriceModeNames[index]);
            quanpingModeIndex = index;
            saveDefaultQuanpingMode(quanpingModeIndex);
        }
    };

    /**
     * Same flow for the DefaultQingCangMode_QQ pair.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack qingcangCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            qingcangPriceText.setText(OrderPriceModeNames[index]);
            qingcangModeIndex = index;
            saveDefaultQingcangMode(qingcangModeIndex);
        }
    };

    /**
     * Same flow for the DefaultKJFSMode_QQ pair.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            kjfsPriceText.setText(OrderPriceModeNames[index]);
            kjfsModeIndex = index;
            saveDefaultKjfsMode(kjfsModeIndex);
        }
    };

    /**
     * Same flow for the DefaultKMKMMode_QQ pair.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            kmkmPriceText.setText(OrderPriceModeNames[index]);
            kmkmModeIndex = index;
            saveDefaultKmkmMode(kmkmModeIndex);
        }
    };

    /**
     * Turns a row of the cancel-time popup into seconds through the parallel CDTimesKJFS array,
     * saves it, then re-reads the preference to refresh the label, so the label shows what was
     * stored rather than the row text.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            // Row 0 saves 3, row 3 saves 15; the popup must not offer more rows than the array
            // has.
            saveKjfsZdcdTime(CDTimesKJFS[index]);
            refreshKjfsZdcdText();
        }
    };

    /**
     * Same as kjfsTimeCallback, but uses the five-entry array, so the last row saves 0 and the
     * label turns into "无".
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            saveKmkmZdcdTime(CDTimesKMKM[index]);
            refreshKmkmZdcdText();
        }
    };

    /**
     * Labels for the two advanced button orders, indexed by gaoJiUiMode.
     */
    public static String[] AdvancedButtonUiModeStrs =  {"买开，卖平，卖开，买平", "买开，卖开，卖平，买平"};

    /**
     * Returns a new StateListDrawable that shows a rounded theme shape while the button is
     * checked; a new one is built for each radio because a drawable tracks the state of the view
     * it is drawn on and should not be shared between views.
     */
    public final StateListDrawable createCheckedBackground()
    {
        StateListDrawable background = new StateListDrawable();
        //checked
        ShapeDrawable checked = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_6", "c_29_6");

        //normal
        ShapeDrawable normal = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_15", "c_29_6");

        // Registers the shape only under state_checked, so it is drawn only while the radio is
        // checked.
        background.addState(new int []{android.R.attr.state_checked}, checked);

        return background;
    }

    /**
     * Maps gaoJiUiMode to a label: 0 gives the first string, 1 the second, and any other value
     * falls back to the first, so a bad stored value can never index past the array.
     */
    public final String getAdvancedButtonUiModeText()
    {
        int index = 0;
        if(gaoJiUiMode == 0)
        {
            index = 0;
        }
        else if(gaoJiUiMode == 1)
        {
            index = 1;
        }
        return AdvancedButtonUiModeStrs[index];
    }

    /**
     * Reads the advanced button order, defaulting to 0 when it has never been saved.
     */
    public final int getGaoJiUiMode()
    {
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "GaoJiButtonUiMode", 0);
    }

    /**
     * Written from onActivityResult under the same key that getGaoJiUiMode reads.
     */
    public final void saveGaoJiUiMode(int mode) {
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "GaoJiButtonUiMode", mode);
    }

    /**
     * Rebuilds the four-way UI index from the stored int and CHAOYI flag: stored 0 with flag true
     * gives 3; stored 0 with flag false gives 0; stored 1 or 2 gives 1 or 2 and ignores the flag;
     * any other stored value falls back to 0.
     */
    public final int loadDefaultKjfsMode() {
        int orderPriceModeDefaultIndex = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DefaultKJFSMode_QQ", ORDER_PRICE_MODE_DSJ_INDEX);
        // Also refreshes the defaultKjfsChaoyi field, so reading the setting updates in-memory
        // state too.
        defaultKjfsChaoyi = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                "DefaultKJFSMode_CHAOYI_QQ", false);
        int index = ORDER_PRICE_MODE_DSJ_INDEX;

        // No default branch: an unexpected stored value leaves index at
        // ORDER_PRICE_MODE_DSJ_INDEX, so the value handed to OrderPriceModeNames stays within
        // 0..3.
        switch (orderPriceModeDefaultIndex)
        {
            case 0:
                if (defaultKjfsChaoyi)
                {
                    index = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                break;
            case 1:
                index = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                index = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }

        // Always between 0 and 3, safe to use as an index into OrderPriceModeNames.
        return index;
    }

    /**
     * Inverse of loadDefaultKjfsMode: indices 0..2 store the same int with the flag cleared, and
     * index 3 stores int 0 with the flag set, so a reload of index 3 gives 3 back.
     */
    public final void saveDefaultKjfsMode(int index) {
        int savedIndex = ORDER_PRICE_MODE_DSJ_INDEX;
        // An index outside 0..3 matches no case and saves int 0 with the flag unchanged from its
        // current field value.
        switch (index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                savedIndex = ORDER_PRICE_MODE_DSJ_INDEX;
                defaultKjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                savedIndex = 1;
                defaultKjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                savedIndex = 2;
                defaultKjfsChaoyi = false;
                break;
            // The fourth mode has no int of its own; it is told apart from mode 0 only by the flag
            // written below.
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                savedIndex = 0;
                defaultKjfsChaoyi = true;
                break;
        }
        // Both keys are always written, so a stale flag cannot outlive a switch back to modes
        // 0..2.
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "DefaultKJFSMode_QQ", savedIndex);
        PbPreferenceEngine.getInstance().saveBoolean(
                "MySettingConfig",
                "DefaultKJFSMode_CHAOYI_QQ", defaultKjfsChaoyi);
    }

    /**
     * Same decoding as loadDefaultKjfsMode for the DefaultKMKMMode_QQ int and its CHAOYI flag,
     * updating defaultKmkmChaoyi as it reads.
     */
    public final int loadDefaultKmkmMode() {
        int orderPriceModeDefaultIndex = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DefaultKMKMMode_QQ", ORDER_PRICE_MODE_DSJ_INDEX);
        defaultKmkmChaoyi = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                "DefaultKMKMMode_CHAOYI_QQ", false);
        int index = ORDER_PRICE_MODE_DSJ_INDEX;

        switch (orderPriceModeDefaultIndex)
        {
            case 0:
                if (defaultKmkmChaoyi)
                {
                    index = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                break;
            case 1:
                index = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                index = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }

        return index;
    }

    /**
     * Same encoding as saveDefaultKjfsMode for the KMKM keys; index 3 becomes int 0 plus a true
     * flag.
     */
    public final void saveDefaultKmkmMode(int index) {
        int savedIndex = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                savedIndex = ORDER_PRICE_MODE_DSJ_INDEX;
                defaultKmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                savedIndex = 1;
                defaultKmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                savedIndex = 2;
                defaultKmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                savedIndex = 0;
                defaultKmkmChaoyi = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "DefaultKMKMMode_QQ", savedIndex);
        PbPreferenceEngine.getInstance().saveBoolean(
                "MySettingConfig",
                "DefaultKMKMMode_CHAOYI_QQ", defaultKmkmChaoyi);
    }

    /**
     * Decodes the default order price mode the same way: stored 0 with flag true gives 3, stored 1
     * or 2 passes through, and anything else gives 0.
     */
    public final int loadDefaultOrderMode() {
        int orderPriceModeDefaultIndex = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DefaultOrderMode_QQ", ORDER_PRICE_MODE_DSJ_INDEX);
        defaultOrderChaoyi = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                "DefaultOrderMode_CHAOYI_QQ", false);
        int index = ORDER_PRICE_MODE_DSJ_INDEX;

        switch (orderPriceModeDefaultIndex)
        {
            case 0:
                if (defaultOrderChaoyi)
                {
                    index = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                break;
            case 1:
                index = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                index = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }

        return index;
    }

    /**
     * Encodes the chosen order price mode into DefaultOrderMode_QQ and its CHAOYI flag, the pair
     * that loadDefaultOrderMode reads back.
     */
    public final void saveDefaultOrderMode(int index)
    {
        int savedIndex = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                savedIndex = ORDER_PRICE_MODE_DSJ_INDEX;
                defaultOrderChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                savedIndex = 1;
                defaultOrderChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                savedIndex = 2;
                defaultOrderChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                savedIndex = 0;
                defaultOrderChaoyi = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "DefaultOrderMode_QQ", savedIndex);
        PbPreferenceEngine.getInstance().saveBoolean(
                "MySettingConfig",
                "DefaultOrderMode_CHAOYI_QQ", defaultOrderChaoyi);
    }

    /**
     * Decodes the QingCang price mode; defaultQingcangChaoyi is declared further down, which Java
     * permits for instance fields used inside methods.
     */
    public final int loadDefaultQingcangMode() {
        int orderPriceModeDefaultIndex = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DefaultQingCangMode_QQ", ORDER_PRICE_MODE_DSJ_INDEX);
        defaultQingcangChaoyi = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                "DefaultQingCangMode_CHAOYI_QQ", false);
        int index = ORDER_PRICE_MODE_DSJ_INDEX;

        switch (orderPriceModeDefaultIndex)
        {
            case 0:
                if (defaultQingcangChaoyi)
                {
                    index = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                break;
            case 1:
                index = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                index = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }

        return index;
    }

    /**
     * Holds the QingCang CHAOYI flag with the same role as the other four flags, set by both the
     * load and the save helper.
     */
    public boolean defaultQingcangChaoyi = false;

    /**
     * Encodes the QingCang mode like the other save helpers, writing the int key and then the flag
     * key.
     */
    public final void saveDefaultQingcangMode(int index) {
        int savedIndex = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                savedIndex = ORDER_PRICE_MODE_DSJ_INDEX;
                defaultQingcangChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                savedIndex = 1;
                defaultQingcangChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                savedIndex = 2;
                defaultQingcangChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                savedIndex = 0;
                defaultQingcangChaoyi = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "DefaultQingCangMode_QQ", savedIndex);
        PbPreferenceEngine.getInstance().saveBoolean(
                "MySettingConfig",
                "DefaultQingCangMode_CHAOYI_QQ", defaultQingcangChaoyi);
    }

    /**
     * Decodes the QuanPing price mode from its int and CHAOYI flag, with the same fallback to 0
     * for unknown stored values.
     */
    public final int loadDefaultQuanpingMode() {
        int orderPriceModeDefaultIndex = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DefaultQuanPingMode_QQ", ORDER_PRICE_MODE_DSJ_INDEX);
        defaultQuanpingChaoyi = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                "DefaultQuanPingMode_CHAOYI_QQ", false);
        int index = ORDER_PRICE_MODE_DSJ_INDEX;

        switch (orderPriceModeDefaultIndex)
        {
            case 0:
                if (defaultQuanpingChaoyi)
                {
                    index = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                break;
            case 1:
                index = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                index = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }

        return index;
    }

    /**
     * Encodes the QuanPing mode, turning index 3 into int 0 plus a true flag.
     */
    public final void saveDefaultQuanpingMode(int index) {
        int savedIndex = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                savedIndex = ORDER_PRICE_MODE_DSJ_INDEX;
                defaultQuanpingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                savedIndex = 1;
                defaultQuanpingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                savedIndex = 2;
                defaultQuanpingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                savedIndex = 0;
                defaultQuanpingChaoyi = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "DefaultQuanPingMode_QQ", savedIndex);
        PbPreferenceEngine.getInstance().saveBoolean(
                "MySettingConfig",
                "DefaultQuanPingMode_CHAOYI_QQ", defaultQuanpingChaoyi);
    }

    /**
     * Reads one of two split counts chosen by isXj; both default to 0, the same lower bound that
     * the edit watchers enforce when saving.
     */
    public final int loadChaidanNum(boolean isXj) {
        int index = 0;

        if (isXj) {
            index = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig",
                    "DEFAULT_CHAIDAN_NUM_QQ_XJ", 0);
        } else {
            index = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig",
                    "DEFAULT_CHAIDAN_NUM_QQ_SJ", 0);
        }
        return index;
    }

    /**
     * Default of 1 matches the value the order-count watcher stores when the field parses to 0.
     */
    public final int loadDefaultOrderCount() {
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DefaultOrderCount_QQ", 1);
    }

    /**
     * Default of 1, the same value the add-number watcher stores for 0.
     */
    public final int loadDefaultOrderAddNum() {
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DefaultOrderCount_AddNum_QQ", 1);
    }

    /**
     * Default of 500, the same value the single-order watcher stores for any input below 1, so
     * cleared or invalid input and a fresh install read the same.
     */
    public final int loadSingleTopNum() {
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DefaultOrderCount_Singel_Top_QQ", 500);
    }

    /**
     * Falls back to DEFAULT_AUTO_CD_TIME (10) when nothing has been stored yet.
     */
    public final int loadKjfsZdcdTime() {
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "KJFS_ZDCD_TIME_QQ", DEFAULT_AUTO_CD_TIME);
    }

    /**
     * Default of 1, matching the value setKmkmCount receives for a 0 entry.
     */
    public final int loadDefaultKmkmNum() {
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "Default_KMKM_NUM_QQ", 1);
    }

    /**
     * Falls back to DEFAULT_AUTO_CD_TIME; a stored 0 (the "无" row) shows as "无" in
     * refreshKmkmZdcdText.
     */
    public final int loadKmkmZdcdTime() {
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "KMKM_ZDCD_TIME_QQ", DEFAULT_AUTO_CD_TIME);
    }

    /**
     * Style codes used here: 1 three-key, 2 normal, 3 advanced; with no stored value the three-key
     * radio is selected.
     */
    public final int loadQQOrderUiStyle() {
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "QQOrderUiStyle", 1);
    }

    /**
     * isXj picks the key, so the xj and sj split counts never overwrite each other.
     */
    public final void saveChaidanNum(int num, boolean isXj) {
        if (isXj) {
            PbPreferenceEngine.getInstance().saveInt(
                    "MySettingConfig",
                    "DEFAULT_CHAIDAN_NUM_QQ_XJ", num);
        } else {
            PbPreferenceEngine.getInstance().saveInt(
                    "MySettingConfig",
                    "DEFAULT_CHAIDAN_NUM_QQ_SJ", num);
        }
    }

    /**
     * Only receives positive values from the order-count watcher, which stores 1 for 0 and skips
     * negatives.
     */
    public final void saveDefaultOrderCount(int num)
    {
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "DefaultOrderCount_QQ", num);
    }

    public final void saveDefaultOrderAddNum(int num)
    {
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "DefaultOrderCount_AddNum_QQ", num);
    }

    /**
     * Receives either the user's positive entry or 500 for anything below 1.
     */
    public final void saveSingleTopNum(int num) {
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "DefaultOrderCount_Singel_Top_QQ", num);
    }

    /**
     * Unlike saveKmkmZdcdTime, only writes the preference and calls nothing further.
     */
    public final void saveKjfsZdcdTime(int time) {
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "KJFS_ZDCD_TIME_QQ", time);
    }

    /**
     * Inflates without a parent, then wires the views before colouring them; both steps read
     * rootView, so it must be set first.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_my_trade_qq_setting_fragment, null);
        // Runs before initData, so the text watchers and check listener are attached by the time
        // initData writes stored values into the views.
        initChildView();
        initViewColors();
        return rootView;
    }

    /**
     * Applies theme colours to rows, labels, inputs and dividers by resource id; the quoted ids
     * are theme colour keys passed to PbThemeManager, with rows, titles, values and divider lines
     * each using their own key consistently.
     */
    public final void initViewColors() {

        // Each call looks a view up under rootView, so an id missing from the layout breaks
        // nothing beyond that call, as long as the theme manager tolerates it.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_list_up, "c_4_14");
        //悬单风格设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_xdfg, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_xdfg, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_xdfg, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_qcfg, "c_4_14");

        //确认风格设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_confirm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_confirm, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_confirm, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_qc_confirm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_qc_confirm, "c_1_6");

        //交易回报提示风格设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_jyhb, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_jyhb, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_jyhb, "c_4_14");

        //成本价提示
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rrlayout_cost_check, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_cost_check, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.cost_check_divider, "c_4_14");

        //合约显示过滤
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_contract_filter, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq__contract_filter, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_pb_trade_position_number_rl,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.pb_trade_position_number_rl,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.pb_trade_position_number_tv,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_order, "c_4_14");

        //默认下单数量设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_order_num, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_sj_chaidan, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_xj_chaidan, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_contract_filter, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_order_single, "c_4_14");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_order_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_order_num, "c_4_14");

        //默认下单数量增加设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_order_num_add, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_order_num_add, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_single_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_order_num_add, "c_4_14");

        //单笔最高设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_order_single_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_order_single_num, "c_1_6");

        //默认报价模式设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_order_price, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_order_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_order_price, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_sj_cd_num, "c_4_14");

        //全平，手数与报价模式设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_price, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_quanping, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_quanping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_tv_notice, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_quanping_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_quanping, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_qingcang, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_qingcang, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_qingcang_price, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_fanshou, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_fanshou, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kjfs_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_fanshou, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_qingcang, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_kmkm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_kmkm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kmkm_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_kmkm, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_kmkm_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_kmkm_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_kmkm_count, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_kmkm_num, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_time, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_fanshou_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_fanshou_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kjfs_zdcd_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kjfs, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_fanshou_cd_time, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_kmkm_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_kmkm_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kmkm_zdcd_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kmkm, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_kmkm_cd_time, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_deadline_notice, "c_4_14");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_xj_chaidan, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_sj_chaidan, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_xj_chaidan_num, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_sj_chaidan_num, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_et_nearly_deadline, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_chaidan,"c_4_14");

        //超出报价
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_out_price,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rlayout_out_of_notice,"c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.pb_rl_setting_notice,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_out_of_notice,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.out_of_price_divider, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_advanced_trade, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_advanced_mode, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_advanced_mode, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gaoji_index, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_advanced_mode, "c_4_14");

    }

    /**
     * Fills every view from stored preferences after the base class's own setup; it dereferences
     * views assigned in initChildView, so it depends on initView having run first.
     */
    @Override
    public void initData() {
        super.initData();
        // Checking a radio here fires onCheckedChanged, which writes the same style back and
        // recolours the labels.
        applyOrderUiStyle();
        // The three confirmation flags default to true, so until a user turns them off, each
        // prompt stays on.
        xdCdFsEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is_XDCDFS_Set_QQ", true);
        xdCdFsConfirmToggle.setChecked(xdCdFsEnabled);
        qcConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is_QQ_TRADE_QC_Set_QQ", true);
        qcConfirmToggle.setChecked(qcConfirmEnabled);
        jyhbFdtsEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is_JYHB_FDTS_Set_QQ", true);
        jyhbFdtsToggle.setChecked(jyhbFdtsEnabled);
        // The watcher from initChildView is already attached, so this setText also saves the
        // loaded value again through the same rules.
        defaultOrderCountEdit.setText(String.valueOf(loadDefaultOrderCount()));
        // Places the cursor after the last digit so further typing appends.
        defaultOrderCountEdit.setSelection(defaultOrderCountEdit.getText().toString().length());

        defaultOrderAddNumEdit.setText(String.valueOf(loadDefaultOrderAddNum()));
        defaultOrderAddNumEdit.setSelection(defaultOrderAddNumEdit.getText().toString().length());

        singleOrderNumEdit.setText(String.valueOf(loadSingleTopNum()));
        singleOrderNumEdit.setSelection(singleOrderNumEdit.getText().toString().length());
        // Each load returns 0..3, which is why indexing OrderPriceModeNames here cannot go out of
        // range.
        orderPriceModeIndex = loadDefaultOrderMode();
        orderPriceText.setText(OrderPriceModeNames[orderPriceModeIndex]);
        quanpingModeIndex = loadDefaultQuanpingMode();
        quanpingPriceText.setText(OrderPriceModeNames[quanpingModeIndex]);
        qingcangModeIndex = loadDefaultQingcangMode();
        qingcangPriceText.setText(OrderPriceModeNames[qingcangModeIndex]);
        kjfsModeIndex = loadDefaultKjfsMode();
        kjfsPriceText.setText(OrderPriceModeNames[kjfsModeIndex]);
        kmkmModeIndex = loadDefaultKmkmMode();
        kmkmPriceText.setText(OrderPriceModeNames[kmkmModeIndex]);

        // Setting the text triggers the KMKM watcher, which writes the same count back through
        // setKmkmCount.
        defaultKmkmCountEdit.setText(String.valueOf(loadDefaultKmkmNum()));
        defaultKmkmCountEdit.setSelection(defaultKmkmCountEdit.getText().toString().length());

        // Both labels are refreshed from preferences even though their rows are hidden in
        // initChildView.
        refreshKjfsZdcdText();
        refreshKmkmZdcdText();

        // A stored split count of 0 shows as "0"; the watcher keeps 0 and only clamps negative
        // values.
        xjChaidanNumEdit.setText(String.valueOf(loadChaidanNum(true)));
        xjChaidanNumEdit.setSelection(xjChaidanNumEdit.getText().toString().length());

        sjChaidanNumEdit.setText(String.valueOf(loadChaidanNum(false)));
        sjChaidanNumEdit.setSelection(sjChaidanNumEdit.getText().toString().length());

        // Read first so getAdvancedButtonUiModeText picks its label from the stored mode.
        gaoJiUiMode = getGaoJiUiMode();
        gaoJiIndexText.setText(getAdvancedButtonUiModeText());

        // Adapters are built last, from the same arrays the callbacks index, which keeps popup
        // rows and saved values aligned; popups opened before this point would get a null adapter.
        orderPriceAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        kjfsCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
    }

    /**
     * Checks the radio matching the stored style and colours it pb_color15 and the other two
     * pb_color17; an unexpected stored value matches no case and leaves every radio unchecked.
     */
    public final void applyOrderUiStyle()
    {
        // Example: with nothing stored this returns 1, so the three-key radio is checked.
        int uiStyle = loadQQOrderUiStyle();

        // 1: three-key, 2: normal, 3: advanced
        switch (uiStyle)
        {
            // Style 2 selects the normal radio, the same code onCheckedChanged stores for it.
            case 2:
                normalStyleRadio.setChecked(true);
                normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                threeKeyStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            // Style 1 selects the three-key radio, also the default.
            case 1:
                threeKeyStyleRadio.setChecked(true);
                threeKeyStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            // Style 3 selects the advanced radio.
            case 3:
                advancedStyleRadio.setChecked(true);
                advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                threeKeyStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
        }
    }

    /**
     * Called only from onCheckedChanged, with 1, 2 or 3.
     */
    public final void saveQQOrderUiStyle(int style)
    {
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "QQOrderUiStyle", style);
    }

    /**
     * Rebuilds the label from the stored value rather than from the popup row: 0 or less shows "无"
     * and hides the seconds label, which keeps its space because INVISIBLE is used rather than
     * GONE; 15 shows "15" with the label visible.
     */
    public final void refreshKjfsZdcdText() {
        int kjfsTime = loadKjfsZdcdTime();
        // Covers both the 0 saved by a "无" row and any negative value that might have been stored.
        if (kjfsTime <= 0) {
            kjfsZdcdTimeText.setText("无");
            kjfsSecondText.setVisibility(View.INVISIBLE);
        } else {
            kjfsZdcdTimeText.setText(String.valueOf(kjfsTime));
            kjfsSecondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as refreshKjfsZdcdText applied to the KMKM time; picking the "无" row stores 0 and
     * lands in the first branch.
     */
    public final void refreshKmkmZdcdText() {
        int kmkmTime = loadKmkmZdcdTime();
        if (kmkmTime <= 0) {
            kmkmZdcdTimeText.setText("无");
            kmkmSecondText.setVisibility(View.INVISIBLE);
        } else {
            kmkmZdcdTimeText.setText(String.valueOf(kmkmTime));
            kmkmSecondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds each view, attaches listeners and text watchers, restores three toggles straight from
     * preferences, hides rows that are off by default or by global flags, and gives each style
     * radio its own checked background.
     */
    public final void initChildView() {
        orderStyleGroup = (RadioGroup)rootView.findViewById(R.id.rgroup_my_trade_qq_order_ui_style);
        // Registered before initData checks a radio, so restoring the stored style also runs
        // onCheckedChanged.
        orderStyleGroup.setOnCheckedChangeListener(this);
        normalStyleRadio = (RadioButton)rootView.findViewById(R.id.rb_order_style_normal);
        advancedStyleRadio = (RadioButton)rootView.findViewById(R.id.rb_order_style_advanced);
        threeKeyStyleRadio = (RadioButton)rootView.findViewById(R.id.rb_order_style_three_key);

        xdCdFsConfirmToggle = (PbCustomToggleButton)rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_qq);
        jyhbFdtsToggle = (PbCustomToggleButton)rootView.findViewById(R.id.tb_jyhbfdts_set_qq);
        // One listener, this fragment, serves every toggle; onToggle tells them apart by view id.
        xdCdFsConfirmToggle.setOnToggleChanged(this);
        jyhbFdtsToggle.setOnToggleChanged(this);
        qcConfirmToggle = (PbCustomToggleButton)rootView.findViewById(R.id.tb_qc_confirm_set_qq);
        qcConfirmToggle.setOnToggleChanged(this);

        sellCostNoticeToggle = (PbCustomToggleButton)rootView.findViewById(R.id.tb_sell_cost_notice);
        sellCostNoticeToggle.setOnToggleChanged(this);
        // Unlike the confirmation toggles, these three are restored here rather than in initData,
        // each defaulting to true.
        boolean sellCover = PbPreferenceEngine.getInstance()
                .getBoolean("MySettingConfig",
                        "SellCoverCost",true);
        sellCostNoticeToggle.setChecked(sellCover);

        contractFilterToggle = (PbCustomToggleButton) rootView.findViewById(R.id.tb__contract_filter);
        contractFilterToggle.setOnToggleChanged(this);
        boolean contractFilter = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "QQ_Contract_Filter",true);
        contractFilterToggle.setChecked(contractFilter);

        positionNumberToggle = (PbCustomToggleButton) rootView.findViewById(R.id.pb_trade_position_number_tb);
        positionNumberToggle.setOnToggleChanged(this);
        boolean positionNumber = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "QQ_Contract_Trade_Number",true);
        positionNumberToggle.setChecked(positionNumber);

        costCheckLayout = (RelativeLayout)rootView.findViewById(R.id.rrlayout_cost_check);

        // Both cancel-time rows and the fanshou price row start hidden; their values are still
        // loaded and kept in initData.
        kmkmCdTimeLayout = (RelativeLayout)rootView.findViewById(R.id.rl_qq_kmkm_cd_time);
        kmkmCdTimeLayout.setVisibility(View.GONE);
        fanshouCdTimeLayout = (RelativeLayout)rootView.findViewById(R.id.rl_fanshou_cd_time);
        fanshouCdTimeLayout.setVisibility(View.GONE);

        quanpingLayout = (RelativeLayout)rootView.findViewById(R.id.rl_qq_quanping);
        fanshouLayout = (RelativeLayout)rootView.findViewById(R.id.rl_qq_fanshou);
        fanshouLayout.setVisibility(View.GONE);
        qingcangLayout = (RelativeLayout)rootView.findViewById(R.id.rl_qq_qingcang);

        defaultOrderCountEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_order_count_set);
        // Saves the order count on every edit: a positive value is saved as typed, 0 is saved as
        // 1, and a negative value saves nothing and keeps the last stored count.
        defaultOrderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The parsed value depends on PbSTD.StringToInt, so whatever it returns for empty
                // or non-numeric text decides which branch runs.
                int order = PbSTD.StringToInt(s.toString().trim());
                if (order > 0) {
                    saveDefaultOrderCount(order);
                } else if (order == 0) {
                    saveDefaultOrderCount(1);
                }
            }
        });
        defaultOrderAddNumEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        defaultOrderAddNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the order count: positive saved as is, 0 becomes 1, negatives are
                // skipped.
                int num = PbSTD.StringToInt(s.toString().trim());
                if (num > 0) {
                    saveDefaultOrderAddNum(num);
                } else if (num == 0) {
                    saveDefaultOrderAddNum(1);
                }
            }
        });
        singleOrderNumEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_order_count_single_num);
        singleOrderNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any value below 1 is replaced by 500, the same default loadSingleTopNum uses;
                // example: entering 0 stores 500 while the field still shows 0.
                int num = PbSTD.StringToInt(s.toString().trim());
                if (num < 1) {
                    saveSingleTopNum(500);
                } else {
                    saveSingleTopNum(num);
                }
            }
        });

        orderPriceText = (TextView)rootView.findViewById(R.id.tv_my_default_order_price_set);
        quanpingPriceText = (TextView)rootView.findViewById(R.id.tv_my_default_quanping_price);
        kjfsPriceText = (TextView)rootView.findViewById(R.id.tv_my_default_kjfs_price);
        kmkmPriceText = (TextView)rootView.findViewById(R.id.tv_my_default_kmkm_price);
        orderPriceText.setOnClickListener(this);
        quanpingPriceText.setOnClickListener(this);
        kjfsPriceText.setOnClickListener(this);
        kmkmPriceText.setOnClickListener(this);
        // The QingCang label is found and wired after the other four but otherwise works the same
        // way through onClick.
        qingcangPriceText = (TextView)rootView.findViewById(R.id.tv_my_default_qingcang_price);
        qingcangPriceText.setOnClickListener(this);

        defaultKmkmCountEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_kmkm_count);
        defaultKmkmCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes through setKmkmCount with the same positive, 0 to 1, negative ignored
                // rule as the order count.
                int num = PbSTD.StringToInt(s.toString().trim());
                if (num > 0) {
                    setKmkmCount(num);
                } else if (num == 0) {
                    setKmkmCount(1);
                }
            }
        });

        // Both time labels are clickable and open their own popups; the seconds labels next to
        // them are only shown or hidden.
        kjfsZdcdTimeText = (TextView)rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        kjfsZdcdTimeText.setOnClickListener(this);
        kmkmZdcdTimeText = (TextView)rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmZdcdTimeText.setOnClickListener(this);
        kjfsSecondText = (TextView)rootView.findViewById(R.id.text_second_kjfs);
        kmkmSecondText = (TextView)rootView.findViewById(R.id.text_second_kmkm);

        // Split counts accept 0; only a negative parse is replaced by 0.
        xjChaidanNumEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_xj_chaidan_num);
        xjChaidanNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int num = PbSTD.StringToInt(s.toString().trim());
                // Example: typing 3 stores 3; a negative parse stores 0.
                if (num >= 0) {
                    saveChaidanNum(num, true);
                } else {
                    saveChaidanNum(0, true);
                }
            }
        });

        sjChaidanNumEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_sj_chaidan_num);
        sjChaidanNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same clamp for the sj count, stored under the separate sj key.
                int num = PbSTD.StringToInt(s.toString().trim());

                if (num >= 0) {
                    saveChaidanNum(num, false);
                } else {
                    saveChaidanNum(0, false);
                }
            }
        });

        // Clicking the row opens the advanced button activity; the result comes back through
        // onActivityResult.
        advancedModeLayout = (RelativeLayout)rootView.findViewById(R.id.rlayout_advanced_mode);
        advancedModeLayout.setOnClickListener(this);
        gaoJiIndexText = (TextView)rootView.findViewById(R.id.tv_gaoji_index);

        outOfNoticeLayout = (RelativeLayout)rootView.findViewById(R.id.rlayout_out_of_notice);
        outOfNoticeLayout.setOnClickListener(this);
        nearDeadlineEdit = (EditText)rootView.findViewById(R.id.pb_et_nearly_deadline);
        // Saves whatever the field parses to with no clamp and no trim, unlike the other watchers,
        // so 0 and negative values are stored as they are.
        nearDeadlineEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int days = PbSTD.StringToInt(s.toString());
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                        "pref_key_qq_near_deadline", days);
            }
        });
        // Defaults to 7 when unset; the watcher is attached above, so this setText also writes the
        // loaded value back.
        String days = String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "pref_key_qq_near_deadline", 7));
        nearDeadlineEdit.setText(days);
        // Global flags decide whether the out-of-price notice and cost rows appear at all; each
        // row is hidden together with its divider so no stray line remains.
        if (!PbGlobalData.getInstance().getWTPriceOutCheck()) {
            outOfNoticeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.out_of_price_divider).setVisibility(View.GONE);
        }

        if (!PbGlobalData.getInstance().getWTTransactionFeeCheck()) {
            costCheckLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.cost_check_divider).setVisibility(View.GONE);
        }

        // A separate drawable per radio, because each one keeps the checked state of its own view.
        normalStyleRadio.setBackground(createCheckedBackground());
        advancedStyleRadio.setBackground(createCheckedBackground());
        threeKeyStyleRadio.setBackground(createCheckedBackground());
    }

    /**
     * Handles the advanced-setting result only; the returned mode is saved and its label refreshed
     * at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so a cancelled or differently coded result leaves the current
        // mode alone.
        if(requestCode == REQUEST_ADVANCED_SETTING && resultCode == RESULT_ADVANCED_SETTING)
        {
            // A result without extras returns early, keeping the previous gaoJiUiMode.
            Bundle extras = data.getExtras();
            if(extras == null)
            {
                return;
            }
            // A missing key gives 0; values other than 0 and 1 are still saved, but
            // getAdvancedButtonUiModeText shows them with the first label.
            gaoJiUiMode = extras.getInt("GaoJiButtonUiMode", 0);
            saveGaoJiUiMode(gaoJiUiMode);
            gaoJiIndexText.setText(getAdvancedButtonUiModeText());

        }
    }

    /**
     * Recolours the three radios so only the checked one uses pb_color15, then stores that radio's
     * style code; it runs for user taps and for the setChecked call in applyOrderUiStyle.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_order_style_normal) {
            normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            threeKeyStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            // The codes saved here (normal 2, three-key 1, advanced 3) must match the cases in
            // applyOrderUiStyle, or a restart would restore a different radio.
            saveQQOrderUiStyle(2);
        } else if (checkedId == R.id.rb_order_style_three_key) {
            threeKeyStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveQQOrderUiStyle(1);
        } else if (checkedId == R.id.rb_order_style_advanced){
            advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            threeKeyStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveQQOrderUiStyle(3);
        }
    }

    /**
     * Sends each clickable view by id to its popup or activity; price rows pass their own
     * callback, so the shared popup saves to the right setting.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_my_default_order_price_set) {
            showPriceModePopup(orderPriceText, orderPriceCallback);
        } else if (id == R.id.tv_my_default_quanping_price) {
            showPriceModePopup(quanpingPriceText, quanpingCallback);
        } else if (id == R.id.tv_my_default_qingcang_price) {
            showPriceModePopup(qingcangPriceText, qingcangCallback);
        } else if (id == R.id.tv_my_default_kjfs_price) {
            showPriceModePopup(kjfsPriceText, kjfsCallback);
        } else if (id == R.id.tv_my_default_kmkm_price) {
            showPriceModePopup(kmkmPriceText, kmkmCallback);
        } else if (id == R.id.rlayout_advanced_mode) {
            // Started for result with REQUEST_ADVANCED_SETTING so onActivityResult can pick up the
            // chosen button order.
            Intent intent = new Intent(mActivity, PbQQAdvancedButtonSettingActivity.class);
            startActivityForResult(intent, REQUEST_ADVANCED_SETTING);
        } else if (id == R.id.tv_my_kjfs_zdcd_time) {
            showKjfsTimePopup(kjfsZdcdTimeText, kjfsTimeCallback);
        } else if (id == R.id.tv_my_kmkm_zdcd_time) {
            showKmkmTimePopup(kmkmZdcdTimeText, kmkmTimeCallback);
        } else if (id == R.id.rlayout_out_of_notice) {
            // Started for result as well, though onActivityResult does nothing for
            // REQUEST_OUT_OF_NOTICE.
            Intent intentNotice = new Intent(mActivity, PbQQSettingOutOfPriceNoticeActivity.class);
            startActivityForResult(intentNotice, REQUEST_OUT_OF_NOTICE);
        }
    }

    /**
     * Persists toggle changes by view id. Turning a confirmation toggle on saves at once; turning
     * it off opens a warning dialog that cannot be dismissed by back or outside taps, so only its
     * two buttons end it. The last three toggles save their state directly with no prompt.
     */
    @Override
    public void onToggle(View view, boolean on) {
        // A null view has no id to dispatch on, so the event is dropped.
        if (view == null) {
            return;
        }
        int id = view.getId();
        // This toggle is also pushed to PbLocalDataAccess through setQQTradeConfirm in both the on
        // path and the confirmed-off path, keeping it in step with the stored preference.
        if (id == R.id.tb_xd_cd_fs_confirm_set_qq) {
            if (on) {
                xdCdFsEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                        "Is_XDCDFS_Set_QQ", xdCdFsEnabled);
                PbLocalDataAccess.getInstance().setQQTradeConfirm(xdCdFsEnabled);
            } else {
                // The field and preference stay true while the dialog is open; only 确认 writes
                // false, and 取消 flips the toggle back on.
                new PbAlertDialog(mActivity).builder()
                        .setTitle("警告")
                        .setMsg("关闭此功能后，下单、撤单将没有确认提示，请谨慎使用")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                xdCdFsEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                                        "Is_XDCDFS_Set_QQ", xdCdFsEnabled);
                                PbLocalDataAccess.getInstance().setQQTradeConfirm(xdCdFsEnabled);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The field and preference were never changed, so restoring the
                                // toggle's checked state is enough to undo the switch-off.
                                xdCdFsConfirmToggle.setChecked(true);
                            }
                        })
                        .show();
            }
        } else if (id == R.id.tb_qc_confirm_set_qq) {
            // Same confirm-before-disable flow as above, writing only the Is_QQ_TRADE_QC_Set_QQ
            // preference.
            if (on) {
                qcConfirmEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                        "Is_QQ_TRADE_QC_Set_QQ", qcConfirmEnabled);
            } else {
                // Example: the user switches off and presses 取消, the toggle is set checked again,
                // and qcConfirmEnabled stays true.
                new PbAlertDialog(mActivity).builder()
                        .setTitle("警告")
                        .setMsg("关闭此功能后，全撤将没有确认提示，请谨慎使用")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                qcConfirmEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                                        "Is_QQ_TRADE_QC_Set_QQ", qcConfirmEnabled);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                qcConfirmToggle.setChecked(true);
                            }
                        })
                        .show();
            }
        } else if (id == R.id.tb_jyhbfdts_set_qq) {
            // Same flow for the Is_JYHB_FDTS_Set_QQ preference, with its own warning message.
            if (on) {
                jyhbFdtsEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                        "Is_JYHB_FDTS_Set_QQ", jyhbFdtsEnabled);
            } else {
                new PbAlertDialog(mActivity).builder()
                        .setTitle("警告")
                        .setMsg("交易回报将没有浮动提示，请谨慎使用")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jyhbFdtsEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                                        "Is_JYHB_FDTS_Set_QQ", jyhbFdtsEnabled);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jyhbFdtsToggle.setChecked(true);
                            }
                        })
                        .show();
            }
        } else if (id == R.id.tb_sell_cost_notice) {
            // These three toggles save the new state straight away, under the same keys
            // initChildView reads them from.
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                    "SellCoverCost",on);
        } else if (id == R.id.tb__contract_filter) {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                    "QQ_Contract_Filter", on);
        } else if (id == R.id.pb_trade_position_number_tb) {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                    "QQ_Contract_Trade_Number", on);
        }
    }

    /**
     * Target of the KMKM count watcher, which only passes positive values (0 is turned into 1
     * first).
     */
    public final void setKmkmCount(int num) {
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "Default_KMKM_NUM_QQ", num);
    }

    /**
     * Saves the KMKM cancel time, then calls PbQuickTradeDialog.initZDCDTimeConfig; the save comes
     * first so anything that call reads from preferences already sees the new value.
     */
    public final void saveKmkmZdcdTime(int number) {
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig",
                "KMKM_ZDCD_TIME_QQ", number);

        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    /**
     * Builds a fresh popup anchored at v for each click, fills it from kjfsCdTimeAdapter, and
     * hands row picks to the callback, which maps them through CDTimesKJFS.
     */
    public final void showKjfsTimePopup(View v, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, v, false);
        kjfsCdTimePopWindow.setContent(kjfsCdTimeAdapter);
        kjfsCdTimePopWindow.setPopWindowCallback(callback);
        kjfsCdTimePopWindow.showPop(true);
    }

    /**
     * Same as showKjfsTimePopup, using the five-row KMKM adapter so the "无" row is available.
     */
    public final void showKmkmTimePopup(View v, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity, v, false);
        kmkmCdTimePopWindow.setContent(kmkmCdTimeAdapter);
        kmkmCdTimePopWindow.setPopWindowCallback(callback);
        kmkmCdTimePopWindow.showPop(true);
    }

    /**
     * Builds a new popup anchored at the clicked label with the shared orderPriceAdapter; the
     * callback passed in decides which of the five price settings a chosen row updates.
     */
    public final void showPriceModePopup(View v, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        morePopWindow = new PbMoreKLinePopWindow(mActivity, v, false);
        // The adapter comes from initData, so it is null if a click arrives before initData has
        // run.
        morePopWindow.setContent(orderPriceAdapter);
        morePopWindow.setPopWindowCallback(callback);
    }
}
