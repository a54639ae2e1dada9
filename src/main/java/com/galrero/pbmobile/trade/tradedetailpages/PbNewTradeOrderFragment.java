package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaiJiaDialog;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import android.graphics.drawable.Drawable;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.tools.PbViewTools;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.AdapterView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import net.minidev.json.JSONObject;
import android.os.Bundle;
import android.text.TextUtils;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.HashMap;
import net.minidev.json.JSONArray;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbUser;
import java.util.List;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import android.app.Activity;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.utils.PbSingleToast;
import android.util.Log;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeJSDManager;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.PopupWindow;
import com.galrero.pbmobile.customui.PbTabLayout;
import java.util.TimerTask;
import android.widget.Filter;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 期货交易界面，用于处理期货交易代码逻辑
 * 新版期权、期货交易下单页面
 * 下单页面
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

    /**
     * Set when the quick-search page is opened from the letter keyboard; updateAllData reads it on
     * return to jump to tag 6 (the trend line) and then clears it, so the jump happens once per
     * search.
     */
    public boolean fastSearchPending = false;
    public static final String TAG = "PbNewTradeOrderFragment";
    /**
     * Stop-profit/stop-loss list dialog; a modify click dismisses it, and updatePositionList asks
     * it to refresh while it is showing.
     */
    public PbZSZYAlertDialog zszyAlertDialog;
    /**
     * Loading dialog for cancel requests, shown by showCircleProgress; closeCircleProgress cancels
     * and nulls it, so each show after a close builds a fresh Dialog.
     */
    public Dialog dialog;
    /**
     * Quantity keyboard, built on the first ACTION_UP on the amount box in onCountBoxTouch and
     * rebound with ResetKeyboard on later touches and in onResume.
     */
    public PbTradeOrderCountKeyBoard countKeyBoard;
    /**
     * Price keyboard, built in bindTradePriceInputs during initView; onPriceBoxTouch and several
     * itemsOnClick branches call it without a null check, so initView must have run before any
     * price key or touch arrives.
     */
    public PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    public PbNewStockDigitKeyBoard stockDigitKeyBoard;
    /**
     * Assigned together with qhKeyBoard when the ABC key builds the letter keyboard, so both
     * fields point at the same popup.
     */
    public PbNewQHStockZMKeyBoard qhStockZMKeyBoard;
    // 对话框
    public PbAlertDialog alertDialog;
    /**
     * Timeout for the cancel-order loading dialog; showCircleProgress schedules it for 10 seconds
     * and closeCircleProgress and cancelTimers stop it.
     */
    public Timer timer;
    /**
     * Market-price type list for the current contract's market; loadMarketList refills it on each
     * price-box touch and pushes it into the price keyboard's list.
     */
    public ArrayList<String> codeList;
    /**
     * Bottom-panel child views; onPagerChange creates each one the first time its tab tag is
     * selected, and clearPageViews drops them all so the next pager build recreates them.
     */
    public PbQhMxView mxView;
    public PbQhTrendLineView trendLineView;
    public PbQhSelfView selfView;
    public PbQhCCView ccView;
    public PbQhKCView kcView;
    public Dialog popupDialog;
    // 动画设置
    public RotateAnimation refreshAnimation;
    /**
     * data holder
     */
    public TradeOrderManager tradeOrderManager;

    // 全屏展开/收起相关参数对象
    public FutureExpandingLayoutManager expandingLayoutManager;
    /**
     * Modify-price dialog, created lazily in showGaiJiaDialog; its pending order and cancel
     * request codes are matched in onDataAllReturn (6021 and 6022) and its cancel wait state is
     * checked on 56005 pushes.
     */
    public PbGaiJiaDialog gaiJiaDialog;
    /**
     * True when onCreate receives a contract for the futures order page; it is handed to the trend
     * line view and to the account-switch intent.
     */
    public boolean hasLoaded;
    /**
     * Measured content height of the letter keyboard, recorded by the ABC key when it first builds
     * that keyboard.
     */
    public int cacheIndex;
    /**
     * Weak reference to the host activity, set in onCreate; initView uses it to build the letter
     * keyboard.
     */
    public WeakReference<Context> contextRef;
    /**
     * 商品模糊匹配Adapter
     */
    public PbQhContactNameSearchAdapter contactNameSearchAdapter;
    /**
     * One slot per bottom tag, indexed by pager position; initBottomPager fills it with
     * placeholder Objects and onPagerChange swaps each in for the real view or fragment. mlist
     * points at the same list.
     */
    public LinkedList<Object> itemList;
    /**
     * Copy of the view holder's bottom tag list; position i in the pager shows bottomTags.get(i),
     * and its tag field, not i, chooses the content in onPagerChange.
     */
    public ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags;
    public PbTradeOrderPagerAdapter pagerAdapter;
    public PbViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public TabLayout.OnTabSelectedListener tabSelectedListener;
    /**
     * Set by the back icon before the activity's back press, so isDirectBack lets the activity
     * tell that path apart from a hardware back press.
     */
    public boolean directBack;
    /**
     * Drag-setting broadcast receiver; registerDragReceiver returns early while it is non-null, so
     * each resume registers it at most once until unregisterPushDataReceiver nulls it.
     */
    public BroadcastReceiver broadcastReceiver;
    public PbQHTradeEntrustFragment entrustFragment;
    public PbQHTradeDealingsFragment dealingsFragment;
    /**
     * One reusable runnable for order-report pushes; postUpdateDRWT removes any pending copy
     * before reposting, so several pushes within 500 ms end in a single run with the last push's
     * arguments.
     */
    public UpdateDRWTRunnable drwtRunnable;
    public PbThemeChangeReceiver themeChangeReceiver; // 换肤监听Receiver
    /**
     * Tag of the selected bottom tab (0 positions, 1 open/close detail, 2 entrusts, 3 deals, 4
     * self list, 5 tick detail, 6 trend line), or -1 before any selection; data callbacks compare
     * against these tags.
     */
    public int currentTabIndex = -1;
    /**
     * Tab tag chosen in onCreate from the PageId argument; onResume selects it once and then
     * resets it to -1 so later resumes keep the user's tab.
     */
    public int mViewDefaultSwitcherIndex = -1;
    /**
     * Set true in initView and passed as the first argument of every updateHQView call here.
     */
    public boolean isRefreshing = false;
    /**
     * One-shot timer for the available-quantity request; startRequestKMSLTimer cancels any
     * previous one before scheduling a new one.
     */
    public Timer kmslTimer = null;
    /**
     * Order-reply timeout timer; resetWTTimer replaces it on every send and on every batch reply,
     * and cancelTimers stops it in onDestroy.
     */
    public Timer mWTtimer = null;

    /**
     * Click handler shared by the letter and digit contract keyboards; each character key writes
     * into the contract name box, so OptionTextWatcher sees the change and filters the search
     * list.
     */
    public View.OnClickListener keyboardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            EditText editKeyBoard = viewHolder.getContractName();
            int id = v.getId();

            // Every key except quick search and confirm calls clearWhenReset on the letter
            // keyboard first; those two keys act on what is already typed.
            if (qhKeyBoard != null && id != R.id.btn_zm_fastsearch && id != R.id.btn_zm_confirm) {
                qhKeyBoard.clearWhenReset();
            }

            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2 || id == R.id.btn_digit_3
                    || id == R.id.btn_digit_4 || id == R.id.btn_digit_5 || id == R.id.btn_digit_6 || id == R.id.btn_digit_7
                    || id == R.id.btn_digit_8 || id == R.id.btn_digit_9) {

                // The key's own label is appended, so a box holding "rb" plus key "2" becomes
                // "rb2"; an empty box just takes the label.
                String text = ((TextView) v).getText().toString();

                if (editKeyBoard.getText().length() == 0) {
                    editKeyBoard.setText(text);
                } else {
                    editKeyBoard.setText(editKeyBoard.getText().toString() + text);

                }


            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                // Prefix keys append their whole label at once, so an empty box plus the "600" key
                // becomes "600".
                String text = ((TextView) v).getText().toString();
                if (editKeyBoard.getText().length() == 0) {
                    editKeyBoard.setText(text);
                } else {
                    editKeyBoard.setText(editKeyBoard.getText().toString() + text);
                }


            } else if (id == R.id.btn_digit_confirm) {
                // Confirm only closes the digit keyboard; the typed text stays and the search list
                // keeps its last filter.
                stockDigitKeyBoard.dismiss();
            } else if (id == R.id.pb_next_setting) {
                stockDigitKeyBoard.dismiss();


            } else if (id == R.id.btn_digit_del) {

                // Deletes one character from the end; the length check keeps substring from
                // getting an end index of -1 on an empty box.
                if (editKeyBoard.getText().length()>0){
                    String text = editKeyBoard.getText().toString();
                    editKeyBoard.setText(text.substring(0,text.length()-1));
                }

            } else if (id == R.id.btn_digit_back) {


            } else if (id == R.id.btn_digit_ABC) {
                // Switches from the digit keyboard to the letter keyboard, building it on first
                // use and otherwise rebinding it to the contract box with ResetKeyboard.
                // setFocusable(false) keeps input focus in the edit box under the popup.
                stockDigitKeyBoard.dismiss();
                if (qhKeyBoard == null){
                    qhStockZMKeyBoard = qhKeyBoard = new PbNewQHStockZMKeyBoard(mActivity, keyboardClickListener, editKeyBoard, false, R.layout.pb_qh_contract_name_search_zm_keyboard);
                    // Height is measured only when the keyboard is first built; later presses
                    // reuse the same popup and do not remeasure.
                    cacheIndex = measurePopupHeight(qhKeyBoard);

                    qhKeyBoard.setOutsideTouchable(true);
                    qhKeyBoard.setFocusable(false);
                    qhKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    qhKeyBoard.ResetKeyboard(editKeyBoard);
                    qhKeyBoard.setOutsideTouchable(true);
                    qhKeyBoard.setFocusable(false);
                    qhKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

            } else if (id == R.id.btn_digit_clear) {

                // Clears the whole box; OptionTextWatcher then sees length 0 and hides the
                // clear-text button.
                if (editKeyBoard.getText().length()>0){

                    editKeyBoard.setText("");
                }



            } else if (id == R.id.btn_sz_0 || id == R.id.btn_sz_1 || id == R.id.btn_sz_2 || id == R.id.btn_sz_3
                    || id == R.id.btn_sz_4 || id == R.id.btn_sz_5 || id == R.id.btn_sz_6 || id == R.id.btn_sz_7
                    || id == R.id.btn_sz_8 || id == R.id.btn_sz_9) {

                // Digit row of the letter keyboard; these keys are Buttons and append their label
                // like the digit keyboard does.
                String text = ((Button) v).getText().toString();
                if (editKeyBoard.getText().length() == 0) {
                    editKeyBoard.setText(text);
                } else {
                    editKeyBoard.setText(editKeyBoard.getText().toString() + text);
                }


            } else if (id == R.id.btn_sz_gan) {

                // Appends a hyphen, e.g. "m2405" becomes "m2405-".
                if (editKeyBoard.getText().length() == 0) {
                    editKeyBoard.setText("-");
                } else {
                    editKeyBoard.setText(editKeyBoard.getText().toString() + "-");
                }


            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d
                    || id == R.id.btn_zm_e || id == R.id.btn_zm_f || id == R.id.btn_zm_g || id == R.id.btn_zm_h
                    || id == R.id.btn_zm_i || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o || id == R.id.btn_zm_p
                    || id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s || id == R.id.btn_zm_t
                    || id == R.id.btn_zm_u || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y || id == R.id.btn_zm_z) {


                // Letter keys append their label text as shown on the key, so case follows the
                // layout's labels.
                String text = ((Button) v).getText().toString();
                if (editKeyBoard.getText().length() == 0) {
                    editKeyBoard.setText(text);
                } else {
                    editKeyBoard.setText(editKeyBoard.getText().toString() + text);
                }


            } else if (id == R.id.btn_zm_space) {

                // Appends a space, which becomes part of the filter text given to the search
                // adapter.
                if (editKeyBoard.getText().length() == 0) {
                    editKeyBoard.setText(" ");
                } else {
                    editKeyBoard.setText(editKeyBoard.getText().toString() + " ");
                }


            } else if (id == R.id.btn_zm_fastsearch) {

                // Opens the quick-search page through the UI manager, sets fastSearchPending so
                // updateAllData switches to the trend tab on return, then rebuilds the bottom
                // pager with refreshPage.
                Intent intent = new Intent();
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_QUICK_SEARCH, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(command);

                fastSearchPending = true;

                refreshPage();

            } else if (id == R.id.btn_zm_123) {

                // qhKeyBoard is not null-checked here. This key lives on the letter keyboard,
                // so that keyboard must already exist when it is pressed.
                qhKeyBoard.dismiss();

                // Reverse of the ABC key: builds the digit keyboard on first use and aliases it
                // into digitKeyBoard so dismissKeyBoards can close it, otherwise rebinds and shows
                // the existing one.
                if (stockDigitKeyBoard == null){
                    stockDigitKeyBoard = digitKeyBoard = new PbNewStockDigitKeyBoard(mActivity, keyboardClickListener, editKeyBoard);
                    stockDigitKeyBoard.setOutsideTouchable(true);
                    stockDigitKeyBoard.setFocusable(false);
                    stockDigitKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    stockDigitKeyBoard.ResetKeyboard(editKeyBoard);
                    stockDigitKeyBoard.setOutsideTouchable(true);
                    stockDigitKeyBoard.setFocusable(false);
                    stockDigitKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

            } else if (id == R.id.btn_zm_confirm) {
                // Takes the first row of the current search results; selectSearchResult returns at
                // once when the result list is empty.
                selectSearchResult(0);
            }
        }
    };
    //期货键盘
    public PbNewQHStockZMKeyBoard qhKeyBoard;

    /**
     * Condition-order count from getYunTradeTjdNum, passed as the first offset when the condition
     * alert is shown.
     */
    public int conditionAlertOffsetX = 0;

    /**
     * Key handler for both the price keyboard and the quantity keyboard. Price edits move the
     * order to manual-limit mode (-1), and quantity keys track mbInitInputAmount so the first key
     * after opening replaces the old amount.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int keyID = v.getId();
            if (keyID == R.id.btn_price_1 || keyID == R.id.btn_price_2
                    || keyID == R.id.btn_price_3
                    || keyID == R.id.btn_price_4
                    || keyID == R.id.btn_price_5
                    || keyID == R.id.btn_price_6
                    || keyID == R.id.btn_price_7
                    || keyID == R.id.btn_price_8
                    || keyID == R.id.btn_price_9
                    || keyID == R.id.btn_price_0) {
                String inputString = ((TextView) v).getText().toString();
                // Appends only when the box holds a typed price (mode -1, no overtake); otherwise
                // the box shows a mode label or derived price, so the key replaces it. Example:
                // "3500" in mode -1 plus "1" gives "35001"; a mode label plus "3" gives "3".
                if (viewHolder.getTradePrice().getText().length() != 0 && tradeOrderManager.mSellWTPriceMode == -1 && !tradeOrderManager.mbIsChaoYiUse) {
                    if (inputString != null) {
                        String nPrice = viewHolder.getTradePrice().getText().toString() + inputString;
                        viewHolder.getTradePrice().setText(nPrice);
                    }
                } else {
                    viewHolder.getTradePrice().setText(inputString);
                }
                // setSellWTPriceMode(-1) also disables the overtake key and clears mbIsChaoYiUse,
                // so a typed price never carries an overtake setting.
                setSellWTPriceMode(-1);
                tradeOrderManager.mSellWTPriceMode = -1;
                // A typed price re-enables FOK/FAK and clears the highlighted row in the
                // market-price list, then the step buttons are turned back on.
                if (codePriceKeyBoard != null) {
                    codePriceKeyBoard.setFOKFAKEnabled(true);
                    codePriceKeyBoard.setSJListAdapterSelectIndex(-1);
                }
                viewHolder.getAddPriceBtn().setEnabled(true);
                viewHolder.getReducePriceBtn().setEnabled(true);
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_count_1 || keyID == R.id.btn_count_2
                    || keyID == R.id.btn_count_3
                    || keyID == R.id.btn_count_4
                    || keyID == R.id.btn_count_5
                    || keyID == R.id.btn_count_6
                    || keyID == R.id.btn_count_7
                    || keyID == R.id.btn_count_8
                    || keyID == R.id.btn_count_9
                    || keyID == R.id.btn_count_0
                    || keyID == R.id.btn_count_00) {
                String inputString = ((TextView) v).getText().toString();
                String amount = viewHolder.getTradeAmount().getText().toString();
                // The first key after opening replaces the old amount, and so does any key while
                // the amount parses to 0. Example: "5" just after opening plus "3" gives "3";
                // pressing "0" next gives "30".
                if (tradeOrderManager.mbInitInputAmount || PbSTD.StringToInt(amount) == 0) {
                    amount = "";
                    tradeOrderManager.mbInitInputAmount = false;
                }
                amount = amount + inputString;
                viewHolder.getTradeAmount().setText(amount);
            } else if (keyID == R.id.btn_price_point) {
                // Decimal point follows the same append-or-replace rule as the price digits, but
                // leaves the FOK/FAK state and step buttons as they are.
                String inputString = ((TextView) v).getText().toString();
                if (viewHolder.getTradePrice().getText().length() != 0 && tradeOrderManager.mSellWTPriceMode == -1 && !tradeOrderManager.mbIsChaoYiUse) {
                    if (inputString != null) {
                        String nPrice = viewHolder.getTradePrice().getText().toString() + inputString;
                        viewHolder.getTradePrice().setText(nPrice);
                    }
                } else {
                    viewHolder.getTradePrice().setText(inputString);
                }
                setSellWTPriceMode(-1);
                tradeOrderManager.mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_price_del) {
                // In a derived mode the box holds a label, not digits, so delete clears it all; in
                // manual mode it drops one character. Both paths end in manual mode -1.
                if (tradeOrderManager.mSellWTPriceMode == -1 && !tradeOrderManager.mbIsChaoYiUse) {
                    if (viewHolder.getTradePrice().getText().length() > 0) {
                        String price = viewHolder.getTradePrice().getText().toString();
                        String nPrice = price.substring(0, price.length() - 1);
                        viewHolder.getTradePrice().setText(nPrice);
                    }
                } else {
                    viewHolder.getTradePrice().setText("");
                }
                setSellWTPriceMode(-1);
                tradeOrderManager.mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_count_del) {
                // Deleting a digit ends the replace-on-first-key state, so keys typed afterwards
                // append to the remaining amount.
                tradeOrderManager.mbInitInputAmount = false;
                if (viewHolder.getTradeAmount().getText().length() > 0) {
                    String price = viewHolder.getTradeAmount().getText().toString();
                    String nCount = price.substring(0, price.length() - 1);
                    viewHolder.getTradeAmount().setText(nCount);
                }
            } else if (keyID == R.id.btn_price_wc) {
                // Done closes the price keyboard; its dismiss listener from bindTradePriceInputs
                // then refreshes the header and the position list.
                codePriceKeyBoard.dismiss();
            } else if (keyID == R.id.btn_count_wc) {
                tradeOrderManager.mbInitInputAmount = false;
                countKeyBoard.dismiss();
            } else if (keyID == R.id.btn_count_first || keyID == R.id.btn_count_second || keyID == R.id.btn_count_third || keyID == R.id.btn_count_fourth) {
                // Quick-quantity keys let the keyboard compute an amount from the key and
                // tradeOrderManager.mKMSL, whose four entries are filled from 6044 replies in
                // onDataAllReturn.
                tradeOrderManager.mbInitInputAmount = false;
                String amountStr = String.valueOf(countKeyBoard.getKeyboardOrderCount(keyID, tradeOrderManager.mKMSL));
                viewHolder.getTradeAmount().setText(amountStr);
            } else if (keyID == R.id.btn_price_duishoujia) {
                // Counterparty, latest and pending prices are indexes 0, 1 and 2 of sKjbjTypesSH;
                // setSellWTPriceMode enables the overtake key only for these three modes.
                setSellWTPriceMode(0);
                tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_price_zuixinjia) {
                setSellWTPriceMode(1);
                tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_price_guadanjia) {
                setSellWTPriceMode(2);
                tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_price_chaojia) {
                // The overtake key is enabled only while the mode is 0–2 (see setSellWTPriceMode
                // and onPriceBoxTouch), which keeps the sKjbjTypesSH index in range; it then
                // redraws the price for the current mode with overtake on.
                if (codePriceKeyBoard.getChaoYiEnable()) {
                    if (!tradeOrderManager.mbIsChaoYiUse) {
                        tradeOrderManager.mbIsChaoYiUse = true;
                    }
                    String mode = PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode];
                    tradeOrderManager.setPriceEditContent(mode, viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                    viewHolder.updateOrderPriceBtn(false);
                }
            } else if (keyID == R.id.pb_key_fok) {
                // FOK and FAK exclude each other: switching one on switches the other off and
                // repaints it, and a second press on an active key only switches it off.
                if (tradeOrderManager.mbFok) {
                    tradeOrderManager.mbFok = false;
                } else {
                    tradeOrderManager.mbFok = true;
                    tradeOrderManager.mbFak = false;
                    viewHolder.showFAK(tradeOrderManager.mbFak, codePriceKeyBoard);
                }
                viewHolder.showFOK(tradeOrderManager.mbFok, codePriceKeyBoard);
            } else if (keyID == R.id.pb_key_fak) {
                if (tradeOrderManager.mbFak) {
                    tradeOrderManager.mbFak = false;
                } else {
                    tradeOrderManager.mbFak = true;
                    tradeOrderManager.mbFok = false;
                    viewHolder.showFOK(tradeOrderManager.mbFok, codePriceKeyBoard);
                }
                viewHolder.showFAK(tradeOrderManager.mbFak, codePriceKeyBoard);
            } else if (keyID == R.id.pb_price_next_setting) {
                codePriceKeyBoard.dismiss();
            } else if (keyID == R.id.pb_next_setting) {
                tradeOrderManager.mbInitInputAmount = false;
                countKeyBoard.dismiss();
            } else if (keyID == R.id.btn_count_jia) {
                // Adds mAmountChangeNum to the amount; text such as "2.0" fails integer parsing
                // and is read as a double and truncated. An empty box is left unchanged.
                tradeOrderManager.mbInitInputAmount = false;
                if (tradeOrderManager.mOptionData == null)
                    return;
                String amount = viewHolder.getTradeAmount().getText().toString();
                if (amount.length() > 0) {
                    int loadMoney = 0;
                    try {
                        loadMoney = Integer.parseInt(amount);
                    } catch (Exception e) {
                        loadMoney = (int) Double.parseDouble(amount);
                    }
                    loadMoney += tradeOrderManager.mAmountChangeNum;
                    amount = String.valueOf(loadMoney);
                    viewHolder.getTradeAmount().setText(amount);
                }
            } else if (keyID == R.id.btn_price_jia) {
                // In manual mode the typed text is stepped; in a derived mode the current derived
                // price for side '1' is fetched first and an empty result stops with a toast. The
                // stepped value becomes a manual price (mode -1).
                if (tradeOrderManager.mOptionData == null)
                    return;
                String priceStr = "";
                // The same manual-versus-derived test is used by the on-screen step buttons in
                // onClick, so both paths step the same base price.
                if (tradeOrderManager.mSellWTPriceMode == -1 && !tradeOrderManager.mbIsChaoYiUse) {
                    priceStr = viewHolder.getTradePrice().getText().toString();
                } else {
                    priceStr = viewHolder.getPriceEditContent('1', true);
                    if (priceStr.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // getPriceByStep receives the contract's minimum tick and decimal count, so the
                // result is formatted to the contract's precision.
                String nPriceStr = PbViewTools.getPriceByStep(priceStr, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen);
                viewHolder.getTradePrice().setText(nPriceStr);
                tradeOrderManager.mSellWTPriceMode = -1;
                setSellWTPriceMode(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_price_jian) {
                // Mirror of the increase branch, reading the derived price for side '0' and
                // stepping downward.
                if (tradeOrderManager.mOptionData == null)
                    return;
                String priceStr = "";
                if (tradeOrderManager.mSellWTPriceMode == -1 && !tradeOrderManager.mbIsChaoYiUse) {
                    priceStr = viewHolder.getTradePrice().getText().toString();
                } else {
                    priceStr = viewHolder.getPriceEditContent('0', false);
                    if (priceStr.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                String nPriceStr = PbViewTools.getPriceByStep(priceStr, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen);
                viewHolder.getTradePrice().setText(nPriceStr);
                tradeOrderManager.mSellWTPriceMode = -1;
                setSellWTPriceMode(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_count_jian) {
                // Subtracts mAmountChangeNum and clamps at 0, so 1 with a step of 5 gives "0"; a
                // negative amount is reset to "0" without subtracting.
                tradeOrderManager.mbInitInputAmount = false;
                if (tradeOrderManager.mOptionData == null)
                    return;
                String amount = viewHolder.getTradeAmount().getText().toString();
                if (amount.length() > 0) {
                    int loadMoney = 0;
                    try {
                        loadMoney = Integer.parseInt(amount);
                    } catch (Exception e) {
                        loadMoney = (int) Double.parseDouble(amount);
                    }
                    if (loadMoney<0){
                        amount = "0";
                        viewHolder.getTradeAmount().setText(amount);
                        return;
                    }
                    loadMoney -= tradeOrderManager.mAmountChangeNum;
                    if (loadMoney < 0) {
                        loadMoney = 0;
                    }
                    amount = String.valueOf(loadMoney);
                    viewHolder.getTradeAmount().setText(amount);
                }
            } else if (keyID == R.id.pb_key_sj) {
                // Switches the keyboard to the market-price tab: the underline drawable moves to
                // the market tab, and the price type changes before the list view is redrawn.
                codePriceKeyBoard.getXj().setCompoundDrawables(null, null, null, null);
                codePriceKeyBoard.getXj().setTextColor(getResources().getColorStateList(R.color.pb_color18));
                codePriceKeyBoard.getXj().setGravity(Gravity.CENTER);
                Drawable drawable = getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                codePriceKeyBoard.getSj().setCompoundDrawables(null, null, null, drawable);
                codePriceKeyBoard.getSj().setTextColor(getResources().getColorStateList(R.color.pb_color1));
                codePriceKeyBoard.getSj().setGravity(Gravity.CENTER);
                codePriceKeyBoard.setCurrentPriceType(PbTradeOrderCodePriceKeyBoard.PRICE_TYPE_SJ);
                codePriceKeyBoard.upateKeyboardView();
                ArrayList<String> sjList = codePriceKeyBoard.getSjDataList();
                // With exactly one market-price type the choice is applied at once and the
                // keyboard closes. An empty content string falls back to the saved default mode
                // and overtake setting from preferences.
                if (sjList != null && sjList.size() == 1) {
                    String priceString = tradeOrderManager.getMCurrentKJBJContent(0);
                    setSellWTPriceMode(tradeOrderManager.mSellWTPriceMode);
                    if (priceString.isEmpty()) {
                        tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                        tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                        tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                    } else {
                        tradeOrderManager.setPriceEditContent(priceString, viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                        tradeOrderManager.mSJPrice = priceString;
                    }
                    viewHolder.updateOrderPriceBtn(false);
                    codePriceKeyBoard.dismiss();
                } else {
                    // With several market-price types, the user picks from the list instead;
                    // priceModeItemClickListener handles that click.
                    setSellWTPriceMode(tradeOrderManager.mSellWTPriceMode);
                }
            } else if (keyID == R.id.pb_key_xj) {
                // Switches back to the limit-price tab; only the tab styling and keyboard type
                // change, and the price box keeps its value.
                codePriceKeyBoard.getSj().setGravity(Gravity.CENTER);
                codePriceKeyBoard.getSj().setCompoundDrawables(null, null, null, null);
                codePriceKeyBoard.getSj().setTextColor(getResources().getColorStateList(R.color.pb_color18));
                Drawable drawable = getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                codePriceKeyBoard.getXj().setCompoundDrawables(null, null, null, drawable);
                codePriceKeyBoard.getXj().setTextColor(getResources().getColorStateList(R.color.pb_color1));
                codePriceKeyBoard.getXj().setGravity(Gravity.CENTER);
                codePriceKeyBoard.setCurrentPriceType(PbTradeOrderCodePriceKeyBoard.PRICE_TYPE_XJ);
                codePriceKeyBoard.upateKeyboardView();
            }
        }
    };


    //股票，期权键盘
    public PbNewStockDigitKeyBoard digitKeyBoard;
    /**
     * Order-sending progress dialog shown by showProgress; dissmissProgress closes and nulls it
     * when replies arrive or the order timeout fires.
     */
    public Dialog dialog2;
    public LinkedList<Object> mlist;
    public PbTradeOrderPagerAdapter adapter;
    public boolean isTabSelecting;
	// set once the stop-profit/stop-loss (ZSZY) count has been received
	public boolean isKeyBoardHidden = false;
    /**
     * Debounce for requestKMSLAmount: set on request and cleared 5 seconds later or by
     * resetKMSLRequest, so a second request in that window is skipped.
     */
    public boolean isDataLoaded = false;
    public boolean isPendingRefresh = false;
    public int conditionAlertOffsetY = 0;
    /**
     * Loaded from preferences by loadFdtsSetting on every resume.
     */
    public boolean isAutoRefresh = true;
    /**
     * Reused for order error messages; while it is showing, a new message replaces the old text
     * instead of stacking a second dialog.
     */
    public PbAlertDialog entrustAlertDialog = null;

    // 价格类型列表点击：空内容时恢复默认报价方式，否则使用所选价格
    public AdapterView.OnItemClickListener priceModeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the content for the tapped row, then applyPriceMode(-1) clears the overtake
            // flag before the default branch reloads the saved one from preferences.
            String kjbjContent = tradeOrderManager.getMCurrentKJBJContent(position);
            applyPriceMode(-1);
            if (kjbjContent.isEmpty()) {
                tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                        .getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                        .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode],
                        viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
            } else {
                tradeOrderManager.setPriceEditContent(kjbjContent,
                        viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                tradeOrderManager.mSJPrice = kjbjContent;
            }
            codePriceKeyBoard.setSJListAdapterSelectIndex(position);
            viewHolder.updateOrderPriceBtn(false);
            codePriceKeyBoard.dismiss();
        }
    };

    /**
     * Touch handler for the price box. Without a loaded contract it returns true, consuming the
     * touch so no keyboard opens; otherwise it returns false so the edit box still handles the
     * touch.
     */
    private boolean onPriceBoxTouch(EditText v, View arg1, MotionEvent event) {
        if (tradeOrderManager.mOptionData == null) {
            return true;
        }
        // On ACTION_UP, TYPE_NULL and hideSoftInputMethod keep the system keyboard away, so only
        // the custom price keyboard takes input.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setInputType(InputType.TYPE_NULL);
            v.setHorizontallyScrolling(false);
            v.setMaxLines(5);
            PbTradeDetailUtils.hideSoftInputMethod(v, mActivity);
            codePriceKeyBoard.ResetKeyboard(v);
            // The market-price list is reloaded on each touch because the selected contract, and
            // with it the market, can change between touches.
            loadMarketList(tradeOrderManager.mOptionData.MarketID);

            // 设置价格类型
            codePriceKeyBoard.upateKeyboardView();

            /*FAK/FOK*/
            int priceMode = tradeOrderManager.mSellWTPriceMode;
            // FOK/FAK stays enabled only for modes -1 to 4; any other mode value disables those
            // keys.
            if (priceMode != -1 && priceMode != 0 && priceMode != 1 && priceMode != 2
                    && priceMode != 3 && priceMode != 4) {
                codePriceKeyBoard.setFOKFAKEnabled(false);
            } else {
                codePriceKeyBoard.setFOKFAKEnabled(true);
            }
            /*超越对手价*/
            if (tradeOrderManager.mSellWTPriceMode >= 0 && tradeOrderManager.mSellWTPriceMode <= 2) {
                // applyPriceMode clears mbIsChaoYiUse, so the saved value is written back
                // afterwards; overtake is then offered only when it is not already active.
                boolean isChaoYi = tradeOrderManager.mbIsChaoYiUse;
                applyPriceMode(tradeOrderManager.mSellWTPriceMode);
                tradeOrderManager.mbIsChaoYiUse = isChaoYi;// 若更改买卖价模式，将上次的超价模式赋值
                if (tradeOrderManager.mbIsChaoYiUse) {
                    if(codePriceKeyBoard!=null){
                        codePriceKeyBoard.setChaoYiEnable(false);
                    }
                } else {
                    if(codePriceKeyBoard!=null){
                        codePriceKeyBoard.setChaoYiEnable(true);
                    }
                }
            }

            // Non-focusable outside-touchable popup at the bottom of the root layout, so touches
            // elsewhere close it while focus stays in the price box.
            codePriceKeyBoard.setOutsideTouchable(true);
            codePriceKeyBoard.setFocusable(false);
            codePriceKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        return false;
    }

    /**
     * Quantity-box touch handler with the same contract guard and IME suppression as the price
     * box.
     */
    private boolean onCountBoxTouch(EditText v, View arg1, MotionEvent event) {

        if (tradeOrderManager.mOptionData == null) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setInputType(InputType.TYPE_NULL);
            PbTradeDetailUtils.hideSoftInputMethod(v, mActivity);
            // The keyboard is built on the first touch and rebound afterwards, with the view
            // holder's assets-mode flag passed to ResetKeyboard.
            if (countKeyBoard == null) {
                countKeyBoard = new PbTradeOrderCountKeyBoard("8", mActivity, itemsOnClick, v);
            } else {
                countKeyBoard.ResetKeyboard(v, viewHolder.getCountKeyboardAssetsModeEnable());
            }
            countKeyBoard.setOutsideTouchable(true);
            countKeyBoard.setFocusable(false);
            countKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Arms replace-on-first-key, so the next digit from itemsOnClick replaces the shown
            // amount instead of appending to it.
            tradeOrderManager.mbInitInputAmount = true;
        }
        return false;
    }

    /**
     * List click that selects the search result at the tapped position; itemClickListener wraps
     * this method.
     */
    private void onSjItemClick(AdapterView arg0, View v, int position, long id) {
        selectSearchResult(position);
    }

    /**
     * Runs after the compliance check in checkConditionAndHandle; msg.arg1 is the position row
     * whose stop-profit dialog opens.
     */
    private void onMessageArg(Message msg) {
        showStopProfitDialog(msg.arg1);
    }

    private void onReceiveBroadcast(Context context, Intent intent) {
        /*处理广播消息*/
        if (viewHolder != null) {
            // A bottom-tag drag setting changed, so the pager is rebuilt from the view holder's
            // tag list; the check skips broadcasts that arrive before initView.
            refreshPage();
        }

    }

    /**
     * True only when the push parses to a bean with msgTypeInt 6 and status "24"; onDataPush then
     * queries condition type 2.
     */
    public final boolean isTargetOnlinePush(JSONObject object) {
        PbNotificationBean bean = PbYTZUtils.pareseOnlinePush(object);
        if (bean == null) {
            return false;
        }
        // A null bean from the parser counts as no match.
        return bean.msgTypeInt == 6 && "24".equals(bean.msgStatus);
    }

    /**
     * A search pick uses the default tbbz '1' rather than any position's tbbz, then reloads option
     * data with force false so the price mode and quote are reloaded too.
     */
    public final void resetTbbzForSearch() {
        tradeOrderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "contract search data change  set contract tbbz:" + tradeOrderManager.mTbbz);
        updateOptionData(false);
    }

    /**
     * position is the pager index and tabId the bottom tag. The first visit to a tag swaps its
     * placeholder in itemList for the real view or fragment; later visits only refresh data.
     */
    public final void onPagerChange(int position,int tabId) {
        PbLog.d("BottomView","onPagerChange：pageIndex="+position);
        // currentTabIndex is set before the switch, so replies that arrive during the refresh
        // already see the new tag.
        currentTabIndex=tabId;
        switch (tabId){
            case 0: {// 持仓
                // View tabs rebind their expansion or layout listener on every selection, while
                // the fragment tabs (2 and 3) are only created once here.
                if (ccView == null) {
                    ccView = new PbQhCCView(mActivity, mBaseHandler);
                     mlist.remove(position);
                     mlist.add(position,ccView);
                }
                ccView.setupExpansionLayoutListener();
                updatePositionList();
                break;
            }
            case 1: {
                if (kcView == null) {
                    kcView = new PbQhKCView(mActivity, (PbHandler) mBaseHandler);
                    mlist.remove(position);
                    mlist.add(position,kcView);
                }
                kcView.setupExpansionLayoutListener();
                updateKCView();
                break;
            }
            case 2:{
                if (entrustFragment==null) {
                    entrustFragment=new PbQHTradeEntrustFragment();
                    mlist.remove(position);
                    mlist.add(position,entrustFragment);
                }
                break;
            }
            case 3:{
                if (dealingsFragment==null) {
                    dealingsFragment=new PbQHTradeDealingsFragment();
                    mlist.remove(position);
                    mlist.add(position,dealingsFragment);
                }
                break;
            }
            case 4: {
                if (selfView == null) {
                    selfView = new PbQhSelfView(mActivity, mBaseHandler);
                    mlist.remove(position);
                    mlist.add(position,selfView);
                }
                selfView.setupLayoutListener();
                selfView.updateData();
                break;
            }
            case 5: {
                if (mxView == null) {
                    mxView = new PbQhMxView(mActivity, false);
                    mlist.remove(position);
                    mlist.add(position,mxView);
                }
                mxView.setupLayoutListener();
                // Tick detail is requested on each selection; the reply arrives with dataSrc 12
                // and fills mxView through onDataAllReturn.
                tradeOrderManager.requestDetail();
                break;
            }
            case 6: {
                if (trendLineView == null) {
                    trendLineView = new PbQhTrendLineView(mActivity, false, false, true, hasLoaded);
                    mlist.remove(position);
                    mlist.add(position,trendLineView);
                }
                trendLineView.setupLayoutListener();
                trendLineView.layoutTrendText.setVisibility(View.GONE);
                // The trend line first draws the current quote with the data already held, then
                // requests fresh trend data, which arrives with dataSrc 11.
                trendLineView.updateData(tradeOrderManager.mOptionData,null);
                tradeOrderManager.requestTrendLine();
                break;
            }

        }
        // notifyDataSetChanged lets the adapter pick up objects swapped into itemList on first
        // visit.
        adapter.notifyDataSetChanged();
    }

    /**
     * Callers here pass the resolved order count as the first argument, which goes to
     * updateHQView. The position's tbbz is used only when the tao-bao confirm setting is on;
     * otherwise it is reset to '1'.
     */
    public final void onPositionDataChanged(String contractID, String tbbz) {
        if (isTaoBaoConfirmEnabled()) {
            tradeOrderManager.mTbbz = tbbz;
        } else {
            tradeOrderManager.mTbbz = String.valueOf('1');
        }
        PbLog.d("TaoBao", "position data change  set contract tbbz:" + tradeOrderManager.mTbbz);
        updateOptionData(false);
        // The header is redrawn after updateOptionData has loaded the new contract, so it shows
        // the new quote together with the count.
        viewHolder.updateHQView(isRefreshing, contractID, false, codePriceKeyBoard);
    }

    /**
     * Quick-search picks always start from tbbz '1' before reloading the option data.
     */
    public final void onQuickSearchChanged() {
        tradeOrderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "quick search data change  set contract tbbz:" + tradeOrderManager.mTbbz);
        updateOptionData(false);
    }

    /**
     * selectSelfStock passes the available quantity as the argument (empty when it is "0"); it
     * goes into the header, and the panel switches to the trend tab.
     */
    public final void onSelfDataChanged(String marketCode) {
        tradeOrderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "self data change  set contract tbbz:" + tradeOrderManager.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(isRefreshing, marketCode, false, codePriceKeyBoard);

        selectTabByTag(6);
    }

    // 底部标签选中与否的指示条和文字颜色
    public final void updateTabStyle(View tabView, boolean selected) {
        // A null tab view is ignored; a selected tab shows its indicator in colour c_1_1, and an
        // unselected one hides it and uses c_1_6.
        if (tabView == null) {
            return;
        }
        TextView tabText = (TextView) tabView.findViewById(R.id.tab_text);
        View indicator = tabView.findViewById(R.id.tab_bottom_indicator);
        if (selected) {
            indicator.setVisibility(View.VISIBLE);
            tabText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            indicator.setVisibility(View.INVISIBLE);
            tabText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

	/**
	 * request_code is a row index, into the cancellable-entrust list when isXWH is true and into
	 * the entrust data otherwise. The method builds a cancel record from that row and sends it,
	 * either at once or after a confirm dialog.
	 */
	public final void showCancelOrderDialog(int request_code, boolean isXWH) {
		PbJYDataManager.getInstance().resetOnlineTime();

		PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
		ArrayList jsonArray = null;

		// Both sources come from the current trade data; a missing list or an index past its end
		// returns without showing anything.
		if (isXWH) {
			PbTradeData tmpTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
			jsonArray = tmpTradeData.GetDRWT_CD();
		} else {
			HashMap hashMap = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
			if (hashMap != null) {
				jsonArray = (JSONArray) hashMap.get("data");
			}
		}
		if (jsonArray == null) {
			return;
		}
		if (request_code > jsonArray.size() - 1) {
			return;
		}
		JSONObject jsonObj = (JSONObject) jsonArray.get(request_code);
		if (jsonObj == null) {
			return;
		}

		//提取委托信息
		localRecord.mStockCode = jsonObj.getAsString("63");
		// Fields are read by numeric key from the row; the contract name read here is replaced by
		// the name-table name when the table is found.
		localRecord.mStockMC = jsonObj.getAsString("64");
		localRecord.mWTBH = jsonObj.getAsString("65");
		localRecord.mWTSHJ = jsonObj.getAsString("160");
		localRecord.mMarketCode = jsonObj.getAsString("54");
		localRecord.mXWH = PbTradeData.getXWH(localRecord.mMarketCode, jsonObj.getAsString("161"));
		localRecord.mXDXW = jsonObj.getAsString("162");
		localRecord.mWTZT = jsonObj.getAsString("156");
		localRecord.mWTZTMC = jsonObj.getAsString("157");

		StringBuffer uiTradeMarketCodeResult = new StringBuffer();
		StringBuffer secTradeCodeResult = new StringBuffer();
		// Trade market and code are turned into a quote market and contract so the name table can
		// be consulted; futures options show only the name in the dialog, other contracts show
		// name plus code.
		short uiHQMARKET = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(localRecord.mMarketCode, localRecord.mStockCode, uiTradeMarketCodeResult, secTradeCodeResult);
		String glStockCode = uiTradeMarketCodeResult.toString();
		PbNameTable hqNameTable = PbHQDataManager.getInstance().getNameTable(uiHQMARKET);
		PbNameTableItem hqNameTableItem = null;
		boolean bIsQH = false;
		if (hqNameTable != null) {
			hqNameTableItem = new PbNameTableItem();
			hqNameTable.getItemData(hqNameTableItem, uiHQMARKET, glStockCode);

			if (PbDataTools.isStockQHQiQuan(hqNameTableItem.MarketID, hqNameTableItem.GroupFlag)) {
				bIsQH = true;
			} else {
				bIsQH = false;
			}
			localRecord.mStockMC = hqNameTableItem.ContractName;
		}

		localRecord.mWTPrice = jsonObj.getAsString("129");
		localRecord.mWTSL = jsonObj.getAsString("130");
		String strWTCJSL = jsonObj.getAsString("113");
		int cdslValue = 0;
		int wtsl = 0;
		int cjsl = 0;
		// An empty quantity string counts as "0". The cancel quantity is ordered minus filled, so
		// 10 ordered and 3 filled gives 7.
		if (localRecord.mWTSL != null) {
			if (localRecord.mWTSL.length() == 0) {
				localRecord.mWTSL = "0";
			}

			wtsl = (int) PbSTD.StringToValue(localRecord.mWTSL);
		}
		if (strWTCJSL != null) {
			if (strWTCJSL.length() == 0) {
				strWTCJSL = "0";
			}
			cjsl = (int) PbSTD.StringToValue(strWTCJSL);
		}
		cdslValue = wtsl - cjsl;

		String cdsl = PbSTD.IntToString(cdslValue);
		String tbbz = jsonObj.getAsString("44");

		// The account is looked up with PbTradeData.getGDZH from the market, the record's tbbz and
		// field 52 whenever the record has none.
		if (TextUtils.isEmpty(localRecord.mGDZH))
			localRecord.mGDZH = PbTradeData.getGDZH(localRecord.mMarketCode, localRecord.mTBBZ, jsonObj.getAsString("52"));

		// The single alertDialog is reused: an existing one is dismissed and cleared instead of
		// building a second dialog.
		if (alertDialog != null) {
			alertDialog.dismiss();
		} else {
			alertDialog = new PbAlertDialog(getActivity()).builder();
		}

		alertDialog.clear();

		// Preference Is_XDCDFS_Set_QH (default true) chooses between confirm-first and sending at
		// once.
		boolean bUserCDInnerSetting = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
		if (!bUserCDInnerSetting) {
			// Slot 12 of mRequestCode holds the cancel request id; its reply arrives as dataSrc
			// 6022 in onDataAllReturn.
			tradeOrderManager.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, localRecord.mWTBH
					, localRecord.mWTSHJ, localRecord.mGDZH, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, tbbz);
		} else {
			ArrayList optioninfos = new ArrayList<>();

			optioninfos.add("委托编号:");
			optioninfos.add(localRecord.mWTBH);
			optioninfos.add("委托日期:");
			optioninfos.add(localRecord.mWTSHJ);
			optioninfos.add("委托状态:");
			optioninfos.add(localRecord.mWTZTMC);
			optioninfos.add("合约名称:");
			optioninfos.add(bIsQH ? localRecord.mStockMC : localRecord.mStockMC + " (" + localRecord.mStockCode + ")");
			optioninfos.add("委托价格:");
			optioninfos.add(localRecord.mWTPrice);
			optioninfos.add("撤单数量:");
			optioninfos.add(cdsl);

			alertDialog
					.setTitle("撤单确认")
					.setSelfDefinedTenTxt(optioninfos)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// On confirm the cancel is sent, the dialog's custom text is reset,
							// the success flag is cleared until the 6022 reply, and the loading
							// dialog starts its 10-second timeout.
							tradeOrderManager.mRequestCode[12] = PbJYDataManager.getInstance()
									.Request_WTCD(-1, mOwner, mReceiver,
											localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH, localRecord.mMarketCode,
											localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, tbbz);
							alertDialog.reSetSelfDefinedTenTxt();
							tradeOrderManager.mIsWTCDSucess = false;
							showCircleProgress(mOwner, mReceiver,
									PbJYDataManager.getInstance().getCurrentCid());
						}

					}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.reSetSelfDefinedTenTxt();
				}
			}).show();
		}
	}

	/**
	 * Quick reverse: closes a position and then opens the same quantity on the other side. Two
	 * records are built, mTradeRecordQBPC (close) and mTradeRecordKJFS (reverse open). Only the
	 * close is sent here; requestBackhandOpenIfReady sends the open once the close status
	 * refreshes.
	 */
	public final void handleQuickReverseMessage(Message msg) {
		int reverse_request_code = 0;
		double reverseCCZL = 0;
		String reverse_stock_mc = "";
		String reverse_mm_str = "";
		String reverse_stock_code = "0";
		String reverse_market_code = "0";
		String reverse_wt_sl = "0";

		//快捷反手正在运行中,直接返回
		if (tradeOrderManager.mbKJFSRuning) {
			// mbKJFSRuning is set on a successful close reply and cleared once the reverse open is
			// sent or an error comes back, so a second reverse cannot start in between.
			Toast.makeText(mActivity, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
			return;
		}

		PbJYDataManager.getInstance().resetOnlineTime();
		String optionName = "";
		Bundle bundle = msg.getData();
		if (bundle != null) {
			optionName = msg.getData().getString("cc_click_bundle_name", "");
		}
		// msg.arg1 is the position row; the bundle may carry a display name that takes priority
		// over the row's fields 64 and 63.
		reverse_request_code = msg.arg1;

		if (tradeOrderManager.mListData_CC == null)
			return;

		// A missing list or an index past its end returns silently.
		JSONArray jsonArray = (JSONArray) tradeOrderManager.mListData_CC.get("data");

		if (jsonArray == null || reverse_request_code > jsonArray.size() - 1)
			return;
		JSONObject jsonObj = (JSONObject) jsonArray.get(reverse_request_code);

		if (reverse_request_code >= jsonArray.size()) {
			return;
		}

		boolean isKP = false;
		// A zero in field 112 marks the position as long (isKP), which is passed to the
		// frozen-quantity lookups below.
		reverseCCZL = PbSTD.StringToValue(jsonObj.getAsString("112"));
		if (reverseCCZL == 0)
			isKP = true;

		if (TextUtils.isEmpty(optionName)) {
			optionName = jsonObj.getAsString("64");
		}
		if (TextUtils.isEmpty(optionName)) {
			optionName = jsonObj.getAsString("63");
		}

		reverse_stock_mc = jsonObj.getAsString("136");
		reverse_stock_code = jsonObj.getAsString("63");
		reverse_market_code = jsonObj.getAsString("54");

		//交易所是否支持平今
		boolean isMarketSupportPJ = PbTradeData.IsTradeMarketSupportPingJin(jsonObj.getAsString("54"));
		//是否支持平今
		boolean isSupportPJ = false;
		String tmpPjbz = "";
		// Close-today applies only when the exchange supports it and field 503 starts with '1'.
		if (isMarketSupportPJ) {
			tmpPjbz = jsonObj.getAsString("503");
			if (tmpPjbz != null) {
				if (tmpPjbz.charAt(0) == '1')
					isSupportPJ = true;
				else
					isSupportPJ = false;
			}
		}

		reverse_wt_sl = jsonObj.getAsString("137");
		// When field 137 holds -99999999, the available quantity is computed as total (field 135)
		// minus frozen and floored at 0: total 10 with 4 frozen gives 6, and with 12 frozen gives
		// 0.
		if (reverse_wt_sl.equalsIgnoreCase("-99999999")) {
			// 按持仓数量减冻结数量计算可用数量
			int firstGD_HUSL = 0; //可用数量
			int CC_SL = 0; //总的持仓数量

			int djsl = 0; //冻结数量
			CC_SL = (int) PbSTD.StringToValue(jsonObj.getAsString("135"));

			// Close-today positions use the today-frozen lookup GetJCDJSL; others use GetDJSL.
			if (isSupportPJ) {
				djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(reverse_stock_code, reverse_market_code, isKP, 0);
			} else {
				djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(reverse_stock_code, reverse_market_code, isKP, 0);
			}
			firstGD_HUSL = CC_SL - djsl;
			if (firstGD_HUSL < 0)
				firstGD_HUSL = 0;
			reverse_wt_sl = PbSTD.IntToString(firstGD_HUSL);
		}

		// A zero available quantity stops with an alert and no order is built.
		if (PbSTD.StringToInt(reverse_wt_sl) == 0) {
			new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false).setMsg("可用数量为零").setNegativeButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).show();
			return;
		}

		String confirmStr = String.format("%s        均价：%s    %s张", optionName, reverse_stock_mc, reverse_wt_sl);

		// Both shared records are cleared first, so no field from an earlier reverse or close-all
		// carries over.
		tradeOrderManager.mTradeRecordQBPC.clear();
		tradeOrderManager.mTradeRecordKJFS.clear();

		JSONObject optionsData = (JSONObject) ((JSONArray) tradeOrderManager.mListData_CC.get("data")).get(reverse_request_code);
		String stockCodeForPJ = optionsData.getAsString("63");
		String marketCodeForPJ = optionsData.getAsString("54");
		String tbbzForPJ = optionsData.getAsString("119");
		//(1)QBPC
		tradeOrderManager.mTradeRecordKJFS.mMarketCode = reverse_market_code;
		tradeOrderManager.mTradeRecordQBPC.mMarketCode = reverse_market_code;

		tradeOrderManager.mTradeRecordKJFS.mStockCode = reverse_stock_code;
		tradeOrderManager.mTradeRecordQBPC.mStockCode = reverse_stock_code;

		tradeOrderManager.mTradeRecordQBPC.mTBBZ = tbbzForPJ;

		String reverse_jylx_str = "";
		//"112" 买卖标志
		String jylx_str = optionsData.getAsString("112");
		// A row whose field 112 starts with '0' closes by selling and reverses by selling to open;
		// any other value closes and reverses by buying.
		if (jylx_str.charAt(0) == '0') // 多仓 卖出反手
		{
			tradeOrderManager.mTradeRecordQBPC.mMMLB = '1';
			reverse_mm_str = "卖出";
			tradeOrderManager.mTradeRecordKJFS.mMMLB = '1';
			reverse_jylx_str = "卖出开仓";
		} else { // 空仓 买入反手
			tradeOrderManager.mTradeRecordQBPC.mMMLB = '0';
			reverse_mm_str = "买入";
			tradeOrderManager.mTradeRecordKJFS.mMMLB = '0';
			reverse_jylx_str = "买入开仓";
		}

		StringBuffer uiTradeMarketCodeResult = new StringBuffer();
		int uiHQMARKET = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCodeForPJ, stockCodeForPJ, uiTradeMarketCodeResult, null);
		String glStockCode = uiTradeMarketCodeResult.toString();

		PbStockRecord stockRecord = new PbStockRecord();
		tradeOrderManager.getQHStockHQData(stockRecord, (short) uiHQMARKET, glStockCode, false);

		// Both prices use the saved reverse price mode DefaultKJFSMode_QH, for the close side and
		// for the reverse side.
		int defaultKJFS = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
		String strInputPrice = tradeOrderManager.getPriceBySettings(defaultKJFS, stockRecord, tradeOrderManager.mTradeRecordQBPC.mMMLB, false);
		String strInputPrice_fs = tradeOrderManager.getPriceBySettings(defaultKJFS, stockRecord, tradeOrderManager.mTradeRecordKJFS.mMMLB, false);

		//判断委托价格是否有效, 不是有效数字返回
		if (defaultKJFS == 0 || defaultKJFS == 2 || defaultKJFS == 1) {
			// For modes 0–2 a price of 0 means no usable quote, so the reverse stops with an
			// alert.
			float s_wtprice = PbSTD.StringToValue(strInputPrice);
			float s_wtprice_fs = PbSTD.StringToValue(strInputPrice_fs);
			if (s_wtprice == 0 || s_wtprice_fs == 0) {
				new PbAlertDialog(mActivity).builder()
						.setTitle("提示").setMsg("无法获取正确的价格")
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
				return;
			}
		}

		// Both records carry the same quantity, so the reverse opens exactly what the close
		// releases.
		tradeOrderManager.mTradeRecordQBPC.mWTPrice = strInputPrice;
		tradeOrderManager.mTradeRecordKJFS.mWTPrice = strInputPrice_fs;
		tradeOrderManager.mTradeRecordQBPC.mWTSL = reverse_wt_sl;
		tradeOrderManager.mTradeRecordKJFS.mWTSL = reverse_wt_sl;

		//标志买卖 平仓
		String reverse_close_str;
		// Close flag '2' closes today's position and '1' is a normal close; the reverse open
		// always uses '0'.
		if (isSupportPJ) {
			tradeOrderManager.mTradeRecordQBPC.mKPBZ = '2';
			reverse_close_str = reverse_mm_str + "平今";
		} else {
			//默认都是平仓
			tradeOrderManager.mTradeRecordQBPC.mKPBZ = '1';
			reverse_close_str = reverse_mm_str + "平仓";
		}
		tradeOrderManager.mTradeRecordKJFS.mKPBZ = '0';

		// The account comes from the close record's tbbz and the seat from the market, and both
		// records share them.
		String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCodeForPJ, tradeOrderManager.mTradeRecordQBPC.mTBBZ);
		String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCodeForPJ);


		tradeOrderManager.mTradeRecordQBPC.mGDZH = gdzh;
		tradeOrderManager.mTradeRecordQBPC.mXWH = xwh;
		tradeOrderManager.mTradeRecordQBPC.mSJType = '0';

		tradeOrderManager.mTradeRecordKJFS.mGDZH = gdzh;
		tradeOrderManager.mTradeRecordKJFS.mXWH = xwh;
		tradeOrderManager.mTradeRecordKJFS.mSJType = '0';
		tradeOrderManager.mTradeRecordKJFS.mTBBZ = tbbzForPJ;

		// Seconds shown as a reminder in the confirm dialog; the saved value defaults to 10.
		int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);
		if (alertDialog != null) {
			alertDialog.dismiss();
		} else {
			alertDialog = new PbAlertDialog(getActivity()).builder();
		}

		alertDialog.clear();

		// With confirmation off, the order-number list is cleared and the close is sent at once;
		// otherwise the same call runs from the dialog's confirm button.
		boolean bUserCDInnerSetting = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
		if (!bUserCDInnerSetting) {
			tradeOrderManager.mTradeWTBHArray.clear();
			tradeOrderManager.requestWTWithFlag(tradeOrderManager.mTradeRecordQBPC, false, true, this);
		} else {
			alertDialog.setTitle("委托确认")
					.setOptionInfo(optionName, tradeOrderManager.mTradeRecordQBPC.mStockCode, tradeOrderManager.mTradeRecordQBPC.mWTPrice, tradeOrderManager.mTradeRecordQBPC.mWTSL, null)
					.setOptionJYLX(reverse_close_str)
					.setKJFS()
					.setOptionInfo_fs(optionName, tradeOrderManager.mTradeRecordKJFS.mStockCode, tradeOrderManager.mTradeRecordKJFS.mWTPrice, tradeOrderManager.mTradeRecordKJFS.mWTSL)
					.setOptionJYLX_fs(reverse_jylx_str)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					// 显示提醒时间
					.setTimeReminder(PbSTD.IntToString(time))
					.setPositiveButton("确认快捷反手", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tradeOrderManager.mTradeWTBHArray.clear();
							tradeOrderManager.requestWTWithFlag(
									tradeOrderManager.mTradeRecordQBPC, false, true, PbNewTradeOrderFragment.this);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		}
	}
    public boolean orderFlag = false;
    public int orderState = 0;

    /**
     * 持仓列表中点击平仓的操作
     *
     * @param msg 通过message来传递本次点击了哪一个
     */
    public final void handleCCOrderClick(Message msg) {

        // Close-all from a position row is blocked while a quick reverse is still running.
        if (tradeOrderManager.mbKJFSRuning) {
            String s = "之前的快捷反手还未完成，请稍后再操作！";
            Toast toast = Toast.makeText(mActivity, s, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        PbJYDataManager.getInstance().resetOnlineTime();
        // msg.arg1 is the position row; a bundle name, then field 64, then field 63 are used in
        // that order as the display name.
        int position = msg.arg1;
        Bundle bundle = msg.getData();

        String contract = "";
        if (bundle != null) {
            contract = msg.getData().getString("cc_click_bundle_name", "");
        }

        // No position data, or an index past the end, returns without feedback.
        if (tradeOrderManager.mListData_CC == null) {
            return;
        }
        JSONArray array = (JSONArray) tradeOrderManager.mListData_CC.get("data");

        if (array == null || position > array.size() - 1) {
            return;
        }

        JSONObject jsonObject = (JSONObject) array.get(position);

        if (position < array.size()) {
            String marketCode = jsonObject.getAsString("54");
            String code = jsonObject.getAsString("63");
            String chicangshu = jsonObject.getAsString("137"); // 可用数量

            String Allchicangshu = jsonObject.getAsString("135"); // 持仓量

            String Chicangjunjia = jsonObject.getAsString("136");

            String codeName = jsonObject.getAsString("64");
            if (TextUtils.isEmpty(contract)) {
                contract = codeName;
            }
            if (TextUtils.isEmpty(contract)) {
                contract = jsonObject.getAsString("63");
            }


            // buySell is 1 when field 112 is zero and 0 otherwise; it is used only as the long
            // flag in the frozen lookups.
            int buySell = 0;
            if (PbSTD.StringToValue(jsonObject.getAsString("112")) == 0) {
                buySell = 1;
            } else {
                buySell = 0;
            }
            // ping starts at '0'. Exchanges without close-today force '2', which maps to kp 0
            // (normal close); on close-today exchanges a field 503 value starting with '1' gives
            // kp 1.
            char ping = '0';


            if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                String kpbz = jsonObject.getAsString("503");
                if (kpbz != null) {
                    ping = kpbz.charAt(0);
                }
            } else {
                ping = '2';
            }

            int kp = 0;
            if (ping == '2') {
                kp = 0;
            } else {
                if (ping == '1') {
                    kp = 1;
                }
            }

            String sConfirmMsg = String.format("%s        均价：%s    %s张", contract, Chicangjunjia, chicangshu);

            // Same sentinel handling as the quick reverse: kp 0 subtracts GetDJSL and kp 1
            // subtracts GetJCDJSL from field 135, floored at 0.
            if (chicangshu.equalsIgnoreCase("-99999999")) {
                int Chicang;
                if (kp == 0) {
                    Chicang = (int) PbSTD.StringToValue(Allchicangshu)
                            - PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, marketCode, buySell == 1, 0);
                } else {
                    Chicang = (int) PbSTD.StringToValue(Allchicangshu)
                            - PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(code, marketCode, buySell == 1, 0);
                }

                if (Chicang < 0) {
                    Chicang = 0;
                }
                chicangshu = PbSTD.IntToString(Chicang);
            }

            String wtsl;
            // Zero available quantity stops with an alert.
            if (PbSTD.StringToInt(chicangshu) == 0) {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMsg("可用数量为零")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                return;
            }
            wtsl = chicangshu;

            // The shared close record is cleared before reuse, so no field from a previous
            // close-all or reverse carries over.
            tradeOrderManager.mTradeRecordQBPC.clear();
            PbTradeLocalRecord tradeRecord = tradeOrderManager.mTradeRecordQBPC;

            tradeRecord.mMarketCode = marketCode;
            tradeRecord.mStockCode = code;
            tradeRecord.mTBBZ = jsonObject.getAsString("119");//投保标志
            String MMBZ = "";// 主界面买卖，下单确认界面展示

            // A row whose field 112 starts with '0' is closed by selling; any other value by
            // buying.
            if (jsonObject.getAsString("112").charAt(0) == '0') {
                tradeRecord.mMMLB = '1';
                MMBZ = "卖出";
            } else {
                tradeRecord.mMMLB = '0';
                MMBZ = "买入";
            }

            // Quote market and contract are derived from the trade codes so the current quote can
            // supply the close price.
            StringBuffer sbHQContractID = new StringBuffer();
            int usHQMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, code, sbHQContractID, null);
            PbStockRecord pbStockRecord = new PbStockRecord();
            tradeOrderManager.getQHStockHQData(pbStockRecord, (short) usHQMarketID, sbHQContractID.toString(), false);

            int pricetype = -1;

            // Close-all uses its own saved mode DefaultQuanPingMode_QH and passes true as the last
            // argument of getPriceBySettings, where quick reverse passes false.
            pricetype = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QH", 0);
            String Price = tradeOrderManager.getPriceBySettings(pricetype, pbStockRecord, tradeOrderManager.mTradeRecordQBPC.mMMLB, true);

            // For modes 0–2 a zero price means no usable quote, and the close stops with an alert.
            if ((pricetype == 0 || pricetype == 2 || pricetype == 1)
                    && PbSTD.StringToValue(Price) == 0) {

                new PbAlertDialog(mActivity)
                        .builder()
                        .setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();

                return;
            }

            tradeOrderManager.mTradeRecordQBPC.mWTPrice = Price;
            tradeOrderManager.mTradeRecordQBPC.mWTSL = wtsl;

            String kp_str = "";
            // kp 1 sends close-today ('2') and kp 0 a normal close ('1'); the dialog label gets
            // the tbbz suffix from formatTradeType.
            if (kp != 0)// 0是平仓
            {//开投标志： 0 开仓 1 平仓
                tradeOrderManager.mTradeRecordQBPC.mKPBZ = '2';
                kp_str = MMBZ + "平今" + formatTradeType(tradeOrderManager.mTradeRecordQBPC.mTBBZ);
            } else {
                tradeOrderManager.mTradeRecordQBPC.mKPBZ = '1';
                kp_str = MMBZ + "平仓" + formatTradeType(tradeOrderManager.mTradeRecordQBPC.mTBBZ);
            }

            // The suffix changes only the price text shown in the dialog; the record keeps the
            // bare price.
            if (tradeOrderManager.mTradeRecordQBPC.mBDFlag == 1) {
                Price = Price + " 备兑";
            }

            // The account is looked up with the record's tbbz, so hedge or arbitrage positions
            // close against their own account.
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, tradeOrderManager.mTradeRecordQBPC.mTBBZ);
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
            tradeOrderManager.mTradeRecordQBPC.mGDZH = gdzh;
            tradeOrderManager.mTradeRecordQBPC.mXWH = xwh;
            tradeOrderManager.mTradeRecordQBPC.mSJType = '0';

            // The same preference as the cancel flow decides whether a confirm dialog comes first.
            Boolean bFujiaTiaojian = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
            if (!bFujiaTiaojian) {
                tradeOrderManager.requestWTWithFlag(tradeOrderManager.mTradeRecordQBPC, true, true, this);//不弹窗直接下单
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                }

                alertDialog.clear();

                alertDialog.setTitle("委托确认")//弹窗标题
                        .setOptionInfo(contract, tradeOrderManager.mTradeRecordQBPC.mStockCode, Price, tradeOrderManager.mTradeRecordQBPC.mWTSL, null)//合约信息
                        .setOptionJYLX(kp_str)//交易类型
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认" + kp_str, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tradeOrderManager.requestWTWithFlag(tradeOrderManager.mTradeRecordQBPC, true, true, PbNewTradeOrderFragment.this);//确认后下单
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        }
    }

    // 合规检查，然后处理持仓界面按钮事件
    public final void checkConditionAndHandle(Message msg) {
        // Without a logged-in user nothing happens; otherwise PbYTZUtils.checkCondition decides
        // whether the stop-profit flow in onMessageArg runs.
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        if (pbUser != null) {
            PbYTZUtils.checkCondition(pbUser.getLoginType(), () -> onMessageArg(msg));
        }
    }

    // 选中持仓列表中的合约
    public final void selectCCPosition(int idx) {

        // Deal and trend data are cleared first, so the old contract's ticks and trend are not
        // shown under the new selection.
        clearDealData();
        clearTrendData();
        PbStockRecord stockRecord = new PbStockRecord();

        // mListData_CC is read without a null check; the data array may be null, and that case
        // returns.
        JSONArray array = (JSONArray) tradeOrderManager.mListData_CC.get("data");
        if (array == null) {
            return;
        }

        if (idx <= array.size() - 1) {
            // Tapping the selected row again clears the selection (-1) but still loads that row's
            // contract.
            if (tradeOrderManager.mCCSelectedIndex == idx) {
                tradeOrderManager.mCCSelectedIndex = -1;
            } else {
                tradeOrderManager.mCCSelectedIndex = idx;
            }
            JSONObject jsonObject = (JSONObject) array.get(idx);
            String walletcode = jsonObject.getAsString("63");
            String marktcode = jsonObject.getAsString("54"); //市场
            String Chicangshu = jsonObject.getAsString("137"); // 可用数量

            double buysell = PbSTD.StringToValue(jsonObject.getAsString("112"));

            // kaiping is read from field 503 on close-today exchanges, but nothing later in the
            // method reads it.
            char kaiping = '0';
            if (PbTradeData.IsTradeMarketSupportPingJin(marktcode)) {
                String kpbz = jsonObject.getAsString("503");        //开平标志
                if (kpbz != null) {
                    kaiping = kpbz.charAt(0);
                }
            }

            // The quote record supplies the contract when it is cached; otherwise the converted
            // market and code are used as the current option.
            StringBuffer sbHQContractID = new StringBuffer();
            int qhAskMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marktcode, walletcode, sbHQContractID, null);
            int qhbidMarketID = qhAskMarketID;

            PbCodeInfo codeInfo = new PbCodeInfo();
            boolean bChanged = false;
            if (tradeOrderManager.getQHStockHQData(stockRecord, (short) qhbidMarketID, sbHQContractID.toString(), false)) {
                codeInfo.ContractID = stockRecord.ContractID;
                codeInfo.MarketID = stockRecord.MarketID;
                bChanged = isOptionChanged(codeInfo);
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                resetFokFakStatus();
            } else {
                codeInfo.ContractID = sbHQContractID.toString();
                codeInfo.MarketID = (short) qhbidMarketID;
                bChanged = isOptionChanged(codeInfo);
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                resetFokFakStatus();
            }

            // Trade type 201 is forced only when the contract actually changes, so re-tapping the
            // same contract keeps the user's type.
            if (bChanged) viewHolder.setTransTypeChecked(201);      // 合约变化，切换交易类型

            // The order count is the preference default, or the row's available quantity in key
            // mode 1 (see resolveOrderCount).
            String szCount = resolveOrderCount(Chicangshu);
            onPositionDataChanged(szCount, jsonObject.getAsString("119"));
        }
    }

    //选择自选股
    public final void selectSelfStock(int idx) {
        // mSelfSearch makes OptionTextWatcher skip its clear-option check once, because filling
        // the contract name here would otherwise look like a user edit.
        tradeOrderManager.mSelfSearch = true;
        clearDealData();
        clearTrendData();
        // idx indexes the filtered list, not the raw self-stock list, so it must match the order
        // the self view shows.
        ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();

        //选择合约的时候只保留期货及期货期权合约
        List<PbCodeInfo> codeInfoList = new ArrayList<>();
        codeInfoList.addAll(selfStockList);
        // The loop runs backwards so removals do not shift entries not yet checked; entries whose
        // market has no name table, or that are neither futures nor futures options, are dropped.
        for (int i = codeInfoList.size() - 1; i >= 0; i--) {
            PbCodeInfo pbCodeInfo = codeInfoList.get(i);
            PbNameTable pNameTable = null;
            PbHQDataManager hqManager = PbHQDataManager.getInstance();
            pNameTable = hqManager.getNameTable(pbCodeInfo.MarketID);
            if (pNameTable == null) {
                codeInfoList.remove(i);
                continue;
            }
            PbNameTableItem pbNameTableItem = new PbNameTableItem();
            pNameTable.getItemData(pbNameTableItem, pbCodeInfo.MarketID, pbCodeInfo.ContractID);

            if (!(PbDataTools.isStockQH(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag))) {
                codeInfoList.remove(i);
            }
        }

        if (idx < codeInfoList.size()) {
            PbCodeInfo codeInfo = codeInfoList.get(idx);

            boolean bChanged = isOptionChanged(codeInfo);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            tradeOrderManager.mCCSelectedIndex = -1;
            resetFokFakStatus();

            String Chicangshu;
            // An available quantity of "0" is shown as an empty field instead.
            Chicangshu = tradeOrderManager.getKeYong(codeInfo);
            if (Chicangshu.equalsIgnoreCase("0")) {
                Chicangshu = "";
            }

            if (bChanged) viewHolder.setTransTypeChecked(201); // 合约变化，切换交易类型

            onSelfDataChanged(Chicangshu);
            // Subscribes to quote push for the chosen contract after the view has switched to it.
            tradeOrderManager.requestHQPushData(codeInfo, null);
        }
    }

    /**
     * 快捷反手：平仓记录状态刷新后发起反手开仓
     */
    public final void requestBackhandOpenIfReady() {
        // refreshPCRecordStatus reports whether the close order's status allows the reverse open.
        if (tradeOrderManager.refreshPCRecordStatus()) {
            // The open is sent only when its status is empty or "0" and it has a code. Setting the
            // status to "1" stops later 6019 replies and 56004 pushes from sending it again.
            if ((tradeOrderManager.mTradeRecordKJFS.mWTZT.isEmpty() || tradeOrderManager.mTradeRecordKJFS.mWTZT.equals("0")) && !tradeOrderManager.mTradeRecordKJFS.mStockCode.isEmpty()) {
                tradeOrderManager.requestBackhandOpen(tradeOrderManager.mTradeRecordKJFS, this);
                tradeOrderManager.mTradeRecordKJFS.mWTZT = "1";
                tradeOrderManager.mbKJFSRuning = false;
            }
        }
    }

    /*
     * 选中搜索结果中的合约
     * */
    public final void selectSearchResult(int idx) {

        // An empty result list returns, which is what the letter keyboard's confirm key relies on.
        if (tradeOrderManager.mSearchResultList.size() <= 0) {
            return;
        }
        // A threshold of 100 switches off OptionTextWatcher's filtering (it filters only below
        // 100), so writing the chosen name into the box does not reopen the result list.
        getViewHolder().getContractName().setThreshold(100);//点击后合约搜索不出来
        PbCodeInfo codeInfo = tradeOrderManager.getSearchResult(idx);
        tradeOrderManager.mCCSelectedIndex = -1;
        // Trade type 201 is forced only when the contract differs from the current option, which
        // is why this check runs before setCurrentOption.
        if (isOptionChanged(codeInfo)) {
            viewHolder.setTransTypeChecked(201); // 合约变化，切换交易类型
        }

        PbGlobalData.getInstance().setCurrentOption(codeInfo);

        // The order matters: the global option is set, then resetTbbzForSearch runs
        // updateOptionData, then the saved entrust price mode is loaded and drawn into the price
        // box.
        resetFokFakStatus();
        resetTbbzForSearch();
        tradeOrderManager.loadEntrustPriceMode();
        tradeOrderManager.loadSurplusMode();

        tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode],
                viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
        viewHolder.updateHQView(isRefreshing, "", false, codePriceKeyBoard);


        // Quote push, tick detail and trend requests go out after the new contract is in
        // mOptionCodeInfo.
        tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null);
        tradeOrderManager.requestDetail();
        tradeOrderManager.requestTrendLine();

        // The panel and keyboards close and the trend tab is selected, which calls onPagerChange
        // even when that tab is already showing.
        hideContractPanel();
        selectTabByTag(6);

    }

    /**
     * Delegates to expandingLayoutManager, which initView creates; calling this before initView
     * fails on a null manager.
     */
    public void collapseContent() {
        expandingLayoutManager.collapseContent();
    }

    @Override
    public void expandContent() {
        expandingLayoutManager.expandContent();
    }

    /**
     * The timeout timer is cancelled too, so a reply that arrives in time stops the timeout alert
     * from appearing.
     */
    public void closeCircleProgress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog.dismiss();
                dialog = null;
            }
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Only a showing dialog is dismissed and nulled; one that is built but not showing is kept for
     * reuse by showProgress.
     */
    public void dissmissProgress() {
        if (dialog2 != null) {
            if (dialog2.isShowing()) {
                dialog2.cancel();
                dialog2.dismiss();
                dialog2 = null;
            }
        }
    }

    /**
     * Drops every child view and fragment so the next onPagerChange recreates them against the
     * adapter that initBottomPager builds next.
     */
    public final void clearPageViews() {
        mxView = null;
        trendLineView = null;
        selfView = null;
        ccView = null;
        kcView = null;
        entrustFragment = null;
        dealingsFragment = null;
        itemList.clear();
        bottomTags.clear();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the FOK/FAK flags in the manager and repaints both keys on the price keyboard.
     */
    public final void resetFOKFAK() {
        tradeOrderManager.resetFOKFAKStatus();
        invalidateFAKFOK();
    }

    /**
     * 下单确认
     */
    public final void showOrderConfirmDialog(final PbTradeLocalRecord tradeLocalRecord) {
        // The price shown on every line comes from the open record, prefixed for FOK or FAK.
        // processZdWT has already split the order into close-today (ZDWTPJ), close (ZDWTPC) and
        // open (ZDWT) records.
        String mFIELD_WTJGSX_WTYXJ = tradeOrderManager.mTradeRecordZDWT.mWTPrice;

        // Each record with a positive quantity adds one to totalRecord and sets a bit in nFlag
        // (0x04 close-today, 0x02 close, 0x01 open). Close-today 2 with open 3 gives nFlag 0x05
        // and totalRecord 2.
        int totalRecord = 0;
        PbTradeLocalRecord record1 = new PbTradeLocalRecord();
        PbTradeLocalRecord record2 = new PbTradeLocalRecord();
        PbTradeLocalRecord record3 = new PbTradeLocalRecord();
        int   nFlag = 0;
        String info1 = "",info2 = "",info3 = "";
        int lotValue = 0;
        lotValue = (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL);
        if(lotValue > 0) {
            nFlag |= 0x04;
            totalRecord++;
        }
        lotValue = (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPC.mWTSL);
        if(lotValue > 0) {
            nFlag |= 0x02;
            totalRecord++;
        }
        lotValue = (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWT.mWTSL);
        if(lotValue > 0) {
            nFlag |= 0x01;
            totalRecord++;
        }

        // FOK takes precedence over FAK when labelling the price.
        if(tradeOrderManager.mbFok) {
            //FOK
            mFIELD_WTJGSX_WTYXJ = String.format("限价%s FOK", mFIELD_WTJGSX_WTYXJ);
        } else if(tradeOrderManager.mbFak) {
            //FAK
            mFIELD_WTJGSX_WTYXJ = String.format("限价%s FAK", mFIELD_WTJGSX_WTYXJ);
        }

        // At most one of the three branches runs per call; with no positive quantity nothing is
        // shown. The caller has already built and cleared alertDialog.
        if(totalRecord == 3) {
            //平今、平仓、开仓三笔委托
            if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0'){
                info1 = "买入平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
            } else if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1'){
                info1 = "卖出平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
            }
            if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0'){
                info2 = "买入平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
            } else if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1'){
                info2 = "卖出平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
            }
            if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '0'){
                info3 = "买入开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
            } else if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '1'){
                info3 = "卖出开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
            }
            // The dialog lists the three orders in send order: close-today first, then close, then
            // open.
            PbAlertDialog dialog = alertDialog.setTitle("委托确认");
            dialog.setOptionInfo(tradeOrderManager.mOptionData.ContractName,
                    tradeOrderManager.mOptionData.ExchContractID,
                    mFIELD_WTJGSX_WTYXJ, tradeOrderManager.mTradeRecordZDWTPJ.mWTSL, null);
            dialog.setOptionJYLX(info1);

            dialog.setKJFS();
            dialog.setOptionInfo_fs(tradeOrderManager.mOptionData.ContractName,
                    tradeOrderManager.mOptionData.ExchContractID,
                    mFIELD_WTJGSX_WTYXJ, tradeOrderManager.mTradeRecordZDWTPC.mWTSL);
            dialog.setOptionJYLX_fs(info2);

            dialog.setKJZD();
            dialog.setOptionInfo_zd(tradeOrderManager.mOptionData.ContractName,
                    tradeOrderManager.mOptionData.ExchContractID,
                    mFIELD_WTJGSX_WTYXJ, tradeOrderManager.mTradeRecordZDWT.mWTSL);
            dialog.setOptionJYLX_zd(info3);

            dialog.setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // All three are sent with false as the second argument and the pager
                            // is rebuilt; the single-order branch passes true and does not
                            // rebuild.
                            tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWTPJ, false, PbNewTradeOrderFragment.this);
                            tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWTPC, false, PbNewTradeOrderFragment.this);
                            tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWT, false, PbNewTradeOrderFragment.this);
                            refreshPage();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
        if(totalRecord == 2) {
            // The two records are copied from the shared ones, so the confirm button sends what
            // the dialog showed even if the shared records change while it is open.
            record1.clear();
            record2.clear();
            // nFlag picks the pair: 0x06 close-today plus close, 0x05 close-today plus open, 0x03
            // close plus open.
            if(nFlag == 0x06){
                //平今和平仓两笔委托
                record1.copy(tradeOrderManager.mTradeRecordZDWTPJ);
                record2.copy(tradeOrderManager.mTradeRecordZDWTPC);

                if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0'){
                    info1 = "买入平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1'){
                    info1 = "卖出平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                }
                if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0'){
                    info2 = "买入平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1'){
                    info2 = "卖出平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                }

            } else if(nFlag == 0x05){
                //平今和开仓两笔委托
                record1.copy(tradeOrderManager.mTradeRecordZDWTPJ);
                record2.copy(tradeOrderManager.mTradeRecordZDWT);

                if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0'){
                    info1 = "买入平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1'){
                    info1 = "卖出平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                }
                if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '0'){
                    info2 = "买入开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '1'){
                    info2 = "卖出开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
                }


            } else if(nFlag == 0x03){
                //平仓和开仓两笔委托
                record1.copy(tradeOrderManager.mTradeRecordZDWTPC);
                record2.copy(tradeOrderManager.mTradeRecordZDWT);

                if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0'){
                    info1 = "买入平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1'){
                    info1 = "卖出平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                }
                if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '0'){
                    info2 = "买入开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '1'){
                    info2 = "卖出开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
                }
            }

            PbAlertDialog dialog = alertDialog.setTitle("委托确认");
            dialog.setOptionInfo(tradeOrderManager.mOptionData.ContractName,
                    tradeOrderManager.mOptionData.ExchContractID,
                    mFIELD_WTJGSX_WTYXJ, record1.mWTSL, null);
            dialog.setOptionJYLX(info1);

            dialog.setKJFS();
            dialog.setOptionInfo_fs(tradeOrderManager.mOptionData.ContractName,
                    tradeOrderManager.mOptionData.ExchContractID,
                    mFIELD_WTJGSX_WTYXJ, record2.mWTSL);
            dialog.setOptionJYLX_fs(info2);

            dialog.setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tradeOrderManager.requestWT(record1, false, PbNewTradeOrderFragment.this);
                            tradeOrderManager.requestWT(record2, false, PbNewTradeOrderFragment.this);
                            refreshPage();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();

        }
        // A single order is copied into record1 and its label chosen from its side, then confirmed
        // on its own.
        if(totalRecord == 1) {
            //只有一笔委托
            record1.clear();
            if(nFlag == 0x04){
                //只有平今一笔委托
                record1.copy(tradeOrderManager.mTradeRecordZDWTPJ);
                if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0'){
                    info1 = "买入平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1'){
                    info1 = "卖出平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                }
            } else if(nFlag == 0x02){
                //只有平仓一笔委托
                record1.copy(tradeOrderManager.mTradeRecordZDWTPC);
                if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0'){
                    info1 = "买入平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1'){
                    info1 = "卖出平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                }
            } else if(nFlag == 0x01){
                //开仓一笔委托
                record1.copy(tradeOrderManager.mTradeRecordZDWT);
                if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '0'){
                    info1 = "买入开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '1'){
                    info1 = "卖出开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
                }
            }

            PbAlertDialog dialog = alertDialog.setTitle("委托确认");
            dialog.setOptionInfo(tradeOrderManager.mOptionData.ContractName,
                    tradeOrderManager.mOptionData.ExchContractID,
                    mFIELD_WTJGSX_WTYXJ, record1.mWTSL, null);
            dialog.setOptionJYLX(info1);
            dialog.setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The single-order path passes true as the second argument, unlike the
                            // batched paths.
                            tradeOrderManager.requestWT(record1, true, PbNewTradeOrderFragment.this);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }

    }

    /**
     * 持仓记录止盈
     *
     * @param position
     */
    public final void showStopProfitDialog(int position) {
        // mPos keeps the row for later modify clicks that index into mJZSZYArray.
        tradeOrderManager.mPos = position;

        // The row must exist; a null list or an index past the end shows nothing.
        if (tradeOrderManager.mListData_CC != null) {
            JSONArray array = (JSONArray) tradeOrderManager.mListData_CC.get("data");// 持仓数据

            if(array!= null && tradeOrderManager.mPos <= array.size()-1) {
                JSONObject node = (JSONObject) array.get(tradeOrderManager.mPos);
                int nCount = array.size();
                if (tradeOrderManager.mPos < nCount) {
                    // Field 1008 lists the stop orders already set on this position; a non-null
                    // list replaces mJZSZYArray, and a missing list keeps the previous one but
                    // counts as 0 here.
                    JSONArray jzszyArray = (JSONArray) node.get("1008");
                    if (jzszyArray != null) {
                        tradeOrderManager.mJZSZYArray = jzszyArray;
                    }

                    // With existing stop orders the user picks add, modify (opens the list page)
                    // or cancel; with none, the add page opens directly.
                    int nCountJzszy = jzszyArray == null ? 0 : jzszyArray.size();
                    if (nCountJzszy > 0) {
                        //弹出弹窗，存在同合约的止损止盈单，可选择新增或者修改

                        String sHQMarketCode = node.getAsString("63");
                        String sOptionCode =  node.getAsString("54");

                        StringBuffer pszOption = new StringBuffer();
                        // Field 54 is passed as the trade market and field 63 as the code; the
                        // converter writes the quote contract into the buffer and returns the
                        // quote market id.
                        int nHQMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sOptionCode, sHQMarketCode, pszOption, new StringBuffer());
                        // 合约编号
                        sOptionCode = pszOption.toString();
                        sHQMarketCode = String.valueOf(nHQMarketId);

                        // Field 112 and field 503 (or "2" when absent) are handed to the add page
                        // as its quantity and direction arguments.
                        String qty = node.getAsString("112");
                        String buySell = node.getAsString("503");
                        if (buySell == null) {
                            buySell = "2";
                        }

                        // Copied into finals so the button listeners can capture them.
                        final String hqMarket = sHQMarketCode;
                        final String optionCode = sOptionCode;
                        final String direction = buySell;
                        new PbAlertDialog(getContext()).builder()
                                .setMsg("该合约已存在止损止盈")
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(false)
                                .setButton1("新增", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PbYTZUtils.startZXZYTransactionActivity(mActivity, true, hqMarket, optionCode, "web0/modules/stopProfit/index.html#/slAdd?", qty, direction, null);
                                    }
                                })
                                .setButton2("修改", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PbYTZUtils.startZSZYListPage(mActivity, "web0/modules/stopProfit/index.html#/mobileList/1");
                                    }
                                })
                                .setButton3("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();

                    } else {
                        //无同合约，直接触发新增
                        String sHQMarketCode = node.getAsString("63");
                        String sOptionCode =  node.getAsString("54");

                        StringBuffer pszOption = new StringBuffer();
                        int nHQMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sOptionCode, sHQMarketCode, pszOption, new StringBuffer());
                        // 合约编号
                        sOptionCode = pszOption.toString();
                        sHQMarketCode = String.valueOf(nHQMarketId);


                        String qty = node.getAsString("112");
                        String buySell = node.getAsString("503");
                        if (buySell == null) {
                            buySell = "2";
                        }

                        PbYTZUtils.startZXZYTransactionActivity(mActivity, true, sHQMarketCode, sOptionCode, "web0/modules/stopProfit/index.html#/slAdd?", qty, buySell,null);

                    }

                }

            }

        }
    }

    /**
     * Clears the request debounce so the next requestKMSLAmount goes through at once.
     */
    public final void resetKMSLRequest() {
        isDataLoaded = false;
    }

    /**
     * Rebuilds the bottom pager from scratch and reselects the current tag. With currentTabIndex
     * -1 no tag matches, selectTabByTag falls back to position 0, and onPagerChange runs with -1,
     * which matches no case.
     */
    public final void refreshPage() {
        clearPageViews();
        initBottomPager();
        selectTabByTag(currentTabIndex);
    }

    /**
     * Runs at most once in 5 seconds: the flag blocks repeats and a delayed post clears it. The
     * request itself starts on a 100 ms timer.
     */
    public final void requestKMSLAmount() {
        if (isDataLoaded) return;
        isDataLoaded = true;
        viewHolder.initKMSLAmount();
        startRequestKMSLTimer(100L);
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetKMSLRequest();
            }
        }, 5000L);


    }

    public final void registerDragReceiver() {
        if (broadcastReceiver != null) return;
        PbNewTradeOrderFragment fragment = this;
        // The lambda forwards to onReceiveBroadcast, which rebuilds the pager when the bottom-tag
        // drag setting changes.
        broadcastReceiver = PbBroadcast.getInstance().register(mActivity, "pb_setting_qh_trade_bottom_drag_action", (context, intent) -> {
            fragment.onReceiveBroadcast(context, intent);
        });
    }


    /**
     * Queries cloud condition orders of type 1; the count comes back as a 5001 message with type 1
     * in onOtherMsgReceived.
     */
    public final void queryYunConditionsType1() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(1);
    }

    /**
     * Queries type 2, whose count comes back as a 5001 message with type 2.
     */
    public final void queryYunConditionsType2() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(2);
    }

    public boolean stateFlag = false;

    /**
     * Rebinds an existing quantity keyboard to the amount box with the current assets-mode flag;
     * before the first amount-box touch there is nothing to rebind.
     */
    public final void resetCountKeyboard()
    {
        PbTradeOrderCountKeyBoard board = countKeyBoard;
        if (board != null)
        {
            board.ResetKeyboard(viewHolder.getTradeAmount(), viewHolder.getCountKeyboardAssetsModeEnable());
        }
    }

    /**
     * 选中tab
     */
    public final void selectTabByTag(int tag)
    {
        // Does nothing before initView has built the view holder, and builds the pager first if it
        // does not exist yet.
        if (viewHolder == null)
        {
            return;
        }

        if (pagerAdapter == null)
        {
            initBottomPager();
        }
        if (bottomTags != null)
        {
            int index = 0;
            // Maps the tag to its pager position; an unknown tag keeps index 0. With tags
            // [0,1,2,3,4,5,6], tag 6 maps to position 6.
            for (int i = 0; i < bottomTags.size(); i++)
            {
                if (bottomTags.get(i).tag == tag)
                {
                    index = i;
                    break;
                }
            }
            // setCurrentItem does not fire onPageSelected when the page is already current, so
            // onPagerChange is called directly to refresh that tab.
            if (viewPager.getCurrentItem() == index)
            {
                onPagerChange(index, tag);
                return;
            }
            viewPager.setCurrentItem(index);
            return;
        }
    }

    /**
     * Returns the navigation bar height as the real display height (through reflective
     * getRealMetrics) minus the usable height, e.g. 2340 − 2214 = 126 px; any reflection failure
     * gives 0.
     */
    public int getVirtualBarHeight()
    {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int vh = 0;
        try
        {
            // real screen height includes the navigation bar
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * Modes 0–2 enable the overtake key and every other mode, including -1, disables it.
     * mbIsChaoYiUse is always cleared, so callers that must keep it save and restore it, as
     * onPriceBoxTouch does.
     */
    public final void setSellWTPriceMode(int mSellWTPriceMode)
    {
        tradeOrderManager.mSellWTPriceMode = mSellWTPriceMode;
        if (mSellWTPriceMode > -1 && mSellWTPriceMode < 3)
        {
            PbTradeOrderCodePriceKeyBoard board = codePriceKeyBoard;
            if (board != null)
            {
                board.setChaoYiEnable(true);
            }
        }
        else
        {
            PbTradeOrderCodePriceKeyBoard board = codePriceKeyBoard;
            if (board != null)
            {
                board.setChaoYiEnable(false);
            }
        }
        tradeOrderManager.mbIsChaoYiUse = false;
    }

    public final void showConditionAlarmOnce()
    {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Shown once per trade-data object; the flag on that object also stops onResume from
        // querying condition counts again.
        if (currentTradeData != null && !currentTradeData.hasShownConditionAlarm)
        {
            viewHolder.setConditionAlertViewParVisible(View.VISIBLE, conditionAlertOffsetX, conditionAlertOffsetY);
            currentTradeData.hasShownConditionAlarm = true;
        }
    }

    /**
     * Binds the connection-state banner views from the layout into the base fragment's fields.
     */
    public void initNetWorkStateLayout()
    {
        mConnectStateLayout = (RelativeLayout) viewHolder.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) viewHolder.findViewById(R.id.tv_hq_connect_state);
    }

    @Override
    public View initView()
    {
        // super.initView builds viewHolder, which every later line uses.
        View view = super.initView();
        PbLog.d("PbQuickTrade", " init view in PbNewTradeOrderFragment");
        viewHolder.getContractName().setFocusable(true);
        viewHolder.getContractName().setFocusableInTouchMode(true);
        viewHolder.getContractName().requestFocus();
        // The watcher filters search results and clears the selected contract when the user edits
        // its name.
        viewHolder.addOnOptionChooseTextChangeListener(new OptionTextWatcher(viewHolder.getContractName()));
        viewHolder.getSearchResultList()
                .setOnItemClickListener((parent, itemView, position, id) -> onSearchResultItemClick(parent, itemView, position, id));
        // Through initContractSearch this calls bindTradePriceInputs, which creates
        // codePriceKeyBoard before setInitPriceAndVolume below receives it.
        initContractSearch();
        viewHolder.delayedInit();
        viewHolder.getAddAmountBtn().setOnClickListener(this);
        viewHolder.getReduceAmountBtn().setOnClickListener(this);
        viewHolder.getAddPriceBtn().setOnClickListener(this);
        viewHolder.getReducePriceBtn().setOnClickListener(this);
        viewHolder.getBuyBtn().setOnClickListener(this);
        viewHolder.getSellBtn().setOnClickListener(this);
        viewHolder.getCloseBtn().setOnClickListener(this);
        // Order, price-step and amount-step buttons start disabled until a contract loads.
        viewHolder.setOrderBtnEnable(false);
        viewHolder.setPriceAddAndMinusBtnEnable(false);
        viewHolder.setAmountAddAndMinusBtnEnable(false);
        viewHolder.initKMSLAmount();
        viewHolder.updateKMSLView(tradeOrderManager.mKMSL);
        viewHolder.setInitPriceAndVolume(codePriceKeyBoard);
        // The letter keyboard is built here with the context from contextRef, so a first ABC press
        // finds it already made.
        if (qhKeyBoard == null)
        {
            qhKeyBoard = new PbNewQHStockZMKeyBoard(contextRef.get(), keyboardClickListener, viewHolder.getContractName(), false,
                    R.layout.pb_qh_contract_name_search_zm_keyboard);
        }
        viewHolder.setContractNameOnTouchListener(qhKeyBoard, mActivity);
        // The search stock list is built before the adapter, which receives both manager lists by
        // reference.
        tradeOrderManager.initSearchStockList();
        viewHolder.initZJConfigData();
        TradeOrderManager manager = tradeOrderManager;
        contactNameSearchAdapter = new PbQhContactNameSearchAdapter(mActivity, manager.mSearchResultList, manager.mSearchStockList,
                mBaseHandler);
        viewHolder.getSearchResultList().setAdapter(contactNameSearchAdapter);
        viewHolder.setupContractNameHeight();
        viewHolder.getIvBack().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // directBack is set before the back press, so the activity can read it through
                // isDirectBack.
                directBack = true;
                PbNewTradeOrderFragment.this.getActivity().onBackPressed();
            }
        });
        viewHolder.getAccountNameContainer().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PbNewTradeOrderFragment.this.getActivity(),
                        PbTradeAccountSwitchActivity.class);
                // Tells the account-switch screen whether this page was opened with a contract.
                intent.putExtra("IsFromHQDetail", hasLoaded);
                PbNewTradeOrderFragment.this.startActivity(intent);
            }
        });
        viewHolder.getIvMenu().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DrawerLayout drawer = PbNewTradeOrderFragment.this.viewHolder.getDrawer();
                if (drawer != null && !drawer.isDrawerOpen(Gravity.END))
                {
                    drawer.openDrawer(Gravity.END);
                }
            }
        });
        // Half-second-scale spin (320 ms) around the icon centre, kept at its end state, played on
        // each refresh click.
        refreshAnimation = new RotateAnimation(0.0F, 360.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(320L);
        refreshAnimation.setFillAfter(true);
        viewHolder.getIvRefresh().setOnClickListener(new View.OnClickListener()
        {
            // Click throttle: the first click only records the time. Clicks at 0 s, 3 s and 6 s
            // give: 3 s shows the alert and keeps the old time, 6 s passes because 6 − 0 ≥ 5. The
            // animation plays even for blocked clicks.
            public long lastClickTime = 0L;

            @Override
            public void onClick(View v)
            {
                PbNewTradeOrderFragment.this.viewHolder.getIvRefresh()
                        .startAnimation(refreshAnimation);
                if (lastClickTime == 0L)
                {
                    lastClickTime = SystemClock.uptimeMillis();
                }
                else
                {
                    // refreshes must be at least 5 seconds apart
                    if (SystemClock.uptimeMillis() - lastClickTime < 5000L)
                    {
                        new PbAlertDialog(PbNewTradeOrderFragment.this.getActivity()).builder().setTitle("\u63d0\u793a")
                                .setMsg("\u5237\u65b0\u8fc7\u4e8e\u9891\u7e41\uff0c\u4e24\u6b21\u67e5\u8be2\u9700\u95f4\u96945\u79d2")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("\u786e\u8ba4", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                    }
                                }).show();
                        return;
                    }
                    lastClickTime = SystemClock.uptimeMillis();
                }
                // selfUpdate asks the manager for a synchronous trade data refresh; the toast
                // confirms the request was sent, not that data arrived.
                PbNewTradeOrderFragment.this.selfUpdate();
                PbSingleToast.makeText(mActivity,
                        "\u5237\u65b0\u8bf7\u6c42\u5df2\u53d1\u9001", Toast.LENGTH_LONG).show();
            }
        });
        viewHolder.getIvRefresh().setVisibility(View.VISIBLE);
        // The expanding-layout manager must exist before any expand, collapse or listener call is
        // delegated to it.
        expandingLayoutManager = new FutureExpandingLayoutManager();
        expandingLayoutManager.init(view);
        isRefreshing = true;
        initNetWorkStateLayout();
        updateViewState();
        // The pager is built last, after the view state is drawn; onResume then selects the
        // starting tab.
        initBottomPager();
        return view;
    }

    /**
     * Repaints both FOK and FAK keys from the manager flags; the price keyboard may be null here.
     */
    public void invalidateFAKFOK()
    {
        viewHolder.showFAK(tradeOrderManager.mbFak, codePriceKeyBoard);
        viewHolder.showFOK(tradeOrderManager.mbFok, codePriceKeyBoard);
    }

    @Override
    public boolean isContentExpanded()
    {
        return expandingLayoutManager.isContentExpanded();
    }

    @Override
    public boolean isContentExpanding()
    {
        return expandingLayoutManager.isContentExpanding();
    }

    /**
     * True once the back icon, rather than a hardware back press, triggered the back navigation.
     */
    public boolean isDirectBack()
    {
        return directBack;
    }

    /**
     * The search panel counts as open only when its container exists and is VISIBLE.
     */
    public boolean isSearchLayoutShowing()
    {
        return viewHolder.getContractNameContainerActual() != null && viewHolder.getContractNameContainerActual().getVisibility() == View.VISIBLE;
    }

    public final String getCurrentTbbzLabel()
    {
        return getTbbzLabel(tradeOrderManager.mTbbz);
    }

    /**
     * Builds the dialog once; while it is showing, only the message text changes, so errors that
     * arrive in a burst end up in one dialog.
     */
    public final void showEntrustAlert(String msg)
    {
        if (entrustAlertDialog == null)
        {
            entrustAlertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (entrustAlertDialog.isShowing())
        {
            entrustAlertDialog.setMsg(msg);
        }
        else
        {
            entrustAlertDialog.setTitle("\u59d4\u6258").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                        }
                    }).show();
        }
    }

    /**
     * tbbz '2' and '3' each map to a bracketed suffix; null, empty and every other value give an
     * empty string, so "1" adds nothing to a label.
     */
    public final String getTbbzLabel(String tbbz)
    {
        if (TextUtils.isEmpty(tbbz))
        {
            return "";
        }
        if (tbbz.equals(String.valueOf('2')))
        {
            return " [\u5957\u5229]";
        }
        if (tbbz.equals(String.valueOf('3')))
        {
            return " [\u4fdd\u503c]";
        }
        return "";
    }

    /**
     * Builds the dialog once, fills it from the entrust row, then subscribes to quote push for its
     * contract so onHqPush in onDataPush can update it.
     */
    public final void showGaiJiaDialog(JSONObject object)
    {
        if (gaiJiaDialog == null)
        {
            gaiJiaDialog = new PbGaiJiaDialog(getActivity());
        }
        gaiJiaDialog.setContentWithJsonObj(object).show();
        tradeOrderManager.requestHQPushData(gaiJiaDialog.getHqSubsribeContract(), null);
    }

    /**
     * The drawer menu is refreshed only while the end drawer is open.
     */
    public final void refreshDrawerMenuState()
    {
        DrawerLayout drawer = viewHolder.getDrawer();
        if (drawer != null && drawer.isDrawerOpen(Gravity.END))
        {
            viewHolder.getDrawerMenu().setConditionAndZSZYEnable();
        }
    }

    /**
     * Only the tab whose tag is 1 shows the red spot, and only when size > 0; other tabs within
     * the bottom text list hide it, and tabs beyond that list are left untouched.
     */
    public final void showCancelRedSpot(int size)
    {
        PbLog.d("RED SPOT", " receive message. show red spot. size" + size);
        for (int i = 0; i < viewHolder.getTabLayout().getTabCount(); i++)
        {
            View view = viewHolder.getTabLayout().getTabAt(i).getCustomView();
            if (i < viewHolder.getBottomTextList().size())
            {
                PbTradeBottomTagUtils.BottomTag tag = viewHolder.getBottomTextList().get(i);
                if (view != null && 1 == tag.tag && size > 0)
                {
                    view.findViewById(R.id.tab_red_spot).setVisibility(View.VISIBLE);
                }
                else if (view != null)
                {
                    view.findViewById(R.id.tab_red_spot).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Posts the cancellable-entrust count through the fragment's own handler; onOtherMsgReceived
     * turns it into showRedSpot. A null list counts as 0.
     */
    public final void sendCancelListSizeMessage(String info)
    {
        if (mBaseHandler != null && PbJYDataManager.getInstance().getCurrentTradeData() != null)
        {
            Message message = mBaseHandler.obtainMessage();
            message.what = PbLocalHandleMsg.MSG_ADAPTER_CDLIST_RED_SPOT;
            ArrayList list = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            if (list != null)
            {
                message.arg1 = list.size();
            }
            else
            {
                message.arg1 = 0;
            }
            mBaseHandler.sendMessage(message);
            PbLog.d("RED SPOT", " send message. info:" + info + "  cd list size:" + message.arg1);
        }
    }

    /**
     * Removes the drag-setting receiver and nulls the field so registerDragReceiver can register
     * again on the next resume.
     */
    public final void unregisterPushDataReceiver()
    {
        if (broadcastReceiver != null)
        {
            PbBroadcast.getInstance().unRegisterBroadcast(mActivity, broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    /**
     * Cancels and nulls both the order-reply timer and the cancel-dialog timer; called from
     * onDestroy.
     */
    public final void cancelTimers()
    {
        Timer wtTimer = this.mWTtimer;
        if (wtTimer != null)
        {
            wtTimer.cancel();
            this.mWTtimer = null;
        }
        Timer otherTimer = timer;
        if (otherTimer != null)
        {
            otherTimer.cancel();
            timer = null;
        }
    }

    /**
     * Without a handler the push is dropped; otherwise the runnable runs 500 ms after the latest
     * call.
     */
    public final void postUpdateDRWT(JSONObject object, int type)
    {
        if (mBaseHandler != null)
        {
            if (drwtRunnable == null)
            {
                drwtRunnable = new UpdateDRWTRunnable();
            }
            mBaseHandler.removeCallbacks(drwtRunnable);
            drwtRunnable.setArguments(object, type);
            mBaseHandler.postDelayed(drwtRunnable, 500L);
        }
    }

    /**
     * Clears both deal arrays and redraws the tick view empty when it exists.
     */
    public final void clearDealData()
    {
        tradeOrderManager.mDealDataArray.clear();
        tradeOrderManager.mCJDataArray.clear();
        PbQhMxView view = mxView;
        if (view != null)
        {
            view.updateData(tradeOrderManager.mCJDataArray);
        }
    }

    /**
     * The manager recomputes the holding list used by the position views from the current trade
     * data.
     */
    public final void refreshHoldList()
    {
        tradeOrderManager.detailHoldListJustMSSL();
    }

    /**
     * Registers the theme receiver with the application's LocalBroadcastManager; onDetach
     * unregisters it from the same manager.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, filter);
    }

    /**
     * Only closes the search panel; the caller decides whether the back press continues.
     */
    public void onBackPressed()
    {
        if (isSearchLayoutShowing())
        {
            hideContractPanel();
        }
    }

    /**
     * Dispatches replies by dataSrc and requestID. Slots used in mRequestCode: 0 trend (11), 3
     * tick detail (12), 2 positions (6014), 6–9 available quantity (6044), 5/10/11 orders (6021,
     * with 11 the quick-reverse close), 12 cancel (6022).
     */
    @Override
    public void onDataAllReturn(JSONObject jsonObject, int nDataType, int nData, int dataSrc, int errorNo, int requestID, int nRequestCookie) {
        // Type 90005 refreshes the self-stock view only while tag 4 is shown, and runs even
        // without a JSON body.
        if (nDataType == 90005) {
            if (currentTabIndex != 4) {
                return;
            }
            if (selfView != null) {
                selfView.updateData();
            }
            return;
        }
        if (jsonObject == null) {
            return;
        }
        // Field "1" is the result code; a negative value means the request failed and field "2"
        // carries the message.
        int parseResult = PbSTD.StringToInt(jsonObject.getAsString("1"));
        // Trend data replaces the held array; the view is redrawn only when the trend tab is
        // showing.
        if (tradeOrderManager.mRequestCode[0] == requestID && dataSrc == 11) {
            ArrayList<PbTrendRecord> listhq = PbHQDataManager.getInstance().parseHQTrendData(jsonObject, tradeOrderManager.mOptionData);
            if (listhq != null) {
                tradeOrderManager.mTrendDataArray.clear();
                tradeOrderManager.mTrendDataArray.addAll(listhq);
            }
            if (currentTabIndex == 6) {
                trendLineView.updateAllView();
            }
        } else if (tradeOrderManager.mRequestCode[3] == requestID && dataSrc == 12) {
            // Deal data is stored in any case, but the filtered list is rebuilt and drawn only on
            // the tick tab (tag 5).
            ArrayList<PbDealRecord> listhq = PbHQDataManager.getInstance().parseHQDetailData(jsonObject);
            if (listhq != null) {
                tradeOrderManager.mDealDataArray.clear();
                tradeOrderManager.mDealDataArray.addAll(listhq);
            }
            if (currentTabIndex == 5) {
                ArrayList<PbCJListData> filters = PbHQDataManager.getInstance().getFilterDealList(
                        tradeOrderManager.mOptionData, tradeOrderManager.mDealDataArray, tradeOrderManager.mDealShowMax);
                if (filters != null) {
                    tradeOrderManager.mCJDataArray.clear();
                    tradeOrderManager.mCJDataArray.addAll(filters);
                }
                mxView.updateData(tradeOrderManager.mCJDataArray);
            }
        } else if (tradeOrderManager.mRequestCode[2] == requestID && dataSrc == 6014) {
            // A position reply refreshes the position list, the drawer and the stop-order query.
            updatePositionList();
        } else if (dataSrc == 6012) {
            // Funds data is refreshed for any 6012 reply, whatever its request id.
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
        } else if (dataSrc == 6044) {
            JSONArray pJyDatas = (JSONArray) jsonObject.get("data");
            if (pJyDatas != null && pJyDatas.size() > 0) {
                JSONObject pJyData = (JSONObject) pJyDatas.get(0);
                // Each of the four request slots fills one entry of mKMSL from field 250, so
                // replies may arrive in any order.
                if (tradeOrderManager.mRequestCode[6] == requestID) {
                    tradeOrderManager.mKMSL[0] = (int) PbSTD.StringToValue(pJyData.getAsString("250"));
                } else if (tradeOrderManager.mRequestCode[7] == requestID) {
                    tradeOrderManager.mKMSL[1] = (int) PbSTD.StringToValue(pJyData.getAsString("250"));
                } else if (tradeOrderManager.mRequestCode[8] == requestID) {
                    tradeOrderManager.mKMSL[2] = (int) PbSTD.StringToValue(pJyData.getAsString("250"));
                } else if (tradeOrderManager.mRequestCode[9] == requestID) {
                    tradeOrderManager.mKMSL[3] = (int) PbSTD.StringToValue(pJyData.getAsString("250"));
                }
                viewHolder.updateKMSLView(tradeOrderManager.mKMSL);
            }
        } else if (dataSrc == 6021 && (requestID == tradeOrderManager.mRequestCode[5] ||
                requestID == tradeOrderManager.mRequestCode[10] ||
                requestID == tradeOrderManager.mRequestCode[11])) {
            // A tracked order reply closes the progress dialog; a failure on the quick-reverse
            // slot also ends the reverse so it can be retried.
            tradeOrderManager.mIsWTBack = true;
            dissmissProgress();
            if (parseResult < 0) {
                if (requestID == tradeOrderManager.mRequestCode[11]) {
                    tradeOrderManager.mbKJFSRuning = false;
                }
                showEntrustDialog(jsonObject.getAsString("2"));
            } else {
                // A successful order refreshes holdings, deals and entrusts, then reads the order
                // number from field 65 of the first data row.
                tradeOrderManager.requestHoldStock(null, null);
                tradeOrderManager.requestDRCJ();
                tradeOrderManager.requestDRWT();

                String strBH = "";
                JSONArray pJyDatas = (JSONArray) jsonObject.get("data");
                if (pJyDatas != null && pJyDatas.size() > 0) {
                    JSONObject pJyData = (JSONObject) pJyDatas.get(0);
                    if (pJyData != null) {
                        strBH = pJyData.getAsString("65");
                    }
                }

                // A successful quick-reverse close marks the reverse running, records its order
                // number and starts the reverse sequence.
                if (requestID == tradeOrderManager.mRequestCode[11]) {
                    tradeOrderManager.mbKJFSRuning = true;
                    tradeOrderManager.mTradeWTBHArray.add(strBH);

                    tradeOrderManager.startKJFS();
                }
            }

        } else if (dataSrc == 6021) {

            boolean isKJFSWT = false;
            // Batched orders: each reply removes its id and restarts the timeout; the progress
            // closes with a toast when the batch is empty. The (Object) cast makes remove delete
            // by value rather than by index.
            if (tradeOrderManager.mWTRequestCodeArray.size() > 0 && tradeOrderManager.mWTRequestCodeArray.contains(requestID)) {
                resetWTTimer();
                tradeOrderManager.mWTRequestCodeArray.remove((Object) (requestID));
                if (tradeOrderManager.mWTRequestCodeArray.size() == 0) {
                    tradeOrderManager.mIsWTBack = true;
                    dissmissProgress();
                    ToastUtils.showToast("委托已发送");
                }
                Log.d("CDLOG", " all close wt code array size:" + tradeOrderManager.mWTRequestCodeArray.size());
            } else if (tradeOrderManager.mKJFSRequestCodeArray.size() > 0 && tradeOrderManager.mKJFSRequestCodeArray.contains(requestID)) {
                // Same bookkeeping for quick-reverse batches, and the reply is marked as part of a
                // reverse so later steps can act on it.
                tradeOrderManager.mKJFSRequestCodeArray.remove((Object) (requestID));
                resetWTTimer();
                if (tradeOrderManager.mKJFSRequestCodeArray.size() == 0) {
                    tradeOrderManager.mIsWTBack = true;
                    dissmissProgress();
                    ToastUtils.showToast("委托已发送");
                }
                isKJFSWT = true;
                Log.d("CDLOG", " kjfs wt code array size:" + tradeOrderManager.mKJFSRequestCodeArray.size());
            } else {
                // Replies that belong to neither batch may be modify-price orders; when the last
                // of those returns, the dialog handles it whatever the result.
                if (gaiJiaDialog != null && gaiJiaDialog.getGaiJiaWtRequestcodeArr().remove((Object) (requestID))) {
                    if (gaiJiaDialog.getGaiJiaWtRequestcodeArr().size() <= 0) {
                        // 改价时，最后一个改价委托结果不论成功失败，弹框消失
                        gaiJiaDialog.onWtResponse();
                    }
                }
            }

            // Any failed 6021 reply closes the progress and shows the error, or a default message
            // when field "2" is empty; a failed reverse order also ends the reverse.
            if (parseResult < 0) {
                tradeOrderManager.mIsWTBack = true;
                dissmissProgress();
                if (isKJFSWT) {
                    tradeOrderManager.mbKJFSRuning = false;
                }
                String errorStr = jsonObject.getAsString("2");
                if (errorStr == null || errorStr.isEmpty()) {
                    errorStr = "委托失败";
                }
                Log.d("CDLOG", " wt error:" + errorStr);
                showEntrustDialog(errorStr);
                return;
            }

            // A successful reverse order records its number, and the reverse starts only once
            // every reverse reply has arrived.
            if (isKJFSWT) {
                JSONArray pJyDatas = (JSONArray) jsonObject.get("data");
                if (pJyDatas != null && pJyDatas.size() > 0) {
                    String strBH = ((JSONObject) pJyDatas.get(0)).getAsString("65");

                    tradeOrderManager.mbKJFSRuning = true;

                    tradeOrderManager.mTradeWTBHArray.add(strBH);

                    if (tradeOrderManager.mKJFSRequestCodeArray.size() == 0) {
                        tradeOrderManager.startKJFS();
                    }
                }
            }
        } else if (dataSrc == 6019) {
            // Entrust lists are refreshed from trade data, the red spot is updated and a pending
            // reverse open is sent if the close is ready.
            tradeOrderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            sendRedSpotMessage("funcNO:6019");
            tradeOrderManager.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            tradeOrderManager.requestHoldStock(null, null);
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
            requestBackhandOpenIfReady();

            if (currentTabIndex == 1) {
                updateKCView();
            }

        } else if (dataSrc == 56006) {
            // A deal report with rows refreshes holdings, entrusts and deals; an empty one does
            // nothing.
            JSONArray pJyDatas = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetCJHB().get("data");
            if (pJyDatas.size() > 0) {
                tradeOrderManager.requestHoldStock(null, null);
                tradeOrderManager.requestDRWT();
                tradeOrderManager.requestDRCJ();
            }
        } else if (dataSrc == 6013) {

        } else if (dataSrc == 6022) {
            // Cancel replies set the success flag, close the loading dialog and toast the result;
            // a modify-price dialog waiting on this request either learns of the failure or starts
            // waiting for the cancel report.
            String strInfo = jsonObject.getAsString("2");
            if (parseResult < 0) {
                tradeOrderManager.mIsWTCDSucess = false;
                closeCircleProgress();
                Toast.makeText(mActivity, strInfo, Toast.LENGTH_LONG).show();
                if (gaiJiaDialog != null) {
                    if (requestID == gaiJiaDialog.getChedanRequestCode()) {
                        gaiJiaDialog.onCheDanResponse(true);
                    }
                }
            } else {
                tradeOrderManager.mIsWTCDSucess = true;
                closeCircleProgress();
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                if (gaiJiaDialog != null) {
                    if (requestID == gaiJiaDialog.getChedanRequestCode()) {
                        gaiJiaDialog.setWaitForCDState(true);
                    }
                }
            }


            // Entrusts are re-requested after every cancel reply, success or failure.
            tradeOrderManager.requestDRWT();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before initView reads it to build the letter keyboard.
        contextRef = new WeakReference<Context>(mActivity);
        // Arguments set the global current option and the starting tab tag: the order page starts
        // on tag 6 when a market and contract are given and on 0 otherwise, entrust pages start on
        // 2, deal pages on 3 and position pages on 0.
        Bundle data_bun = getArguments();
        if (data_bun != null) {
            PbCodeInfo info = new PbCodeInfo();
            info.MarketID = data_bun.getShort("STOCK_MARKET");
            info.ContractID = data_bun.getString("STOCK_CODE");
            PbGlobalData.getInstance().setCurrentOption(info);
            int pageId = data_bun.getInt("PageId");
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD:
                    if (info.MarketID == 0 || TextUtils.isEmpty(info.ContractID)) {
                        mViewDefaultSwitcherIndex = 0;
                    } else {
                        mViewDefaultSwitcherIndex = 6;
                        hasLoaded = true;//有代码时，显示分时图
                    }
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT:
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_WT:
                    mViewDefaultSwitcherIndex = 2;
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ:
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CJ:
                    mViewDefaultSwitcherIndex = 3;
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC:
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CC:
                    mViewDefaultSwitcherIndex = 0;
                    break;
                default:
                    break;
            }

        }
        // An interruption is only logged, and the fragment goes on building its state.
        try {
            PbSearchManager.getInstance().initSearchListAsync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The manager is bound to this page's owner and receiver ids and to the base handler,
        // which is cast to TradeDetailHandler.
        tradeOrderManager = new TradeOrderManager(getOwner(), getReceiver(), getWorkerThread());
        tradeOrderManager.setHandler((TradeDetailHandler) mBaseHandler);
    }

    /**
     * Routes the on-screen buttons; the price and amount steps follow the same rules as the
     * keyboard's step keys in itemsOnClick.
     */
    @Override
    public void onClick(View v) {
        if (v == viewHolder.getReducePriceBtn()) {
            if (tradeOrderManager.mOptionData == null) {
                return;
            }
            String price = "";
            // Manual mode steps the typed text; derived modes step from the side's derived price,
            // and an empty one stops with a toast.
            if (tradeOrderManager.mSellWTPriceMode == -1 && !tradeOrderManager.mbIsChaoYiUse)
                price = viewHolder.getTradePrice().getText().toString();
            else {
                price = viewHolder.getPriceEditContent('0', false);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // After stepping, the order is in manual mode and the available quantity is
            // re-requested for the new price (subject to the 5-second debounce).
            viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(price, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen));
            tradeOrderManager.mSellWTPriceMode = -1;
            applySellPriceMode(tradeOrderManager.mSellWTPriceMode);
            viewHolder.updateOrderPriceBtn(false);
            requestKMSLAmount();
        } else if (v == viewHolder.getAddPriceBtn()) {
            if (tradeOrderManager.mOptionData == null) {
                return;
            }
            String price = "";
            if (tradeOrderManager.mSellWTPriceMode == -1 && !tradeOrderManager.mbIsChaoYiUse)
                price = viewHolder.getTradePrice().getText().toString();
            else {
                price = viewHolder.getPriceEditContent('1', true);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(price, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen));
            tradeOrderManager.mSellWTPriceMode = -1;
            applySellPriceMode(tradeOrderManager.mSellWTPriceMode);
            viewHolder.updateOrderPriceBtn(false);
            requestKMSLAmount();
        } else if (v == viewHolder.getReduceAmountBtn()) {
            if (tradeOrderManager.mOptionData == null) {
                return;
            }

            // An empty amount counts as "0", so the length check below always passes.
            String amount = (viewHolder.getTradeAmount().getText().toString());
            if (amount == null || amount.isEmpty()) {
                amount = "0";
            }

            if (amount.length() > 0) {
                int oldValue = 0;
                try {
                    oldValue = Integer.parseInt(amount);
                } catch (Exception e) {
                    oldValue = (int) Double.parseDouble(amount);
                }

                // A negative amount resets to "0"; otherwise the result is clamped at 0, so 2
                // minus a step of 5 gives "0".
                if (oldValue < 0) {
                    viewHolder.getTradeAmount().setText("0");
                    return;
                }
                int newValue = oldValue - tradeOrderManager.mAmountChangeNum;
                int iSetValue = 0;
                if (newValue >= 0) {
                    iSetValue = newValue;
                }
                viewHolder.getTradeAmount().setText(String.valueOf(iSetValue));
            }
        } else if (v == viewHolder.getAddAmountBtn()) {
            if (tradeOrderManager.mOptionData == null) {
                return;
            }
            String amount = (viewHolder.getTradeAmount().getText().toString());
            if (amount == null || amount.isEmpty()) {
                amount = "0";
            }

            if (amount.length() > 0) {
                int oldValue = 0;
                try {
                    oldValue = Integer.parseInt(amount);
                } catch (Exception e) {
                    oldValue = (int) Double.parseDouble(amount);
                }
                // Increase has no upper bound and starts from 0 when the box is empty.
                int newValue = oldValue + tradeOrderManager.mAmountChangeNum;
                viewHolder.getTradeAmount().setText(String.valueOf(newValue));
            }
        } else if (v == viewHolder.getBuyBtn()) {
            // Key mode 0 sends request types 100 and 101, which depend on the two-key/three-key
            // setting in requestWTClick; other modes send fixed open orders 102 and 103.
            if (tradeOrderManager.getKeyMode() == 0)
                requestWTClick(100);
            else
                requestWTClick(102);
        } else if (v == viewHolder.getSellBtn()) {
            if (tradeOrderManager.getKeyMode() == 0)
                requestWTClick(101);
            else
                requestWTClick(103);
        } else if (v == viewHolder.getCloseBtn()) {
            // The close button sends type 104, whose side comes from mStatusPC.
            requestWTClick(104);
        }
    }

	// set once the condition-order (TJD) count has been received
	public boolean tjdNumLoaded = false;

	@Override
	public void onDataPush(JSONObject jsonObject, int responseTag, int responseNo, int msg, int requestNo,
						   int errorNo, int dataIndex) {
		// Pushes are ignored until the trade data exists.
		if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
			return;
		}

		// Quote push: the self or position view refreshes depending on the tab, the modify-price
		// dialog is updated, and then the current contract's quote is read again.
		if (responseTag == 90000) {
			// msg 17 means clear: when no quote can be read for the contract, prices, deals and
			// trend are cleared.
			boolean needClearData = (msg == 17);
			if (currentTabIndex == 4) {
				if (selfView != null) {
					selfView.updateData();
				}
			} else if (currentTabIndex == 0) {
				updatePositionPush();
			}

			if (gaiJiaDialog != null && gaiJiaDialog.isShowing()) {
				gaiJiaDialog.onHqPush();
			}

			PbStockRecord record = new PbStockRecord();
			if (tradeOrderManager.mOptionCodeInfo == null) {
				return;
			}
			// A quote read that succeeds replaces mOptionData and feeds the trend and deal helpers
			// before the visible tab and the header redraw.
			boolean ret = tradeOrderManager.getQHStockHQData(record, tradeOrderManager.mOptionCodeInfo, false);
			if (ret) {
				tradeOrderManager.mOptionData = record;
				tradeOrderManager.setOptionDataForTLine(record, true);
				tradeOrderManager.setOptionDataForDeal(record, true);
				if (currentTabIndex == 6) {
					if (trendLineView != null) {
						trendLineView.updateData(tradeOrderManager.mOptionData, null);
						trendLineView.updateAllView();
					}
				} else if (currentTabIndex == 5) {
					if (mxView != null) {
						// The deal list is re-filtered only when more than one deal is held;
						// otherwise the tick view redraws the existing list.
						if (tradeOrderManager.mDealDataArray.size() > 1) {
							ArrayList<PbCJListData> cjDataList = PbHQDataManager.getInstance().getFilterDealList(tradeOrderManager.mOptionData, tradeOrderManager.mDealDataArray, tradeOrderManager.mDealShowMax);
							if (cjDataList != null) {
								tradeOrderManager.mCJDataArray.clear();
								tradeOrderManager.mCJDataArray.addAll(cjDataList);
							}
						}
						mxView.updateData(tradeOrderManager.mCJDataArray);
					}
				}
				viewHolder.updateHQView(isRefreshing, "", true, codePriceKeyBoard);
			} else if (needClearData) {
				viewHolder.clearPrices();
				clearDealData();
				clearTrendData();
			}
		} else if (responseTag == 90007) {
			// Condition-order pushes of the matching type re-query type 2 counts.
			if (isPushMatchingType(jsonObject)) {
				queryYunConditionsType2();
			}
		} else if (msg == 6012) {
			// Funds push refreshes funds only.
			tradeOrderManager.updateZJData();
			viewHolder.updateZJView();
		} else if (msg == 56006) {
			PbLog.d("PbNewTradeOrderFragment", "Func_Push_CJHB:" + jsonObject.toString());
			PbBaseActivity activity = (PbBaseActivity) this.mActivity;
			updatePositionList();
			viewHolder.updateOrderPriceBtn(false);
			// A deal push refreshes positions, buttons, funds and starts a new available-quantity
			// request.
			startRequestKMSLTimer(100);
			tradeOrderManager.updateZJData();
			viewHolder.updateZJView();
		} else if (msg == 56005) {
			PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + jsonObject.toString());
			// An entrust report runs the debounced DRWT update; a modify-price dialog waiting for
			// a cancel checks fields 65 and 156 to see whether the cancel completed.
			scheduleDRWTUpdate(jsonObject, responseNo);
			if (gaiJiaDialog != null && gaiJiaDialog.getWaitForCDState()) {
				String result = jsonObject.getAsString("65");
				String orderID = jsonObject.getAsString("156");
				if (gaiJiaDialog.isCDSuccess(result, orderID)) {
					gaiJiaDialog.onCheDanResponse(false);
				}
			}
		} else if (msg == 56014) {
			PbLog.d("PbNewTradeOrderFragment", "Func_Push_CCGX:" + jsonObject.toString());
			updatePositionList();
			viewHolder.updateOrderPriceBtn(false);
			startRequestKMSLTimer(100);
			tradeOrderManager.updateZJData();
			viewHolder.updateZJView();
		} else if (msg == 56019) {
			updatePositionList();
			viewHolder.updateOrderPriceBtn(false);
			tradeOrderManager.updateZJData();
			viewHolder.updateZJView();
		} else if (msg == 56004) {
			int type = PbSTD.StringToInt(jsonObject.getAsString("223"));
			// Type 1 refreshes entrust lists, may send the reverse open and redraws the open/close
			// tab; types 3 and 5 refresh positions and funds. The red spot updates for every type.
			if (type == 1) {
				tradeOrderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
				tradeOrderManager.mDRWTList =  PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
				requestBackhandOpenIfReady();
				if (currentTabIndex == 1) {
					updateKCView();
				}
				tradeOrderManager.updateZJData();
				viewHolder.updateZJView();
			} else if (type == 3) {
				PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + jsonObject.toString());
				updatePositionList();
				tradeOrderManager.updateZJData();
				viewHolder.updateZJView();
			} else if (type == 5) {
				updatePositionList();
				tradeOrderManager.updateZJData();
				viewHolder.updateZJView();
			}
			sendRedSpotMessage("funcNO:" + 56004 + " type:" + type);
		}
	}

	@Override
	public void onDataTimeOut(JSONObject jsonObject, int msgTag, int isLast, int requestNo, int moduleID, int errorNo,
							  int msgIndex) {
		// Shows field "2" as the timeout message, or a default message when the body or field is
		// missing.
		String errMsg = null;
		if (jsonObject != null) {
			errMsg = jsonObject.getAsString("2");
		}
		if (errMsg == null) {
			errMsg = "发送数据超时";
		}
		new PbAlertDialog(this.mActivity).builder()
				.setTitle("提示")
				.setMsg(errMsg)
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void onDestroy() {
		// Closes the order progress and cancels both timers before the base class tears down.
		dissmissProgress();
		cancelTimers();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// The wrapper forwards to unregisterPushDataReceiver, which removes the drag-setting
		// receiver when the view goes away.
		unregisterThemeReceiver();
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// Unregisters the theme receiver registered in onAttach and drops the reference.
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
				.unregisterReceiver(themeChangeReceiver);
		themeChangeReceiver = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On being shown again the fragment reloads trade settings, redraws everything, restarts
		// the quantity timer, resumes a pending reverse and takes back the global trade handler
		// from whichever page held it.
		if (!hidden) {
			tradeOrderManager.getTradeSettings();
			viewHolder.invalidateByCurrentKeysMode();
			resetFokFakStatus();
			updateAllData();
			updateAllView();
			// 开始查询可买可卖量
			startRequestKMSLTimer(100);
			requestBackhandOpenIfReady();
			// 开平明细
			if (currentTabIndex == 1) {
				updateKCView();
			}

			PbJYDataManager.getInstance().setHandler(mBaseHandler);
			if (countKeyBoard != null) {
				countKeyBoard.initFixCountKeys();
			}
		}
	}

	/**
	 * A null status bundle is ignored.
	 */
	@Override
	public void onModuleCurrentStatus(Bundle currentStatus, JSONObject jsonObject, int errorNo, int serviceID,
									  int msgWhat, int requestNo, int result, int msgIndex) {
		if (currentStatus == null) {
			return;
		}
		int status = currentStatus.getInt("status", 0);

		// For errorNo 90000, status 0x14 triggers a re-request of quote push, tick detail and
		// trend for the current contract; every other status is ignored.
		if (errorNo == 90000) {
			if (status == 0x14) {
				tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null);
				tradeOrderManager.requestDetail();
				tradeOrderManager.requestTrendLine();
			}
			return;
		}

		if (jsonObject == null) {
			return;
		}
		// Other modules' status messages show field "2" in an alert.
		String errMsg = jsonObject.getAsString("2");
		new PbAlertDialog(this.mActivity).builder()
				.setTitle("提示")
				.setMsg(errMsg)
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void onOtherMsgReceived(Message msg, JSONObject jsonObject, int requestNo, int requestNo2, int id,
								   int errorNo, int dataIndex, int msgIndex) {
		int category = msg.what;
		int position = msg.arg1;
		// Dispatches local messages from adapters and keyboards; arg1 carries the row index for
		// most of them.
		switch (category) {
			case 5001:
				// Condition-count replies: type 2 stores the stop-order count and type 1 the
				// condition-order count, and the alert appears when the second of the pair
				// arrives.
				if (id == PbSTD.StringToInt("1005")) {
					int type = msg.arg1;
					// Trace with type 2 first: isKeyBoardHidden false, no alert, flag set; then
					// type 1 sees the flag set and tjdNumLoaded false, shows the alert and sets
					// tjdNumLoaded. In either order the alert appears once, and
					// showConditionAlarmOnce blocks repeats.
					if (type == 2) {
						conditionAlertOffsetY = tradeOrderManager.getYunTradeZszyNum();
						if (!isKeyBoardHidden && tjdNumLoaded) {
							showConditionAlarm();
						}
						// Besides the counts, a type 2 reply refreshes stop orders on the position
						// view when that tab is showing.
						isKeyBoardHidden = true;
						if (currentTabIndex == 0) {
							updatePositionZSZY();
						}
					} else if (type == 1) {
						conditionAlertOffsetX = tradeOrderManager.getYunTradeTjdNum();
						if (isKeyBoardHidden && !tjdNumLoaded) {
							showConditionAlarm();
						}
						tjdNumLoaded = true;
					}
				}
				break;
			case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK:
				selectCCPosition(position);
				break;
			case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK:
				handleCCOrderClick(msg);
				break;
			case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK:
				handleQuickReverseMessage(msg);
				break;
			case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE:
				// The search result is auto-applied only when there is exactly one and the typed
				// text equals its name, exchange code, code or initials, ignoring case.
				if (tradeOrderManager.mSearchResultList.size() == 1) {
					PbStockSearchDataItem itemPrev = tradeOrderManager.mSearchResultList.get(0);
					String input = viewHolder.getContractName().getText().toString();
					if (itemPrev != null && (input.equalsIgnoreCase(itemPrev.name) || input.equalsIgnoreCase(itemPrev.extcode) || input
							.equalsIgnoreCase(itemPrev.code) || input.equalsIgnoreCase(itemPrev.jianpin))) {
						procAutoSetSearchResult(itemPrev);
					}
				}
				break;
			case PbLocalHandleMsg.MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK:
				checkConditionAndHandle(msg);
				break;
			case PbLocalHandleMsg.MSG_ADAPTER_ZSZY_BUTTON_MODIFY_CLICK: {
				// arg1 indexes the stop-order list stored by showStopProfitDialog, so that dialog
				// must have run for the same row.
				JSONObject zszyObject = (JSONObject) tradeOrderManager.mJZSZYArray.get(msg.arg1);
				if (zszyObject != null) {
					String conditionID = zszyObject.getAsString("conditionID");
					if (conditionID != null) {
						PbYTZUtils.startEditZSZYPage(mActivity, conditionID);
						if (zszyAlertDialog != null) {
							zszyAlertDialog.dismiss();
						}
					}
				}
				break;
			}
			case PbLocalHandleMsg.MSG_ADAPTER_CC_CHANGE_POSITION:
				// Row taps in an expanded list collapse it first, so the panel returns to its
				// normal height before the contract changes.
				collapseContent();
				selectCCPosition(position);
				break;
			case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK:
				int code = msg.arg1;
				collapseContent();
				selectSelfStock(code);
				break;
			case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE:
				// Market-price list choice: an empty type restores the saved default mode and
				// overtake; otherwise the chosen type is applied and kept in mSJPrice for the
				// order.
				applySellPriceMode(-1);
				Bundle data = msg.getData();
				String typeName = data.getString("sjlx");
				if (typeName.isEmpty()) {
					tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
					tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
					tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
				} else {
					tradeOrderManager.setPriceEditContent(typeName, viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
					tradeOrderManager.mSJPrice = typeName;
				}
				viewHolder.updateOrderPriceBtn(false);
				requestKMSLAmount();
				break;
			case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK:
				// Open/close-detail tab cancels index the cancellable list; entrust tab cancels
				// index the full entrust data.
				showCancelOrderDialog(msg.arg1, true);
				break;
			case PbLocalHandleMsg.MSG_ADAPTER_CD_BUTTON_CLICK:
				showCancelOrderDialog(msg.arg1, false);
				break;
			case PbLocalHandleMsg.MSG_ADAPTER_CDLIST_RED_SPOT:
				showRedSpot(msg.arg1);
				break;
			case PbLocalHandleMsg.MSG_ADAPTER_GAIJIA_BUTTON_CLICK:
				// msg.obj is the entrust row passed to the modify-price dialog.
				showGaiJiaDialog((JSONObject) msg.obj);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A hidden fragment skips this; onHiddenChanged handles showing it again.
		if (isHidden()) {
			return;
		}

		// Each resume clears replace-on-first-key and FOK/FAK, rebinds the amount keyboard and
		// takes the global trade handler.
		tradeOrderManager.mbInitInputAmount = false;
		resetCountKeyboard();
		resetFokFakStatus();
		PbJYDataManager.getInstance().setHandler(mBaseHandler);

		tradeOrderManager.getTradeSettings();
		viewHolder.invalidateByCurrentKeysMode();
		prepareOnResume();

		// The starting tag from onCreate is applied once when it is 0, 1, 2, 3 or 6; otherwise tag
		// 0 is selected only on the first display.
		if (mViewDefaultSwitcherIndex == 0 || mViewDefaultSwitcherIndex == 1 || mViewDefaultSwitcherIndex == 2
				|| mViewDefaultSwitcherIndex == 3 || mViewDefaultSwitcherIndex == 6) {
			selectTabByTag(mViewDefaultSwitcherIndex);
			mViewDefaultSwitcherIndex = -1;
		} else {
			if (currentTabIndex == -1) {
				selectTabByTag(0);
			}
		}
		// The account label shows the user's account followed by a futures marker.
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user != null) {
			viewHolder.setCurrentUser(user.getAccount() + "(期货)");
		}

		updateAllData();
		updateAllView();
		startRequestKMSLTimer(100);
		// The fingerprint controller is told the trade page is active on each resume.
		PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();

		// 条件单
		if (!PbJYDataManager.getInstance().getCurrentTradeData().hasShownConditionAlarm) {
			// Condition counts are queried until the alarm has been shown for this trade data.
			queryYunConditionsType2();
			queryYunConditionsType1();
		}
		sendRedSpotMessage("on resume");

		// Checks for settlement statements that are still missing on every resume.
		PbTradeJSDManager.getInstance().checkMissingJSD(null);
	}

	@Override
	public void onThemeChanged() {
		// The host must be a PbTradeDetailActivity; the status and navigation bars are recoloured
		// first.
		PbTradeDetailActivity activity = (PbTradeDetailActivity) getActivity();
		int color = PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor();
		activity.setStatusBarColor(color);

		viewHolder.onThemeChanged();

		if (ccView != null) {
			ccView.initViewColors();
			ccView.notifyDataSet();
		}
		if (kcView != null) {
			kcView.initViewColors();
			kcView.notifyDataSet();
		}
		// Fragment tabs are recoloured only when their holder exists and they are attached.
		if (entrustFragment != null) {
			EntrustViewHolder viewHolder = entrustFragment.getCurrentHolder();
			if (viewHolder != null && entrustFragment.getActivity() != null) {
				viewHolder.initViewColors();
				viewHolder.notifyDataSetChanged();
			}
		}
		if (dealingsFragment != null) {
			DealingsViewHolder viewHolder = dealingsFragment.getCurrentHolder();
			if (viewHolder != null && dealingsFragment.getActivity() != null) {
				viewHolder.initViewColors();
				viewHolder.notifyDataSetChanged();
			}
		}
		if (selfView != null) {
			selfView.initViewColors();
			selfView.updateData();
		}
		if (mxView != null) {
			mxView.initJyMxViewColors();
			mxView.notifyDataChanged();
		}
		if (trendLineView != null) {
			trendLineView.initViewColors();
			trendLineView.updateAllView();
		}
		if (alertDialog != null) {
			alertDialog.initViewColors();
		}
		// The condition alert is re-themed only while visible.
		if (viewHolder.getConditionAlertView().getVisibility() == View.VISIBLE) {
			viewHolder.setConditionAlertTheme();
		}
		viewHolder.getTabLayout().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
		viewHolder.getViewPager().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
		// Tab titles are recoloured by selection state, matching updateTabStyle.
		for (int index = 0; index < viewHolder.getTabLayout().getTabCount(); index++) {
			TabLayout.Tab tab = viewHolder.getTabLayout().getTabAt(index);
			TextView title = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
			if (tab.isSelected())
				title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
			else
				title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}
	}

	/**
	 * Clears trend data and redraws the trend view empty when it exists.
	 */
	public final void clearTrendData() {
		tradeOrderManager.mTrendDataArray.clear();
		if (trendLineView != null) {
			trendLineView.updateAllView();
		}
	}

	public final void updateKCView() {
		if (kcView != null) {
			kcView.updateData();
		}
	}
	
	/**
	 * Applies a single search hit chosen in onOtherMsgReceived, building the code info from the
	 * search item. Unlike selectSearchResult it always restores the saved default price mode and
	 * overtake.
	 */
	public void procAutoSetSearchResult(PbStockSearchDataItem item) {
		if (item == null) {
			return;
		}
		PbCodeInfo codeInfo = new PbCodeInfo();
		codeInfo.ContractID = item.code;
		codeInfo.MarketID = item.market;
		codeInfo.GroupOffset = item.groupOffset;
		codeInfo.ContractName = item.name;
		tradeOrderManager.mCCSelectedIndex = -1;
		if (isOptionChanged(codeInfo)) {
			viewHolder.setTransTypeChecked(201);
		}
		PbGlobalData.getInstance().setCurrentOption(codeInfo);
		resetFokFakStatus();
		onQuickSearchChanged();
		// Raising the threshold to 100 stops OptionTextWatcher from filtering again when the name
		// is written into the box.
		viewHolder.getContractName().setThreshold(100);
		tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
		tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
		tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
		viewHolder.updateHQView(isRefreshing, "", false, codePriceKeyBoard);
		tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null);
		tradeOrderManager.requestDetail();
		tradeOrderManager.requestTrendLine();
		hideContractPanel();
		selectTabByTag(6);
	}

    public boolean isInOrderPage = false;


    //隐藏合约面板
    final public void hideContractPanel() {
        // Hides the search result panel and closes both contract keyboards.
        viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
        dismissKeyBoards();
    }

    // 隐藏键盘
    public final void dismissKeyBoards() {
        // digitKeyBoard is the alias of stockDigitKeyBoard set by the 123 key, so the digit
        // keyboard closes here; only showing popups are dismissed.
        if (null != qhKeyBoard && qhKeyBoard.isShowing()) {
            qhKeyBoard.dismiss();
        }
        if (null != digitKeyBoard && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }


    /**
     * 委托请求
     *
     * @param nRequestType 委托类型
     */
    public final void requestWTClick(int nRequestType) { //委托
        // Without a contract nothing happens; an empty price or an amount that is not a positive
        // integer stops with an alert.
        if (tradeOrderManager.mOptionData == null) { //合约为空时直接返回
            return;
        } else {
            //重置在线时间
            PbJYDataManager.getInstance().resetOnlineTime();
            if (viewHolder.getTradePrice().getText().toString().isEmpty()) {//防止当委托价格为空时
                new PbAlertDialog(mActivity).builder()
                        .setTitle("\u63d0\u793a")
                        .setMsg("\u8bf7\u8f93\u5165\u59d4\u6258\u4ef7\u683c")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }
            String strWTSL = viewHolder.getTradeAmount().getText().toString();
            if (TextUtils.isEmpty(strWTSL) || (PbSTD.StringToInt(strWTSL) <= 0)) {//防止委托数量为空或者≤0
                new PbAlertDialog(mActivity).builder()
                        .setTitle("\u63d0\u793a")
                        .setMsg("\u8bf7\u8f93\u5165\u6709\u6548\u59d4\u6258\u6570\u91cf")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }
            // showTitle labels the confirm button and directionAndKPBZ the order type line; isQTFS
            // routes to the auto path that splits the order with processZdWT.
            String showTitle = "";
            String directionAndKPBZ = "\u5356\u51fa\u5f00\u4ed3";
            boolean isQTFS = false;//当该字段为true时，表示当前进行的是自动委托相关操作
            boolean isShowFlagAlert = false;//用于判断是否弹出不可下单的提示框

            // Request types 100/101 are buy/sell in key mode 0: auto mode opens; otherwise
            // m2Key3CheckModule picks 201 open, 202 close or 203 close-today. Types 102/103 always
            // open.
            if (nRequestType == 100 && tradeOrderManager.mbTradeModeAuto) {
                tradeOrderManager.mMMLB = '0';
                tradeOrderManager.mKPBZ = '0';
                directionAndKPBZ = "\u4e70\u5165\u5f00\u4ed3";
                showTitle = "\u786e\u8ba4\u81ea\u52a8\u4e70\u5165\u5f00\u4ed3";
                isQTFS = true;
            } else if (nRequestType == 101 && tradeOrderManager.mbTradeModeAuto) {
                tradeOrderManager.mMMLB = '1';
                tradeOrderManager.mKPBZ = '0';
                showTitle = "\u786e\u8ba4\u81ea\u52a8\u5356\u51fa\u5f00\u4ed3";
                isQTFS = true;

            } else if (nRequestType == 100 && tradeOrderManager.m2Key3CheckModule == 201) {
                // mMMLB '0' buys and '1' sells; mKPBZ '0' opens, '1' closes and '2' closes today;
                // the manager keeps both for requestWT.
                tradeOrderManager.mMMLB = '0';
                tradeOrderManager.mKPBZ = '0';
                directionAndKPBZ = "\u4e70\u5165\u5f00\u4ed3";
                showTitle = "\u786e\u8ba4\u4e70\u5165\u5f00\u4ed3";

            } else if (nRequestType == 101 && tradeOrderManager.m2Key3CheckModule == 201) {
                tradeOrderManager.mMMLB = '1';
                tradeOrderManager.mKPBZ = '0';
                showTitle = "\u786e\u8ba4\u5356\u51fa\u5f00\u4ed3";

            } else if (nRequestType == 100 && tradeOrderManager.m2Key3CheckModule == 202) {
                tradeOrderManager.mMMLB = '0';
                tradeOrderManager.mKPBZ = '1';
                directionAndKPBZ = "\u4e70\u5165\u5e73\u4ed3";
                showTitle = "\u786e\u8ba4\u4e70\u5165\u5e73\u4ed3";

            } else if (nRequestType == 101 && tradeOrderManager.m2Key3CheckModule == 202) {
                tradeOrderManager.mMMLB = '1';
                tradeOrderManager.mKPBZ = '1';
                directionAndKPBZ = "\u5356\u51fa\u5e73\u4ed3";
                showTitle = "\u786e\u8ba4\u5356\u51fa\u5e73\u4ed3";
            } else if (nRequestType == 100 && tradeOrderManager.m2Key3CheckModule == 203) {
                tradeOrderManager.mMMLB = '0';
                tradeOrderManager.mKPBZ = '2';
                directionAndKPBZ = "\u4e70\u5165\u5e73\u4eca";
                showTitle = "\u786e\u8ba4\u4e70\u5165\u5e73\u4eca";
            } else if (nRequestType == 101 && tradeOrderManager.m2Key3CheckModule == 203) {//卖出平今
                tradeOrderManager.mMMLB = '1';
                tradeOrderManager.mKPBZ = '2';
                directionAndKPBZ = "\u5356\u51fa\u5e73\u4eca";
                showTitle = "\u786e\u8ba4\u5356\u51fa\u5e73\u4eca";

            } else if (nRequestType == 102) {//买入开仓
                tradeOrderManager.mMMLB = '0';
                tradeOrderManager.mKPBZ = '0';
                directionAndKPBZ = "\u4e70\u5165\u5f00\u4ed3";
                showTitle = "\u786e\u8ba4\u4e70\u5165\u5f00\u4ed3";

            } else if (nRequestType == 103) {//卖出开仓
                tradeOrderManager.mMMLB = '1';
                tradeOrderManager.mKPBZ = '0';
                directionAndKPBZ = "\u5356\u51fa\u5f00\u4ed3";
                showTitle = "\u786e\u8ba4\u5356\u51fa\u5f00\u4ed3";

            } else if (nRequestType == 104) {
                // Close type 104 takes its side from mStatusPC (1 buy, 2 sell), and mIsJC picks
                // close-today; status 3 blocks the order with a notice, and other values fall
                // through with an empty label.
                switch (tradeOrderManager.mStatusPC){
                    case 1:
                        tradeOrderManager.mMMLB = '0';//买入
                        if(tradeOrderManager.mIsJC){
                            tradeOrderManager.mKPBZ = '2';//平今
                            directionAndKPBZ = "\u4e70\u5165\u5e73\u4eca";
                            showTitle = "\u786e\u8ba4\u4e70\u5165\u5e73\u4eca";
                        }else{
                            tradeOrderManager.mKPBZ = '1';//平仓
                            directionAndKPBZ = "\u4e70\u5165\u5e73\u4ed3";
                            showTitle = "\u786e\u8ba4\u4e70\u5165\u5e73\u4ed3";
                        }
                        break;
                    case 2:
                        tradeOrderManager.mMMLB = '1';//卖出
                        if(tradeOrderManager.mIsJC){
                            tradeOrderManager.mKPBZ = '2';//平今
                            directionAndKPBZ = "\u5356\u51fa\u5e73\u4eca";
                            showTitle = "\u786e\u8ba4\u5356\u51fa\u5e73\u4eca";
                        }else{
                            tradeOrderManager.mKPBZ = '1';//平仓
                            directionAndKPBZ = "\u5356\u51fa\u5e73\u4ed3";
                            showTitle = "\u786e\u8ba4\u5356\u51fa\u5e73\u4ed3";
                        }
                        break;
                    case 3:
                        directionAndKPBZ = "";
                        isShowFlagAlert = true;
                        break;
                    default:
                        directionAndKPBZ = "";
                        break;
                }
            } else {
                directionAndKPBZ = "";
            }

            //当isShowFlagAlert为true时弹出无法下单的提示框
            if(isShowFlagAlert){
                // The blocking notice reuses alertDialog and shows one of two messages for
                // mStatusInCC 3 or 13/14; other values show nothing.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                }
                if (tradeOrderManager.mStatusInCC == 3) {//表示该品种存在多空持仓
                    alertDialog.clear();
                    alertDialog.setTitle("\u9501\u4ed3\u72b6\u6001")
                            .setMsg("\u8be5\u54c1\u79cd\u53cc\u5411\u6301\u4ed3,\u8bf7\u9009\u62e9\u4e00\u53ea\u5408\u7ea6!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u77e5\u9053\u4e86", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                } else if(tradeOrderManager.mStatusInCC == 13 || tradeOrderManager.mStatusInCC == 14) {//表示该品种存在昨仓和今仓
                    alertDialog.clear();
                    alertDialog.setTitle("\u63d0\u793a")
                            .setMsg("\u8be5\u54c1\u79cd\u6709\u6628\u4ed3\u548c\u4eca\u4ed3,\u8bf7\u9009\u62e9\u4e00\u53ea\u5408\u7ea6!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u77e5\u9053\u4e86", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }

            }else if(!isQTFS){//不在自动委托页面
                // Manual path: the price for the order's side is taken from the view holder, and
                // derived modes 0–2 with a zero price stop with an alert.
                String strWTPrice = viewHolder.getPriceEditContent(tradeOrderManager.mMMLB);
                if ((tradeOrderManager.mSellWTPriceMode == 0
                        || tradeOrderManager.mSellWTPriceMode == 2
                        || tradeOrderManager.mSellWTPriceMode == 1)
                        && (PbSTD.StringToValue(strWTPrice) == 0)) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }
                // When the displayed price equals the market-price label and a market price type
                // was chosen, the chosen type in mSJPrice is sent instead.
                tradeOrderManager.mWTPrice = strWTPrice;
                //委托价格为市价时改用市价价格
                if (tradeOrderManager.mSJPrice != null && !tradeOrderManager.mSJPrice.isEmpty() && tradeOrderManager.mWTPrice.equalsIgnoreCase("\u5e02\u4ef7")) {
                    strWTPrice = tradeOrderManager.mSJPrice;
                    tradeOrderManager.mWTPrice = strWTPrice;
                }

                // liveApp is the text shown in the dialog, with the price prefixed for FOK or FAK.
                String liveApp = tradeOrderManager.mbFok ? String.format("\u9650\u4ef7%s FOK", strWTPrice) : tradeOrderManager.mbFak ? String.format("\u9650\u4ef7%s FAK", strWTPrice) : strWTPrice;

                PbStockRecord mOptionData = tradeOrderManager.mOptionData;
                String szMarketCode = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);

                int nKeyG = tradeOrderManager.m2Key3CheckModule;
                // On SHFE and INE in close mode 202 the order is test-split first; if processZdWT
                // puts any quantity into close-today, the order stops with an alert.
                if (null != szMarketCode && (szMarketCode.equalsIgnoreCase("SHFE") || szMarketCode.equalsIgnoreCase("INE")) && nKeyG == 202) {
                    String szContractCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
                    PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
                    tradeRecord.mMarketCode = szMarketCode;
                    tradeRecord.mStockCode = szContractCode;
                    tradeRecord.mMMLB = tradeOrderManager.mMMLB;
                    tradeRecord.mKPBZ = tradeOrderManager.mKPBZ;
                    String szWtSl = viewHolder.getTradeAmount().getText().toString();//委托数量
                    tradeRecord.mWTSL = szWtSl;
                    tradeRecord.mWTPrice = tradeOrderManager.mWTPrice;
                    tradeRecord.mTBBZ = tradeOrderManager.mTbbz;
                    tradeOrderManager.processZdWT(tradeRecord, false);
                    if ((int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL) > 0) {
                        new PbAlertDialog(mActivity).builder()
                                .setTitle("\u63d0\u793a")
                                .setMsg("\u6301\u4ed3\u4e0d\u8db3")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        return;
                    }
                }
                // With confirmation off the order goes out immediately with the box's amount;
                // otherwise the reused dialog confirms it first.
                boolean isXDCDFS = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
                if (!isXDCDFS) {
                    tradeOrderManager.requestWT(true, viewHolder.getTradeAmount().getText().toString(), this);

                } else{
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    } else {
                        alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    alertDialog.clear();
                    alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4")
                            .setOptionInfo(tradeOrderManager.mOptionData.ContractName,
                                    tradeOrderManager.mOptionData.ExchContractID,
                                    liveApp,
                                    strWTSL, null)//委托数量
                            .setOptionJYLX(directionAndKPBZ + getTradeTypeLabel())
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(showTitle, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TradeOrderManager orderManager = tradeOrderManager;
                                    // The amount is read again when the button is pressed, so an
                                    // edit made while the dialog is open is what gets sent.
                                    orderManager.requestWT(true, viewHolder.getTradeAmount().getText().toString(), PbNewTradeOrderFragment.this);
                                }
                            })
                            .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }

            }else{//自动委托
                // Auto path: same price checks, then a full record with account, seat and trade
                // code is built for processZdWT to split.
                String strWTPrice = viewHolder.getPriceEditContent(tradeOrderManager.mMMLB);
                if ((tradeOrderManager.mSellWTPriceMode == 0
                        || tradeOrderManager.mSellWTPriceMode == 2
                        || tradeOrderManager.mSellWTPriceMode == 1)
                        && (PbSTD.StringToValue(strWTPrice) == 0)) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }

                tradeOrderManager.mWTPrice = strWTPrice;
                //委托价格为市价时改用市价价格
                if (tradeOrderManager.mSJPrice != null && !tradeOrderManager.mSJPrice.isEmpty() && tradeOrderManager.mWTPrice.equalsIgnoreCase("\u5e02\u4ef7")) {
                    tradeOrderManager.mWTPrice = tradeOrderManager.mSJPrice;
                }
                PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();

                PbStockRecord mOptionData = tradeOrderManager.mOptionData;
                //给交易传递市场名、交易拼接后的code
                String szMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
                // Account, seat and trade code all come from the market of the current quote and
                // the current tbbz.
                String szGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(szMarket, tradeOrderManager.mTbbz);//获取交易后的code、股东账号、席位号
                String szXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(szMarket);
                String szStockCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);

                tradeRecord.mMarketCode = szMarket;
                tradeRecord.mStockCode = szStockCode;
                tradeRecord.mMMLB = tradeOrderManager.mMMLB;
                tradeRecord.mKPBZ = tradeOrderManager.mKPBZ;
                String szWtSl = viewHolder.getTradeAmount().getText().toString();//委托数量
                tradeRecord.mWTSL = szWtSl;
                tradeRecord.mWTPrice = tradeOrderManager.mWTPrice;
                tradeRecord.mGDZH = szGDZH;
                tradeRecord.mXWH = szXWH;
                tradeRecord.mTBBZ = tradeOrderManager.mTbbz;

                // processZdWT(record, true) fills the three shared split records.
                tradeOrderManager.processZdWT(tradeRecord, true);
                boolean isXDCDFS = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
                if (!isXDCDFS) {
                    // Without confirmation each split part with a positive quantity is sent in the
                    // order close-today, close, open; if all three are empty the unsplit record is
                    // sent.
                    if ((int)PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL) > 0) {
                        tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWTPJ, false, this);
                    }
                    if ((int)PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPC.mWTSL) > 0) {
                        tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWTPC, false, this);

                    }
                    if ((int)PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWT.mWTSL) > 0) {
                        tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWT, false, this);
                    }
                    if ((int)PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL) <= 0 && (int)PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPC.mWTSL) <= 0 && (int)PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWT.mWTSL) <= 0) {
                        tradeOrderManager.requestWT(tradeRecord, false, this);
                    }
                    // FOK/FAK is reset after a direct send; the confirm path keeps it until the
                    // dialog is answered.
                    resetFokFakStatus();

                } else {
                    // alertDialog is prepared before showOrderConfirmDialog because that method
                    // uses it without a null check.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    } else {
                        alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    alertDialog.clear();
                    showOrderConfirmDialog(tradeRecord);
                }

            }
        }
    }

    /**
     * Moves the cursor to the end after every edit, so keyboard appends and programmatic setText
     * calls keep the caret after the last character; the second constructor argument is not
     * stored.
     */
    public static class TradeTextWatcher implements TextWatcher {

        public EditText editText;

        public TradeTextWatcher(EditText editText, TextView textView) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int lengthBefore,
                                  int lengthAfter) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            int l = editText.getText().length();
            editText.setSelection(l);
        }
    }

    /**
     * Order-reply timeout: one-shot after getWtTimeout seconds, then a 500 ms post to the UI
     * thread. With a 15-second setting it fires after 15500 ms.
     */
    public void resetWTTimer() {

        if(mWTtimer != null) {
            mWTtimer.cancel();
        }

        mWTtimer = null;

        PbLog.d("PbNewTradeOrderFragment","reset wt timer");
        mWTtimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so it only posts to the UI handler and returns when
                // there is none.
                Handler uiHandler = mBaseHandler;
                if(uiHandler == null){
                    return;
                }

                uiHandler.postDelayed(new Runnable() {

                    void checkWTTimeout() {
                        // A finishing or destroyed activity ends the check, so nothing touches
                        // views that are gone.
                        if(getActivity() == null || getActivity().isFinishing()){
                            return;
                        }

                        if(getActivity().isDestroyed()){
                            return;
                        }

                        dissmissProgress();
                        // If no reply has arrived yet (mIsWTBack false), a -1 net message is
                        // dispatched for this page so the timeout is handled like a failed reply.
                        if(!tradeOrderManager.mIsWTBack){
                            //当次超时
                            ((PbHandler)mBaseHandler).dispatchNetMsg(-1,
                                    mOwner,
                                    mReceiver,
                                    PbJYDataManager.getInstance().getCurrentTradeData().cid);
                        }
                    }

                    @Override
                    public void run() {
                        checkWTTimeout();
                    }
                }, 500);
            }
        };
        // Each call replaces the previous timer, so batch replies that call this push the timeout
        // further out.
        mWTtimer.schedule(timerTask, PbGlobalData.getInstance().getWtTimeout()*1000);
    }

    /**
     * Returns the saved default count (1 when unset), unless key mode is 1 and oldCount is not
     * empty. With default 2 and old "5": mode 0 gives "2" and mode 1 gives "5".
     */
    public final String resolveOrderCount(String oldCount){
        String newOrderCount = "1";
        int mDefCount = 0;
        mDefCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH", 1);
        newOrderCount = "" + mDefCount;
        if(tradeOrderManager.getKeyMode() == 1 &&
                !TextUtils.isEmpty(oldCount)){
            newOrderCount = oldCount;
        }
        return newOrderCount;
    }

    /**
     * Asks the manager for a synchronous refresh of the trade data.
     */
    public void selfUpdate(){
        tradeOrderManager.requestWTSynFlash();
    }

    /**
     * Shows the loading dialog and starts a 10-second timeout that closes it and alerts; the first
     * argument is inserted into that message.
     */
    public void showCircleProgress(int richOrOst,int limitCount,int morePercent) {
        closeCircleProgress();
        // closeCircleProgress has just nulled a showing dialog, so a new one is built for each
        // call.
        if (dialog == null) {
            dialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            dialog.setContentView(R.layout.pb_send_loading);
            dialog.setCancelable(false);
        }
        dialog.show();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs off the UI thread, so a detached fragment ends the check and
                // everything else runs through runOnUiThread.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeCircleProgress();
                        String errStr = "请求超时，请" + richOrOst + "秒之后重试!";
                        new PbAlertDialog(getActivity()).builder().setMsg(errStr).setCancelable(false).setNegativeButton("知道啦", null).show();
                    }
                });
            }
        }, 10000L);
    }

    /**
     * mIsWTBack is cleared before the timeout starts, so resetWTTimer's check counts only replies
     * that arrive after this send.
     */
    public void showProgress(){
        dissmissProgress();
        tradeOrderManager.mIsWTBack = false;
        if(dialog2 == null) {

            dialog2 = new Dialog(PbActivityStack.getInstance().currentActivity(),R.style.AlertDialogStyle);
            dialog2.setContentView(R.layout.pb_send_loading);
            dialog2.setCancelable(false);
        }

        dialog2.show();
        resetWTTimer();

    }
    /**
     * Requests available quantity after delayTime: connection state 1709, a price in the view and
     * a contract with an id are all required, and any missing one leaves no timer running.
     */
    public  void startRequestKMSLTimer(long delayTime) {
        stopRequestKMSLTimer();

        if(PbJYDataManager.getInstance().getCurrentTradeData().mCurrentConnectState != 1709){
            return;
        }

        if(!viewHolder.hasTradePrice()){
            return;
        }

        if(tradeOrderManager.mOptionData == null || !tradeOrderManager.hasContractId()){
            return;
        }


        kmslTimer = new Timer();
        kmslTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Runs on the timer thread. Unless the price type is '1', it polls up to 10 times
                // at 500 ms while both side prices read "0" or "----", so it waits up to 5 seconds
                // for a quote.
                char sjType = tradeOrderManager.getSJType();
                String priceBuy = viewHolder.getPriceEditContent('0');
                String priceSell = viewHolder.getPriceEditContent('1');

                int counter = 0;
                while ((sjType != '1') && (priceBuy.equalsIgnoreCase("0") || priceBuy.equalsIgnoreCase("----") )
                        && (priceSell.equalsIgnoreCase("0") || priceSell.equalsIgnoreCase("----")) && counter < 10){
                    try {

                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    priceBuy = viewHolder.getPriceEditContent('0');
                    priceSell = viewHolder.getPriceEditContent('1');
                    counter++;
                }
                // After 10 polls without prices, or when the contract was cleared meanwhile, no
                // request is sent.
                if(counter >= 10 ||
                        tradeOrderManager.mOptionData == null){
                    return;
                }

                tradeOrderManager.requestKMSL(priceBuy, priceSell, tradeOrderManager.mOptionData,sjType);
            }
        }, delayTime);
    }

    /**
     * Cancels and nulls the pending available-quantity timer, if any.
     */
    public void stopRequestKMSLTimer() {
        if(kmslTimer == null) {
            return;
        }
        kmslTimer.cancel();

        kmslTimer = null;
    }

    @Override
    public void setOnExpandingFinishedListener(IExpandingListLayout.OnExpandingListener onExpandingListener) {
        expandingLayoutManager.setOnExpandingFinishedListener(onExpandingListener);
    }
    @Override
    public void switchExpanding() {
        expandingLayoutManager.switchExpanding();
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the height is the content's natural height before
     * the popup is shown.
     */
    public final int measurePopupHeight(PopupWindow popupWindow) {
        popupWindow.getContentView().measure(0, 0);
        return popupWindow.getContentView().getMeasuredHeight();
    }

    /**
     * Adds cursor-to-end watchers to the price and amount boxes, builds the price keyboard once
     * and routes touches on both boxes to the custom keyboards.
     */
    public final void bindTradePriceInputs() {
        EditText tradePrice = viewHolder.getTradePrice();
        viewHolder.getTradePrice().addTextChangedListener(new TradeTextWatcher(viewHolder.getTradePrice(), null));

        if (codePriceKeyBoard == null) {
            codePriceKeyBoard = new PbTradeOrderCodePriceKeyBoard(mActivity, true, itemsOnClick, viewHolder.getTradePrice(), true, codeList);
        }
        // Closing the price keyboard refreshes the header and the position list so they reflect
        // the edited price.
        codePriceKeyBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateAllView();
                updatePositionList();
            }
        });
        // Market-price list rows go to priceModeItemClickListener.
        codePriceKeyBoard.setSJListViewItemClick(priceModeItemClickListener);
        viewHolder.getTradePrice().setOnTouchListener((view, motionEvent) -> onPriceBoxTouch(tradePrice, view, motionEvent));

        EditText tradeAmount = viewHolder.getTradeAmount();
        tradeAmount.addTextChangedListener(new TradeTextWatcher(tradeAmount, null));
        tradeAmount.setOnTouchListener((view, motionEvent) -> onCountBoxTouch(tradeAmount, view, motionEvent));
    }

    public final void reservedHook() {
    }

    public final void updateAllData() {
        // The manager reloads the current contract into the view first; a pending quick search
        // then selects the trend tab once.
        tradeOrderManager.updateOptionDataForResume(viewHolder);
        if (fastSearchPending) {
            selectTabByTag(6);
        }
        fastSearchPending = false;
        updatePositionList();
        // On the tick tab the filtered deal list is rebuilt from held data and new detail is
        // requested.
        if(currentTabIndex == 5){
            ArrayList<PbCJListData> tmDealList = PbHQDataManager.getInstance().getFilterDealList(tradeOrderManager.mOptionData,tradeOrderManager.mDealDataArray, tradeOrderManager.mDealShowMax);
            if(tmDealList != null){
                tradeOrderManager.mCJDataArray.clear();
                tradeOrderManager.mCJDataArray.addAll(tmDealList);
            }
            mxView.updateData(tradeOrderManager.mCJDataArray);
            tradeOrderManager.requestDetail();
        }

        // On the trend tab the view redraws with the current quote and fresh trend data is
        // requested.
        if(currentTabIndex == 6){
            if( trendLineView != null){
                trendLineView.updateData(tradeOrderManager.mOptionData,null);
                trendLineView.updateAllView();
                tradeOrderManager.requestTrendLine();
            }

        }
    }
    /**
     * Redraws funds, quote header and available quantity; the bottom lists are not touched.
     */
    public void updateAllView(){//without list view

        tradeOrderManager.updateZJData();
        viewHolder.updateZJView();
        viewHolder.updateHQView(isRefreshing, "", false, codePriceKeyBoard);
        viewHolder.updateKMSLView(tradeOrderManager.mKMSL);
    }

    /**
     * force true only copies the global current option into the manager; false also reloads price
     * mode, quote, margin and available quantity.
     */
    public void updateOptionData(boolean force) {
        if(PbGlobalData.getInstance().getCurrentOption() != null){
            tradeOrderManager.mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }

        if(!force){
            tradeOrderManager.getSellEntrustPriceMode();
            tradeOrderManager.getIsSurplus();

            tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode],viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
        }

        if(tradeOrderManager.mOptionCodeInfo != null && !force) {
            PbStockRecord tm_stockData = new PbStockRecord();
            // A cached quote becomes mOptionData and push is subscribed; otherwise setStockData
            // loads the contract from its code info.
            if(tradeOrderManager.getQHStockHQData(tm_stockData,tradeOrderManager.mOptionCodeInfo,false)){
                tradeOrderManager.mOptionData = tm_stockData;
                tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null);
            } else {
                tradeOrderManager.setStockData(tradeOrderManager.mOptionCodeInfo);
            }
            tradeOrderManager.refreshDWBZJ();

            // The debounce is cleared first, so the available-quantity request runs even within 5
            // seconds of the last one.
            resetKMSLRequest();
            requestKMSLAmount();
            PbGlobalData.getInstance().saveRecentBrowerContract(tradeOrderManager.mOptionData);

        }
    }

    /**
     * Without trade data nothing happens. The holding list is recomputed and the position view
     * reloads only on tag 0; push, stop-order counts and an open stop-order dialog refresh on
     * every call.
     */
    public void updatePositionList(){
        if(PbJYDataManager.getInstance().getCurrentTradeData() == null) return;
        updateDrawerMenu();
        refreshHoldList();
        if(ccView != null && currentTabIndex == 0){
            ccView.reloadData(tradeOrderManager.mListData_CC);
        }

        // Passing null subscribes quote push without naming a contract; the manager chooses which
        // contracts.
        tradeOrderManager.requestHQPushData(null, null);
        queryYunConditionsType2();
        if(zszyAlertDialog != null && zszyAlertDialog.isShowing()){
            zszyAlertDialog.NotifyDataChangedOfZSZYDialog();
        }
    }

    /**
     * Lighter refresh used for quote pushes on the position tab: the drawer updates and the list
     * redraws without reloading data.
     */
    public void updatePositionPush() {
        if(ccView == null) return;
        if(PbJYDataManager.getInstance().getCurrentTradeData() == null) return;
        updateDrawerMenu();
        ccView.updateListView();
    }

    public void updatePositionZSZY(){
        // Stop-order data is merged into holdings even when the position view does not exist yet.
        tradeOrderManager.detailZSZYWithHoldData();
        if(ccView == null) return;
        if(PbJYDataManager.getInstance().getCurrentTradeData() == null) return;
        updateDrawerMenu();
        ccView.reloadData(tradeOrderManager.mListData_CC);
    }

    /**
     * Reads the report push setting, default true.
     */
    public final void loadFdtsSetting(){
        isAutoRefresh = PbPreferenceEngine.getInstance().getBoolean( "MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
    }

    /**
     * Resets the keyboard's limit-price state, then fills the market-price list for the given
     * market.
     */
    public final void loadMarketList(int marketType) {

        codePriceKeyBoard.resetXianJia();
        codeList = tradeOrderManager.getMarket(marketType);
        codePriceKeyBoard.updateSJListView(codeList);
    }
    /**
     * Builds a new adapter, tag list, placeholder list and tab strip each call; refreshPage and
     * selectTabByTag rely on this to start from a clean pager.
     */
    public final void initBottomPager() {
        PbLog.d("BottomView", "initViewPager init");
        viewPager = viewHolder.getViewPager();
        viewPager.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        adapter = pagerAdapter = new PbTradeOrderPagerAdapter(this);
        bottomTags = new ArrayList<>();
        bottomTags.addAll(viewHolder.getBottomTextList());
        // One placeholder per tag keeps positions aligned until onPagerChange swaps in the real
        // object.
        mlist = itemList = new LinkedList<Object>();
        for (int k = 0; k < bottomTags.size(); ++k){
            itemList.add(new Object());
        }

        pagerAdapter.setViewList(itemList);
        pagerAdapter.setTagList(bottomTags);
        viewPager.setAdapter(pagerAdapter);
        // Offscreen limit size − 1 keeps every page alive, so 7 tags give a limit of 6 and created
        // views are not destroyed when scrolled away.
        if (itemList.size() > 0) {
            viewPager.setCurrentItem(0);
            viewPager.setOffscreenPageLimit(itemList.size() - 1);
        }

        PbTabLayout tabLayout = viewHolder.getTabLayout();
        tabLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        // Old tabs are removed and the first tab is styled as selected, matching
        // setCurrentItem(0).
        tabLayout.removeAllTabs();
        for (int k = 0; k < bottomTags.size(); ++k) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.pb_trade_bottom_tag_tab_item);
            View tabView = tab.getCustomView();
            if (tabView != null) {
                TextView textView = (TextView)tabView.findViewById(R.id.tab_text);
                textView.setText(bottomTags.get(k).name);

                View indicatorView = tabView.findViewById(R.id.tab_bottom_indicator);
                if (k == 0) {
                    indicatorView.setVisibility(View.VISIBLE);
                    textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

                } else {
                    indicatorView.setVisibility(View.INVISIBLE);
                    textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                }

                tabLayout.addTab(tab);
            }
        }

        // Scroll edges toggle the left and right arrows in the view holder.
        tabLayout.setOnScrollChangedListener(new PbTabLayout.OnScrollChangedListener() {
            @Override
            public void onScrollToLeftEdge() {
                viewHolder.showArrow(false, true);
            }

            @Override
            public void onScrollToMiddle() {
                viewHolder.showArrow(true, true);
            }

            @Override
            public void onScrollToRightEdge() {
                viewHolder.showArrow(true, false);
            }
        });

        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                updateTabStyle(tab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        // Listeners are cleared before being added, so repeated calls do not stack handlers.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        viewPager.clearOnPageChangeListeners();
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page selection resolves the tag at that position and runs onPagerChange; the
                // TabLayout page listener keeps the tab strip in step with swipes.
                PbTradeBottomTagUtils.BottomTag bottomTag = bottomTags.get(position);
                onPagerChange(position, bottomTag.tag);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    // 与当前合约（合约代码和市场）相同时返回false
    public final boolean isOptionChanged(PbCodeInfo info) {
        // A null info or a null contract id counts as changed; otherwise the contract id and
        // market are compared with the global current option.
        boolean changed = true;
        if (info != null && info.ContractID != null) {
            PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
            if (currentOption != null) {
                String contractId = currentOption.ContractID;
                if (contractId != null && contractId.equals(info.ContractID) && currentOption.MarketID == info.MarketID) {
                    changed = false;
                }
            }
        }
        return changed;
    }

    /**
     * Builds a new holder on each call, passing the activity and the manager.
     */
    @Override
    public PbTradeOrderViewHolder getViewHolder() {
        return new PbTradeOrderViewHolder((PbBaseActivity) getActivity(), tradeOrderManager);
    }

    /**
     * Owner, receiver and pager id are all the futures order page id, which is also what the
     * manager and cancel requests are tagged with.
     */
    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }
    /**
     * Tao-bao confirm setting, default false; when off, position picks reset tbbz to '1'.
     */
    public final boolean isTaoBaoConfirmEnabled(){
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
    }

    @Override
    public void onDataRepReturn(JSONObject jsonObj, int subID, int errorNo, int isLast, int count, int packType, int packId) {

    }

    /**
     * Returning true lets every message through to the normal handlers.
     */
    @Override
    public boolean onPreProcessMsg(JSONObject jsonObj, int subID, int errorNo, int isLast, int count, int packType, int packId) {
        return true;
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }

    /**
     * Thin aliases that other code in this class calls; each forwards to the named method with the
     * same arguments.
     */
    public final void applyPriceMode(int mode) { setSellWTPriceMode(mode); }
    public final void applySellPriceMode(int mode) { setSellWTPriceMode(mode); }
    public final String formatTradeType(String tbbz) { return getTbbzLabel(tbbz); }
    public final void resetFokFakStatus() { resetFOKFAK(); }
    public final void onSearchResultItemClick(AdapterView<?> parent, View view, int position, long id) { selectSearchResult(position); }
    public final void initContractSearch() { bindTradePriceInputs(); }
    public final void updateViewState() { updateAllView(); }
    public final void showEntrustDialog(String msg) { showEntrustAlert(msg); }
    public final void sendRedSpotMessage(String info) { sendCancelListSizeMessage(info); }
    public final boolean isPushMatchingType(JSONObject object) { return isTargetOnlinePush(object); }
    public final void scheduleDRWTUpdate(JSONObject object, int type) { postUpdateDRWT(object, type); }
    public final void unregisterThemeReceiver() { unregisterPushDataReceiver(); }
    public final void showConditionAlarm() { showConditionAlarmOnce(); }
    public final void showRedSpot(int size) { showCancelRedSpot(size); }
    public final void prepareOnResume() { loadFdtsSetting(); registerDragReceiver(); }
    public final String getTradeTypeLabel() { return getCurrentTbbzLabel(); }
    public final void updateDrawerMenu() { refreshDrawerMenuState(); }
    /**
     * Method reference to onSjItemClick, used as a list click listener.
     */
    public AdapterView.OnItemClickListener itemClickListener = this::onSjItemClick;

    /**
     * Runs on the UI handler after the debounce in postUpdateDRWT; it hands the push to the
     * activity's popup handling, then refreshes entrust data and the views that depend on it.
     */
    public class UpdateDRWTRunnable implements Runnable {
        public JSONObject data;
        public int popType;

        public UpdateDRWTRunnable() {
            super();
        }

        public UpdateDRWTRunnable(JSONObject data, int popType) {
            setArguments(data, popType);
        }

        /**
         * Reused for each push; the latest arguments win when several arrive within the debounce
         * window.
         */
        public void setArguments(JSONObject data, int popType) {
            this.data = data;
            this.popType = popType;
        }

        @Override
        public void run() {
            ((PbBaseActivity) mActivity).processPopWindow(data, popType);
            // Entrust lists are replaced before the red spot message, so it reports the new count.
            tradeOrderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            tradeOrderManager.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            sendCancelListSizeMessage(" update DRWT runnable");

            // The entrust and open/close tabs refresh the adapter and the open/close view; the
            // position tab reloads positions.
            if (currentTabIndex == 1
                    || currentTabIndex == 2) {
                pagerAdapter.notifyDataSetChanged();
                if (kcView != null) kcView.updateData();
            }
            if (currentTabIndex == 0) {
                updatePositionList();
            }

            // updateAllView and the price button update run after the lists are replaced, so they
            // read the new DRWT data.
            updateAllView();
            viewHolder.updateOrderPriceBtn(false);

            startRequestKMSLTimer(100);
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
        }
    }

    /**
     * Watches the contract name box: filters the search list on real text changes and clears the
     * selected contract when the user edits away from its name.
     */
    public class OptionTextWatcher implements TextWatcher {
        public PbAutoCompleteTextView autoCompleteView;
        /**
         * Text before the change, captured in beforeTextChanged and compared in afterTextChanged.
         */
        public String previousText;

        public OptionTextWatcher(PbAutoCompleteTextView _autoCompleteView) {
            super();
            this.autoCompleteView = _autoCompleteView;
            PbLog.d("OptionTextWatcher:init");

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start,
                                      int count, int after) {
            previousText = String.valueOf(charSequence);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int lengthBefore,
                                  int lengthAfter) {
            // 根据输入字符显示clearText按钮
            if (charSequence.length() > 0) {
                viewHolder.getClearTextBtn().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getClearTextBtn().setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // sameTextSet is true when setText wrote the same text back, which skips filtering.
            boolean sameTextSet = false;
            if (previousText == null || autoCompleteView.getText() == null) {
                sameTextSet = false;
            } else {
                sameTextSet = previousText.equals(autoCompleteView.getText().toString());
            }

            // Filtering runs only while the threshold is below 100; selection paths raise it to
            // 100 so filling in a chosen name does not reopen the list.
            if (autoCompleteView.getThreshold() < 100 && !sameTextSet) {
                if (contactNameSearchAdapter != null) {
                    contactNameSearchAdapter.getFilter().filter(viewHolder.getContractName().getText(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int i) {
                            PbLog.d("PbNewTradeOrderFragment", "onFilterComplete=" + i);
                            // The result panel is shown when the filter finds rows and hidden
                            // otherwise; its top margin is computed once, while it is still 0.
                            if (i > 0) {
                                if (viewHolder.searchLayoutTopMargin == 0) {
                                    viewHolder.refreshSearchLayoutMarginTop();
                                }
                                viewHolder.getContractNameContainerActual().setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
                            }
                        }
                    });
                    contactNameSearchAdapter.notifyDataSetChanged();
                }
            }

            // The cursor moves to the end after every change.
            if (autoCompleteView.getText() != null) {
                int l = autoCompleteView.getText().length();
                autoCompleteView.setSelection(l);
            }

            // mSelfSearch skips this check once after a self-stock pick and is then cleared.
            if (!tradeOrderManager.mSelfSearch) {
                // 输入长度与上次不同且上次内容为当前期权名称时，清空所选期权
                if (previousText != null && !previousText.isEmpty() &&
                        previousText.length() != autoCompleteView.length()) {

                    // The option is cleared only when the old text was exactly the current
                    // contract's name and the length changed. Deleting one character from "rb2405"
                    // gives "rb240", so the contract, pager and quantity timer are reset.
                    if (tradeOrderManager.mOptionCodeInfo != null &&
                            tradeOrderManager.mOptionData != null &&
                            tradeOrderManager.mOptionData.ContractName.equals(previousText)) {

                        tradeOrderManager.mOptionCodeInfo = null;
                        tradeOrderManager.mOptionData = null;

                        PbGlobalData.getInstance().setCurrentOption(tradeOrderManager.mOptionCodeInfo);
                        // The pager is rebuilt and the quantity timer stopped before the views are
                        // cleared, so no request runs for the dropped contract.
                        refreshPage();

                        stopRequestKMSLTimer();
                        //重置期权数据
                        viewHolder.clearOptionViews(ccView
                                , codePriceKeyBoard
                                , mxView
                                , trendLineView);
                    }
                }
            } else {
                tradeOrderManager.mSelfSearch = false;
            }
        }
    }
}
