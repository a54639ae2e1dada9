package com.galrero.pbmobile.trade.tradedetailpages;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

// 新版期权、期货交易下单页面
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {


    //股票，期权键盘
    public PbNewStockDigitKeyBoard digitKeyBoard;
    //期货键盘
    public PbNewQHStockZMKeyBoard qhKeyBoard;

    public PbAlertDialog       alertDialog;

    public TabLayout.OnTabSelectedListener tabSelectedListener;
    public ViewPager.OnPageChangeListener pageChangeListener;

    public boolean isInOrderPage = false;

    public boolean directBack;

    public TradeOrderManager tradeOrderManager;

    public boolean isKeyBoardHidden = false;

    public int conditionAlertOffsetX = 0;


    //隐藏合约面板
    final public void hideContractPanel() {
        viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
        dismissKeyBoards();
    }

    // 隐藏键盘
    public final void dismissKeyBoards() {
        // Either keyboard may still be null if it was never built, and only one that is showing is
        // dismissed.
        if (null != qhKeyBoard && qhKeyBoard.isShowing()) {
            qhKeyBoard.dismiss();
        }
        if (null != digitKeyBoard && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }


    /**
     * 委托请求
     *
     * @param nRequestType 委托类型
     */
    public final void requestWTClick(int nRequestType) { //委托
        // Nothing is sent and the online timer is not reset when no contract is selected.
        if (tradeOrderManager.mOptionData == null) { //合约为空时直接返回
            return;
        } else {
            //重置在线时间
            PbJYDataManager.getInstance().resetOnlineTime();
            // The price box is checked for emptiness only; whether it holds a usable number is
            // checked later, once the direction is known.
            if (viewHolder.getTradePrice().getText().toString().isEmpty()) {//防止当委托价格为空时
                new PbAlertDialog(mActivity).builder()
                        .setTitle("\u63d0\u793a")
                        .setMsg("\u8bf7\u8f93\u5165\u59d4\u6258\u4ef7\u683c")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }
            String strWTSL = viewHolder.getTradeAmount().getText().toString();
            // An empty box and a quantity that parses to zero or less both stop here, so every
            // later step can assume a positive quantity string.
            if (TextUtils.isEmpty(strWTSL) || (PbSTD.StringToInt(strWTSL) <= 0)) {//防止委托数量为空或者≤0
                new PbAlertDialog(mActivity).builder()
                        .setTitle("\u63d0\u793a")
                        .setMsg("\u8bf7\u8f93\u5165\u6709\u6548\u59d4\u6258\u6570\u91cf")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }
            String showTitle = "";
            // This starting label is kept by the auto sell-open branch and the 201 sell-open
            // branch, which set only the title. Changing it changes the label those orders show.
            String directionAndKPBZ = "\u5356\u51fa\u5f00\u4ed3";
            // When true, the order goes through the split path at the bottom, not the single-order
            // confirm path.
            boolean isQTFS = false;//当该字段为true时，表示当前进行的是自动委托相关操作
            boolean isShowFlagAlert = false;//用于判断是否弹出不可下单的提示框

            // The auto-mode checks come before the m2Key3CheckModule checks. In auto mode, types
            // 100 and 101 always open a position, whatever m2Key3CheckModule holds.
            if (nRequestType == 100 && tradeOrderManager.mbTradeModeAuto) {
                // mMMLB '0' is buy and '1' is sell. mKPBZ '0' is open, '1' is close and '2' is
                // close today, as in the type 102–104 branches.
                tradeOrderManager.mMMLB = '0';
                tradeOrderManager.mKPBZ = '0';
                directionAndKPBZ = "\u4e70\u5165\u5f00\u4ed3";
                showTitle = "\u786e\u8ba4\u81ea\u52a8\u4e70\u5165\u5f00\u4ed3";
                isQTFS = true;
            } else if (nRequestType == 101 && tradeOrderManager.mbTradeModeAuto) {
                tradeOrderManager.mMMLB = '1';
                tradeOrderManager.mKPBZ = '0';
                showTitle = "\u786e\u8ba4\u81ea\u52a8\u5356\u51fa\u5f00\u4ed3";
                isQTFS = true;

            } else if (nRequestType == 100 && tradeOrderManager.m2Key3CheckModule == 201) {
                tradeOrderManager.mMMLB = '0';
                tradeOrderManager.mKPBZ = '0';
                directionAndKPBZ = "\u4e70\u5165\u5f00\u4ed3";
                showTitle = "\u786e\u8ba4\u4e70\u5165\u5f00\u4ed3";

            } else if (nRequestType == 101 && tradeOrderManager.m2Key3CheckModule == 201) {
                tradeOrderManager.mMMLB = '1';
                tradeOrderManager.mKPBZ = '0';
                showTitle = "\u786e\u8ba4\u5356\u51fa\u5f00\u4ed3";

            } else if (nRequestType == 100 && tradeOrderManager.m2Key3CheckModule == 202) {
                tradeOrderManager.mMMLB = '0';
                tradeOrderManager.mKPBZ = '1';
                directionAndKPBZ = "\u4e70\u5165\u5e73\u4ed3";
                showTitle = "\u786e\u8ba4\u4e70\u5165\u5e73\u4ed3";

            } else if (nRequestType == 101 && tradeOrderManager.m2Key3CheckModule == 202) {
                tradeOrderManager.mMMLB = '1';
                tradeOrderManager.mKPBZ = '1';
                directionAndKPBZ = "\u5356\u51fa\u5e73\u4ed3";
                showTitle = "\u786e\u8ba4\u5356\u51fa\u5e73\u4ed3";
            } else if (nRequestType == 100 && tradeOrderManager.m2Key3CheckModule == 203) {
                tradeOrderManager.mMMLB = '0';
                tradeOrderManager.mKPBZ = '2';
                directionAndKPBZ = "\u4e70\u5165\u5e73\u4eca";
                showTitle = "\u786e\u8ba4\u4e70\u5165\u5e73\u4eca";
            } else if (nRequestType == 101 && tradeOrderManager.m2Key3CheckModule == 203) {//卖出平今
                tradeOrderManager.mMMLB = '1';
                tradeOrderManager.mKPBZ = '2';
                directionAndKPBZ = "\u5356\u51fa\u5e73\u4eca";
                showTitle = "\u786e\u8ba4\u5356\u51fa\u5e73\u4eca";

            } else if (nRequestType == 102) {//买入开仓
                tradeOrderManager.mMMLB = '0';
                tradeOrderManager.mKPBZ = '0';
                directionAndKPBZ = "\u4e70\u5165\u5f00\u4ed3";
                showTitle = "\u786e\u8ba4\u4e70\u5165\u5f00\u4ed3";

            } else if (nRequestType == 103) {//卖出开仓
                tradeOrderManager.mMMLB = '1';
                tradeOrderManager.mKPBZ = '0';
                directionAndKPBZ = "\u5356\u51fa\u5f00\u4ed3";
                showTitle = "\u786e\u8ba4\u5356\u51fa\u5f00\u4ed3";

            } else if (nRequestType == 104) {
                // Type 104 takes its direction from mStatusPC: 1 buys and 2 sells. mIsJC chooses
                // close today ('2') over plain close ('1').
                switch (tradeOrderManager.mStatusPC){
                    case 1:
                        tradeOrderManager.mMMLB = '0';//买入
                        if(tradeOrderManager.mIsJC){
                            tradeOrderManager.mKPBZ = '2';//平今
                            directionAndKPBZ = "\u4e70\u5165\u5e73\u4eca";
                            showTitle = "\u786e\u8ba4\u4e70\u5165\u5e73\u4eca";
                        }else{
                            tradeOrderManager.mKPBZ = '1';//平仓
                            directionAndKPBZ = "\u4e70\u5165\u5e73\u4ed3";
                            showTitle = "\u786e\u8ba4\u4e70\u5165\u5e73\u4ed3";
                        }
                        break;
                    case 2:
                        tradeOrderManager.mMMLB = '1';//卖出
                        if(tradeOrderManager.mIsJC){
                            tradeOrderManager.mKPBZ = '2';//平今
                            directionAndKPBZ = "\u5356\u51fa\u5e73\u4eca";
                            showTitle = "\u786e\u8ba4\u5356\u51fa\u5e73\u4eca";
                        }else{
                            tradeOrderManager.mKPBZ = '1';//平仓
                            directionAndKPBZ = "\u5356\u51fa\u5e73\u4ed3";
                            showTitle = "\u786e\u8ba4\u5356\u51fa\u5e73\u4ed3";
                        }
                        break;
                    // Status 3 sets no direction and only raises the alert below. Any other status
                    // leaves mMMLB and mKPBZ at their earlier values with an empty label.
                    case 3:
                        directionAndKPBZ = "";
                        isShowFlagAlert = true;
                        break;
                    default:
                        directionAndKPBZ = "";
                        break;
                }
            } else {
                // An unmatched request type leaves mMMLB and mKPBZ as they were and continues with
                // an empty label.
                directionAndKPBZ = "";
            }

            //当isShowFlagAlert为true时弹出无法下单的提示框
            if(isShowFlagAlert){
                // One dialog is reused. It is dismissed before being reconfigured, so two prompts
                // never stack.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                }
                // Only mStatusInCC values 3, 13 and 14 produce a message here; for other values
                // nothing is shown and nothing is sent.
                if (tradeOrderManager.mStatusInCC == 3) {//表示该品种存在多空持仓
                    alertDialog.clear();
                    alertDialog.setTitle("\u9501\u4ed3\u72b6\u6001")
                            .setMsg("\u8be5\u54c1\u79cd\u53cc\u5411\u6301\u4ed3,\u8bf7\u9009\u62e9\u4e00\u53ea\u5408\u7ea6!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u77e5\u9053\u4e86", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                } else if(tradeOrderManager.mStatusInCC == 13 || tradeOrderManager.mStatusInCC == 14) {//表示该品种存在昨仓和今仓
                    alertDialog.clear();
                    alertDialog.setTitle("\u63d0\u793a")
                            .setMsg("\u8be5\u54c1\u79cd\u6709\u6628\u4ed3\u548c\u4eca\u4ed3,\u8bf7\u9009\u62e9\u4e00\u53ea\u5408\u7ea6!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u77e5\u9053\u4e86", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }

            }else if(!isQTFS){//不在自动委托页面
                // The price box is read by mMMLB, so this must run after the direction above has
                // been set.
                String strWTPrice = viewHolder.getPriceEditContent(tradeOrderManager.mMMLB);
                // In price modes 0, 1 and 2 a price that parses to zero blocks the order. Other
                // modes skip this check, so non-numeric text can pass.
                if ((tradeOrderManager.mSellWTPriceMode == 0
                        || tradeOrderManager.mSellWTPriceMode == 2
                        || tradeOrderManager.mSellWTPriceMode == 1)
                        && (PbSTD.StringToValue(strWTPrice) == 0)) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }
                tradeOrderManager.mWTPrice = strWTPrice;
                //委托价格为市价时改用市价价格
                if (tradeOrderManager.mSJPrice != null && !tradeOrderManager.mSJPrice.isEmpty() && tradeOrderManager.mWTPrice.equalsIgnoreCase("\u5e02\u4ef7")) {
                    strWTPrice = tradeOrderManager.mSJPrice;
                    tradeOrderManager.mWTPrice = strWTPrice;
                }

                // FOK takes precedence over FAK when both flags are set. With neither set, the
                // plain price is shown.
                String liveApp = tradeOrderManager.mbFok ? String.format("\u9650\u4ef7%s FOK", strWTPrice) : tradeOrderManager.mbFak ? String.format("\u9650\u4ef7%s FAK", strWTPrice) : strWTPrice;

                PbStockRecord mOptionData = tradeOrderManager.mOptionData;
                String szMarketCode = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);

                int nKeyG = tradeOrderManager.m2Key3CheckModule;
                // Only a 202 close on SHFE or INE is checked ahead. processZdWT with false splits
                // the quantity, and any leftover quantity in mTradeRecordZDWTPJ means the close is
                // refused.
                if (null != szMarketCode && (szMarketCode.equalsIgnoreCase("SHFE") || szMarketCode.equalsIgnoreCase("INE")) && nKeyG == 202) {
                    String szContractCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
                    PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
                    tradeRecord.mMarketCode = szMarketCode;
                    tradeRecord.mStockCode = szContractCode;
                    tradeRecord.mMMLB = tradeOrderManager.mMMLB;
                    tradeRecord.mKPBZ = tradeOrderManager.mKPBZ;
                    String szWtSl = viewHolder.getTradeAmount().getText().toString();//委托数量
                    tradeRecord.mWTSL = szWtSl;
                    tradeRecord.mWTPrice = tradeOrderManager.mWTPrice;
                    tradeRecord.mTBBZ = tradeOrderManager.mTbbz;
                    tradeOrderManager.processZdWT(tradeRecord, false);
                    if ((int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL) > 0) {
                        new PbAlertDialog(mActivity).builder()
                                .setTitle("\u63d0\u793a")
                                .setMsg("\u6301\u4ed3\u4e0d\u8db3")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        return;
                    }
                }
                // The setting defaults to true, so the confirm dialog appears unless it has been
                // switched off.
                boolean isXDCDFS = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
                if (!isXDCDFS) {
                    // The amount is read again from the box, not taken from strWTSL.
                    tradeOrderManager.requestWT(true, viewHolder.getTradeAmount().getText().toString(), this);

                } else{
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    } else {
                        alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    alertDialog.clear();
                    alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4")
                            .setOptionInfo(tradeOrderManager.mOptionData.ContractName,
                                    tradeOrderManager.mOptionData.ExchContractID,
                                    liveApp,
                                    strWTSL, null)//委托数量
                            .setOptionJYLX(directionAndKPBZ + getTradeTypeLabel())
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(showTitle, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The manager is fetched when the button is pressed, not
                                    // captured when the dialog is built.
                                    TradeOrderManager orderManager = getOrderManager(PbNewTradeOrderFragment.this);
                                    // The amount is read at click time, so any edit made while the
                                    // dialog is open is what gets sent.
                                    orderManager.requestWT(true, viewHolder.getTradeAmount().getText().toString(), PbNewTradeOrderFragment.this);
                                }
                            })
                            .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }

            }else{//自动委托
                String strWTPrice = viewHolder.getPriceEditContent(tradeOrderManager.mMMLB);
                if ((tradeOrderManager.mSellWTPriceMode == 0
                        || tradeOrderManager.mSellWTPriceMode == 2
                        || tradeOrderManager.mSellWTPriceMode == 1)
                        && (PbSTD.StringToValue(strWTPrice) == 0)) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }

                // In this path only mWTPrice takes the market price; strWTPrice keeps the box
                // text.
                tradeOrderManager.mWTPrice = strWTPrice;
                //委托价格为市价时改用市价价格
                if (tradeOrderManager.mSJPrice != null && !tradeOrderManager.mSJPrice.isEmpty() && tradeOrderManager.mWTPrice.equalsIgnoreCase("\u5e02\u4ef7")) {
                    tradeOrderManager.mWTPrice = tradeOrderManager.mSJPrice;
                }
                PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();

                PbStockRecord mOptionData = tradeOrderManager.mOptionData;
                //给交易传递市场名、交易拼接后的code
                String szMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
                // The shareholder account depends on mTbbz, so mTbbz must be set before this call.
                String szGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(szMarket, tradeOrderManager.mTbbz);//获取交易后的code、股东账号、席位号
                String szXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(szMarket);
                String szStockCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);

                tradeRecord.mMarketCode = szMarket;
                tradeRecord.mStockCode = szStockCode;
                tradeRecord.mMMLB = tradeOrderManager.mMMLB;
                tradeRecord.mKPBZ = tradeOrderManager.mKPBZ;
                String szWtSl = viewHolder.getTradeAmount().getText().toString();//委托数量
                tradeRecord.mWTSL = szWtSl;
                tradeRecord.mWTPrice = tradeOrderManager.mWTPrice;
                tradeRecord.mGDZH = szGDZH;
                tradeRecord.mXWH = szXWH;
                tradeRecord.mTBBZ = tradeOrderManager.mTbbz;

                // With true, processZdWT fills three records: mTradeRecordZDWTPJ,
                // mTradeRecordZDWTPC and mTradeRecordZDWT. The sends below rely on them.
                tradeOrderManager.processZdWT(tradeRecord, true);
                boolean isXDCDFS = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
                if (!isXDCDFS) {
                    // The orders go out in a fixed order: PJ first, then PC, then the plain
                    // record. Each is sent only if its parsed quantity is above zero.
                    if ((int)PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL) > 0) {
                        tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWTPJ, false, this);
                    }
                    if ((int)PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPC.mWTSL) > 0) {
                        tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWTPC, false, this);

                    }
                    if ((int)PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWT.mWTSL) > 0) {
                        tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWT, false, this);
                    }
                    // If the split leaves no part with a quantity above zero, the unsplit record
                    // is sent as one order.
                    if ((int)PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL) <= 0 && (int)PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPC.mWTSL) <= 0 && (int)PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWT.mWTSL) <= 0) {
                        tradeOrderManager.requestWT(tradeRecord, false, this);
                    }
                    // FOK and FAK are reset here only after a direct send. The confirm path leaves
                    // that to the dialog flow.
                    resetFokFakStatus();

                } else {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    } else {
                        alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    alertDialog.clear();
                    // The dialog is cleared before it is handed over, so no earlier title or
                    // buttons carry into the confirm view.
                    showOrderConfirmDialog(tradeRecord);
                }

            }
        }
    }
}
