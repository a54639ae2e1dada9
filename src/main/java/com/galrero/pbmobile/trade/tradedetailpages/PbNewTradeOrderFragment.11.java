package com.galrero.pbmobile.trade.tradedetailpages;
import android.app.Dialog;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener,View.OnClickListener, IExpandingListLayout {

    public TradeOrderManager tradeOrderManager;

    public PbNewStockDigitKeyBoard digitKeyBoard;
    public PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    public PbQhTrendLineView trendLineView;
    public PbQhMxView mxView;
    public PbQhCCView ccView;
    public int currentTabIndex = -1;
    public boolean isRefreshing = false;
    public Timer kmslTimer = null,mWTtimer = null;
    public ArrayList<String> codeList;
    public PbZSZYAlertDialog zszyAlertDialog;
    public PbThemeChangeReceiver themeChangeReceiver;

    public static class TradeTextWatcher implements TextWatcher {
        public EditText editText;

        public TradeTextWatcher(EditText editText, TextView tv) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int position = editText.getText().length();
            editText.setSelection(position);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    // 全屏展开/收起相关参数对象
    public FutureExpandingLayoutManager expandingLayoutManager;

    public UpdateDRWTRunnable drwtRunnable;

    /**
     * Only one order timeout may be pending. The old timer is cancelled before a new one starts,
     * so a stale timeout cannot close the dialog of a later request.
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
                Handler uiHandler = mBaseHandler;
                if(uiHandler == null){
                    return;
                }

                // The timer thread only hands work to the UI handler, so the dialog and message
                // dispatch run on the main thread. The extra 500 ms gives a reply that arrives
                // right at the deadline a chance to set mIsWTBack first.
                uiHandler.postDelayed(new Runnable() {

                    void checkWTTimeout() {
                        // The timeout may fire after the screen has gone. Touching dialogs on a
                        // finishing or destroyed activity would throw, so it bails out quietly
                        // instead.
                        if(getActivity() == null || getActivity().isFinishing()){
                            return;
                        }

                        if(getActivity().isDestroyed()){
                            return;
                        }

                        dissmissProgress();
                        // mIsWTBack is cleared in showProgress before each send. If it is still
                        // false here, no reply came back in time, and -1 is dispatched as a
                        // network message to report this one timeout.
                        if(!getOrderManager(PbNewTradeOrderFragment.this).mIsWTBack){
                            //当次超时
                            ((PbHandler)mBaseHandler).dispatchNetMsg(-1,
                                    getOwnerCode(PbNewTradeOrderFragment.this),
                                    getReceiverCode(PbNewTradeOrderFragment.this),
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
        // The delay comes from a global setting in seconds, converted to milliseconds. For
        // example, a setting of 15 gives 15000 ms, plus the 500 ms handler delay.
        mWTtimer.schedule(timerTask, PbGlobalData.getInstance().getWtTimeout()*1000);
    }

    /**
     * Returns the count to prefill. This is the saved default (1 if never set), unless key mode is
     * 1 and the old box is not empty, in which case the user's previous count is kept.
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

    public void selfUpdate(){
        tradeOrderManager.requestWTSynFlash();
    }

    /**
     * Shows a blocking loading dialog and, after a fixed 10 s, replaces it with a timeout alert.
     * richOrOst is only shown as the number of seconds in the message. limitCount and morePercent
     * are not read here.
     */
    public void showCircleProgress(int richOrOst,int limitCount,int morePercent) {
        closeCircleProgress();
        // The dialog is created once and reused. It is bound to whichever activity is current at
        // first use.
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
                // If the fragment has lost its activity by the time the 10 s pass, the alert is
                // silently skipped.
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

    public Dialog dialog;
    public Dialog dialog2;
    public Timer timer;

    /**
     * Order of steps matters. Close any earlier progress, clear the reply flag, show the dialog,
     * then arm the timeout. Arming the timer before clearing the flag could make a new request
     * look as if it had already been answered.
     */
    public void showProgress(){
        dissmissProgress();
        getOrderManager(PbNewTradeOrderFragment.this).mIsWTBack = false;
        if(dialog2 == null) {

            dialog2 = new Dialog(PbActivityStack.getInstance().currentActivity(),R.style.AlertDialogStyle);
            dialog2.setContentView(R.layout.pb_send_loading);
            dialog2.setCancelable(false);
        }

        dialog2.show();
        resetWTTimer();

    }
    /**
     * Cancels any pending amount request first, so at most one is ever queued. It then schedules a
     * new one only when the trade connection is in state 1709, a price box exists, and a contract
     * with an id is selected. Otherwise no request is made.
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

                char sjType = getOrderManager(PbNewTradeOrderFragment.this).getSJType();
                String priceBuy = viewHolder.getPriceEditContent('0');
                String priceSell = viewHolder.getPriceEditContent('1');

                int counter = 0;
                // Polls the buy and sell price boxes every 500 ms, at most 10 times (about 5
                // seconds), while neither holds a real price ("0" or "----"). Price type '1' skips
                // the wait entirely. This loop runs on the timer thread, not the UI thread.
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
                // If both prices are still empty after 10 tries, no amount request is sent. It
                // also stops if the contract data was cleared while waiting.
                if(counter >= 10 ||
                        getOrderManager(PbNewTradeOrderFragment.this).mOptionData == null){
                    return;
                }

                getOrderManager(PbNewTradeOrderFragment.this).requestKMSL(priceBuy, priceSell, getOrderManager(PbNewTradeOrderFragment.this).mOptionData,sjType);
            }
        }, delayTime);
    }

    /**
     * Safe to call repeatedly. It does nothing when no timer is running.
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
     * Measures with an unspecified size (0, 0) to get the content's natural height before the
     * popup is shown.
     */
    public final int measurePopupHeight(PopupWindow popupWindow) {
        popupWindow.getContentView().measure(0, 0);
        return popupWindow.getContentView().getMeasuredHeight();
    }

    /**
     * Binds both price and amount boxes to the cursor-at-end watcher and to custom touch handling.
     * The keyboard is built only once, so codeList is captured at first call. Later market changes
     * go through loadMarketList.
     */
    public final void bindTradePriceInputs() {
        EditText tradePrice = viewHolder.getTradePrice();
        viewHolder.getTradePrice().addTextChangedListener(new TradeTextWatcher(viewHolder.getTradePrice(), null));

        if (codePriceKeyBoard == null) {
            codePriceKeyBoard = new PbTradeOrderCodePriceKeyBoard(mActivity, true, itemsOnClick, viewHolder.getTradePrice(), true, codeList);
        }
        codePriceKeyBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                refreshContent(PbNewTradeOrderFragment.this);
                refreshPosition(PbNewTradeOrderFragment.this);
            }
        });
        codePriceKeyBoard.setSJListViewItemClick(itemClickListener);
        viewHolder.getTradePrice().setOnTouchListener((view, motionEvent) -> onPriceBoxTouch(tradePrice, view, motionEvent));

        EditText tradeAmount = viewHolder.getTradeAmount();
        tradeAmount.addTextChangedListener(new TradeTextWatcher(tradeAmount, null));
        tradeAmount.setOnTouchListener((view, motionEvent) -> onCountBoxTouch(tradeAmount, view, motionEvent));
    }

    public final void reservedHook() {
    }

    /**
     * On resume, contract data is refreshed first, and a pending fast search jumps to tab tag 6
     * once. The flag is then cleared. Only the visible detail tab (index 5) or trend tab (index 6)
     * reloads and re-requests its data.
     */
    public final void updateAllData() {
        tradeOrderManager.updateOptionDataForResume(viewHolder);
        if (fastSearchPending) {
            selectTabByTag(6);
        }
        fastSearchPending = false;
        updatePositionList();
        if(currentTabIndex == 5){
            ArrayList<PbCJListData> tmDealList = PbHQDataManager.getInstance().getFilterDealList(tradeOrderManager.mOptionData,tradeOrderManager.mDealDataArray, tradeOrderManager.mDealShowMax);
            // The deal list is replaced only when the filter returns a list. On null, the old
            // entries stay and are redrawn.
            if(tmDealList != null){
                tradeOrderManager.mCJDataArray.clear();
                tradeOrderManager.mCJDataArray.addAll(tmDealList);
            }
            mxView.updateData(tradeOrderManager.mCJDataArray);
            tradeOrderManager.requestDetail();
        }

        if(currentTabIndex == 6){
            if( trendLineView != null){
                trendLineView.updateData(tradeOrderManager.mOptionData,null);
                trendLineView.updateAllView();
                tradeOrderManager.requestTrendLine();
            }

        }
    }
    public void updateAllView(){//without list view

        tradeOrderManager.updateZJData();
        viewHolder.updateZJView();
        viewHolder.updateHQView(isRefreshing, "", false, codePriceKeyBoard);
        viewHolder.updateKMSLView(tradeOrderManager.mKMSL);
    }

    /**
     * With force true, only the contract info is refreshed. Price mode, quote data, margin and
     * amount requests are all skipped.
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
            // Uses local quote data when it is available and subscribes to pushes. Otherwise it
            // falls back to setting the stock data from the code info.
            if(tradeOrderManager.getQHStockHQData(tm_stockData,tradeOrderManager.mOptionCodeInfo,false)){
                tradeOrderManager.mOptionData = tm_stockData;
                tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null);
            } else {
                tradeOrderManager.setStockData(tradeOrderManager.mOptionCodeInfo);
            }
            tradeOrderManager.refreshDWBZJ();

            resetKMSLRequest();
            requestKMSLAmount();
            PbGlobalData.getInstance().saveRecentBrowerContract(tradeOrderManager.mOptionData);

        }
    }

    /**
     * Does nothing without a current trade account. The position list is pushed into ccView only
     * when the positions tab (index 0) is showing.
     */
    public void updatePositionList(){
        if(PbJYDataManager.getInstance().getCurrentTradeData() == null) return;
        updateDrawerMenu();
        refreshHoldList();
        if(ccView != null && currentTabIndex == 0){
            ccView.reloadData(tradeOrderManager.mListData_CC);
        }

        tradeOrderManager.requestHQPushData(null, null);
        queryYunConditionsType2();
        if(zszyAlertDialog != null && zszyAlertDialog.isShowing()){
            zszyAlertDialog.NotifyDataChangedOfZSZYDialog();
        }
    }

    public void updatePositionPush() {
        if(ccView == null) return;
        if(PbJYDataManager.getInstance().getCurrentTradeData() == null) return;
        updateDrawerMenu();
        ccView.updateListView();
    }

    /**
     * Stop-loss/take-profit data is merged into holdings even when the view is absent. Only the
     * redraw depends on ccView and an account.
     */
    public void updatePositionZSZY(){
        tradeOrderManager.detailZSZYWithHoldData();
        if(ccView == null) return;
        if(PbJYDataManager.getInstance().getCurrentTradeData() == null) return;
        updateDrawerMenu();
        ccView.reloadData(tradeOrderManager.mListData_CC);
    }

    public final void loadFdtsSetting(){
        isAutoRefresh = PbPreferenceEngine.getInstance().getBoolean( "MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
    }
    public boolean isAutoRefresh = true;

    /**
     * Resets the limit-price state before swapping in the market's code list, then refreshes the
     * keyboard list.
     */
    public final void loadMarketList(int marketType) {

        codePriceKeyBoard.resetXianJia();
        codeList = tradeOrderManager.getMarket(marketType);
        codePriceKeyBoard.updateSJListView(codeList);
    }
    public int conditionAlertOffsetX = 0,conditionAlertOffsetY = 0;

    public PbAlertDialog alertDialog2 = null;

    public PbTradeOrderPagerAdapter pagerAdapter;
    public ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags;
    public LinkedList<Object> itemList;
    public TabLayout.OnTabSelectedListener tabSelectedListener;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public PbViewPager viewPager;
    /**
     * Builds one placeholder page per bottom tag. The offscreen limit of size - 1 keeps every page
     * alive, so switching tabs never rebuilds them. With 4 tags, the limit is 3.
     */
    public final void initBottomPager() {
        PbLog.d("BottomView", "initViewPager init");
        viewPager = viewHolder.getViewPager();
        viewPager.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        pagerAdapter = new PbTradeOrderPagerAdapter(this);
        bottomTags = new ArrayList<>();
        bottomTags.addAll(viewHolder.getBottomTextList());
        itemList = new LinkedList<Object>();
        for (int k = 0; k < bottomTags.size(); ++k){
            itemList.add(new Object());
        }

        pagerAdapter.setViewList(itemList);
        pagerAdapter.setTagList(bottomTags);
        viewPager.setAdapter(pagerAdapter);
        if (itemList.size() > 0) {
            viewPager.setCurrentItem(0);
            viewPager.setOffscreenPageLimit(itemList.size() - 1);
        }

        PbTabLayout tabLayout = viewHolder.getTabLayout();
        tabLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        tabLayout.removeAllTabs();
        for (int k = 0; k < bottomTags.size(); ++k) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.n(R.layout.pb_trade_bottom_tag_tab_item);
            View tabView = tab.d();
            // A tab whose custom view is null is never added, so tab positions then stop matching
            // page positions.
            if (tabView != null) {
                TextView textView = (TextView)tabView.findViewById(R.id.tab_text);
                textView.setText(bottomTags.get(k).name);

                View indicatorView = tabView.findViewById(R.id.tab_bottom_indicator);
                // The first tab starts highlighted, to match setCurrentItem(0) above.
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
                getViewPager(PbNewTradeOrderFragment.this).setCurrentItem(tab.f());
                updateTabIndicator(PbNewTradeOrderFragment.this, tab.d(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabIndicator(PbNewTradeOrderFragment.this, tab.d(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        // Old listeners are cleared before adding new ones, so calling this again does not stack
        // duplicate handlers.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        viewPager.clearOnPageChangeListeners();
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position indexes bottomTags directly. This relies on one page per tag,
                // in the same order.
                PbTradeBottomTagUtils.BottomTag bottomTag = (PbTradeBottomTagUtils.BottomTag) getBottomTags(PbNewTradeOrderFragment.this).get(position);
                showPage(PbNewTradeOrderFragment.this, position, bottomTag.tag);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The tab listener moves the pager, and this listener moves the tab back in step. Together
        // they keep the two in sync in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    public boolean fastSearchPending = false;

    // 与当前合约（合约代码和市场）相同时返回false
    public final boolean isOptionChanged(PbCodeInfo info) {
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

    @Override
    public PbTradeOrderViewHolder getViewHolder() {
        // Creates a new holder on each call, tied to the current activity and order manager.
        return new PbTradeOrderViewHolder((PbBaseActivity) getActivity(), tradeOrderManager);
    }

    @Override
    public int getOwner() {
        return 802301;
    }

    @Override
    public int getReceiver() {
        return 802301;
    }
    public final boolean isTaoBaoConfirmEnabled(){
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
    }

    @Override
    public void onDataRepReturn(JSONObject jsonObj, int subID, int errorNo, int isLast, int count, int packType, int packId) {

    }

    @Override
    public boolean onPreProcessMsg(JSONObject jsonObj, int subID, int errorNo, int isLast, int count, int packType, int packId) {
        // Returning true lets every incoming message through without pre-filtering.
        return true;
    }

    @Override
    public int getPagerId() {
        return 802301;
    }
}
