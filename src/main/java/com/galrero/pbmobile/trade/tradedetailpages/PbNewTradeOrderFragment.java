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
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

    public boolean fastSearchPending = false;
    public static final String TAG = "PbNewTradeOrderFragment";
    public PbZSZYAlertDialog zszyAlertDialog;
    public Dialog dialog;
    public PbTradeOrderCountKeyBoard countKeyBoard;
    public PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    public PbNewStockDigitKeyBoard stockDigitKeyBoard;
    public PbNewQHStockZMKeyBoard qhStockZMKeyBoard;
    public PbAlertDialog alertDialog;
    public Timer timer;
    public ArrayList<String> codeList;
    public PbQhMxView mxView;
    public PbQhTrendLineView trendLineView;
    public PbQhSelfView selfView;
    public PbQhCCView ccView;
    public PbQhKCView kcView;
    public Dialog popupDialog;
    public RotateAnimation refreshAnimation;
    public TradeOrderManager tradeOrderManager;
    public FutureExpandingLayoutManager expandingLayoutManager;
    public PbGaiJiaDialog gaiJiaDialog;
    public boolean hasLoaded;
    public int cacheIndex;
    public WeakReference<Context> contextRef;
    public PbQhContactNameSearchAdapter contactNameSearchAdapter;
    public LinkedList<Object> itemList;
    public ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags;
    public PbTradeOrderPagerAdapter pagerAdapter;
    public PbViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public TabLayout.OnTabSelectedListener tabSelectedListener;
    public boolean directBack;
    public BroadcastReceiver broadcastReceiver;
    public PbQHTradeEntrustFragment entrustFragment;
    public PbQHTradeDealingsFragment dealingsFragment;
    public UpdateDRWTRunnable drwtRunnable;
    public PbThemeChangeReceiver themeChangeReceiver;
    public int currentTabIndex = -1;
    public int mViewDefaultSwitcherIndex = -1;
    public boolean isRefreshing = false;
    public Timer kmslTimer = null;
    public Timer mWTtimer = null;

    /**
     * Shared by the digit and letter keyboards: every key edits the contract-name field from the
     * view holder, and the id alone picks the action. Ids not listed here fall through with no
     * effect.
     */
    public View.OnClickListener keyboardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            EditText editKeyBoard = viewHolder.getContractName();
            int id = v.getId();

            // Any key other than fast search and confirm clears the letter keyboard's pending
            // state, so a half-finished lookup is dropped once the user keeps typing or switches
            // keyboards. Those two keys are exempt because they act on that state.
            if (PbNewTradeOrderFragment.getZmKeyBoard(PbNewTradeOrderFragment.this) != null && id != R.id.btn_zm_fastsearch && id != R.id.btn_zm_confirm) {
                PbNewTradeOrderFragment.getZmKeyBoard(PbNewTradeOrderFragment.this).clearWhenReset();
            }

            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2 || id == R.id.btn_digit_3
                    || id == R.id.btn_digit_4 || id == R.id.btn_digit_5 || id == R.id.btn_digit_6 || id == R.id.btn_digit_7
                    || id == R.id.btn_digit_8 || id == R.id.btn_digit_9) {

                // Each digit key appends its own label, so the layout text decides what gets
                // typed. Every append branch writes through setText, which moves the cursor and
                // fires text watchers on each key.
                String text = ((TextView) v).getText().toString();

                if (editKeyBoard.getText().length() == 0) {
                    editKeyBoard.setText(text);
                } else {
                    editKeyBoard.setText(editKeyBoard.getText().toString() + text);

                }


            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                String text = ((TextView) v).getText().toString();
                if (editKeyBoard.getText().length() == 0) {
                    editKeyBoard.setText(text);
                } else {
                    editKeyBoard.setText(editKeyBoard.getText().toString() + text);
                }


            } else if (id == R.id.btn_digit_confirm) {
                // Confirm and next-setting only close the digit keyboard. The typed text stays in
                // the field for other code to use.
                PbNewTradeOrderFragment.getDigitKeyBoard(PbNewTradeOrderFragment.this).dismiss();
            } else if (id == R.id.pb_next_setting) {
                PbNewTradeOrderFragment.getDigitKeyBoard(PbNewTradeOrderFragment.this).dismiss();


            } else if (id == R.id.btn_digit_del) {

                // Backspace removes one character. An empty field is left alone so substring never
                // gets a negative end index. For example, "IF2" becomes "IF".
                if (editKeyBoard.getText().length()>0){
                    String text = editKeyBoard.getText().toString();
                    editKeyBoard.setText(text.substring(0,text.length()-1));
                }

            } else if (id == R.id.btn_digit_back) {


            } else if (id == R.id.btn_digit_ABC) {
                // The digit keyboard is hidden before the letter keyboard is shown, so only one
                // popup sits at the bottom of rl_newtrade_parent at a time.
                PbNewTradeOrderFragment.getDigitKeyBoard(PbNewTradeOrderFragment.this).dismiss();
                // The letter keyboard is created lazily on first switch and then reused. Only the
                // first creation records its popup index in cacheIndex. Later switches rebind the
                // existing keyboard to the current field with ResetKeyboard instead of building a
                // new one.
                if (PbNewTradeOrderFragment.getZmKeyBoard(PbNewTradeOrderFragment.this) == null){
                    PbNewTradeOrderFragment.setZmKeyBoard(PbNewTradeOrderFragment.this, new PbNewQHStockZMKeyBoard(PbNewTradeOrderFragment.getZmKeyBoardActivity(PbNewTradeOrderFragment.this), PbNewTradeOrderFragment.getKeyboardClickListener(PbNewTradeOrderFragment.this), editKeyBoard, false, R.layout.pb_qh_contract_name_search_zm_keyboard));
                    PbNewTradeOrderFragment fragment = PbNewTradeOrderFragment.this;
                    PbNewTradeOrderFragment.setCacheIndex(fragment, PbNewTradeOrderFragment.getPopupWindowIndex(fragment, PbNewTradeOrderFragment.getZmKeyBoard(fragment)));

                    // Outside touch dismisses the popup. Non-focusable keeps the EditText focused
                    // and keeps the system soft keyboard from opening over this one.
                    PbNewTradeOrderFragment.getZmKeyBoard(PbNewTradeOrderFragment.this).setOutsideTouchable(true);
                    PbNewTradeOrderFragment.getZmKeyBoard(PbNewTradeOrderFragment.this).setFocusable(false);
                    PbNewTradeOrderFragment.getZmKeyBoard(PbNewTradeOrderFragment.this).showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    PbNewTradeOrderFragment.getZmKeyBoard(PbNewTradeOrderFragment.this).ResetKeyboard(editKeyBoard);
                    PbNewTradeOrderFragment.getZmKeyBoard(PbNewTradeOrderFragment.this).setOutsideTouchable(true);
                    PbNewTradeOrderFragment.getZmKeyBoard(PbNewTradeOrderFragment.this).setFocusable(false);
                    PbNewTradeOrderFragment.getZmKeyBoard(PbNewTradeOrderFragment.this).showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

            } else if (id == R.id.btn_digit_clear) {

                // Clear leaves an already empty field as it is, so no text change fires for
                // nothing.
                if (editKeyBoard.getText().length()>0){

                    editKeyBoard.setText("");
                }



            } else if (id == R.id.btn_sz_0 || id == R.id.btn_sz_1 || id == R.id.btn_sz_2 || id == R.id.btn_sz_3
                    || id == R.id.btn_sz_4 || id == R.id.btn_sz_5 || id == R.id.btn_sz_6 || id == R.id.btn_sz_7
                    || id == R.id.btn_sz_8 || id == R.id.btn_sz_9) {

                String text = ((Button) v).getText().toString();
                if (editKeyBoard.getText().length() == 0) {
                    editKeyBoard.setText(text);
                } else {
                    editKeyBoard.setText(editKeyBoard.getText().toString() + text);
                }


            } else if (id == R.id.btn_sz_gan) {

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


                String text = ((Button) v).getText().toString();
                if (editKeyBoard.getText().length() == 0) {
                    editKeyBoard.setText(text);
                } else {
                    editKeyBoard.setText(editKeyBoard.getText().toString() + text);
                }


            } else if (id == R.id.btn_zm_space) {

                if (editKeyBoard.getText().length() == 0) {
                    editKeyBoard.setText(" ");
                } else {
                    editKeyBoard.setText(editKeyBoard.getText().toString() + " ");
                }


            } else if (id == R.id.btn_zm_fastsearch) {

                Intent intent = new Intent();
                PbUICommand command = new PbUICommand(802313, PbNewTradeOrderFragment.getFastSearchActivity(PbNewTradeOrderFragment.this), intent, false);
                PbUIManager.getInstance().execUICommand(command);

                // Set after the search screen is launched. The flag stays true until other code
                // reads and clears it, so a stale true survives if the search screen never
                // returns.
                fastSearchPending = true;

                // Quote state is reset once the user leaves for the search screen, so values for
                // the old contract are not shown when it comes back.
                PbNewTradeOrderFragment.resetQuoteState(PbNewTradeOrderFragment.this);

            } else if (id == R.id.btn_zm_123) {

                // getZmKeyBoard is not null-checked here. This key lives on the letter keyboard,
                // so that keyboard must already exist when it is pressed.
                PbNewTradeOrderFragment.getZmKeyBoard(PbNewTradeOrderFragment.this).dismiss();

                // Mirror of the ABC branch: the digit keyboard is built once on first use and
                // reused afterwards. Unlike that branch, no popup index is cached here.
                if (PbNewTradeOrderFragment.getDigitKeyBoard(PbNewTradeOrderFragment.this) == null){
                    PbNewTradeOrderFragment.setDigitKeyBoard(PbNewTradeOrderFragment.this, new PbNewStockDigitKeyBoard(PbNewTradeOrderFragment.getDigitKeyBoardActivity(PbNewTradeOrderFragment.this), PbNewTradeOrderFragment.getKeyboardClickListener(PbNewTradeOrderFragment.this), editKeyBoard));
                    PbNewTradeOrderFragment.getDigitKeyBoard(PbNewTradeOrderFragment.this).setOutsideTouchable(true);
                    PbNewTradeOrderFragment.getDigitKeyBoard(PbNewTradeOrderFragment.this).setFocusable(false);
                    PbNewTradeOrderFragment.getDigitKeyBoard(PbNewTradeOrderFragment.this).showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    PbNewTradeOrderFragment.getDigitKeyBoard(PbNewTradeOrderFragment.this).ResetKeyboard(editKeyBoard);
                    PbNewTradeOrderFragment.getDigitKeyBoard(PbNewTradeOrderFragment.this).setOutsideTouchable(true);
                    PbNewTradeOrderFragment.getDigitKeyBoard(PbNewTradeOrderFragment.this).setFocusable(false);
                    PbNewTradeOrderFragment.getDigitKeyBoard(PbNewTradeOrderFragment.this).showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

            } else if (id == R.id.btn_zm_confirm) {
                // Confirm on the letter keyboard selects the entry at index 0, so it acts on the
                // first match rather than on any highlighted choice.
                PbNewTradeOrderFragment.handleItemSelect(PbNewTradeOrderFragment.this, 0);
            }
        }
    };
}
