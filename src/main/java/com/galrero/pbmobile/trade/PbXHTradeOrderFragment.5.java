package com.galrero.pbmobile.trade;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.PbXhSelfView;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;
import net.minidev.json.JSONObject;

/**
 * Trade order screen for spot instruments: builds the fund summary rows, switches the lower panel
 * between views and shows the cancel-order and quick-reverse confirmation dialogs.
 */
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {


    public ArrayList<PbTradeZJRecord> zjRecordList;
    public TextView firstLabel;
    public TextView priceTypeView;
    public TextView amountLabel;
    public TextView availableLabel;
    public TextView[] labelViews;
    public TextView[] labelTextViews;
    public PbAlertDialog confirmDialog;
    public int futuresTypeCode = 1000;
    public int cancelRequestCode = 1001;
    public int currentMode = futuresTypeCode;

    public int errorCode = 204;

    public View footerView;
    public float priceStep;
    public View mView;
    public PbModuleObject moduleObject;
    public PbTradeRequestService tradeRequestService;

    public int[] fieldIndexes;


    public ArrayList<PbTrendRecord> trendRecords;
    public PbCodeInfo currentCodeInfo;

    public int hqRequestFlag;
    public int buyRequestCode;
    public TextView dirLabel;
    public PbXhCCView ccView;
    public PbXhKCView kcView;
    public PbHandler handler;
    public PbTrendLineFrame trendLineFrame;
    public PbGoldMxView goldMxView;
    public PbXhSelfView selfView;

    public TextView availableVolumeView;
    public TextView maxVolumeView;

    public TextView availableTextView;
    public PbAutoScaleTextView autoScaleText;


    public boolean chaoYiEnabled;

    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordKJFS;

    public int mViewSwitcherIndex;
    public char buySellFlag;
    public int defaultMode = 1;

    public int dealListLimit;
    public boolean autoRefresh;
    public long lastRefreshTime;



    /**
     * Fills zjRecordList from the current trade data. If that data already holds fund rows they
     * are copied; otherwise rows are read from the ini config, and if none can be read two
     * built-in rows are used. Everything read or defaulted is also cached in
     * pbTradeData.m_ZJDataList, so the config is read only on the first call that finds the list
     * empty.
     */
    public final void loadZjRecords() {


        // The list is rebuilt on every call, so it stays empty (not null) when there is no current
        // trade data.
        this.zjRecordList = new ArrayList<PbTradeZJRecord>();

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }

        if (pbTradeData.m_ZJDataList != null && pbTradeData.m_ZJDataList.size() > 0) {
            this.zjRecordList.addAll(pbTradeData.m_ZJDataList);
            return;
        }

        // The format argument is empty, so the name always comes out as "qsconfig_.ini".
        String fileName = String.format("qsconfig_%s.ini", "");
        boolean bExist = false;
        PbFileService fileService = new PbFileService(this.mActivity.getApplicationContext());
        long fileSize = fileService.getFileSize(fileName);
        // A size of zero still counts as present; only a negative size makes the code fall back to
        // PbCashTradeConfig.ini.
        if (fileSize >= 0) {
            bExist = true;
        } else {
            bExist = false;
        }

        PbIniFile iniFile = new PbIniFile();
        if (bExist) {
            String filePathName = PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName);
            iniFile.setFilePathAndName(this.mActivity, filePathName);
        } else {
            String filePathName = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbCashTradeConfig.ini");
            iniFile.setFilePathAndName(this.mActivity, filePathName);
        }

        // Items are numbered from 1 (item1..itemN), so the loop reads item i + 1. A missing or
        // zero icount skips the loop and leads to the built-in defaults below.
        int itemCount = iniFile.ReadInt("cash_money_wt", "icount", 0);
        for (int i = 0; i < itemCount; i++) {
            String valueExtern = iniFile.ReadString("cash_money_wt", String.format("item%d", i + 1), "");
            if (valueExtern.isEmpty()) {
                continue;
            }
            // Each item is a comma-separated line: title, then up to two step values. An entry
            // with an empty value or an empty title is skipped.
            String title = PbSTD.GetValue(valueExtern, 1, ',');
            if (title.isEmpty()) {
                continue;
            }
            PbTradeZJRecord zjRecord = new PbTradeZJRecord();
            zjRecord.mTitle = title;

            String stepString = PbSTD.GetValue(valueExtern, 2, ',');
            // A record with a title but no step values is still kept, with its mStepVaules left at
            // their defaults.
            if (stepString.isEmpty()) {
                pbTradeData.m_ZJDataList.add(zjRecord);
                continue;
            }

            zjRecord.mStepVaules[0] = PbSTD.StringToInt(stepString);

            stepString = PbSTD.GetValue(valueExtern, 3, ',');
            if (stepString.isEmpty()) {
                pbTradeData.m_ZJDataList.add(zjRecord);
                continue;
            }
            zjRecord.mStepVaules[1] = PbSTD.StringToInt(stepString);
            pbTradeData.m_ZJDataList.add(zjRecord);

        }

        // Used only when neither the cached list nor the config gave any row. Each built-in row
        // pairs a title with two step values, taken by matching index from the two arrays.
        if (pbTradeData.m_ZJDataList.size() <= 0) {

            String[] titles = new String[]{"可用资金", "风险度"};
            int[] stepValues0 = new int[]{93, 345};
            int[] stepValues1 = new int[]{-1, 107};


            for (int i = 0; i < titles.length; i++) {
                PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = titles[i];
                zjRecord.mStepVaules[0] = stepValues0[i];
                zjRecord.mStepVaules[1] = stepValues1[i];
                pbTradeData.m_ZJDataList.add(zjRecord);
            }
        }

        this.zjRecordList.addAll(pbTradeData.m_ZJDataList);
    }


    public final void bindZjViews() {
        this.firstLabel = (TextView) mView.findViewById(R.id.pb_jy_zj_text1);
        this.priceTypeView = (TextView) mView.findViewById(R.id.pb_jy_zj_text2);
        this.amountLabel = (TextView) mView.findViewById(R.id.pb_jy_zj_amount1);
        this.availableLabel = (TextView) mView.findViewById(R.id.pb_jy_zj_amount2);
        this.labelViews = new TextView[]{this.firstLabel, this.priceTypeView};
        this.labelTextViews = new TextView[]{this.amountLabel, this.availableLabel};
    }

    /**
     * Switches the lower panel to mode 0-4 and starts the data request that mode needs. Nothing
     * happens when the mode is already current, so repeated taps send no duplicate requests. Views
     * are created on first use and then reused. With animation false only the index, data refresh
     * and request change; the displayed view is not swapped.
     */
    public final void switchViewMode(int mode, boolean animation) {
        switch (mode){
            case 0: {
                if (mViewSwitcherIndex != mode) {
                    mViewSwitcherIndex = mode;
                    if (this.ccView == null) {
                        this.ccView = new PbXhCCView(this.mActivity, this.handler);
                    }
                    if (animation) {
                        switchView(mode, this.ccView);
                    }

                    this.requestHoldStock();
                }
            }
                break;
            case 1: {
                if (mViewSwitcherIndex != mode) {
                    mViewSwitcherIndex = mode;
                    if (this.kcView == null) {
                        this.kcView = new PbXhKCView(this.mActivity, this.handler);
                    }
                    this.kcView.updateData();
                    if (animation) {
                        switchView(mode, this.kcView);
                    }

                }
            }
                break;
            case 2: {
                if (mViewSwitcherIndex != mode) {
                    mViewSwitcherIndex = mode;
                    if (this.goldMxView == null) {
                        this.goldMxView = new PbGoldMxView(this.mActivity, true, true, false);
                    }

                    // The detail view layout depends on currentMode. For any mode other than the
                    // two codes it keeps its earlier layout.
                    if (this.currentMode == futuresTypeCode) {
                        this.goldMxView.linearMx(true);
                        this.goldMxView.linearXhzc(true);
                    } else if (this.currentMode == cancelRequestCode) {
                        this.goldMxView.linearMx(false);
                    }
                    if (animation) {
                        switchView(mode, this.goldMxView);
                    }
                    requestTick();
                }

            }
                break;
            case 3: {
                if (mViewSwitcherIndex != mode) {
                    mViewSwitcherIndex = mode;
                    if (this.trendLineFrame == null) {
                        this.trendLineFrame = new PbTrendLineFrame(this.mActivity, false, false,
                                true, false);
                    }

                    if (animation) {
                        switchView(mode, trendLineFrame);
                    }

                    requestTrend();
                }

            }
                break;
            case 4: {
                if (mViewSwitcherIndex != mode) {
                    mViewSwitcherIndex = mode;

                    // Unlike the other modes, selfView is not created here and must already be set
                    // before mode 4 is chosen.
                    this.selfView.updateData();
                    if (animation) {
                        switchView(mode, this.selfView);
                    }

                    this.subscribeHq(null, null);
                }
            }
                break;

        }
    }

    /**
     * Walks the cancelable orders and, for the first one whose quote is freshly updated and gives
     * a positive delay, stores that time and starts the hold-stock timer. Later orders are not
     * checked after that.
     */
    public final void refreshRecentRecord() {

        // Assumes current trade data exists; only the list itself is null-checked.
        ArrayList cdList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (cdList == null) {
            return;
        }

        for (int index = 0; index < cdList.size(); index++) {
            JSONObject jsonObject = (JSONObject) cdList.get(index);

            String marketCode = jsonObject.k("54");
            String stockCode = jsonObject.k("63");

            StringBuffer stockCodeBuffer = new StringBuffer();
            StringBuffer stockNameBuffer = new StringBuffer();
            // Converts the trade market and code into the quote market and code, which the quote
            // cache lookup needs.
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, stockCodeBuffer, stockNameBuffer);
            PbStockRecord stockRecord = new PbStockRecord();
            boolean ret = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short) market, stockCodeBuffer.toString(), true);
            if (ret && stockRecord.HQRecord.bNewUpdated) {
                long timestamp = this.getRetryDelay(jsonObject, stockRecord);
                if (timestamp > 0) {
                    this.lastRefreshTime = timestamp;
                    this.startHoldStockTimer();
                    break;
                }
            }
        }

    }

    /**
     * Builds a cancel request for the cancelable order at index. Depending on the "Is
     * XDCDFS_Set_XH" setting it is sent at once or only after the user confirms. An index past the
     * end, or a null entry, does nothing.
     */
    public final void showRevokeDialog(int index) {
        // Any user trade action resets the online timer first, even when the method then returns
        // early.
        PbJYDataManager.getInstance().resetOnlineTime();

        PbTradeLocalRecord localRecord = new PbTradeLocalRecord();


        ArrayList cdList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (cdList == null) {
            return;
        }
        if (index > cdList.size() - 1) {
            return;
        }
        JSONObject jsonObject = (JSONObject) cdList.get(index);
        if (jsonObject == null) {
            return;
        }
        jsonObject.k("65");
        String contractCode = jsonObject.k("64");
        localRecord.mStockCode = jsonObject.k("63");
        localRecord.mWTBH = jsonObject.k("65");
        localRecord.mWTSHJ = jsonObject.k("159");

        // Self-assignment leaves the field at its initial value; the null check below then fills
        // in the account from the market.
        localRecord.mGDZH = localRecord.mGDZH;
        localRecord.mMarketCode = jsonObject.k("54");
        localRecord.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(localRecord.mMarketCode);
        localRecord.mXDXW = jsonObject.k("162");
        localRecord.mWTZT = jsonObject.k("156");
        localRecord.mWTZTMC = jsonObject.k("157");
        localRecord.mBiaodiCode = jsonObject.k("121");
        localRecord.mBiaodiMC = jsonObject.k("122");
        localRecord.mWTPrice = jsonObject.k("129");
        String volumeString = jsonObject.k("130");
        String dealVolString = jsonObject.k("113");
        // The quantity to cancel is the order quantity minus the filled quantity. A missing or
        // empty field counts as 0; for example 10 ordered and 3 filled cancels 7.
        int dealCount = volumeString != null ? (int) PbSTD.StringToValue(volumeString.length() == 0 ? "0" : volumeString) : 0;
        int dealVol = dealVolString != null ? (int) PbSTD.StringToValue(dealVolString.length() == 0 ? "0" : dealVolString) : 0;
        localRecord.mWTSL = String.valueOf(dealCount - dealVol);
        String symbol = jsonObject.k("44");
        if (localRecord.mGDZH == null) {
            localRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(localRecord.mMarketCode, "");
        }

        // A single dialog is reused: an open one is dismissed and cleared so old content does not
        // carry into the new dialog.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();


        // Defaults to true, so confirmation is shown unless the user turned it off.
        boolean bXDCDFS_Set_XH = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);
        if (!bXDCDFS_Set_XH) {
            // The returned request id is kept in slot 12, presumably so the response can be
            // matched to this request.
            this.fieldIndexes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, this.buyRequestCode, this.hqRequestFlag, localRecord.mWTBH,
                    localRecord.mWTSHJ,
                    localRecord.mGDZH,
                    localRecord.mMarketCode,
                    localRecord.mStockCode,
                    localRecord.mXWH,
                    localRecord.mXDXW,
                    symbol);
            this.showProgress();
        } else {
            // The list alternates label and value pairs for the dialog's text rows.
            ArrayList<String> list = new ArrayList<String>();
            list.add("委托编号:");
            list.add(localRecord.mWTBH);

            list.add("委托时间:");
            list.add(localRecord.mWTSHJ);

            list.add("委托状态:");
            list.add(localRecord.mWTZTMC);

            list.add("合约名称:");
            list.add(contractCode);

            list.add("委托价格:");
            list.add(localRecord.mWTPrice);

            list.add("撤单数量:");
            list.add(localRecord.mWTSL);

            this.confirmDialog.setTitle("撤单确认")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(list)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int[] fieldIndexes = PbXHTradeOrderFragment.this.fieldIndexes;
                            PbJYDataManager ins = PbJYDataManager.getInstance();
                            int requestCode = PbXHTradeOrderFragment.this.buyRequestCode;
                            int mdwCode = PbXHTradeOrderFragment.this.hqRequestFlag;
                            // The listener captures localRecord and symbol, so confirming sends
                            // exactly the values shown in the dialog.
                            PbTradeLocalRecord record = localRecord;
                            fieldIndexes[12] = ins.Request_WTCD(
                                    -1,
                                    requestCode,
                                    mdwCode,
                                    record.mWTBH,
                                    record.mWTSHJ,
                                    record.mGDZH,
                                    record.mMarketCode,
                                    record.mStockCode,
                                    record.mXWH,
                                    record.mXDXW,
                                    symbol);
                            PbXHTradeOrderFragment.this.confirmDialog.reSetSelfDefinedTenTxt();
                            showProgress();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PbXHTradeOrderFragment.this.confirmDialog.reSetSelfDefinedTenTxt();
                        }
                    }).show();
        }

    }

    /**
     * Quick reverse for the position at index: builds a close order (QBPC) and an opposite open
     * order (KJFS) for the same code and volume. They are sent at once or after confirmation,
     * depending on the same setting as cancellation.
     */
    public final void showOrderDialog(int index) {
        PbJYDataManager.getInstance().resetOnlineTime();

        JSONObject jsonObject = this.getOrderItem(index);
        if (jsonObject == null) {
            return;
        }
        float fillSize = PbSTD.StringToValue(jsonObject.k("112"));
        // Direction field "0" maps to isLong. This feeds the frozen-quantity lookups below.
        boolean isLong = fillSize == 0.0 ? true : false;
        String stockName = jsonObject.k("64");

        if (stockName == null || stockName.isEmpty()) {
            stockName = jsonObject.k("63");
        }

        String stockCode = jsonObject.k("63");
        String market = jsonObject.k("54");
        String kpBZString = jsonObject.k("742");
        // A missing open/close flag defaults to '2', meaning not open. Any value other than '1' or
        // '2' keeps open as true.
        char cKPBZ = '2';
        if (kpBZString != null) {
            cKPBZ = kpBZString.charAt(0);
        }

        boolean open = true;
        switch (cKPBZ) {
            case '1':
                open = true;
                break;
            case '2':
                open = false;
                break;
        }
        String volume = jsonObject.k("137");

        // 全部平仓
        if (volume.equalsIgnoreCase("-99999999")) {
            int v = 0;
            // Integer.valueOf throws if field 135 is missing or not numeric.
            int keyongXH = Integer.valueOf(jsonObject.k("135"));
            if (open) {
                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, market, isLong, 0);
                v = keyongXH - djsl;
            } else {
                int jcdjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, market, isLong, 0);
                v = keyongXH - jcdjsl;
            }

            if (v < 0) {
                v = 0;
            }

            volume = PbSTD.IntToString(v);
        }


        mTradeRecordQBPC.clear();
        mTradeRecordKJFS.clear();

        mTradeRecordKJFS.mMarketCode = market;
        mTradeRecordQBPC.mMarketCode = market;

        mTradeRecordKJFS.mStockCode = stockCode;
        mTradeRecordQBPC.mStockCode = stockCode;

        String jylx_qbpc = "";
        String jylx_kjfs = "";

        // The close order takes the opposite side of the position. The reverse order copies that
        // side, so after closing it reopens the position in the opposite direction.
        char cWTFX = jsonObject.k("112").charAt(0);
        if (cWTFX == '0') {
            mTradeRecordQBPC.mMMLB = '1';
            jylx_qbpc = "卖出平仓";
        } else {
            mTradeRecordQBPC.mMMLB = '0';
            jylx_qbpc = "买入平仓";
        }

        if (mTradeRecordQBPC.mMMLB == '0') {
            mTradeRecordKJFS.mMMLB = '0';
            jylx_kjfs = "买入开仓";
        } else if (mTradeRecordQBPC.mMMLB == '1') {
            mTradeRecordKJFS.mMMLB = '1';
            jylx_kjfs = "卖出开仓";
        }


        StringBuffer stockCodeBuffer = new StringBuffer();
        StringBuffer stockNameBuffer = new StringBuffer();
        int nMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, stockCode, stockCodeBuffer, stockNameBuffer);

        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short) nMarket, stockCodeBuffer.toString(), false);
        int defaultKJFSMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_XH", 0);

        String wtPriceQBPC = this.getDisplayText(defaultKJFSMode, stockRecord, mTradeRecordQBPC.mMMLB, false);
        String wtPriceKJFS = this.getDisplayText(defaultKJFSMode, stockRecord, mTradeRecordKJFS.mMMLB, false);

        // This check covers modes 0, 1 and 2. If either price comes out zero the user is warned
        // and nothing is sent, so no order goes out at a zero price. Other modes skip the check.
        if (defaultKJFSMode == 0 || defaultKJFSMode == 2 || defaultKJFSMode == 1) {
            if (PbSTD.StringToValue(wtPriceQBPC) == 0 || PbSTD.StringToValue(wtPriceKJFS) == 0) {
                new PbAlertDialog(this.mActivity).builder().setTitle("提示").
                        setMsg("无法获取正确的价格").setCancelable(false).
                        setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                return;
            }
        }
        mTradeRecordQBPC.mWTPrice = wtPriceQBPC;
        mTradeRecordKJFS.mWTPrice = wtPriceKJFS;

        mTradeRecordQBPC.mWTSL = volume;
        mTradeRecordKJFS.mWTSL = volume;

        if (open) {
            mTradeRecordQBPC.mKPBZ = '1';
        } else {
            mTradeRecordQBPC.mKPBZ = '2';
        }

        // The reverse leg is always marked '0', which here is the open flag.
        mTradeRecordKJFS.mKPBZ = '0';

        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';

        mTradeRecordKJFS.mGDZH = gdzh;
        mTradeRecordKJFS.mXWH = xwh;
        mTradeRecordKJFS.mSJType = '0';

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();

        // The cid is read once, before the dialog, so confirming later uses this value even if the
        // current cid has changed.
        int cid = PbJYDataManager.getInstance().getCurrentCid();

        boolean bXDCDFS_Set_XH = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);
        if (!bXDCDFS_Set_XH) {
            // 未开启下单确认，跳过确认界面
            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
            PbXhKJFSManager.getInstance().processKJFS(this.buyRequestCode, this.hqRequestFlag, cid);
        } else {
            this.confirmDialog.setTitle("委托确认")
                    .setOptionInfo(stockName, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice,
                            mTradeRecordQBPC.mWTSL, null)
                    .setOptionJYLX(jylx_qbpc)
                    .setKJFS()
                    .setOptionInfo_fs(stockName, mTradeRecordKJFS.mStockCode,
                            mTradeRecordKJFS.mWTPrice, mTradeRecordKJFS.mWTSL
                    )
                    .setOptionJYLX_fs(jylx_kjfs)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认快捷反手", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The order pair is handed to the manager only on confirmation. The
                            // records are shared fields, so a newer showOrderDialog call before
                            // confirmation would change what gets sent.
                            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                            PbXhKJFSManager.getInstance().processKJFS(PbXHTradeOrderFragment.this.buyRequestCode, PbXHTradeOrderFragment.this.hqRequestFlag, cid);

                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }


}
