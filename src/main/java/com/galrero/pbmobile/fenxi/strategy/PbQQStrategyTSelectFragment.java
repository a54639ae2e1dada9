/*
 * Turns the option quote screen into a picker: the title bar is hidden, only the underlying chosen
 * by the bdIndex extra is listed, and option lists come from getOptionListFilterMultiplier with
 * 10000. Tapping a call or put row stores that record in PbGlobalData, returns it as the
 * selectOption extra with result code 9876 and closes the activity, while long presses are
 * consumed and do nothing.
 */
package com.galrero.pbmobile.fenxi.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galrero.pbmobile.hq.PbQiQuanFragment;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

public class PbQQStrategyTSelectFragment extends PbQiQuanFragment {
    public final void selectRecord(ArrayList<PbStockRecord> list, int position) {

        PbStockRecord data = list.get(position);
        PbCodeInfo info = new PbCodeInfo(data.MarketID, data.ContractID, data.GroupFlag);
        info.ContractName = data.ContractName;

        // Besides the result intent, the record is published as PbGlobalData's current record with
        // the list-selection flag set.
        PbGlobalData.getInstance().setCurrentRecord(data);
        PbGlobalData.getInstance().setSelectRecordFormLisyView(true);

        if (mActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("selectOption", data);
            mActivity.setResult(9876, intent);
        }

        mActivity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        incl_head_titlebar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public ArrayList<PbCodeInfo> getBiaoDiListWithDeal() {
        // bdIndex defaults to 0 and must be a valid index into the base class's list, since
        // get(index) is called on it directly; the returned list always holds exactly one
        // underlying.
        int index = getActivity().getIntent().getIntExtra("bdIndex", 0);
        ArrayList<PbCodeInfo> list_res = new ArrayList<>();
        PbCodeInfo info = super.getBiaoDiListWithDeal().get(index);
        list_res.add(info);
        return list_res;
    }

    @Override
    public ArrayList<PbCodeInfo> getOptionList(byte opType, String codeTable, short codeMarket, int mothwhere) {
        return PbHQDataManager.getInstance().getHQData_QQ().getOptionListFilterMultiplier(codeTable, codeMarket, mothwhere, opType, 10000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Left rows index mUpDatas and right rows mDownDatas, so those lists must line up with the
        // displayed rows; a tap is ignored while the matching option list is null or empty or the
        // list view's mbNegation flag is set.
        if (parent == mListViewLeft) {
            if (mUpOptionList != null && !mUpOptionList.isEmpty() && !mListViewLeft.mbNegation) {
                selectRecord(mUpDatas, position);
            }
        } else if (parent == mListViewRight) {
            if (mDownOptionList != null && !mDownOptionList.isEmpty() && !mListViewRight.mbNegation) {
                selectRecord(mDownDatas, position);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }
}
