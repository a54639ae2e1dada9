package com.galrero.pbmobile.trade;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Securities buy/sell order screen. Buy and sell share this fragment: mIsBuyOrSellView selects
 * which side the order button, amount shortcuts and ratio logic act on.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter,PbOnThemeChangedListener {

    public Timer kmslTimer = null;
    public Timer kmslTimer2 = null;
    public long kmslTimerStart = 0L;
    public GestureDetector gestureDetector;

    public PbModuleObject moduleObject;

    public ArrayList<PbStockSearchDataItem> searchResults;
    public ArrayList<PbStockSearchDataItem> allStockItems;
    public ArrayList<PbStockSearchDataItem> historyItems;
    public LinearLayout amountRowLayout;
    public TextView amountText;
    public EditText priceEdit;
    public EditText amountEdit;
    public PbAlertDialog confirmDialog;
    public PbZQTradeSearchAdapter historyAdapter;
    public View priceBox;
    public PbQqSJPopWindow priceTypePopWindow;
    public PbStockDigitKeyBoard digitKeyBoard;

    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;

    public boolean mIsBuyOrSellView = true;
    public int[] requestIds;

    public float priceStep = 0.01F;
    public int priceDecimals = 2;

    public int amountStep = 100;
    public int holdStockIndex = -1;
    public int[] amountPair;

    public int mViewSwitcherIndex = 0;

    public int lastRequestId = -1;

    public String buySellText;
    public RadioButton mainRadioButton;
    public PbViewFlipper viewFlipper;
    public PbTrendLineFrame trendLineFrame;

    public PbZqCCView ccView;
    public PbZqKCView kcView;
    public PbZqSelfView selfView;
    public PbZqTrendFiveView trendFiveView;
    public PbZqFZView fzView;
    public PbZqKYView kyView;
    public RadioButton buySellTypeRadio;
    public char orderCategory;
    public char mMMLB;
    public int mOwner;
    public int mReceiver;
    public boolean useQuotePrice = false;
    public String currentThemeId;
    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;

    public int mCurrentRZRQBuyType = 0;
    public int mCurrentRZRQSellType = 3;
    public boolean firstLoad = true;

    /**
     * Radio ids fall into two groups. Cc/kc/wd/zs/zx switch the lower panel. The rzrq ids change
     * the margin order type and rerun the sellable quantity request 100 ms later.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.pb_zq_cc_radio) {
            // Holdings content depends on the margin order type. Buy type MQHQ shows the
            // liabilities panel (5) and sell type RQMC shows panel 6. Every other type shows
            // ordinary holdings (1). MQHQ is checked first when both apply.
            if (mCurrentRZRQBuyType == ZQRQ_MQHQ || mCurrentRZRQSellType ==  ZQRQ_RQMC) {
                if (mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                    switchSubView(5, true);
                    requestHoldFZ();
                } else {
                    switchSubView(6, true);
                    requestHoldKR();
                }
            } else {
                switchSubView(1, true);
                requestHoldStock(null, null);
            }
        } else if (i == R.id.pb_zq_kc_radio) {
            switchSubView(2, true);
            requestDRWT();
        } else if (i == R.id.pb_zq_wd_radio) {
            switchSubView(0, true);
        } else if (i == R.id.pb_zq_zs_radio) {
            switchSubView(3, true);
        } else if (i == R.id.pb_zq_zx_radio) {
            switchSubView(4, true);
        } else if (i == R.id.pb_zq_rzrq_ptmr_radio) {
            mCurrentRZRQBuyType = ZQRQ_PTMR;
            buySellTypeRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            // Only leave panel 5 when it is showing. Otherwise tapping a buy type would pull the
            // user off an unrelated panel such as the order list.
            if (mViewSwitcherIndex == 5) {
                switchSubView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        } else if (i == R.id.pb_zq_rzrq_rzmr_radio) {
            mCurrentRZRQBuyType = ZQRQ_RZMR;
            buySellTypeRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 5) {
                switchSubView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        } else if (i == R.id.pb_zq_rzrq_mqhq_radio) {
            mCurrentRZRQBuyType = ZQRQ_MQHQ;
            buySellTypeRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_FZ));
            // Only move from ordinary holdings (1) to liabilities. A user on any other panel stays
            // where they are.
            if (mViewSwitcherIndex == 1) {
                switchSubView(5, true);
                requestHoldFZ();
            }
            startRequestKMSLTimer(100);
        } else if (i == R.id.pb_zq_rzrq_ptmc_radio) {
            mCurrentRZRQSellType = ZQRQ_PTMC;
            buySellTypeRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 6) {
                switchSubView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        } else if (i == R.id.pb_zq_rzrq_rqmc_radio) {
            mCurrentRZRQSellType = ZQRQ_RQMC;
            buySellTypeRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_KR));
            // Same rule as the buy side: only holdings panel 1 is swapped, for panel 6.
            if (mViewSwitcherIndex == 1) {
                switchSubView(6, true);
                requestHoldKR();
            }
            startRequestKMSLTimer(100);
        } else if (i == R.id.pb_zq_rzrq_mqhk_radio) {
            mCurrentRZRQSellType = ZQRQ_MQHK;
            buySellTypeRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 6) {
                switchSubView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        }
    }

    @Override
    public void onClick(View view) {
        // Buy side on a margin account with a type other than PTMR submits the order directly.
        // PTMR and non-margin accounts first go through requestStockInfo. The sell side always
        // submits directly with argument 1.
        int clickId = view.getId();
        if (clickId == R.id.btn_jy_zq_buy_sell_ll) {
            if (mIsBuyOrSellView) {
                if (isRZRQAccount()) {
                    if (mCurrentRZRQBuyType == ZQRQ_PTMR) {
                        requestStockInfo();
                    } else {
                        requestWTClick(0);
                    }
                } else {
                    requestStockInfo();
                }
            } else {
                requestWTClick(1);
            }

        } else if (clickId == R.id.btn_jy_zq_reset) {
            resetOrderForm();
        } else if (clickId == R.id.zq_option_clear) {
            resetOrderForm();
        } else if (clickId == R.id.zq_jy_iv_hq_detail) {
            // 未登录或者试用页面 在登录信息未完善，不跳转
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                // Visitors without a token may be sent to registration instead of the quote detail
                // page (command 801001). Only when the global check says registration is required.
                boolean bRequireRegLogin = PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(801001), false);
                if (bRequireRegLogin) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }
            }
            // Needs a resolved contract. An empty code or market 0 means nothing is selected, so
            // the tap is ignored.
            if (currentCodeInfo != null && !currentCodeInfo.ContractID.isEmpty() && currentCodeInfo.MarketID != 0) {
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(currentCodeInfo.MarketID);
                if (nameTable != null) {
                    PbNameTableItem item = new PbNameTableItem();
                    nameTable.getItemData(item, currentCodeInfo.MarketID, currentCodeInfo.ContractID);
                    Intent intent = new Intent();
                    intent.putExtra("market", item.MarketID);
                    intent.putExtra("code", item.ContractID);
                    intent.putExtra("groupflag", item.GroupFlag);
                    intent.putExtra("hideflag", "1");
                    intent.putExtra("langflag", "1");

                    PbUICommand uiCommand = new PbUICommand(801001, mActivity, intent, false);
                    PbUIManager.getInstance().execUICommand(uiCommand);
                }
            }
        } else if (clickId == R.id.pb_jy_zq_price_type) {
            if (priceTypePopWindow == null) {
                // Market used only when the popup is first built with no record loaded.
                // resetMarket below sets the real market on every show.
                short lMarket = 1020;
                if (currentStockRecord != null) {
                    lMarket = currentStockRecord.MarketID;
                }
                priceTypePopWindow = new PbQqSJPopWindow(mActivity, this, lMarket, messageHandler);
            }
            priceTypePopWindow.setOutsideTouchable(true);
            priceTypePopWindow.setFocusable(false);
            priceEdit.getText().toString();
            if (currentStockRecord != null) {
                priceTypePopWindow.resetMarket(currentStockRecord.MarketID);
            } else {
                priceTypePopWindow.resetMarket(0);
            }
            priceTypePopWindow.showAsDropDown(priceBox, 0, 0);

        } else if (clickId == R.id.zq_reduceamount) {
            if (currentStockRecord == null) {
                return;
            }

            String str = amountEdit.getText().toString();
            if (str.length() > 0) {
                // Amount text may hold a decimal, e.g. "250.0". Integer.parseInt fails, so the
                // value is parsed as a double and truncated to 250. Non-numeric text still throws
                // from parseDouble.
                int var = 0;
                try {
                    var = Integer.parseInt(str);
                } catch (Exception e) {
                    double varD = Double.parseDouble(str);
                    var = (int) varD;
                }
                // Negative input is reset to 0 without applying a step.
                if (var < 0) {
                    amountEdit.setText("0");
                    return;
                }
                var = var - amountStep;

                // Clamped so a decrement never goes below zero, e.g. 50 - 100 gives 0.
                if (var < 0) {
                    var = 0;
                }
                String instrString = String.valueOf(var);
                amountEdit.setText(instrString);
            }
        }
            else if (clickId == R.id.zq_addamount) {
            if (currentStockRecord == null) {
                return;
            }
            String str = amountEdit.getText().toString();
            if (str.length() > 0) {
                int var = 0;
                try {
                    var = Integer.parseInt(str);
                } catch (Exception e) {
                    double varD = Double.parseDouble(str);
                    var = (int) varD;
                }
                // No upper bound is applied here; the amount grows by amountStep on each tap.
                var = var + amountStep;

                String instrString = String.valueOf(var);
                amountEdit.setText(instrString);
            }
        }
            else if (clickId == R.id.zq_reduceprice) {
            if (currentStockRecord == null) {
                return;
            }

            String str = null;
            // When the price came from a quote level (lastRequestId set) or quote-price mode,
            // stepping starts from the live order price, not the edit box text. Clearing
            // lastRequestId afterwards turns the field into a plain manual price.
            if (lastRequestId != -1 || useQuotePrice) {
                str = getOrderPrice(mMMLB);
                if (str.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                str = priceEdit.getText().toString();
            }
            lastRequestId = -1;
            // Steps by priceStep and rounds to priceDecimals places. With step 0.01 and 2
            // decimals, "10.00" becomes "9.99".
            String reducePrice = PbViewTools.getPriceByStep(str, priceStep, false, priceDecimals);
            priceEdit.setText(reducePrice);
            updateBuySellButton(priceEdit.getText().toString());
            // A stepped price is a limit price, so any market price type is cleared. The amount
            // view is reset and the sellable quantity is requested again for the new price.
            setPriceLimitType(-1);
            resetAmountView();
            startRequestKMSLTimer(100);

        } else if (clickId == R.id.zq_addprice) {
            if (currentStockRecord == null) {
                return;
            }

            String str = null;
            if (lastRequestId != -1 || useQuotePrice) {
                str = getOrderPrice(mMMLB);
                if (str.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                str = priceEdit.getText().toString();
            }
            lastRequestId = -1;
            String addPrice = PbViewTools.getPriceByStep(str, priceStep, true, priceDecimals);
            priceEdit.setText(addPrice);
            updateBuySellButton(priceEdit.getText().toString());
            setPriceLimitType(-1);
            resetAmountView();
            startRequestKMSLTimer(100);
        }
    }

    /**
     * Reuses one dialog. If it is already open only the message is replaced, so a second call
     * never stacks dialogs. Confirm submits as a buy (0); cancel just closes.
     */
    public final void showConfirmDialog(String msg) {
        if (confirmDialog == null) {
            confirmDialog = new PbAlertDialog(mActivity).builder();
        }
        if (confirmDialog.isShowing()) {
            confirmDialog.setMsg(msg);
        } else {
            confirmDialog.setTitle("提示")
                    .setMsg(msg).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton(
                            "取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }).setPositiveButton(
                    "确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            requestWTClick(0);
                        }
                    }).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideAllPopups();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {

            PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
            if (currentOption != null && currentCodeInfo != null) {
                // A different global contract (case-insensitive code or different market) makes
                // the cached holdings row index stale.
                if (!(currentOption.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID) && currentOption.MarketID == currentCodeInfo.MarketID)) {
                    holdStockIndex = -1;//切换了全局合约，需要重新制定索引
                }
            }
            String currentTheme = PbThemeManager.getInstance().getCurrentThemeId();
            if (!currentTheme.equals(currentThemeId)) {
                currentThemeId = currentTheme;
                onThemeChanged();
            }

            setInitPriceAndVolume();
            loadShareholderList();
            updateAllData();
            updateAllView();
            queryAccountMoney();

            requestHoldStock(null, null);
            requestDRWT();
            subscribeQuotes(currentCodeInfo, null);
            // Trade data callbacks go to this fragment's handler while it is visible.
            PbJYDataManager.getInstance().setHandler(messageHandler);
            updateQuantityInput();
        }else {
            hideAllPopups();
        }
    }
    @Override
    public void onResume() {
        // Same refresh as onHiddenChanged, but only when the fragment is not hidden, so a hidden
        // fragment does not take over the trade handler. The trend chart is only requested when
        // panel 3 is showing.
        if (!isHidden()) {

            PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
            if (currentOption != null && currentCodeInfo != null) {
                if (!(currentOption.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID) && currentOption.MarketID == currentCodeInfo.MarketID)) {
                    holdStockIndex = -1;//切换了全局合约，需要重新制定索引
                }
            }
            loadShareholderList();
            updateAllData();
            updateAllView();
            queryAccountMoney();
            requestHoldStock(null, null);
            requestDRWT();
            subscribeQuotes(currentCodeInfo, null);
            resetOrderKeyboard();
            PbJYDataManager.getInstance().setHandler(messageHandler);
            updateQuantityInput();
            if (3 == mViewSwitcherIndex) {
                requestTrend();
            }
            PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();
        }
        super.onResume();
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
        if(trendFiveView!=null){
            trendFiveView.initViewColors();
        }
        if (ccView != null) {
            ccView.initViewColors();
            ccView.notifyDataSet();
        }
        if (kcView != null) {
            kcView.initViewColors();
            kcView.notifydatasetchanged();
        }
        if(trendLineFrame!=null){
            trendLineFrame.initViewColors();
            trendLineFrame.updateAllView();
        }
        if (selfView != null) {
            selfView.initViewColors();
            selfView.notifydatasetchanged();
        }
        if(fzView!=null){
            fzView.initViewColors();
            fzView.updateData();
        }
        if(kyView!=null){
            kyView.initViewColors();
            kyView.updateData();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every event. A copy also goes to the flipper's first child.
        // Returning false leaves the touch free for the view's own handling.
        gestureDetector.onTouchEvent(event);
        final View view = viewFlipper.getChildAt(0);
        if (view != null) {
            view.dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Estimate is count × price. When the amount is locked, the price is replaced by the table's
     * VolUnit. Example: 1000 × 10.5 gives "10,500.00". DecimalFormat "#,###.00" drops the leading
     * zero below 1, so 0.5 gets "0" prepended and becomes "0.50".
     */
    public final String getEstimatedAmountText(int count, float price) {
        float finalPrice = price;
        if (isAmountLocked()) {
            finalPrice = 1.0f * getNameTableItem().VolUnit;
        }
        double requiredAmount = count * finalPrice;
        String formatAmount = "0.00";
        if (requiredAmount != 0) {
            DecimalFormat fnum = new DecimalFormat("#,###.00");
            formatAmount = fnum.format(requiredAmount);
            if (requiredAmount < 1) {
                formatAmount = "0" + formatAmount;
            }
        }
        return "预估：" + formatAmount + "元";
    }


    public final String getOrderCountText() {
        int count = getOrderAddCount();
        return PbSTD.IntToString(count);
    }

    /**
     * Market price orders ("市价") get no ratio popup because there is no numeric price to base it
     * on. Any pending dismiss task is cancelled before a new 3-second one is posted.
     */
    public final void applyPositionRatio(int rate) {
        if (currentCodeInfo == null) {
            return;
        }
        cancelTimeoutCallback();
        String finalPrice = getOrderPrice(mMMLB);
        if (!"市价".equalsIgnoreCase(finalPrice)) {
            float ftPrice = PbSTD.StringToValue(finalPrice);
            showPricePopup(rate, ftPrice);
            //3秒后隐藏弹窗
            messageHandler.postDelayed(dismissPopupTask, 3 * 1000);
        }
    }

    /**
     * Reverse repo contracts default to a fixed face amount expressed in lots. Example: Shanghai
     * 100000 / VolUnit 1000 gives 100 and Shenzhen 1000 / 10 gives 100. A zero VolUnit falls
     * through to the user setting, default 100.
     */
    public final int getDefaultOrderCount() {
        if (currentCodeInfo != null && currentCodeInfo.ContractID != null) {
            if (PbDataTools.isSHBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag, currentCodeInfo.ContractID)) {
                short volUnit = getNameTableItem().VolUnit;
                if (volUnit != 0) {
                    return 100000 / volUnit;
                }
            } else if (PbDataTools.isSZBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag)) {
                short volUnit = getNameTableItem().VolUnit;
                if (volUnit != 0) {
                    return 1000 / volUnit;
                }
            }
        }
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);
    }

    /**
     * A period of 0 or less disables periodic refresh. Any earlier timer is cancelled first, so
     * only one runs. The task runs on a timer thread, not the UI thread.
     */
    public final void startRefreshTimer() {
        if (kmslTimerStart <= 0) {
            return;
        }
        cancelScheduleTimer();
        kmslTimer2 = new Timer();
        kmslTimer2.schedule(new TimerTask() {
            @Override
            public void run() {
                PbZQTradeBuyFragment.triggerT3(PbZQTradeBuyFragment.this);
                requestDRWT();
            }
        }, kmslTimerStart, kmslTimerStart);
    }

    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    public void requestHoldFZ() {
        // Ids are kept in fixed slots of requestIds (2 holdings, 13 liabilities, 14 borrowable) so
        // replies can be matched to their request. requestIds must be allocated with at least 15
        // entries before these run.
        requestIds[13] = PbJYDataManager.getInstance().Request_ListQuery(7006, mOwner, mReceiver, -1, null);
    }

    public void requestHoldKR() {
        requestIds[14] = PbJYDataManager.getInstance().Request_ListQuery(7106, mOwner, mReceiver, -1, null);
    }

    @Override
    public void requestHqPush() {
        PbCodeInfo codeInfo = PbGlobalData.getInstance().getCurrentOption();
        subscribeQuotes(codeInfo, null);
    }
    public void requestHoldStock(String market, String code) {
        // The market and code arguments are ignored; all holdings are always requested.
        requestIds[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, null, null);
    }
    /**
     * Type 0..2 take 1/4, 1/3 and 1/2 of the base amount. Any other type, or 3 on the sell side,
     * means all. Buy side uses the buyable amount in amountPair[0] and always rounds down to whole
     * hundreds, e.g. 1250 / 4 = 312 becomes 300.
     */
    public void procTypeInput(int type) {
        int iAmount = 0;
        if (mIsBuyOrSellView) {
            int amount = amountPair[0];
            if (amount == 0) {
                amountEdit.setText("0");
                return;
            }
            if (type == 0) {// 1/4
                amount = amount / 4;
                iAmount = amount / 100 * 100;
            } else if (type == 1) {// 1/3
                amount = amount / 3;
                iAmount = amount / 100 * 100;
            } else if (type == 2) {// 1/2
                amount = amount / 2;
                iAmount = amount / 100 * 100;
            } else {// 全仓
                amount = amount / 1;
                iAmount = amount / 100 * 100;
            }

        } else {
            // Sell side base is the held volume. Fractions round down to hundreds, but "all" keeps
            // the exact volume so odd lots can be sold. Example: 1250 stays 1250. A type above 3
            // leaves 0.
            int amount = getHoldStockVolume();
            if (amount == 0) {
                amountEdit.setText("0");
                return;
            }
            if (type == 0) {// 1/4
                amount = amount / 4;
                iAmount = amount / 100 * 100;
            } else if (type == 1) {// 1/3
                amount = amount / 3;
                iAmount = amount / 100 * 100;

            } else if (type == 2) {// 1/2
                amount = amount / 2;
                iAmount = amount / 100 * 100;
            } else if (type == 3) {// 全仓
                iAmount = amount / 1;
            }

        }

        amountEdit.setText(PbSTD.IntToString(iAmount));
    }
}
