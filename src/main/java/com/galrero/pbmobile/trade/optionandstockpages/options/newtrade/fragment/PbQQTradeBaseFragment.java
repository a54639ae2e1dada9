/*
 * Base of the option trade pages, parameterised by their view holder. onCreate installs a
 * ReferencePbHandler bound to this page that also relays row messages to the parent fragment; it
 * then creates the request helper and takes PbGlobalData's selected option as current. initView
 * builds the page from getViewHolder. When onCurrentOptionChanged sees a different contract, it
 * shifts current into previous and calls requestHqPush, where the subclass can subscribe with the
 * current, previous and next options and getCurrentStockdata. The reply and over-scroll callbacks
 * are empty defaults for subclasses to override.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.pbmobile.trade.optionandstockpages.customviews.PbOverScrollViewHelper;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.interfaces.PbOnOverScrollStateChangedListener;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.pbmobile.trade.qqtrade.baseview.BaseQQOptionViewHolder;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

/**
 * Base of the option trade pages: builds the page from its view holder, takes the module replies
 * through a ReferencePbHandler, keeps the over-scroll header of its list, and follows the option
 * selected in PbGlobalData (the one before a change stays as the previous option).
 */
public abstract class PbQQTradeBaseFragment<VH extends BaseQQOptionViewHolder> extends PbBaseFragment
        implements ReferenceHandlerInterface, PbOnOverScrollStateChangedListener {
    public VH mViewHolder;
    public PbOverScrollViewHelper mPbOverScrollViewHelper = new PbOverScrollViewHelper();
    public PbOptionRequestUtils mRequestUtils;
    /**
     * A single background thread, so submitted tasks run one after another in submission order.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();
    /** The progress a page shows while its requests are out. */
    public Dialog mProgress;
    /**
     * Current starts from PbGlobalData's selection in onCreate and previous starts null. Both move
     * only in onCurrentOptionChanged.
     */
    public PbCodeInfo mCurrentOption, mPreOption;

    public abstract VH getViewHolder();

    public abstract PbOverScrollListView getOverScrollListView();

    public abstract void requestHqPush();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseHandler = new ReferencePbHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                // The base handling runs first, then messages from 100000 up are forwarded.
                // Message.obtain(msg) sends a copy, because a message still being dispatched
                // cannot be queued again.
                super.handleMessage(msg);
                // The list rows' own messages (100000 on: select, 全平, 反手, 行权) are the hosting
                // order page's to act on.
                if (msg.what >= 100000 && getParentFragment() instanceof PbBaseFragment
                        && ((PbBaseFragment) getParentFragment()).mBaseHandler != null) {
                    ((PbBaseFragment) getParentFragment()).mBaseHandler.sendMessage(Message.obtain(msg));
                }
            }
        };
        // The helper holds the activity only weakly.
        mRequestUtils = PbOptionRequestUtils.createWith(getActivity());
        mCurrentOption = PbGlobalData.getInstance().getCurrentOption();
    }

    @Override
    public View initView() {
        // mViewHolder stays null until this runs, so code that touches it must come after
        // initView.
        mViewHolder = getViewHolder();
        return mViewHolder.rootView;
    }

    public Handler getBaseHandler() {
        return mBaseHandler;
    }

    public void dissmissProgress() {
        // A null or already hidden dialog is skipped, so this can be called whatever state the
        // requests are in.
        if (mProgress != null && mProgress.isShowing()) mProgress.dismiss();
    }

    /** Called when the option selected elsewhere may have changed; a new one is subscribed. */
    public void onCurrentOptionChanged() {
        PbCodeInfo selected = PbGlobalData.getInstance().getCurrentOption();
        // Options are compared by ContractID alone. A null selection is ignored, and reselecting
        // the same contract changes nothing. For example, with current A and selection B, previous
        // becomes A, current becomes B and requestHqPush runs; selection B again does nothing.
        if (selected != null && (mCurrentOption == null || !selected.ContractID.equals(mCurrentOption.ContractID))) {
            mPreOption = mCurrentOption;
            mCurrentOption = selected;
            requestHqPush();
        }
    }

    public PbCodeInfo getCurrentOptionCodeInfo() {
        return mCurrentOption;
    }

    public PbCodeInfo getPreOptionData() {
        return mPreOption;
    }

    /** The option now selected in PbGlobalData, which the page takes on at its next change. */
    public PbCodeInfo getNextOptionData() {
        return PbGlobalData.getInstance().getCurrentOption();
    }

    /** The underlying of the current option, or null without its quote. */
    public PbStockRecord getCurrentStockdata() {
        // Uses two lookups. The option's own quote supplies its underlying's market and code in
        // OptionRecord, and then the underlying's quote is fetched. Null comes back if the option
        // is unset, either quote is missing, or the option quote has no OptionRecord.
        PbStockRecord option = new PbStockRecord(), stock = new PbStockRecord();
        if (mCurrentOption == null || !PbHQDataManager.getInstance().getHQData(option, mCurrentOption.MarketID, mCurrentOption.ContractID, false)
                || option.OptionRecord == null) {
            return null;
        }
        return PbHQDataManager.getInstance().getHQData(stock, option.OptionRecord.StockMarket, option.OptionRecord.StockCode, false) ? stock : null;
    }

    public void setSupportScroll(boolean supportScroll) {
        mPbOverScrollViewHelper.setSupportScroll(supportScroll);
    }

    /**
     * The listener may be this page, which implements the interface; its four callbacks below do
     * nothing unless overridden.
     */
    public void setOverScrollMode(PbOnOverScrollStateChangedListener listener, PbOverScrollListView listView) {
        mPbOverScrollViewHelper.setOnOverScrollStateChangedListener(listener);
        mPbOverScrollViewHelper.setOverScrollListView(listView);
    }

    @Override
    public void onExpanding() {
    }

    @Override
    public void onExpanded() {
    }

    @Override
    public void onCollapsing() {
    }

    @Override
    public void onCollapsed() {
    }

    /**
     * Empty defaults: a page overrides only the replies it needs.
     */
    @Override
    public void onOriginalMsg(Message msg) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onDataCurStatus(int moduleId, int requestNo, int functionNo, long errorCode, int status, JSONObject jData) {
    }
}
