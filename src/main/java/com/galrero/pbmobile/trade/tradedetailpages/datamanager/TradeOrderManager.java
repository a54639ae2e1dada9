/*
 * Keeps the order screen's per-session trading state and turns it into requests. That state is the
 * current contract's quote record in mOptionData, cached holdings in mListData_CC, money in
 * mMoney, price-mode and quantity settings read from preferences, and the latest request code of
 * each kind in mRequestCode. Order requests go through PbJYDataManager; when a preferred split
 * size is below the order quantity, sendBatchWT runs on the supplied worker executor and posts
 * each request code back through tradeDetailHandler into a list the caller cleared first. A
 * java.util.Timer started by startKJFS sends one round of cancels for the order numbers in
 * mTradeWTBHArray if mTradeRecordQBPC's state is still "1" when it fires. setHandler has to run
 * before any split order or cloud-condition call, and mOptionData must be filled by setStockData
 * or updateOptionDataForResume before the price and order methods that read it.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbNewTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbWPTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnFOKFAKChangeListener;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Registered as a message listener by setHandler; every callback it implements is empty except
 * onPreProcessMsg, which returns true.
 */
public class TradeOrderManager implements OnHandlerMsgListener {
    /* ================================ 静态字段 ================================ */
    public static volatile TradeOrderManager instance;

    /* ================================ 成员字段 ================================ */
    public PbTradeRequestService tradeRequestService;
    /**
     * Looked up by module name in initFields and may be null; requestHQPushData and requestDetail
     * skip their request in that case, while requestTrendLine calls it without a check.
     */
    public PbHQService hqService;
    /**
     * Passed with sessionType into the trade and quote requests built here; both are set by the
     * constructor after initFields has run.
     */
    public int sessionId;
    public int sessionType;
    /**
     * Holds the latest request code per request kind, by slot: 0 trend line, 1 quote subscription,
     * 2 holdings, 3 tick detail, 5 plain orders and the backhand open, 6 and 8 the two KMSL
     * queries, 10 and 11 flagged orders, 12 cancels. A split order leaves these slots alone and
     * collects its codes in a list instead.
     */
    public int[] mRequestCode;   //存储当前功能请求的code，共20个
    /**
     * Filled through the UI thread's handler as each split order is sent. Each order method clears
     * it before a new split order starts.
     */
    public ArrayList<Integer> mWTRequestCodeArray;    //委托拆单的code集合
    /**
     * Receives the request codes of split orders sent by requestWTWithFlag with isBackhand false,
     * the same way mWTRequestCodeArray receives them; that method clears it before each new split
     * run.
     */
    public ArrayList<Integer> mKJFSRequestCodeArray;   //快捷反手拆单的code集合
    public int[] mKMSL;
    /**
     * Stays null until setStockData or updateOptionDataForResume sets it; the price helpers and
     * the requestWT overloads that read it return early or give an empty price while it is null.
     */
    public PbStockRecord mOptionData = null;       //当前合约数据
    /**
     * Replaced by requestHQPushData whenever it is passed a non-null code, and by
     * updateOptionDataForResume from the global current option; it is put first in each
     * subscription list.
     */
    public PbCodeInfo mOptionCodeInfo = null;
    //持仓
    public JSONObject mListData_CC;  //持仓缓存
    //资金
    public JSONObject mMoney;  //账户资金缓存
    public JSONObject mDRWTList;
    public JSONArray mDRWTCDList;
    public ArrayList<PbCJListData> mCJDataArray;
    /**
     * Taken from PbGlobalData in initFields; setOptionDataForDeal appends a record per new tick,
     * whose volume is the growth in total volume.
     */
    public ArrayList<PbDealRecord> mDealDataArray;// 成交记录
    /**
     * Taken from PbGlobalData in initFields; setOptionDataForTLine either appends to it or merges
     * into its last entry.
     */
    public ArrayList<PbTrendRecord> mTrendDataArray;// 分时记录

    //快捷反手状态
    public PbTradeLocalRecord mTradeRecordQBPC;
    //快捷反手相关信息保存
    public PbTradeLocalRecord mTradeRecordKJFS;
    //自动委托平仓记录
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    //自动委托平今记录
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    //自动委托剩余数量记录
    public PbTradeLocalRecord mTradeRecordZDWT;
    //快捷反手获得了委托编号集合
    public ArrayList<String> mTradeWTBHArray;
    //持仓点中具体哪个合约
    public int mPos;

    public boolean mIsWTCDSucess;
    /**
     * Together with mKPBZ and mWTPrice, copied into the record that the requestWT overloads
     * building from mOptionData send; those overloads read no direction or price from their
     * arguments.
     */
    public char mMMLB;
    public char mKPBZ;
    public String mWTPrice;
    /**
     * Set to "1" in initFields; requestWT(boolean, String, ...) and requestKMSL use it as TBBZ and
     * for the GDZH lookup, and isTbbzOrEmpty uses it to filter holding rows in getPingArray.
     */
    public String mTbbz;
    public String mSJPrice;

    /**
     * Holds the "1008" array last returned by getZSZYArrayFromHoldList for the row at mPos.
     */
    public JSONArray mJZSZYArray;

    /**
     * Selects which PbQqSJPopWindow tables are read: 2 SH, 3 SZ, 4 SHQH, 5 DLQH, 6 ZZQH, 7 ZJQH, 8
     * SHZQ, 9 SZZQ, 10 SHNYZX, 11 WP. getMCurrentKJBJContent handles 2 to 11, while
     * setPriceEditContent has no case for 8 or 9; getMarket and setPriceEditContent set it from a
     * market ID.
     */
    public int marketType = 2;

    public OnFOKFAKChangeListener fokfakListener;

    /**
     * Set by setHandler. sendBatchWT posts request codes through it and the cloud-condition
     * methods pass it to PbYunJYManager, so it must be set before either is used.
     */
    public TradeDetailHandler tradeDetailHandler;
    /**
     * Filled by refreshDWBZJ from strDWBZJ of the matching tradable item, or 0 when no item
     * matches.
     */
    public float mDWBZJ;
    public boolean mSelfSearch = false;

    public int mStatusPC = 0;
    public int mStatusInCC = 0;

    //用户设置的下单模式
    public int mKeysMode = 0;
    /**
     * Order-mode value, 201 by default, read and written in this class through getOrderMode and
     * setOrderMode.
     */
    public int m2Key3CheckModule = 201;
    //是否自动存储
    public boolean mbTradeModeAuto = false;

    public List<PbTradeZJRecord> m_ZJDataList = new ArrayList<PbTradeZJRecord>();
    /**
     * When the price mode is none of 9, 20, 21, 22, 26, 28 or 29, the requestWT overloads test
     * this flag before mbFak: FOK gives IOC with CV, FAK gives IOC with AV, neither leaves GFD
     * with AV.
     */
    public boolean mbFok = false;
    /**
     * Cleared together with mbFok by resetFOKFAKStatus after an order sent with isShowTip, and by
     * setPriceEditContent when a mode outside 0 to 4 is chosen; requestKMSL does not read it.
     */
    public boolean mbFak = false;
    public boolean mIsJC = false;
    //当前快捷报价的选项
    public String mCurrentKJBJContent = "";
    /**
     * -1 means no mode chosen. The load and get methods reload it from preferences, and
     * getMCurrentKJBJContent and setPriceEditContent set it from the quick-price tables;
     * getPriceByMode, getSJType, the requestWT overloads and requestKMSL branch on it.
     */
    public int mSellWTPriceMode = -1;
    /**
     * Reloaded from preferences by loadSurplusMode, loadWPSurplusMode and the two getIs...
     * getters, so a value set directly is overwritten on the next such call; getPriceByMode and
     * setPriceEditContent change behaviour when it is true.
     */
    public boolean mbIsChaoYiUse = false;

    /**
     * Step passed to getPriceByStep; refreshDWBZJ resets it to 0.01 and then takes strMinPrice
     * from the matching tradable item.
     */
    public float mMinPriceStep = 0.01f;//最小变动价位
    /**
     * Decimal places passed to getPriceByStep; no method in this class changes the default of 2.
     */
    public int mPriceDotLen = 2; //价格的小数位数

    /**
     * Step for the quantity plus and minus buttons; getTradeSettings reads it from the QH
     * preference and getWPTradeSettings from the WP one, both defaulting to 1.
     */
    public int mAmountChangeNum = 1; //委托增加、减少每次的数量

    public int mCCSelectedIndex = -1;

    /**
     * Sent as the value of key "5" in requestDetail's tick-detail query.
     */
    public int mDealRequestMax = 25;         //成交明细请求条数
    /**
     * Computed once when the object is built, 25 - 5 = 20; assigning mDealRequestMax later does
     * not change it.
     */
    public int mDealShowMax = (mDealRequestMax - 5);

    public boolean mbKJFSRuning = false;     //是否正在快捷反手

    //快捷反手定时器
    public Timer kjfsTimer = null;
    public Timer zdwtTimer = null;
    public Timer mTimer;

    /**
     * Supplied by the constructor; executeWTBatch runs sendBatchWT on it so the sleeps between
     * split orders do not block the calling thread.
     */
    public ExecutorService mWorkerThread;//异步执行委托请求
    /**
     * Created on first use by submitTask as a single-thread executor, so submitted tasks run one
     * at a time in submission order.
     */
    public ExecutorService singleExecutor;

    /**
     * Backs getSearchResult and getRawSearchResult; no method in this class adds to it.
     */
    public ArrayList<PbStockSearchDataItem> mSearchResultList = new ArrayList<>();
    /**
     * Tradable-contract list built by initSearchStockList.
     */
    public ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<>();

    public long startTime = 0;
    public boolean mIsWTBack = true;
    public boolean mbInitInputAmount = false;

    /**
     * Fields are reset by initFields before the session values are stored; initFields reads
     * preferences and modules but not sessionId or sessionType, so the order does not matter to
     * it.
     */
    public TradeOrderManager(int cid, int type, ExecutorService workerThread) {
        initFields();
        this.sessionId = cid;
        this.sessionType = type;
        this.mWorkerThread = workerThread;
    }

    /**
     * Recreates the code lists, JSON caches, order-number list and CJ list on every call but keeps
     * the five PbTradeLocalRecord objects if they exist, so a repeated call drops pending codes
     * while saved record state survives.
     */
    public final void initFields() {
        mRequestCode = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mKJFSRequestCodeArray = new ArrayList<>();
        mKMSL = new int[4];
        mListData_CC = new JSONObject();
        mMoney = new JSONObject();
        mDRWTCDList = new JSONArray();
        // Both services come from a module registry by name; either can be null, which
        // requestHQPushData, requestDetail and requestWTSynFlash check before use.
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
        // setOptionDataForTLine and setOptionDataForDeal append to whatever lists these two calls
        // return.
        mTrendDataArray = PbGlobalData.getInstance().getTrendDataArray();
        mDealDataArray = PbGlobalData.getInstance().getDealDataArray();
        if (mTradeRecordQBPC == null) {
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }
        if (mTradeRecordKJFS == null) {
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWTPC == null) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWTPJ == null) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWT == null) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }

        mTradeWTBHArray = new ArrayList<>();
        mCJDataArray = new ArrayList<>();
        // mTbbz becomes the one-character string "1".
        mTbbz = String.valueOf('1');
        Log.d("TaoBao", "trade data manager init. tbbz:" + mTbbz);

        // Runs last so the preference values overwrite the field defaults of mKeysMode,
        // mAmountChangeNum and mbTradeModeAuto.
        getTradeSettings();
    }

    //按拆单数量逐笔发送委托
    private void sendBatchWT(int totalNum, int batchNum, PbTradeLocalRecord record, char orderType, char tcType,
                             char vcType, char wtfsType, String boFlag, String wtSource, ArrayList<Integer> codeList) {
        // Sends totalNum in pieces of at most batchNum. Example: totalNum 23, batchNum 10 sends
        // 10, 10 and 3. Callers only reach here with batchNum above 0; with 0, totalNum would not
        // shrink and the loop would not end.
        while (totalNum > 0) {
            int num;
            if (totalNum > batchNum) {
                num = batchNum;
            } else {
                num = totalNum;
            }
            // totalNum is a copy of the argument, so counting it down here does not affect the
            // caller.
            totalNum -= num;
            String wtsl = PbSTD.IntToString(num);
            // Each piece reuses every field of record except the quantity, including the record's
            // own TBBZ; the code is held in an effectively final local so the posted lambda can
            // capture it.
            int requestCode = PbJYDataManager.getInstance().Request_WT(-1, sessionId, sessionType, record.mMarketCode,
                    record.mStockCode, record.mMMLB, record.mKPBZ, wtsl, record.mWTPrice, record.mGDZH, record.mXWH,
                    record.mBDFlag, record.mSJType, orderType, tcType, vcType, wtfsType, boFlag, record.mTBBZ, wtSource);
            // The code is appended on the UI thread, where the order methods clear the same list.
            tradeDetailHandler.post(() -> codeList.add(Integer.valueOf(requestCode)));
            // The add is only queued at this point, so the logged size may not yet include this
            // code.
            Log.d("CDLOG", " new wt cd:" + requestCode + " size:" + codeList.size());
            try {
                // Waits the trade data's m_wtIntervalTime between pieces, also after the last one;
                // an interrupt is printed and the loop goes on with the next piece.
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once while codeList fills in later on the handler's thread, which is why callers
     * clear the list before calling. Needs mWorkerThread from the constructor and
     * tradeDetailHandler from setHandler.
     */
    public final void executeWTBatch(ArrayList<Integer> codeList, int totalNum, int batchNum, PbTradeLocalRecord record,
                                     char orderType, char tcType, char vcType, char wtfsType, String boFlag, String wtSource) {
        // Parameter order differs from sendBatchWT, where codeList comes last.
        mWorkerThread.execute(() -> sendBatchWT(totalNum, batchNum, record, orderType, tcType, vcType, wtfsType, boFlag,
                wtSource, codeList));
    }

    /**
     * Replaces mListData_CC with the current holdings and, when the step-option dealed list has
     * rows, writes each kept row's "244" from it and drops rows whose "63" value isSPContract
     * accepts. With an empty or absent dealed list the holdings stay as returned, those rows
     * included.
     */
    public void detailHoldListJustMSSL() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        // The cache now holds what GetHoldStock returned, so the "244" writes below change those
        // row objects.
        mListData_CC = tradeData.GetHoldStock();
        JSONArray holdArray = (JSONArray) mListData_CC.get("data");
        if (holdArray == null) {
            return;
        }
        JSONArray dealedArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData()
                .GetStepOptionDealedList().get("data");
        if (dealedArray != null && dealedArray.size() > 0) {
            // Walks backwards so holdArray.remove(i) does not shift rows not yet visited.
            for (int i = holdArray.size() - 1; i >= 0; i--) {
                JSONObject holdObj = (JSONObject) holdArray.get(i);
                String contractID = holdObj.getAsString("63");
                if (!PbDataTools.isSPContract(contractID)) {
                    String marketID = holdObj.getAsString("54");
                    int dealedNum = 0;
                    for (int j = 0; j < dealedArray.size(); j++) {
                        JSONObject dealedObj = (JSONObject) dealedArray.get(j);
                        String dealedMarket = dealedObj.getAsString("54");
                        // Contract and market are compared ignoring case; the first dealed row
                        // that matches gives the count.
                        if (dealedObj.getAsString("63").equalsIgnoreCase(contractID) && dealedMarket.equalsIgnoreCase(marketID)) {
                            dealedNum = PbSTD.StringToInt(dealedObj.getAsString("244"));
                            break;
                        }
                    }
                    // Rows with no matching dealed row get "0", so every kept row carries "244"
                    // after this pass.
                    holdObj.put("244", String.valueOf(dealedNum));
                } else {
                    // Rows isSPContract accepts are removed from the cached holdings instead of
                    // getting a count.
                    holdArray.remove(i);
                }
            }
        }
    }

    /**
     * Fills mSearchStockList with tradable contracts: from the trade data's cached list when it
     * has entries, otherwise by filtering the global search codes against the tradable-option list
     * and storing each kept item into that cache, so the next call takes the first path.
     */
    public void initSearchStockList() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbStockSearchDataItem> dataItemList = tradeData.getSearchStockList();
        // A non-empty cache replaces the current list contents.
        if (dataItemList != null && dataItemList.size() > 0) {
            mSearchStockList.clear();
            mSearchStockList.addAll(dataItemList);
        } else {//没有缓存时，从搜索合约中筛选可交易合约
            // getSearchCodeArray can throw InterruptedException; the array then stays null and the
            // emptiness check below returns.
            ArrayList<PbStockSearchDataItem> pbSearchCodeArray = null;
            try {
                pbSearchCodeArray = PbGlobalData.getInstance().getSearchCodeArray();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();
            HashMap<String, String> canTradeOptionMap;
            // Either list null or empty ends the method with mSearchStockList untouched.
            if (canTradeOptionList == null || canTradeOptionList.isEmpty()
                    || pbSearchCodeArray == null || pbSearchCodeArray.isEmpty()) {
                return;
            }
            int size = pbSearchCodeArray.size();
            canTradeOptionMap = new HashMap<String, String>();
            // Keys are lower-cased HQ codes mapped to their trade market; for a repeated code the
            // later item wins.
            for (PbTradeDataItem tradeDataItem : canTradeOptionList) {
                canTradeOptionMap.put(tradeDataItem.hqCode.toLowerCase(), tradeDataItem.tradeMarket);
            }
            // Read once before the loop, so a login change during the scan is not seen.
            boolean isWPLogin = PbGlobalData.getInstance().isWPLogin();
            boolean isStock = false;
            for (int i = 0; i < size; i++) {
                PbStockSearchDataItem itemData = pbSearchCodeArray.get(i);
                // Any of these category tests excludes the item whatever the tradable map holds.
                isStock = PbDataTools.isStockQiQuan(itemData.market)
                        || PbDataTools.isStockIndex(itemData.market, itemData.groupFlag)
                        || PbDataTools.isStockBKIndex(itemData.market, itemData.groupFlag)
                        || PbDataTools.isStockZQ(itemData.market, itemData.groupFlag)//债券
                        || PbDataTools.isStockXH(itemData.market, itemData.groupFlag)//现货
                        || PbDataTools.isStockSHGoldXH(itemData.market, itemData.groupFlag)//黄金现货
                        || PbDataTools.isStockSHGoldTD(itemData.market, itemData.groupFlag)//黄金T+D
                        || PbDataTools.isSPContract(itemData.code);

                //外盘登录时也排除期货和期权合约
                if (isWPLogin) {
                    // |= keeps an item excluded once an earlier test matched; with a WP login,
                    // items isStockQH or isStockQHQiQuan accepts are excluded too.
                    isStock |= PbDataTools.isStockQH(itemData.market, itemData.groupFlag)//期货
                            || PbDataTools.isStockQHQiQuan(itemData.market, itemData.groupFlag);//期权
                }
                if (isStock) {
                    continue;
                } else {
                    // The HQ market is mapped with group offset 0; an item is kept only when the
                    // tradable map holds its code under that same trade market, ignoring case.
                    // Example: a map entry "ab1" with market M keeps item "AB1" whose market maps
                    // to M and skips it when it maps elsewhere.
                    String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(itemData.market, 0);
                    String tradeMarketInMap = canTradeOptionMap.get(itemData.code.toLowerCase());
                    if (tradeMarketInMap != null && tradeMarketInMap.equalsIgnoreCase(tradeMarket)) {
                        tradeData.addStockIntoSearchList(itemData);
                        mSearchStockList.add(itemData);
                    } else {
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Creates singleExecutor on the first call; tasks queued here run one after another on that
     * thread, apart from mWorkerThread.
     */
    public final void submitTask(Runnable runnable) {
        if (singleExecutor == null) {
            singleExecutor = Executors.newSingleThreadExecutor();
        }
        singleExecutor.submit(runnable);
    }

    /**
     * Requires mOptionData to be set; true when its ContractID is non-empty.
     */
    public boolean hasContractId() {
        return !TextUtils.isEmpty(mOptionData.ContractID);
    }

    /**
     * An empty or null code stops the order: a non-cancelable alert with a fixed message opens on
     * the current activity and false is returned. Any other code passes with no further test.
     */
    public final boolean checkContractTradable(String stockCode) {
        if (TextUtils.isEmpty(stockCode)) {
            PbAlertDialog alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity());
            alertDialog.builder()
                    .setMsg("该合约暂不支持交易")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", TradeOrderManager::ignoreClick)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Empty click listener given to the alert's button in checkContractTradable.
     */
    public static void ignoreClick(View view) {
    }

    /**
     * Mode 9 maps to '1' and every other mode, -1 included, to '0'; the result becomes mSJType in
     * the records the mOptionData-based requestWT overloads build.
     */
    public char getSJType() {
        if (mSellWTPriceMode == 9) {
            return '1';
        } else {
            return '0';
        }
    }

    /**
     * Subscribes to quotes for the current contract, each held contract and each self-selected
     * contract in that order, dropping repeats by marketKey. Entries are appended to multiHQArray,
     * so a passed-in list is changed; entries it already held are sent too but are not entered
     * into codeSet.
     */
    public void requestHQPushData(PbCodeInfo pushCodeInfo, ArrayList<PbCodeInfo> multiHQArray) {
        // Null means start from an empty list.
        if (multiHQArray == null) {
            multiHQArray = new ArrayList<>();
        }
        // A null pushCodeInfo keeps the previous mOptionCodeInfo, so the last contract stays in
        // the subscription.
        if (pushCodeInfo != null) {
            mOptionCodeInfo = pushCodeInfo;
        }
        //通过set对合约的市场类型和合约编号的唯一性进行校验，避免重复代码的问题
        HashSet<String> codeSet = new HashSet<>();
        // A contract with a null ContractID is left out, since marketKey lower-cases the code.
        if (mOptionCodeInfo != null && mOptionCodeInfo.ContractID != null) {
            multiHQArray.add(mOptionCodeInfo);
            codeSet.add(marketKey(mOptionCodeInfo.MarketID, mOptionCodeInfo.ContractID));
        }

        // Holding rows carry a trade market under "54" and a code under "63"; each is mapped back
        // to an HQ market and code.
        if (mListData_CC != null) {
            JSONArray modelArray = (JSONArray) mListData_CC.get("data");
            if (modelArray != null) {
                for (int i = 0; i < modelArray.size(); i++) {
                    JSONObject testObj = (JSONObject) modelArray.get(i);
                    String tmMarket = testObj.getAsString("54");
                    String tmCode = testObj.getAsString("63");
                    StringBuffer hqCode = new StringBuffer();
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tmMarket, tmCode, hqCode, null);
                    // A result of 0 or below means no mapping, and the row is skipped.
                    if (hqMarket > 0) {
                        // The key uses the lower-cased code, while the added PbCodeInfo keeps the
                        // code's original case.
                        String key = marketKey(hqMarket, hqCode.toString().toLowerCase());
                        if (!codeSet.contains(key)) {
                            multiHQArray.add(new PbCodeInfo((short) hqMarket, hqCode.toString()));
                            codeSet.add(key);
                        }
                    }
                }
            }
        }
        // Self-selected contracts come last, so one already added from the current contract or
        // holdings is not added twice.
        for (PbCodeInfo info : PbSelfStockManager.getInstance().getSelfStockList()) {
            String key = marketKey(info.MarketID, info.ContractID);
            if (!codeSet.contains(key)) {
                multiHQArray.add(info);
                codeSet.add(key);
            }
        }

        // Each entry becomes an object with the market under "2" and the code under "3"; the list
        // of their strings goes under "1" of the request.
        PbJSONArray jsonArray = new PbJSONArray();
        for (int i = 0; i < multiHQArray.size(); i++) {
            PbCodeInfo mFullCode = multiHQArray.get(i);
            PbJSONObject dic = new PbJSONObject();
            dic.put("2", PbSTD.IntToString(mFullCode.MarketID), false);
            dic.put("3", mFullCode.ContractID, false);
            jsonArray.add(dic.getString());
        }

        PbJSONObject params = new PbJSONObject();
        params.put("1", jsonArray.getString(), true);
        String paramStr = params.toJSONString();
        if (hqService != null) {
            // The subscription code lands in slot 1; with no hqService nothing is sent and the
            // slot keeps its old code.
            mRequestCode[1] = hqService.HQSubscribe(sessionId, sessionType, 0, paramStr);
        }
    }

    /**
     * Key for duplicate checks with the code lower-cased, so market 1020 with "ABC" or "abc" both
     * give "1020$abc"; a null code throws.
     */
    public final String marketKey(int marketId, String code) {
        return marketId + "$" + code.toLowerCase();
    }

    //根据委托价格模式获取委托价格
    public final String getPriceByMode(EditText priceEdit, Boolean isBuy) {
        // Without mbIsChaoYiUse, a chosen mode reads a quote field directly; with it, the base
        // price is passed through getPriceByStep. Mode -1 without mbIsChaoYiUse returns the text
        // in priceEdit. isBuy must not be null, since it is unboxed.
        String price = "";
        // No quote record means an empty price whatever the mode.
        if (mOptionData == null) {
            return "";
        }
        int modelSetting = mSellWTPriceMode;
        // First branch: a mode is chosen and mbIsChaoYiUse is off.
        if (modelSetting != -1 && !mbIsChaoYiUse) {
            if (modelSetting != 0) {
                // Mode 1 reads field 5 and falls back to field 73 when that is empty.
                if (modelSetting == 1) {
                    price = PbViewTools.getStringByFieldID(mOptionData, 5);
                    if (price.isEmpty()) {
                        price = PbViewTools.getStringByFieldID(mOptionData, 73);
                    }
                    return price;
                }
                // Modes 3 and 4 read fields 70 and 71 with no fallback, and any mode outside 0 to
                // 4 returns "" here; modes 0 and 2 drop through to the side-based lookup below.
                if (modelSetting != 2) {
                    if (modelSetting != 3) {
                        if (modelSetting != 4) {
                            return price;
                        }
                        return PbViewTools.getStringByFieldID(mOptionData, 71);
                    }
                    return PbViewTools.getStringByFieldID(mOptionData, 70);
                }
            }
            priceEdit.getText().toString();
            // A buy reads field 73 first and a sell field 72 first, each falling back to the other
            // when empty.
            if (isBuy) {
                price = PbViewTools.getStringByFieldID(mOptionData, 73);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(mOptionData, 72);
                }
            } else {
                price = PbViewTools.getStringByFieldID(mOptionData, 72);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(mOptionData, 73);
                }
            }
        } else if (mbIsChaoYiUse) {
            if (modelSetting != 0 && modelSetting != 2) {
                // Mode 1 takes field 5, or 73 when empty, and passes true to getPriceByStep for a
                // buy and false for a sell, with mMinPriceStep and mPriceDotLen.
                if (modelSetting == 1) {
                    String basePrice = PbViewTools.getStringByFieldID(mOptionData, 5);
                    if (basePrice.isEmpty()) {
                        basePrice = PbViewTools.getStringByFieldID(mOptionData, 73);
                    }
                    if (isBuy) {
                        price = PbViewTools.getPriceByStep(basePrice, mMinPriceStep, true, mPriceDotLen);
                    } else {
                        price = PbViewTools.getPriceByStep(basePrice, mMinPriceStep, false, mPriceDotLen);
                    }
                }
            } else if (isBuy) {
                // Modes 0 and 2: a buy starts from field 73, or 72 when empty, and passes true; a
                // sell starts from 72, or 73 when empty, and passes false.
                String basePrice = PbViewTools.getStringByFieldID(mOptionData, 73);
                price = PbViewTools.getPriceByStep(basePrice.isEmpty()
                        ? PbViewTools.getStringByFieldID(mOptionData, 72) : basePrice, mMinPriceStep, true,
                        mPriceDotLen);
            } else {
                String basePrice = PbViewTools.getStringByFieldID(mOptionData, 72);
                price = PbViewTools.getPriceByStep(basePrice.isEmpty()
                        ? PbViewTools.getStringByFieldID(mOptionData, 73) : basePrice, mMinPriceStep, false,
                        mPriceDotLen);
            }
        } else {
            // Mode -1 with mbIsChaoYiUse off returns whatever was typed.
            price = priceEdit.getText().toString();
        }
        return price;
    }

    /**
     * Reads the QH order settings: key mode 1 when the stored style is 1 and 0 for any other
     * value, the quantity step and the auto-storage flag.
     */
    public void getTradeSettings() {
        // The default style comes from PbGlobalData when the preference is unset.
        int model = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", PbGlobalData.getInstance().getDefaultQhTradeMode());
        if (model == 1) {
            mKeysMode = 1;
        } else {
            mKeysMode = 0;
        }

        //获取用户自定义的交易数量相关设置
        mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);

        // Defaults to false when unset.
        mbTradeModeAuto = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", false);// 默认是否选择自动储存

    }

    /**
     * Returns the mode fixed by getTradeSettings or getWPTradeSettings.
     */
    public int getKeyMode() {
        return mKeysMode;
    }

    public int getOrderMode() {
        return m2Key3CheckModule;
    }

    public void setOrderMode(int m2Key3CheckModule) {
        this.m2Key3CheckModule = m2Key3CheckModule;
    }

    //重置FOK/FAK状态
    public void resetFOKFAKStatus() {
        // With both flags cleared, the next order with a mode outside the special list goes out as
        // GFD with AV.
        mbFak = false;
        mbFok = false;
    }

    public void setFokfakListener(OnFOKFAKChangeListener fokfakListener) {
        this.fokfakListener = fokfakListener;
    }

    public void setKJFSRuning(boolean mbKJFSRuning) {
        this.mbKJFSRuning = mbKJFSRuning;
    }

    /**
     * Copies strDWBZJ and strMinPrice of the tradable item that matches the current contract into
     * mDWBZJ and mMinPriceStep. Both are reset first, so with no contract, no trade data or no
     * match they read 0 and 0.01.
     */
    public void refreshDWBZJ() {
        mDWBZJ = 0;
        mMinPriceStep = 0.01f;
        if (mOptionData == null) {
            return;
        }
        // Items are matched on HQ code and on this trade market, both ignoring case.
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbTradeDataItem> optionArray = tradeData.getCanTradeOptionList();
        if (optionArray == null || optionArray.size() <= 0) {
            return;
        }
        // The first matching item wins.
        for (PbTradeDataItem tradeDataItem : optionArray) {
            if (tradeDataItem.hqCode.equalsIgnoreCase(mOptionData.ContractID)
                    && tradeDataItem.tradeMarket.equalsIgnoreCase(tradeMarket)) {
                mDWBZJ = PbSTD.StringToValue(tradeDataItem.strDWBZJ);
                mMinPriceStep = PbSTD.StringToValue(tradeDataItem.strMinPrice);
                PbSTD.subZeroAndDot(tradeDataItem.strMinPrice);
                break;
            }
        }
    }

    /**
     * Advances the backhand state kept in mTradeRecordQBPC.mWTZT from today's orders and returns
     * true only when the tracked list empties through successes. It sets "2" on that, "3" when a
     * tracked order is neither succeeded nor cancelable, and "1" while one is still pending.
     */
    public boolean refreshPCRecordStatus() {
        // mTradeWTBHArray holds the order numbers being watched; with none, there is nothing to
        // check.
        if (mTradeWTBHArray.size() == 0) {
            return false;
        }
        // States "2" and "3" end this method at once without scanning.
        if (mTradeRecordQBPC.mWTZT.equals("2")) {
            return true;
        }
        if (mTradeRecordQBPC.mWTZT.equals("3")) {
            return false;
        }
        // Requires current trade data; a null GetDRWT result or no "data" array returns false.
        HashMap drwtData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        if (drwtData == null) {
            return false;
        }
        JSONArray modelArray = (JSONArray) drwtData.get("data");
        if (modelArray == null) {
            return false;
        }
        // For each order row, the tracked number equal to its "65" value, with a "63" value equal
        // to the record's stock code, decides the state; other rows are passed over.
        for (int i = 0; i < modelArray.size(); i++) {
            JSONObject testObj = (JSONObject) modelArray.get(i);
            String wtbh = testObj.getAsString("65");
            String contractID = testObj.getAsString("63");
            for (int j = 0; j < mTradeWTBHArray.size(); j++) {
                if (!wtbh.equals(mTradeWTBHArray.get(j)) || !contractID.equalsIgnoreCase(mTradeRecordQBPC.mStockCode)) {
                    continue;
                }
                String status = testObj.getAsString("156");
                // A succeeded order leaves the tracked list. Example: tracked ["A","B"]; row A
                // succeeded leaves ["B"] and the scan goes on; row B succeeded empties the list,
                // sets "2", stops the timer and returns true.
                if (PbDataTools.isTradeSucceed(status)) {
                    mTradeWTBHArray.remove(j);
                    if (mTradeWTBHArray.size() == 0) {
                        mTradeRecordQBPC.mWTZT = "2";
                        cancelKjfsTimer();
                        return true;
                    }
                } else if (!PbDataTools.isCDStatusEnabled(status)) {
                    if (mbKJFSRuning) {
                        String msg = "\u6301\u4ed3\u624b\u6570\uff1a" + testObj.getAsString("130")
                                + "\uff0c\u5e73\u4ed3\u6210\u4ea4\u624b\u6570\uff1a" + testObj.getAsString("113")
                                + "\uff0c\u672a\u5168\u90e8\u6210\u4ea4\uff0c\u4e0d\u8fdb\u884c\u53cd\u624b\u5f00\u4ed3\uff0c\u5e76\u64a4\u9500\u672a\u6210\u4ea4\u7684\u5e73\u4ed3\u59d4\u6258\uff01";
                        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                .setTitle("\u53cd\u624b\u5931\u8d25").setMsg(msg).setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setNegativeButton("\u786e\u8ba4", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();
                    }
                    // State "3" with the timer cancelled and mbKJFSRuning cleared lets
                    // requestWTWithFlag accept non-backhand orders again.
                    mTradeRecordQBPC.mWTZT = "3";
                    cancelKjfsTimer();
                    setKJFSRuning(false);
                } else {
                    // Still cancelable and not succeeded: the state stays pending, so the timer
                    // can send a cancel for it.
                    mTradeRecordQBPC.mWTZT = "1";
                }
                // The inner loop stops at the first tracked number handled for this row.
                break;
            }
        }
        return false;
    }

    /**
     * A null or empty val matches, as does one equal to mTbbz ignoring case.
     */
    public final boolean isTbbzOrEmpty(String val) {
        if (TextUtils.isEmpty(val) || val.equalsIgnoreCase(mTbbz)) {
            return true;
        } else {
            return false;
        }
    }

    //输入框点击左右增减的时候，控制增减数值的函数
    public int getTradeAmountChangeNum() {
        // Value set by getTradeSettings or getWPTradeSettings.
        return mAmountChangeNum;
    }

    /**
     * Requires current trade data and a non-null GetDRWT result; returns its "data" array, which
     * may be null.
     */
    public JSONArray getCurrentDayEntrusted() {
        return (JSONArray) getCurrentTradeData().GetDRWT().get("data");
    }

    //是否使用超一
    public boolean getIsSurplus() {
        // Reloads the QH preference on every call, so the result is the stored setting rather than
        // any value assigned in between.
        loadSurplusMode();
        return mbIsChaoYiUse;
    }

    /**
     * Same for the WP key; both getters share mbIsChaoYiUse, so the last one called decides it.
     */
    public boolean getWPIsSurplus() {
        loadWPSurplusMode();
        return mbIsChaoYiUse;
    }

    /**
     * Getter with a side effect: it reloads mSellWTPriceMode from the QH preference, default 0,
     * and discards any quick-price mode set earlier.
     */
    public int getSellEntrustPriceMode() {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        return mSellWTPriceMode;
    }

    /**
     * WP counterpart with the same overwrite of mSellWTPriceMode.
     */
    public int getWPSellEntrustPriceMode() {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
        return mSellWTPriceMode;
    }

    /**
     * 外盘下单相关
     */
    public void getWPTradeSettings() {
        // WP orders use key mode 0 and no auto storage whatever the QH settings were; only the
        // quantity step comes from a WP preference.
        mKeysMode = 0;

        //获取用户自定义的交易数量相关设置
        mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_WP", 1);

        mbTradeModeAuto = false;

    }

    /**
     * These loaders write the shared fields from QH or WP keys, so the last loader called decides
     * the values later price and order calls use.
     */
    public void loadSurplusMode() {
        mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
    }

    public void loadWPSurplusMode() {
        mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", false);// 是否判断为超一
    }

    /**
     * Same preference as getSellEntrustPriceMode, without returning it.
     */
    public void loadEntrustPriceMode() {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);// 获取价格设置
    }

    public void loadWPEntrustPriceMode() {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
    }

    /* ================================ 云交易相关 ================================ */
    public void setHandler(TradeDetailHandler mHandler) {
        // Stores the handler and registers this object on it with argument 0; must run before
        // split orders or cloud-condition calls.
        this.tradeDetailHandler = mHandler;
        this.tradeDetailHandler.addOnMsgListeners(this,0);
    }

    /**
     * Returns true for every message.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject param, int sessionId, int msgId, int requestId, int result, int err, int dateLen) {
        return true;
    }

    @Override
    public void onDataAllReturn(JSONObject jsonObject, int cid, int classID, int packetID, int ret, int err, int objID) {
    }

    @Override
    public void onDataRepReturn(JSONObject jsonObject, int cid, int classID, int packetID, int ret, int err, int objID) {
    }

    @Override
    public void onDataPush(JSONObject jsonObject, int cid, int classID, int packetID, int i2, int err, int objID) {
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject param, int sessionId, int msgId, int requestId, int result, int err, int dateLen) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle data, JSONObject result, int sessionId, int cid, int type, int module, int status, int errcode) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject result, int sessionId, int cid, int type, int module, int status, int errcode) {

    }

    /**
     * Skips the query until setHandler has run; 2 is passed unchanged to queryYunConditions.
     */
    public final void requestYunConditions() {
        if (tradeDetailHandler == null) {
            return;
        }
        PbYunJYManager.getInstance(tradeDetailHandler).queryYunConditions(2);
    }

    /**
     * Unlike requestYunConditions, this and getYunTradeZszyNum pass tradeDetailHandler without a
     * null check.
     */
    public int getYunTradeTjdNum() {
        return PbYunJYManager.getInstance(tradeDetailHandler).getYunTradeTjdNum();
    }

    public int getYunTradeZszyNum() {
        return PbYunJYManager.getInstance(tradeDetailHandler).getYunTradeZszyNum();
    }

    /**
     * Returns the "1008" list of the holding row at mPos when present and stores it in
     * mJZSZYArray. When that row has none or mPos is past the end, the whole holdings array comes
     * back instead, so callers get either kind. mPos must not be negative.
     */
    public JSONArray getZSZYArrayFromHoldList() {
        if (mListData_CC == null) return null;
        JSONArray modelArray = (JSONArray) mListData_CC.get("data");
        if (modelArray == null) return null;

        int index = mPos;
        int count = modelArray.size();
        if (index < count) {
            JSONObject testObj = (JSONObject) modelArray.get(mPos);
            Object tempArr = testObj.get("1008");
            // "1008" lists are written by detailZSZYWithHoldData, so it has to run first for one
            // to be found.
            if (tempArr != null) {
                mJZSZYArray = (JSONArray) tempArr;
                return mJZSZYArray;
            }
        }
        return modelArray;
    }

    //统计全部持仓对应的止损止盈条件单数量
    public int detailZSZYWithHoldData() {
        // Counts cloud conditions across all holdings and attaches each row's list under "1008".
        // mListData_CC must not be null; rows with no conditions keep any "1008" list from an
        // earlier run.
        JSONArray modelArray = (JSONArray) mListData_CC.get("data");
        if (modelArray == null) return 0;
        int ZSZYNum = 0;
        for (int i = 0; i < modelArray.size(); i++) {
            JSONObject testObj = (JSONObject) modelArray.get(i);
            String contractID = testObj.getAsString("63");
            String marketID = testObj.getAsString("54");
            String direction = testObj.getAsString("112");
            String pingjinFlag = testObj.getAsString("503");

            // The "503" flag is swapped before the lookup: "1" becomes "2" and "2" becomes "1",
            // while other values and null pass unchanged. Example: a row with "503" = "1" is
            // queried with "2".
            if (pingjinFlag != null) {
                int flag = PbSTD.StringToInt(pingjinFlag);
                if (flag == 1) {
                    pingjinFlag = "2";
                } else if (flag == 2) {
                    pingjinFlag = "1";
                }
            }

            // Matched on the row's "54", "63" and "112" values and the swapped flag.
            ArrayList jzzsArray = PbYunJYManager.getInstance(tradeDetailHandler).getYunTradeZSZYJArrayWithCC(marketID, contractID, direction, pingjinFlag);
            if (jzzsArray != null && jzzsArray.size() > 0) {
                ZSZYNum += jzzsArray.size();
                // The count adds the list size, so two rows with 2 and 3 conditions give 5.
                testObj.put("1008", jzzsArray);
            }
        }
        return ZSZYNum;
    }

    /**
     * Starts the cancel task after the delay in seconds stored under KJFS_ZDCD_TIME_QH, default
     * 10; any timer already set is cancelled first.
     */
    public final void startKjfsTimer(int sessionId, int sessionType) {
        cancelKjfsTimer();
        long delay = 10;
        int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);// 默认是10秒
        delay = time;
        kjfsTimer = new Timer();
        // Seconds to milliseconds: 10 gives 10000 ms for both the first delay and the period.
        long interval = delay * 1000;
        kjfsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own timer first, so despite the period it runs once per
                // start.
                kjfsTimer.cancel();

                // Runs on the timer's thread; with no tracked numbers, no trade data or no login
                // it does nothing.
                if (mTradeWTBHArray.size() <= 0) {
                    return;
                }

                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData == null) return;
                if (!tradeData.mTradeLoginFlag) {
                    return;
                }
                PbLog.d("WTCD", "size" + String.valueOf(mTradeWTBHArray.size()));
                // Cancels go out only while the state is "1"; once refreshPCRecordStatus has set
                // "2" or "3" the task sends nothing.
                if (mTradeRecordQBPC.mWTZT.equals("1")) {
                    for (int i = 0; i < mTradeWTBHArray.size(); i++) {
                        String wtbh = mTradeWTBHArray.get(i);
                        PbLog.d("WTCD", "KC" + wtbh);
                        // One cancel per tracked number, spaced by m_wtIntervalTime; requestWTCD
                        // returns -1 for numbers no longer cancelable.
                        requestWTCD(mTradeRecordQBPC, wtbh);
                        try {
                            Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, interval, interval);
    }

    /**
     * Cancelling a Timer twice has no effect, and clearing the field lets startKjfsTimer and
     * refreshPCRecordStatus call this repeatedly.
     */
    public final void cancelKjfsTimer() {
        if (kjfsTimer != null) {
            kjfsTimer.cancel();
        }
        kjfsTimer = null;
    }

    //按持仓拆分自动委托的平今、平仓和剩余数量
    public void processZdWT(PbTradeLocalRecord record, boolean canReOpen) {
        // Splits the order in record into mTradeRecordZDWTPJ (KPBZ '2'), mTradeRecordZDWTPC (KPBZ
        // '1') and the remainder mTradeRecordZDWT (the record's own KPBZ), from holdings of the
        // same contract, market and matching side. All three are cleared and zeroed first so none
        // keeps data from an earlier split.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";
        mTradeRecordZDWTPJ.mTBBZ = record.mTBBZ;
        mTradeRecordZDWTPC.mTBBZ = record.mTBBZ;
        mTradeRecordZDWT.mTBBZ = record.mTBBZ;
        int pcHoldNum = 0;
        int pjHoldNum = 0;
        boolean exist = false;
        // With no cached holdings the scan is skipped, and the split below puts the whole quantity
        // in the remainder.
        if (mListData_CC != null) {
            JSONArray modelArray = (JSONArray) mListData_CC.get("data");
            // No "data" array: the remainder copies the order fields and full quantity, and the
            // method returns before the split, leaving PJ and PC at "0".
            if (modelArray == null) { //对当日无持仓的情况的处理方式
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                return;
            }
            for (int i = 0; i < modelArray.size(); i++) {
                JSONObject testObj = (JSONObject) modelArray.get(i);
                String contractID = testObj.getAsString("63");
                String marketID = testObj.getAsString("54");
                String holdSide = testObj.getAsString("112");

                int Holdside1 = 0;
                // An mMMLB of '1' matches rows whose "112" value starts with '0' (char 48); any
                // other mMMLB matches '1' (char 49).
                if (record.mMMLB == '1') {
                    Holdside1 = 48;
                } else {
                    Holdside1 = 49;
                }

                // Contract and market match ignoring case; each matching row overwrites the
                // records, so with several matches the last row's quantity is used.
                if (record.mStockCode.equalsIgnoreCase(contractID) && record.mMarketCode.equalsIgnoreCase(marketID)
                        && (Holdside1 == (holdSide.charAt(0)))) {
                    exist = true;
                    mTradeRecordZDWTPJ.mStockCode = contractID;
                    mTradeRecordZDWTPJ.mMarketCode = marketID;
                    mTradeRecordZDWTPC.mStockCode = contractID;
                    mTradeRecordZDWTPC.mMarketCode = marketID;
                    mTradeRecordZDWT.mStockCode = contractID;
                    mTradeRecordZDWT.mMarketCode = marketID;

                    // Only markets that support the "503" split look at the flag; in others the
                    // row counts as PC.
                    if (PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode)) {
                        boolean bJinRi = true;
                        String pingjinFlag = testObj.getAsString("503");
                        char cPingJinFlag;
                        if (pingjinFlag != null) {
                            cPingJinFlag = pingjinFlag.charAt(0);
                        } else {
                            cPingJinFlag = '2';
                        }

                        // bJinRi stays true only when the flag is '1'; a null flag defaults to '2'
                        // and any other character counts as PC.
                        if (cPingJinFlag == '2' || cPingJinFlag != '1') {
                            bJinRi = false;
                        }
                        if (bJinRi) {
                            boolean isLdCC = false;
                            // Rows whose "112" value parses as 0 pass isLdCC true to GetDJSL.
                            isLdCC = (PbSTD.StringToValue(testObj.getAsString("112")) == 0) ? true : false;
                            mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                            String szModel = testObj.getAsString("137");
                            // When "137" equals "-99999999", the quantity is "135" minus GetDJSL
                            // for this contract, floored at 0. Example: "135" = "5" with GetDJSL 2
                            // gives "3"; GetDJSL 7 gives "0".
                            if (szModel.equalsIgnoreCase("-99999999")) {
                                int holdNumPC = (int) PbSTD.StringToValue(testObj.getAsString("135"));
                                int djNumPC = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketID, isLdCC, 0);
                                int sum = holdNumPC - djNumPC;
                                if (sum < 0) {
                                    sum = 0;
                                }
                                szModel = PbSTD.IntToString(sum);
                            }

                            // The PJ amount comes from this row; mTradeRecordZDWTPJ gets KPBZ '2'
                            // and keeps the order's mMMLB.
                            pjHoldNum = (int) PbSTD.StringToValue(szModel);
                            mTradeRecordZDWTPJ.mKPBZ = '2';
                            mTradeRecordZDWTPJ.mMMLB = record.mMMLB;
                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;

                            mTradeRecordZDWTPJ.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = record.mXWH;
                            mTradeRecordZDWTPJ.mSJType = record.mSJType;
                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;
                        } else {
                            boolean isLdCC = false;
                            isLdCC = (PbSTD.StringToValue(testObj.getAsString("112")) == 0) ? true : false;
                            mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                            String szModel = testObj.getAsString("137");
                            if (szModel.equalsIgnoreCase("-99999999")) {
                                int holdNumPC = (int) PbSTD.StringToValue(testObj.getAsString("135"));
                                int djNumPC = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketID, isLdCC, 0);
                                int sum = holdNumPC - djNumPC;
                                if (sum < 0) {
                                    sum = 0;
                                }
                                szModel = PbSTD.IntToString(sum);
                            }

                            pcHoldNum = (int) PbSTD.StringToValue(szModel);
                            // The PC amount comes from this row with KPBZ '1'; the remainder
                            // record keeps the order's own KPBZ.
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = record.mMMLB;
                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;

                            mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPC.mXWH = record.mXWH;
                            mTradeRecordZDWTPC.mSJType = record.mSJType;
                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;
                        }
                    } else {
                        // Same derivation as the PC branch above, for markets without the "503"
                        // split.
                        boolean isLdCC = false;
                        isLdCC = (PbSTD.StringToValue(testObj.getAsString("112")) == 0) ? true : false;
                        mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                        String szModel = testObj.getAsString("137");
                        if (szModel.equalsIgnoreCase("-99999999")) {
                            int holdNumPC = (int) PbSTD.StringToValue(testObj.getAsString("135"));
                            int djNumPC = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketID, isLdCC, 0);
                            int sum = holdNumPC - djNumPC;
                            if (sum < 0) {
                                sum = 0;
                            }
                            szModel = PbSTD.IntToString(sum);
                        }
                        // Here too the value replaces pcHoldNum rather than adding to it.
                        pcHoldNum = (int) PbSTD.StringToValue(szModel);

                        mTradeRecordZDWTPC.mKPBZ = '1';
                        mTradeRecordZDWTPC.mMMLB = record.mMMLB;
                        mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                        mTradeRecordZDWT.mMMLB = record.mMMLB;

                        mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                        mTradeRecordZDWTPC.mXWH = record.mXWH;
                        mTradeRecordZDWTPC.mSJType = record.mSJType;
                        mTradeRecordZDWT.mGDZH = record.mGDZH;
                        mTradeRecordZDWT.mXWH = record.mXWH;
                        mTradeRecordZDWT.mSJType = record.mSJType;
                    }
                }
            }

            // No holding row matched: the whole order goes to the remainder with every order field
            // copied.
            if (!exist) {   //对当日无持仓的情况的处理方式
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
            }
        }

        // The quantity is split in a set order: canReOpen fills PJ first, then PC; otherwise PC
        // first, then PJ; what holdings cannot cover is the remainder.
        int num = (int) PbSTD.StringToValue(record.mWTSL);
        int pjNum = 0;
        int pcNum = 0;
        if (canReOpen) {
            // Example with pjHoldNum 3 and pcHoldNum 4: canReOpen and num 5 give PJ 3 and PC 2;
            // without canReOpen, num 5 gives PC 4 and PJ 1.
            if (num < pjHoldNum + pcHoldNum) {
                if (num > pjHoldNum) {
                    pjNum = pjHoldNum;
                    pcNum = num - pjHoldNum;
                } else {
                    pjNum = num;
                }
            } else {
                pjNum = pjHoldNum;
                pcNum = pcHoldNum;
            }
        } else {
            // Example: num 3 with pcHoldNum 4 and canReOpen false puts all 3 in PC.
            if (num < pjHoldNum + pcHoldNum) {
                if (num > pcHoldNum) {
                    pjNum = num - pcHoldNum;
                    pcNum = pcHoldNum;
                } else {
                    pcNum = num;
                }
            } else {
                pjNum = pjHoldNum;
                pcNum = pcHoldNum;
            }
        }

        // Example: num 10 with holdings 3 and 4 gives PJ 3, PC 4 and remainder 3; the remainder is
        // 0 whenever num is at most the held total.
        int remainderNum = num - pjNum - pcNum;
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(pjNum);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pcNum);
        mTradeRecordZDWT.mWTSL = String.valueOf(remainderNum);
    }

    //填充成交明细
    public void setOptionDataForDeal(PbStockRecord resultItem, boolean isDetail) {
        // Does nothing unless isDetail; builds a tick from the quote and appends it only when it
        // adds something to mDealDataArray.
        if (isDetail) {
            PbDealRecord dealRecord = new PbDealRecord();
            dealRecord.time = resultItem.HQRecord.nUpdateTime / 1000;// 毫秒转成秒
            dealRecord.now = resultItem.HQRecord.nLastPrice;
            dealRecord.totalVolume = resultItem.HQRecord.volume;
            dealRecord.ccl = resultItem.HQRecord.dOpenInterest;
            dealRecord.inoutflag = (byte) resultItem.HQRecord.nTradeDirect;

            // The first tick is kept only when total volume is non-zero, and its own volume is the
            // quote's currentCJ.
            if (mDealDataArray.size() == 0) {
                if (resultItem.HQRecord.volume != 0) {//如果为0 就说明不需推送
                    dealRecord.volume = resultItem.HQRecord.currentCJ;
                    mDealDataArray.add(dealRecord);
                }
            } else {
                // A tick older than the last one is dropped; otherwise it is appended only when
                // total volume grew or the price changed.
                if (dealRecord.time >= mDealDataArray.get(mDealDataArray.size() - 1).time) {
                    if (dealRecord.totalVolume > mDealDataArray.get(mDealDataArray.size() - 1).totalVolume
                            || dealRecord.now != mDealDataArray.get(mDealDataArray.size() - 1).now) {
                        // The tick's volume is the growth in total volume. Example: last total
                        // 100, new total 103 gives 3; a price change at equal total gives 0.
                        dealRecord.volume = dealRecord.totalVolume - mDealDataArray.get(mDealDataArray.size() - 1).totalVolume;
                        mDealDataArray.add(dealRecord);
                    }
                }
            }
        }
    }

    //填充分时表
    public void setOptionDataForTLine(PbStockRecord resultItem, boolean isDetail) {
        // Does nothing unless isDetail. Records are bucketed by nUpdateTime / 100000 with integer
        // division, so 93015000 and 93059000 both give 930.
        if (isDetail) {
            PbTrendRecord trendRecord = new PbTrendRecord();
            trendRecord.time = resultItem.HQRecord.nUpdateTime / 100000;
            trendRecord.volume = resultItem.HQRecord.currentCJ;
            trendRecord.now = resultItem.HQRecord.nLastPrice;

            int size = mTrendDataArray.size();
            // A bucket older than the last one is ignored.
            if (size != 0 && trendRecord.time < mTrendDataArray.get(mTrendDataArray.size() - 1).time) {
                return;
            }
            // Same bucket: the volume is added to the last record and its price replaced, so each
            // bucket holds the summed volume and latest price.
            if (size != 0 && trendRecord.time <= mTrendDataArray.get(mTrendDataArray.size() - 1).time) {
                PbTrendRecord record = mTrendDataArray.get(mTrendDataArray.size() - 1);
                record.volume += trendRecord.volume;
                record.time = trendRecord.time;
                record.now = trendRecord.now;
            } else {
                // A new bucket is not added once the list has more than 1500 entries, so this path
                // grows it to 1501 at most.
                if (size > 1500) {
                    return;
                }
                mTrendDataArray.add(trendRecord);
            }
        }
    }

    /**
     * Reads the cached quote into sRec from the QHQQ store when isStockQHQiQuan accepts the info's
     * market and group flag, else from the other store. Returns false without reading for a null
     * record, market 0 or an empty code; mCodeInfo itself must not be null.
     */
    public boolean getQHStockHQData(PbStockRecord sRec, PbCodeInfo mCodeInfo, boolean bCopyData) {
        short wMarket = mCodeInfo.MarketID;
        String szCode = mCodeInfo.ContractID;
        if ((sRec == null) || (wMarket == 0) || (szCode == null) || (szCode.isEmpty())) {
            return false;
        }
        return PbDataTools.isStockQHQiQuan(mCodeInfo.MarketID, mCodeInfo.GroupFlag)
                ? PbHQDataManager.getInstance().getHQData_QHQQ().getData(sRec, wMarket, szCode, bCopyData)
                : PbHQDataManager.getInstance().getHQData_Other().getData(sRec, wMarket, szCode, bCopyData);
    }

    /**
     * Same as above, but the store is chosen through the name table; with no table, or an item
     * with no market or code, the other store is read.
     */
    public boolean getQHStockHQData(PbStockRecord sRec, short wMarket, String szCode,
                                    boolean bCopyData) {
        if ((sRec == null) || (wMarket == 0) || (szCode == null) || (szCode.isEmpty())) {
            return false;
        }
        boolean isQQ = false;
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(wMarket);
        if (nameTable != null) {
            PbNameTableItem nameItem = new PbNameTableItem();
            nameTable.getItemData(nameItem, wMarket, szCode);
            // A found item needs a non-zero market and a non-empty code before its group flag is
            // used.
            if (nameItem.MarketID != 0 && nameItem.ContractID != null
                    && !nameItem.ContractID.isEmpty()) {
                isQQ = PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag);
            }
        }
        return isQQ ? PbHQDataManager.getInstance().getHQData_QHQQ().getData(sRec, wMarket, szCode, bCopyData)
                : PbHQDataManager.getInstance().getHQData_Other().getData(sRec, wMarket, szCode, bCopyData);
    }

    /**
     * Price for a setting mode and direction from the given record, which shadows the field
     * mOptionData. Mode 0 reads field 72 for direction '1' and 73 otherwise, passed through
     * getPriceByStep when the matching preference is on; mode 2 reads the reverse pair; modes 1, 3
     * and 4 read fields 5, 70 and 71; any other mode gives "".
     */
    public String getPriceBySettings(int modeSettings, PbStockRecord mOptionData, char direction, boolean isQuan) {
        String strPrice = "";
        switch (modeSettings) {
            // isQuan picks the preference that turns the step on: DefaultQuanPingMode_CHAOYI_QH or
            // DefaultKJFSMode_CHAOYI_QH.
            case 0: {
                boolean isloss;
                if (isQuan) {
                    isloss = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);
                } else {
                    isloss = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
                }
                // Direction '1' passes false to getPriceByStep; any other direction passes true.
                if (direction == '1') {
                    strPrice = PbViewTools.getStringByFieldID(mOptionData, 72);
                    if (isloss) {
                        strPrice = PbViewTools.getPriceByStep(strPrice, mMinPriceStep, false, mPriceDotLen);
                    }
                } else {
                    strPrice = PbViewTools.getStringByFieldID(mOptionData, 73);
                    if (isloss) {
                        strPrice = PbViewTools.getPriceByStep(strPrice, mMinPriceStep, true, mPriceDotLen);
                    }
                }
            }
            break;
            case 1:
                strPrice = PbViewTools.getStringByFieldID(mOptionData, 5);
                break;
            // Mode 2 reads 73 for direction '1' and 72 otherwise, the opposite of mode 0, and is
            // not stepped.
            case 2:
                if (direction == '1') {
                    strPrice = PbViewTools.getStringByFieldID(mOptionData, 73);
                } else {
                    strPrice = PbViewTools.getStringByFieldID(mOptionData, 72);
                }
                break;
            case 3:
                strPrice = PbViewTools.getStringByFieldID(mOptionData, 70);
                break;
            case 4:
                strPrice = PbViewTools.getStringByFieldID(mOptionData, 71);
                break;
            default:
                break;
        }
        return strPrice;
    }

    /**
     * Returns the available quantity of the holding row for codeInfo, or "0" with no match. Rows
     * compare "63" with the ContractID and "54" with the decimal text of MarketID; with no break,
     * the last matching row wins.
     */
    public String getKeYong(PbCodeInfo codeInfo) {
        JSONArray modelArray = (JSONArray) mListData_CC.get("data");
        String available = "0";
        if (modelArray != null) {
            for (int i = 0; i < modelArray.size(); i++) {
                JSONObject testObj = (JSONObject) modelArray.get(i);
                String contractId = testObj.getAsString("63");
                String marketID = testObj.getAsString("54");
                if (contractId.equalsIgnoreCase(codeInfo.ContractID) && marketID.equalsIgnoreCase(String.valueOf(codeInfo.MarketID))) {
                    // "137" is used as is unless it equals "-99999999"; then "135" minus GetDJSL
                    // or GetJCDJSL is used, floored at 0.
                    available = testObj.getAsString("137");
                    boolean isLdCC = (PbSTD.StringToValue(testObj.getAsString("112")) == 0) ? true : false;
                    String pingjinFlag;
                    char cPingJinFlag;
                    // A market without the "503" split, or a null flag, defaults to '2'.
                    if (PbTradeData.IsTradeMarketSupportPingJin(marketID) && (pingjinFlag = testObj.getAsString("503")) != null) {
                        cPingJinFlag = pingjinFlag.charAt(0);
                    } else {
                        cPingJinFlag = '2';
                    }
                    // isJC is true only for flag '1', and selects GetJCDJSL instead of GetDJSL.
                    boolean isJC = !(cPingJinFlag == '2' || cPingJinFlag != '1');
                    if (available.equalsIgnoreCase("-99999999")) {
                        int djNum = !isJC ? PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractId, marketID, isLdCC, 0)
                                : PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractId, marketID, isLdCC, 0);
                        int sum = (int) PbSTD.StringToValue(testObj.getAsString("135")) - djNum;
                        if (sum < 0) {
                            sum = 0;
                        }
                        available = PbSTD.IntToString(sum);
                    }
                }
            }
        }
        return available;
    }

    /**
     * Sums available quantities of the current contract's holding rows into four buckets: [0]
     * "112" not 0 and flag not 1, [1] "112" 0 and flag not 1, [2] "112" not 0 and flag 1, [3]
     * "112" 0 and flag 1. Example: two matching rows with "112" = "1", no flag, and 2 and 3
     * available give [5, 0, 0, 0].
     */
    public int[] getPingArray() {
        int holdNum = 0;
        int holdNumInital = 0;
        int jcInital = 0;
        int holdjcNum = 0;
        boolean isLdCC = false;
        boolean isPC = false;
        JSONArray modelArray1 = (JSONArray) mListData_CC.get("data");
        if (modelArray1 != null) {
            // Shallow copy of the row list; the row objects are shared with the cache and nothing
            // below writes to them.
            JSONArray modelArray = (JSONArray) modelArray1.clone();
            String tmCode = getTradeMarketCode();
            String contractCode = getTradeStockCode();
            // Without a trade market or trade code there is nothing to match, so all zeros.
            if (TextUtils.isEmpty(tmCode) || TextUtils.isEmpty(contractCode)) {
                return new int[]{0, 0, 0, 0};
            } else {
                for (int i = 0; i < modelArray.size(); i++) {
                    JSONObject testObj = (JSONObject) modelArray.get(i);
                    String contractId = testObj.getAsString("63");
                    String marketID = testObj.getAsString("54");
                    testObj.getAsString("112");
                    String tbbz = testObj.getAsString("119");
                    // Rows must match trade code and market ignoring case, and have an empty TBBZ
                    // or one equal to mTbbz.
                    if (contractId.equalsIgnoreCase(contractCode) && marketID.equalsIgnoreCase(tmCode)
                            && isTbbzOrEmpty(tbbz)) {
                        isLdCC = (PbSTD.StringToValue(testObj.getAsString("112")) == 0) ? true : false;
                        String szModel = "";

                        if (PbTradeData.IsTradeMarketSupportPingJin(marketID)) {
                            String pingjinFlag = testObj.getAsString("503");
                            int flag;
                            if (pingjinFlag != null) {
                                flag = (int) PbSTD.StringToValue(pingjinFlag);
                            } else {
                                flag = 2;
                            }
                            // Here "503" is parsed as a number and anything but 1 counts as PC; a
                            // null flag also counts as PC.
                            isPC = flag != 1;
                        } else {
                            isPC = true;
                        }

                        szModel = testObj.getAsString("137");
                        // Same "-99999999" rule as getKeYong: "135" minus GetDJSL for PC rows or
                        // GetJCDJSL otherwise, floored at 0.
                        if (szModel != null && szModel.equalsIgnoreCase("-99999999")) {
                            int holdQty = (int) PbSTD.StringToValue(testObj.getAsString("135"));
                            if (isPC) {
                                int djNum = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractId, marketID, isLdCC, 0);
                                int sum = holdQty - djNum;
                                if (sum < 0) {
                                    sum = 0;
                                }
                                szModel = PbSTD.IntToString(sum);
                            } else {
                                int djNum = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractId, marketID, isLdCC, 0);
                                int sum = holdQty - djNum;
                                if (sum < 0) {
                                    sum = 0;
                                }
                                szModel = PbSTD.IntToString(sum);
                            }
                        }

                        if (!isLdCC) {
                            if (isPC) {
                                holdNum += (int) PbSTD.StringToValue(szModel);
                            } else {
                                jcInital += (int) PbSTD.StringToValue(szModel);
                            }
                        } else {
                            if (isPC) {
                                holdNumInital += (int) PbSTD.StringToValue(szModel);
                            } else {
                                holdjcNum += (int) PbSTD.StringToValue(szModel);
                            }
                        }
                    }
                }
                // Order is {holdNum, holdNumInital, jcInital, holdjcNum}, matching the buckets
                // above.
                return new int[]{holdNum, holdNumInital, jcInital, holdjcNum};
            }
        } else {
            return new int[]{0, 0, 0, 0};
        }
    }

    /**
     * Null when no contract is set; otherwise the trade market for the HQ market and group offset.
     */
    public String getTradeMarketCode() {
        if (mOptionData == null) {
            return null;
        }
        return PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
    }

    /**
     * Null when either the trade data or the contract is absent.
     */
    public String getTradeStockCode() {
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null && mOptionData != null) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            return tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID,
                    mOptionData.MarketID);
        }
        return null;
    }

    //填充合约数据
    public void setStockData(PbCodeInfo mCodeInfo) {
        // Everything below happens only when getQHStockHQData finds no cached quote for the
        // contract.
        if (mCodeInfo == null) {
            return;
        }
        PbStockRecord sRec = new PbStockRecord();
        boolean bQHQHStock = getQHStockHQData(sRec, mCodeInfo, false);
        if (!bQHQHStock) {
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(mCodeInfo.MarketID);
            if (nameTable != null) {
                // Linear scan of the market's name table for the same market and a code equal
                // ignoring case; the first match supplies the record's name-table attributes.
                for (int i = 0; i < nameTable.getNum(mCodeInfo.MarketID); i++) {
                    PbNameTableItem nameItem = nameTable.getItemData(i);
                    if (nameItem != null
                            && nameItem.MarketID == mCodeInfo.MarketID
                            && mCodeInfo.ContractID.equalsIgnoreCase(nameItem.ContractID)) {
                        // 合约，但没有行情,把合约加入缓存用于接收推送
                        mOptionData = sRec;
                        mOptionData.PriceDecimal = nameItem.PriceDecimal;
                        mOptionData.PriceRate = nameItem.PriceRate;
                        mOptionData.VolUnit = nameItem.VolUnit;
                        mOptionData.ContractName = nameItem.ContractName;
                        mOptionData.ContractID = nameItem.ContractID;
                        mOptionData.MarketID = nameItem.MarketID;
                        mOptionData.GroupCode = nameItem.GroupCode;
                        mOptionData.GroupOffset = nameItem.GroupOffset;
                        mOptionData.ExchContractID = nameItem.ExchContractID;
                        mOptionData.GroupOffset = nameItem.GroupOffset;
                        mOptionData.GroupFlag = nameItem.GroupFlag;
                        break;
                    }
                }
            }

            // No name-table match and no earlier contract: there is no record to register, so
            // return.
            if (mOptionData == null) {
                return;
            }

            // Market code, trade fields, start and end times and group flag come from the market
            // info; when the group is not found it is logged and those fields stay as they were.
            PbMarketBasicInfo.PbMarketGroupInfo groupInfo = PbHQDataManager.getInstance().getMarketInfo()
                    .searchMarketGroupInfo(mOptionData.MarketID, null, mOptionData.GroupOffset);
            PbMarketBasicInfo stMarketInfo = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(mOptionData.MarketID);
            if (stMarketInfo != null) {
                mOptionData.MarketCode = stMarketInfo.Code;
            }
            if (groupInfo != null) {
                mOptionData.TradeFields = groupInfo.TradeFields;
                // Four elements each of the start and end arrays are copied.
                PbSTD.memcpy(mOptionData.Start, groupInfo.Start, 4);
                PbSTD.memcpy(mOptionData.End, groupInfo.End, 4);
                mOptionData.GroupFlag = groupInfo.Flag;
            } else {
                PbLog.e("MyApp", "ERROR: MarketInfo.search failed," + "marketId=" + (int) mOptionData.HQRecord.MarketID + "," + "code=" + mOptionData.HQRecord.ContractID);
            }
            // The record goes into the store matching its type, so later quote pushes for this
            // contract have an entry to update.
            boolean isQHQQ = PbDataTools.isStockQHQiQuan(mOptionData.MarketID, mOptionData.GroupFlag);
            if (isQHQQ) {
                PbHQDataManager.getInstance().getHQData_QHQQ().addRecord(mOptionData, false);
            } else {
                PbHQDataManager.getInstance().getHQData_Other().addRecord(mOptionData, false);
            }
        }
    }

    /**
     * Takes the global current option if one exists, loads or registers its quote record,
     * subscribes, refreshes the tradable-item values and lets the view holder reset its KMSL
     * amounts. refreshDWBZJ runs after mOptionData is set because it reads it.
     */
    public void updateOptionDataForResume(PbTradeOrderViewHolder viewHolder) {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        if (mOptionCodeInfo != null) {
            PbStockRecord sRec = new PbStockRecord();
            // A cached quote becomes mOptionData directly; otherwise setStockData builds one from
            // the name table.
            if (getQHStockHQData(sRec, mOptionCodeInfo, false)) {
                mOptionData = sRec;
                requestHQPushData(mOptionCodeInfo, null);
                refreshDWBZJ();
                viewHolder.initKMSLAmount();
            } else {
                setStockData(mOptionCodeInfo);
                requestHQPushData(mOptionCodeInfo, null);
                refreshDWBZJ();
                viewHolder.initKMSLAmount();
            }
        }
    }

    /**
     * Replaces mMoney with the current trade data's GetMoney result; current trade data must
     * exist.
     */
    public void updateZJData() {
        if (mMoney == null) {
            mMoney = new JSONObject();
        }

        mMoney = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    public void requestZJ() {
        PbJYDataManager.getInstance().Request_Money(-1, sessionId, sessionType);
    }

    /**
     * Tick-detail query for the current contract with key "4" = "-1", key "5" = mDealRequestMax
     * and key "6" = "1"; nothing is sent without hqService or a contract.
     */
    public void requestDetail() {
        PbJSONObject params = new PbJSONObject();
        params.put("4", "-1", false);
        params.put("5", String.valueOf(mDealRequestMax), false);
        params.put("6", "1", false);
        String paramStr = params.getString();
        if (hqService != null && mOptionData != null) {
            // The code goes to slot 3.
            mRequestCode[3] = hqService.HQQueryTick(sessionId, sessionType, mOptionData.MarketID, mOptionData.ContractID, paramStr);
        }
    }

    /**
     * Trend query for the current contract with keys "4" to "7" set to 0; the code goes to slot 0.
     */
    public void requestTrendLine() {

        if (mOptionData == null) {
            return;
        }

        String jsonParams = null;
        JSONObject dicParams = new JSONObject();

        dicParams.put("4", 0);
        dicParams.put("5", 0);
        dicParams.put("6", 0);
        dicParams.put("7", 0);
        jsonParams = dicParams.toJSONString();
        mRequestCode[0] = hqService.HQQueryTrend(sessionId, sessionType, mOptionData.MarketID, mOptionData.ContractID, jsonParams);
    }

    /**
     * Uses the current trade data's cid rather than sessionId, with 0 and an empty string; current
     * trade data must exist.
     */
    public void requestWTSynFlash() {
        if (tradeRequestService != null) {
            tradeRequestService.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
    }

    /**
     * Maps a position in the list from getMarket to an entry of the table chosen by marketType.
     * getMarket lists entries from index 5, so position p reads index p + 5 and sets both
     * mSellWTPriceMode and mCurrentKJBJContent; position 0 reads index 5.
     */
    public String getMCurrentKJBJContent(int modelID) {
        int index = 0;
        if (marketType == 3) {
            index = modelID + 5;
            // Past the end of the table the content becomes "" and mSellWTPriceMode keeps its
            // value; a marketType with no case leaves both unchanged and returns the previous
            // content.
            if (index >= PbQqSJPopWindow.sKjbjModeSZ.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZ[index];
            }
        } else if (marketType == 2) {
            index = modelID + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeSH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSH[index];
            }
        } else if (marketType == 4) {
            index = modelID + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeSHQH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHQH[index];
            }
        } else if (marketType == 5) {
            index = modelID + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeDLQH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesDLQH[index];
            }

        } else if (marketType == 6) {

            index = modelID + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeZZQH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZZQH[index];
            }

        } else if (marketType == 7) {
            index = modelID + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeZJQH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZJQH[index];
            }
        } else if (marketType == 8) {
            index = modelID + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeSHZQ.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHZQ[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHZQ[index];
            }
        } else if (marketType == 9) {
            index = modelID + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeSZZQ.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZZQ[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZZQ[index];
            }
        } else if (marketType == 10) {
            index = modelID + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeSHNYZX.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHNYZX[index];
            }
        } else if (marketType == 11) {
            index = modelID + 5;
            if (index >= PbQqSJPopWindow.sKjbjModeWP.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[index];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesWP[index];
            }
        }
        return mCurrentKJBJContent;
    }

    /**
     * Sets marketType from a market ID and returns that table's type names from index 5 on, the
     * offset getMCurrentKJBJContent adds back. An unknown ID returns an empty list and leaves
     * marketType as it was.
     */
    public ArrayList<String> getMarket(int Market) {
        ArrayList<String> list = new ArrayList<>();
        list.clear();
        // IDs 1020 and 1090 select type 2, 1021 and 1091 type 3, the following groups types 4 to
        // 7, 1000 type 8, 1001 type 9, 2400 and 2490 type 10, and any ID isWPMarket accepts type
        // 11.
        if (Market == 1020 || Market == 1090) {

            marketType = 2;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSH.length; i++) {
                // Indices 0 to 4 are left out of the list.
                if (i > 4) {
                    list.add(PbQqSJPopWindow.sKjbjTypesSH[i]);
                }
            }
        } else if (Market == 1021 || Market == 1091) {

            marketType = 3;

            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSZ.length; i++) {
                if (i > 4) {
                    list.add(PbQqSJPopWindow.sKjbjTypesSZ[i]);
                }
            }
        } else if (Market == 2000
                || Market == 2001
                || Market == 2090
                || Market == 21001
                || Market == 21005
                || Market == 22001
                || Market == 2002
        ) {

            marketType = 4;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHQH.length; i++) {
                if (i > 4) {
                    list.add(PbQqSJPopWindow.sKjbjTypesSHQH[i]);
                }
            }
        } else if (Market == 2100
                || Market == 2101
                || Market == 21002
                || Market == 21006) {

            marketType = 5;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjModeDLQH.length; i++) {
                if (i > 4) {
                    list.add(PbQqSJPopWindow.sKjbjTypesDLQH[i]);
                }
            }
        } else if (Market == 2102 || Market == 2190) {
            // 2102 and 2190 select type 5 but return an empty list.
            marketType = 5;
        } else if (Market == 21003
                || Market == 2200
                || Market == 21007
                || Market == 2201
                || Market == 2290
                || Market == 2202) {

            marketType = 6;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesZZQH.length; i++) {
                if (i > 4) {
                    list.add(PbQqSJPopWindow.sKjbjTypesZZQH[i]);
                }
            }

        } else if (Market == 21004
                || Market == 2300
                || Market == 2390) {
            marketType = 7;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesZJQH.length; i++) {
                if (i > 4) {
                    list.add(PbQqSJPopWindow.sKjbjTypesZJQH[i]);
                }
            }
        } else if (Market == 1000) {
            marketType = 8;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHZQ.length; i++) {
                if (i > 4) {
                    list.add(PbQqSJPopWindow.sKjbjTypesSHZQ[i]);
                }
            }
        } else if (Market == 1001) {
            marketType = 9;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSZZQ.length; i++) {
                if (i > 4) {
                    list.add(PbQqSJPopWindow.sKjbjTypesSZZQ[i]);
                }
            }
        } else if (Market == 2400 || Market == 2490) {
            marketType = 10;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHNYZX.length; i++) {
                if (i > 4) {
                    list.add(PbQqSJPopWindow.sKjbjTypesSHNYZX[i]);
                }
            }
        } else if (PbDataTools.isWPMarket(Market)) {
            marketType = 11;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesWP.length; i++) {
                if (i > 4) {
                    list.add(PbQqSJPopWindow.sKjbjTypesWP[i]);
                }
            }
        }

        return list;
    }

    /**
     * Sets mSellWTPriceMode from the chosen price type text, writes the text into priceEdit and
     * enables or disables FOK, FAK and the price step buttons to suit the mode; returns with no
     * change when no contract is subscribed.
     */
    public void setPriceEditContent(String priceType, EditText priceEdit, PbTradeOrderCodePriceKeyBoard keyBoard,
                                    PbTradeOrderViewHolder viewHolder) {
        if (mOptionCodeInfo == null) {
            return;
        }
        short marketId = mOptionCodeInfo.MarketID;
        // Market IDs map to marketType as in getMarket, except that 1000 and 1001 have no case
        // here and 2102 and 2190 join type 5; an unmapped ID keeps the previous marketType.
        if (marketId == 1021 || marketId == 1091) {
            marketType = 3;
        } else if (marketId == 1020 || marketId == 1090) {
            marketType = 2;
        } else if (marketId == 2000 || marketId == 2001 || marketId == 2090 || marketId == 21001
                || marketId == 21005 || marketId == 22001 || marketId == 2002) {
            marketType = 4;
        } else if (marketId == 2100 || marketId == 2101 || marketId == 2102 || marketId == 2190
                || marketId == 21002 || marketId == 21006) {
            marketType = 5;
        } else if (marketId == 21003 || marketId == 2200 || marketId == 21007 || marketId == 2201
                || marketId == 2290 || marketId == 2202) {
            marketType = 6;
        } else if (marketId == 21004 || marketId == 2300 || marketId == 2390) {
            marketType = 7;
        } else if (marketId == 2400 || marketId == 2490) {
            marketType = 10;
        } else if (PbDataTools.isWPMarket(marketId)) {
            marketType = 11;
        }

        if (marketType == 3) {
            // PbSTD.IsHave gives the text's index in the type table, and the code treats a
            // negative index as not found; the index selects the mode in the parallel mode table,
            // and an empty text or no match sets -1.
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, priceType);
            if (!priceType.isEmpty() && index >= 0) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[index];
            } else {
                mSellWTPriceMode = -1;
            }
        } else if (marketType == 2) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, priceType);
            if (!priceType.isEmpty() && index >= 0) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[index];
            } else {
                mSellWTPriceMode = -1;
            }
        } else if (marketType == 4) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, priceType);
            if (!priceType.isEmpty() && index >= 0) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[index];
            } else {
                mSellWTPriceMode = -1;
            }
        } else if (marketType == 5) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, priceType);
            if (!priceType.isEmpty() && index >= 0) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[index];
            } else {
                mSellWTPriceMode = -1;
            }
        } else if (marketType == 6) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, priceType);
            if (!priceType.isEmpty() && index >= 0) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[index];
            } else {
                mSellWTPriceMode = -1;
            }
        } else if (marketType == 7) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, priceType);
            if (!priceType.isEmpty() && index >= 0) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[index];
            } else {
                mSellWTPriceMode = -1;
            }
        } else if (marketType == 10) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHNYZX, priceType);
            if (!priceType.isEmpty() && index >= 0) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[index];
            } else {
                mSellWTPriceMode = -1;
            }
        } else if (marketType == 11) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesWP, priceType);
            if (!priceType.isEmpty() && index >= 0) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[index];
            } else {
                mSellWTPriceMode = -1;
            }
        }
        if (mbIsChaoYiUse) {
            // With mbIsChaoYiUse on, the shown text is rebuilt from the SH type name at
            // mSellWTPriceMode: its last character is dropped and a fixed two-character suffix
            // appended.
            String typeName = PbQqSJPopWindow.sKjbjTypesSH[mSellWTPriceMode];
            priceType = typeName.substring(0, typeName.length() - 1) + "\u8d85\u4e00";
        }
        priceEdit.setText(priceType);
        int modelSetting = mSellWTPriceMode;
        // Modes other than -1 and 0 to 4, with mbIsChaoYiUse off, clear FOK and FAK and disable
        // them and the price step buttons; viewHolder must not be null, keyBoard may be.
        if (modelSetting != -1 && modelSetting != 0 && modelSetting != 1 && modelSetting != 2
                && modelSetting != 3 && modelSetting != 4 && !mbIsChaoYiUse) {
            mbFok = false;
            mbFak = false;
            viewHolder.showFOK(false, keyBoard);
            viewHolder.showFAK(mbFak, keyBoard);
            if (keyBoard != null) {
                keyBoard.setFOKFAKEnabled(false);
            }
            viewHolder.getAddPriceBtn().setEnabled(false);
            viewHolder.getReducePriceBtn().setEnabled(false);
        } else {
            if (keyBoard != null) {
                keyBoard.setFOKFAKEnabled(true);
                // Otherwise the keyboard clears its SJ list selection and all these controls are
                // enabled again.
                keyBoard.setSJListAdapterSelectIndex(-1);
            }
            viewHolder.getAddPriceBtn().setEnabled(true);
            viewHolder.getReducePriceBtn().setEnabled(true);
        }
        modelSetting = mSellWTPriceMode;
        // Modes 0 to 4 with mbIsChaoYiUse on turn off the keyboard's ChaoYi option.
        if ((modelSetting == 0 || modelSetting == 1 || modelSetting == 2 || modelSetting == 3
                || modelSetting == 4) && mbIsChaoYiUse && keyBoard != null) {
            keyBoard.setChaoYiEnable(false);
        }
    }

    /**
     * Marks the backhand as pending in mTradeRecordQBPC and starts the cancel timer;
     * refreshPCRecordStatus then moves the state on as today's orders report back. mTradeWTBHArray
     * must already hold the numbers to watch, or the timer task does nothing.
     */
    public void startKJFS() {
        if (mTradeRecordQBPC == null || mTradeRecordKJFS == null) {
            return;
        }

        mTradeRecordQBPC.mWTZT = "1";    //报单状态：1报单中，2成功，3失败
        //启动快捷反手定时器
        startKjfsTimer(sessionId, sessionType);
    }

    /**
     * Copies code, market, group offset and name of the search item at position into a new
     * PbCodeInfo; null when the position is out of range.
     */
    public PbCodeInfo getSearchResult(int position) {
        PbStockSearchDataItem item = getRawSearchResult(position);
        if (item == null) {
            return null;
        }
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = item.code;
        codeInfo.MarketID = item.market;
        codeInfo.GroupOffset = item.groupOffset;
        codeInfo.ContractName = item.name;
        return codeInfo;
    }

    public PbStockSearchDataItem getRawSearchResult(int position) {
        if (PbTradeDetailUtils.isListEmpty(mSearchResultList)) return null;
        // Valid positions are 0 to size - 1.
        if (position < 0 || position > mSearchResultList.size() - 1) {
            return null;
        }
        return mSearchResultList.get(position);
    }

    /**
     * Shortcut for the current trade data, which can be null, as several methods here check.
     */
    public PbTradeData getCurrentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    //判断交易连接是否可用
    public boolean wtPrehandleTradeConnected() {
        // Checks the current cid from PbJYDataManager, not this object's sessionId.
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(cid);
    }

    /**
     * Sends a cancel for order wtbh when it is still cancelable and returns the request code. It
     * returns -1 when the order is not found or can no longer be cancelled. The record's stock
     * code is left as it was; its GDZH, when empty, is taken from the first row scanned, not
     * only from the match.
     */
    public int requestWTCD(PbTradeLocalRecord record, String wtbh) {
        // Scans the cancelable-order list; current trade data must exist.
        ArrayList drwtList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (drwtList != null) {
            PbLog.d("WTCD", "drwt" + drwtList.size());
            for (int i = 0; i < drwtList.size(); i++) {
                JSONObject testObj = (JSONObject) drwtList.get(i);
                String tempWTBH = testObj.getAsString("65");
                String stockCode = testObj.getAsString("63");
                // Rows with an empty "63" value are passed over entirely.
                if (!TextUtils.isEmpty(stockCode)) {
                    // xwh is derived per row from "161" before the order number is compared.
                    String xwh = PbTradeData.getXWH(record.mMarketCode, testObj.getAsString("161"));
                    if (TextUtils.isEmpty(record.mGDZH)) {
                        record.mGDZH = PbTradeData.getGDZH(record.mMarketCode, testObj.getAsString("119"), testObj.getAsString("52"));
                    }
                    // Order numbers compare ignoring case.
                    if (tempWTBH.equalsIgnoreCase(wtbh)) {
                        // A matching order that is no longer cancelable stops the scan, and -1 is
                        // returned.
                        if (!PbDataTools.isCDStatusEnabled(testObj.getAsString("156"))) {
                            PbLog.d("WTCD", "drwtcontinuetempWTBH");
                            break;
                        }
                        String wtDate = testObj.getAsString("44");
                        PbLog.d("WTCD", record.mWTBH);
                        // Sends the row's "65", "160", "54", "63", "162" and "44" values with the
                        // record's GDZH and the derived xwh; the code is kept in slot 12 and
                        // returned.
                        mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, sessionId, sessionType,
                                testObj.getAsString("65"), testObj.getAsString("160"), record.mGDZH, testObj.getAsString("54"), testObj.getAsString("63"), xwh,
                                testObj.getAsString("162"), wtDate);
                        return mRequestCode[12];
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Sends the open order of a backhand with fixed GFD, AV, order type '2' and source "3";
     * FOK/FAK flags and the price mode are not read. Progress shows once a request or batch has
     * started.
     */
    public void requestBackhandOpen(PbTradeLocalRecord record, PbNewTradeOrderFragment homeFragment) {
        // Split size from DEFAULT_CHAIDAN_NUM_QH, 0 when unset. Example: split 10 with quantity 23
        // sends 10, 10 and 3 through the worker; split 0, 23 or 30 sends one order of 23.
        int windGetConfig = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        int allWTNum = PbSTD.StringToInt(record.mWTSL);
        char tcType = PbJYDefine.POBO_TRADE_TC_GFD;
        char vcType = PbJYDefine.POBO_TRADE_VC_AV;
        // A lost connection or an empty contract code returns before progress is shown.
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        if (!checkContractTradable(record.mStockCode)) {
            return;
        }
        if (windGetConfig > 0 && windGetConfig < allWTNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            // Cleared before the batch starts so the list gathers only this order's codes.
            mWTRequestCodeArray.clear();
            executeWTBatch(mWTRequestCodeArray, allWTNum, windGetConfig, record, '2', tcType, vcType, '1', "0", "3");
        } else {
            // A single order's code goes to slot 5, the slot plain orders use.
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, sessionId, sessionType, record.mMarketCode,
                    record.mStockCode, record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH,
                    record.mXWH, record.mBDFlag, record.mSJType, '2', tcType, vcType, '1', "0", record.mTBBZ, "3");
        }
        homeFragment.showProgress();
    }

    /**
     * Sends an order with fixed GFD, AV and order type '2'. Backhand orders use source "2", slot
     * 10 and mWTRequestCodeArray; other orders use source "3", slot 11 and mKJFSRequestCodeArray.
     * Non-backhand orders are refused with a toast while mbKJFSRuning is set.
     */
    public void requestWTWithFlag(PbTradeLocalRecord record, boolean isBackhand, boolean isShowTip,
                                  PbNewTradeOrderFragment homeFragment) {
        if (!isBackhand && mbKJFSRuning) {
            Toast.makeText(homeFragment.getActivity(),
                    "\u4e4b\u524d\u7684\u5feb\u6377\u53cd\u624b\u8fd8\u672a\u5b8c\u6210\uff0c\u8bf7\u7a0d\u540e\u518d\u64cd\u4f5c\uff01",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        int windGetConfig = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        int allWTNum = PbSTD.StringToInt(record.mWTSL);
        String marketCode = record.mMarketCode;
        String stockCode = record.mStockCode;
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        if (!checkContractTradable(stockCode)) {
            return;
        }
        // Splits only when the preferred size is above 0 and below the quantity, as in
        // requestBackhandOpen.
        if (windGetConfig > 0 && windGetConfig < allWTNum) {
            char tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            char vcType = PbJYDefine.POBO_TRADE_VC_AV;
            if (isBackhand) {
                if (mWTRequestCodeArray == null) {
                    mWTRequestCodeArray = new ArrayList<>();
                }
                mWTRequestCodeArray.clear();
                executeWTBatch(mWTRequestCodeArray, allWTNum, windGetConfig, record, '2', tcType, vcType, '1', "0", "2");
            } else {
                if (mKJFSRequestCodeArray == null) {
                    mKJFSRequestCodeArray = new ArrayList<>();
                }
                mKJFSRequestCodeArray.clear();
                executeWTBatch(mKJFSRequestCodeArray, allWTNum, windGetConfig, record, '2', tcType, vcType, '1', "0", "3");
            }
            homeFragment.showProgress();
        } else {
            char tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            char vcType = PbJYDefine.POBO_TRADE_VC_AV;
            if (isBackhand) {
                mRequestCode[10] = PbJYDataManager.getInstance().Request_WT(-1, sessionId, sessionType, marketCode,
                        stockCode, record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH,
                        record.mBDFlag, record.mSJType, '2', tcType, vcType, '1', "0", record.mTBBZ, "2");
            } else {
                mRequestCode[11] = PbJYDataManager.getInstance().Request_WT(-1, sessionId, sessionType, marketCode,
                        stockCode, record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH,
                        record.mBDFlag, record.mSJType, '2', tcType, vcType, '1', "0", record.mTBBZ, "3");
            }
            homeFragment.showProgress();
        }
        // isShowTip clears FOK/FAK and has the fragment redraw them, although this method does not
        // read them.
        if (isShowTip) {
            resetFOKFAKStatus();
            if (null != homeFragment) {
                homeFragment.invalidateFAKFOK();
            }
        }
    }

    /**
     * Sends mTradeRecordLocal with source "1", choosing order type, TC and VC from
     * mSellWTPriceMode and the FOK/FAK flags, and splitting by DEFAULT_CHAIDAN_NUM_QH;
     * homeFragment may be null here.
     */
    public void requestWT(PbTradeLocalRecord mTradeRecordLocal, boolean isShowTip, PbNewTradeOrderFragment homeFragment) {
        int windGetConfig = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        int allWTNum = PbSTD.StringToInt(mTradeRecordLocal.mWTSL);

        char tcType = PbJYDefine.POBO_TRADE_TC_GFD;
        char vcType = PbJYDefine.POBO_TRADE_VC_AV;
        //根据委托方式，判断不同的委托类别和委托期限
        int modelSetting = mSellWTPriceMode;
        char orderType;
        // Mode table: 9 and 22 give IOC with type '1'; 26 GFD with '1'; 28 IOC with '3'; 29 GFD
        // with '3'; 20 IOC with 'G'; 21 GFD with 'G'; each with AV.
        if (modelSetting == 9) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 22) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 26) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 28) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '3';
        } else if (modelSetting == 29) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '3';
        } else if (modelSetting == 20) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = 'G';
        } else if (modelSetting == 21) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = 'G';
        } else {
            // Other modes use type '2' and the flags: FOK gives IOC with CV, FAK gives IOC with
            // AV, neither keeps GFD with AV.
            if (mbFok) {  //FOK
                tcType = PbJYDefine.POBO_TRADE_TC_IOC;
                vcType = PbJYDefine.POBO_TRADE_VC_CV;
            } else if (mbFak) {  //FAK
                tcType = PbJYDefine.POBO_TRADE_TC_IOC;
                vcType = PbJYDefine.POBO_TRADE_VC_AV;
            }
            orderType = '2';
        }

        //委托合约合法性判断
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        if (!checkContractTradable(mTradeRecordLocal.mStockCode)) {
            return;
        }
        // Example: split 5 with quantity 12 sends 5, 5 and 2; split 12 or 0 sends one order of 12
        // into slot 5.
        if (windGetConfig > 0 && windGetConfig < allWTNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }

            mWTRequestCodeArray.clear();
            executeWTBatch(mWTRequestCodeArray, allWTNum, windGetConfig, mTradeRecordLocal, orderType, tcType, vcType, '1', "0", "1");
            if (null != homeFragment) {
                homeFragment.showProgress();
            }

        } else {
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, sessionId, sessionType, mTradeRecordLocal.mMarketCode, mTradeRecordLocal.mStockCode, mTradeRecordLocal.mMMLB, mTradeRecordLocal.mKPBZ, mTradeRecordLocal.mWTSL
                    , mTradeRecordLocal.mWTPrice, mTradeRecordLocal.mGDZH, mTradeRecordLocal.mXWH, mTradeRecordLocal.mBDFlag, mTradeRecordLocal.mSJType, orderType, tcType, vcType
                    , '1', "0", mTradeRecordLocal.mTBBZ, "1");
            if (null != homeFragment) {
                homeFragment.showProgress();
            }
        }

        // Flags are reset after sending, so with isShowTip they apply to one order only.
        if (isShowTip) {
            resetFOKFAKStatus();

            if (null != homeFragment) {
                homeFragment.invalidateFAKFOK();
            }
        }
    }

    //委托
    public void requestWT(boolean isShowTip, PbTradeOrderViewHolder pbTradeOrderViewHolder, PbWPTradeOrderFragment homeFragment) {
        // WP order from the subscribed contract: trade market and code come from mOptionData,
        // mMMLB, mKPBZ and mWTPrice supply the remaining order fields, and the quantity is the
        // view holder's amount text. homeFragment must not be null.
        if (mOptionData == null) {
            return;
        }

        String tmWTMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        String tmWTCode = getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
        // The GDZH lookup here passes "" where the QH variant passes mTbbz.
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tmWTMarket, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tmWTMarket);
        char tcType = PbJYDefine.POBO_TRADE_TC_GFD;
        char vcType = PbJYDefine.POBO_TRADE_VC_AV;

        //根据委托方式，判断不同的委托类别和委托期限
        int modelSetting = mSellWTPriceMode;
        char orderType;
        if (modelSetting == 9) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 22) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 26) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 28) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '3';
        } else if (modelSetting == 29) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '3';
        } else if (modelSetting == 20) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = 'G';
        } else if (modelSetting == 21) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = 'G';
        } else {
            if (mbFok) {  //FOK
                tcType = PbJYDefine.POBO_TRADE_TC_IOC;
                vcType = PbJYDefine.POBO_TRADE_VC_CV;
            } else if (mbFak) {  //FAK
                tcType = PbJYDefine.POBO_TRADE_TC_IOC;
                vcType = PbJYDefine.POBO_TRADE_VC_AV;
            }
            orderType = '2';
        }

        // Split size comes from the WP key DEFAULT_CHAIDAN_NUM_WP.
        int windGetConfig = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", 0);
        int allWTNum = PbSTD.StringToInt(pbTradeOrderViewHolder.getTradeAmount().getText().toString());
        // mTBBZ is not assigned on this record; both the split and single paths send whatever the
        // new record holds.
        PbTradeLocalRecord mTradeRecordLocal = new PbTradeLocalRecord();
        mTradeRecordLocal.mMarketCode = tmWTMarket;
        mTradeRecordLocal.mStockCode = tmWTCode;
        mTradeRecordLocal.mGDZH = gdzh;
        mTradeRecordLocal.mXWH = xwh;
        mTradeRecordLocal.mMMLB = mMMLB;
        mTradeRecordLocal.mKPBZ = mKPBZ;
        mTradeRecordLocal.mWTSL = pbTradeOrderViewHolder.getTradeAmount().getText().toString();
        mTradeRecordLocal.mWTPrice = mWTPrice;

        // SJ type '1' only for mode 9.
        mTradeRecordLocal.mSJType = getSJType();
        mTradeRecordLocal.mBDFlag = 0;
        //委托合约合法性判断
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        if (!checkContractTradable(mTradeRecordLocal.mStockCode)) {
            return;
        }
        if (windGetConfig > 0 && windGetConfig < allWTNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();

            executeWTBatch(mWTRequestCodeArray, allWTNum, windGetConfig, mTradeRecordLocal, orderType, tcType, vcType, '1', "0", "1");
            homeFragment.showProgress();
        } else {
            // The single path passes the same values as the record, with BDFlag 0.
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, sessionId, sessionType, tmWTMarket, tmWTCode, mMMLB, mKPBZ, pbTradeOrderViewHolder.getTradeAmount().getText().toString()
                    , mWTPrice, gdzh, xwh, 0, getSJType(), orderType, tcType, vcType, '1', "0", mTradeRecordLocal.mTBBZ, "1");
            homeFragment.showProgress();
        }

        if (isShowTip) {
            resetFOKFAKStatus();
            if (null != homeFragment) {
                homeFragment.invalidateFAKFOK();
            }
        }
    }

    //委托
    public void requestWT(PbTradeLocalRecord mTradeRecordLocal, boolean isShowTip, PbWPTradeOrderFragment homeFragment) {

        // WP variant of the record-based requestWT: same mode table and source "1", split by
        // DEFAULT_CHAIDAN_NUM_WP; homeFragment must not be null.
        int windGetConfig = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", 0);
        int allWTNum = PbSTD.StringToInt(mTradeRecordLocal.mWTSL);

        char tcType = PbJYDefine.POBO_TRADE_TC_GFD;
        char vcType = PbJYDefine.POBO_TRADE_VC_AV;

        //根据委托方式，判断不同的委托类别和委托期限
        int modelSetting = mSellWTPriceMode;
        char orderType;
        if (modelSetting == 9) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 22) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 26) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 28) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '3';
        } else if (modelSetting == 29) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '3';
        } else if (modelSetting == 20) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = 'G';
        } else if (modelSetting == 21) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = 'G';
        } else {
            if (mbFok) {  //FOK
                tcType = PbJYDefine.POBO_TRADE_TC_IOC;
                vcType = PbJYDefine.POBO_TRADE_VC_CV;
            } else if (mbFak) {  //FAK
                tcType = PbJYDefine.POBO_TRADE_TC_IOC;
                vcType = PbJYDefine.POBO_TRADE_VC_AV;
            }
            orderType = '2';
        }
        //委托合约合法性判断
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        if (!checkContractTradable(mTradeRecordLocal.mStockCode)) {
            return;
        }

        // Cleared before starting, so codes from an earlier split are dropped.
        if (windGetConfig > 0 && windGetConfig < allWTNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();

            executeWTBatch(mWTRequestCodeArray, allWTNum, windGetConfig, mTradeRecordLocal, orderType, tcType, vcType, '1', "0", "1");
            homeFragment.showProgress();
        } else {
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, sessionId, sessionType, mTradeRecordLocal.mMarketCode, mTradeRecordLocal.mStockCode, mTradeRecordLocal.mMMLB, mTradeRecordLocal.mKPBZ, mTradeRecordLocal.mWTSL
                    , mTradeRecordLocal.mWTPrice, mTradeRecordLocal.mGDZH, mTradeRecordLocal.mXWH, mTradeRecordLocal.mBDFlag, mTradeRecordLocal.mSJType, orderType, tcType, vcType, '1', "0", mTradeRecordLocal.mTBBZ, "1");
            homeFragment.showProgress();
        }

        if (isShowTip) {
            resetFOKFAKStatus();
            if (null != homeFragment) {
                homeFragment.invalidateFAKFOK();
            }
        }
    }

    /**
     * QH order from the subscribed contract with quantity tradeAmount; like the WP variant but
     * with GDZH and TBBZ from mTbbz and splits by DEFAULT_CHAIDAN_NUM_QH. homeFragment may be
     * null.
     */
    public void requestWT(boolean isShowTip, String tradeAmount, PbNewTradeOrderFragment homeFragment) {
        if (mOptionData == null) {
            return;
        }
        String tmWTMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        String tmWTCode = getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
        // GDZH is looked up by trade market and mTbbz.
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tmWTMarket, mTbbz);
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tmWTMarket);
        char tcType = PbJYDefine.POBO_TRADE_TC_GFD;
        char vcType = PbJYDefine.POBO_TRADE_VC_AV;

        //根据委托方式，判断不同的委托类别和委托期限
        char orderType;
        int modelSetting = mSellWTPriceMode;
        if (modelSetting == 9) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 22) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 26) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 28) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '3';
        } else if (modelSetting == 29) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '3';
        } else if (modelSetting == 20) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = 'G';
        } else if (modelSetting == 21) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = 'G';
        } else {
            if (mbFok) {  //FOK
                tcType = PbJYDefine.POBO_TRADE_TC_IOC;
                vcType = PbJYDefine.POBO_TRADE_VC_CV;
            } else if (mbFak) {  //FAK
                tcType = PbJYDefine.POBO_TRADE_TC_IOC;
                vcType = PbJYDefine.POBO_TRADE_VC_AV;
            }
            orderType = '2';
        }

        int windGetConfig = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        // PbSTD.StringToInt turns tradeAmount into the count compared with the split size.
        int allWTNum = PbSTD.StringToInt(tradeAmount);

        PbTradeLocalRecord mTradeRecordLocal = new PbTradeLocalRecord();
        mTradeRecordLocal.mMarketCode = tmWTMarket;
        mTradeRecordLocal.mStockCode = tmWTCode;
        mTradeRecordLocal.mGDZH = gdzh;
        mTradeRecordLocal.mXWH = xwh;
        mTradeRecordLocal.mMMLB = mMMLB;
        mTradeRecordLocal.mKPBZ = mKPBZ;
        mTradeRecordLocal.mWTSL = tradeAmount;
        mTradeRecordLocal.mWTPrice = mWTPrice;
        mTradeRecordLocal.mSJType = getSJType();
        mTradeRecordLocal.mBDFlag = 0;
        // Set so both paths send mTbbz as TBBZ.
        mTradeRecordLocal.mTBBZ = mTbbz;
        //委托合约合法性判断
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        boolean contractTradable = checkContractTradable(mTradeRecordLocal.mStockCode);
        if (!contractTradable) {
            return;
        }
        if (windGetConfig > 0 && windGetConfig < allWTNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            executeWTBatch(mWTRequestCodeArray, allWTNum, windGetConfig, mTradeRecordLocal, orderType, tcType, vcType, '1', "0", "1");
            if (null != homeFragment) {
                homeFragment.showProgress();
            }
        } else {
            // One order of tradeAmount, with its code in slot 5.
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, sessionId, sessionType, tmWTMarket, tmWTCode, mMMLB, mKPBZ, tradeAmount
                    , mWTPrice, gdzh, xwh, 0, getSJType(), orderType, tcType, vcType, '1', "0", mTbbz, "1");
            if (null != homeFragment) {
                homeFragment.showProgress();
            }
        }

        if (isShowTip) {
            resetFOKFAKStatus();
            if (null != homeFragment) {
                homeFragment.invalidateFAKFOK();
            }
        }
    }

    /**
     * Sends up to two KMSL queries for the given record, direction '0' with amount and '1' with
     * mojianAmount, using requestWT's mode table except that mbFak is not read. Needs logged-in
     * trade data and a non-null record.
     */
    public void requestKMSL(String amount, String mojianAmount, PbStockRecord mOptionData, char KPBZ) {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        if (!PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            return;
        }
        if (mOptionData == null) {
            return;
        }
        String tmWTMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tmWTMarket, mTbbz);
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tmWTMarket);
        char tcType = PbJYDefine.POBO_TRADE_TC_GFD;
        char vcType = PbJYDefine.POBO_TRADE_VC_AV;

        // Modes 9, 20, 21, 22, 26, 28 and 29 map as in requestWT; other modes use '2', with IOC
        // and CV only when mbFok is set.
        char orderType;
        int modelSetting = mSellWTPriceMode;

        if (modelSetting == 9) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 22) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 26) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '1';
        } else if (modelSetting == 28) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '3';
        } else if (modelSetting == 29) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = '3';
        } else if (modelSetting == 20) {
            tcType = PbJYDefine.POBO_TRADE_TC_IOC;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = 'G';
        } else if (modelSetting == 21) {
            tcType = PbJYDefine.POBO_TRADE_TC_GFD;
            vcType = PbJYDefine.POBO_TRADE_VC_AV;
            orderType = 'G';
        } else {
            if (mbFok) {  //FOK
                tcType = PbJYDefine.POBO_TRADE_TC_IOC;
                vcType = PbJYDefine.POBO_TRADE_VC_CV;
            }
            orderType = '2';
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        String tmWTCode = tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID, this.mOptionData.ExchContractID, mOptionData.MarketID);
        // Precedence is (not "0" and not "----") or KPBZ '1'. Example: amount "0" with KPBZ '0'
        // sends nothing, while with KPBZ '1' it sends; the code goes to slot 6.
        if (!amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase("----") || KPBZ == '1') {
            mRequestCode[6] = PbJYDataManager.getInstance().Request_KMSL(-1, sessionId, sessionType, tmWTMarket, tmWTCode, '0'
                    , '0', amount, gdzh, xwh, 0, KPBZ, orderType, tcType, vcType, null, mTbbz);
        }

        // Same rule for mojianAmount with direction '1'; its code goes to slot 8.
        if (!mojianAmount.equalsIgnoreCase("0") && !mojianAmount.equalsIgnoreCase("----") || KPBZ == '1') {
            mRequestCode[8] = PbJYDataManager.getInstance().Request_KMSL(-1, sessionId, sessionType, tmWTMarket, tmWTCode, '1'
                    , '0', mojianAmount, gdzh, xwh, 0, KPBZ, orderType, tcType, vcType, null, mTbbz);
        }

    }

    public void requestDRCJ() {
        PbJYDataManager.getInstance().Request_DRCJ(-1, sessionId, sessionType);
    }

    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, sessionId, sessionType);
    }

    /**
     * The holdings query passes marketCode and stockCode as given; its code goes to slot 2.
     */
    public void requestHoldStock(String marketCode, String stockCode) {
        mRequestCode[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, sessionId, sessionType, marketCode, stockCode);
    }

}
