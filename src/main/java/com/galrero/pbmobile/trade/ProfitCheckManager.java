/*
 * Runs pre-order checks for option trades and reports the result through a one-shot AfterCheck
 * callback. startPriceCheck records the request id and callback, decides from the trade info which
 * checks apply, and starts checkPriceOut. For opening orders on out-of-the-money contracts,
 * checkPriceOut may show a confirmation dialog before continuing. doProfitCheck then handles
 * sell-to-close orders whose premium value falls below the transaction fee. One shared instance
 * keeps the callback, request id, check flags and a map of contracts already alerted, so calls for
 * one order must finish before another check starts.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.HashMap;

/**
 * 超限检测管理类：开仓时检查虚值度或溢价率，卖平时检查权利仓的手续费成本
 */

public class ProfitCheckManager {

    /**
     * Lazily created by getInstance and shared by every caller.
     */
    public static ProfitCheckManager instance;

    /**
     * Cleared after onCheckFinished fires, so each registered callback gets at most one finish
     * notification.
     */
    public AfterCheck callback;

    public int requestId;

    public interface AfterCheck {

        void onCheckFinished();

        void onProfitChecking();
    }

    /**
     * Field initializers run before this body, so the default fee of 20 is overwritten by the
     * global value. The flags are read only once for the singleton's lifetime.
     */
    public ProfitCheckManager() {
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        wtPriceOutCheck = PbGlobalData.getInstance().getWTPriceOutCheck();
        wtTransactionFeeCheck = PbGlobalData.getInstance().getWTTransactionFeeCheck();
        transactionFee = PbGlobalData.getInstance().getWTTransactionFee();
    }

    public static synchronized ProfitCheckManager getInstance() {
        if (instance == null) {
            instance = new ProfitCheckManager();
        }
        return instance;
    }

    /**
     * 是否要检查平仓(行权)成本费用
     */
    public boolean needProfitCheck;

    /**
     * 是否要检查虚值度
     */
    public boolean needPriceOutCheck;

    /**
     * Keys come from buildAlertKey. The map is created lazily by isContractAlerted and lives as
     * long as the singleton unless clearContractMap empties it.
     */
    public HashMap<String, String> alertedContracts;

    public void clearContractMap() {
        if (alertedContracts != null) {
            alertedContracts.clear();
        }
    }

    /**
     * PbTradeInfo is a non-static inner class and needs an enclosing instance, so callers obtain
     * one through this factory.
     */
    public PbTradeInfo createTradeInfo() {
        return new PbTradeInfo();
    }

    /**
     * Both flags are set before checkPriceOut runs because it reads them, and the dialog's confirm
     * handler reads needProfitCheck later. With a null tradeInfo both flags are false and no check
     * starts.
     */
    public void startPriceCheck(int reqId, AfterCheck afterCheckCallback, PbStockRecord hq, PbStockRecord tgRecord, PbTradeInfo tradeInfo) {
        requestId = reqId;
        callback = afterCheckCallback;
        needPriceOutCheck = tradeInfo != null && shouldPriceOutCheck(tradeInfo, hq, tgRecord);
        needProfitCheck = tradeInfo != null && shouldProfitCheck(tradeInfo);
        if (tradeInfo != null) {
            checkPriceOut(tradeInfo, hq, tgRecord);
        }
    }

    public final void notifyCheckFinished() {
        if (callback != null) {
            callback.onCheckFinished();
            callback = null;
        }
    }

    public final void checkPriceOut(final PbTradeInfo tradeInfo, final PbStockRecord hq, final PbStockRecord tgRecord) {
        if (this.needPriceOutCheck) {
            // A stored value of 2, which is also the default, selects the XZD measure; any other
            // value selects YJL, which also uses the order price.
            int mType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", 2);

            final float price = computeOrderPrice(tradeInfo, hq);
            final float valueRate;
            final boolean isXZD = (mType == 2);
            if (isXZD) {
                valueRate = PbViewTools.getXZD(hq, tgRecord);
            } else {
                valueRate = PbViewTools.getYJL(price, hq, tgRecord);
            }
            float absoluteVRate = Math.abs(valueRate);
            // Rounds to two decimals, for example 12.345 → round(1234.5) = 1235 → 12.35. The
            // comparison below is strict, so a rate of exactly 10.00 against a setting of 10 shows
            // no alert.
            float finalRate = (float) (Math.round(absoluteVRate * 100)) / 100;//保留两位小数
            final int percent;//设定的百分比
            if (isXZD) {
                percent = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_virtual", 10);
            } else {
                percent = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_price", 10);
            }
            if (finalRate > (float) percent) {
                String valueDesc = isXZD ? "虚值度" : "溢价率";
                PbAlertDialog alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder();
                String msg1 = String.format("%s合约", hq.ContractName);
                String msg2 = String.format("%s(%s%%), 大于%s%%, \n确定下单吗?", valueDesc, finalRate, percent);
                // The method returns right after showing the dialog, so the rest of the flow
                // continues only from the confirm handler. The cancel handler does nothing
                // further.
                alertDialog.setMsg(msg1 + msg2).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断提醒是否是每次合约首笔
                        int first = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeAtFirstOrder", 0);
                        // When alerts are limited to the first order per contract (setting 0),
                        // confirming records the contract, so later orders for it skip this
                        // dialog.
                        if (first == 0) {
                            setAlertMap(hq.MarketCode, hq.ContractID);
                        }
                        if (needProfitCheck) {
                            doProfitCheck(tradeInfo, hq, tgRecord);
                        } else {
                            notifyCheckFinished();
                        }

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //nothing
                    }
                }).show();
                return;
            }

        }
        if (needProfitCheck) {
            doProfitCheck(tradeInfo, hq, tgRecord);
        } else {
            notifyCheckFinished();
        }

    }

    /**
     * The premium value is the contract's StrikeUnit times the order price. For example, 10000 ×
     * 0.0015 = 15, which is below a fee of 20, so a position request is sent. Only a positive
     * result from that request calls onProfitChecking, and the callback is then kept for the
     * caller to finish. Every other path ends with onCheckFinished.
     */
    public final void doProfitCheck(final PbTradeInfo tradeInfo, PbStockRecord hq, PbStockRecord tgRecord) {
        if (hq != null) {
            if (hq.OptionRecord == null) {
                notifyCheckFinished();
                return;
            }
        } else {
            notifyCheckFinished();
            return;
        }
        float orderPrice = computeOrderPrice(tradeInfo, hq);
        float cn = hq.OptionRecord.StrikeUnit * orderPrice;
        float transFee = getTransactionFee();
        if (cn < transFee) {
            int holding = queryHoldingCount(tradeInfo, hq);
            if (holding > 0) {
                if (callback != null) {
                    callback.onProfitChecking();
                }
                return;
            }
        }
        //剩下的情况均正常下单
        notifyCheckFinished();
    }

    /**
     * 请求交易持仓信息
     */
    public final int queryHoldingCount(PbTradeInfo tradeInfo, PbStockRecord hq) {
        // The quote's market is mapped to the trade market, which then selects the account and
        // seat values from the current trade data.
        String strTgMarket = PbTradeData.GetTradeMarketFromHQMarket(hq.MarketID, hq.GroupFlag);
        String strTgHYDM = hq.ContractID;
        String strGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(strTgMarket, "");
        int BDFlag = tradeInfo.BDFlag;
        String jgxz = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(strTgMarket);

        String BDJGMM = "";
        // For any price type other than '0', a price taken from quote field 5 is sent as BDJGMM;
        // otherwise it stays empty.
        if (tradeInfo.sjType != '0') {
            BDJGMM = String.valueOf(PbViewTools.getPriceByFieldNo(5, hq));
        }

        PbJYDataManager dataMgr = PbJYDataManager.getInstance();
        // requestId is passed in both id positions, and the int returned by the request is used
        // as-is in doProfitCheck's positive test.
        return dataMgr.Request_JYCC(requestId, requestId, strGDZH, jgxz, strTgMarket, strTgHYDM, tradeInfo.MMLB, tradeInfo.KPBZ, tradeInfo.wtVolume, tradeInfo.wtPrice, BDFlag, tradeInfo.sjType, BDJGMM);
    }

    /**
     * Returns false only when alerts are limited to the first order per contract and this contract
     * was already alerted; otherwise an alert is allowed.
     */
    public final boolean shouldShowFirstOrderAlert(PbStockRecord hq) {
        int first = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeAtFirstOrder", 0);
        if ((first == 0) && isContractAlerted(hq.MarketCode, hq.ContractID)) {
            return false;
        } else {
            return true;
        }
    }

    public final float getTransactionFee() {

        return transactionFee;
    }

    /**
     * With no quote data the price is 0. In doProfitCheck that makes the premium value 0, which is
     * below any positive fee.
     */
    public final float computeOrderPrice(PbTradeInfo tradeInfo, PbStockRecord hq) {
        if (hq == null) {
            return 0;
        }
        if (hq.HQRecord == null) {
            return 0;
        }
        String priceStr = tradeInfo.wtPrice;
        if (tradeInfo.sjType != '0') {
            //议价时，取对盘价
            priceStr = PbViewTools.getStringByFieldID(hq, 72);
            if (PbSTD.StringToDouble(priceStr) <= 0) {
                priceStr = PbViewTools.getStringByFieldID(hq, 71);
            }
        } else {
            // Fallback chain for price type '0': the entered price, then field 5, then the last
            // base price converted with the quote's decimals and rate. Each step is used only when
            // the previous one parses to zero or below.
            if (PbSTD.StringToDouble(priceStr) <= 0) {
                priceStr = PbViewTools.getStringByFieldID(hq, 5);//取最新价
                if (PbSTD.StringToDouble(priceStr) <= 0) {
                    priceStr = String.valueOf(PbViewTools.getFloatPriceByInt(PbDataTools.getLastBasePrice(hq), hq.PriceDecimal, hq.PriceRate));//取昨收盘价
                }
            }
        }

        float price = PbSTD.StringToValue(priceStr);
        return price;
    }

    public boolean isContractAlerted(String marketCode, String contractID) {
        if ((marketCode == null) || (contractID == null)) {
            return false;
        }
        if (alertedContracts == null) {
            alertedContracts = new HashMap<>();
        }
        String alertKey = buildAlertKey(marketCode, contractID);
        if (alertedContracts.containsKey(alertKey)) {
            return true;
        }

        return false;
    }

    /**
     * The alert mode is part of the key, for example "2%M%C", so switching between XZD and YJL
     * makes the same contract alert again.
     */
    public final String buildAlertKey(String marketCode, String contractID) {
        int mType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", 2);
        return mType + "%" + marketCode + "%" + contractID;
    }

    public void setAlertMap(String marketCode, String contractID) {
        String alertKey = buildAlertKey(marketCode, contractID);
        // Relies on isContractAlerted having already created the map during
        // shouldShowFirstOrderAlert.
        alertedContracts.put(alertKey, "alerted");
    }

    public class PbTradeInfo {
        //买卖类别
        public char MMLB;
        //开平标志
        public char KPBZ;
        //委托数量
        public String wtVolume;
        //委托价格
        public String wtPrice;
        //成交均价
        public String averagePrice;
        //备兑标志
        public int BDFlag;
        //价格类型
        public char sjType;
    }

    public final boolean wtPriceOutCheck;

    public final boolean wtTransactionFeeCheck;

    public PbModuleObject moduleObject = new PbModuleObject();

    public int transactionFee = 20;

    /**
     * Every condition must hold: an opening order, a contract that is not in the money, the global
     * check enabled, and the first-order rule allowing an alert.
     */
    private boolean shouldPriceOutCheck(PbTradeInfo tradeInfo, PbStockRecord hq, PbStockRecord tgRecord) {
        if (!isOpenFlag(tradeInfo)) {
            return false;
        }
        if (!isVirtualOption(hq, tgRecord)) {
            return false;
        }
        if (!wtPriceOutCheck) {
            return false;
        }
        if (!shouldShowFirstOrderAlert(hq)) {
            return false;
        }

        return true;
    }

    private boolean shouldProfitCheck(PbTradeInfo tradeInfo) {
        if (!isSellCoverOrder(tradeInfo)) {
            return false;
        }

        if (!isSellCoverCostEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * 卖平，行权卖出
     */
    public final boolean isSellCoverOrder(PbTradeInfo tradeInfo) {
        // Only buy/sell class '1' combined with open/close flag '1' counts as a sell-to-close
        // order.
        if (tradeInfo.MMLB == '1' && tradeInfo.KPBZ == '1') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 卖平时，是否启用了系统设置和权限的双重判断
     */
    public final boolean isSellCoverCostEnabled() {
        // The user setting defaults to true, but it only takes effect when the global fee check is
        // also enabled.
        boolean sellCoverCost = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "SellCoverCost", true);

        if (!wtTransactionFeeCheck) {
            return false;
        }

        return sellCoverCost;
    }

    /**
     * 是开仓的订单
     */
    public final boolean isOpenFlag(PbTradeInfo tradeInfo) {
        // 判断虚值度（只有开仓的时候才判断虚值度）
        return '0' == tradeInfo.KPBZ;
    }

    /**
     * 合约为虚值期权
     */
    public final boolean isVirtualOption(PbStockRecord records, PbStockRecord tgRecord) {

        // The result is simply the negation of isRealValueOPtion, so any contract that method
        // rejects is treated as out of the money.
        boolean isXZD = PbViewTools.isRealValueOPtion(records, tgRecord);

        return !isXZD;
    }
}
