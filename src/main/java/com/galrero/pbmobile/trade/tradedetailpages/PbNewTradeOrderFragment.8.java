package com.galrero.pbmobile.trade.tradedetailpages;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaiJiaDialog;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {
    public TradeOrderManager tradeOrderManager;

    public PbQhMxView mxView;
    public PbQhTrendLineView trendLineView;
    public PbQhSelfView selfView;
    public WeakReference<Context> contextRef;
    public TabLayout.OnTabSelectedListener tabSelectedListener;
    public int currentTabIndex = -1;
    public int mViewDefaultSwitcherIndex = -1;
    public boolean hasLoaded;
    public boolean isDataLoaded = false;
    public int conditionAlertOffsetX = 0;
    public PbGaiJiaDialog gaiJiaDialog;

    @Override
    public void onDataAllReturn(JSONObject jsonObject, int nDataType, int nData, int dataSrc, int errorNo, int requestID, int nRequestCookie) {
        // Replies of this type only refresh the self view, and only while tab 4 is showing. They
        // skip the null check and result parsing below.
        if (nDataType == 90005) {
            if (currentTabIndex != 4) {
                return;
            }
            if (selfView != null) {
                selfView.updateData();
            }
            return;
        }
        if (jsonObject == null) {
            return;
        }
        // Field "1" holds the result code, where negative means failure. Branches that do not
        // check it ignore it.
        int parseResult = PbSTD.StringToInt(jsonObject.k("1"));
        // Each reply is matched by both request code and data source. A stale reply with a reused
        // code from another source is not taken for this request.
        if (tradeOrderManager.mRequestCode[0] == requestID && dataSrc == 11) {
            ArrayList<PbTrendRecord> listhq = PbHQDataManager.getInstance().parseHQTrendData(jsonObject, tradeOrderManager.mOptionData);
            // When parsing returns null the previous list is kept, not cleared.
            if (listhq != null) {
                tradeOrderManager.mTrendDataArray.clear();
                tradeOrderManager.mTrendDataArray.addAll(listhq);
            }
            if (currentTabIndex == 6) {
                trendLineView.updateAllView();
            }
        } else if (tradeOrderManager.mRequestCode[3] == requestID && dataSrc == 12) {
            ArrayList<PbDealRecord> listhq = PbHQDataManager.getInstance().parseHQDetailData(jsonObject);
            if (listhq != null) {
                tradeOrderManager.mDealDataArray.clear();
                tradeOrderManager.mDealDataArray.addAll(listhq);
            }
            // The deal list is always stored, but filtering and redraw happen only while tab 5 is
            // visible. Switching to that tab must rebuild from mDealDataArray.
            if (currentTabIndex == 5) {
                ArrayList<PbCJListData> filters = PbHQDataManager.getInstance().getFilterDealList(
                        tradeOrderManager.mOptionData, tradeOrderManager.mDealDataArray, tradeOrderManager.mDealShowMax);
                if (filters != null) {
                    tradeOrderManager.mCJDataArray.clear();
                    tradeOrderManager.mCJDataArray.addAll(filters);
                }
                mxView.updateData(tradeOrderManager.mCJDataArray);
            }
        } else if (tradeOrderManager.mRequestCode[2] == requestID && dataSrc == 6014) {
            updatePositionList();
        } else if (dataSrc == 6012) {
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
        } else if (dataSrc == 6044) {
            // A reply with an empty data array leaves the stored quantities and the view
            // unchanged.
            JSONArray pJyDatas = (JSONArray) jsonObject.get("data");
            if (pJyDatas != null && pJyDatas.size() > 0) {
                JSONObject pJyData = (JSONObject) pJyDatas.get(0);
                // Request codes 6 to 9 each fill one slot of mKMSL in order, so the slot follows
                // which request was answered, not the reply content.
                if (tradeOrderManager.mRequestCode[6] == requestID) {
                    tradeOrderManager.mKMSL[0] = (int) PbSTD.StringToValue(pJyData.k("250"));
                } else if (tradeOrderManager.mRequestCode[7] == requestID) {
                    tradeOrderManager.mKMSL[1] = (int) PbSTD.StringToValue(pJyData.k("250"));
                } else if (tradeOrderManager.mRequestCode[8] == requestID) {
                    tradeOrderManager.mKMSL[2] = (int) PbSTD.StringToValue(pJyData.k("250"));
                } else if (tradeOrderManager.mRequestCode[9] == requestID) {
                    tradeOrderManager.mKMSL[3] = (int) PbSTD.StringToValue(pJyData.k("250"));
                }
                viewHolder.updateKMSLView(tradeOrderManager.mKMSL);
            }
        } else if (dataSrc == 6021 && (requestID == tradeOrderManager.mRequestCode[5] ||
                requestID == tradeOrderManager.mRequestCode[10] ||
                requestID == tradeOrderManager.mRequestCode[11])) {
            tradeOrderManager.mIsWTBack = true;
            dissmissProgress();
            // On failure of request code 11 the running flag is cleared, so no follow-up step
            // starts for it.
            if (parseResult < 0) {
                if (requestID == tradeOrderManager.mRequestCode[11]) {
                    tradeOrderManager.mbKJFSRuning = false;
                }
                showEntrustDialog(jsonObject.k("2"));
            } else {
                // After a successful order, holdings, deals and open orders are all requested
                // again so the screen reflects the new order.
                tradeOrderManager.requestHoldStock(null, null);
                tradeOrderManager.requestDRCJ();
                tradeOrderManager.requestDRWT();

                // When the reply carries no data, strBH stays "" and is still added for request
                // code 11.
                String strBH = "";
                JSONArray pJyDatas = (JSONArray) jsonObject.get("data");
                if (pJyDatas != null && pJyDatas.size() > 0) {
                    JSONObject pJyData = (JSONObject) pJyDatas.get(0);
                    if (pJyData != null) {
                        strBH = pJyData.k("65");
                    }
                }

                // The returned order number is recorded before startKJFS runs, so that step can
                // see it.
                if (requestID == tradeOrderManager.mRequestCode[11]) {
                    tradeOrderManager.mbKJFSRuning = true;
                    tradeOrderManager.mTradeWTBHArray.add(strBH);

                    tradeOrderManager.startKJFS();
                }
            }

        } else if (dataSrc == 6021) {

            boolean isKJFSWT = false;
            // A reply whose request code is still pending in the close-all list is consumed here.
            // The "sent" toast and the end of the progress wait come only after the last code in
            // that list has returned, so a batch of N orders gives one toast, not N.
            if (tradeOrderManager.mWTRequestCodeArray.size() > 0 && tradeOrderManager.mWTRequestCodeArray.contains(requestID)) {
                resetWTTimer();
                // The cast to Object selects remove(Object) rather than remove(int index). Without
                // it, a request code such as 7 would delete the eighth element, or throw when the
                // list is shorter.
                tradeOrderManager.mWTRequestCodeArray.remove((Object) (requestID));
                if (tradeOrderManager.mWTRequestCodeArray.size() == 0) {
                    tradeOrderManager.mIsWTBack = true;
                    dissmissProgress();
                    ToastUtils.showToast("委托已发送");
                }
                Log.d("CDLOG", " all close wt code array size:" + tradeOrderManager.mWTRequestCodeArray.size());
            } else if (tradeOrderManager.mKJFSRequestCodeArray.size() > 0 && tradeOrderManager.mKJFSRequestCodeArray.contains(requestID)) {
                tradeOrderManager.mKJFSRequestCodeArray.remove((Object) (requestID));
                resetWTTimer();
                if (tradeOrderManager.mKJFSRequestCodeArray.size() == 0) {
                    tradeOrderManager.mIsWTBack = true;
                    dissmissProgress();
                    ToastUtils.showToast("委托已发送");
                }
                isKJFSWT = true;
                Log.d("CDLOG", " kjfs wt code array size:" + tradeOrderManager.mKJFSRequestCodeArray.size());
            } else {
                // A code that belongs to neither batch is checked against the price-change
                // dialog's pending codes. remove returns false when the code is not there, so
                // other replies leave the dialog alone.
                if (gaiJiaDialog != null && gaiJiaDialog.getGaiJiaWtRequestcodeArr().remove((Object) (requestID))) {
                    if (gaiJiaDialog.getGaiJiaWtRequestcodeArr().size() <= 0) {
                        // 改价时，最后一个改价委托结果不论成功失败，弹框消失
                        gaiJiaDialog.onWtResponse();
                    }
                }
            }

            // A negative result ends the wait even when codes are still pending in a batch. The
            // error text falls back to a fixed message when field "2" is missing or empty.
            if (parseResult < 0) {
                tradeOrderManager.mIsWTBack = true;
                dissmissProgress();
                if (isKJFSWT) {
                    tradeOrderManager.mbKJFSRuning = false;
                }
                String errorStr = jsonObject.k("2");
                if (errorStr == null || errorStr.isEmpty()) {
                    errorStr = "委托失败";
                }
                Log.d("CDLOG", " wt error:" + errorStr);
                showEntrustDialog(errorStr);
                return;
            }

            if (isKJFSWT) {
                JSONArray pJyDatas = (JSONArray) jsonObject.get("data");
                if (pJyDatas != null && pJyDatas.size() > 0) {
                    String strBH = ((JSONObject) pJyDatas.get(0)).k("65");

                    tradeOrderManager.mbKJFSRuning = true;

                    tradeOrderManager.mTradeWTBHArray.add(strBH);

                    // The next step starts only once every code in the batch has answered. Each
                    // successful reply before that only adds its number to mTradeWTBHArray.
                    if (tradeOrderManager.mKJFSRequestCodeArray.size() == 0) {
                        tradeOrderManager.startKJFS();
                    }
                }
            }
        } else if (dataSrc == 6019) {
            // The cancel list is read before the red-spot message is sent and the full order list
            // is reloaded after it. Holdings and funds follow so they match the new order list.
            tradeOrderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            sendRedSpotMessage("funcNO:6019");
            tradeOrderManager.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            tradeOrderManager.requestHoldStock(null, null);
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
            requestBackhandOpenIfReady();

            if (currentTabIndex == 1) {
                updateKCView();
            }

        } else if (dataSrc == 56006) {
            // The data array from GetCJHB is used without a null check. The refresh runs only when
            // it has entries.
            JSONArray pJyDatas = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetCJHB().get("data");
            if (pJyDatas.size() > 0) {
                tradeOrderManager.requestHoldStock(null, null);
                tradeOrderManager.requestDRWT();
                tradeOrderManager.requestDRCJ();
            }
        } else if (dataSrc == 6013) {

        } else if (dataSrc == 6022) {
            String strInfo = jsonObject.k("2");
            // The progress closes on both outcomes. The price-change dialog is told only when the
            // reply matches its own cancel request.
            if (parseResult < 0) {
                tradeOrderManager.mIsWTCDSucess = false;
                closeCircleProgress();
                Toast.makeText(mActivity, strInfo, Toast.LENGTH_LONG).show();
                if (gaiJiaDialog != null) {
                    if (requestID == gaiJiaDialog.getChedanRequestCode()) {
                        gaiJiaDialog.onCheDanResponse(true);
                    }
                }
            } else {
                tradeOrderManager.mIsWTCDSucess = true;
                closeCircleProgress();
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                if (gaiJiaDialog != null) {
                    if (requestID == gaiJiaDialog.getChedanRequestCode()) {
                        gaiJiaDialog.setWaitForCDState(true);
                    }
                }
            }


            // Open orders are requested again whatever the cancel result was.
            tradeOrderManager.requestDRWT();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held weakly so this fragment does not keep the activity alive.
        contextRef = new WeakReference<Context>(mActivity);
        Bundle data_bun = getArguments();
        if (data_bun != null) {
            PbCodeInfo info = new PbCodeInfo();
            info.MarketID = data_bun.getShort("STOCK_MARKET");
            info.ContractID = data_bun.getString("STOCK_CODE");
            // The contract from the arguments becomes the global current option before the manager
            // is built.
            PbGlobalData.getInstance().setCurrentOption(info);
            int pageId = data_bun.getInt("PageId");
            switch (pageId) {
                case 802301:
                    // With no market or code for page 802301 the default tab is 0. With both
                    // present it is tab 6.
                    if (info.MarketID == 0 || TextUtils.isEmpty(info.ContractID)) {
                        mViewDefaultSwitcherIndex = 0;
                    } else {
                        mViewDefaultSwitcherIndex = 6;
                        hasLoaded = true;//有代码时，显示分时图
                    }
                    break;
                case 902302:
                    mViewDefaultSwitcherIndex = 2;
                    break;
                case 902303:
                    mViewDefaultSwitcherIndex = 3;
                    break;
                case 902305:
                    mViewDefaultSwitcherIndex = 0;
                    break;
                default:
                    break;
            }

        }
        // The search list is only started here. An interrupt is logged and creation goes on.
        try {
            PbSearchManager.getInstance().initSearchListAsync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The manager is created after the arguments are read, since it takes the owner, receiver
        // and worker thread from the base fragment.
        tradeOrderManager = new TradeOrderManager(getOwner(), getReceiver(), getWorkerThread());
        tradeOrderManager.setHandler((TradeDetailHandler) mBaseHandler);
    }

    @Override
    public void onClick(View v) {
        if (v == viewHolder.getReducePriceBtn()) {
            if (tradeOrderManager.mOptionData == null) {
                return;
            }
            String price = "";
            // The text field is used as the base only when the sell price mode is -1 and the
            // special price is not in use. Otherwise the base comes from the price edit content,
            // and an empty result aborts the step.
            if (tradeOrderManager.mSellWTPriceMode == -1 && !tradeOrderManager.mbIsChaoYiUse)
                price = viewHolder.getTradePrice().getText().toString();
            else {
                price = viewHolder.getPriceEditContent('0', false);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Moves the price down one minimum step, rounded to mPriceDotLen decimals. The mode is
            // then forced to -1 so the field stays the source from now on.
            viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(price, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen));
            tradeOrderManager.mSellWTPriceMode = -1;
            applySellPriceMode(tradeOrderManager.mSellWTPriceMode);
            viewHolder.updateOrderPriceBtn(false);
            // A new price changes the quantity that can be opened, so it is requested again.
            requestKMSLAmount();
        } else if (v == viewHolder.getAddPriceBtn()) {
            if (tradeOrderManager.mOptionData == null) {
                return;
            }
            String price = "";
            if (tradeOrderManager.mSellWTPriceMode == -1 && !tradeOrderManager.mbIsChaoYiUse)
                price = viewHolder.getTradePrice().getText().toString();
            else {
                price = viewHolder.getPriceEditContent('1', true);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(price, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen));
            tradeOrderManager.mSellWTPriceMode = -1;
            applySellPriceMode(tradeOrderManager.mSellWTPriceMode);
            viewHolder.updateOrderPriceBtn(false);
            requestKMSLAmount();
        } else if (v == viewHolder.getReduceAmountBtn()) {
            if (tradeOrderManager.mOptionData == null) {
                return;
            }

            String amount = (viewHolder.getTradeAmount().getText().toString());
            if (amount == null || amount.isEmpty()) {
                amount = "0";
            }

            if (amount.length() > 0) {
                int oldValue = 0;
                try {
                    // A decimal entry such as "3.7" fails integer parsing and is truncated to 3.
                    // Text that is not a number throws from parseDouble.
                    oldValue = Integer.parseInt(amount);
                } catch (Exception e) {
                    oldValue = (int) Double.parseDouble(amount);
                }

                if (oldValue < 0) {
                    viewHolder.getTradeAmount().setText("0");
                    return;
                }
                // The result is clamped at 0. For example, 2 minus a step of 5 shows 0.
                int newValue = oldValue - tradeOrderManager.mAmountChangeNum;
                int iSetValue = 0;
                if (newValue >= 0) {
                    iSetValue = newValue;
                }
                viewHolder.getTradeAmount().setText(String.valueOf(iSetValue));
            }
        } else if (v == viewHolder.getAddAmountBtn()) {
            if (tradeOrderManager.mOptionData == null) {
                return;
            }
            String amount = (viewHolder.getTradeAmount().getText().toString());
            if (amount == null || amount.isEmpty()) {
                amount = "0";
            }

            if (amount.length() > 0) {
                int oldValue = 0;
                try {
                    oldValue = Integer.parseInt(amount);
                } catch (Exception e) {
                    oldValue = (int) Double.parseDouble(amount);
                }
                // There is no upper bound here, so very large values can overflow int.
                int newValue = oldValue + tradeOrderManager.mAmountChangeNum;
                viewHolder.getTradeAmount().setText(String.valueOf(newValue));
            }
        } else if (v == viewHolder.getBuyBtn()) {
            // Key mode 0 sends codes 100 and 101. Any other mode sends 102 and 103.
            if (tradeOrderManager.getKeyMode() == 0)
                requestWTClick(100);
            else
                requestWTClick(102);
        } else if (v == viewHolder.getSellBtn()) {
            if (tradeOrderManager.getKeyMode() == 0)
                requestWTClick(101);
            else
                requestWTClick(103);
        } else if (v == viewHolder.getCloseBtn()) {
            requestWTClick(104);
        }
    }

}
