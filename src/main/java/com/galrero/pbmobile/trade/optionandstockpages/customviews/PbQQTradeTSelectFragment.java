/*
 * Turns the parent quote fragment's option lists into a picker. A tap on either list stores the
 * chosen contract as the current option in the global data and returns the record to the calling
 * activity with result code 9876. Long presses are consumed without any action, and the inherited
 * head title bar is hidden.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galrero.pbmobile.hq.PbQiQuanFragment;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

public class PbQQTradeTSelectFragment extends PbQiQuanFragment {
    /**
     * Builds a code info from the record's market, contract and group flag, plus its name, and
     * makes it the global current option. It then sets the list-view selection flag, hands the
     * whole record back under the "selectOption" extra, and closes the host activity.
     */
    public final void selectRecord(ArrayList<PbStockRecord> arrayList, int position) {
        PbStockRecord option = arrayList.get(position);
        PbCodeInfo codeInfo = new PbCodeInfo(option.MarketID, option.ContractID, option.GroupFlag);
        codeInfo.ContractName = option.ContractName;

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        PbGlobalData.getInstance().setSelectRecordFormLisyView(true);
        if (mActivity != null) {
            Intent data = new Intent();
            data.putExtra("selectOption", option);
            mActivity.setResult(9876, data);
        }
        mActivity.finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true marks the long press as handled and does nothing else.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mListViewLeft) {
            // Taps are ignored while this side has no options or its mbNegation flag is set;
            // otherwise the position indexes mUpDatas, not mUpOptionList.
            if (mUpOptionList == null || mUpOptionList.isEmpty() || mListViewLeft.mbNegation) {
                return;
            }
            selectRecord(mUpDatas, position);
        } else if (parent == mListViewRight) {
            if (mDownOptionList == null || mDownOptionList.isEmpty() || mListViewRight.mbNegation) {
                return;
            }
            selectRecord(mDownDatas, position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Hidden after the parent has built the view, so the title bar exists but is never shown.
        incl_head_titlebar.setVisibility(View.GONE);
        return contentView;
    }
}
