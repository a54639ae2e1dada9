package com.galrero.pbmobile.trade.tradedetailpages;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaiJiaDialog;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

    public int currentTabIndex = -1;
    public FutureExpandingLayoutManager expandingLayoutManager;
    public LinkedList<Object> itemList;
    public ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags;
    public PbTradeOrderPagerAdapter pagerAdapter;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public TabLayout.OnTabSelectedListener tabSelectedListener;
    public BroadcastReceiver broadcastReceiver;

    public TradeOrderManager tradeOrderManager;

    public boolean isDataLoaded = false;

    public Dialog dialog;
    public Dialog dialog2;
    public Timer timer;
    public PbAlertDialog alertDialog;

    public PbGaiJiaDialog gaiJiaDialog;
    public PbQhMxView mxView;
    public PbQhTrendLineView trendLineView;
    public PbQhSelfView selfView;
    public PbQhCCView ccView;
    public PbQhKCView kcView;
    public PbQHTradeEntrustFragment entrustFragment;
    public PbQHTradeDealingsFragment dealingsFragment;
    public int conditionAlertOffsetX = 0;


    public PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;

    public void collapseContent() {
        expandingLayoutManager.collapseContent();
    }

    @Override
    public void expandContent() {
        expandingLayoutManager.expandContent();
    }

    /**
     * Cancels the spinner dialog only while it is showing; the timer is cancelled even when there
     * is no dialog. A dialog that exists but is hidden keeps its reference.
     */
    public void closeCircleProgress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog.dismiss();
                dialog = null;
            }
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Same rule as closeCircleProgress for the second progress dialog, without a timer.
     */
    public void dissmissProgress() {
        if (dialog2 != null) {
            if (dialog2.isShowing()) {
                dialog2.cancel();
                dialog2.dismiss();
                dialog2 = null;
            }
        }
    }

    /**
     * Drops the cached page views and fragments and empties the tab data so the adapter rebuilds
     * pages from scratch. itemList, bottomTags and pagerAdapter must already be set.
     */
    public final void clearPageViews() {
        mxView = null;
        trendLineView = null;
        selfView = null;
        ccView = null;
        kcView = null;
        entrustFragment = null;
        dealingsFragment = null;
        itemList.clear();
        bottomTags.clear();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * The stored FOK/FAK flags are cleared first so the redraw shows the cleared state.
     */
    public final void resetFOKFAK() {
        tradeOrderManager.resetFOKFAKStatus();
        invalidateFAKFOK();
    }

    /**
     * 下单确认
     */
    public final void showOrderConfirmDialog(final PbTradeLocalRecord tradeLocalRecord) {
        // Price text shown in every confirmation row; FOK or FAK wraps it as a limit-price label,
        // and FOK wins when both flags are set.
        String mFIELD_WTJGSX_WTYXJ = tradeOrderManager.mTradeRecordZDWT.mWTPrice;

        int totalRecord = 0;
        PbTradeLocalRecord record1 = new PbTradeLocalRecord();
        PbTradeLocalRecord record2 = new PbTradeLocalRecord();
        PbTradeLocalRecord record3 = new PbTradeLocalRecord();
        // Bit mask of legs with a positive lot count: 0x04 close-today, 0x02 close, 0x01 open. For
        // example close-today 2 lots plus open 3 lots gives 0x05 with totalRecord 2.
        int   nFlag = 0;
        String info1 = "",info2 = "",info3 = "";
        int lotValue = 0;
        // A lot text that parses to zero or less leaves its leg out of the mask and out of the
        // count.
        lotValue = (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL);
        if(lotValue > 0) {
            nFlag |= 0x04;
            totalRecord++;
        }
        lotValue = (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPC.mWTSL);
        if(lotValue > 0) {
            nFlag |= 0x02;
            totalRecord++;
        }
        lotValue = (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWT.mWTSL);
        if(lotValue > 0) {
            nFlag |= 0x01;
            totalRecord++;
        }

        if(tradeOrderManager.mbFok) {
            //FOK
            mFIELD_WTJGSX_WTYXJ = String.format("限价%s FOK", mFIELD_WTJGSX_WTYXJ);
        } else if(tradeOrderManager.mbFak) {
            //FAK
            mFIELD_WTJGSX_WTYXJ = String.format("限价%s FAK", mFIELD_WTJGSX_WTYXJ);
        }

        // Exactly one of the three count branches runs, since totalRecord is fixed before them;
        // with no positive leg nothing is shown.
        if(totalRecord == 3) {
            //平今、平仓、开仓三笔委托
            if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0'){
                // A side value other than '0' or '1' leaves the row label empty rather than
                // failing.
                info1 = "买入平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
            } else if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1'){
                info1 = "卖出平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
            }
            if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0'){
                info2 = "买入平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
            } else if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1'){
                info2 = "卖出平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
            }
            if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '0'){
                info3 = "买入开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
            } else if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '1'){
                info3 = "卖出开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
            }
            // One shared alertDialog is reused for every confirmation; setTitle returns it, so
            // each branch refills the same rows before show.
            PbAlertDialog dialog = alertDialog.setTitle("委托确认");
            dialog.setOptionInfo(tradeOrderManager.mOptionData.ContractName,
                    tradeOrderManager.mOptionData.ExchContractID,
                    mFIELD_WTJGSX_WTYXJ, tradeOrderManager.mTradeRecordZDWTPJ.mWTSL, null);
            dialog.setOptionJYLX(info1);

            dialog.setKJFS();
            dialog.setOptionInfo_fs(tradeOrderManager.mOptionData.ContractName,
                    tradeOrderManager.mOptionData.ExchContractID,
                    mFIELD_WTJGSX_WTYXJ, tradeOrderManager.mTradeRecordZDWTPC.mWTSL);
            dialog.setOptionJYLX_fs(info2);

            dialog.setKJZD();
            dialog.setOptionInfo_zd(tradeOrderManager.mOptionData.ContractName,
                    tradeOrderManager.mOptionData.ExchContractID,
                    mFIELD_WTJGSX_WTYXJ, tradeOrderManager.mTradeRecordZDWT.mWTSL);
            dialog.setOptionJYLX_zd(info3);

            dialog.setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // All three legs are sent in close-today, close, open order, read from
                            // the manager again at click time, so edits made while the dialog is
                            // open are what gets sent.
                            getOrderManager(PbNewTradeOrderFragment.this).requestWT(getOrderManager(PbNewTradeOrderFragment.this).mTradeRecordZDWTPJ, false, PbNewTradeOrderFragment.this);
                            getOrderManager(PbNewTradeOrderFragment.this).requestWT(getOrderManager(PbNewTradeOrderFragment.this).mTradeRecordZDWTPC, false, PbNewTradeOrderFragment.this);
                            getOrderManager(PbNewTradeOrderFragment.this).requestWT(getOrderManager(PbNewTradeOrderFragment.this).mTradeRecordZDWT, false, PbNewTradeOrderFragment.this);
                            refreshOptions(PbNewTradeOrderFragment.this);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
        // The two-leg branch copies the chosen records into record1 and record2 so the click sends
        // the values shown in the dialog.
        if(totalRecord == 2) {
            record1.clear();
            record2.clear();
            // Only masks 0x06, 0x05 and 0x03 are possible with two legs; the higher bit always
            // fills the first row.
            if(nFlag == 0x06){
                //平今和平仓两笔委托
                record1.copy(tradeOrderManager.mTradeRecordZDWTPJ);
                record2.copy(tradeOrderManager.mTradeRecordZDWTPC);

                if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0'){
                    info1 = "买入平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1'){
                    info1 = "卖出平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                }
                if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0'){
                    info2 = "买入平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1'){
                    info2 = "卖出平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                }

            } else if(nFlag == 0x05){
                //平今和开仓两笔委托
                record1.copy(tradeOrderManager.mTradeRecordZDWTPJ);
                record2.copy(tradeOrderManager.mTradeRecordZDWT);

                if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0'){
                    info1 = "买入平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1'){
                    info1 = "卖出平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                }
                if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '0'){
                    info2 = "买入开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '1'){
                    info2 = "卖出开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
                }


            } else if(nFlag == 0x03){
                //平仓和开仓两笔委托
                record1.copy(tradeOrderManager.mTradeRecordZDWTPC);
                record2.copy(tradeOrderManager.mTradeRecordZDWT);

                if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0'){
                    info1 = "买入平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1'){
                    info1 = "卖出平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                }
                if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '0'){
                    info2 = "买入开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '1'){
                    info2 = "卖出开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
                }
            }

            PbAlertDialog dialog = alertDialog.setTitle("委托确认");
            dialog.setOptionInfo(tradeOrderManager.mOptionData.ContractName,
                    tradeOrderManager.mOptionData.ExchContractID,
                    mFIELD_WTJGSX_WTYXJ, record1.mWTSL, null);
            dialog.setOptionJYLX(info1);

            dialog.setKJFS();
            dialog.setOptionInfo_fs(tradeOrderManager.mOptionData.ContractName,
                    tradeOrderManager.mOptionData.ExchContractID,
                    mFIELD_WTJGSX_WTYXJ, record2.mWTSL);
            dialog.setOptionJYLX_fs(info2);

            dialog.setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getOrderManager(PbNewTradeOrderFragment.this).requestWT(record1, false, PbNewTradeOrderFragment.this);
                            getOrderManager(PbNewTradeOrderFragment.this).requestWT(record2, false, PbNewTradeOrderFragment.this);
                            // Multi-leg sends pass false and then refresh once; the single-leg
                            // send passes true and calls no refresh here.
                            refreshOptions(PbNewTradeOrderFragment.this);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();

        }
        if(totalRecord == 1) {
            //只有一笔委托
            record1.clear();
            if(nFlag == 0x04){
                //只有平今一笔委托
                record1.copy(tradeOrderManager.mTradeRecordZDWTPJ);
                if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0'){
                    info1 = "买入平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1'){
                    info1 = "卖出平今(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                }
            } else if(nFlag == 0x02){
                //只有平仓一笔委托
                record1.copy(tradeOrderManager.mTradeRecordZDWTPC);
                if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0'){
                    info1 = "买入平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1'){
                    info1 = "卖出平仓(自动)" + formatTradeType(tradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                }
            } else if(nFlag == 0x01){
                //开仓一笔委托
                record1.copy(tradeOrderManager.mTradeRecordZDWT);
                if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '0'){
                    info1 = "买入开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
                } else if (tradeOrderManager.mTradeRecordZDWT.mMMLB == '1'){
                    info1 = "卖出开仓"  + formatTradeType( tradeOrderManager.mTradeRecordZDWT.mTBBZ);
                }
            }

            PbAlertDialog dialog = alertDialog.setTitle("委托确认");
            dialog.setOptionInfo(tradeOrderManager.mOptionData.ContractName,
                    tradeOrderManager.mOptionData.ExchContractID,
                    mFIELD_WTJGSX_WTYXJ, record1.mWTSL, null);
            dialog.setOptionJYLX(info1);
            dialog.setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getOrderManager(PbNewTradeOrderFragment.this).requestWT(record1, true, PbNewTradeOrderFragment.this);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }

    }

    /**
     * 持仓记录止盈
     *
     * @param position
     */
    public final void showStopProfitDialog(int position) {
        // The position is stored on the manager before any check, so it stays set even when the
        // row is out of range.
        tradeOrderManager.mPos = position;

        if (tradeOrderManager.mListData_CC != null) {
            JSONArray array = (JSONArray) tradeOrderManager.mListData_CC.get("data");// 持仓数据

            // The bound check rejects positions past the end; an empty array gives size minus one
            // equal to -1, so every position is rejected. The inner check repeats the same test.
            if(array!= null && tradeOrderManager.mPos <= array.size()-1) {
                JSONObject node = (JSONObject) array.get(tradeOrderManager.mPos);
                int nCount = array.size();
                if (tradeOrderManager.mPos < nCount) {
                    // Field "1008" holds stop-loss/take-profit orders already set for this
                    // holding; the manager keeps the last non-null array.
                    JSONArray jzszyArray = (JSONArray) node.get("1008");
                    if (jzszyArray != null) {
                        tradeOrderManager.mJZSZYArray = jzszyArray;
                    }

                    // If orders already exist, the user picks between adding another one and
                    // editing the list; otherwise the add page opens directly.
                    int nCountJzszy = jzszyArray == null ? 0 : jzszyArray.size();
                    if (nCountJzszy > 0) {
                        //弹出弹窗，存在同合约的止损止盈单，可选择新增或者修改

                        String sHQMarketCode = node.k("63");
                        String sOptionCode =  node.k("54");

                        StringBuffer pszOption = new StringBuffer();
                        // The trade market and code are converted to quote market and code. The
                        // returned id replaces the market string, and the converted code replaces
                        // the contract code.
                        int nHQMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sOptionCode, sHQMarketCode, pszOption, new StringBuffer());
                        // 合约编号
                        sOptionCode = pszOption.toString();
                        sHQMarketCode = String.valueOf(nHQMarketId);

                        String qty = node.k("112");
                        String buySell = node.k("503");
                        // A missing direction field defaults to "2".
                        if (buySell == null) {
                            buySell = "2";
                        }

                        // Final copies are made so the button listeners can capture them.
                        final String hqMarket = sHQMarketCode;
                        final String optionCode = sOptionCode;
                        final String direction = buySell;
                        new PbAlertDialog(getContext()).builder()
                                .setMsg("该合约已存在止损止盈")
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(false)
                                .setButton1("新增", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PbYTZUtils.startZXZYTransactionActivity(obtainHostActivity(PbNewTradeOrderFragment.this), true, hqMarket, optionCode, "web0/modules/stopProfit/index.html#/slAdd?", qty, direction, null);
                                    }
                                })
                                .setButton2("修改", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PbYTZUtils.startZSZYListPage(obtainActivity(PbNewTradeOrderFragment.this), "web0/modules/stopProfit/index.html#/mobileList/1");
                                    }
                                })
                                .setButton3("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();

                    } else {
                        //无同合约，直接触发新增
                        String sHQMarketCode = node.k("63");
                        String sOptionCode =  node.k("54");

                        StringBuffer pszOption = new StringBuffer();
                        int nHQMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sOptionCode, sHQMarketCode, pszOption, new StringBuffer());
                        // 合约编号
                        sOptionCode = pszOption.toString();
                        sHQMarketCode = String.valueOf(nHQMarketId);


                        String qty = node.k("112");
                        String buySell = node.k("503");
                        if (buySell == null) {
                            buySell = "2";
                        }

                        // This path uses mActivity directly, while the dialog path resolves the
                        // activity through helper calls.
                        PbYTZUtils.startZXZYTransactionActivity(mActivity, true, sHQMarketCode, sOptionCode, "web0/modules/stopProfit/index.html#/slAdd?", qty, buySell,null);

                    }

                }

            }

        }
    }

    public final void resetKMSLRequest() {
        isDataLoaded = false;
    }

    /**
     * Rebuilds the bottom pages and then reselects the tab that was last current.
     */
    public final void refreshPage() {
        clearPageViews();
        initBottomPager();
        selectTabByTag(currentTabIndex);
    }

    /**
     * isDataLoaded guards against repeat requests until resetKMSLRequest clears it. The amount
     * request timer starts after 100 ms, and the timeout handler runs after 5 s even if a reply
     * already came.
     */
    public final void requestKMSLAmount() {
        if (isDataLoaded) return;
        isDataLoaded = true;
        viewHolder.initKMSLAmount();
        startRequestKMSLTimer(100L);
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onKMSLRequestTimeout(PbNewTradeOrderFragment.this);
            }
        }, 5000L);


    }

    /**
     * Registers only once; a non-null receiver means it is already registered, so repeat calls add
     * no second listener.
     */
    public final void registerDragReceiver() {
        if (broadcastReceiver != null) return;
        PbNewTradeOrderFragment fragment = this;
        broadcastReceiver = PbBroadcast.getInstance().register(mActivity, "pb_setting_qh_trade_bottom_drag_action", (context, intent) -> {
            fragment.onReceiveBroadcast(context, intent);
        });
    }


    public final void queryYunConditionsType1() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(1);
    }

    public final void queryYunConditionsType2() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(2);
    }
}
