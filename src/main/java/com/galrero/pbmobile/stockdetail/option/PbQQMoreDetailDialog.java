/*
 * Bottom dialog that lists filtered deal records for one stock record in a PbQhMxView.
 * showWithData filters and loads the list before showing the dialog. refreshWithHQ re-filters live
 * data only while the dialog is visible. onThemeChanged recolours the same view.
 */
package com.galrero.pbmobile.stockdetail.option;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galrero.pbmobile.stockdetail.common.views.PbBaseBottomDialog;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

public class PbQQMoreDetailDialog extends PbBaseBottomDialog {

    /**
     * Assigned only in getContentView, so every method below that touches it needs that method to
     * have run first.
     */
    public PbQhMxView hqMxView;

    public PbQQMoreDetailDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        hqMxView = new PbQhMxView(this.getContext(), false);
        return hqMxView;
    }

    @Override
    public void onThemeChanged() {
        // Colours are re-read and the current rows redrawn; no new data is fetched.
        hqMxView.initHqMxViewColors();
        hqMxView.notifyDataChanged();
    }

    /**
     * Returns null when the dialog is hidden, so callers must handle null. Otherwise it returns
     * the same filtered list it pushed into the view.
     */
    public ArrayList<PbCJListData> refreshWithHQ(PbStockRecord record, ArrayList<PbDealRecord> deals, int i){
        if (!this.isShowing()) {
            return null;
        }
        ArrayList<PbCJListData> dealDatas = PbHQDataManager.getInstance().getFilterDealList(record, deals, i);
        hqMxView.updateData(dealDatas);
        return dealDatas;
    }

    /**
     * Data is loaded before show(), so the dialog opens with rows already filled in.
     */
    public void showWithData(PbStockRecord record, ArrayList<PbDealRecord> dealRecords, int iType){
        ArrayList<PbCJListData> dealDatas = PbHQDataManager.getInstance().getFilterDealList(record, dealRecords, iType);
        hqMxView.updateData(dealDatas);
        show();
    }

}
