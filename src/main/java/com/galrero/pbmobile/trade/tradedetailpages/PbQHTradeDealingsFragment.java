/*
 * Shows the deal list of the trade detail page and keeps it current. Pushes from the parent's
 * shared handler reach onDataPush, which decides whether to refresh; a refresh reads the latest
 * array from DealDataManager and sends it back through the handler as DEAL_LIST_MSG, and
 * onOtherMsgReceived gives it to the adapter. Refreshes and incoming rows are dropped while the
 * parent layout is expanding or collapsing, and the expand listener refreshes once that movement
 * ends. The page registers with the handler when shown or resumed and unregisters on hide, pause
 * and destroy.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.DealListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.DealDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 成交页面
 */
public class PbQHTradeDealingsFragment extends PbTradeDetailBaseFragment<DealingsViewHolder> {

    public static final int DEAL_LIST_MSG = -601;

    public DealListAdapter dealListAdapter;

    /**
     * 更新成交列表数据并发送消息
     */
    private void requestDealList() {
        JSONArray dealArray = DealDataManager.getInstance().updateDealListData();
        // An empty deal list sends an empty array, so the adapter clears its previous rows.
        if (OptionStockUtils.isEmpty(dealArray)) {
            sendMsg(DEAL_LIST_MSG, new JSONArray());
            return;
        }
        sendMsg(DEAL_LIST_MSG, dealArray);
    }

    public DealingsViewHolder getCurrentHolder() {
        return viewHolder;
    }

    @Override
    public DealingsViewHolder getViewHolder() {
        return new DealingsViewHolder(getActivity());
    }

    @Override
    public void initData() {
        super.initData();
        attachHandler();
        // onOtherMsgReceived writes each new deal array into this adapter.
        dealListAdapter = new DealListAdapter(mActivity);
        viewHolder.setAdapter(dealListAdapter);
    }

    /**
     * The parent must be a PbTradeBaseFragment or the cast throws; the contains check stops a
     * second registration, since both onResume and showing the page call this.
     */
    public final void attachHandler() {
        PbTradeBaseFragment baseFrag = (PbTradeBaseFragment) getParentFragment();
        mBaseHandler = baseFrag.mBaseHandler;
        if (mBaseHandler instanceof TradeDetailHandler && !((TradeDetailHandler) mBaseHandler).contains(this)) {
            ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
        }
    }

    /**
     * Called on every show and resume; when an expand or collapse ends it refreshes, catching up
     * on pushes that were dropped mid-movement.
     */
    public final void registerExpandListener() {
        IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(getActivity());
        if (delegate != null) {
            delegate.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                @Override
                public void onCollapseStart() {
                }

                @Override
                public void onCollapseEnd() {
                    postRefresh();
                }

                @Override
                public void onExpandingStart() {
                }

                @Override
                public void onExpandingEnd() {
                    postRefresh();
                }
            });
        }
    }

    /**
     * Re-reads the parent's handler and removes this page from its listeners.
     */
    public final void detachHandler() {
        PbTradeBaseFragment baseFrag = (PbTradeBaseFragment) getParentFragment();
        mBaseHandler = baseFrag.mBaseHandler;
        if (mBaseHandler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) mBaseHandler).removeMsgListeners(this);
        }
    }

    public final void postRefresh() {
        post(() -> {
            requestDealList();
        });
    }

    @Override
    public void onDataPush(JSONObject response, int DataID, int subDataID, int Flag, int errorno, int count, int arg) {
        // Only data id 90002 can refresh: flag 56006 always does, and flag 56004 does when field
        // "223" parses to 3.
        boolean shouldRefresh = false;
        switch (DataID) {
            case 90002:
                switch (Flag) {
                    case 56004: {
                        int reqID = PbSTD.StringToInt(response.getAsString("223"));
                        shouldRefresh = reqID == 3;
                    }
                    break;
                    case 56006:
                        shouldRefresh = true;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        if (!shouldRefresh) {
            return;
        }

        // A dropped refresh is not queued; the expand listener's end callbacks refresh instead.
        IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(getActivity());
        if (delegate != null && delegate.isContentExpanding()) {
            // 正在展开或收缩，放弃这次刷新
            return;
        }
        postRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detachHandler();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!isHidden()) {
            attachHandler();
            postRefresh();
            registerExpandListener();
        } else {
            detachHandler();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject response, int DataID, int subDataID, int Flag, int errorno, int count, int arg) {
        switch (msg.what) {
            case DEAL_LIST_MSG: // 更新数据列表
                IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(getActivity());
                // Rows arriving mid-movement are discarded, not stored; the refresh after the
                // movement ends supplies new data.
                if (delegate != null && delegate.isContentExpanding()) {
                    // 放弃执行
                } else {
                    dealListAdapter.setResultData((JSONArray) msg.obj);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        detachHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            attachHandler();
            postRefresh();
            registerExpandListener();
        }
    }

    /**
     * Requests deal data for the current cid under this page's owner and receiver, then points the
     * data manager at mBaseHandler so replies reach the shared handler.
     */
    public void selfUpdate() {
        // 更新成交
        PbJYDataManager.getInstance().Request_DRCJ(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
    }

    /**
     * Owner, receiver and pager id all return the same page constant.
     */
    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ;
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ;
    }

}
