/*
 * Shows the option account's positions list and its funds header on the order page, and keeps both
 * current from trade replies, pushes, resumes and sort changes. Most refreshes go through
 * schedulePositionRefresh, a throttled task that calls refreshPositions. loadPositionList reads
 * sorted holdings into the shared positionData on the single-thread dataExecutor, then hands them
 * to the adapter on the main thread. loadFloatingGain computes the gain from that same
 * positionData on the same executor. selfUpdate stores the money and hold request ids, and
 * onDataAllReturn matches replies against them. The row highlight key held by the adapter is
 * cleared whenever the current option or the holdings no longer match it.
 */
package com.galrero.pbmobile.trade.qqtrade;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbOptionTradeUtils;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.adapters.OptionPostionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.fragment.PbQQTradeBaseFragment;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.pbmobile.trade.qqtrade.adpter.OptionQQPositionAdapter;
import com.galrero.pbmobile.trade.qqtrade.views.OptionQQPositionViewHolder;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQNewTradeChiCangFragment extends PbQQTradeBaseFragment<OptionQQPositionViewHolder>
        implements AdapterView.OnItemClickListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {


    /**
     * Funds header grid. It receives money info, floating gain and total, and the gold-content
     * visibility, and onThemeChanged replaces it.
     */
    public OptionPostionHeaderAdapter headerAdapter;
    public OptionQQPositionAdapter positionAdapter;
    /**
     * Written on dataExecutor by loadPositionData and read there by calcFloatingGain. Also read by
     * requestPositionHqPush and detailZSZYWithHoldData; null until a load succeeds.
     */
    public JSONArray positionData; // 用于暂存持仓数据

    /**
     * Both ids hold Java's default 0 until selfUpdate assigns them, and onDataAllReturn resets
     * each to -1 once its reply is handled.
     */
    public int moneyRequestId; // 资金请求id
    public int holdRequestId;  // 持仓请求id

    public OptionQQPositionViewHolder positionViewHolder;
    /**
     * Raw Comparator passed to refreshPositionData to order rows; it starts from the view holder's
     * and is replaced when the user changes the sort.
     */
    public Comparator comparator;
    /**
     * One thread, so list loads and gain calculations run strictly in submission order and never
     * overlap while writing and reading positionData.
     */
    public ExecutorService dataExecutor = Executors.newSingleThreadExecutor();


    @Override
    public OptionQQPositionViewHolder getViewHolder() {
        // headScrollView is captured here and later passed to the positionAdapter constructor in
        // initData, so this must run first or the adapter gets null.
        positionViewHolder = new OptionQQPositionViewHolder<>(getContext());
        comparator = positionViewHolder.getComparator();
        positionViewHolder.setComparatorChangedListener(this::onComparatorChanged);
        headScrollView = positionViewHolder.getHeadScrollView();
        // The same header scroll view is passed as both arguments when registering it with
        // PbTradeManager for the current activity.
        PbTradeManager.createWith(PbActivityStack.getInstance().currentActivity())
                .addHeadView(headScrollView, headScrollView);
        return positionViewHolder;
    }

    public PbTradeHrScrollView headScrollView;


    @Override
    public PbOverScrollListView getOverScrollListView() {
        return mViewHolder.getContentList();
    }

    /**
     * A sort change only redraws from local data (false), so no quote subscription or ZSZY request
     * is sent.
     */
    private void onComparatorChanged(Object comparator) {
        this.comparator = (Comparator) comparator;
        loadPositionList(false);
    }

    @Override
    public void initData() {
        super.initData();

        headerAdapter = new OptionPostionHeaderAdapter(getActivity(),
                mViewHolder.getHeaderGridView());
        mViewHolder.setAdapter(headerAdapter);

        positionAdapter = new OptionQQPositionAdapter(mActivity, getBaseHandler(), mViewHolder.getContentList(), headScrollView);
        mViewHolder.setAdapter(positionAdapter);

        // null makes setGoldViewShow resolve visibility from the stored settings.
        setGoldViewShow(null);
        // Grid is visible only while the list area is expanded, matching what onExpanded and
        // onCollapsed set later.
        mViewHolder.getHeaderGridView().setVisibility(mPbOverScrollViewHelper.isExpanded() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCollapsed() {
        super.onCollapsed();
        mViewHolder.getHeaderGridView().setVisibility(View.GONE);
    }

    @Override
    public void onCurrentOptionChanged() {
        super.onCurrentOptionChanged();
        // If the selection came from the list view, the highlight is dropped outright; otherwise
        // it is kept only while it still matches the current option.
        if(PbGlobalData.getInstance().getSelectRecordFormLisyView()){
            if (positionAdapter!= null && positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD!= null) {
                positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD = "";
                positionAdapter.notifyDataSetChanged();
            }
        }else{
            checkIfCurrentSelectOptionChanged();
        }

    }

    @Override
    public void onDataAllReturn(int iTaskID, int iRet, int iErrorNo, long lDate, int iSessionID, JSONObject message) {

        // A money reply refreshes the header, dismisses the progress if the hold reply is already
        // in, and returns early. Each id is reset to -1 once
        // handled, so the progress is dismissed after both replies are in.
        if (iRet == moneyRequestId) {
            updateMoneyInfo();
            moneyRequestId = -1;
            if (-1 == holdRequestId) {
                dissmissProgress();
            }
            return;
        }

        // The hold branch does not return, so the check below dismisses progress when the money
        // reply was handled earlier. For example, money first: money becomes -1, hold is still
        // pending, no dismiss; then hold: both are -1 and progress closes.
        if (iRet == holdRequestId) {
            loadPositionList(true);
            // The quote push request is the completion action, so it runs on the worker thread
            // only after the gain has been computed from the freshly loaded positionData.
            loadFloatingGain(() ->requestPositionHqPush());
            holdRequestId = -1;
        }

        if (-1 == holdRequestId && -1 == moneyRequestId) {
            dissmissProgress();
        }
    }

    @Override
    public void onDataCurStatus(int iTaskID, int iRet, int iErrorNo, long lDate, int iSessionID, JSONObject message) {
        // A negative session id ends any pending progress dialog, whatever the task.
        if (iSessionID < 0) {
            dissmissProgress();
        }
    }

    @Override
    public void onDataPush(int iTaskID, int iRet, int iErrorNo, long lDate, int iSessionID, JSONObject message) {
        // 90000 redraws the list and gain from cached data without new requests; 90002 picks a
        // refresh by error number; 90007 re-requests ZSZY.
        switch (iTaskID) {
            case 90000:
                loadPositionList(false);
                loadFloatingGain(null);
                predictWtStatusChangedWithHQPush();
                break;
            case 90002:
                boolean needRefresh = false;
                // For 56004, only a status of 5 under key "223" (parsed by PbSTD.StringToInt)
                // triggers a refresh; a null message never does.
                if (iErrorNo == 56004) {
                    if (null != message) {
                        String status = message.getAsString("223");
                        if (5 == PbSTD.StringToInt(status)) {
                            needRefresh = true;
                        }
                    }
                } else if (iErrorNo == 56005 ||
                        iErrorNo == 56006 ||
                        iErrorNo == 56019 ||
                        iErrorNo == 56014) {
                    needRefresh = true;
                } else if (iErrorNo == 6012) {
                    // 6012 refreshes only the funds header, without reloading positions.
                    updateMoneyInfo();
                } else if (iErrorNo == 6016 || iErrorNo == 6020) {
                    needRefresh = true;
                }
                if (needRefresh) {
                    // The refresh goes through the frequency-controlled scheduler rather than
                    // running at once.
                    schedulePositionRefresh();
                }
                break;
            case 90007:
                PbLog.d("==>cloud trade push" + message);
                mRequestUtils.requestZSZY();
                break;
        }
    }

    @Override
    public void onExpanded() {
        super.onExpanded();
        mViewHolder.getHeaderGridView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, scrolling is re-enabled in the adapter, data is refreshed, and a
        // KC-originated selection is cleared before gold visibility is set.
        if (!hidden) {
            if (positionAdapter != null) {
                positionAdapter.scrollFlag = false;
            }
            refreshPage();
            clearRecordSelection();
            int mSettingConfig = PbGlobalData.getInstance().getOptionInfoConfig();
            if (mSettingConfig != -1) {
                // A stored preference other than the -1 default takes precedence; only when it is
                // absent does the global config value decide, where 1 means show.
                int showGold = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                        "pref_key_option_money_show", -1);
                if (showGold != -1) {
                    setGoldViewShow(showGold == 1 ? true : false);
                } else {
                    setGoldViewShow(mSettingConfig == 1 ? true : false);
                }
            }
            setGoldViewShow(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row is resolved on an io thread; switchToOrderPage runs on the main thread only if a
        // code was emitted, so a null row switches nothing.
        Observable.create((ObservableOnSubscribe<PbCodeInfo>) emitter -> {
            resolveClickedOption(parent, position, emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(this::switchToOrderPage);

    }

    private static void resolveClickedOption(final AdapterView<?> parent, final int position, ObservableEmitter<PbCodeInfo> emitter) throws Exception {

        Object item = parent.getItemAtPosition(position);
        if (item == null) {
            emitter.onComplete();
            return;
        }
        // The value under key "63" becomes the ContractID, and key "54" with that code is
        // converted to the quote market id stored as a short.
        JSONObject optionInfo = (JSONObject) item;
        String tradeCode = optionInfo.getAsString("63");
        String tradeMarket = optionInfo.getAsString("54");
        int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(tradeMarket, tradeCode);
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) hqMarket;
        codeInfo.ContractID = tradeCode;
        // The current option is set globally before emitting, so the order page already sees it
        // when it is switched to.
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        emitter.onNext(codeInfo);

        emitter.onComplete();
    }

    /**
     * Selects index 0 of the hosting activity's pages; the activity must be a
     * PbTradeDetailActivity or the cast throws.
     */
    private void switchToOrderPage(PbCodeInfo codeInfo) throws Exception {
        ((PbTradeDetailActivity) getActivity()).setOrderPageChecked(0);
    }

    @Override
    public void onOriginalMsg(Message message) {
        int functionNo = message.getData().getInt("functionNO");
        switch (message.what) {
            case 5001: {
                // Only function "1005" with arg1 equal to 2 schedules onCloudTradeReturned, posted
                // through PbOptionRequestUtils with id 12340 and a 500 ms interval.
                if (functionNo == PbSTD.StringToInt("1005")) {
                    if (message.arg1 == 2) {
                        PbOptionRequestUtils.postTaskAtInterval(12340, this::onCloudTradeReturned, 500, false);
                    }
                }
                break;
            }
            case 64091: {
                // obj carries a Boolean; a null value makes setGoldViewShow fall back to the
                // settings.
                Boolean optionMoneyViewShow = (Boolean) message.obj;
                setGoldViewShow(optionMoneyViewShow);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onCloudTradeReturned() {
        PbLog.d("==>cloud trade request return");
        // ZSZY entries are matched against cached positionData on the calling thread, and then the
        // list redraw is posted to the top handler.
        int count = detailZSZYWithHoldData();
        PbLog.d("==>zszy num=" + count);
        PbOptionTradeUtils.getTopHandler().post(this::refreshList);
    }

    private void refreshList() {
        // Invalidated rather than changed, so the list rebuilds its rows instead of rebinding
        // them.
        positionAdapter.notifyDataSetInvalidated();
        PbLog.d("==>refresh list");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Scroll setup and switch wiring happen only while the fragment is visible to the user.
        if (getUserVisibleHint()) {
            setSupportScroll(false);
            setOverScrollMode(this, getOverScrollListView());
            joinSwitchView();
        }

        // Zero-delay posts let the current message finish before refreshing; a fresh PbHandler is
        // used when the base handler is null.
        if (getBaseHandler() != null) {
            getBaseHandler().postDelayed(this::refreshOnResume, 0);
        } else {
            PbHandler localHandler = new PbHandler();
            localHandler.postDelayed(this::refreshOnResumeFallback, 0);
        }

        // ZSZY is requested on every resume, whichever handler path ran.
        mRequestUtils.requestZSZY();
    }

    /**
     * The positions' switch raises the hosting order page's positions area (fl_qq_cc) from below
     * its form to below the contract name, where the funds show above the list, and lowers it.
     */
    private void joinSwitchView() {
        // The parent fragment's view supplies the anchor views; wiring is skipped once a switch
        // view is set, so it happens once per helper.
        View host = getParentFragment().getView();
        if (mPbOverScrollViewHelper.switchView != null) {
            return;
        }
        mPbOverScrollViewHelper.setTopBelowView(host.findViewById(R.id.tv_qq_contract_name));
        mPbOverScrollViewHelper.setBottomBelowView(host.findViewById(R.id.ll_qq_order_form));
        mPbOverScrollViewHelper.setScrollView(host.findViewById(R.id.fl_qq_cc));
        mPbOverScrollViewHelper.setSwitchView(mViewHolder.rootView.findViewById(R.id.iv_expanding_switch));
    }

    private void refreshOnResume() {
        refreshPage();
    }

    private void refreshOnResumeFallback() {
        refreshPage();
    }

    @Override
    public void onThemeChanged() {
        // New adapters pick up theme colors; they replace the old ones as the targets of later
        // loads and visibility changes.
        mViewHolder.initViewColors();

        headerAdapter = new OptionPostionHeaderAdapter(mActivity, mViewHolder.getHeaderGridView());
        mViewHolder.setAdapter(headerAdapter);

        positionAdapter = new OptionQQPositionAdapter(mActivity, getBaseHandler(), mViewHolder.getContentList(), headScrollView);
        mViewHolder.setAdapter(positionAdapter);
    }

    @Override
    public void requestHqPush() {

        // Without a current user, "2" is sent as the incremental query flag.
        if (mRequestUtils != null) {
            PbUser user = PbJYDataManager.getInstance().getCurrentUser();
            String increQueryFlag;
            if (user != null) {
                increQueryFlag = user.getIncreQueryFlag();
            } else {
                increQueryFlag = "2";
            }
            // Subscribes quotes for the current option, its neighbouring options and its
            // underlying, tagged with the top page id.
            mRequestUtils.hqSubscribe(getCurrentOptionCodeInfo(), getPreOptionData(), getNextOptionData(),
                    getCurrentStockdata(), increQueryFlag, PbUIManager.getInstance().getTopPageId());
        }
    }

    public void selfUpdate() {
        // If the trade channel is down, a toast is shown and neither request id changes.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The ids returned by each request are kept so onDataAllReturn can tell the money reply
        // from the hold reply.
        moneyRequestId = PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver);
        holdRequestId = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, "", "");
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }


    public final void schedulePositionRefresh() {

        // Task id 8 with a 400 interval, bound to this fragment's lifecycle.
        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(
                new PbFrequencyControlUtils.MyTask(8, () -> {
                    refreshPositions();
                }, 400), this);
    }

    public final void refreshPage() {
        mViewHolder.getHeaderGridView().setVisibility(mPbOverScrollViewHelper.isExpanded() ? View.VISIBLE : View.GONE);
        PbJYDataManager.getInstance().setHandler(getBaseHandler());
        checkIfCurrentSelectOptionChanged();
        schedulePositionRefresh();
        mRequestUtils.wtSynFlashAtDelay();
    }

    public final void clearStaleSelection() {
        // The highlight is cleared only when no held position builds the same key.
        if (positionAdapter != null && !isSelectedInHoldStock()) {
            positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD = "";
        }
    }

    public final void loadFloatingGain(Runnable action) {

        // Errors are ignored, so the header keeps its old values. The completion action runs only
        // after a successful emission, on workerThread.
        Observable.create(this::calcFloatingGain)
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribeOn(Schedulers.from(dataExecutor))
                .subscribe(results -> {
                    updateFloatingGainAndTotal(results);
                }, PbQQNewTradeChiCangFragment::ignoreFloatingGainError, () -> runOnWorker(action));
    }

    public final void updateMoneyInfo() {
        // Only the first entry of the money data array is shown; a missing or empty array leaves
        // the header unchanged.
        JSONArray datas = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetMoney().get("data");
        if (datas != null && datas.size() > 0) {
            headerAdapter.setMoneyInfo((JSONObject) datas.get(0));
        }
    }



    public final void loadPositionList(boolean shouldRequest) {

        // A null result is emitted as an error and ignored, so the adapter keeps its previous
        // rows.
        Observable.create(this::loadPositionData).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribeOn(Schedulers.from(dataExecutor))
                .subscribe(results -> {
                    onPositionDataLoaded(shouldRequest, results);
                }, PbQQNewTradeChiCangFragment::ignorePositionLoadError);
    }

    private static void ignorePositionLoadError(Throwable throwable) throws Exception {
    }

    private void loadPositionData(ObservableEmitter<JSONArray> emitter) throws Exception {

        // The sorted array is stored in the field as well as emitted, so later gain, push and ZSZY
        // steps reuse exactly this data.
        positionData = OptionDataManager.getInstance().refreshPositionData(comparator);
        if (positionData == null) {
            emitter.onError(new Throwable("持仓数据获取失败"));
            return;
        }
        emitter.onNext(positionData);
        emitter.onComplete();
    }

    private void onPositionDataLoaded(boolean shouldRequest, JSONArray result) throws Exception {

        // shouldRequest is true on the hold reply and on refreshPositions; only then are stale
        // selection, quote subscription and ZSZY redone.
        positionAdapter.setResultData(result);
        if (shouldRequest) {
            clearStaleSelection();
            requestHqPush();
            mRequestUtils.requestZSZY();
        }

    }

    public final void clearRecordSelection() {
        // Acts only when the selection was flagged as coming from KC, and resets that flag so it
        // clears once.
        if (positionAdapter != null && positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD != null &&
                PbGlobalData.getInstance().getSelectRecordFormKC()) {
            PbGlobalData.getInstance().setSelectRecordFormKC(false);
            positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD = "";
            positionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the highlight when its key contains the current ContractID as a substring. For
     * example, key "X12310" and ContractID "X123" keep it; ContractID "Y9" clears it.
     */
    public void checkIfCurrentSelectOptionChanged() {
        if (positionAdapter != null && positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD != null) {
            boolean shouldClear = true;
            PbCodeInfo codeInfo = PbGlobalData.getInstance().getCurrentOption();
            String lastRealCode = positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD;
            if (codeInfo != null && lastRealCode.contains(codeInfo.ContractID)) {
                shouldClear = false;
            }
            if (shouldClear) {
                positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD = "";
                positionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the shared mZSZYMap from scratch, creating it if null and clearing it otherwise.
     * Each holding with a non-empty list is stored under its option key, and the total entry count
     * is returned. For example, holdings with 2, 0 and 1 entries give 3 and two map keys.
     */
    public int detailZSZYWithHoldData() {

        if (positionData == null) {
            return 0;
        }

        int zszyNum = 0;
        HashMap zszyMap = PbJYDataManager.getInstance().getCurrentTradeData().mZSZYMap;
        if (zszyMap == null) {
            PbJYDataManager.getInstance().getCurrentTradeData().mZSZYMap = new HashMap<>();
            zszyMap = PbJYDataManager.getInstance().getCurrentTradeData().mZSZYMap;
        } else {
            zszyMap.clear();
        }

        for (int i = 0; i < positionData.size(); i++) {
            JSONObject holdData = (JSONObject) this.positionData.get(i);
            ArrayList list = PbYunJYManager.getInstance(PbOptionTradeUtils.getTopHandler())
                    .getOptionPositionZSZY(holdData);
            if (list != null && list.size() > 0) {
                zszyNum = zszyNum + list.size();
                String optionKey = PbOptionTradeUtils.getOptionMapKey(holdData);
                zszyMap.put(optionKey, list);
            }
        }
        return zszyNum;
    }



    /**
     * Both loads queue on dataExecutor, so the gain is computed after the list load has replaced
     * positionData.
     */
    private void refreshPositions() {

        loadPositionList(true);
        loadFloatingGain(null);
        updateMoneyInfo();

        PbLog.d("刷新持仓....");
    }

    private void updateFloatingGainAndTotal(String[] results) throws Exception {
        // results must hold at least two entries: the floating gain first and the total money
        // second.
        headerAdapter.setFloatingGainAndTotalMoney(results[0], results[1]);
    }

    private void runOnWorker(Runnable action) throws Exception {
        // A null action (push and scheduled refresh paths) skips the worker step; workerThread
        // comes from the base fragment.
        if (action == null) {
            return;
        }
        workerThread.execute(action);
    }

    private static void ignoreFloatingGainError(Throwable throwable) throws Exception {
    }

    private void calcFloatingGain(ObservableEmitter<String[]> emitter) throws Exception {
        emitter.onNext(OptionDataManager.getInstance().calFloatingGain(positionData, true));
        emitter.onComplete();
    }

    private void requestPositionHqPush() {
        OptionDataManager.getInstance().requestPositionHQPushData(true, positionData);
    }

    public void setGoldViewShow(Boolean show) {
        // With null, a config of -1 always shows the gold content; otherwise the preference
        // decides with default 0, so 1 shows and anything else hides. Both adapters must already
        // exist.
        if (show == null) {
            if (PbGlobalData.getInstance().getOptionInfoConfig() != -1) {
                int showGold = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                        "pref_key_option_money_show", 0);
                setGoldViewShow(1 == showGold);
            } else {
                setGoldViewShow(true);
            }
        } else {
            headerAdapter.setGlodContentShow(show);
            positionAdapter.setGlodContentShow(show);
        }
    }

    /**
     * Removes rows whose key "135" equals "0", in place, and returns the same array. It iterates
     * backwards so a removal never shifts an unvisited index. Null or empty input, or the filter
     * preference switched off (it defaults on), returns the data untouched.
     */
    public final JSONArray filterQQContracts(JSONArray data) {
        if (data == null || data.size() == 0) {
            return data;
        }
        boolean filter = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "QQ_Contract_Filter", true);
        if (!filter) {
            return data;
        }

        for (int i = data.size() - 1; i >= 0; i--) {
            JSONObject dataJsonOBj = (JSONObject) data.get(i);
            String dataType = dataJsonOBj.getAsString("135");
            if (TextUtils.equals(dataType, "0")) {
                data.remove(i);
            }
        }
        return data;
    }

    /**
     * Builds each holding's key the same way the highlight key is built, and reports whether any
     * holding matches it. Rows with "135" equal to "0" are skipped. The quote code replaces the
     * trade code when conversion yields a nonzero market and a non-empty code; keys "112" and
     * "125" are appended, with null read as "". For example, code "X123" with "1" and "0" gives
     * "X12310".
     */
    public final boolean isSelectedInHoldStock() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return false;
        }
        JSONArray datas = (JSONArray) tradeData.getHoldStock_Original().get("data");
        if (datas == null) {
            return false;
        }
        for (int i = 0; i < datas.size(); i++) {
            JSONObject holdStockData = (JSONObject) datas.get(i);
            if (TextUtils.equals(holdStockData.getAsString("135"), "0"))
                continue;

            String marketId = holdStockData.getAsString("54");
            String code = holdStockData.getAsString("63");
            StringBuffer hqMarketCode = new StringBuffer();
            short hqMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId, code, hqMarketCode, null);
            if (hqMarket != 0 && !hqMarketCode.toString().isEmpty()) {
                code = hqMarketCode.toString();
            }

            String callOrPut = holdStockData.getAsString("112");
            String openCloseDirection = holdStockData.getAsString("125");
            if (callOrPut == null) {
                callOrPut = "";
            }

            if (openCloseDirection == null) {
                openCloseDirection = "";
            }
            String str = code.concat(callOrPut).concat(openCloseDirection);

            if (positionAdapter != null && TextUtils.equals(positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD, str)) {
                return true;
            }
        }
        return false;
    }

}
