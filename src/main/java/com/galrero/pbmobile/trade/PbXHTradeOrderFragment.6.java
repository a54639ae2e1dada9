package com.galrero.pbmobile.trade;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataOther;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 下单界面
 */
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener
{

    public char buySellFlag;
    public ArrayList<PbStockSearchDataItem> searchHistory;
    public ArrayList<PbTrendRecord> trendRecords; // 走势记录
    public PbAlertDialog confirmDialog;
    public int hqRequestFlag;
    public int[] segmentCounters;
    public JSONArray payloadArray;
    public JSONObject holdStockData;
    public JSONObject jsonData;
    public TextView availableVolumeView;
    public View quickPanel;

    public PbTradeLocalRecord mTradeRecordQBPC; // 全部平仓
    public PbTradeLocalRecord mTradeRecordZDWT; // 自动委托
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public final int maxOrderCount;
    public final int defaultLimitIndex;
    public PbCodeInfo codeInfo;
    public PbStockRecord stockRecord;
    public boolean autoRefresh;


    /**
     * 下单委托
     */
    public final void requestOrder(int index)
    {
        // The online timer is reset first, so it restarts even when the order later stops early.
        PbJYDataManager.getInstance().resetOnlineTime();
        JSONObject orderItem = getOrderItem(index);
        if(orderItem == null)
        {
            return;
        }

        boolean isHuangJinGuzhi = false;
        // A zero value in field "112" sets isHuangJinGuzhi. That flag is passed to both
        // frozen-quantity lookups below.
        float fentanhangqing = PbSTD.StringToValue(orderItem.k("112"));
        if (fentanhangqing == 0) {
            isHuangJinGuzhi = true;
        }

        String orderKPBZ = orderItem.k("742");
        // An absent or empty "742" falls back to '2'. Only '2' makes isBuy false; '1' or any other
        // character leaves it true.
        char CHAR_KPBZ = '2';
        if (orderKPBZ != null && !orderKPBZ.isEmpty()) {
            CHAR_KPBZ = orderKPBZ.charAt(0);
        }

        boolean isBuy = true;
        if (CHAR_KPBZ == '1') {
            isBuy = true;
        } else if (CHAR_KPBZ == '2') {
            isBuy = false;
        }

        String MenuItemName = orderItem.k("64");
        if (MenuItemName == null || MenuItemName.isEmpty()) {
            MenuItemName = orderItem.k("63");
        }

        String orderJG = orderItem.k("136");
        String orderHYDM = orderItem.k("63");
        String orderHYSC = orderItem.k("54");
        String orderSL = orderItem.k("137");
        int currentZKSL = 0;
        // A quantity equal to the sentinel -99999999 is replaced by the field "135" maximum minus
        // the frozen quantity, floored at 0. For example, a maximum of 10 with 3 frozen gives "7",
        // and 12 frozen gives "0". Integer.valueOf throws NumberFormatException if "135" is not an
        // integer string.
        if (orderSL.equalsIgnoreCase("-99999999")) {
            if (isBuy) {
                // The buy side reads GetDJSL and the other side reads GetJCDJSL, both with the
                // same market, code and flag from field "112".
                currentZKSL = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(orderHYDM, orderHYSC, isHuangJinGuzhi, 0);
            } else {
                currentZKSL = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(orderHYDM, orderHYSC, isHuangJinGuzhi, 0);
            }
            int orderHYSLMAX = Integer.valueOf(orderItem.k("135"));
            int zksl = orderHYSLMAX - currentZKSL;
            zksl = zksl < 0 ? 0 : zksl;
            orderSL = PbSTD.IntToString(zksl);
        }

        String strOrderInfo = String.format("%s        均价：%s    %s张", MenuItemName, orderJG, orderSL);

        //全部平仓
        mTradeRecordQBPC.clear();
        // The record is cleared before any field is set, so values from a previous order never
        // carry over.
        mTradeRecordQBPC.mMarketCode = orderHYSC;
        mTradeRecordQBPC.mStockCode = orderHYDM;

        //判断买卖类别
        String jyType = "买入平仓";
        // charAt(0) throws if field "112" is empty. The closing record takes the opposite side:
        // '0' gives mMMLB '1' and the sell-close label, and anything else gives '0'.
        char orderMMLB = orderItem.k("112").charAt(0);

        if (orderMMLB == '0') {
            mTradeRecordQBPC.mMMLB = '1';
            jyType = "卖出平仓";
        } else {
            mTradeRecordQBPC.mMMLB = '0';
        }

        StringBuffer HQCode = new StringBuffer();
        int iRet = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(mTradeRecordQBPC.mMarketCode, mTradeRecordQBPC.mStockCode, HQCode, new StringBuffer());
        PbStockRecord pbStockRecord = new PbStockRecord();
        // 先获取当前行情
        PbHQDataOther pbHQDataOther = PbHQDataManager.getInstance().getHQData_Other();
        pbHQDataOther.getData(pbStockRecord, (short) iRet, HQCode.toString(), false);

        // The price mode comes from the saved setting and defaults to 0 when unset.
        int kPTypeInt = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_XH", 0);
        String delegatePrice = getDisplayText(kPTypeInt, pbStockRecord, mTradeRecordQBPC.mMMLB, true);
        // Price modes 0, 1 and 2 must yield a nonzero price. Otherwise the user sees a notice and
        // no order or confirmation follows. Other modes skip this check.
        if ((kPTypeInt == 0 || kPTypeInt == 2 || kPTypeInt == 1) && PbSTD.StringToValue(delegatePrice) == 0) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
            return;
        }

        mTradeRecordQBPC.mWTPrice = delegatePrice;

        mTradeRecordQBPC.mWTSL = orderSL;
        // 开平类型
        if (CHAR_KPBZ == '2') {
            mTradeRecordQBPC.mKPBZ = '2';
        } else {
            mTradeRecordQBPC.mKPBZ = '1';
        }
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(orderHYSC, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(orderHYSC);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        //设置市价类型
        mTradeRecordQBPC.mSJType = '0';

        // The confirmation setting defaults to true. The order is sent directly only when a user
        // has turned confirmation off.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
            requestWTWithFlag(mTradeRecordQBPC, true);
        } else {
            //确认对话框
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            } else {
                confirmDialog = new PbAlertDialog(getActivity()).builder();
            }
            confirmDialog.clear();
            confirmDialog.setTitle("委托确认").setOptionInfo(MenuItemName, mTradeRecordQBPC.mStockCode, delegatePrice, mTradeRecordQBPC.mWTSL, null).setOptionJYLX(jyType).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认全部平仓", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener sends mTradeRecordQBPC as it is at click time, so a later
                    // requestOrder call before the click would change what gets sent.
                    requestWTWithFlag(mTradeRecordQBPC, true);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    /**
     * 重选合约
     */
    public final void selectOption(int position) {
        // Cached detail and trend data from the previous contract are cleared before switching, so
        // they are not shown against the new one.
        this.clearGoldMxData();
        this.clearTrendData();

        JSONObject item = getOrderItem(position);
        if(item == null)
        {
            return;
        }
        String _ContractID = item.k("63");
        String tradeMarket = item.k("54");
        StringBuffer contractID = new StringBuffer();
        int iRet = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, _ContractID, contractID, new StringBuffer());
        PbStockRecord pbStockRecord = new PbStockRecord();
        PbCodeInfo codeInfo2 = new PbCodeInfo();
        PbHQDataOther pbHQDataOther = PbHQDataManager.getInstance().getHQData_Other();
        // When the quote cache has the contract, its MarketID and ContractID are used. Otherwise
        // the code and market converted from the trade side are used as they are. Either way, the
        // current option and codeInfo are always set.
        if (pbHQDataOther.getData(pbStockRecord, (short) iRet, contractID.toString(), false)) {//如果查询到数据
            codeInfo2.ContractID = pbStockRecord.ContractID;
            codeInfo2.MarketID = pbStockRecord.MarketID;
            PbGlobalData.getInstance().setCurrentOption(codeInfo2);
            codeInfo = codeInfo2;
        } else {//没有查询到数据的时候
            codeInfo2.ContractID = contractID.toString();
            codeInfo2.MarketID = (short) iRet;
            PbGlobalData.getInstance().setCurrentOption(codeInfo2);
            codeInfo = codeInfo2;
        }
        PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_XH", 1);

        onCurrentOptionChanged(null, false, codeInfo);
    }

    /**
     * 跳转到走势图界面
     */
    public final void openStockDetail(int index) {
        JSONObject item = getOrderItem(index);
        if(item == null)
        {
            return;
        }
        // A visitor without a token who needs to register for the detail page is sent to
        // registration instead.
        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(801001), false)) {
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }
        String marketSting = item.k("54");
        String conIdString = item.k("63");
        StringBuffer hqCode = new StringBuffer();
        int iRet = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketSting, conIdString, hqCode, new StringBuffer());
        // A return of 0 from the conversion means no quote market was found, and nothing is
        // opened. Nothing is opened either when there is no name table for the market.
        if (iRet != 0 && hqCode.toString() != null) {
            PbNameTableItem _item  = null;

            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) iRet);
            if (nameTable != null) {
                PbNameTableItem pbNameTableItem = new PbNameTableItem();
                nameTable.getItemData(pbNameTableItem, (short) iRet, hqCode.toString());
                _item = pbNameTableItem;
            }

            if (_item != null) {
                Intent intent = new Intent();
                // The detail command 801001 reads the market, code and group flag from the
                // name-table entry, not from the order item.
                intent.putExtra("market", _item.MarketID);
                intent.putExtra("code", _item.ContractID);
                intent.putExtra("groupflag", _item.GroupFlag);
                intent.putExtra("hideflag", "1");
                intent.putExtra("langflag", "1");
                PbUICommand command = new PbUICommand(801001, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        }
    }

    /**
     * 选定合约
     */
    public final void selectSearchItem(PbNameTableItem item) {
        this.clearGoldMxData();
        this.clearTrendData();
        PbCodeInfo codeInfo2 = new PbCodeInfo();
        codeInfo2.MarketID = item.MarketID;
        codeInfo2.ContractID = item.ContractID;
        codeInfo2.GroupFlag = item.GroupFlag;
        codeInfo2.ContractName = item.ContractName;
        codeInfo2.GroupFlag = item.GroupFlag;
        codeInfo = codeInfo2;
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        HashMap<String, Object> holdStockMap = getHoldStockData();
        if (holdStockMap != null) {
            JSONArray array = (JSONArray) holdStockMap.get("data");
        }
        onCurrentOptionChanged("", false, codeInfo);
    }

    /**
     * 自动净仓确认对话框
     */
    public final void showConfirmDialog(PbTradeLocalRecord pbTradeLocalRecord) {
        String jyTypePJ = "", jyTypePC = "", jyType = "";
        // The legs are copied into these locals, and the listeners capture the copies. Each copy
        // reflects its record's values at the moment it was copied.
        PbTradeLocalRecord mtradeLocal = new PbTradeLocalRecord();
        PbTradeLocalRecord mtradeLocal1 = new PbTradeLocalRecord();
        PbTradeLocalRecord mtradeLocalFinal = new PbTradeLocalRecord();


        int tradeSum = 0;
        int flagSum = 0;
        // Each leg with a positive quantity adds one to tradeSum and sets its own bit: 0x4 for PJ,
        // 0x2 for PC and 0x1 for ZDWT. For example, PJ and ZDWT give tradeSum 2 and flagSum 0x5.
        // Integer.valueOf throws if any mWTSL is empty or not numeric. When no leg is positive, no
        // dialog is shown.
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
            tradeSum += 1;
            flagSum |= 0x4;
        }

        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
            tradeSum += 1;
            flagSum |= 0x2;
        }

        if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
            tradeSum += 1;
            flagSum |= 0x1;
        }

        //三个合并
        if (tradeSum == 3) {
            // A side other than '0' or '1' leaves the label empty.
            if (mTradeRecordZDWTPJ.mMMLB == '0')
                jyTypePJ = "买入平今";
            else if (mTradeRecordZDWTPJ.mMMLB == '1')
                jyTypePJ = "卖出平今";

            if (mTradeRecordZDWTPC.mMMLB == '0')
                jyTypePC = "买入平仓";
            else if (mTradeRecordZDWTPC.mMMLB == '1')
                jyTypePC = "卖出平仓";

            if (mTradeRecordZDWT.mMMLB == '0')
                jyType = "买入开仓";
            else if (mTradeRecordZDWT.mMMLB == '1')
                jyType = "卖出开仓";

            confirmDialog.setTitle("委托确认").setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null).setOptionJYLX(jyTypePJ)
                    .setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL).setOptionJYLX_fs(jyTypePC)
                    .setKJZD()
                    .setOptionInfo_zd(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL).setOptionJYLX_zd(jyType)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbXHTradeOrderFragment.applyLocalRecord(PbXHTradeOrderFragment.this, mTradeRecordZDWTPJ);
                            PbXHTradeOrderFragment.applyLocalRecord(PbXHTradeOrderFragment.this, mTradeRecordZDWTPC);
                            PbXHTradeOrderFragment.applyLocalRecord(PbXHTradeOrderFragment.this, mTradeRecordZDWT);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }

        // For two legs, the first row always holds the higher bit and the second row the lower
        // one. That preserves the PJ, PC, ZDWT sending order.
        if (tradeSum == 2) {
            mtradeLocal.clear();
            mtradeLocal1.clear();
            if (flagSum == 0x6) {
                mtradeLocal.copy(mTradeRecordZDWTPJ);
                mtradeLocal1.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0')
                    jyTypePJ = "买入平今";
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                    jyTypePJ = "卖出平今";

                if (mTradeRecordZDWTPC.mMMLB == '0')
                    jyTypePC = "买入平仓";
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                    jyTypePC = "卖出平仓";
            } else if (flagSum == 0x5) {
                mtradeLocal.copy(mTradeRecordZDWTPJ);
                mtradeLocal1.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPJ.mMMLB == '0')
                    jyTypePJ = "买入平今";
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                    jyTypePJ = "卖出平今";

                if (mTradeRecordZDWT.mMMLB == '0')
                    jyTypePC = "买入开仓";
                else if (mTradeRecordZDWT.mMMLB == '1')
                    jyTypePC = "卖出开仓";
            } else if (flagSum == 0x3) {
                mtradeLocal.copy(mTradeRecordZDWTPC);
                mtradeLocal1.copy(mTradeRecordZDWT);
                // jyTypePJ and jyTypePC here only label the first and second rows, whatever kind
                // of leg each row holds.
                if (mTradeRecordZDWTPC.mMMLB == '0')
                    jyTypePJ = "买入平仓";
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                    jyTypePJ = "卖出平仓";

                if (mTradeRecordZDWT.mMMLB == '0')
                    jyTypePC = "买入开仓";
                else if (mTradeRecordZDWT.mMMLB == '1')
                    jyTypePC = "卖出开仓";
            }

            confirmDialog.setTitle("委托确认").setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mtradeLocal.mWTPrice, mtradeLocal.mWTSL, null).setOptionJYLX(jyTypePJ).setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, mtradeLocal1.mWTPrice, mtradeLocal1.mWTSL).setOptionJYLX_fs(jyTypePC)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbXHTradeOrderFragment.applyLocalRecord(PbXHTradeOrderFragment.this, mtradeLocal);
                            PbXHTradeOrderFragment.applyLocalRecord(PbXHTradeOrderFragment.this, mtradeLocal1);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }

        // A single leg is shown in the top row without the extra sections.
        if (tradeSum == 1) {
            mtradeLocal.clear();

            if (flagSum == 0x4) {
                mtradeLocal.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0')
                    jyTypePJ = "买入平今";
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                    jyTypePJ = "卖出平今";
            } else if (flagSum == 0x2) {
                mtradeLocal.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0')
                    jyTypePJ = "买入平仓";
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                    jyTypePJ = "卖出平仓";
            } else if (flagSum == 0x1) {
                mtradeLocal.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0')
                    jyTypePJ = "买入开仓";
                else if (mTradeRecordZDWT.mMMLB == '1')
                    jyTypePJ = "卖出开仓";
            }

            confirmDialog.setTitle("委托确认").setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mtradeLocal.mWTPrice, mtradeLocal.mWTSL, null).setOptionJYLX(jyTypePJ)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbXHTradeOrderFragment.applyLocalRecord(PbXHTradeOrderFragment.this, mtradeLocal);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }
}
