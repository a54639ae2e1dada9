package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.Timer;
import net.minidev.json.JSONObject;

/**
 * 下单页面
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements
        PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout
{
    public Dialog dialog2;

    public RotateAnimation refreshAnimation;

    public boolean isRefreshing = false;

    public TabLayout.OnTabSelectedListener tabSelectedListener;

    public ViewPager.OnPageChangeListener pageChangeListener;

    public PbQhKCView kcView;

    public PbQhCCView ccView;

    /**
     * Runnable that refreshes order-page state after a same-day order (DRWT) update, first showing
     * the popup described by data and popType. The fields are public so one instance can be reused
     * through setArguments.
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

        public void setArguments(JSONObject data, int popType) {
            this.data = data;
            this.popType = popType;
        }

        @Override
        public void run() {
            ((PbBaseActivity) getAlertActivity(PbNewTradeOrderFragment.this)).processPopWindow(data, popType);
            // Both lists are re-read from the current trade data on every run, so the order
            // manager never keeps lists from an earlier update.
            getOrderManager(PbNewTradeOrderFragment.this).mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            getOrderManager(PbNewTradeOrderFragment.this).mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            applyTextValue(PbNewTradeOrderFragment.this, " update DRWT runnable");

            // Pages 1 and 2 refresh the tabs and the KC view, and page 0 refreshes the position
            // list instead; any other page index skips both.
            if (getCurrentPage(PbNewTradeOrderFragment.this) == 1
                    || getCurrentPage(PbNewTradeOrderFragment.this) == 2) {
                updateTabs(PbNewTradeOrderFragment.this);
                refreshKcView(PbNewTradeOrderFragment.this);
            }
            if (getCurrentPage(PbNewTradeOrderFragment.this) == 0) {
                updatePositionList();
            }

            // reloadData and the price button update run after the lists are replaced, so they
            // read the new DRWT data.
            reloadData(PbNewTradeOrderFragment.this);
            viewHolder.updateOrderPriceBtn(false);

            // Restarts the KMSL request timer with a 100 ms value, so available quantity is
            // fetched again soon after the order change.
            startRequestKMSLTimer(100);
            getOrderManager(PbNewTradeOrderFragment.this).updateZJData();
            viewHolder.updateZJView();
        }
    }

    public Timer kmslTimer = null;

    /**
     * Watches the contract input. It drives the search filter and clears the selected option when
     * the user edits away from its name.
     */
    public class OptionTextWatcher implements TextWatcher {
        public PbAutoCompleteTextView autoCompleteView;
        public String previousText;

        public OptionTextWatcher(PbAutoCompleteTextView _autoCompleteView) {
            super();
            this.autoCompleteView = _autoCompleteView;
            PbLog.d("OptionTextWatcher:init");

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start,
                                      int count, int after) {
            // Kept so afterTextChanged can tell whether the text really changed and how long it
            // was before.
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
            // A null on either side counts as different text, so filtering still runs.
            boolean sameTextSet = false;
            if (previousText == null || autoCompleteView.getText() == null) {
                sameTextSet = false;
            } else {
                sameTextSet = previousText.equals(autoCompleteView.getText().toString());
            }

            // Filtering runs only when the threshold is under 100 and the text changed. Setting
            // the same text again, or raising the threshold to 100 or more, skips the search.
            if (autoCompleteView.getThreshold() < 100 && !sameTextSet) {
                if (getContactSearchAdapter(PbNewTradeOrderFragment.this) != null) {
                    getContactSearchAdapter(PbNewTradeOrderFragment.this).getFilter().filter(viewHolder.getContractName().getText(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int i) {
                            PbLog.d("PbNewTradeOrderFragment", "onFilterComplete=" + i);
                            if (i > 0) {
                                // A top margin of 0 means the search layout has not been measured
                                // yet, so it is computed before the dropdown container is shown.
                                if (viewHolder.searchLayoutTopMargin == 0) {
                                    viewHolder.refreshSearchLayoutMarginTop();
                                }
                                viewHolder.getContractNameContainerActual().setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
                            }
                        }
                    });
                    getContactSearchAdapter(PbNewTradeOrderFragment.this).notifyDataSetChanged();
                }
            }

            // Moves the cursor to the end after every change, so text set from code never leaves
            // the caret in the middle.
            if (autoCompleteView.getText() != null) {
                int l = autoCompleteView.getText().length();
                autoCompleteView.setSelection(l);
            }

            // mSelfSearch marks a change made by code. It skips the clearing below once and is
            // then reset, so only the next change is ignored.
            if (!getOrderManager(PbNewTradeOrderFragment.this).mSelfSearch) {
                // 输入长度与上次不同且上次内容为当前期权名称时，清空所选期权
                if (previousText != null && !previousText.isEmpty() &&
                        previousText.length() != autoCompleteView.length()) {

                    // The option is cleared only when the text before the edit was exactly the
                    // selected contract's name and the length changed. Example: "ABC" becoming
                    // "AB" clears it, but replacing it with "XYZ" does not.
                    if (getOrderManager(PbNewTradeOrderFragment.this).mOptionCodeInfo != null &&
                            getOrderManager(PbNewTradeOrderFragment.this).mOptionData != null &&
                            getOrderManager(PbNewTradeOrderFragment.this).mOptionData.ContractName.equals(previousText)) {

                        getOrderManager(PbNewTradeOrderFragment.this).mOptionCodeInfo = null;
                        getOrderManager(PbNewTradeOrderFragment.this).mOptionData = null;

                        // Passes the now-null option to the global data, so other screens also
                        // drop the selection.
                        PbGlobalData.getInstance().setCurrentOption(getOrderManager(PbNewTradeOrderFragment.this).mOptionCodeInfo);
                        refreshOptions(PbNewTradeOrderFragment.this);

                        // The KMSL timer is stopped before the views are reset, since there is no
                        // option left to request quantities for.
                        stopRequestKMSLTimer();
                        //重置期权数据
                        viewHolder.clearOptionViews(getCcView(PbNewTradeOrderFragment.this)
                                , getCodePriceKeyBoard(PbNewTradeOrderFragment.this)
                                , getMxView(PbNewTradeOrderFragment.this)
                                , getTrendLineView(PbNewTradeOrderFragment.this));
                    }
                }
            } else {
                getOrderManager(PbNewTradeOrderFragment.this).mSelfSearch = false;
            }
        }
    }

    /**
     * Static watcher that only keeps the cursor at the end of editText. The TextView argument is
     * accepted but not stored.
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

}
