/*
 * Binds and drives the order-entry screen inside a drawer layout. It looks up views lazily and
 * paints them from theme colour ids. It turns the state held in the shared TradeOrderManager
 * (selected contract, position list, price mode, keys mode, transaction type) into button labels,
 * prices and available-quantity text. Quote data enters through updateHQView, which refreshes the
 * quote row and calls updateOrderPriceBtn; that method scans the position list to set mStatusInCC,
 * mStatusPC and mIsJC, which updateKMSLView then reads to choose which open or close quantities to
 * show. The radio group, clear button, drawer menu and special-flag label call back into this
 * class, and these handlers write into tradeOrderManager before refreshing views. delayedInit must
 * run before setTradeKeysMode, which uses the fields it fills without checking them.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbSelectionDialog;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.Pb_trade_drawer_menu;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * A BaseViewHolder over the drawer layout that is also the theme-change, radio-group and click
 * listener for the views it wires up, so one instance both owns the views and reacts to them.
 */
public class PbTradeOrderViewHolder extends BaseViewHolder<PbBaseActivity> implements PbOnThemeChangedListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Top margin in pixels last computed by refreshSearchLayoutMarginTop; kept as a float and
     * truncated to int when written into the search container's layout params.
     */
    public float searchLayoutTopMargin;

    public int tradeKeysModeCache = 0;
    /**
     * Written only by updateCountKeyboardAssetsMode: false only in two-key mode after a close or
     * close-today choice, true in every other case, and read back through
     * getCountKeyboardAssetsModeEnable.
     */
    public boolean countKeyboardAssetsModeEnable = true;
    /**
     * Set to true when updateHQView loads a contract on a non-push call and cleared by the
     * contract-name touch handler after ResetKeyboard, so the stock keyboard is reset once per
     * contract change rather than on every touch.
     */
    public boolean keyboardNeedsReset = true;
    /**
     * Shared order state read and written by almost every method here; nothing in this class
     * creates it, it is only received or assigned.
     */
    public TradeOrderManager tradeOrderManager;

    /**
     * Leaves tradeOrderManager null, so the field must be assigned before any method that reads it
     * runs.
     */
    public PbTradeOrderViewHolder(PbBaseActivity activity) {
        super(activity);
    }

    public PbTradeOrderViewHolder(PbBaseActivity activity, TradeOrderManager tradeOrderManager) {
        super(activity);
        this.tradeOrderManager = tradeOrderManager;
    }

    @Override
    public int getViewResId() {
        // Layout inflated for this holder; every findViewById lookup in this class resolves ids
        // against it.
        return R.layout.pb_newtrade_drawerlayout;
    }

    @Override
    public void assignViews(View view) {
        // Mode changes picked in the drawer menu go straight to setTradeKeysMode, which writes
        // mKeysMode and rebuilds the order area for that mode.
        getDrawerMenu().setTradeMenuListener(this::onTradeMenuKeysChanged);
        // Colours are applied as soon as views are assigned; onThemeChanged repeats the same call
        // when the theme switches.
        initViewColors();
    }

    private void onTradeMenuKeysChanged(int keysMode) {
        setTradeKeysMode(keysMode);
    }

    /**
     * Listener target for the selection dialog; only the chosen item is forwarded, and its id
     * becomes the new mTbbz.
     */
    private void onOptionSelected(PbSelectionDialog.SelectionItem SelectionItem, int position) {
        onTbbzSelectionChanged(SelectionItem);
    }

    /**
     * Label showing the special flag chosen for the order; hidden when no contract is loaded or
     * the confirm setting is off, and tapping it opens the selection dialog.
     */
    public TextView specFlagView;

    /**
     * Any tap on the flag label opens the selection dialog, which itself does nothing while no
     * contract is loaded.
     */
    private void onSpecFlagClick(View view) {
        showOptionSelectionDialog();
    }


    /**
     * Fills the view fields that are still null, resets the market arrows and attaches the radio,
     * clear-button, flag-label and drawer listeners. Each lookup is guarded by a null check, so a
     * repeated call keeps references that were already resolved by getters or by an earlier call.
     */
    public void delayedInit() {
        if (rlTransactionDirection == null) {
            rlTransactionDirection = (RelativeLayout) findViewById(R.id.rl_transaction_type);
        }
        if (rightDivider == null) {
            rightDivider = findViewById(R.id.v_contranct_name_right_divider);
        }
        if (bottomDivider == null) {
            bottomDivider = findViewById(R.id.v_contract_name_bottom_divider);
        }
        if (tvContractName == null) {
            tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);
        }
        if (tvTextViewBorder == null) {
            // The bordered background is built once here and reused by setTradeKeysMode for
            // three-key mode; onThemeChanged rebuilds it because it was created from the colours
            // of the theme active at that time.
            tvTextViewBorder = PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_6_6");
        }
        if (rlPriceAndQuantityWrapper == null) {
            rlPriceAndQuantityWrapper = (RelativeLayout) findViewById(R.id.rl_2key_price_quantity_wrapper);
        }
        if (rlAvailableQuantityWrapper == null) {
            rlAvailableQuantityWrapper = (RelativeLayout) findViewById(R.id.rl_avaliable_quantities);
        }
        if (rlAvailableTradeQuantity2KeysWrapper == null) {
            rlAvailableTradeQuantity2KeysWrapper = (RelativeLayout) findViewById(R.id.rl_avaliable_quantities_2keys_wrapper);
        }
        if (rlAvailableTradeQuantity3KeysWrapper == null) {
            rlAvailableTradeQuantity3KeysWrapper = (RelativeLayout) findViewById(R.id.rl_avaliable_quantities_3keys_wrapper);
        }

        if (rgTransType == null) {
            rgTransType = (RadioGroup) findViewById(R.id.rg_transaction_type);
        }

        if (pb_market_left_arrow == null) {
            pb_market_left_arrow = findViewById(R.id.pb_market_left_arrow);
        }
        if (pb_market_right_arrow == null) {
            pb_market_right_arrow = findViewById(R.id.pb_market_right_arrow);
        }
        // At start the left arrow is INVISIBLE, keeping its space in the layout, while showArrow
        // later uses GONE for hidden arrows, which frees that space.
        pb_market_left_arrow.setVisibility(View.INVISIBLE);
        pb_market_right_arrow.setVisibility(View.VISIBLE);
        // Unlike the fields above, the flag label is looked up again on every call, and its click
        // opens showOptionSelectionDialog.
        specFlagView = (TextView) findViewById(R.id.tv_spec_flag);
        specFlagView.setOnClickListener(this::onSpecFlagClick);


        // This class handles the radio group's changes in onCheckedChanged and the clear button's
        // clicks in onClick, so both must be attached before the user can interact.
        getRgTransType().setOnCheckedChangeListener(this);
        getClearTextBtn().setOnClickListener(this);

        // Clears the pressed look of the buy, sell and close buttons whenever the drawer moves or
        // opens, so a button pressed as the drawer starts to slide is not left drawn as pressed.
        getDrawer().addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // A slide offset of 0 means the drawer is fully closed, so nothing is reset at
                // that point.
                if (slideOffset <= 0) {
                    return;
                }

                getBuyBtn().setPressed(false);
                getSellBtn().setPressed(false);
                getCloseBtn().setPressed(false);

            }

            @Override
            public void onDrawerOpened(View drawerView) {

                getBuyBtn().setPressed(false);
                getSellBtn().setPressed(false);
                getCloseBtn().setPressed(false);

                // Opening the drawer also asks the menu to recompute which of its entries are
                // enabled, so the menu reflects the current state each time it is shown.
                getDrawerMenu().setConditionAndZSZYEnable();

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });
    }

    /**
     * Colours the alert bar from the current theme; it runs each time the bar is shown, so a theme
     * switch between showings is picked up.
     */
    public void setConditionAlertTheme() {
        conditionAlertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_16"));
        conditionAlertMsgView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
    }

    public View conditionAlertView;
    public TextView conditionAlertMsgView;
    public View conditionAlertCloseBtn;

    /**
     * Resolves the alert bar on first use; setConditionAlertViewParVisible resolves the same view
     * independently together with its message and close button.
     */
    public View getConditionAlertView() {
        if (conditionAlertView == null) {
            conditionAlertView = findViewById(R.id.pb_iv_rl_condition_attention_par);
        }
        return conditionAlertView;
    }

    /**
     * @param state    0: 正常显示，其他: 隐藏
     */
    public void setConditionAlertViewParVisible(int state, int CJcount, int StopWinLoseCount) {
        // All three views are looked up again if any one is missing, because the message and
        // close-button fields are filled only here within this class.
        if (conditionAlertView == null || conditionAlertMsgView == null || conditionAlertCloseBtn == null) {
            conditionAlertView = findViewById(R.id.pb_iv_rl_condition_attention_par);
            conditionAlertMsgView = (TextView) findViewById(R.id.pb_tv_qh_condition_attention_msg);
            conditionAlertCloseBtn = findViewById(R.id.pb_iv_qh_condition_attention_close);
        }

        // Example: state 0 with counts 2 and 0 shows the bar; state 0 with both counts 0, or any
        // non-zero state, hides it with GONE so it takes no space.
        boolean showAlert = state == 0 && (CJcount + StopWinLoseCount) > 0;

        if (showAlert) {
            conditionAlertView.setVisibility(View.VISIBLE);
            // The close button only hides the bar; the counts are not touched, so the next call
            // with a positive count shows it again.
            conditionAlertCloseBtn.setOnClickListener(this::hideConditionAlertView);
            setConditionAlertTheme();
            // With non-negative counts exactly one of the three formats applies, e.g. counts 2 and
            // 3 select the combined message; if one count is negative none matches and the text is
            // set empty.
            String msgText = "";
            if (CJcount > 0 && StopWinLoseCount > 0) {
                msgText = String.format("有%d个条件单、%d个止损止盈正在进行中", CJcount, StopWinLoseCount);
            } else if (CJcount > 0 && StopWinLoseCount == 0) {
                msgText = String.format("有%d个条件单正在进行中", CJcount);
            } else if (StopWinLoseCount > 0 && CJcount == 0) {
                msgText = String.format("有%d个止损止盈正在进行中", StopWinLoseCount);
            }
            conditionAlertMsgView.setText(msgText);
        } else {
            conditionAlertView.setVisibility(View.GONE);
        }
    }

    private void hideConditionAlertView(View view) {
        conditionAlertView.setVisibility(View.GONE);
    }

    public ListView searchResultList;
    public DrawerLayout drawer;
    public LinearLayout contractNameWrapper;
    public RelativeLayout contractNameContainerActual;
    public PbAutoCompleteTextView tvContractName;
    public ImageView ivClearContract;

    public TextView tvNewPrice;
    public TextView tvNewPriceFloating;
    public TextView tvSellPriceOnTheBtn;
    public TextView tvBuyPriceOnTheBtn;
    public TextView tvClosePriceOnTheBtn;
    public TextView tvSellPrice;
    public TextView tvSellQuantity;
    public TextView tvBuyPrice;
    public TextView tvBuyQuantity;
    public EditText etTradePrice;
    public EditText etTradeAmount;
    public TextView tv2KeysBuyOrOffsetAmountTag;
    public TextView tv2KeysBuyOrOffsetAmount;
    public TextView tv2KeysSellOrOffsetAmountTag;
    public TextView tv2KeysSellOrOffsetAmount;
    public TextView tv3keysSellAmount;
    public TextView tv3keysBuyAmount;
    public TextView tv3keysOffsetAmount;
    public RadioGroup rgTransType;
    public RadioButton rbCloseToday;
    public LinearLayout llAccountStatus;
    public LinearLayout llAccountContainer;
    public View transTypeDivider1;
    public View transTypeDivider2;
    public TextView tvAccountName;
    public TextView[] zjTagViews;
    public TextView[] zjValueViews;
    public TextView availableFundView;
    public TextView equityView;
    public TextView riskRateView;

    public TextView tvTradeMethodBuyBtn;
    public TextView tvTradeMethodSellBtn;
    public TextView tvTradeMethodCloseBtn;

    public View pb_market_left_arrow;
    public View pb_market_right_arrow;
    public ImageView ivMenu;
    public ImageView ivRefresh;
    public ImageView ivBack;

    public RelativeLayout rlBtnBuy;
    public RelativeLayout rlBtnSell;
    public RelativeLayout rlBtnClose;

    public TextView riskRateTag;
    public TextView equityTag;
    public TextView availableFundTag;
    public RelativeLayout rlTransactionDirection;
    public RelativeLayout rlPriceAndQuantityWrapper; //2keys price+quantity
    public RelativeLayout rlAvailableQuantityWrapper;
    public RelativeLayout rlAvailableTradeQuantity2KeysWrapper;
    public RelativeLayout rlAvailableTradeQuantity3KeysWrapper;
    public View rightDivider;
    public View bottomDivider;

    public Drawable tvTextViewBorder;
    public PbViewPager viewPager;
    public PbTabLayout tabLayout;
    public ImageView ivReducePrice;
    public ImageView ivAddPrice;
    public ImageView ivReduceAmount;
    public ImageView ivAddAmount;
    public ImageView ivFokFak;

    /**
     * Resets the special flag to '1', the same value createDefaultSelectionItem uses, and hides
     * its label; onClick calls this when the contract name is cleared.
     */
    public void hideTaobaoView() {
        specFlagView.setVisibility(View.GONE);
        tradeOrderManager.mTbbz = String.valueOf('1');
    }

    public Resources getResources() {
        return mActivity.getResources();
    }

    /**
     * Reads the user setting that decides whether the special-flag label appears at all; it
     * defaults to false, so the label stays hidden until the setting is turned on.
     */
    public final boolean isTaobaoConfirmEnabled() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
    }

    /**
     * Stores the chosen id as mTbbz, then redraws the flag label and the available-quantity text
     * using the manager state.
     */
    public final void onTbbzSelectionChanged(PbSelectionDialog.SelectionItem SelectionItem) {
        tradeOrderManager.mTbbz = SelectionItem.id;
        PbLog.d("TaoBao", "on selection dialog tbbz change:" + tradeOrderManager.mTbbz);
        updateTaobaoView(tradeOrderManager.mOptionData, tradeOrderManager.mTbbz);
        updateKMSLView(tradeOrderManager.mKMSL);
    }

    /**
     * Only the first character of tbbz is used, so tbbz must be non-empty; the values this class
     * stores are single characters.
     */
    public final void updateTaobaoView(PbStockRecord stock, String tbbz) {
        updateTaobaoViewText(stock, tbbz.charAt(0));
    }

    /**
     * A null stock hides the label whatever the setting. Otherwise '2' shows 套利, '3' shows 保值, and
     * every other character, including '1', shows 投机, the same mapping createSelectionItem uses.
     */
    public final void updateTaobaoViewText(PbStockRecord stock, char ff) {

        if (stock == null) {
            specFlagView.setVisibility(View.GONE);
            return;
        }

        boolean confirmEnabled = isTaobaoConfirmEnabled();
        if (!confirmEnabled) {
            specFlagView.setVisibility(View.GONE);
        } else {

            specFlagView.setVisibility(View.VISIBLE);
            if (ff == '2') {
                specFlagView.setText("套利");
            } else if (ff == '3') {
                specFlagView.setText("保值");
            } else {
                specFlagView.setText("投机");
            }
        }
    }

    public final PbSelectionDialog.SelectionItem createDefaultSelectionItem() {
        return createSelectionItem('1');
    }

    /**
     * Maps a flag character to a dialog item whose id is that character; unknown characters fall
     * back to '1', so createSelectionItem('x') returns the 投机 item with id "1".
     */
    public final PbSelectionDialog.SelectionItem createSelectionItem(char ff) {
        if (ff == '2') {
            return new PbSelectionDialog.SelectionItem("套利", String.valueOf('2'));
        }

        if (ff == '3') {
            return new PbSelectionDialog.SelectionItem("保值", String.valueOf('3'));
        }

        return new PbSelectionDialog.SelectionItem("投机", String.valueOf('1'));
    }

    /**
     * Does nothing without a contract; otherwise offers the items allowed for the contract's
     * market with the current mTbbz preselected, and a pick flows through onOptionSelected into
     * onTbbzSelectionChanged.
     */
    public final void showOptionSelectionDialog() {
        PbStockRecord stock = tradeOrderManager.mOptionData;
        if (stock == null) {
            return;
        }


        new PbSelectionDialog(mActivity)
                .builder()
                .setListData(buildSelectionItems(stock.MarketID))
                .setSelection(createSelectionItem(tradeOrderManager.mTbbz.charAt(0)))
                .setOnItemClickListener(this::onOptionSelected)
                .show();
    }

    /**
     * Always lists '1' then '3', and appends '2' last only when PbDataTools.isSupportArbitrage
     * returns true for the market, so the list has two or three items.
     */
    public final ArrayList<PbSelectionDialog.SelectionItem> buildSelectionItems(int marketID) {
        ArrayList<PbSelectionDialog.SelectionItem> data = new ArrayList<>();


        data.add(createSelectionItem('1'));

        data.add(createSelectionItem('3'));

        if (PbDataTools.isSupportArbitrage(marketID)) {
            data.add(createSelectionItem('2'));
        }

        return data;
    }

    /**
     * Asks each RadioButton child to recompute its drawable state so the state-based background
     * and text colours follow the checked state; children that are not RadioButtons are skipped.
     */
    public final void refreshRadioGroupDrawables(RadioGroup radioGroup) {
        if (radioGroup == null) {
            return;
        }
        if (radioGroup.getChildCount() < 0) {
            return;
        }

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                child.refreshDrawableState();
            }
        }
    }

    /**
     * Unchecks every button and then refreshes their drawables; clearCheck also fires
     * onCheckedChanged with id -1, which matches none of that method's branches and only resets
     * the keyboard-assets flag.
     */
    public final void clearRadioGroupCheck(RadioGroup radioGroup) {
        if (radioGroup == null) {
            return;
        }
        radioGroup.clearCheck();
        refreshRadioGroupDrawables(radioGroup);
    }

    /**
     * ColorStateList uses the first state set that matches, in array order: checked and enabled
     * gets c_1_5, unchecked and enabled c_1_7, and any disabled button, checked or not, gets
     * c_4_18 because the first two rows require enabled.
     */
    public final ColorStateList createRadioTextColorList() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked, android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };

        int[] colors = new int[]{
                PbThemeManager.getInstance().getColorById("c_1_5"),
                PbThemeManager.getInstance().getColorById("c_1_7"),
                PbThemeManager.getInstance().getColorById("c_4_18")

        };

        return new ColorStateList(states, colors);
    }

    /**
     * Checked buttons get c_6_3 and unchecked c_6_4. A new selector is built per call because a
     * Drawable carries one drawing state, so one instance shared by three buttons would not track
     * each button separately.
     */
    public final StateListDrawable createRadioBackgroundSelector() {
        int[] checkStatus = new int[]{android.R.attr.state_checked};
        int[] uncheckStatus = new int[]{-android.R.attr.state_checked};

        StateListDrawable selector = new StateListDrawable();
        ColorDrawable checkedBackground = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_6_3"));
        ColorDrawable uncheckedBackground = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_6_4"));
        selector.addState(checkStatus, checkedBackground);
        selector.addState(uncheckStatus, uncheckedBackground);

        return selector;
    }

    /**
     * Each radio button gets its own background selector, while a single ColorStateList is shared
     * by all three, which works because a ColorStateList holds no per-view state.
     */
    public final void applyRadioButtonStyles() {
        RadioButton rbOpenPos = (RadioButton) findViewById(R.id.rb_open_pos);
        RadioButton rbClosePos = (RadioButton) findViewById(R.id.rb_close_pos);
        RadioButton rbClosePosToday = (RadioButton) findViewById(R.id.rb_close_pos_today);

        rbOpenPos.setBackground(createRadioBackgroundSelector());
        rbClosePos.setBackground(createRadioBackgroundSelector());
        rbClosePosToday.setBackground(createRadioBackgroundSelector());

        ColorStateList colors = createRadioTextColorList();
        rbOpenPos.setTextColor(colors);
        rbClosePos.setTextColor(colors);
        rbClosePosToday.setTextColor(colors);
    }

    /**
     * Paints every themed view from colour ids looked up on each call, so rerunning it after a
     * theme switch recolours everything. When isWPLogin is true it also hides the three radio
     * buttons and two dividers, while the row that holds them stays.
     */
    public void initViewColors() {

        findViewById(R.id.rl_newtrade_parent).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        findViewById(R.id.rl_pb_trade_titlebar).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        ((TextView) findViewById(R.id.tv_pb_trade_account_name)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));

        findViewById(R.id.rl_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_5"));
        ((TextView) findViewById(R.id.tv_equity_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_equity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_avaliable_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_avaliable)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_risk_rate_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_risk_rate)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        findViewById(R.id.divider_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        findViewById(R.id.rl_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        ((TextView) findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
        findViewById(R.id.v_contranct_name_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_contract_name_bottom_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        applyRadioButtonStyles();
        findViewById(R.id.transtype_div_1).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.transtype_div_2).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_transaction_type_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        if (PbGlobalData.getInstance().isWPLogin()) {
            findViewById(R.id.rb_open_pos).setVisibility(View.GONE);
            findViewById(R.id.rb_close_pos).setVisibility(View.GONE);
            findViewById(R.id.rb_close_pos_today).setVisibility(View.GONE);
            findViewById(R.id.transtype_div_1).setVisibility(View.GONE);
            findViewById(R.id.transtype_div_2).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_desc_new)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_new_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
        ((TextView) findViewById(R.id.tv_new_floating)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
        ((TextView) findViewById(R.id.tv_desc_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_sell_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        ((TextView) findViewById(R.id.tv_sell_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        ((TextView) findViewById(R.id.tv_desc_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_buy_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        ((TextView) findViewById(R.id.tv_buy_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        findViewById(R.id.divider_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.ll_set_price_and_quantity).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        ((EditText) findViewById(R.id.edit_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        ((EditText) findViewById(R.id.edit_price)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
        ((EditText) findViewById(R.id.edit_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        ((EditText) findViewById(R.id.edit_quantity)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
        findViewById(R.id.v_price_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_price_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_quantity_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.h_price_quantity_center_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_price_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        findViewById(R.id.rl_btn_buy).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_1"));
        ((TextView) findViewById(R.id.tv_btn_buy_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        findViewById(R.id.rl_btn_sell).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_2"));
        ((TextView) findViewById(R.id.tv_btn_sell_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        findViewById(R.id.rl_btn_close).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_3"));
        ((TextView) findViewById(R.id.tv_btn_close)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_close)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        // A clickable container consumes touches that land on it, so taps inside the search area
        // do not reach views laid out behind it.
        getContractNameContainerActual().setClickable(true);
        findViewById(R.id.rl_trade_qh_contract_search_result_layout).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

        // Black themes use a separate divider drawable for the search result list; every other
        // theme uses the default one.
        getSearchResultList().setDivider(ContextCompat.getDrawable(getActivity(), PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_shape_qh_contract_name_search_list_divider_black : R.drawable.pb_shape_qh_contract_name_search_list_divider));
        findViewById(R.id.ll_contract_name_wrapper).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(4, "c_7_1", "c_3_3"));
        findViewById(R.id.pb_qh_contract_name_search_result_line).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        ((TextView) findViewById(R.id.tv_contract_name)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        ((TextView) findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));

    }

    /**
     * The bottom tab strip and its pager are resolved on first use and cached in their fields like
     * the other getters.
     */
    public PbTabLayout getTabLayout() {
        if (tabLayout == null) {
            tabLayout = (PbTabLayout) findViewById(R.id.pb_bottom_tag_tab_layout);
        }
        return tabLayout;
    }

    public PbViewPager getViewPager() {
        if (viewPager == null) {
            viewPager = (PbViewPager) findViewById(R.id.pb_bottom_view_pager);
        }
        return viewPager;
    }

    public void setCurrentUser(String name) {
        getAccountNameText().setText(name);
    }

    public final TextView getAccountNameText() {
        if (tvAccountName == null) {
            tvAccountName = (TextView) findViewById(R.id.tv_pb_trade_account_name);
        }
        return tvAccountName;
    }

    /**
     * Close-today is enabled only when the contract's trade market supports it and auto trade mode
     * is off. When it is disabled while 203 (rb_close_pos_today) is selected, the selection moves
     * to 202 so no disabled button stays checked. Nothing changes without a contract.
     */
    public void updateCloseTodayBtn() {
        PbStockRecord stock = tradeOrderManager.mOptionData;
        if (stock == null) {
            return;
        }

        // The quote market and group flag are first mapped to a trade market code, and the support
        // check runs on that code.
        boolean isPingJinMarket = PbTradeData.IsTradeMarketSupportPingJin(PbTradeData.GetTradeMarketFromHQMarket(stock.MarketID, stock.GroupFlag));
        boolean enableCloseToday = isPingJinMarket && (!tradeOrderManager.mbTradeModeAuto);

        if (enableCloseToday) {
            getCloseToday().setEnabled(true);
        } else {
            getCloseToday().setEnabled(false);
            if (tradeOrderManager.m2Key3CheckModule == 203) {
                setTransTypeChecked(202);
            }
        }
    }

    //是否是二键模式
    public final boolean isSimpleKeysMode() {
        return tradeOrderManager.mKeysMode == 0;
    }

    /**
     * Mode 1 shows the close button and the three-key quantity row and hides the direction radio
     * row; any other value is handled as two-key mode and does the reverse. The fields used
     * directly here come from delayedInit, and rlBtnClose from an earlier getCloseBtn or
     * updateOrderPriceBtn call, so those must run first.
     */
    public void setTradeKeysMode(int mode) {
        tradeOrderManager.mKeysMode = mode;
        LinearLayout.LayoutParams priceQuantityWrapperLayoutParams = (LinearLayout.LayoutParams) rlPriceAndQuantityWrapper.getLayoutParams();
        LinearLayout.LayoutParams avalibleQuantitiesLayoutParams = (LinearLayout.LayoutParams) rlAvailableQuantityWrapper.getLayoutParams();
        if (mode == 1) {
            getContractNameWrapper().setBackground(tvTextViewBorder);
            rightDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            rlTransactionDirection.setVisibility(View.GONE);
            rlBtnClose.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.GONE);
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.VISIBLE);
            // Both modes use weights 825 and 255; if the two wrappers share a LinearLayout parent
            // and are its only weighted children, the price and quantity block gets 825/1080,
            // about 76% of the spare width.
            priceQuantityWrapperLayoutParams.weight = 275 * 3;
            //            修改交易界面价格数量的宽度
            avalibleQuantitiesLayoutParams.weight = 255;
            rlPriceAndQuantityWrapper.setLayoutParams(priceQuantityWrapperLayoutParams);
            rlAvailableQuantityWrapper.setLayoutParams(avalibleQuantitiesLayoutParams);
        } else {
            getContractNameWrapper().setBackground(null);
            rightDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            rlBtnClose.setVisibility(View.GONE);
            rlTransactionDirection.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.GONE);
            priceQuantityWrapperLayoutParams.weight = 275 * 3;
            avalibleQuantitiesLayoutParams.weight = 255;
            rlPriceAndQuantityWrapper.setLayoutParams(priceQuantityWrapperLayoutParams);
            rlAvailableQuantityWrapper.setLayoutParams(avalibleQuantitiesLayoutParams);
        }
        // The follow-up order matters: radio selection and close-today state are restored first,
        // the button labels then depend on the mKeysMode just written, and the search margin is
        // computed last because it reads the direction row's visibility set above.
        setTradeManagementMode(tradeOrderManager.m2Key3CheckModule);
        updateCloseTodayBtn();
        updateOrderPriceBtn(false);

        refreshSearchLayoutMarginTop();

    }

    /**
     * Sets the search container's top margin to the top of ll_set_price_and_quantity minus the
     * contract-info divider height, and, when the direction row is visible, minus that row and
     * bottomDivider too. Example: top 400, divider 2, row 120 and bottom divider 2 give 398
     * without the row and 276 with it. getTop and getMeasuredHeight read 0 until layout has run,
     * so calling this earlier yields 0.
     */
    public void refreshSearchLayoutMarginTop() {
        ViewGroup.MarginLayoutParams rl = (ViewGroup.MarginLayoutParams) getContractNameContainerActual().getLayoutParams();
        View layout = findViewById(R.id.rl_transaction_type);
        float cellWidth = findViewById(R.id.ll_set_price_and_quantity).getTop();
        searchLayoutTopMargin = cellWidth - findViewById(R.id.divider_contract_info).getMeasuredHeight();
        if (layout.getVisibility() == View.VISIBLE) {
            searchLayoutTopMargin = searchLayoutTopMargin - bottomDivider.getMeasuredHeight() - layout.getMeasuredHeight();
        }
        PbLog.d("search layout margin top：" + searchLayoutTopMargin);
        // The cast truncates toward zero, so a computed 275.8 becomes a margin of 275 pixels.
        rl.topMargin = (int) searchLayoutTopMargin;
        getContractNameContainerActual().setLayoutParams(rl);
    }

    /**
     * Empties both detail lists held by the manager and hands the now-empty list to the view so it
     * redraws empty; with a null view only the lists are cleared.
     */
    public void clearDetailView(PbQhMxView mCJView) {
        tradeOrderManager.mDealDataArray.clear();
        tradeOrderManager.mCJDataArray.clear();
        if (mCJView != null) {
            mCJView.updateData(tradeOrderManager.mCJDataArray);
        }
    }

    /**
     * Clears stored trend data and makes the chart redraw with no data; a null frame only clears
     * the data.
     */
    public void clearTrendView(PbTrendLineFrame mTrendView) {
        tradeOrderManager.mTrendDataArray.clear();
        if (mTrendView != null) {
            mTrendView.updateData(null, null);
            mTrendView.updateAllView();
        }
    }

    /**
     * Resets the order area to its no-contract state: quote fields show IDS_QH_NULL in the no-data
     * colour, the open choice is selected, order and step buttons are disabled, quantities are
     * zeroed, step and decimals fall back to defaults, the price and amount fields are
     * reinitialised, and position selection, detail and trend data are cleared.
     */
    public void clearOptionViews(PbQhCCView mCCView, PbTradeOrderCodePriceKeyBoard mKeyboard, PbQhMxView mCJView, PbTrendLineFrame mTrendView) {
        String nullString = getResources().getString(R.string.IDS_QH_NULL);
        setNewPrice(nullString);
        // The no-data colour is used here, whereas clearPrices uses the equal, up and down colours
        // for the same views.
        tvNewPrice.setTextColor(PbThemeManager.getInstance().getNoDataColor());
        setNewPriceFloating(nullString);
        tvNewPriceFloating.setTextColor(PbThemeManager.getInstance().getNoDataColor());
        setBuyPrice(nullString);
        setBuyQuantity(nullString);
        setSellPrice(nullString);
        setSellQuantity(nullString);
        // Ignored in auto trade mode, where the radio group stays cleared.
        setTransTypeChecked(201);
        setOrderBtnEnable(false);
        setPriceAddAndMinusBtnEnable(false);
        setAmountAddAndMinusBtnEnable(false);
        initKMSLAmount();
        updateKMSLView(tradeOrderManager.mKMSL);
        // A 0.01 step with 2 decimals stays in effect until changed elsewhere; updateHQView
        // replaces mPriceDotLen with the next contract's PriceDecimal on each call.
        tradeOrderManager.mMinPriceStep = 0.01f;
        tradeOrderManager.mPriceDotLen = 2;
        setInitPriceAndVolume(mKeyboard);
        // -1 means no position row is selected; updateOrderPriceBtn applies a selected row only
        // when the index is 0 or more and below the list size.
        tradeOrderManager.mCCSelectedIndex = -1;
        if (mCCView != null) {
            mCCView.resetCurrentIndex();
        }
        clearDetailView(mCJView);
        clearTrendView(mTrendView);
    }

    /**
     * Unlike clearOptionViews this only resets text and colours: the last price uses the equal
     * colour, the buy row the up colour, the sell row the down colour, and the three order buttons
     * show ----; no manager state changes.
     */
    public void clearPrices() {
        getLatestPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getLatestPriceFloating().setText(getResources().getString(R.string.IDS_QH_NULL));
        getBuyPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getBuyQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));
        getSellPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getSellQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));
        getLatestPrice().setTextColor(PbThemeManager.getInstance().getEqualColor());
        getLatestPriceFloating().setTextColor(PbThemeManager.getInstance().getEqualColor());
        getBuyPrice().setTextColor(PbThemeManager.getInstance().getUpColor());
        getBuyQuantity().setTextColor(PbThemeManager.getInstance().getUpColor());
        getSellPrice().setTextColor(PbThemeManager.getInstance().getDownColor());
        getSellQuantity().setTextColor(PbThemeManager.getInstance().getDownColor());
        getBuyPriceOnBtnView().setText("----");
        getSellPriceOnBtnView().setText("----");
        getClosePriceOnBtnView().setText("----");
    }

    /**
     * The clear button is registered in delayedInit with this class as its listener, and onClick
     * identifies it by comparing against this getter's result.
     */
    public ImageView getClearTextBtn() {
        if (ivClearContract == null) {
            ivClearContract = (ImageView) findViewById(R.id.iv_newtrade_clear_contract_name);
        }
        return ivClearContract;
    }

    public DrawerLayout getDrawer() {
        if (drawer == null) {
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        }
        return drawer;
    }


    /**
     * Same lazy pattern as the other getters; assignViews calls it first, so the drawer menu field
     * is normally resolved before any other use.
     */
    public Pb_trade_drawer_menu getDrawerMenu() {
        if (drawerMenu == null) {
            drawerMenu = (Pb_trade_drawer_menu) findViewById(R.id.pb_newtrade_menu_view);
        }
        return drawerMenu;
    }

    public Pb_trade_drawer_menu drawerMenu;

    public View getIvBack() {
        if (ivBack == null) {
            ivBack = (ImageView) findViewById(R.id.iv_back);

        }
        return ivBack;
    }

    public View getIvRefresh() {
        if (ivRefresh == null) {
            ivRefresh = (ImageView) findViewById(R.id.iv_refresh);

        }
        return ivRefresh;
    }

    public View getIvMenu() {
        if (ivMenu == null) {
            ivMenu = (ImageView) findViewById(R.id.iv_menu);
        }
        return ivMenu;
    }

    /**
     * Hidden arrows use GONE here, so they take no space, unlike the INVISIBLE left arrow set in
     * delayedInit.
     */
    public void showArrow(boolean leftArrowShow, boolean rightArrowShow) {
        pb_market_left_arrow.setVisibility(leftArrowShow ? View.VISIBLE : View.GONE);
        pb_market_right_arrow.setVisibility(rightArrowShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs for user taps and also for check() calls from setTransTypeChecked and
     * setTradeManagementMode, so those calls update dividers, m2Key3CheckModule and quantity text
     * through here. RadioGroup does not fire this when the requested id is already checked, so
     * re-checking the current choice changes nothing here.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The flag is reset to true first and lowered again only for the two close choices below;
        // for id -1 from clearCheck only this reset happens.
        updateCountKeyboardAssetsMode(true);
        if (group == rgTransType) {
            if (checkedId == R.id.rb_open_pos) {
                getTransTypeDivider1().setVisibility(View.GONE);
                getTransTypeDivider2().setVisibility(View.VISIBLE);
                // 201, 202 and 203 are the codes paired with rb_open_pos, rb_close_pos and
                // rb_close_pos_today; setTransTypeChecked and setTradeManagementMode use the same
                // pairing.
                tradeOrderManager.m2Key3CheckModule = 201;
                updateKMSLView(tradeOrderManager.mKMSL);
            } else if (checkedId == R.id.rb_close_pos) {
                getTransTypeDivider1().setVisibility(View.GONE);
                getTransTypeDivider2().setVisibility(View.GONE);
                tradeOrderManager.m2Key3CheckModule = 202;
                updateKMSLView(tradeOrderManager.mKMSL);
                updateCountKeyboardAssetsMode(false);
            } else if (checkedId == R.id.rb_close_pos_today) {
                getTransTypeDivider1().setVisibility(View.VISIBLE);
                getTransTypeDivider2().setVisibility(View.GONE);
                tradeOrderManager.m2Key3CheckModule = 203;
                updateKMSLView(tradeOrderManager.mKMSL);
                updateCountKeyboardAssetsMode(false);

            }
        }
    }

    /**
     * In three-key mode the argument is ignored and the flag is forced to true; only two-key mode
     * stores it, so mKeysMode must already hold the current mode when this runs.
     */
    public final void updateCountKeyboardAssetsMode(boolean open) {
        if (isSimpleKeysMode()) {
            countKeyboardAssetsModeEnable = open;
        } else {
            countKeyboardAssetsModeEnable = true;
        }
    }

    public boolean getCountKeyboardAssetsModeEnable() {
        return countKeyboardAssetsModeEnable;
    }

    /**
     * Clearing the contract name drops the selected contract, selects 201 (ignored in auto mode),
     * disables the order and step buttons and resets the special flag to '1'; the quote text is
     * left as it was.
     */
    @Override
    public void onClick(View v) {
        if (v == getClearTextBtn()) {
            getContractName().setText("");
            tradeOrderManager.mOptionData = null;
            setTransTypeChecked(201);
            setOrderBtnEnable(false);
            setPriceAddAndMinusBtnEnable(false);
            setAmountAddAndMinusBtnEnable(false);
            hideTaobaoView();

        }
    }

    /**
     * Getters like this one cache the view on first use; the matching setters, such as
     * setNewPrice, fill the same field, so whichever runs first performs the lookup.
     */
    public TextView getLatestPrice() {
        if (tvNewPrice == null) {
            tvNewPrice = (TextView) findViewById(R.id.tv_new_price);
        }
        return tvNewPrice;
    }

    public TextView getLatestPriceFloating() {
        if (tvNewPriceFloating == null) {
            tvNewPriceFloating = (TextView) findViewById(R.id.tv_new_floating);
        }
        return tvNewPriceFloating;
    }

    public TextView getBuyPrice() {
        if (tvBuyPrice == null) {
            tvBuyPrice = (TextView) findViewById(R.id.tv_buy_price);
        }
        return tvBuyPrice;
    }

    public TextView getSellPrice() {
        if (tvSellPrice == null) {
            tvSellPrice = (TextView) findViewById(R.id.tv_sell_price);
        }
        return tvSellPrice;
    }

    public TextView getBuyQuantity() {
        if (tvBuyQuantity == null) {
            tvBuyQuantity = (TextView) findViewById(R.id.tv_buy_quantity);
        }
        return tvBuyQuantity;
    }

    public TextView getSellQuantity() {
        if (tvSellQuantity == null) {
            tvSellQuantity = (TextView) findViewById(R.id.tv_sell_quantity);
        }
        return tvSellQuantity;
    }

    /**
     * On the call that performs the lookup it also anchors the drop-down to
     * rl_contract_name_container, zeroes the pop offset and sets the drop-down width from a
     * dimension; later calls return the cached view without repeating that setup.
     */
    public PbAutoCompleteTextView getContractName() {
        if (tvContractName == null) {
            tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);
            tvContractName.setDropDownAnchor(R.id.rl_contract_name_container);
            tvContractName.setPopOffsetTo0();
            int popWidth = (int) getResources().getDimension(R.dimen.pb_trade_search_result_total_width);
            tvContractName.setDropDownWidth(popWidth);
        }
        return tvContractName;
    }

    public void addOnOptionChooseTextChangeListener(TextWatcher listener) {
        getContractName().addTextChangedListener(listener);
    }

    public EditText getTradePrice() {
        if (etTradePrice == null) {
            etTradePrice = (EditText) findViewById(R.id.edit_price);
        }
        return etTradePrice;
    }

    public EditText getTradeAmount() {
        if (etTradeAmount == null) {
            etTradeAmount = (EditText) findViewById(R.id.edit_quantity);
        }
        return etTradeAmount;
    }

    public TextView getTv2KeysBuyOrOffsetAmount() {
        if (tv2KeysBuyOrOffsetAmount == null) {
            tv2KeysBuyOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy);
        }
        return tv2KeysBuyOrOffsetAmount;
    }

    public final TextView getTv2KeysSellAmountView() {
        if (tv2KeysSellOrOffsetAmount == null) {
            tv2KeysSellOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell);
        }
        return tv2KeysSellOrOffsetAmount;
    }

    public final TextView getTv3keysSellAmountView() {
        if (tv3keysSellAmount == null) {
            tv3keysSellAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys);
        }
        return tv3keysSellAmount;
    }

    public final TextView getTv3keysBuyAmountView() {
        if (tv3keysBuyAmount == null) {
            tv3keysBuyAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys);
        }
        return tv3keysBuyAmount;
    }

    public final TextView getTv3keysOffsetAmountView() {
        if (tv3keysOffsetAmount == null) {
            tv3keysOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys);
        }
        return tv3keysOffsetAmount;
    }

    public TextView getTv2KeysBuyOrOffsetAmountTag() {
        if (tv2KeysBuyOrOffsetAmountTag == null) {
            tv2KeysBuyOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag);
        }
        return tv2KeysBuyOrOffsetAmountTag;
    }

    public final TextView getTv2KeysSellAmountTagView() {
        if (tv2KeysSellOrOffsetAmountTag == null) {
            tv2KeysSellOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag);
        }
        return tv2KeysSellOrOffsetAmountTag;
    }

    /**
     * Screen height minus title bar, account status bar, 41dp, a 10dp margin and the system status
     * bar, then minus keyboardHeight when withKeyboard is true. Example at a density where 41dp is
     * 123px and 10dp is 30px: a 1920 screen, 144 title, 120 status and 72 status bar give 1431, or
     * 831 with a 600px keyboard.
     */
    public int getPopupHeight(Activity activity, boolean withKeyboard, int keyboardHeight) {
        // Screen height is taken from getActivity(), while the dp conversions and the status bar
        // use the activity argument.
        int screenHeight = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
        int accountStatusHeight = getResources().getDimensionPixelSize(R.dimen.pb_new_trade_account_status_height);
        int accountCompleteHeight = PbViewTools.dip2px(activity, 41.0f);
        int margin = PbViewTools.dip2px(activity, 10.0f);
        int popupHeight = screenHeight - titleBarHeight - accountStatusHeight - accountCompleteHeight - margin - getStatusBarHeight(activity);
        if (withKeyboard) {
            popupHeight -= keyboardHeight;
        }
        PbLog.d("getPopupHeight,result=" + popupHeight + ",height=" + screenHeight + ",titleBarHeight=" + titleBarHeight
                + ",statusHeight=" + accountStatusHeight + ",keyBordHeight=" + keyboardHeight + ",pbAccountCompleteHeight=" + accountCompleteHeight
                + ",margin=" + margin + ",statusHeight=" + getStatusBarHeight(activity));
        return popupHeight;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when no
     * such resource exists, and the height is then taken as 0.
     */
    public int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight;
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }
        PbLog.d("getStatusBarHeight:" + statusBarHeight);
        return statusBarHeight;
    }

    /**
     * Entry point for quote data; nothing happens unless bFuturesHQActivated is true. A non-push
     * call treats the stock as newly chosen: it rewrites the contract name, marks the keyboard for
     * reset, reinitialises price, amount and FOK, and refreshes the flag label and close-today
     * button. A push only refreshes order button prices. Both paths then refresh the quote row.
     */
    public void updateHQView(boolean bFuturesHQActivated, String volume, boolean isOnPush, PbTradeOrderCodePriceKeyBoard mKeyboard) {
        if (bFuturesHQActivated == false) {
            return;
        }

        PbStockRecord stock = tradeOrderManager.mOptionData;
        if (stock != null) {
            if (!isOnPush) {
                // A threshold of 100 is set before the programmatic setText;
                // setContractNameOnTouchListener lowers it back to 1 when the user touches the
                // field.
                getContractName().setThreshold(100);
                getContractName().setText(stock.ContractName);
                keyboardNeedsReset = true;
                updateTaobaoView(stock, tradeOrderManager.mTbbz);
                updateCloseTodayBtn();
            }
        } else {
            if (!isOnPush) {
                getContractName().setThreshold(100);
                getContractName().setText("");
                updateTaobaoView(null, tradeOrderManager.mTbbz);
            }

        }

        if (stock != null) {

            if (isOnPush == false) {
                // setInitPriceAndVolume fills the amount from the DefaultOrderCount_QH setting and
                // already refreshes the order buttons; the lines below then overwrite the amount
                // again.
                setInitPriceAndVolume(mKeyboard);
                // volume must not be null; a non-empty value is used as the amount, and an empty
                // one falls back to the same setting, default 1.
                if (!volume.isEmpty()) {
                    getTradeAmount().setText(volume);
                } else {
                    int amount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH", 1);  //设置默认的下单数量
                    getTradeAmount().setText(String.valueOf(amount));
                }
                // A newly loaded contract always starts with FOK off, both in the manager and on
                // the keyboard when one is given.
                tradeOrderManager.mbFok = false;
                showFOK(false, mKeyboard);
            } else {
                // On a push the isOnPush value arrives as fok, so updateOrderPriceBtn skips its
                // position scan, button enabling and quantity refresh and only updates prices.
                updateOrderPriceBtn(isOnPush);
            }

        } else {

            // Without a contract updateOrderPriceBtn just resets the three buttons to ---- with
            // the plain 买/卖/平 labels.
            updateOrderPriceBtn(isOnPush);

        }

        if (stock != null) {
            // mPriceDotLen follows the contract on every call, pushes included, and is the
            // precision passed to getPriceByStep when stepped prices are built.
            tradeOrderManager.mPriceDotLen = stock.PriceDecimal;


            String szNewPriceFloating;
            String szNewPrice = PbViewTools.getStringByFieldID(stock, 5);//最新价
            szNewPriceFloating = PbViewTools.getStringByFieldID(stock, 32);

            // The last price and field 32 are rewritten only when the text differs, ignoring case,
            // and both take field 5's colour; the four buy and sell price and quantity fields are
            // written on every call.
            if (!getLatestPrice().getText().toString().equalsIgnoreCase(szNewPrice)) {
                getLatestPrice().setText(szNewPrice);
                getLatestPrice().setTextColor(PbViewTools.getColorByFieldID(stock, 5));
            }
            if (!getLatestPriceFloating().getText().toString().equalsIgnoreCase(szNewPriceFloating)) {
                getLatestPriceFloating().setText(szNewPriceFloating);
                getLatestPriceFloating().setTextColor(PbViewTools.getColorByFieldID(stock, 5));
            }
            getBuyPrice().setText(PbViewTools.getStringByFieldID(stock, 72));//买一价
            getBuyQuantity().setText(PbViewTools.getStringByFieldID(stock, 60));//买一量
            getSellPrice().setText(PbViewTools.getStringByFieldID(stock, 73));//卖一价
            getSellQuantity().setText(PbViewTools.getStringByFieldID(stock, 61));//卖一量
        }
    }

    /**
     * Refreshes the three order buttons for the current contract. When fok is false (callers pass
     * the push flag, see updateHQView) it also enables order and step buttons, scans the position
     * list for rows of this contract to derive mStatusInCC, mStatusPC and mIsJC, sets buy and sell
     * labels from them and mKeysMode, and enables the close button only when a matching row
     * exists. Button prices follow mSellWTPriceMode and mbIsChaoYiUse.
     */
    public void updateOrderPriceBtn(boolean fok) {

        // The six text views are resolved here as well as by their getters, so this method works
        // even when none was looked up before.
        if (tvBuyPriceOnTheBtn == null) {
            tvBuyPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_buy_price);
        }
        if (tvSellPriceOnTheBtn == null) {
            tvSellPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_sell_price);
        }
        if (tvClosePriceOnTheBtn == null) {
            tvClosePriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_close);
        }
        if (tvTradeMethodBuyBtn == null) {
            tvTradeMethodBuyBtn = (TextView) findViewById(R.id.tv_trade_method_buy);
        }
        if (tvTradeMethodSellBtn == null) {
            tvTradeMethodSellBtn = (TextView) findViewById(R.id.tv_trade_method_sell);
        }
        if (tvTradeMethodCloseBtn == null) {
            tvTradeMethodCloseBtn = (TextView) findViewById(R.id.tv_trade_method_close);
        }

        if (tradeOrderManager.mOptionData == null) {
            tvBuyPriceOnTheBtn.setText("----");
            tvSellPriceOnTheBtn.setText("----");
            tvClosePriceOnTheBtn.setText("----");
            tvTradeMethodBuyBtn.setText("买");
            tvTradeMethodSellBtn.setText("卖");
            tvTradeMethodCloseBtn.setText("平");
        } else {


            if (fok == false) {
                setOrderBtnEnable(true);
                setPriceAddAndMinusBtnEnable(true);
                setAmountAddAndMinusBtnEnable(true);

                // mStatusInCC restarts at 0 on every non-push call, so a contract with no matching
                // rows keeps status 0 and mStatusPC 0.
                tradeOrderManager.mStatusInCC = 0;
                // Position rows live under the "data" key of mListData_CC; when that entry is
                // missing the scan is skipped and the status stays 0.
                JSONArray allPosition = (JSONArray) tradeOrderManager.mListData_CC.get("data");
                String curMarket = tradeOrderManager.getTradeMarketCode();
                String curCode = tradeOrderManager.getTradeStockCode();
                // Without a market or code this returns from the whole method, so the button
                // prices, close-button state and quantity text below are not refreshed on this
                // call.
                if (TextUtils.isEmpty(curMarket) || TextUtils.isEmpty(curCode)) {
                    return;
                }

                // TempPC stays -1 when no row matches; the first matching row sets it to 0 or 1
                // from its flag, and it becomes 2 when a later row of the same kind (both zero or
                // both non-zero in field 112) carries the other flag.
                int TempPC = -1;
                if (allPosition != null) {
                    for (int i = 0; i < allPosition.size(); i++) {
                        JSONObject oCCData = (JSONObject) allPosition.get(i);
                        String szCode = oCCData.getAsString("63");     //取合约代码
                        String szMarket = oCCData.getAsString("54");  //取市场代码

                        // Rows match on market and code ignoring case; rows of other contracts are
                        // skipped and do not affect the status.
                        if (szMarket.equalsIgnoreCase(curMarket) &&
                                szCode.equalsIgnoreCase(curCode)) {

                            String hyccTemp = oCCData.getAsString("112");         //合约持仓
                            // flagPC below is true only when this value parses to exactly 0.0,
                            // which splits rows into the two kinds the status tracks.
                            float fhycc = PbSTD.StringToValue(hyccTemp);
                            // pingJinFlag defaults to '2' and is replaced by the first character
                            // of field 503 only for markets where IsTradeMarketSupportPingJin
                            // holds and the field is present.
                            char pingJinFlag = '2';

                            // PC是平仓标志;
                            if (PbTradeData.IsTradeMarketSupportPingJin(szMarket)) {
                                String pingjinFlagTemp = oCCData.getAsString("503");
                                if (pingjinFlagTemp != null) {
                                    pingJinFlag = pingjinFlagTemp.charAt(0);
                                }
                            }

                            boolean flagPC = (fhycc == 0.0f ? true : false);

                            // mStatusInCC works as two bits: the first matching row sets 1 (zero
                            // value) or 2 (non-zero), and a later row of the other kind adds the
                            // missing bit, reaching 3 and ending the loop. Example: rows with
                            // field 112 "0" then "5" give 1 then 3.
                            if (tradeOrderManager.mStatusInCC == 0) {
                                if (flagPC) {
                                    ++tradeOrderManager.mStatusInCC;
                                } else {
                                    tradeOrderManager.mStatusInCC += 2;
                                }

                                // Only the first matching row sets TempPC straight from its flag:
                                // '1' gives 1 and any other character gives 0.
                                if (pingJinFlag == '1') {
                                    TempPC = 1;
                                } else {
                                    TempPC = 0;
                                }
                            } else if (tradeOrderManager.mStatusInCC == 2) {
                                if (flagPC) {
                                    ++tradeOrderManager.mStatusInCC;
                                } else if (TempPC == 0) {
                                    if (pingJinFlag == '2') {
                                        TempPC = 0;
                                    } else if (pingJinFlag == '1') {
                                        TempPC = 2;
                                    }
                                } else if (TempPC == 1) {
                                    if (pingJinFlag == '2') {
                                        TempPC = 2;
                                    } else if (pingJinFlag == '1') {
                                        TempPC = 1;
                                    }
                                }
                            } else if (tradeOrderManager.mStatusInCC == 1) {
                                if (flagPC) {
                                    if (TempPC == 0) {
                                        if (pingJinFlag == '2') {
                                            TempPC = 0;
                                        } else if (pingJinFlag == '1') {
                                            TempPC = 2;
                                        }
                                    } else if (TempPC == 1) {
                                        if (pingJinFlag == '2') {
                                            TempPC = 2;
                                        } else if (pingJinFlag == '1') {
                                            TempPC = 1;
                                        }
                                    }
                                } else {
                                    tradeOrderManager.mStatusInCC += 2;
                                }
                            }

                            if (tradeOrderManager.mStatusInCC == 3) {
                                break;
                            }
                        }
                    }
                }

                // TempPC 2 turns status 1 into 13 and status 2 into 14. Example: two zero rows
                // with flags '2' then '1' give status 1 with TempPC 0 and then 2, ending at 13 and
                // mStatusPC 3.
                if (TempPC == 2) {
                    if (tradeOrderManager.mStatusInCC == 1 || tradeOrderManager.mStatusInCC == 2) {
                        tradeOrderManager.mStatusInCC += 12;
                    }
                }

                // mIsJC follows TempPC 1 or 0; for 2 or -1 it keeps its earlier value here, though
                // the selected-row step or status 0 below can still overwrite it.
                if (TempPC == 1) {
                    tradeOrderManager.mIsJC = true;
                } else if (TempPC == 0) {
                    tradeOrderManager.mIsJC = false;
                }


                // Maps the final status to mStatusPC: 0 gives 0, 1 gives 2, 2 gives 1, and 3, 13
                // and 14 give 3. With mKeysMode 0 the labels stay 买/卖; otherwise 1 and 13 read
                // 加多/锁仓, 2 and 14 read 锁仓/加空, and 3 reads 加多/加空. The close label is always 平.
                switch (tradeOrderManager.mStatusInCC) {
                    case 0: {
                        tradeOrderManager.mStatusPC = 0;
                        tvTradeMethodBuyBtn.setText("买");
                        tvTradeMethodSellBtn.setText("卖");
                        tvTradeMethodCloseBtn.setText("平");
                    }
                    break;

                    case 1: {
                        tradeOrderManager.mStatusPC = 2;

                        if (tradeOrderManager.mKeysMode == 0) {
                            tvTradeMethodBuyBtn.setText("买");
                            tvTradeMethodSellBtn.setText("卖");
                        } else {
                            tvTradeMethodBuyBtn.setText("加多");
                            tvTradeMethodSellBtn.setText("锁仓");
                        }

                        tvTradeMethodCloseBtn.setText("平");
                    }
                    break;

                    case 13: {
                        tradeOrderManager.mStatusPC = 3;

                        if (tradeOrderManager.mKeysMode == 0) {
                            tvTradeMethodBuyBtn.setText("买");
                            tvTradeMethodSellBtn.setText("卖");
                        } else {
                            tvTradeMethodBuyBtn.setText("加多");
                            tvTradeMethodSellBtn.setText("锁仓");
                        }

                        tvTradeMethodCloseBtn.setText("平");
                    }
                    break;

                    case 2: {
                        tradeOrderManager.mStatusPC = 1;

                        if (tradeOrderManager.mKeysMode == 0) {
                            tvTradeMethodBuyBtn.setText("买");
                            tvTradeMethodSellBtn.setText("卖");
                        } else {
                            tvTradeMethodBuyBtn.setText("锁仓");
                            tvTradeMethodSellBtn.setText("加空");
                        }

                        tvTradeMethodCloseBtn.setText("平");
                    }
                    break;

                    case 14: {
                        tradeOrderManager.mStatusPC = 3;

                        if (tradeOrderManager.mKeysMode == 0) {
                            tvTradeMethodBuyBtn.setText("买");
                            tvTradeMethodSellBtn.setText("卖");
                        } else {
                            tvTradeMethodBuyBtn.setText("锁仓");
                            tvTradeMethodSellBtn.setText("加空");
                        }

                        tvTradeMethodCloseBtn.setText("平");
                    }
                    break;

                    case 3: {
                        tradeOrderManager.mStatusPC = 3;

                        if (tradeOrderManager.mKeysMode == 0) {
                            tvTradeMethodBuyBtn.setText("买");
                            tvTradeMethodSellBtn.setText("卖");
                        } else {
                            tvTradeMethodBuyBtn.setText("加多");
                            tvTradeMethodSellBtn.setText("加空");
                        }

                        tvTradeMethodCloseBtn.setText("平");
                    }
                    break;

                }

                // A selected position row overrides mIsJC and mStatusPC whenever the contract has
                // any matching row: flag '1' sets mIsJC, and a zero field 112 gives mStatusPC 2,
                // otherwise 1. An index at or beyond the list size is ignored.
                if (tradeOrderManager.mCCSelectedIndex >= 0) {
                    if (allPosition != null && tradeOrderManager.mCCSelectedIndex < allPosition.size()) {
                        if (tradeOrderManager.mStatusInCC != 0) {
                            JSONObject oCCData = (JSONObject) allPosition.get(tradeOrderManager.mCCSelectedIndex);
                            String hyccTemp = oCCData.getAsString("112");         //合约持仓
                            float fhycc = PbSTD.StringToValue(hyccTemp);
                            char pingJinFlag = '2';

                            String szMarket = oCCData.getAsString("54");  //取市场代码
                            // PC是平仓标志;
                            if (PbTradeData.IsTradeMarketSupportPingJin(szMarket)) {
                                String pingjinFlagTemp = oCCData.getAsString("503");
                                if (pingjinFlagTemp != null) {
                                    pingJinFlag = pingjinFlagTemp.charAt(0);
                                }
                            }

                            boolean flagPC = (fhycc == 0.0f ? true : false);
                            if (pingJinFlag == '1') {
                                tradeOrderManager.mIsJC = true;
                            } else {
                                tradeOrderManager.mIsJC = false;
                            }

                            if (flagPC) {
                                tradeOrderManager.mStatusPC = 2;
                            } else {
                                tradeOrderManager.mStatusPC = 1;
                            }

                        }
                    }
                }

                // With no matching row mIsJC is cleared, whatever the steps above set.
                if (tradeOrderManager.mStatusInCC == 0) {
                    tradeOrderManager.mIsJC = false;
                }
            }


            // Without mbIsChaoYiUse the button prices depend on the mode: 0 puts field 73 on buy
            // and 72 on sell, 1 puts field 5 on both, 2 puts 72 on buy and 73 on sell. Each
            // button's text is only rewritten when it differs, ignoring case.
            int mSellWTPriceMode = tradeOrderManager.mSellWTPriceMode;
            if (mSellWTPriceMode == 0 && !tradeOrderManager.mbIsChaoYiUse) {

                String bidPrice = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                String askPrice = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);

                String szBuy = tvBuyPriceOnTheBtn.getText().toString();
                String szSell = tvSellPriceOnTheBtn.getText().toString();

                if (!szBuy.equalsIgnoreCase(bidPrice)) {
                    tvBuyPriceOnTheBtn.setText(bidPrice);
                }
                if (!szSell.equalsIgnoreCase(askPrice)) {
                    tvSellPriceOnTheBtn.setText(askPrice);
                }
                // The close button first shows ---- when mStatusPC is 3 and 无仓位 otherwise, then is
                // overwritten with the buy button's price when mStatusPC is 1 or the sell button's
                // when it is 2. On pushes only that overwrite happens, so the earlier placeholder
                // stays.
                if (fok == false) {
                    if (tradeOrderManager.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("----");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }

                if (tradeOrderManager.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(bidPrice);
                } else if (tradeOrderManager.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(askPrice);
                }
            } else if (mSellWTPriceMode == 1 && !tradeOrderManager.mbIsChaoYiUse) {
                String szTempTPrice = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 5);
                String szTempSPrice = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 5);

                String szBuy = tvBuyPriceOnTheBtn.getText().toString();
                String szSell = tvSellPriceOnTheBtn.getText().toString();
                if (!szBuy.equalsIgnoreCase(szTempTPrice)) {
                    tvBuyPriceOnTheBtn.setText(szTempTPrice);
                }
                if (!szSell.equalsIgnoreCase(szTempSPrice)) {
                    tvSellPriceOnTheBtn.setText(szTempSPrice);
                }
                if (fok == false) {
                    if (tradeOrderManager.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("----");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }

                if (tradeOrderManager.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(szTempTPrice);
                } else if (tradeOrderManager.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(szTempSPrice);
                }
            } else if (mSellWTPriceMode == 2 && !tradeOrderManager.mbIsChaoYiUse) {
                String szTempTPrice = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                String szTempSPrice = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);

                String szBuy = tvBuyPriceOnTheBtn.getText().toString();
                String szSell = tvSellPriceOnTheBtn.getText().toString();
                if (!szBuy.equalsIgnoreCase(szTempTPrice)) {
                    tvBuyPriceOnTheBtn.setText(szTempTPrice);
                }
                if (!szSell.equalsIgnoreCase(szTempSPrice)) {
                    tvSellPriceOnTheBtn.setText(szTempSPrice);
                }
                if (fok == false) {
                    if (tradeOrderManager.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("----");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }

                if (tradeOrderManager.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(szTempTPrice);
                } else if (tradeOrderManager.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(szTempSPrice);
                }
            } else {
                // With mbIsChaoYiUse the same fields are chosen per mode and passed through
                // getPriceByStep, true for the buy side and false for the sell side; an empty
                // value shows --, and ---- passes through unchanged. A mode outside 0–2 leaves
                // both values empty, so both buttons show --.
                if (tradeOrderManager.mbIsChaoYiUse) {
                    String Temp_TPrice = "";
                    String Temp_SPrice = "";

                    if (mSellWTPriceMode == 0) {
                        Temp_TPrice = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                        Temp_SPrice = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                    } else if (mSellWTPriceMode == 1) {
                        Temp_TPrice = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 5);
                        Temp_SPrice = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 5);
                    } else if (mSellWTPriceMode == 2) {
                        Temp_TPrice = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                        Temp_SPrice = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                    }

                    if (Temp_TPrice.isEmpty()) {
                        Temp_TPrice = "--";
                    } else if (!Temp_TPrice.equalsIgnoreCase("----")) {
                        Temp_TPrice = PbViewTools.getPriceByStep(Temp_TPrice, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen);
                    }


                    if (Temp_SPrice.isEmpty()) {
                        Temp_SPrice = "--";
                    } else if (!Temp_SPrice.equalsIgnoreCase("----")) {
                        Temp_SPrice = PbViewTools.getPriceByStep(Temp_SPrice, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen);
                    }

                    String szBuy = tvBuyPriceOnTheBtn.getText().toString();
                    String szSell = tvSellPriceOnTheBtn.getText().toString();
                    if (!szBuy.equalsIgnoreCase(Temp_TPrice)) {
                        tvBuyPriceOnTheBtn.setText(Temp_TPrice);
                    }
                    if (!szSell.equalsIgnoreCase(Temp_SPrice)) {
                        tvSellPriceOnTheBtn.setText(Temp_SPrice);
                    }
                    if (fok == false) {
                        if (tradeOrderManager.mStatusPC == 3) {
                            tvClosePriceOnTheBtn.setText("----");
                        } else {
                            tvClosePriceOnTheBtn.setText("无仓位");
                        }
                    }

                    if (tradeOrderManager.mStatusPC == 1) {
                        tvClosePriceOnTheBtn.setText(Temp_TPrice);
                    } else if (tradeOrderManager.mStatusPC == 2) {
                        tvClosePriceOnTheBtn.setText(Temp_SPrice);
                    }
                } else {
                    // Modes outside 0–2 without mbIsChaoYiUse show getPriceEditContent(mMMLB) on
                    // both buttons, and on the close button when mStatusPC is 1 or 2; for example
                    // mode 3 shows field 70, and an empty result shows --.
                    String priceStr = getPriceEditContent(tradeOrderManager.mMMLB);
                    if (priceStr.isEmpty()) {
                        priceStr = "--";
                    }

                    tvBuyPriceOnTheBtn.setText(priceStr);
                    tvSellPriceOnTheBtn.setText(priceStr);
                    if (fok == false) {
                        if (tradeOrderManager.mStatusPC == 3) {
                            tvClosePriceOnTheBtn.setText("----");
                        } else {
                            tvClosePriceOnTheBtn.setText("无仓位");
                        }
                    }

                    if (tradeOrderManager.mStatusPC == 1 || tradeOrderManager.mStatusPC == 2) {
                        tvClosePriceOnTheBtn.setText(priceStr);
                    }
                }
            }


            // The close button is resolved here if needed because the enable and colour steps
            // below use the field directly.
            if (rlBtnClose == null) {
                rlBtnClose = (RelativeLayout) findViewById(R.id.rl_btn_close);
            }
            if (fok == false) {
                // The close button is enabled only when a matching position row exists; this and
                // the recolouring are skipped on pushes, so the state from the last non-push call
                // stays.
                rlBtnClose.setEnabled(tradeOrderManager.mStatusInCC == 0 ? false : true);
                rlBtnClose.setClickable(tradeOrderManager.mStatusInCC == 0 ? false : true);

                updateCloseButtonColors();
            }
            if (fok == false) {
                // Quantity text is refreshed only on non-push calls, after the status fields it
                // reads have been recomputed above.
                updateKMSLView(tradeOrderManager.mKMSL);
            }
        }
    }

    /**
     * Returns one side's price text and changes no view. Without a contract it returns "". Without
     * mbIsChaoYiUse: mode 1 gives field 5 (73 if empty), 3 gives 70, 4 gives 71, 0 and 2 give 73
     * for buy (72 if empty) or 72 for sell (73 if empty), other modes except -1 give "". With it,
     * those bases go through getPriceByStep, true for buy; modes other than 0–2 give "". Mode -1
     * otherwise returns the price field's text.
     */
    public String getPriceEditContent(char mmlb, boolean isBuy) {
        PbStockRecord stock = tradeOrderManager.mOptionData;
        String price = "";
        if (stock == null) {
            return "";
        }
        int mSellWTPriceMode = tradeOrderManager.mSellWTPriceMode;
        if (mSellWTPriceMode != -1 && !tradeOrderManager.mbIsChaoYiUse) {
            if (mSellWTPriceMode == 1) {
                price = PbViewTools.getStringByFieldID(stock, 5);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                }
                return price;
            } else if (mSellWTPriceMode == 3) {
                return PbViewTools.getStringByFieldID(stock, 70);
            } else if (mSellWTPriceMode == 4) {
                return PbViewTools.getStringByFieldID(stock, 71);
            } else if (mSellWTPriceMode != 0 && mSellWTPriceMode != 2) {
                return price;
            }

            etTradePrice.getText().toString();
            if (isBuy) {
                price = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                }
            } else {
                price = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                }
            }
        } else if (tradeOrderManager.mbIsChaoYiUse) {
            if (mSellWTPriceMode != 0 && mSellWTPriceMode != 2) {
                if (mSellWTPriceMode == 1) {
                    String lastPrice = PbViewTools.getStringByFieldID(stock, 5);
                    if (lastPrice.isEmpty()) {
                        lastPrice = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                    }
                    if (isBuy) {
                        price = PbViewTools.getPriceByStep(lastPrice, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen);
                    } else {
                        price = PbViewTools.getPriceByStep(lastPrice, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen);
                    }
                }
            } else if (isBuy) {
                String askPrice = PbViewTools.getStringByFieldID(stock, 73);
                String basePrice = askPrice.isEmpty() ? PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72) : askPrice;
                price = PbViewTools.getPriceByStep(basePrice, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen);
            } else {
                String bidPrice = PbViewTools.getStringByFieldID(stock, 72);
                String basePrice = bidPrice.isEmpty() ? PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73) : bidPrice;
                price = PbViewTools.getPriceByStep(basePrice, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen);
            }
        } else {
            price = etTradePrice.getText().toString();
        }
        return price;
    }

    /**
     * mmlb '1' selects one side and any other character the other. Without mbIsChaoYiUse: mode 0
     * gives field 72 for '1' else 73, 1 gives 5, 2 gives 73 for '1' else 72, 3 gives 70, 4 gives
     * 71, and other modes except -1 the IDS_QHShiJiaWeitTuo text. With it, modes 0–2 step the
     * chosen field through getPriceByStep (false for '1', true otherwise) and other modes return
     * "". Mode -1 otherwise returns the price field's text.
     */
    public String getPriceEditContent(char mmlb) {
        PbStockRecord stock = tradeOrderManager.mOptionData;
        String price = "";
        if (stock == null) {
            return "";
        }
        int mSellWTPriceMode = tradeOrderManager.mSellWTPriceMode;
        if (mSellWTPriceMode != -1 && !tradeOrderManager.mbIsChaoYiUse) {
            if (mSellWTPriceMode == 0) {
                etTradePrice.getText().toString();
                price = mmlb == '1' ? PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72)
                        : PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
            } else if (mSellWTPriceMode == 1) {
                price = PbViewTools.getStringByFieldID(stock, 5);
            } else if (mSellWTPriceMode == 2) {
                price = mmlb == '1' ? PbViewTools.getStringByFieldID(stock, 73)
                        : PbViewTools.getStringByFieldID(stock, 72);
            } else if (mSellWTPriceMode == 3) {
                price = PbViewTools.getStringByFieldID(stock, 70);
            } else if (mSellWTPriceMode == 4) {
                price = PbViewTools.getStringByFieldID(stock, 71);
            } else {
                price = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
            }
        } else if (tradeOrderManager.mbIsChaoYiUse) {
            if (mSellWTPriceMode == 0) {
                if (mmlb == '1') {
                    String basePrice = PbViewTools.getStringByFieldID(stock, 72);
                    // An empty or ---- base price returns "0" at once instead of being stepped;
                    // the same guard repeats for each mode and side below.
                    if (basePrice == null || basePrice.isEmpty() || basePrice.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(basePrice, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen);
                } else {
                    String basePrice = PbViewTools.getStringByFieldID(stock, 73);
                    if (basePrice == null || basePrice.isEmpty() || basePrice.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(basePrice, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen);
                }
            } else if (mSellWTPriceMode == 1) {
                if (mmlb == '1') {
                    String basePrice = PbViewTools.getStringByFieldID(stock, 5);
                    if (basePrice == null || basePrice.isEmpty() || basePrice.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(basePrice, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen);
                } else {
                    String basePrice = PbViewTools.getStringByFieldID(stock, 5);
                    if (basePrice == null || basePrice.isEmpty() || basePrice.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(basePrice, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen);
                }
            } else if (mSellWTPriceMode == 2) {
                if (mmlb == '1') {
                    String basePrice = PbViewTools.getStringByFieldID(stock, 73);
                    if (basePrice == null || basePrice.isEmpty() || basePrice.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(basePrice, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen);
                } else {
                    String basePrice = PbViewTools.getStringByFieldID(stock, 72);
                    if (basePrice == null || basePrice.isEmpty() || basePrice.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(basePrice, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen);
                }
            }
        } else {
            price = etTradePrice.getText().toString();
        }
        return price;
    }

    /**
     * On finger lift: reopens suggestions when the field has text and getCompleteBooleanFlag is
     * true, lowers the threshold to 1, blocks the soft keyboard with TYPE_NULL and
     * hideSoftInputMethod so only the stock keyboard popup is used, resets that keyboard once per
     * contract change, clears mSelfSearch and shows the popup at the bottom of rl_newtrade_parent.
     * tvContractName must already be resolved when this is called.
     */
    public void setContractNameOnTouchListener(PbNewQHStockZMKeyBoard mStockKeyboard, Activity keyboardSearchActivity) {
        tvContractName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (tvContractName.getText().length() != 0 && tvContractName.getCompleteBooleanFlag()) {
                        tvContractName.showDropDown();  //下拉列表
                    }

                    tvContractName.setThreshold(1);
                    tvContractName.setInputType(InputType.TYPE_NULL);
                    PbTradeDetailUtils.hideSoftInputMethod(tvContractName, keyboardSearchActivity);

                    if (keyboardNeedsReset) {
                        mStockKeyboard.ResetKeyboard(tvContractName);
                        keyboardNeedsReset = false;
                    }
                    tradeOrderManager.mSelfSearch = false;
                    mStockKeyboard.setOutsideTouchable(true);
                    mStockKeyboard.setFocusable(false);
                    mStockKeyboard.showAtLocation((View) findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false leaves the event unconsumed, so the field's own touch handling,
                // such as focus, still runs after this.
                return false;
            }
        });
    }

    /**
     * Fills the three fund rows from the first record of mMoney's data list. A null map or an
     * empty list leaves the views as they are, while a missing list shows -- in all three. Each
     * row takes its title and lookup keys from m_ZJDataList at the same index, so initZJConfigData
     * must have filled at least three records first.
     */
    public void updateZJView() {
        JSONObject oData = null;
        HashMap zjData = tradeOrderManager.mMoney;
        if (zjData == null) {
            return;
        }
        JSONArray listData = (JSONArray) zjData.get("data");
        if (listData == null) {
            getEquity().setText("--");
            getAvailableFundView().setText("--");
            getRiskRate().setText("--");
            return;
        }
        if (listData.size() > 0) {
            oData = (JSONObject) listData.get(0);
        }
        if (oData == null) {
            return;
        }
        for (int i = 0; i < zjTagViews.length; i++) {
            PbTradeZJRecord oOneItem = tradeOrderManager.m_ZJDataList.get(i);
            zjTagViews[i].setText(oOneItem.mTitle + ":");
            String szValue = PbTradeData.GetFieldValueStringWithBackup(oOneItem.mStepVaules[0], oOneItem.mStepVaules[1], oData);
            // A missing value view ends the whole update at that row, leaving later rows
            // untouched; an empty value shows --.
            if (TextUtils.isEmpty(szValue) || zjValueViews[i] == null) {
                if (zjValueViews[i] == null) {
                    return;
                }
                zjValueViews[i].setText("--");
            } else {
                // The last row shows the raw value, while the others go through roundDecimal.
                if (i == (zjValueViews.length - 1)) {
                    zjValueViews[i].setText(szValue);
                } else {
                    zjValueViews[i].setText(PbTradeDetailUtils.roundDecimal(szValue));
                }
            }

        }
    }

    /**
     * Builds the three view arrays, then fills the manager's m_ZJDataList from the current trade
     * data. Existing records there are copied and the configuration is not read again. Otherwise
     * records are parsed from section qh_money_wt into the trade data, so later calls reuse them,
     * and then appended to the manager's list. Without current trade data only the view arrays are
     * set.
     */
    public void initZJConfigData() {

        zjTagViews = new TextView[]{getEquityTag(), getTvAvailableFundTag(), getRiskRateTag()};
        zjValueViews = new TextView[]{getEquity(), getAvailableFundView(), getRiskRate()};

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbTradeZJRecord> zjRecords = tradeData.m_ZJDataList;
        //        期货解析出来的ZJData不为空，就不重复去解析数据了
        if (zjRecords != null && zjRecords.size() > 0) {
            tradeOrderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
            return;
        }
        PbIniFile tradeIni = PbGlobalData.getInstance().getTradeCfgIni();
        String sect = "qh_money_wt";
        // icount gives how many itemN keys to read; icount 3 reads item1, item2 and item3. Empty
        // items, or items whose first value is empty, are skipped, and an item missing its second
        // or third value is still kept with the remaining step values at their initial values.
        int iCount = tradeIni.ReadInt(sect, "icount", 0);
        for (int i = 0; i < iCount; i++) {
            String key = String.format("item%d", i + 1);
            String szItemValue = tradeIni.ReadString(sect, key, "");
            if (szItemValue.isEmpty()) {
                continue;
            }
            String oneItemTitleTemp = PbSTD.GetValue(szItemValue, 1, ',');
            if (oneItemTitleTemp.isEmpty()) {
                continue;
            }

            PbTradeZJRecord oOneItem = new PbTradeZJRecord();
            //赋值key
            oOneItem.mTitle = oneItemTitleTemp;

            String oneItemGWIdTemp = PbSTD.GetValue(szItemValue, 2, ',');
            if (oneItemGWIdTemp.isEmpty()) {
                tradeData.m_ZJDataList.add(oOneItem);
                continue;
            } else {
                oOneItem.mStepVaules[0] = PbSTD.StringToInt(oneItemGWIdTemp);
            }

            oneItemGWIdTemp = PbSTD.GetValue(szItemValue, 3, ',');
            if (oneItemGWIdTemp.isEmpty()) {
                tradeData.m_ZJDataList.add(oOneItem);
                continue;
            } else {
                oOneItem.mStepVaules[1] = PbSTD.StringToInt(oneItemGWIdTemp);
            }

            tradeData.m_ZJDataList.add(oOneItem);
        }

        // With no configured items, three built-in rows, one for each fund view, are used instead.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String sValues[] = new String[]{
                    "权益", "可用保证金", "风险度"
            };

            int iKeys[] = new int[]{
                    97, 111, 345
            };
            int iSubKeys[] = new int[]{
                    0, 0, 0
            };

            for (int i = 0; i < sValues.length; i++) {
                PbTradeZJRecord oOneItem = new PbTradeZJRecord();
                oOneItem.mTitle = sValues[i];
                oOneItem.mStepVaules[0] = iKeys[i];
                oOneItem.mStepVaules[1] = iSubKeys[i];
                tradeData.m_ZJDataList.add(oOneItem);
            }
        }

        // Appends to the manager's list, so each call adds the whole record list to what is
        // already there.
        tradeOrderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
    }

    /**
     * Reads the cached fund JSON for the current cid and shows each row's value under the record's
     * first step value as key, e.g. a step value of 97 looks up key "97". When parsing yields null
     * all three rows show --. Row 0 shows the raw text and the others are formatted to two
     * decimals, so a value parsed as 1234.5 reads 1234.50.
     */
    public void updateWPZJView() {

        int cid = PbJYDataManager.getInstance().getCurrentCid();
        String szMoneyInfo = PbLocalDataAccess.getInstance().getJBZJData(cid);
        JSONObject oData = (JSONObject) JSONValue.parse(szMoneyInfo);
        if (oData == null) {
            getEquity().setText("--");
            getAvailableFundView().setText("--");
            getRiskRate().setText("--");
            return;
        }

        for (int i = 0; i < zjTagViews.length; i++) {
            PbTradeZJRecord oOneItem = tradeOrderManager.m_ZJDataList.get(i);
            zjTagViews[i].setText(oOneItem.mTitle + ":");
            String key = PbSTD.IntToString(oOneItem.mStepVaules[0]);
            String szValue = oData.getAsString(key);
            if (TextUtils.isEmpty(szValue) || zjValueViews[i] == null) {
                if (zjValueViews[i] == null) {
                    return;
                }
                zjValueViews[i].setText("--");
            } else {
                if (i == 0) {
                    zjValueViews[i].setText(szValue);
                } else {
                    String szValueTemp = String.format("%.2f", PbSTD.StringToDouble(szValue));
                    zjValueViews[i].setText(szValueTemp);
                }
            }

        }
    }

    /**
     * Same flow as initZJConfigData, but reads section waipan_money_wt from the WP trade
     * configuration and adds no built-in fallback rows; it also colours the equity tag and value
     * with pb_color20.
     */
    public void initWaiPanZJConfigData() {
        getEquityTag().setTextColor(getResources().getColor(R.color.pb_color20));
        getEquity().setTextColor(getResources().getColor(R.color.pb_color20));
        zjTagViews = new TextView[]{getEquityTag(), getTvAvailableFundTag(), getRiskRateTag()};
        zjValueViews = new TextView[]{getEquity(), getAvailableFundView(), getRiskRate()};
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbTradeZJRecord> zjRecords = tradeData.m_ZJDataList;
        //期货解析出来的ZJData不为空，就不重复去解析数据了
        if (zjRecords != null && zjRecords.size() > 0) {
            tradeOrderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
            return;
        }
        PbIniFile tradeIni = PbGlobalData.getInstance().getWPTradeCfgIni();
        String sect = "waipan_money_wt";
        int iCount = tradeIni.ReadInt(sect, "icount", 0);
        for (int i = 0; i < iCount; i++) {
            String key = String.format("item%d", i + 1);
            String szItemValue = tradeIni.ReadString(sect, key, "");
            if (szItemValue.isEmpty()) {
                continue;
            }
            String oneItemTitleTemp = PbSTD.GetValue(szItemValue, 1, ',');
            if (oneItemTitleTemp.isEmpty()) {
                continue;
            }

            PbTradeZJRecord oOneItem = new PbTradeZJRecord();
            //赋值key
            oOneItem.mTitle = oneItemTitleTemp;

            String oneItemGWIdTemp = PbSTD.GetValue(szItemValue, 2, ',');
            if (oneItemGWIdTemp.isEmpty()) {
                tradeData.m_ZJDataList.add(oOneItem);
                continue;
            } else {
                oOneItem.mStepVaules[0] = PbSTD.StringToInt(oneItemGWIdTemp);
            }

            oneItemGWIdTemp = PbSTD.GetValue(szItemValue, 3, ',');
            if (oneItemGWIdTemp.isEmpty()) {
                tradeData.m_ZJDataList.add(oOneItem);
                continue;
            } else {
                oOneItem.mStepVaules[1] = PbSTD.StringToInt(oneItemGWIdTemp);
            }

            tradeData.m_ZJDataList.add(oOneItem);
        }
        tradeOrderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
    }

    /**
     * The contract search list is limited to five visible rows, each of the dimension-defined item
     * height.
     */
    public void setupContractNameHeight() {
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        getContractName().setMaxShowCount(5);
        getContractName().setItemHeight(itemHeight);
    }

    public void setAmountAddAndMinusBtnEnable(boolean enable) {
        getReduceAmountBtn().setEnabled(enable);
        getAddAmountBtn().setEnabled(enable);
    }

    public void setPriceAddAndMinusBtnEnable(boolean enable) {
        getReducePriceBtn().setEnabled(enable);
        getAddPriceBtn().setEnabled(enable);
    }

    public ListView getSearchResultList() {
        if (searchResultList == null) {
            searchResultList = (ListView) findViewById(R.id.pb_qh_contract_name_search_result_list);
        }
        return searchResultList;
    }

    public LinearLayout getContractNameWrapper() {
        if (contractNameWrapper == null) {
            contractNameWrapper = (LinearLayout) findViewById(R.id.ll_contract_name_wrapper);
        }
        return contractNameWrapper;

    }

    public RelativeLayout getContractNameContainerActual() {
        if (contractNameContainerActual == null) {
            contractNameContainerActual = (RelativeLayout) findViewById(R.id.rl_trade_qh_contract_search_contain);
        }
        return contractNameContainerActual;
    }

    public RadioGroup getRgTransType() {
        if (rgTransType == null) {
            rgTransType = (RadioGroup) findViewById(R.id.rg_transaction_type);
        }
        return rgTransType;

    }

    public RadioButton getCloseToday() {
        if (rbCloseToday == null) {
            rbCloseToday = (RadioButton) findViewById(R.id.rb_close_pos_today);
        }
        return rbCloseToday;
    }


    /**
     * True when the price field holds any text, including text that does not parse as a number.
     */
    public boolean hasTradePrice() {
        return (getTradePrice().getText().length() > 0);
    }

    /**
     * The argument is inverted: true hides the FOK/FAK indicator and false shows it with whichever
     * image it last had.
     */
    public void showFOKFAK(boolean showOrHide) {

        if (showOrHide) {
            getFakFokWrapper().setVisibility(View.GONE);
        } else {
            getFakFokWrapper().setVisibility(View.VISIBLE);
        }
    }

    public ImageView getFakFokWrapper() {
        if (ivFokFak == null) {
            ivFokFak = (ImageView) findViewById(R.id.iv_fok_fak_container);
        }
        return ivFokFak;
    }

    /**
     * FAK and FOK share one indicator view, so showing one replaces the other's image and hiding
     * either hides both; the keyboard's matching selection is synced when a keyboard is given.
     */
    public void showFAK(boolean show, PbTradeOrderCodePriceKeyBoard mKeyboard) {
        if (show) {
            getFakFokWrapper().setImageResource(R.drawable.pb_order_fak);
            getFakFokWrapper().setVisibility(View.VISIBLE);
        } else {
            getFakFokWrapper().setVisibility(View.GONE);
        }
        if (mKeyboard != null) {
            mKeyboard.setFakSelected(show);
        }
    }

    public void showFOK(boolean show, PbTradeOrderCodePriceKeyBoard mKeyboard) {
        if (show) {
            getFakFokWrapper().setImageResource(R.drawable.pb_order_fok);
            getFakFokWrapper().setVisibility(View.VISIBLE);
        } else {
            getFakFokWrapper().setVisibility(View.GONE);
        }

        if (mKeyboard != null) {
            mKeyboard.setFokSelected(show);
        }
    }

    public final TextView getAvailableFundView() {
        if (availableFundView == null) {
            availableFundView = (TextView) findViewById(R.id.tv_avaliable);
        }
        return availableFundView;
    }

    public TextView getEquity() {
        if (equityView == null) {
            equityView = (TextView) findViewById(R.id.tv_equity);
        }
        return equityView;
    }

    /**
     * The log line reads element 0, so the list returned by getTradeBottoms must not be empty.
     */
    public ArrayList<PbTradeBottomTagUtils.BottomTag> getBottomTextList() {
        ArrayList<PbTradeBottomTagUtils.BottomTag> bottomList = PbTradeBottomTagUtils.getTradeBottoms();
        PbLog.d("PbQuickTrade", " trade order view holder get bottom list:" + bottomList.get(0).name);
        return bottomList;
    }

    public TextView getRiskRate() {
        if (riskRateView == null) {
            riskRateView = (TextView) findViewById(R.id.tv_risk_rate);
        }
        return riskRateView;
    }

    public final TextView getBuyPriceOnBtnView() {
        if (tvBuyPriceOnTheBtn == null) {
            tvBuyPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_buy_price);
        }
        return tvBuyPriceOnTheBtn;
    }

    public final TextView getSellPriceOnBtnView() {
        if (tvSellPriceOnTheBtn == null) {
            tvSellPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_sell_price);
        }
        return tvSellPriceOnTheBtn;
    }

    public final TextView getClosePriceOnBtnView() {
        if (tvClosePriceOnTheBtn == null) {
            tvClosePriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_close);
        }
        return tvClosePriceOnTheBtn;
    }

    /**
     * Sets both enabled and clickable on all three order buttons; on non-push calls
     * updateOrderPriceBtn later narrows the close button to contracts with a matching position
     * row.
     */
    public void setOrderBtnEnable(boolean enable) {
        getBuyBtn().setEnabled(enable);
        getBuyBtn().setClickable(enable);
        getSellBtn().setEnabled(enable);
        getSellBtn().setClickable(enable);
        getCloseBtn().setEnabled(enable);
        getCloseBtn().setClickable(enable);
    }

    public RelativeLayout getBuyBtn() {
        if (rlBtnBuy == null) {
            rlBtnBuy = (RelativeLayout) findViewById(R.id.rl_btn_buy);
        }

        return rlBtnBuy;
    }

    public RelativeLayout getSellBtn() {
        if (rlBtnSell == null) {
            rlBtnSell = (RelativeLayout) findViewById(R.id.rl_btn_sell);
        }
        return rlBtnSell;
    }

    public RelativeLayout getCloseBtn() {
        if (rlBtnClose == null) {
            rlBtnClose = (RelativeLayout) findViewById(R.id.rl_btn_close);
        }
        return rlBtnClose;
    }

    public TextView getEquityTag() {
        if (equityTag == null) {
            equityTag = (TextView) findViewById(R.id.tv_equity_tag);
        }
        return equityTag;
    }

    public TextView getRiskRateTag() {
        if (riskRateTag == null) {
            riskRateTag = (TextView) findViewById(R.id.tv_risk_rate_tag);
        }
        return riskRateTag;
    }

    public TextView getTvAvailableFundTag() {
        if (availableFundTag == null) {
            availableFundTag = (TextView) findViewById(R.id.tv_avaliable_tag);
        }
        return availableFundTag;
    }

    public View getTransTypeDivider1() {
        if (transTypeDivider1 == null) {
            transTypeDivider1 = findViewById(R.id.transtype_div_1);
        }
        return transTypeDivider1;
    }

    public View getTransTypeDivider2() {
        if (transTypeDivider2 == null) {
            transTypeDivider2 = findViewById(R.id.transtype_div_2);
        }
        return transTypeDivider2;
    }

    public ViewGroup getAccountNameContainer() {
        if (llAccountContainer == null) {
            llAccountContainer = (LinearLayout) findViewById(R.id.ll_account_name_container);
        }
        return llAccountContainer;
    }

    public ImageView getReducePriceBtn() {
        if (ivReducePrice == null) {
            ivReducePrice = (ImageView) findViewById(R.id.iv_reduce_price);
        }
        return ivReducePrice;
    }

    public ImageView getAddPriceBtn() {
        if (ivAddPrice == null) {
            ivAddPrice = (ImageView) findViewById(R.id.iv_add_price);
        }
        return ivAddPrice;
    }

    public ImageView getReduceAmountBtn() {
        if (ivReduceAmount == null) {
            ivReduceAmount = (ImageView) findViewById(R.id.iv_reduce_quantity);
        }
        return ivReduceAmount;
    }

    public ImageView getAddAmountBtn() {
        if (ivAddAmount == null) {
            ivAddAmount = (ImageView) findViewById(R.id.iv_add_quantity);
        }
        return ivAddAmount;
    }

    /**
     * Clears the price, loads the WP default price mode and ChaoYi flag from settings, lets the
     * manager fill the price field for that mode, refreshes the buttons, then sets the amount to
     * DefaultOrderCount_WP (default 1), or clears both fields when no contract is loaded.
     */
    public void setWPInitPriceAndVolume(PbTradeOrderCodePriceKeyBoard mKeyboard) {
        getTradePrice().setText("");

        int selectMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
        tradeOrderManager.mSellWTPriceMode = selectMode;

        boolean bIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", false);
        tradeOrderManager.mbIsChaoYiUse = bIsChaoYiUse;

        // The stored mode indexes sKjbjTypesWP, so the setting must hold a valid index into that
        // array; both manager fields are written before updateOrderPriceBtn, which reads them.
        String orderType = PbQqSJPopWindow.sKjbjTypesWP[tradeOrderManager.mSellWTPriceMode];
        tradeOrderManager.setPriceEditContent(orderType, getTradePrice(), mKeyboard, this);

        updateOrderPriceBtn(false);

        if (tradeOrderManager.mOptionData == null) {
            getTradeAmount().setText("");
            getTradePrice().setText("");
        } else {
            int volume = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_WP", 1);  //设置默认的下单数量
            getTradeAmount().setText(String.valueOf(volume));
        }
    }

    /**
     * Same sequence as setWPInitPriceAndVolume using the _QH settings and sKjbjTypesSH. Example:
     * DefaultOrderMode_QH 1 with the ChaoYi setting off makes updateOrderPriceBtn put field 5 on
     * both order buttons.
     */
    public void setInitPriceAndVolume(PbTradeOrderCodePriceKeyBoard mKeyboard) {
        getTradePrice().setText("");

        int selectMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        tradeOrderManager.mSellWTPriceMode = selectMode;

        boolean bIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
        tradeOrderManager.mbIsChaoYiUse = bIsChaoYiUse;

        String orderType = PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode];
        tradeOrderManager.setPriceEditContent(orderType, getTradePrice(), mKeyboard, this);

        updateOrderPriceBtn(false);

        if (tradeOrderManager.mOptionData == null) {
            getTradeAmount().setText("");
            getTradePrice().setText("");
        } else {
            int volume = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH", 1);  //设置默认的下单数量
            getTradeAmount().setText(String.valueOf(volume));
        }
    }

    /**
     * Zeroes the first four mKMSL entries, so mKMSL must hold at least four, and resets every
     * quantity label to IDS_QH_NULL. Two-key tags read 可买<= and 可卖<= for a WP login and 可买开<= and
     * 可卖开<= otherwise; three-key texts always use the open wording.
     */
    public void initKMSLAmount() {
        if (tradeOrderManager.mKMSL != null) {
            tradeOrderManager.mKMSL[0] = 0;
            tradeOrderManager.mKMSL[1] = 0;
            tradeOrderManager.mKMSL[2] = 0;
            tradeOrderManager.mKMSL[3] = 0;
        }

        if (tv2KeysBuyOrOffsetAmountTag == null) {
            tv2KeysBuyOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag);
        }
        if (tv2KeysBuyOrOffsetAmount == null) {
            tv2KeysBuyOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy);
        }
        if (tv2KeysSellOrOffsetAmountTag == null) {
            tv2KeysSellOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag);
        }
        if (tv2KeysSellOrOffsetAmount == null) {
            tv2KeysSellOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell);
        }
        if (tv3keysBuyAmount == null) {
            tv3keysBuyAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys);
        }
        if (tv3keysSellAmount == null) {
            tv3keysSellAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys);
        }
        if (tv3keysOffsetAmount == null) {
            tv3keysOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys);
        }

        String nullString = getResources().getString(R.string.IDS_QH_NULL);


        if (PbGlobalData.getInstance().isWPLogin()) {
            tv2KeysBuyOrOffsetAmountTag.setText("可买<=");
            tv2KeysSellOrOffsetAmountTag.setText("可卖<=");
        } else {
            tv2KeysBuyOrOffsetAmountTag.setText("可买开<=");
            tv2KeysSellOrOffsetAmountTag.setText("可卖开<=");
        }
        tv2KeysBuyOrOffsetAmount.setText(nullString);
        tv2KeysSellOrOffsetAmount.setText(nullString);
        tv3keysSellAmount.setText("可卖开<=" + nullString);
        tv3keysBuyAmount.setText("可买开<=" + nullString);
        tv3keysOffsetAmount.setText("可平  " + nullString);
    }

    /**
     * Setters like this one lazily resolve the same field as the matching getter, so either may
     * run first.
     */
    public void setBuyPrice(String value) {
        if (tvBuyPrice == null) {
            tvBuyPrice = (TextView) findViewById(R.id.tv_buy_price);
        }

        tvBuyPrice.setText(value);
    }

    public void setBuyQuantity(String value) {
        if (tvBuyQuantity == null) {
            tvBuyQuantity = (TextView) findViewById(R.id.tv_buy_quantity);
        }

        tvBuyQuantity.setText(value);
    }

    public void setNewPrice(String value) {
        if (tvNewPrice == null) {
            tvNewPrice = (TextView) findViewById(R.id.tv_new_price);
        }

        tvNewPrice.setText(value);
    }

    public void setNewPriceFloating(String value) {
        if (tvNewPriceFloating == null) {
            tvNewPriceFloating = (TextView) findViewById(R.id.tv_new_floating);
        }

        tvNewPriceFloating.setText(value);
    }

    public void setSellPrice(String value) {
        if (tvSellPrice == null) {
            tvSellPrice = (TextView) findViewById(R.id.tv_sell_price);
        }

        tvSellPrice.setText(value);
    }

    public void setSellQuantity(String value) {
        if (tvSellQuantity == null) {
            tvSellQuantity = (TextView) findViewById(R.id.tv_sell_quantity);
        }

        tvSellQuantity.setText(value);
    }

    /**
     * Writes tvContractName, which must already have been resolved by delayedInit or
     * getContractName.
     */
    public void setContractName(String contractName) {
        if (tvAccountName == null) {
            tvAccountName = (TextView) findViewById(R.id.tv_pb_trade_account_name);
        }
        tvContractName.setText(contractName);
    }

    public void setEquity(String equity) {
        if (equityView == null) {
            equityView = (TextView) findViewById(R.id.tv_equity);
        }
        equityView.setText(equity);
    }

    public void setAvailableFund(String availableFund) {
        if (availableFundView == null) {
            availableFundView = (TextView) findViewById(R.id.tv_avaliable);
        }

        availableFundView.setText(availableFund);
    }

    public void setRiskRate(String riskRate) {
        if (riskRateView == null) {
            riskRateView = (TextView) findViewById(R.id.tv_risk_rate);
        }

        riskRateView.setText(riskRate);
    }

    public void setAllTransTypeDividerShown(boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        getTransTypeDivider1().setVisibility(visibility);
        getTransTypeDivider2().setVisibility(visibility);
    }

    /**
     * In auto mode the radio row is cleared, disabled and shows both dividers, and
     * m2Key3CheckModule is left alone. Otherwise the radio for the code is checked and enabled;
     * check() fires onCheckedChanged, which writes its own code, and the assignment at the end
     * then stores the argument itself, so an unlisted value checks rb_open_pos but is stored as
     * given.
     */
    public void setTradeManagementMode(int m2Key3CheckModule) {
        if (rlTransactionDirection == null) {
            rlTransactionDirection = (RelativeLayout) findViewById(R.id.rl_transaction_type);
        }

        // The keyboard-assets flag is reset to true first and lowered again only for the close
        // choices 202 and 203 below.
        updateCountKeyboardAssetsMode(true);
        if (tradeOrderManager.mbTradeModeAuto) {
            clearRadioGroupCheck(rgTransType);
            rlTransactionDirection.setEnabled(false);
            rlTransactionDirection.setClickable(false);
            setAllTransTypeDividerShown(true);
            setTransTypeEnabled(false);
        } else {

            if (m2Key3CheckModule == 201) {
                rgTransType.check(R.id.rb_open_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setTransTypeEnabled(true);

            } else if (m2Key3CheckModule == 202) {
                rgTransType.check(R.id.rb_close_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setTransTypeEnabled(true);
                updateCountKeyboardAssetsMode(false);

            } else if (m2Key3CheckModule == 203) {
                rgTransType.check(R.id.rb_close_pos_today);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setTransTypeEnabled(true);
                updateCountKeyboardAssetsMode(false);

            } else {
                rgTransType.check(R.id.rb_open_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setTransTypeEnabled(true);
            }

            tradeOrderManager.m2Key3CheckModule = m2Key3CheckModule;
        }
    }

    /**
     * Ignored in auto mode. Unknown codes fall back to rb_open_pos with 201, so after a call
     * outside auto mode m2Key3CheckModule is 201, 202 or 203.
     */
    public void setTransTypeChecked(int m2Key3CheckModule) {
        if (tradeOrderManager.mbTradeModeAuto) {
            return;
        }

        if (m2Key3CheckModule == 201) {
            rgTransType.check(R.id.rb_open_pos);
            tradeOrderManager.m2Key3CheckModule = 201;
        } else if (m2Key3CheckModule == 202) {
            rgTransType.check(R.id.rb_close_pos);
            tradeOrderManager.m2Key3CheckModule = 202;
        } else if (m2Key3CheckModule == 203) {
            rgTransType.check(R.id.rb_close_pos_today);
            tradeOrderManager.m2Key3CheckModule = 203;
        } else {
            rgTransType.check(R.id.rb_open_pos);
            tradeOrderManager.m2Key3CheckModule = 201;
        }
    }

    /**
     * Enables or disables every child of the radio group, not only the RadioButtons;
     * getRgTransType is called first so the field is resolved.
     */
    public final void setTransTypeEnabled(boolean enable) {
        getRgTransType();
        for (int i = 0; i < rgTransType.getChildCount(); i++) {
            View childView = rgTransType.getChildAt(i);
            childView.setEnabled(enable);
        }
    }

    /**
     * Writes the available-quantity text. KMSL supplies open limits, index 0 for buy and 2 for
     * sell; getPingArray supplies close counts, shown at index 0 with 可买平, 1 with 可卖平, 2 with 可买平今
     * and 3 with 可卖平今. Returns early without a contract or position data. getKeyMode() 1 uses the
     * three-key row; any other value uses the two-key row.
     */
    public void updateKMSLView(int[] KMSL) {
        if (tradeOrderManager.mOptionData == null || tradeOrderManager.mListData_CC == null) {
            return;
        }


        // getPingArray must return at least four entries, since all four are read before any
        // branch is chosen.
        int[] pingArray = tradeOrderManager.getPingArray();
        int ping0 = pingArray[0];
        int ping1 = pingArray[1];
        int ping2 = pingArray[2];
        int ping3 = pingArray[3];

        if (tradeOrderManager.getKeyMode() == 1) {
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.GONE);

            getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.GONE);
            getTv2KeysBuyOrOffsetAmount().setVisibility(View.GONE);
            getTv2KeysSellAmountTagView().setVisibility(View.GONE);
            getTv2KeysSellAmountView().setVisibility(View.GONE);

            getTv3keysBuyAmountView().setVisibility(View.VISIBLE);
            getTv3keysSellAmountView().setVisibility(View.VISIBLE);
            getTv3keysOffsetAmountView().setVisibility(View.VISIBLE);

            // With no matching position the offset label reads 可平 ----, while the open limits
            // still update.
            if (tradeOrderManager.mStatusInCC == 0) {
                getTv3keysOffsetAmountView().setText("可平 ----");

                // A negative limit leaves that label's previous text, so a value from
                // initKMSLAmount or an earlier call remains.
                if (KMSL[0] >= 0) {
                    getTv3keysBuyAmountView().setVisibility(View.VISIBLE);
                    String szKMSLBuy = PbSTD.IntToString(KMSL[0]);
                    getTv3keysBuyAmountView().setText("可买开<=" + szKMSLBuy);
                }
                if (KMSL[2] >= 0) {
                    getTv3keysSellAmountView().setVisibility(View.VISIBLE);
                    String szKMSLSell = PbSTD.IntToString(KMSL[2]);
                    getTv3keysSellAmountView().setText("可卖开<=" + szKMSLSell);
                }

            } else {
                if (KMSL[0] >= 0) {
                    getTv3keysBuyAmountView().setVisibility(View.VISIBLE);
                    String szKMSLBuy = PbSTD.IntToString(KMSL[0]);
                    getTv3keysBuyAmountView().setText("可买开<=" + szKMSLBuy);
                }
                if (KMSL[2] >= 0) {
                    getTv3keysSellAmountView().setVisibility(View.VISIBLE);
                    String szKMSLSell = PbSTD.IntToString(KMSL[2]);
                    getTv3keysSellAmountView().setText("可卖开<=" + szKMSLSell);
                }


                // The offset label follows mStatusPC: 1 shows the buy-close count and 2 the
                // sell-close count, each taking the today index (2 or 3) when mIsJC is set; 0, 3
                // or any other value shows ----.
                if (tradeOrderManager.mStatusPC == 3 || tradeOrderManager.mStatusPC == 0) {

                    getTv3keysOffsetAmountView().setText("可平 ----");

                } else if (tradeOrderManager.mStatusPC == 1) {
                    if (tradeOrderManager.mIsJC) {
                        getTv3keysOffsetAmountView().setText("可买平今 " + PbSTD.IntToString(ping2));
                    } else {
                        getTv3keysOffsetAmountView().setText("可买平 " + PbSTD.IntToString(ping0));
                    }

                } else if (tradeOrderManager.mStatusPC == 2) {
                    if (tradeOrderManager.mIsJC) {
                        getTv3keysOffsetAmountView().setText("可卖平今 " + PbSTD.IntToString(ping3));
                    } else {
                        getTv3keysOffsetAmountView().setText("可卖平 " + PbSTD.IntToString(ping1));
                    }

                } else {
                    getTv3keysOffsetAmountView().setText("可平 ----");
                }
            }
        } else {
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.GONE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.VISIBLE);

            getTv3keysBuyAmountView().setVisibility(View.GONE);
            getTv3keysSellAmountView().setVisibility(View.GONE);
            getTv3keysOffsetAmountView().setVisibility(View.GONE);

            getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
            getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
            getTv2KeysSellAmountTagView().setVisibility(View.VISIBLE);
            getTv2KeysSellAmountView().setVisibility(View.VISIBLE);


            // Auto mode picks labels from mStatusInCC. Example: status 3 with a close array of 2,
            // 1, 3 and 0 shows buy-close 5 (2 plus 3) and sell-close 1 (1 plus 0); status 1 or 13
            // shows only the sell side, and 2 or 14 only the buy side.
            if (tradeOrderManager.mbTradeModeAuto) {

                if (tradeOrderManager.mStatusInCC == 0) {
                    if (KMSL[0] >= 0) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                        String szKMSLBuy = PbSTD.IntToString(KMSL[0]);
                        getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=");
                        getTv2KeysBuyOrOffsetAmount().setText(szKMSLBuy);
                    }

                    if (KMSL[2] >= 0) {
                        getTv2KeysSellAmountTagView().setVisibility(View.VISIBLE);
                        getTv2KeysSellAmountView().setVisibility(View.VISIBLE);
                        String szKMSLSell = PbSTD.IntToString(KMSL[2]);
                        getTv2KeysSellAmountTagView().setText("可卖开<=");
                        getTv2KeysSellAmountView().setText(szKMSLSell);
                    }


                } else if (tradeOrderManager.mStatusInCC == 3) {  //买平和卖平都有

                    getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysSellAmountTagView().setVisibility(View.VISIBLE);
                    getTv2KeysSellAmountView().setVisibility(View.VISIBLE);

                    getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                    getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(ping0 + ping2));

                    getTv2KeysSellAmountTagView().setText("可卖平");
                    getTv2KeysSellAmountView().setText(PbSTD.IntToString(ping1 + ping3));


                } else if (tradeOrderManager.mStatusInCC == 1 || tradeOrderManager.mStatusInCC == 13) {  //卖平

                    getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.GONE);
                    getTv2KeysBuyOrOffsetAmount().setVisibility(View.GONE);
                    getTv2KeysSellAmountTagView().setVisibility(View.VISIBLE);
                    getTv2KeysSellAmountView().setVisibility(View.VISIBLE);

                    getTv2KeysSellAmountTagView().setText("可卖平");
                    getTv2KeysSellAmountView().setText(PbSTD.IntToString(ping1 + ping3));

                } else if (tradeOrderManager.mStatusInCC == 2 || tradeOrderManager.mStatusInCC == 14) {  //买平

                    getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysSellAmountTagView().setVisibility(View.GONE);
                    getTv2KeysSellAmountView().setVisibility(View.GONE);

                    getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                    getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(ping0 + ping2));

                }
            } else {
                // Manual mode follows the radio choice: 201 shows the open limits, 202 the close
                // counts at indices 0 and 1, and 203 the counts at indices 2 and 3; any other
                // value leaves the labels unchanged.
                if (tradeOrderManager.m2Key3CheckModule == 201) {

                    if (KMSL[0] >= 0) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                        String szKMSLBuy = PbSTD.IntToString(KMSL[0]);

                        // Outer-market logins have no open/close, so the tag reads 可买<=.
                        if (PbGlobalData.getInstance().isWPLogin()) {
                            getTv2KeysBuyOrOffsetAmountTag().setText("可买<=");
                        } else {
                            getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=");
                        }
                        getTv2KeysBuyOrOffsetAmount().setText(szKMSLBuy);

                    }

                    if (KMSL[2] >= 0) {
                        getTv2KeysSellAmountTagView().setVisibility(View.VISIBLE);
                        getTv2KeysSellAmountView().setVisibility(View.VISIBLE);
                        String szKMSLSell = PbSTD.IntToString(KMSL[2]);

                        if (PbGlobalData.getInstance().isWPLogin()) {
                            getTv2KeysSellAmountTagView().setText("可卖<=");
                        } else {
                            getTv2KeysSellAmountTagView().setText("可卖开<=");
                        }
                        getTv2KeysSellAmountView().setText(szKMSLSell);

                    }
                } else if (tradeOrderManager.m2Key3CheckModule == 202) {

                    getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysSellAmountTagView().setVisibility(View.VISIBLE);
                    getTv2KeysSellAmountView().setVisibility(View.VISIBLE);

                    getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                    getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(ping0));

                    getTv2KeysSellAmountTagView().setText("可卖平");
                    getTv2KeysSellAmountView().setText(PbSTD.IntToString(ping1));
                } else if (tradeOrderManager.m2Key3CheckModule == 203) {

                    getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysSellAmountTagView().setVisibility(View.VISIBLE);
                    getTv2KeysSellAmountView().setVisibility(View.VISIBLE);

                    getTv2KeysBuyOrOffsetAmountTag().setText("可买平今");
                    getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(ping2));

                    getTv2KeysSellAmountTagView().setText("可卖平今");
                    getTv2KeysSellAmountView().setText(PbSTD.IntToString(ping3));
                }
            }
        }


    }

    /**
     * Uses rlBtnClose and the two close-button text views directly, so they must already be
     * resolved, as updateOrderPriceBtn does before calling this. Disabled uses c_4_18 and c_1_9;
     * enabled uses the same c_6_3 and c_1_5 as initViewColors.
     */
    public final void updateCloseButtonColors() {
        if (rlBtnClose.isEnabled()) {
            rlBtnClose.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_3"));
            tvClosePriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            tvTradeMethodCloseBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        } else {
            rlBtnClose.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_18"));
            tvClosePriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
            tvTradeMethodCloseBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }

    /**
     * Replays setTradeKeysMode with the stored mode, so layout, radio state, labels and search
     * margin are rebuilt, then lets the drawer menu redraw.
     */
    public void invalidateByCurrentKeysMode() {
        setTradeKeysMode(tradeOrderManager.mKeysMode);
        getDrawerMenu().refreshView();
    }

    /**
     * Recolours through initViewColors, rebuilds the bordered background from the new theme,
     * reapplies it only in three-key mode, and notifies the search adapter so existing rows redraw
     * with the new colours.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();
        ((PbThemeView) findViewById(R.id.view_sep)).onThemeChanged();
        ((PbThemeView) findViewById(R.id.line_sep_down)).onThemeChanged();
        getDrawerMenu().onThemeChanged();
        tvTextViewBorder = PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_6_6");
        if (tradeOrderManager.mKeysMode == 1) {
            getContractNameWrapper().setBackground(tvTextViewBorder);
        } else {
            getContractNameWrapper().setBackground(null);
        }

        ListAdapter listAdapter = getSearchResultList().getAdapter();
        // Only BaseAdapter exposes notifyDataSetChanged, so adapters of other types are left as
        // they are.
        if (listAdapter != null && listAdapter instanceof BaseAdapter) {
            ((BaseAdapter) listAdapter).notifyDataSetChanged();
        }

    }

}
