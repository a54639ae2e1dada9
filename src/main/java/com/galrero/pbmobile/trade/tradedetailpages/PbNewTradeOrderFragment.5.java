package com.galrero.pbmobile.trade.tradedetailpages;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

    public TradeOrderManager tradeOrderManager;

    public PbAlertDialog alertDialog;

    public PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;

    public PbQHTradeDealingsFragment dealingsFragment;
    public boolean fastSearchPending = false;

    public BroadcastReceiver broadcastReceiver;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public TabLayout.OnTabSelectedListener tabSelectedListener;
    public PbThemeChangeReceiver themeChangeReceiver; // 换肤监听Receiver
    public boolean isRefreshing = false;
    public boolean orderFlag = false;
    public int orderState = 0;

    /**
     * 持仓列表中点击平仓的操作
     *
     * @param msg 通过message来传递本次点击了哪一个
     */
    public final void handleCCOrderClick(Message msg) {

        // A quick reverse still running would share order state with this close, so new close
        // clicks are refused until it finishes.
        if (tradeOrderManager.mbKJFSRuning) {
            String s = "之前的快捷反手还未完成，请稍后再操作！";
            Toast toast = Toast.makeText(mActivity, s, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        PbJYDataManager.getInstance().resetOnlineTime();
        int position = msg.arg1;
        Bundle bundle = msg.getData();

        String contract = "";
        if (bundle != null) {
            contract = msg.getData().getString("cc_click_bundle_name", "");
        }

        if (tradeOrderManager.mListData_CC == null) {
            return;
        }
        JSONArray array = (JSONArray) tradeOrderManager.mListData_CC.get("data");

        // Guards a stale or out-of-range position from the click message; without it array.get
        // would throw IndexOutOfBoundsException. The later position < array.size() test is
        // therefore always true.
        if (array == null || position > array.size() - 1) {
            return;
        }

        JSONObject jsonObject = (JSONObject) array.get(position);

        if (position < array.size()) {
            String marketCode = jsonObject.k("54");
            String code = jsonObject.k("63");
            String chicangshu = jsonObject.k("137"); // 可用数量

            String Allchicangshu = jsonObject.k("135"); // 持仓量

            String Chicangjunjia = jsonObject.k("136");

            String codeName = jsonObject.k("64");
            if (TextUtils.isEmpty(contract)) {
                contract = codeName;
            }
            if (TextUtils.isEmpty(contract)) {
                contract = jsonObject.k("63");
            }


            // Field 112 is the position's direction; closing needs the opposite side, so a buy
            // position (0) closes with buySell 1 and anything else with 0.
            int buySell = 0;
            if (PbSTD.StringToValue(jsonObject.k("112")) == 0) {
                buySell = 1;
            } else {
                buySell = 0;
            }
            char ping = '0';


            // Markets without a close-today distinction are forced to '2', which maps to kp 0
            // (ordinary close). On other markets the first character of field 503 decides; '1'
            // gives kp 1 (close today), any other value leaves kp 0.
            if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                String kpbz = jsonObject.k("503");
                if (kpbz != null) {
                    ping = kpbz.charAt(0);
                }
            } else {
                ping = '2';
            }

            int kp = 0;
            if (ping == '2') {
                kp = 0;
            } else {
                if (ping == '1') {
                    kp = 1;
                }
            }

            String sConfirmMsg = String.format("%s        均价：%s    %s张", contract, Chicangjunjia, chicangshu);

            // "-99999999" in the available-quantity field means the count was not supplied, so it
            // is derived: total position minus the frozen amount (GetDJSL for close, GetJCDJSL for
            // close-today). Example: 10 held, 3 frozen gives 7; a negative result is clamped to 0.
            if (chicangshu.equalsIgnoreCase("-99999999")) {
                int Chicang;
                if (kp == 0) {
                    Chicang = (int) PbSTD.StringToValue(Allchicangshu)
                            - (int) PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, marketCode, buySell == 1, 0);
                } else {
                    Chicang = (int) PbSTD.StringToValue(Allchicangshu)
                            - (int) PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(code, marketCode, buySell == 1, 0);
                }

                if (Chicang < 0) {
                    Chicang = 0;
                }
                chicangshu = PbSTD.IntToString(Chicang);
            }

            String wtsl;
            if (PbSTD.StringToInt(chicangshu) == 0) {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMsg("可用数量为零")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                return;
            }
            wtsl = chicangshu;

            // mTradeRecordQBPC is a shared record reused for every close order, so it is cleared
            // first to drop fields left by the previous order.
            tradeOrderManager.mTradeRecordQBPC.clear();
            PbTradeLocalRecord tradeRecord = tradeOrderManager.mTradeRecordQBPC;

            tradeRecord.mMarketCode = marketCode;
            tradeRecord.mStockCode = code;
            tradeRecord.mTBBZ = jsonObject.k("119");//投保标志
            String MMBZ = "";// 主界面买卖，下单确认界面展示

            // Field 112 is read by its first character here and by numeric value above; both treat
            // '0' as a buy position that closes with a sell.
            if (jsonObject.k("112").charAt(0) == '0') {
                tradeRecord.mMMLB = '1';
                MMBZ = "卖出";
            } else {
                tradeRecord.mMMLB = '0';
                MMBZ = "买入";
            }

            StringBuffer sbHQContractID = new StringBuffer();
            int usHQMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, code, sbHQContractID, null);
            PbStockRecord pbStockRecord = new PbStockRecord();
            tradeOrderManager.getQHStockHQData(pbStockRecord, (short) usHQMarketID, sbHQContractID.toString(), false);

            int pricetype = -1;

            pricetype = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QH", 0);
            String Price = tradeOrderManager.getPriceBySettings(pricetype, pbStockRecord, tradeOrderManager.mTradeRecordQBPC.mMMLB, true);

            // Price types 0, 1 and 2 must yield a non-zero price; other types skip this check, so
            // their price may be zero here.
            if ((pricetype == 0 || pricetype == 2 || pricetype == 1)
                    && PbSTD.StringToValue(Price) == 0) {

                new PbAlertDialog(mActivity)
                        .builder()
                        .setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();

                return;
            }

            tradeOrderManager.mTradeRecordQBPC.mWTPrice = Price;
            tradeOrderManager.mTradeRecordQBPC.mWTSL = wtsl;

            String kp_str = "";
            // kp 1 sends mKPBZ '2' (close today), kp 0 sends mKPBZ '1' (ordinary close); the label
            // shown in the dialog follows the same choice.
            if (kp != 0)// 0是平仓
            {//开投标志： 0 开仓 1 平仓
                tradeOrderManager.mTradeRecordQBPC.mKPBZ = '2';
                kp_str = MMBZ + "平今" + formatTradeType(tradeOrderManager.mTradeRecordQBPC.mTBBZ);
            } else {
                tradeOrderManager.mTradeRecordQBPC.mKPBZ = '1';
                kp_str = MMBZ + "平仓" + formatTradeType(tradeOrderManager.mTradeRecordQBPC.mTBBZ);
            }

            // Only the displayed price text gets the covered-call suffix; mWTPrice was already set
            // without it.
            if (tradeOrderManager.mTradeRecordQBPC.mBDFlag == 1) {
                Price = Price + " 备兑";
            }

            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, tradeOrderManager.mTradeRecordQBPC.mTBBZ);
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
            tradeOrderManager.mTradeRecordQBPC.mGDZH = gdzh;
            tradeOrderManager.mTradeRecordQBPC.mXWH = xwh;
            tradeOrderManager.mTradeRecordQBPC.mSJType = '0';

            // When the confirm-on-order setting is off (default on), the close order is sent
            // straight away with no dialog.
            Boolean bFujiaTiaojian = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
            if (!bFujiaTiaojian) {
                tradeOrderManager.requestWTWithFlag(tradeOrderManager.mTradeRecordQBPC, true, true, this);//不弹窗直接下单
            } else {
                // One dialog instance is reused: an open one is dismissed and cleared before being
                // refilled, so two confirmations never stack.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                }

                alertDialog.clear();

                alertDialog.setTitle("委托确认")//弹窗标题
                        .setOptionInfo(contract, tradeOrderManager.mTradeRecordQBPC.mStockCode, Price, tradeOrderManager.mTradeRecordQBPC.mWTSL, null)//合约信息
                        .setOptionJYLX(kp_str)//交易类型
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认" + kp_str, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tradeOrderManager.requestWTWithFlag(tradeOrderManager.mTradeRecordQBPC, true, true, PbNewTradeOrderFragment.this);//确认后下单
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        }
    }

    // 合规检查，然后处理持仓界面按钮事件
    public final void checkConditionAndHandle(Message msg) {
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        if (pbUser != null) {
            // onMessageArg runs only after checkCondition passes for the login type; with no
            // current user nothing happens.
            PbYTZUtils.checkCondition(pbUser.getLoginType(), () -> onMessageArg(msg));
        }
    }

    // 选中持仓列表中的合约
    public final void selectCCPosition(int idx) {

        clearDealData();
        clearTrendData();
        PbStockRecord stockRecord = new PbStockRecord();

        JSONArray array = (JSONArray) tradeOrderManager.mListData_CC.get("data");
        if (array == null) {
            return;
        }

        // Clicking the already selected row toggles the selection off (index -1); the contract is
        // still switched below either way.
        if (idx <= array.size() - 1) {
            if (tradeOrderManager.mCCSelectedIndex == idx) {
                tradeOrderManager.mCCSelectedIndex = -1;
            } else {
                tradeOrderManager.mCCSelectedIndex = idx;
            }
            JSONObject jsonObject = (JSONObject) array.get(idx);
            String walletcode = jsonObject.k("63");
            String marktcode = jsonObject.k("54"); //市场
            String Chicangshu = jsonObject.k("137"); // 可用数量

            double buysell = PbSTD.StringToValue(jsonObject.k("112"));

            char kaiping = '0';
            if (PbTradeData.IsTradeMarketSupportPingJin(marktcode)) {
                String kpbz = jsonObject.k("503");        //开平标志
                if (kpbz != null) {
                    kaiping = kpbz.charAt(0);
                }
            }

            StringBuffer sbHQContractID = new StringBuffer();
            int qhAskMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marktcode, walletcode, sbHQContractID, null);
            int qhbidMarketID = qhAskMarketID;

            PbCodeInfo codeInfo = new PbCodeInfo();
            boolean bChanged = false;
            // When quote data is found, its IDs are used; otherwise the IDs mapped from the trade
            // market and code are used as a fallback.
            if (tradeOrderManager.getQHStockHQData(stockRecord, (short) qhbidMarketID, sbHQContractID.toString(), false)) {
                codeInfo.ContractID = stockRecord.ContractID;
                codeInfo.MarketID = stockRecord.MarketID;
                // isOptionChanged must run before setCurrentOption, since it compares against the
                // option that is still current.
                bChanged = isOptionChanged(codeInfo);
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                resetFokFakStatus();
            } else {
                codeInfo.ContractID = sbHQContractID.toString();
                codeInfo.MarketID = (short) qhbidMarketID;
                bChanged = isOptionChanged(codeInfo);
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                resetFokFakStatus();
            }

            // Changing contract resets the trade type selection to 201.
            if (bChanged) viewHolder.setTransTypeChecked(201);      // 合约变化，切换交易类型

            String szCount = resolveOrderCount(Chicangshu);
            onPositionDataChanged(szCount, jsonObject.k("119"));
        }
    }

    //选择自选股
    public final void selectSelfStock(int idx) {
        tradeOrderManager.mSelfSearch = true;
        clearDealData();
        clearTrendData();
        ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();

        //选择合约的时候只保留期货及期货期权合约
        List<PbCodeInfo> codeInfoList = new ArrayList<>();
        codeInfoList.addAll(selfStockList);
        // Iterates backwards so remove(i) does not shift the items still to be visited. Markets
        // without a name table, and contracts that are neither futures nor futures options, are
        // dropped, so idx refers to the filtered list, not the raw watchlist.
        for (int i = codeInfoList.size() - 1; i >= 0; i--) {
            PbCodeInfo pbCodeInfo = codeInfoList.get(i);
            PbNameTable pNameTable = null;
            PbHQDataManager hqManager = PbHQDataManager.getInstance();
            pNameTable = hqManager.getNameTable(pbCodeInfo.MarketID);
            if (pNameTable == null) {
                codeInfoList.remove(i);
                continue;
            }
            PbNameTableItem pbNameTableItem = new PbNameTableItem();
            pNameTable.getItemData(pbNameTableItem, pbCodeInfo.MarketID, pbCodeInfo.ContractID);

            if (!(PbDataTools.isStockQH(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag))) {
                codeInfoList.remove(i);
            }
        }

        if (idx < codeInfoList.size()) {
            PbCodeInfo codeInfo = codeInfoList.get(idx);

            boolean bChanged = isOptionChanged(codeInfo);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            tradeOrderManager.mCCSelectedIndex = -1;
            resetFokFakStatus();

            String Chicangshu;
            Chicangshu = tradeOrderManager.getKeYong(codeInfo);
            // An available quantity of "0" is shown as an empty field rather than zero.
            if (Chicangshu.equalsIgnoreCase("0")) {
                Chicangshu = "";
            }

            if (bChanged) viewHolder.setTransTypeChecked(201); // 合约变化，切换交易类型

            onSelfDataChanged(Chicangshu);
            tradeOrderManager.requestHQPushData(codeInfo, null);
        }
    }

    /**
     * 快捷反手：平仓记录状态刷新后发起反手开仓
     */
    public final void requestBackhandOpenIfReady() {
        if (tradeOrderManager.refreshPCRecordStatus()) {
            // A reverse open is sent only once the close record has refreshed, the reverse record
            // has a contract and its status is empty or "0". Setting the status to "1" afterwards
            // stops a second refresh from sending it again, and the running flag is cleared so
            // close clicks are accepted again.
            if ((tradeOrderManager.mTradeRecordKJFS.mWTZT.isEmpty() || tradeOrderManager.mTradeRecordKJFS.mWTZT.equals("0")) && !tradeOrderManager.mTradeRecordKJFS.mStockCode.isEmpty()) {
                tradeOrderManager.requestBackhandOpen(tradeOrderManager.mTradeRecordKJFS, this);
                tradeOrderManager.mTradeRecordKJFS.mWTZT = "1";
                tradeOrderManager.mbKJFSRuning = false;
            }
        }
    }

    /*
     * 选中搜索结果中的合约
     * */
    public final void selectSearchResult(int idx) {

        // With no search results there is nothing to select; idx itself is passed on unchecked.
        if (tradeOrderManager.mSearchResultList.size() <= 0) {
            return;
        }
        // A high threshold stops the auto-complete from popping the search list up again once a
        // result has been chosen.
        getViewHolder().getContractName().setThreshold(100);//点击后合约搜索不出来
        PbCodeInfo codeInfo = tradeOrderManager.getSearchResult(idx);
        tradeOrderManager.mCCSelectedIndex = -1;
        if (isOptionChanged(codeInfo)) {
            viewHolder.setTransTypeChecked(201); // 合约变化，切换交易类型
        }

        PbGlobalData.getInstance().setCurrentOption(codeInfo);

        resetFokFakStatus();
        resetTbbzForSearch();
        tradeOrderManager.loadEntrustPriceMode();
        tradeOrderManager.loadSurplusMode();

        // The price field is filled from the sell-side price mode loaded just above, so the mode
        // loads must come first.
        tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode],
                viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
        viewHolder.updateHQView(isRefreshing, "", false, codePriceKeyBoard);


        // Requests use mOptionCodeInfo, which is expected to reflect the option set above.
        tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null);
        tradeOrderManager.requestDetail();
        tradeOrderManager.requestTrendLine();

        hideContractPanel();
        selectTabByTag(6);

    }
}
