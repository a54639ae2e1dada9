/*
 * Shows the entrust list of the trade detail page. Showing, resuming or self-updating sends a
 * Request_DRWT query and stores its request number in requestIds[0]. Pushes from the parent's
 * shared handler reach onDataPush; a qualifying push makes postRefresh read EntrustDataManager and
 * send the array back as ENTRUST_LIST_MSG, which onOtherMsgReceived passes to the view holder.
 * Refreshes and incoming rows are skipped while the parent layout is expanding or collapsing, and
 * the expand listener refreshes once that ends.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.EntrustListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.EntrustDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 委托页面
 */
public class PbQHTradeEntrustFragment extends PbTradeDetailBaseFragment<EntrustViewHolder> {

    public static final int ENTRUST_LIST_MSG = -30001;

    private void requestEntrustList() {
        JSONArray entrustData = EntrustDataManager.getInstance().updateEntrustData();
        sendMsg(ENTRUST_LIST_MSG, entrustData);
    }

    // 保存委托查询的请求号
    public int[] requestIds;

    public EntrustViewHolder getCurrentHolder() {
        return viewHolder;
    }

    @Override
    public EntrustViewHolder getViewHolder() {
        return new EntrustViewHolder(getActivity());
    }

    @Override
    public void initData() {
        super.initData();
        attachHandler();
        // Must exist before onHiddenChanged, onResume or selfUpdate write requestIds[0].
        requestIds = new int[10];
    }

    /**
     * True only when a parent expand layout exists and is mid-movement.
     */
    public final boolean isParentExpanding() {
        IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(getActivity());
        return delegate != null && delegate.isContentExpanding();
    }

    /**
     * The parent must be a PbTradeBaseFragment or the cast throws; the contains check prevents a
     * second registration when both onResume and showing call this.
     */
    public final void attachHandler() {
        PbTradeBaseFragment baseFrag = (PbTradeBaseFragment) getParentFragment();
        mBaseHandler = baseFrag.mBaseHandler;
        if (mBaseHandler instanceof TradeDetailHandler && !((TradeDetailHandler) mBaseHandler).contains(this)) {
            ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
        }
    }

    /**
     * Set again on each show and resume; the end of an expand or collapse refreshes, catching up
     * on skipped pushes.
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
            requestEntrustList();
        });
    }

    @Override
    public void onDataPush(JSONObject response, int DataID, int subDataID, int Flag,
                           int errorno, int count, int arg) {

        // Only data id 90002 can refresh: flag 56005 always does, flag 56004 when field "223"
        // parses to 1.
        boolean shouldRefresh = false;
        switch (DataID) {
            case 90002:
                switch (Flag) {
                    case 56004: {
                        int reqID = PbSTD.StringToInt(response.getAsString("223"));
                        if (reqID == 1) {
                            shouldRefresh = true;
                        }
                        break;
                    }
                    case 56005:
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

        if (isParentExpanding()) {
            // 放弃刷新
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

        if (!hidden) {
            // 显示
            requestIds[0] = PbJYDataManager.getInstance().Request_DRWT(
                    PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);

            attachHandler();
            postRefresh();
            registerExpandListener();
        } else {
            // isHidden
            detachHandler();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject response, int DataID,
                                   int subDataID, int Flag, int errorno, int count, int arg) {
        switch (msg.what) {
            case ENTRUST_LIST_MSG:
                JSONArray resultData = (JSONArray) msg.obj;

                // Skipped rows are not kept; the expand listener's end callbacks post a new
                // refresh.
                if (isParentExpanding()) {
                    break;
                }

                viewHolder.setListData(resultData);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs before the adapter is built because the adapter takes mBaseHandler, which this sets
        // to the parent's handler; the adapter is rebuilt on every resume, even while hidden.
        attachHandler();
        viewHolder.setEntrustListAdapter(new EntrustListAdapter(getActivity(), mBaseHandler));

        if (!isHidden()) {
            requestIds[0] = PbJYDataManager.getInstance().Request_DRWT(
                    PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);

            postRefresh();
            registerExpandListener();
        }
    }

    /**
     * No detaching here; the listener stays registered until the page is hidden or destroyed.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends the query only when mTrade is non-null, then points the data manager at mBaseHandler.
     */
    public void selfUpdate() {
        if (mTrade != null) {
            requestIds[0] = PbJYDataManager.getInstance().Request_DRWT(
                    PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }

    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT;
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT;
    }

}
