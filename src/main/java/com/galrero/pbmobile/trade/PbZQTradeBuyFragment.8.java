package com.galrero.pbmobile.trade;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;

/**
 * Buy/sell order screen for securities trading. One view serves both directions: mIsBuyOrSellView
 * decides whether the buy-side or sell-side margin order type is tracked.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {

    public View mView;
    public EditText amountEdit;
    public TextView availableText;
    public TextView amountText;
    public TextView historyTitleView;
    public boolean mIsBuyOrSellView = true;
    public PbQQCodePriceKeyBoard priceKeyBoard;    //自定义键盘
    public PbStockDigitKeyBoard digitKeyBoard;  //自定义键盘
    public PbStockZMKeyBoard zmKeyBoard;  //自定义键盘
    public PbZQTradeSearchAdapter searchAdapter;  //搜索数据适配器
    public PbZQTradeSearchAdapter historyAdapter; //历史记录数据适配器
    public ListView fastSearchListView;
    public ListView historyListView;

    public PbViewFlipper viewFlipper;
    public LinearLayout amountRowLayout;
    public TextView popupPriceText;
    public PopupWindow accountPopup;
    public PbTrendLineFrame trendLineFrame;
    public PbZqTrendFiveView trendFiveView;
    public PbAlertDialog alertDialog;
    public PbAlertDialog confirmDialog;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;

    public ArrayList<PbTrendRecord> trendRecords;

    public RadioButton ptmrRadio;
    public RadioButton rzmrRadio;
    public RadioButton mqhqRadio;
    public RadioButton ptmcRadio;
    public RadioButton rqmcRadio;
    public RadioButton mqhkRadio;

    public int lastRequestId = -1;
    public char keyChar;

    public boolean priceTypeFlag = false;
    public boolean bondsReverseRepoMode;   // 是否是债券逆回购

    public int ZQRQ_PTMR = 0;  // 普通买入
    public int ZQRQ_RZMR = 1;  // 融资买入
    public int ZQRQ_MQHQ = 2;  // 买券还券
    public int ZQRQ_PTMC = 3;  // 普通卖出
    public int ZQRQ_RQMC = 4;  // 融券卖出
    public int ZQRQ_MQHK = 5;  // 卖券还款
    /**
     * Buy and sell order types are stored separately, so switching direction keeps the last choice
     * made on each side.
     */
    public int mCurrentRZRQBuyType = ZQRQ_PTMR; // 当前融资融券买入方式
    public int mCurrentRZRQSellType = ZQRQ_PTMC; // 当前融资融券卖出方式

    public ArrayList<PbStockSearchDataItem> allStockItems; // 所有股票代码
    public ArrayList<PbStockSearchDataItem> searchResults; //搜索结果
    public ArrayList<PbStockSearchDataItem> historyItems; //查询历史

    // 更新主题颜色
    public final void initViewColors() {
        // Every lookup goes through mView, so this must run only after the layout has been
        // inflated. Calling it again re-applies the current theme's colors.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.zq_jy_frame, "c_6_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_gudong, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_zq_chose_gudong, "c_1_7");

        mView.findViewById(R.id.rl_zq_search_board).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zq_jy_option_choose, "c_1_15");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView, R.id.zq_jy_option_choose, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zq_jy_tv_stock_name, "c_1_6");

        Button cancel = (Button) mView.findViewById(R.id.zq_search_cancel);
        cancel.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_1"));
        cancel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.llayout_zq_jy_order_serach_view_down, "c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_top, "c_3_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_history, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_bottom, "c_3_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy_amount, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell_amount, "c_1_3");

        mView.findViewById(R.id.pb_jy_zq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_pb_jy_type_choose, "c_1_6");
        TextView zq_chose_gudong2 = (TextView) mView.findViewById(R.id.zq_chose_gudong2);
        zq_chose_gudong2.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        zq_chose_gudong2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mView.findViewById(R.id.ll_zq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));
        mView.findViewById(R.id.ll_zq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));
        mView.findViewById(R.id.zq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.zq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.zq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.zq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin2, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_zq_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_zq_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.btn_jy_zq_buy_sell, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_jy_zq_buy_sell_price, "c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_expendable_fund, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_expendable_fund_value, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_occupancy_days, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_occupancy_days_value, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ll_zq_money, "c_6_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_zzc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_zzc_amount, "c_1_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_ky, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_ky_amount, "c_1_1");
    }

    public boolean isRZRQAccount() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        // A null login type counts as not a margin account. The current user itself is read
        // without a null check, so a user must be logged in.
        return (user.getLoginType() != null) && (user.getLoginType().equalsIgnoreCase("5"));
    }

    public final void clearTrendRecords() {
        // trendRecords must already exist. The chart is redrawn only if it has been created.
        trendRecords.clear();
        if (trendLineFrame != null) {
            trendLineFrame.updateAllView();
        }
    }

    public final void setPriceLimitType(int requestId) {
        // The id is kept even when no price keyboard exists yet. Ids 0 to 2 enable the keyboard's
        // ChaoYi key and any other id disables it. priceTypeFlag is reset on every call.
        lastRequestId = requestId;
        if (priceKeyBoard != null) {
            if (requestId >= 0 && requestId <= 2) {
                priceKeyBoard.setChaoYiEnable(true);
            } else {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        priceTypeFlag = false;
    }

    /**
     * Only the digit and letter keyboards are closed here. The price keyboard is left as it is.
     */
    public final void dismissKeyBoards() {
        if (digitKeyBoard != null) {
            digitKeyBoard.dismiss();
        }
        if (zmKeyBoard != null) {
            zmKeyBoard.dismiss();
        }
    }

    public final void updateRZRQRadioChecked(int id) {
        // In the buy view only ids 802501, 802503 and 802504 have an effect, and in the sell view
        // only 802502, 802505 and 802506. Any other id leaves the stored type and the radios
        // unchanged. Each handled case checks exactly one of the six radios and unchecks the other
        // five, so a radio from the opposite side is cleared too.
        if (mIsBuyOrSellView) {
            switch (id) {
                case 802501:
                    mCurrentRZRQBuyType = ZQRQ_PTMR;
                    ptmrRadio.setChecked(true);
                    rzmrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqmcRadio.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;
                case 802503:
                    mCurrentRZRQBuyType = ZQRQ_RZMR;
                    ptmrRadio.setChecked(false);
                    rzmrRadio.setChecked(true);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqmcRadio.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;
                case 802504:
                    mCurrentRZRQBuyType = ZQRQ_MQHQ;
                    ptmrRadio.setChecked(false);
                    rzmrRadio.setChecked(false);
                    mqhqRadio.setChecked(true);
                    ptmcRadio.setChecked(false);
                    rqmcRadio.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;
            }
        } else {
            switch (id) {
                case 802502:
                    mCurrentRZRQSellType = ZQRQ_PTMC;
                    ptmrRadio.setChecked(false);
                    rzmrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(true);
                    rqmcRadio.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;
                case 802505:
                    mCurrentRZRQSellType = ZQRQ_RQMC;
                    ptmrRadio.setChecked(false);
                    rzmrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqmcRadio.setChecked(true);
                    mqhkRadio.setChecked(false);
                    break;
                case 802506:
                    mCurrentRZRQSellType = ZQRQ_MQHK;
                    ptmrRadio.setChecked(false);
                    rzmrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqmcRadio.setChecked(false);
                    mqhkRadio.setChecked(true);
                    break;
            }
        }
    }

    // 根据搜索匹配股票
    public final void filterSearchResults(String filter) {
        // Old results are cleared first, so every path below, including the early returns, leaves
        // the list reflecting only this filter.
        searchResults.clear();
        PbStockSearchDataItem stockItem;

        // An empty filter shows the search history instead of matches. Returning here also keeps
        // the charAt(0) below from running on an empty string.
        if (filter.length() == 0) {
            // 判断是否有历史
            if (historyItems.size() > 0) {
                historyListView.setVisibility(View.VISIBLE);
                historyTitleView.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
            }
            searchAdapter.notifyDataSetChanged();
            return;
        }
        // History is hidden before the null check, so when there are no stock items the user sees
        // an empty result list rather than the history.
        historyListView.setVisibility(View.GONE);
        historyTitleView.setVisibility(View.GONE);

        if (allStockItems == null) {
            return;
        }

        for (int i = 0; i < allStockItems.size(); i++) {
            stockItem = allStockItems.get(i);
            // The first character picks the match mode for the whole filter. For a letter, the
            // upper-cased filter is matched case-insensitively as a prefix or suffix of code or
            // extcode, or anywhere in jianpin. For a digit, the filter is matched case-sensitively
            // as a prefix or suffix of code. For anything else, the filter is matched anywhere in
            // the name.
            char first = filter.charAt(0);
            String firstString = filter.toUpperCase();
            if ((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {

                String szCodeStr = stockItem.code;
                if (szCodeStr.toUpperCase().startsWith(firstString) || szCodeStr.toUpperCase().endsWith(firstString)) {
                    searchResults.add(stockItem);
                    // continue stops one item from being added twice when it matches on more than
                    // one field.
                    continue;
                }

                String szExtCodeStr = stockItem.extcode;
                if (szExtCodeStr.toUpperCase().startsWith(firstString) || szExtCodeStr.toUpperCase().endsWith(firstString)) {
                    searchResults.add(stockItem);
                    continue;
                }

                String szJianpin = stockItem.jianpin;
                if (szJianpin.toUpperCase().contains(firstString)) {
                    searchResults.add(stockItem);
                }

            } else if (first >= '0' && first <= '9') {
                String szCodeStr = stockItem.code;
                if (szCodeStr.startsWith(filter) || szCodeStr.endsWith(filter)) {
                    searchResults.add(stockItem);
                }
            } else {
                String szNameStr = stockItem.name;
                if (szNameStr.contains(filter)) {
                    searchResults.add(stockItem);
                }
            }

            // The limit is checked after each item, so the list never holds more than 100 entries
            // and the rest of allStockItems is not scanned.
            if (searchResults.size() >= 100) { // 限制最多显示100个
                break;
            }
        }

        searchAdapter.notifyDataSetChanged();
    }

    // 获取当前合约名称
    public final void loadContractName() {
        // Reset on every call so a previous contract's reverse-repo state does not carry over. It
        // becomes true only when the name table marks the item as reverse repo.
        bondsReverseRepoMode = false;
        // A market id of 0 is treated the same as having no contract.
        if (currentCodeInfo == null || currentCodeInfo.ContractID == null || currentCodeInfo.ContractID.isEmpty() || currentCodeInfo.MarketID == 0) {
            availableText.setText("----");
            return;
        }

        short nMarket = currentCodeInfo.MarketID;
        String szContractCode = currentCodeInfo.ContractID;

        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(nMarket);
        if (nameTable != null) {
            PbNameTableItem item = new PbNameTableItem();
            nameTable.getItemData(item, nMarket, szContractCode);
            availableText.setText(item.ContractName);

            // The group flag is copied onto the code info because getOrderAddCount passes
            // currentCodeInfo.GroupFlag to the reverse-repo checks.
            currentCodeInfo.GroupFlag = item.GroupFlag;
            currentCodeInfo.GroupOffset = item.GroupOffset;

            if (PbDataTools.isBondsBackReverse(item)) {
                // 债券逆回购
                bondsReverseRepoMode = true;
                refreshBondsViews(true);
            }

            // Runs for normal contracts too, so the view is refreshed whichever mode was just set.
            // Nothing is updated when the market has no name table.
            updateBondsReverseRepoView();
        }
    }

    // 调整五档行情高度
    public final void adjustTrendFiveHeight() {
        View fragmentUp = mView.findViewById(R.id.fragment_up);
        int fragmentUpHeight = fragmentUp.getHeight();
        // The five-level quote view is fixed at 200dp only when the upper area is at least 200dp
        // tall. This depends on layout having already run, because getHeight is 0 before that.
        if (PbViewTools.px2dip(mActivity, fragmentUpHeight) >= 200) {
            int trendFiveHeight = PbViewTools.dip2px(mActivity, 200.0F);
            viewFlipper.setMeasureAllChildren(true);
            ViewGroup.LayoutParams lp = trendFiveView.getLayoutParams();
            lp.height = trendFiveHeight;
        }
    }

    public final void showEntrustConfirmDialog(String buyStr, String amountStr, String typeValue, String price) {
        // A single dialog is reused. An open one is dismissed and cleared before it is filled
        // again. currentStockRecord must be non-null here.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();

        // 显示对话框
        alertDialog.setTitle("委托确认")
                .setOptionInfo(currentStockRecord.ContractName, currentStockRecord.ContractID, buyStr, amountStr, price)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(typeValue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //确认
                        onEntrustConfirmed(PbZQTradeBuyFragment.this);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    @NonNull
    public final String getInputVolume() {
        // Returns the text of the parsed int rather than the raw input, so the caller always gets
        // a plain integer string.
        int amount = PbSTD.StringToInt(amountEdit.getText().toString());
        return String.valueOf(amount);
    }

    public final void showMessageDialog(String message) {
        if (confirmDialog == null) {
            confirmDialog = new PbAlertDialog(mActivity).builder();
        }
        // While the dialog is already showing, only its message is replaced, so one dialog is
        // never shown twice.
        if (confirmDialog.isShowing()) {
            confirmDialog.setMsg(message);
        } else {
            // 显示对话框
            confirmDialog.setTitle("委托")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    public final int getOrderAddCount() {
        if (currentCodeInfo != null && currentCodeInfo.ContractID != null) {
            // 交易所逆回购
            boolean flag = PbDataTools.isSHBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag, currentCodeInfo.ContractID);
            // For these reverse-repo contracts the step is a fixed quantity divided by the volume
            // unit. For example, with VolUnit 10 the step is 100000 / 10 = 10000 here, and 1000 /
            // 10 = 100 on the other branch. A volume unit of 0 skips the division and falls
            // through to the configured default.
            if (flag) {
                short volUnit = getNameTableItem().VolUnit;

                if (volUnit != 0) {
                    return 100000 / volUnit;
                }
            } else {
                flag = PbDataTools.isSZBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag);
                if (flag) {
                    short volUnit = getNameTableItem().VolUnit;
                    if (volUnit != 0) {
                        return 1000 / volUnit;
                    }
                }
            }
        }

        PbPreferenceEngine pe = PbPreferenceEngine.getInstance();

        // 加减数量
        return pe.getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);
    }

    public final void showPricePopup(int num, float price) {
        // A popup cannot be shown without an attached, focused window, so the call is skipped when
        // the activity is gone or not focused.
        if (!(getActivity() != null && getActivity().hasWindowFocus())) {
            return;
        }
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }

        // The content view is built once and rebuilt only if either piece is missing.
        if (null == amountRowLayout || popupPriceText == null) {
            amountRowLayout = new LinearLayout(mActivity);
            amountRowLayout.setBackground(getResources().getDrawable(R.drawable.pb_jy_zq_order_price_pop));
            amountRowLayout.setGravity(Gravity.CENTER);
            popupPriceText = new TextView(mActivity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupPriceText.setLayoutParams(layoutParams);
            popupPriceText.setTextColor(Color.WHITE);
            popupPriceText.setGravity(Gravity.CENTER);
            amountRowLayout.addView(popupPriceText);
        }

        String price1 = getEstimatedAmountText(num, price);

        popupPriceText.setText(price1);

        // The popup is created once around amountRowLayout and reused on later calls, which only
        // update the text and show it again if hidden. Being non-focusable, it does not take input
        // focus away from the fragment's views.
        if (accountPopup == null) {
            accountPopup = new PopupWindow(amountRowLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            accountPopup.setFocusable(false);
            // 设置点击窗口外边窗口消失
            accountPopup.setOutsideTouchable(true);
            // 设置背景后点击外部才能消失
            accountPopup.setBackgroundDrawable(new BitmapDrawable());
            accountPopup.showAsDropDown(amountEdit);
        } else if (!accountPopup.isShowing()) {
            accountPopup.showAsDropDown(amountEdit);
        }
    }


}
