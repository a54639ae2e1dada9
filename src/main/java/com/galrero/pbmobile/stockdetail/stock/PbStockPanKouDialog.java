/*
 * A bottom dialog that hosts a PbGgPanKouView, created with false as its second argument. It
 * recolours the view on theme change and redraws it from a stock record plus a base-info record.
 */
package com.galrero.pbmobile.stockdetail.stock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galrero.pbmobile.customui.PbGgPanKouView;
import com.galrero.pbmobile.stockdetail.common.views.PbBaseBottomDialog;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;

/**
 * 盘口弹出框
 */
public class PbStockPanKouDialog extends PbBaseBottomDialog {

    public PbGgPanKouView panKouView;

    public PbStockPanKouDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        panKouView = new PbGgPanKouView(getContext(), false);
        return panKouView;
    }

    @Override
    public void onThemeChanged() {
        panKouView.initViewColors();
    }


    public void refreshDatas(PbStockRecord stockRecord, PbStockBaseInfoRecord baseInfoRecord) {
        // Updates are dropped while the dialog is not showing, and the view's middle data argument
        // is always passed as null.
        if (isShowing()) {
            panKouView.updateData(stockRecord, null, baseInfoRecord);
        }
    }
}
