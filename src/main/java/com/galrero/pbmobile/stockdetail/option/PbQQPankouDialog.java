/*
 * Bottom dialog that hosts a PbGPQQPanKouView for an option record and its underlying record. It
 * pushes new data to the view only while the dialog is visible.
 */
package com.galrero.pbmobile.stockdetail.option;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galrero.pbmobile.stockdetail.common.views.PbBaseBottomDialog;
import com.galrero.uimanager.data.PbStockRecord;

public class PbQQPankouDialog extends PbBaseBottomDialog {

    public PbGPQQPanKouView pankouView;

    public PbQQPankouDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        // The view is built here and kept in pankouView for the refresh and theme methods.
        pankouView = new PbGPQQPanKouView(this.getContext(), false);
        return pankouView;
    }

    @Override
    public void onThemeChanged() {
        pankouView.initViewColors();
    }


    /**
     * Calls made while the dialog is hidden are dropped. A caller that shows the dialog must call
     * this afterwards to fill it.
     */
    public void refreshDatas(PbStockRecord stockRecord, PbStockRecord biaodiRecord) {
        if (this.isShowing()){
            pankouView.updateData(stockRecord, biaodiRecord);
        }
    }
}
