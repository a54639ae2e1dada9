/*
 * A centre-screen version of the list popup, used to pick one value for a strategy item.
 * updateDatas must first supply the item bean and a view type; this fills the adapter and decides
 * whether the cancel button shows. A row tap records the choice, writing it back into the bean for
 * the MMLB and GouGu types. It then sends the bean and the selection to the top strategy handler,
 * dismisses the popup and shows the chosen text in the PbTextView given to the constructor.
 */
package com.galrero.pbmobile.fenxi.strategy.views.comp;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.fenxi.strategy.PbStrategyBean;
import com.galrero.pbmobile.fenxi.strategy.PbStrategyFragment;
import com.galrero.pbmobile.fenxi.strategy.PbStrategyUtils;
import com.galrero.pbmobile.fenxi.strategy.views.adapter.PbStrategyBaseAdapter;
import com.galrero.pbmobile.fenxi.strategy.views.adapter.PbStrategyCenterAdapter;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbStrategyCenterSelectPop extends PbStrategyBaseSelectPop {

    public static final int VIEW_TYPE_MONTH = 1;
    public static final int VIEW_TYPE_PRICE = 2;
    public static final int VIEW_TYPE_MMLB = 3;
    public static final int VIEW_TYPE_GouGU = 4;

    public View cancelButton;
    public PbTextView resultText;

    public PbStrategyBean.PbStrategyItemBean itemBean;
    public int mViewType;

    /**
     * resultText is set only after the base constructor has run initViews, so it is first used in
     * the row-tap handler.
     */
    public PbStrategyCenterSelectPop(Context context, PbTextView text) {
        super(context);

        resultText = text;
    }

    /**
     * Sizes the popup to 70% of the screen width, so a 1080-pixel-wide screen gives 756.
     */
    @Override
    public int getWidth(){
        //计算平台宽度的70%
        int widthPixels = PbViewTools.getScreenSize(mContext).widthPixels;
        return (int)(widthPixels * 0.7);
    }

    @Override
    public int getHeight(){
        return 750;
    }
    @Override
    public PbStrategyBaseAdapter getAdapter(){
        return new PbStrategyCenterAdapter();
    }

    @Override
    public int getResId(){
        return R.layout.pb_fenxi_strategy_center_popwindow;
    }
    @Override
    public void initViews(View contentView){
        super.initViews(contentView);
        cancelButton = mContentView.findViewById(R.id.pb_strategy_pop_cancel);
        cancelButton.setOnClickListener(this::onCancelClick);

        mList.setOnItemClickListener(this::onItemSelected);
    }
    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * For price and month, the text comes from the bean's list at the tapped index, so those
     * branches need updateDatas to have been called. For MMLB, GouGu and any unknown view type,
     * selectText stays empty and the result view is cleared.
     */
    private void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.setSelection(position);
        String selectText = "";
        if(mViewType == VIEW_TYPE_PRICE){
            selectText = itemBean.priceList_total.get(position);
            postStrategyMessage(PbStrategyFragment.MSG_PRICE_CHANGED, selectText);
        }
        else if(mViewType == VIEW_TYPE_MONTH){
            selectText = itemBean.monthList_available.get(position);
            postStrategyMessage(PbStrategyFragment.MSG_MONTH_CHANGED, selectText);
        }
        else if(mViewType == VIEW_TYPE_MMLB){
            if(itemBean != null){
                // The first row stores "0" and any other row stores "1".
                itemBean.mmlb_X = position == 0 ? "0" : "1";
                postStrategyMessage(PbStrategyFragment.MSG_MMLB_CHANGED, "");
            }
        }
        else if(mViewType == VIEW_TYPE_GouGU){
            if(itemBean != null){
                itemBean.setGouGu(position, true);
                postStrategyMessage(PbStrategyFragment.MSG_GOUGU_CHANGED, "");
            }
        }
        dismiss();
        resultText.setText(selectText);
    }

    /**
     * The message's what field is left unset, so receivers read the message type from the msgWhat
     * entry of the bundle. The bean travels as a Serializable under strategyItem.
     */
    public final void postStrategyMessage(int msgWhat, String selectText) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("msgWhat", msgWhat);
        bundle.putSerializable("strategyItem", itemBean);
        bundle.putString("selectText", selectText);
        message.setData(bundle);
        PbStrategyUtils.getTopHandler().sendMessage(message);
    }
    public void updateDatas(PbStrategyBean.PbStrategyItemBean bean, int viewType){
        // A null bean is ignored, which keeps the previous bean, type and list.
        if(bean == null){
            return;
        }
        // The cancel button is shown only for the price type.
        if(viewType == VIEW_TYPE_PRICE){
            cancelButton.setVisibility(View.VISIBLE);
        }
        else{
            cancelButton.setVisibility(View.GONE);
        }
        // The bean and type are stored before the adapter is refilled. The cast that follows holds
        // because getAdapter here creates a PbStrategyCenterAdapter.
        itemBean = bean;
        mViewType = viewType;
        ((PbStrategyCenterAdapter)mAdapter).updateList(bean, viewType);
    }

}
