/*
 * Drives the quick-trade panel on an option detail page. It wires the buy-open, sell-open, close
 * and go-to-trade buttons of the injected view. It builds order beans from the current option
 * record and the keyboard settings, then passes them to the order module. Handler callbacks go to
 * that module first, then refresh the money, price-button and open/close amount displays.
 * injectView must run before anything else: it sets the view, and through setupKeyboard it creates
 * the arrays, the order module and the keyboard module that most methods dereference.
 */
package com.galrero.pbmobile.stockdetail.option.quicktrade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbJYConnectStateReceiver;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.option.PbTradeAccount;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.ActivityLifeChangedUtils;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.pbmobile.utils.PbInterfaceActivityLifeChanged;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOptionQuickTradeController implements ReferenceHandlerInterface, View.OnClickListener {

    public PbOptionQuickTradeView view;//快速交易的view

    public PbQuickTradeKeyboardModule keyboardModule;//自定义键盘

    public PbOptionQuickTradeWTModule wtModule;//委托交易module

    /**
     * Slots of request ids filled by requestKMMSL; onDataAllReturn matches a 6044 reply against
     * slot 6 (buy open) or slot 8 (sell open) to decide which amount it carries. Allocated with 20
     * entries in setupKeyboard.
     */
    public int[] requestIds;
    /**
     * Slot 0 holds the buy-open quantity and slot 2 the sell-open quantity; the whole 4-entry
     * array is handed to the view on each update.
     */
    public int[] openAmounts;

    public PbStockRecord currentRecord;//当前期权的行情
    /**
     * Taken from element 1 of refreshDWBZJ's result; it keeps its previous value when that result
     * is null or has fewer than two entries.
     */
    public float dwbzjValue;

    public PbJYConnectStateReceiver connectStateReceiver;

    public PbOptionQuickTradeController() {

    }

    /**
     * 注入view，将UI操作由Controller转移至view中实现
     */
    public PbOptionQuickTradeController injectView(PbOptionQuickTradeView view, View parent) {
        // Assigned first because each of the three calls below dereferences view.
        this.view = view;

        registerClickListener();//注册点击事件

        setupKeyboard(parent);//设置自定义键盘，监听器等操作

        refreshLoginStatus();//刷新账户登录状态

        return this;
    }

    public final void registerClickListener() {
        view.getLL_buyOpen().setOnClickListener(this);
        view.getLL_sellOpen().setOnClickListener(this);
        view.getLL_close().setOnClickListener(this);
        view.getGoTrade().setOnClickListener(this);
    }

    public boolean onBackPressed() {
        if (keyboardModule != null) {
            return keyboardModule.onBackPressed();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Read once per click. When offline, the open buttons defer to delayedQuickTrade, the
        // close button does nothing, and go-to-trade does not check it.
        boolean isLogined = PbTradeAccount.isAccountOnline();

        if (v == view.getLL_buyOpen()) {//点击买开
            if (isLogined) {
                submitWt(buildBean(107));
            } else {
                delayedQuickTrade(true, true);
            }
        } else if (v == view.getLL_sellOpen()) {//点击卖开
            if (isLogined) {
                submitWt(buildBean(108));
            } else {
                delayedQuickTrade(false, true);
            }
        } else if (v == view.getLL_close()) {//点击平仓
            if (isLogined) {
                // Three closable counts: index 0 is sent as 1010, index 1 as plain 109 and index 2
                // as covered 109, matching the branches below.
                final int[] kePingNum = PbOptionQuickTradeUtils.getKePingNum(currentRecord);
                if (kePingNum == null || kePingNum.length != 3) {
                    return;
                }

                // The dialog appears only when at least two counts are non-zero. For example,
                // [5,0,2] meets the first clause and opens the dialog. [0,3,0] fails both clauses
                // and sends 109 directly. [0,0,0] submits nothing.
                if ((kePingNum[0] > 0 && (kePingNum[1] != 0 || kePingNum[2] != 0))
                        || (kePingNum[1] != 0 && kePingNum[2] != 0)) {
                    PbOptionQuickTradeCloseConfirmDialog dialog = new PbOptionQuickTradeCloseConfirmDialog(v.getContext());
                    dialog.setNum(kePingNum)
                            .setCloseBDClickListener(v1 -> onCloseBDClick(kePingNum, v1))
                            .setCloseYWClickListener(v1 -> onCloseYWClick(v1))
                            .setCloseQLClickListener(v1 -> onCloseQLClick(v1))
                            .show();
                } else {//单一选项,无需弹框
                    if (kePingNum[0] > 0) {
                        submitWt(buildBean(1010));
                    } else if (kePingNum[1] > 0) {
                        submitWt(buildBean(109));
                    } else if (kePingNum[2] > 0) {//备兑
                        submitWt(buildRequestBean(109, true));
                    }
                }
            }
        } else if (v == view.getGoTrade()) {
            // 游客&&未登录&&支持游客
            if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }

            // The current option is published as the global option code before quickJumpTrade
            // runs.
            PbCodeInfo mCurrentInfo = new PbCodeInfo();
            mCurrentInfo.ContractID = currentRecord.ContractID;
            mCurrentInfo.MarketID = currentRecord.MarketID;
            mCurrentInfo.ContractName = currentRecord.ContractName;
            PbGlobalData.getInstance().setCurrentCodeinfoForOption(mCurrentInfo);

            PbQuickTradeManager.getInstance().quickJumpTrade(true, currentRecord, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD);
        }
    }

    private void onCloseQLClick(View v) {

        submitWt(buildBean(1010));
    }

    private void onCloseYWClick(View v) {

        submitWt(buildBean(109));
    }

    /**
     * isBeiDui follows the covered count alone. With [3,0,2] this button sends 109 with isBeiDui
     * true; with [3,4,0] it sends 109 with isBeiDui false.
     */
    private void onCloseBDClick(final int[] kePingNum, View v) {//备兑点击
        boolean flag = false;
        if (kePingNum[2] != 0) {
            flag = true;
        }
        PbOptionQuickTradeWTModule.PbOptionTradeRequestBean bean = buildRequestBean(109, flag);

        submitWt(bean);
    }

    /**
     * Captures the top page id at click time and posts quickTradeOption on that page's handler 250
     * ms later; if the handler is null the action is dropped.
     */
    public final void delayedQuickTrade(boolean isBuy, boolean isOpen) {
        int pageid = PbUIManager.getInstance().getTopPageId();
        Handler handler = PbUIManager.getInstance().getUIListener(pageid).getHandler();
        if (handler != null) {
            handler.postDelayed(() -> quickTradeOption(isBuy, isOpen, pageid), 250);
        }
    }

    /**
     * Same visitor check and option publishing as the go-to-trade branch, then hands buy/open
     * flags and the captured page id to quickTradeForoption.
     */
    private void quickTradeOption(boolean isBuy, boolean isOpen, int pageid) {// 买卖开仓

        // 游客&&未登录&&支持游客
        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }

        PbCodeInfo mCurrentInfo = new PbCodeInfo();
        mCurrentInfo.ContractID = currentRecord.ContractID;
        mCurrentInfo.MarketID = currentRecord.MarketID;
        mCurrentInfo.ContractName = currentRecord.ContractName;
        PbGlobalData.getInstance().setCurrentCodeinfoForOption(mCurrentInfo);

        PbQuickTradeManager.getInstance().quickTradeForoption(isBuy, isOpen, currentRecord, pageid);
    }

    /**
     * 刷新交易登录状态
     */
    public void refreshLoginStatus() {
        // Online: recompute the margin value first, then sync orders and reset and re-request
        // amounts. Offline: blank amounts and the price button, and show the logged-out hint
        // instead of the amount row.
        TextView loginOutHint = view.getLoginOutHint();
        if (PbTradeAccount.isAccountOnline()) {//已经登录
            refreshDwbzj();
            wtsynflash();
            refreshAmount(true, true);
            loginOutHint.setVisibility(View.GONE);
            view.getLl_amount().setVisibility(View.VISIBLE);
        } else {//没有登录
            refreshMoneyView();
            resetAmountView(true);//委托量相关置空
            refreshOrderPriceBtn(true);
            loginOutHint.setVisibility(View.VISIBLE);
            view.getLl_amount().setVisibility(View.GONE);
        }
    }

    @Override
    public void onOtherMessage(int messageid, Bundle bundle) {
        if (wtModule != null) {
            wtModule.onOtherMessage(messageid, bundle);
        }
    }

    @Override
    public void onDataAllReturn(int packetType, int nRequestID, int nFunctionID, long lSerialID, int iCount, JSONObject jsonData) {
        // Forwarded before the null check, so the order module also sees replies with no data.
        if (wtModule != null) {
            wtModule.onDataAllReturn(packetType, nRequestID, nFunctionID, lSerialID, iCount, jsonData);
        }
        if (jsonData == null) {
            return;
        }

        // 6012 refreshes the money view; 6044 carries openable quantities.
        if (nFunctionID == 6012) {
            refreshMoneyView();

        } else if (nFunctionID == 6044) {
            JSONArray data;
            data = (JSONArray) jsonData.get("data");
            if (data != null) {
                int size = data.size();
                if (size > 0) {
                    // Only the first row is read, and its field "250" becomes the quantity.
                    JSONObject jsonObject = (JSONObject) data.get(0);

                    if (requestIds[6] == nRequestID) {//开仓买入
                        openAmounts[0] = jsonObject.getAsNumber("250").intValue();

                    } else if (requestIds[8] == nRequestID) {//开仓卖出
                        openAmounts[2] = jsonObject.getAsNumber("250").intValue();
                    }

                    // After either reply, the view is redrawn with both open slots and the current
                    // price text.
                    view.setOpenAmount(currentRecord, keyboardModule.isChaoYiUse(), keyboardModule.getSellWTPriceMode(), dwbzjValue, view.getPriceEditView().getText(), openAmounts);
                }

                // Closable counts are recomputed whenever a data array is present, even an empty
                // one, and passed to the view in the order [1], [2], [0].
                final int[] kePingNum = PbOptionQuickTradeUtils.getKePingNum(currentRecord);
                if (kePingNum != null) {
                    view.setPingNum(String.valueOf(kePingNum[1]), String.valueOf(kePingNum[2]), String.valueOf(kePingNum[0]));
                }
            }
        }
    }

    @Override
    public void onDataCurStatus(int packetType, int nRequestID, int nFunctionID, long lSerialID, int iCount, JSONObject jsonData) {
        if (wtModule != null) {
            wtModule.onDataCurStatus(packetType, nRequestID, nFunctionID, lSerialID, iCount, jsonData);
        }
    }

    @Override
    public void onDataPush(int packetType, int nRequestID, int nFunctionID, long lSerialID, int iCount, JSONObject jsonData) {
        if (wtModule != null) {
            wtModule.onDataPush(packetType, nRequestID, nFunctionID, lSerialID, iCount, jsonData);
        }

        // All local push handling is skipped while there is no current trade data; the order
        // module has already received the push.
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }

        // 90000 is treated as a quote push and 90002 as a trade push.
        if (packetType == 90000) {//行情push
            refreshAmount(false, false);
            refreshOrderPriceBtn(false);//刷新下单价格按钮的文字

            //行情推送时的处理
            PbOptionQuickTradeUtils.predictWtStatusChangedWithHQPush();

        } else if (packetType == 90002) {//交易push

            switch (nFunctionID) {
                case 6012:
                case 6016:
                case 6020:
                case 56006:
                case 56014:
                case 56019:
                    refreshMoneyView();
                    break;
                case 56004:
                    // Order status comes from field "223". Only statuses 1, 3 and 5 trigger the
                    // money, price and amount refresh; others are ignored.
                    int nWTStatus = PbSTD.StringToInt(jsonData.getAsString("223"));
                    if (nWTStatus == 1//刷新资金持仓
                            || nWTStatus == 3
                            || nWTStatus == 5) {

                        refreshMoneyView();
                        refreshOrderPriceBtn(true);//刷新下单价格(可能会变)
                        // Re-requests amounts without blanking the fields first, so existing
                        // values stay visible until replies arrive.
                        refreshAmount(false, false);//这里不需要清空平仓和开仓了
                    }
                    break;
            }
        }
    }

    /**
     * 刷新资金-持仓相关view
     */
    public final void refreshMoneyView() {
        view.updateMoneyView();
    }

    /**
     * 刷新委托价格按钮的文本
     */
    public final void refreshOrderPriceBtn(boolean resetExtra) {
        // Offline, the view gets no record, mode 1, no over-limit flag and zero margin.
        if (!PbTradeAccount.isAccountOnline()) {
            view.updateOrderPriceBtn(null, 1, false, 0, resetExtra);

        } else {
            view.updateOrderPriceBtn(currentRecord, keyboardModule.getSellWTPriceMode(), keyboardModule.isChaoYiUse(), dwbzjValue, resetExtra);
        }
    }

    /**
     * 刷新委托数量ui
     */
    public final void refreshAmount(boolean resetAmount, boolean restExtra) {
        // Blanking happens before the login check, so offline calls still clear the fields.
        if (resetAmount) {
            resetAmountView(restExtra);//委托量相关置空
        }

        if (!PbTradeAccount.isAccountOnline()) {
            return;
        }

        int sellWTPriceMode = keyboardModule.getSellWTPriceMode();
        boolean isFOKFlag = keyboardModule.getFOKFlag();
        boolean isChaoYiUsed = keyboardModule.isChaoYiUse();
        // Passes requestIds so the utility can store the ids that onDataAllReturn later matches;
        // the price text is converted with + "".
        PbOptionQuickTradeUtils.requestKMMSL(currentRecord, sellWTPriceMode, isFOKFlag, isChaoYiUsed, requestIds, view.getPriceEditView().getText() + "", dwbzjValue);
    }

    public final void resetAmountView(boolean resetExtra) {
        if (resetExtra) {
            // resetExtra also blanks the three closable counts with "----"; the open amount is
            // always cleared.
            view.setPingNum("----", "----", "----");
        }
        view.setOpenAmount(null, false, 0, 0, "");
    }

    /**
     * 刷新同步委托
     */
    public void wtsynflash() {
        // Goes through the frequency-control helper as task 18 with 200, rather than calling
        // syncWtFlash directly.
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(18, () -> syncWtFlash(), 200));
    }

    /**
     * 同步委托
     */
    public static void syncWtFlash() {
        PbJYDataManager.getInstance().wtSynFlash();
    }

    /**
     * Order matters: the record is set first, then the margin value that the price button and
     * amount request read, then the displays, then the keyboard.
     */
    public void onCurrentOptionChanged(PbStockRecord currentRecord) {
        this.currentRecord = currentRecord;
        refreshDwbzj();
        refreshOrderPriceBtn(true);
        refreshAmount(true, false);
        keyboardModule.onCurrentStockRecordChanged(currentRecord);
    }

    public final void refreshDwbzj() {
        float[] dwbzjInfo = PbOptionQuickTradeUtils.refreshDWBZJ(currentRecord);
        if (dwbzjInfo != null && dwbzjInfo.length > 1) {
            dwbzjValue = dwbzjInfo[1];
        }
    }

    public void onJYConnected() {
        refreshLoginStatus();
    }

    public void onJYDisConnected(boolean forced) {
        refreshLoginStatus();
    }

    @Override
    public void onOriginalMsg(Message msg) {
        if (msg == null) {
            return;
        }

        // Message 504 triggers a login-state refresh; other messages are ignored.
        if (msg.what == 504) {
            refreshLoginStatus();
        }
    }

    public final void setupKeyboard(View parent) {
        // The arrays and order module are created here, so handler callbacks that touch them must
        // not arrive before injectView.
        requestIds = new int[20];
        openAmounts = new int[4];
        wtModule = new PbOptionQuickTradeWTModule();

        PbOptionQuickTradeController controller = this;

        keyboardModule = new PbQuickTradeKeyboardModule()
                .relateEditView(view.getPriceEditView(), view.getAmountEditView(), view.getLL(), parent, view);
        // A price-mode change resets the price button and re-requests amounts.
        keyboardModule.setOnWtPriceModeChanged(() -> refreshOrderState());

        // parent's context is cast to Activity, so parent must belong to an Activity.
        PbOptionQuickTradeUtils.setActivityLifeCallback((Activity) parent.getContext(), new PbInterfaceActivityLifeChanged() {
            @Override
            public void onActivityResume(Activity activity) {
                refreshLoginStatus();

                // On resume, login state is refreshed before the keyboard restores its defaults.
                controller.keyboardModule.initDefaultValue();
            }

            @Override
            public void onActivityPause(Activity activity) {
                ActivityLifeChangedUtils.dispatchActivityPause(this, activity);
            }

            @Override
            public void onActivityStop(Activity activity) {

            }
        });

    }

    private void refreshOrderState() {
        refreshOrderPriceBtn(true);//刷新委托价格相关
        refreshAmount(true, false);
    }

    public final void submitWt(PbOptionQuickTradeWTModule.PbOptionTradeRequestBean bean) {
        wtModule.requestWt(bean);
    }

    public final PbOptionQuickTradeWTModule.PbOptionTradeRequestBean buildBean(int btnIndex) {
        return buildRequestBean(btnIndex, false);
    }

    /**
     * Returns null when no option is set; the bean allocated above is then discarded. Mapping: 107
     * gives mmlb '0' and kpbz '0', 108 gives '1' and '0', 109 gives '0' and '1', and 1010 gives
     * '1' and '1'. Any other index leaves both at their defaults.
     */
    public final PbOptionQuickTradeWTModule.PbOptionTradeRequestBean buildRequestBean(int btnIndex, boolean isBD) {
        PbOptionQuickTradeWTModule.PbOptionTradeRequestBean bean = new PbOptionQuickTradeWTModule.PbOptionTradeRequestBean();
        if (currentRecord == null) {
            return null;
        }
        bean.currentOption = currentRecord;

        if (btnIndex == 107) {
            bean.mmlb = '0';
            bean.kpbz = '0';
        } else if (btnIndex == 1010) {
            bean.mmlb = '1';
            bean.kpbz = '1';
        } else if (btnIndex == 108) {
            bean.mmlb = '1';
            bean.kpbz = '0';
        } else if (btnIndex == 109) {
            bean.mmlb = '0';
            bean.kpbz = '1';
        }

        bean.isBeiDui = isBD;

        bean.wtsl = view.getAmountEditView().getText().toString();
        // The price text depends on mmlb, so the direction must be set before this line.
        bean.wtPrice_textView_ = PbOptionQuickTradeUtils.getPriceEditContent(bean.mmlb, currentRecord, keyboardModule.isChaoYiUse(), keyboardModule.getSellWTPriceMode(), dwbzjValue, view.getPriceEditView().getText());
        bean.wtPriceMode = keyboardModule.getSellWTPriceMode();
        bean.btnIndex = btnIndex;
        bean.isChaoYiUsed = keyboardModule.isChaoYiUse();
        // The sjType is derived from the price mode and the FOK flag, and both are also stored raw
        // on the bean.
        bean.sjType = PbOptionQuickTradeUtils.getSJType(bean.wtPriceMode, keyboardModule.getFOKFlag());
        bean.fok = keyboardModule.getFOKFlag();

        return bean;
    }
}
