/*
 * Adapter for the strategy result list. Each row is a PbStrategySelectItemView, which
 * refreshWithStrategy binds to one PbStrategyItemBean from mDatas.
 */
package com.galrero.pbmobile.fenxi.strategy.views.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.fenxi.strategy.PbStrategyBean;
import com.galrero.pbmobile.fenxi.strategy.views.PbStrategySelectItemView;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

public class PbStrategyResultAdapter extends PbStrategyBaseAdapter {

    public ArrayList<PbStockRecord> selectOptions = new ArrayList<>();

    @Override
    public View getConvertView(ViewGroup parent) {
        // The handler is passed at creation, so setBaseHandler must come before the first rows are
        // built.
        return new PbStrategySelectItemView(parent.getContext(),null,-1,baseHandler);
    }

    /**
     * Only empties selectOptions.
     */
    public void getSelectOption() {
        selectOptions.clear();
    }

    @Override
    public void setConvertView(int position, View convertView) {
        PbStrategyBean.PbStrategyItemBean item = (PbStrategyBean.PbStrategyItemBean) getItem(position);
        PbStrategySelectItemView itemView = (PbStrategySelectItemView) convertView;
        itemView.refreshWithStrategy(item);
    }

    /**
     * Replaces every row with the bean's itemBeans and redraws.
     */
    public void updateData(PbStrategyBean rpcBean) {
        mDatas.clear();
        mDatas.addAll(rpcBean.itemBeans);
        notifyDataSetChanged();
    }
}
