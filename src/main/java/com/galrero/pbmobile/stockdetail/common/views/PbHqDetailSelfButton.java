/*
 * Keeps the record set by refreshData. On each theme change or click, it asks PbSelfStockManager
 * whether that contract and market are in the list, and the answer sets both the selected state
 * and the image. A click adds the contract when it is absent, or finds and deletes the matching
 * entry when it is present. The button then redraws from the manager's new state.
 */
package com.galrero.pbmobile.stockdetail.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Title-bar button of the detail screen that adds the shown contract to the watch list or removes
 * it; its image tells whether the contract is already there.
 */
public class PbHqDetailSelfButton extends ImageView implements View.OnClickListener, PbOnThemeChangedListener {

    public PbStockRecord stockRecord;

    public PbHqDetailSelfButton(Context context) {
        super(context);
    }

    public PbHqDetailSelfButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSelfStock() {
        // A null record counts as not in the list.
        return stockRecord != null && PbSelfStockManager.getInstance().isStockExist(stockRecord.ContractID, stockRecord.MarketID);
    }

    public void refreshData(PbStockRecord record) {
        stockRecord = record;
        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        if (stockRecord == null) {
            return;
        }
        if (!isSelfStock()) {
            // addSelfStock takes a list, so the single contract is wrapped in a one-entry list.
            ArrayList<PbCodeInfo> codes = new ArrayList<>(1);
            codes.add(new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupOffset, stockRecord.ContractName, stockRecord.GroupFlag));
            int ret = PbSelfStockManager.getInstance().addSelfStock(-1, -1, "3", codes);
            // A result of 0 or more shows the added toast and -2 shows the limit toast; any other
            // negative result shows nothing.
            if (ret >= 0) {
                PbSingleToast.makeText(getContext(), "添加到自选", Toast.LENGTH_SHORT).show();
            } else if (ret == -2) {
                PbSingleToast.makeText(getContext(), "自选超过最大限制！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Deleting needs the manager's own entry, so the list is scanned by index for the same
            // market and a case-insensitive code match. Only the first match is tried, and the
            // loop stops after that attempt even if it fails.
            int num = PbSelfStockManager.getInstance().getSelfStockNum();
            for (int i = 0; i < num; i++) {
                PbCodeInfo code = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                if (code != null && code.MarketID == stockRecord.MarketID && stockRecord.ContractID.equalsIgnoreCase(code.ContractID)) {
                    if (PbSelfStockManager.getInstance().delSelfStock(-1, -1, "3", code) >= 0) {
                        PbSingleToast.makeText(getContext(), "该自选已删除！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
        // The image and selected state are read back from the manager, so a failed add or delete
        // leaves the button as it was.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        boolean self = isSelfStock();
        setSelected(self);
        setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId(self ? "pb_hq_detail_del_self" : "pb_hq_detail_add_self"));
    }
}
