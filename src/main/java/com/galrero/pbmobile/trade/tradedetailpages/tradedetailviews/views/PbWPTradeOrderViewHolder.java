/*
 * Extends the trade order screen with a horizontal bottom tab list whose tabs swap views inside a
 * frame container, and with handling for option quotes. delayedInit looks up the tab list once and
 * calls setupBottomList, which creates or refreshes the PbTradeBottomAdapter and hooks up item
 * clicks and scroll-stop events. A tap goes through selectBottomView, while code selects a tab by
 * its view id through setBottomViewChecked. Both paths store the id in tradeKeysModeCache and
 * notify the OnBottomViewChangedListener. clearOptionViews resets prices and buttons to a no-data
 * state, and updateHQView refills them from tradeOrderManager.mOptionData when the product
 * changes.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.HorizontalListView;
import com.galrero.pbmobile.customui.PbLeftRightIndicator;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeBottomAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnBottomViewChangedListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbWPTradeOrderViewHolder extends PbTradeOrderViewHolder {

    public FrameLayout fragContainer;//底下的fragment容器
    public OnBottomViewChangedListener onBottomViewChangedListener;//底下fragment的切换监听
    public HorizontalListView rgBottomViewRadiosList;//底部listView

    public PbTradeBottomAdapter bottomAdapter;

    public PbWPTradeOrderViewHolder(PbBaseActivity activity) {
        super(activity);
    }

    public PbWPTradeOrderViewHolder(PbBaseActivity activity, TradeOrderManager tradeOrderData) {
        super(activity, tradeOrderData);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Redraws the bottom tabs after the parent reapplies theme colors. bottomAdapter exists
        // only once setupBottomList has run.
        bottomAdapter.notifyDataSetChanged();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_wp_trade_drawerlayout;
    }

    /**
     * 初始化颜色值，同时设置底部fragment容器的背景颜色
     */
    @Override
    public void initViewColors() {
        super.initViewColors();
        findViewById(R.id.fl_fragment_container)
                .setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
    }

    public void showCDRedSpot(boolean isShow) {
        //显示或隐藏底部列表第1项的红点
        if (bottomAdapter != null) {
            // Does nothing until setupBottomList has built the adapter; index 1 is the second tab.
            bottomAdapter.showRedSpot(1, isShow);
        }
    }

    @Override
    public void setContractNameOnTouchListener(final PbNewQHStockZMKeyBoard tradeOrderNumberKeyBoard, final Activity act){
        tvContractName.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // The completion list opens on tap only when the name is non-empty and the
                // completion flag is set.
                if(tvContractName.getText().length()!=0&& tvContractName.getCompleteBooleanFlag())
                {
                    tvContractName.showDropDown();
                }
                // Lowers the threshold back to 1 after updateHQView raised it to 100. TYPE_NULL
                // and hiding the soft input leave the custom keyboard popup as the only way to
                // type.
                tvContractName.setThreshold(1);
                tvContractName.setInputType(InputType.TYPE_NULL);
                PbTradeDetailUtils.hideSoftInputMethod(tvContractName, act);
                tradeOrderNumberKeyBoard.ResetKeyboard(tvContractName);
                tradeOrderManager.mSelfSearch = false;
                tradeOrderNumberKeyBoard.setOutsideTouchable(true);
                tradeOrderNumberKeyBoard.setFocusable(false);
                // The popup is anchored at the bottom center of rl_newtrade_parent and is not
                // focusable, so focus stays with the contract name field.
                tradeOrderNumberKeyBoard.showAtLocation((View) findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
            }
            // Returning false leaves the event unconsumed, so the field's own touch handling still
            // runs.
            return false;
        });
    }

    public int getFragmentContainer(){
        return R.id.fl_fragment_container;
    }

    @Override
    public void delayedInit() {
        super.delayedInit();
        // The null check makes the lookup and the first setup happen once; later rebuilds go
        // through refreshBottomList.
        if (rgBottomViewRadiosList == null) {
            rgBottomViewRadiosList = (HorizontalListView) findViewById(R.id.rg_bottom_hlist);
            //初始化底部listView
            this.setupBottomList();
        }
    }
    /**
     * 设置viewListView,初始化的时候也要调用
     */
    public final void setupBottomList() {
        if (bottomAdapter == null) {
            // The first call builds the adapter, and later calls only swap in the current titles
            // on that same adapter. Listeners are set again on each call and replace the earlier
            // ones. rgBottomViewRadiosList must already be looked up, so this cannot run before
            // delayedInit.
            bottomAdapter = new PbTradeBottomAdapter(mActivity, this.getBottomTextList(), 5);
        } else {
            bottomAdapter.setTitles(this.getBottomTextList());
        }

        rgBottomViewRadiosList.setAdapter(bottomAdapter);
        rgBottomViewRadiosList.setOnItemClickListener((parent, view, position, id) -> this.onBottomItemClick(parent, view, position, id));
        rgBottomViewRadiosList.setOnScrollStateChangedListener(state -> this.onBottomScrollStateChanged(state));
    }

    private void onBottomItemClick(AdapterView<?> parent, View itemView, int position, long id){
        selectBottomView(position);
    }

    /**
     * 滚动停止时更新左右箭头的显示
     */
    private void onBottomScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState state) {
        switch (state) {
            case SCROLL_STATE_IDLE:
                // Arrows are updated only once scrolling stops, and a first visible position of -1
                // skips the update.
                if (rgBottomViewRadiosList.getFirstVisiblePosition() != -1) {
                    PbLeftRightIndicator.setArrowVisibility(rgBottomViewRadiosList, pb_market_left_arrow,
                            pb_market_right_arrow);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选中
     * @param position
     */
    public final void selectBottomView(int position) {
        // Maps the tapped position to its view id, so the listener and tradeKeysModeCache receive
        // an id rather than a position.
        bottomAdapter.setSeclection(position);
        int selectedViewId = bottomAdapter.getViewId(position);
        tradeKeysModeCache = selectedViewId;
        if (onBottomViewChangedListener != null) {
            this.onBottomViewChangedListener.onRadioChecked(selectedViewId);
        }
    }

    /**
     * 改变底部的viewId选中情况，并调用切换回调
     * @param checkedId WP端tradeKeysMode
     */
    public void setBottomViewChecked(int checkedId) {
        // Works in the reverse direction from selectBottomView, mapping a view id to a position. A
        // negative position skips only the scroll: it is still passed to setSelection and
        // setSeclection, and the id is cached and reported either way.
        int posstion = bottomAdapter.getViewIdPositon(checkedId);
        rgBottomViewRadiosList.setSelection(posstion);
        if (posstion>=0) {
            rgBottomViewRadiosList.scrollToIndex(posstion);
        }
        bottomAdapter.setSeclection(posstion);
        tradeKeysModeCache = checkedId;

        if (onBottomViewChangedListener != null) {
            this.onBottomViewChangedListener.onRadioChecked(checkedId);
        }
    }

    /**
     * 设置底部侧边栏item切换监听
     */
    public void setOnBottomViewChangedListener(OnBottomViewChangedListener onBottomViewChangedListener) {
        this.onBottomViewChangedListener = onBottomViewChangedListener;
    }

    /**
     * 刷新底部列表并恢复选中项
     */
    public void refreshBottomList(){
        // Rebuilds the tab titles, then re-checks the cached view id, so the selection follows
        // that id even if its position moved. This also fires onRadioChecked again.
        setupBottomList();
        setBottomViewChecked(tradeKeysModeCache);
    }
    /**
     * 获取底部的View容器
     *
     * @return
     */
    public FrameLayout getFragContainer() {
        // Looked up on first use and kept in fragContainer after that.
        if (fragContainer == null) {
            fragContainer = (FrameLayout) findViewById(R.id.fl_fragment_container);
        }
        return fragContainer;
    }

    /**
     * 切换底下的view
     * @param radioView
     */
    public void switchBottomView(View radioView){
        // Clearing first leaves the container holding only radioView. Because removeAllViews
        // detaches a view that is already shown here, the same view can be added again; a view
        // attached to a different parent would make addView throw.
        if( getFragContainer().getChildCount() > 0){
            getFragContainer().removeAllViews();
        }
        getFragContainer().addView(radioView);
    }
    /**
     * 清空期权界面数据
     */
    @Override
    public void clearOptionViews(final PbQhCCView mCCView, final PbTradeOrderCodePriceKeyBoard mTradeOrderPriceKeyBoard,
                                 final PbQhMxView mMxView, final PbTrendLineFrame view_static_lines_trendline) {
        // Every quote field gets the IDS_QH_NULL placeholder, and the two latest-price fields also
        // switch to the no-data color.
        String defaultValue = getResources().getString(R.string.IDS_QH_NULL);
        setNewPrice(defaultValue);
        tvNewPrice.setTextColor(PbThemeManager.getInstance().getNoDataColor());

        setNewPriceFloating(defaultValue);
        tvNewPriceFloating.setTextColor(PbThemeManager.getInstance().getNoDataColor());

        setBuyPrice(defaultValue);
        setBuyQuantity(defaultValue);
        setSellPrice(defaultValue);
        setSellQuantity(defaultValue);

        setTransTypeChecked(201);

        // 设置下单按钮,价格,数量加减号按键设为不可用
        setOrderBtnEnable(false);
        setPriceAddAndMinusBtnEnable(false);
        setAmountAddAndMinusBtnEnable(false);
        // Resets the KMSL amount before the display is updated from tradeOrderManager.mKMSL.
        initKMSLAmount();
        updateKMSLView(tradeOrderManager.mKMSL);

        // With no product, the price step and decimal count fall back to 0.01 and 2, and they are
        // set before setWPInitPriceAndVolume runs.
        tradeOrderManager.mMinPriceStep = 0.01f;
        tradeOrderManager.mPriceDotLen = 2;
        setWPInitPriceAndVolume(mTradeOrderPriceKeyBoard);

        // Sets the selection index to -1 and, when a view is given, resets that view's own current
        // index as well.
        tradeOrderManager.mCCSelectedIndex = -1;
        if (mCCView != null) {
            mCCView.resetCurrentIndex();
        }

        clearDetailView(mMxView);
        clearTrendView(view_static_lines_trendline);
    }
    /**
     *  \~chinese 更新行情显示信息
     *  @return 无
     */
    @Override
    public void updateHQView(boolean bProductChanged, String DefaultCount, final boolean restoreSimpleInfo, PbTradeOrderCodePriceKeyBoard mTradeOrderPriceKeyBoard) {
        // Nothing is refreshed when the product is unchanged, so this method does not update
        // quotes for the same product.
        if (!bProductChanged) {
            return;
        }

        PbStockRecord recordOptionStock = tradeOrderManager.mOptionData;
        if (recordOptionStock != null) {
            if (!restoreSimpleInfo) {
                // Raises the threshold to 100 before the name is set in code; the touch listener
                // lowers it back to 1.
                getContractName().setThreshold(100);
                getContractName().setText(recordOptionStock.ContractName);
                updateCloseTodayBtn();
            }
        } else {
            if (!restoreSimpleInfo) {
                getContractName().setThreshold(100);
                getContractName().setText("");
            }
        }

        if (recordOptionStock != null) {

            if (!restoreSimpleInfo) {
                setWPInitPriceAndVolume(mTradeOrderPriceKeyBoard);
                // An explicit DefaultCount wins. Otherwise the saved DefaultOrderCount_WP setting
                // is used, and when neither is present the amount becomes 1. DefaultCount must not
                // be null, since isEmpty is called on it.
                if (!DefaultCount.isEmpty()){
                    getTradeAmount().setText(DefaultCount);
                }
                else {
                    int defaultCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_WP",1);
                    getTradeAmount().setText(String.valueOf(defaultCount));
                }

                // A product change clears the FOK flag and passes false to showFOK.
                tradeOrderManager.mbFok = false;
                showFOK(false, mTradeOrderPriceKeyBoard);
            } else {

                // When restoring, the entered price and amount are left as they are and only the
                // order price button is refreshed.
                updateOrderPriceBtn(restoreSimpleInfo);
            }
        } else {
            updateOrderPriceBtn(restoreSimpleInfo);

        }



        if (recordOptionStock != null) {
            // This block runs on every product change that has a record, whether or not it is
            // restoring, so the decimal count and the quotes follow the new record.
            tradeOrderManager.mPriceDotLen = recordOptionStock.PriceDecimal;
            String lastPriceText = PbViewTools.getStringByFieldID(recordOptionStock,
                    5);
            String zoomInPriceText = PbViewTools.getStringByFieldID(recordOptionStock,
                    32);

            // 最新价格
            if (!getLatestPrice().getText().toString().equalsIgnoreCase(lastPriceText)) {
                getLatestPrice().setText(lastPriceText);
                getLatestPrice().setTextColor(PbViewTools.getColorByFieldID(recordOptionStock, 5));
            }

            if (!getLatestPriceFloating().getText().toString().equalsIgnoreCase(zoomInPriceText)) {
                getLatestPriceFloating().setText(zoomInPriceText);
                getLatestPriceFloating().setTextColor(PbViewTools.getColorByFieldID(recordOptionStock, 5));
            }




            // 买卖价格和数量
            String buyCenterPriceText = PbViewTools.getStringByFieldID(recordOptionStock,
                    72);
            // Buy and sell prices and quantities are written every time, without the comparison
            // used above.
            getBuyPrice().setText(buyCenterPriceText);

            String buyCenterAmountText = PbViewTools.getStringByFieldID(recordOptionStock,
                    60);
            getBuyQuantity().setText(buyCenterAmountText);

            String sellCenterPriceText = PbViewTools.getStringByFieldID(recordOptionStock,
                    73);
            getSellPrice().setText(sellCenterPriceText);

            String sellCenterAmountText = PbViewTools.getStringByFieldID(recordOptionStock,
                    61);
            getSellQuantity().setText(sellCenterAmountText);
        }
    }
}
