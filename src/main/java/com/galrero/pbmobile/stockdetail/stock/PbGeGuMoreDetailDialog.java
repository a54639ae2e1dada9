/*
 * A more-detail dialog for an individual stock that shows its trade-detail list in a PbGgMxView.
 * The view is built when the base dialog asks for content. It is filled from PbHQDataManager's
 * getGeguDealList both on first show and on each later refresh, and it is recoloured on theme
 * changes.
 */
package com.galrero.pbmobile.stockdetail.stock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galrero.pbmobile.customui.PbGgMxView;
import com.galrero.pbmobile.stockdetail.option.PbQQMoreDetailDialog;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

public class PbGeGuMoreDetailDialog extends PbQQMoreDetailDialog {

    public PbGeGuMoreDetailDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        mxView = new PbGgMxView(getContext());
        return mxView;
    }

    public PbGgMxView mxView;

    @Override
    public void onThemeChanged() {
        // Relies on getContentView having already created mxView.
        mxView.initViewColors();
        mxView.notifydatasetchanged();
    }

    @Override
    public ArrayList<PbCJListData> refreshWithHQ(PbStockRecord stockRecord, ArrayList<PbDealRecord> arrayMX,int lastSelectTime) {
        // Refreshes that arrive while the dialog is hidden do no work and return null, so callers
        // must handle a null list.
        if (!isShowing()) {
            return null;
        }

        ArrayList<PbCJListData> arrayList = PbHQDataManager.getInstance().getGeguDealList(stockRecord, arrayMX,lastSelectTime);
        mxView.updateData(arrayList);

        return arrayList;
    }


    @Override
    public void showWithData(PbStockRecord stockRecord, ArrayList<PbDealRecord> arrayMX,int lastSelectTime) {
        // The list is built and handed to the view before show(), so the dialog opens with the
        // current data.
        ArrayList<PbCJListData> arrayList = PbHQDataManager.getInstance().getGeguDealList(stockRecord, arrayMX,lastSelectTime);
        mxView.updateData(arrayList);

        show();
    }
}
