/*
 * Option detail page built on PbBaseDetailFragment. It supplies its page id, the option title view
 * and the GPQQ menu, and builds the quick trade view with a controller bound to it. Each
 * updateView looks up the underlying into mBiaoDiRecord, lets the base update, then reseeds the
 * controller when the shown contract differs from the controller's. Trade replies, pushes and raw
 * messages go to the base fragment first and then to the controller, while back presses reach the
 * controller only if the base does not handle them.
 */
package com.galrero.pbmobile.stockdetail.option;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGPQQ;
import com.galrero.pbmobile.sdk.option.PbTradeAccount;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;
import com.galrero.pbmobile.stockdetail.common.views.PbBaseTitle;
import com.galrero.pbmobile.stockdetail.option.quicktrade.PbOptionQuickTradeController;
import com.galrero.pbmobile.stockdetail.option.quicktrade.PbOptionQuickTradeView;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import net.minidev.json.JSONObject;

/**
 * 股票期权详情: the option's quote block with its underlying (PbQQTitleView), trend, K lines and the
 * quick trade under them (PbOptionQuickTradeView run by PbOptionQuickTradeController), which is
 * handed the trade replies of this page.
 */
public class PbQiQuanDetailFragment extends PbBaseDetailFragment {

    @Override
    public int getDetailPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL;
    }

    @Override
    public PbBaseTitle createTitleView(Context context) {
        return new PbQQTitleView(context);
    }

    @Override
    public PbBaseMenuViewHolder createMenuViewHolder(Context context) {
        return new PbMenuViewHolderGPQQ(context, mStockRecord, this);
    }

    public PbOptionQuickTradeView quickTradeView;
    public PbOptionQuickTradeController quickTradeController;

    @Override
    public View createBottomView(Context context) {
        quickTradeView = new PbOptionQuickTradeView(context);
        // The controller gets the view and the fragment's rootView. quickTradeController stays
        // null until this runs, and every handler below checks for that.
        quickTradeController = new PbOptionQuickTradeController().injectView(quickTradeView, rootView);
        return quickTradeView;
    }

    @Override
    public void updateView() {
        // The underlying is looked up before super.updateView, so the base's update already sees
        // the new mBiaoDiRecord.
        loadBiaoDi();
        super.updateView();
        // A new contract (not every push) resets the quick trade's price and amounts.
        if (quickTradeController != null && mStockRecord != null
                && (quickTradeController.currentRecord == null || !mStockRecord.ContractID.equals(quickTradeController.currentRecord.ContractID))) {
            setQuickTradeOption();
        }
    }

    /**
     * Logged in, the quick trade prices and amounts follow the shown option; logged out it shows
     * its login hint and its buttons lead to the trade login for the shown option.
     */
    public final void setQuickTradeOption() {
        // When logged in, the controller reloads for this option. When logged out, only
        // currentRecord is set, so later updates for the same contract do not call this again.
        // With no HQRecord, neither happens, currentRecord keeps the old contract, and the next
        // updateView tries again.
        if (mStockRecord.HQRecord != null && PbTradeAccount.isAccountOnline()) {
            quickTradeController.onCurrentOptionChanged(mStockRecord);
        } else if (mStockRecord.HQRecord != null) {
            quickTradeController.currentRecord = mStockRecord;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Evaluation stops early: the controller sees the press only when the base did not consume
        // it, and with no controller the base result stands.
        return super.onBackPressed() || quickTradeController != null && quickTradeController.onBackPressed();
    }

    @Override
    public void onTradeLoginCallback(int requestCode) {
        if (quickTradeController != null && mStockRecord != null) {
            // After a trade login, reseeding takes the online branch so prices and amounts load
            // for the shown option; the controller then refreshes its own login display.
            setQuickTradeOption();
            quickTradeController.refreshLoginStatus();
        }
    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // The base goes first, so the page updates from a reply before the controller sees the
        // same reply.
        super.onDataAllReturn(moduleId, requestNo, functionNo, errorCode, reservId, jData);
        if (quickTradeController != null) {
            quickTradeController.onDataAllReturn(moduleId, requestNo, functionNo, errorCode, reservId, jData);
        }
    }

    @Override
    public void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        super.onDataPush(moduleId, requestNo, functionNo, errorCode, reservId, jData);
        if (quickTradeController != null) {
            quickTradeController.onDataPush(moduleId, requestNo, functionNo, errorCode, reservId, jData);
        }
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
        // Unlike the other handlers, the base onOtherMessage is not called; only the controller
        // receives these messages.
        if (quickTradeController != null) {
            quickTradeController.onOtherMessage(what, bundle);
        }
    }

    @Override
    public void onOriginalMsg(Message msg) {
        super.onOriginalMsg(msg);
        if (quickTradeController != null) {
            quickTradeController.onOriginalMsg(msg);
        }
    }

    /**
     * 标的: the underlying's quote, looked up from the option record.
     */
    public final void loadBiaoDi() {
        if (mStockRecord == null || mStockRecord.OptionRecord == null) {
            return;
        }
        // searchBiaoDi fills this new record, and it is kept only when the lookup succeeds, so a
        // failed lookup leaves the previous underlying in place.
        PbStockRecord biaoDi = new PbStockRecord();
        if (PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDi, mStockRecord.OptionRecord.StockMarket, mStockRecord.OptionRecord.StockCode)) {
            mBiaoDiRecord = biaoDi;
        }
    }

    /**
     * Redraws the trend line with the underlying's line toggled in the drawer menu.
     */
    public void refreshBDInTrendLine() {
        // Reruns the whole updateView, which also reloads the underlying and reseeds the quick
        // trade if the contract changed.
        updateView();
    }
}
