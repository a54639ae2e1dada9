package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
    AdapterView.OnItemClickListener, View.OnTouchListener

{
    public JSONObject holdingDataJson;          //持仓列表json数据
    public JSONObject accountDataJson;
    public JSONObject orderDataJson;
    public PbQHOrderCountKeyBoard countKeyBoard;
    public int branchNo;
    public int accountNo;
    public View contentView;
    public RadioGroup radioGroup;
    public int[] optionIds;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbAlertDialog alertDialog;
    public PbGoldHYPopWindow contractPopWindow;
    public int pendingCount;
    public float priceStep = 0.0001f;//最小变动价位
    public int decimalDigits = 4;
    public int amountStep = 1;
    public int selectedIndex = -1;

    // region 撤单
    public final void cancelOrder(int index) {
        PbJYDataManager.getInstance().resetOnlineTime();
        final PbTradeLocalRecord record = new PbTradeLocalRecord();
        ArrayList list = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (list == null) {
            return;
        }
        // A stale index can point past the end of the cancel list, since the list can shrink
        // between display and click. Out-of-range indexes are ignored rather than throwing.
        if (index > list.size() - 1) {
            return;
        }
        JSONObject object = (JSONObject) list.get(index);
        if (object == null) {
            return;
        }
        object.getAsString("65");
        String contractName = object.getAsString("64");
        record.mStockCode = object.getAsString("63");
        record.mWTBH = object.getAsString("65");
        record.mWTSHJ = object.getAsString("159");
        record.mGDZH = record.mGDZH;
        record.mMarketCode = object.getAsString("54");
        record.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
        record.mXDXW = object.getAsString("162");
        record.mWTZT = object.getAsString("156");
        record.mWTZTMC = object.getAsString("157");
        record.mBiaodiCode = object.getAsString("121");
        record.mBiaodiMC = object.getAsString("122");
        record.mWTPrice = object.getAsString("129");
        String totalCountStr = object.getAsString("130");
        String dealtCountStr = object.getAsString("113");
        //撤单数量 = 委托数量 - 成交数量
        record.mWTSL = String.valueOf((totalCountStr != null ? (int) PbSTD.StringToValue(totalCountStr) : 0)
                - (dealtCountStr != null ? (int) PbSTD.StringToValue(dealtCountStr) : 0));
        final String cancelParam = object.getAsString("44");
        // The shareholder account is taken from the current trade data by market only when it is
        // still null. The assignment above it leaves the field as it was.
        if (record.mGDZH == null) {
            record.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(record.mMarketCode, "");
        }
        // One dialog instance is reused. An existing one is dismissed and cleared before it is
        // filled again, so no content from an earlier confirmation remains.
        PbAlertDialog dialog = this.alertDialog;
        if (dialog != null) {
            dialog.dismiss();
        } else {
            this.alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        this.alertDialog.clear();
        //未开启下单撤单确认时直接撤单
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
            // Slot 12 of optionIds holds the request id of the last cancel, so the reply can be
            // matched to it. Both the direct path and the confirm button write this slot.
            optionIds[12] = PbJYDataManager.getInstance()
                    .Request_WTCD(-1, branchNo, accountNo, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode,
                    record.mStockCode, record.mXWH, record.mXDXW, cancelParam);
            showProgress();
        } else {
            ArrayList<String> infoList = new ArrayList<>();
            infoList.add("\u59d4\u6258\u7f16\u53f7:");
            infoList.add(record.mWTBH);
            infoList.add("\u59d4\u6258\u65f6\u95f4:");
            infoList.add(record.mWTSHJ);
            infoList.add("\u59d4\u6258\u72b6\u6001:");
            infoList.add(record.mWTZTMC);
            infoList.add("\u5408\u7ea6\u540d\u79f0:");
            infoList.add(contractName);
            infoList.add("\u59d4\u6258\u4ef7\u683c:");
            infoList.add(record.mWTPrice);
            infoList.add("\u64a4\u5355\u6570\u91cf:");
            infoList.add(record.mWTSL);
            this.alertDialog.setTitle("\u64a4\u5355\u786e\u8ba4").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(infoList).setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button reads branch, account and option ids through the accessors at
                    // click time, not the values from when the dialog was built.
                    int[] ids = PbGJSTradeOrderFragment.getOptionIds(PbGJSTradeOrderFragment.this);
                    PbJYDataManager manager = PbJYDataManager.getInstance();
                    int branch = PbGJSTradeOrderFragment.getPriceKeyIndex(PbGJSTradeOrderFragment.this);
                    int account = PbGJSTradeOrderFragment.getCountKeyIndex(PbGJSTradeOrderFragment.this);
                    PbTradeLocalRecord cancelRecord = record;
                    ids[12] = manager.Request_WTCD(-1, branch, account, cancelRecord.mWTBH, cancelRecord.mWTSHJ,
                            cancelRecord.mGDZH, cancelRecord.mMarketCode, cancelRecord.mStockCode, cancelRecord.mXWH,
                            cancelRecord.mXDXW, cancelParam);
                    PbGJSTradeOrderFragment.getAlertDialog(PbGJSTradeOrderFragment.this).reSetSelfDefinedTenTxt();
                    PbGJSTradeOrderFragment.this.showProgress();
                }
            }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PbGJSTradeOrderFragment.getAlertDialog(PbGJSTradeOrderFragment.this).reSetSelfDefinedTenTxt();
                }
            }).show();
        }
    }
    // endregion

    // region 快捷反手
    public final void quickReverse(Message message) {
        PbJYDataManager.getInstance().resetOnlineTime();
        int position = message.arg1;
        HashMap map = holdingDataJson;
        if (map != null) {
            ArrayList list = (JSONArray) map.get("data");
            if (list != null && position <= list.size() - 1) {
                JSONObject object = (JSONObject) list.get(position);
                if (position < list.size()) {
                    boolean isBuy;
                    // A value of 0 in field 112 marks the holding as a buy position. Any other
                    // value is treated as sell.
                    if (PbSTD.StringToValue(object.getAsString("112")) == 0.0F) {
                        isBuy = true;
                    } else {
                        isBuy = false;
                    }
                    String contractName = object.getAsString("64");
                    if (contractName == null || contractName.isEmpty()) {
                        contractName = object.getAsString("63");
                    }
                    object.getAsString("136");
                    String stockCode = object.getAsString("63");
                    String marketCode = object.getAsString("54");
                    String pingJinFlag;
                    char pingJinType;
                    // The flag in field 503 is read only for markets that support PingJin.
                    // Otherwise '2' is assumed, which falls through to isPingJin = 0.
                    if (PbTradeData.IsTradeMarketSupportPingJin(object.getAsString("54")) && (pingJinFlag = object.getAsString("503")) != null) {
                        pingJinType = pingJinFlag.charAt(0);
                    } else {
                        pingJinType = '2';
                    }
                    int isPingJin;
                    // Only a flag of exactly '1' selects PingJin. '2' and every other character
                    // give 0.
                    if (pingJinType == '2' || pingJinType != '1') {
                        isPingJin = 0;
                    } else {
                        isPingJin = 1;
                    }
                    String availableCount = object.getAsString("137");
                    //可用数量无效时用持仓数量减去冻结数量
                    if (availableCount.equalsIgnoreCase("-99999999")) {
                        // Integer.valueOf throws if field 135 is missing or not an integer.
                        int count = Integer.valueOf(object.getAsString("135")).intValue() - (isPingJin == 0
                                ? PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0)
                                : PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCode, isBuy, 0));
                        availableCount = PbSTD.IntToString(count < 0 ? 0 : count);
                    }
                    // Both reusable records are cleared first, so no field from an earlier reverse
                    // leaks into this order.
                    this.mTradeRecordQBPC.clear();
                    this.mTradeRecordKJFS.clear();
                    JSONObject holdingJson = (JSONObject) ((JSONArray) holdingDataJson.get("data")).get(position);
                    String holdingCode = holdingJson.getAsString("63");
                    String holdingMarket = holdingJson.getAsString("54");
                    PbTradeLocalRecord mTradeRecordQBPC = this.mTradeRecordQBPC;
                    PbTradeLocalRecord mTradeRecordKJFS = this.mTradeRecordKJFS;
                    mTradeRecordKJFS.mMarketCode = marketCode;
                    mTradeRecordQBPC.mMarketCode = marketCode;
                    mTradeRecordKJFS.mStockCode = stockCode;
                    mTradeRecordQBPC.mStockCode = stockCode;
                    String closeTypeName;
                    // The closing order takes the side opposite to the holding: a buy holding
                    // ('0') is closed by selling ('1'), and a sell holding by buying.
                    if (holdingJson.getAsString("112").charAt(0) == '0') {
                        this.mTradeRecordQBPC.mMMLB = '1';
                        closeTypeName = "\u5356\u51fa\u5e73\u4ed3";
                    } else {
                        this.mTradeRecordQBPC.mMMLB = '0';
                        closeTypeName = "\u4e70\u5165\u5e73\u4ed3";
                    }
                    char closeMMLB = this.mTradeRecordQBPC.mMMLB;
                    String openTypeName;
                    // The reverse opening order takes the same side as the closing order. Closing
                    // a long by selling therefore opens a short, which makes the position flip.
                    if (closeMMLB == '0') {
                        this.mTradeRecordKJFS.mMMLB = '0';
                        openTypeName = "\u4e70\u5165\u5f00\u4ed3";
                    } else if (closeMMLB == '1') {
                        this.mTradeRecordKJFS.mMMLB = '1';
                        openTypeName = "\u5356\u51fa\u5f00\u4ed3";
                    } else {
                        openTypeName = "";
                    }
                    StringBuffer buffer = new StringBuffer();
                    // The trade market and code are mapped to the quote market and code, so a
                    // quote snapshot can be fetched for pricing both legs.
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(holdingMarket, holdingCode, buffer, null);
                    PbStockRecord stockRecord = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData_Other()
                            .getData(stockRecord, (short) hqMarket, buffer.toString(), false);
                    int tradeMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_GJS", 0);
                    String closePrice = getPriceStringByType(tradeMode, stockRecord, this.mTradeRecordQBPC.mMMLB, false);
                    String openPrice = getPriceStringByType(tradeMode, stockRecord, this.mTradeRecordKJFS.mMMLB, false);
                    // Modes 0, 1 and 2 derive the price from quotes. A zero price in either leg
                    // means no usable quote, and the reverse is aborted with a notice rather than
                    // sending an order at 0.
                    if (tradeMode == 0 || tradeMode == 2 || tradeMode == 1) {
                        float closePriceValue = PbSTD.StringToValue(closePrice);
                        float openPriceValue = PbSTD.StringToValue(openPrice);
                        if (closePriceValue == 0.0F || openPriceValue == 0.0F) {
                            new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                                    .setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c")
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {}
                            }).show();
                            return;
                        }
                    }
                    PbTradeLocalRecord mTradeRecordQBPC1 = this.mTradeRecordQBPC;
                    mTradeRecordQBPC1.mWTPrice = closePrice;
                    PbTradeLocalRecord mTradeRecordKJFS1 = this.mTradeRecordKJFS;
                    mTradeRecordKJFS1.mWTPrice = openPrice;
                    // Both legs use the same quantity, so the new position has the same size as
                    // the one being closed.
                    mTradeRecordQBPC1.mWTSL = availableCount;
                    mTradeRecordKJFS1.mWTSL = availableCount;
                    // The closing leg is flagged '2' for PingJin holdings and '1' otherwise. The
                    // opening leg is always '0'.
                    if (isPingJin != 0) {
                        mTradeRecordQBPC1.mKPBZ = '2';
                    } else {
                        mTradeRecordQBPC1.mKPBZ = '1';
                    }
                    mTradeRecordKJFS1.mKPBZ = '0';
                    String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(holdingMarket, "");
                    String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(holdingMarket);
                    PbTradeLocalRecord mTradeRecordQBPC2 = this.mTradeRecordQBPC;
                    mTradeRecordQBPC2.mGDZH = gdzh;
                    mTradeRecordQBPC2.mXWH = xwh;
                    mTradeRecordQBPC2.mSJType = '0';
                    PbTradeLocalRecord mTradeRecordKJFS2 = this.mTradeRecordKJFS;
                    mTradeRecordKJFS2.mGDZH = gdzh;
                    mTradeRecordKJFS2.mXWH = xwh;
                    mTradeRecordKJFS2.mSJType = '0';
                    PbAlertDialog dialog = this.alertDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    } else {
                        this.alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    this.alertDialog.clear();
                    // The cid is captured now, so a confirmed reverse is sent under the account
                    // that was current when the dialog opened.
                    final int cid = PbJYDataManager.getInstance().getCurrentCid();
                    if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
                        // The manager is handed both records and then runs the close and the open
                        // as one sequence, with results reported back to tradeHandler.
                        PbGjsKJFSManager.getInstance().setQBFS(this.mTradeRecordQBPC, this.mTradeRecordKJFS);
                        PbGjsKJFSManager.getInstance().processKJFS(branchNo, accountNo, cid, tradeHandler);
                    } else {
                        PbAlertDialog titledDialog = this.alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4");
                        PbTradeLocalRecord mTradeRecordQBPC3 = this.mTradeRecordQBPC;
                        PbAlertDialog infoDialog = titledDialog.setOptionInfo(contractName, mTradeRecordQBPC3.mStockCode,
                                mTradeRecordQBPC3.mWTPrice, mTradeRecordQBPC3.mWTSL, null).setOptionJYLX(closeTypeName).setKJFS();
                        PbTradeLocalRecord mTradeRecordKJFS3 = this.mTradeRecordKJFS;
                        infoDialog.setOptionInfo_fs(contractName, mTradeRecordKJFS3.mStockCode, mTradeRecordKJFS3.mWTPrice,
                                mTradeRecordKJFS3.mWTSL).setOptionJYLX_fs(openTypeName).setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("\u786e\u8ba4\u5feb\u6377\u53cd\u624b", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PbGjsKJFSManager manager = PbGjsKJFSManager.getInstance();
                                PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                                manager.setQBFS(fragment.mTradeRecordQBPC, fragment.mTradeRecordKJFS);
                                PbGjsKJFSManager.getInstance()
                                        .processKJFS(PbGJSTradeOrderFragment.getPriceKeyIndex(PbGJSTradeOrderFragment.this),
                                        PbGJSTradeOrderFragment.getCountKeyIndex(PbGJSTradeOrderFragment.this), cid,
                                        PbGJSTradeOrderFragment.this.tradeHandler);
                            }
                        }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {}
                        }).show();
                    }
                }
            }
        }
    }
    // endregion

    // region 全部平仓
    public final void closeAllPositions(Message message) {
        PbJYDataManager.getInstance().resetOnlineTime();
        int position = message.arg1;
        HashMap map = holdingDataJson;
        if (map != null) {
            ArrayList list = (JSONArray) map.get("data");
            if (list != null && position <= list.size() - 1) {
                JSONObject object = (JSONObject) list.get(position);
                // This check repeats the bounds check above and is always true here.
                if (position < list.size()) {
                    boolean isBuy;
                    if (PbSTD.StringToValue(object.getAsString("112")) == 0.0F) {
                        isBuy = true;
                    } else {
                        isBuy = false;
                    }
                    String pingJinFlag;
                    char pingJinType;
                    if (PbTradeData.IsTradeMarketSupportPingJin(object.getAsString("54")) && (pingJinFlag = object.getAsString("503")) != null) {
                        pingJinType = pingJinFlag.charAt(0);
                    } else {
                        pingJinType = '2';
                    }
                    int isPingJin;
                    if (pingJinType == '2' || pingJinType != '1') {
                        isPingJin = 0;
                    } else {
                        isPingJin = 1;
                    }
                    String name = object.getAsString("64");
                    String contractName = name == null || name.isEmpty() ? object.getAsString("63") : name;
                    object.getAsString("136");
                    String stockCode = object.getAsString("63");
                    String marketCode = object.getAsString("54");
                    String availableCount = object.getAsString("137");
                    //可用数量无效时用持仓数量减去冻结数量
                    if (availableCount.equalsIgnoreCase("-99999999")) {
                        int frozenCount = isPingJin == 0 ? PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0)
                                : PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCode, isBuy, 0);
                        int count = Integer.valueOf(object.getAsString("135")).intValue() - frozenCount;
                        availableCount = PbSTD.IntToString(count < 0 ? 0 : count);
                    }
                    this.mTradeRecordQBPC.clear();
                    JSONObject holdingJson = (JSONObject) ((JSONArray) holdingDataJson.get("data")).get(position);
                    String holdingCode = holdingJson.getAsString("63");
                    String holdingMarket = holdingJson.getAsString("54");
                    PbTradeLocalRecord mTradeRecordQBPC = this.mTradeRecordQBPC;
                    mTradeRecordQBPC.mMarketCode = holdingMarket;
                    mTradeRecordQBPC.mStockCode = holdingCode;
                    String closeTypeName;
                    if (holdingJson.getAsString("112").charAt(0) == '0') {
                        this.mTradeRecordQBPC.mMMLB = '1';
                        closeTypeName = "\u5356\u51fa\u5e73\u4ed3";
                    } else {
                        this.mTradeRecordQBPC.mMMLB = '0';
                        closeTypeName = "\u4e70\u5165\u5e73\u4ed3";
                    }
                    StringBuffer buffer = new StringBuffer();
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(holdingMarket, holdingCode, buffer, null);
                    PbStockRecord stockRecord = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData_Other()
                            .getData(stockRecord, (short) hqMarket, buffer.toString(), false);
                    // Close-all reads its own pricing mode setting, separate from the quick
                    // reverse setting.
                    int tradeMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_GJS", 0);
                    // The last argument is true for close-all and false for quick reverse. It is
                    // passed through to the price lookup.
                    String closePrice = getPriceStringByType(tradeMode, stockRecord, this.mTradeRecordQBPC.mMMLB, true);
                    if ((tradeMode == 0 || tradeMode == 2 || tradeMode == 1) && PbSTD.StringToValue(closePrice) == 0.0F) {
                        new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                                .setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c").setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {}
                        }).show();
                        return;
                    }
                    PbTradeLocalRecord mTradeRecordQBPC1 = this.mTradeRecordQBPC;
                    mTradeRecordQBPC1.mWTPrice = closePrice;
                    mTradeRecordQBPC1.mWTSL = availableCount;
                    if (isPingJin != 0) {
                        mTradeRecordQBPC1.mKPBZ = '2';
                    } else {
                        mTradeRecordQBPC1.mKPBZ = '1';
                    }
                    // When the record's mBDFlag equals 1, a suffix is appended to the price shown
                    // in the dialog. The order itself keeps the bare price.
                    String priceText = mTradeRecordQBPC1.mBDFlag == 1 ? closePrice + " \u5907\u5151" : closePrice;
                    String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(holdingMarket, "");
                    String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(holdingMarket);
                    PbTradeLocalRecord mTradeRecordQBPC2 = this.mTradeRecordQBPC;
                    mTradeRecordQBPC2.mGDZH = gdzh;
                    mTradeRecordQBPC2.mXWH = xwh;
                    mTradeRecordQBPC2.mSJType = '0';
                    if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
                        // With confirmation off, the close order is sent at once. The flag is the
                        // same one used by the confirm button.
                        requestWTWithFlag(this.mTradeRecordQBPC, true);
                    } else {
                        PbAlertDialog dialog = this.alertDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        } else {
                            this.alertDialog = new PbAlertDialog(getActivity()).builder();
                        }
                        this.alertDialog.clear();
                        PbAlertDialog titledDialog = this.alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4");
                        PbTradeLocalRecord mTradeRecordQBPC3 = this.mTradeRecordQBPC;
                        titledDialog.setOptionInfo(contractName, mTradeRecordQBPC3.mStockCode, priceText, mTradeRecordQBPC3.mWTSL, null)
                                .setOptionJYLX(closeTypeName).setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("\u786e\u8ba4\u5168\u90e8\u5e73\u4ed3", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                                fragment.requestWTWithFlag(fragment.mTradeRecordQBPC, true);
                            }
                        }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {}
                        }).show();
                    }
                }
            }
        }
    }
    // endregion

    public void hideSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) mActivity
            .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method is active. HIDE_NOT_ALWAYS leaves it
        // open if the user opened it explicitly.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
