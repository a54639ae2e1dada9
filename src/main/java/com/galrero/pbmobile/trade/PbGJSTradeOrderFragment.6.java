package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 功    能：金属交易主界面
 */

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    public View mView;//总视图

    public ViewFlipper viewFlipper;
    public TextView priceStepView;
    public PbQhCCView ccView;
    public TextView priceStepHintView;

    public RadioGroup radioGroup;

    public TextView buyOpenCountView;
    public TextView buyPriceText;
    public PbGoldHYPopWindow goldPopWindow;
    public PbQqSJPopWindow stepPopWindow;

    public View optionsPanel;
    public ImageView arrowImage2;
    public PbAlertDialog alertDialog2;

    public PbModuleObject moduleObject;
    public PbModuleObject moduleObject2;

    public int viewMode = 1;
    public PbStockRecord currentRecord = null;

    public PbGjsKCView kcView;
    public PbTrendLineFrame trendLineFrame;
    public PbGJSTrendFiveView trendFiveView;
    public PbGjsSelfView gjsSelfView;

    public ArrayList<PbStockSearchDataItem> searchItems;
    public ArrayList<PbCodeInfo> codeInfoList;

    public int marketPageId = 201;
    public int drwtRequestType = 203;

    public float priceStep = 0.0001F;
    public int decimalDigits = 4;
    public int selectedIndex = -1;

    public JSONObject holdStock;
    public JSONObject holdStockCopy;
    public JSONObject drcjData;
    public JSONObject drwtData;
    public int accountNo;
    public long holdStockPeriod = 0L;
    public Dialog progressDialog;

    //资金面板
    public int[] fiveLevelIds;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public TextView availableCashTextView;
    public TextView buyCloseCountView;

    public LinearLayout contentLayout;
    public View bottomBarView;

    public double currentPrice;
    public int mViewSwitcherIndex = 1;
    public int defaultViewIndex = 1;
    public TextView[] textViews;

    public int pendingCount;

    /**
     * 功  能：重置资金面板显示
     * 传入值：
     * 返回值：
     **/
    public final void resetZjViews() {
        // The four counters are cleared before the text views, which are assumed to be inflated
        // already.
        if (fiveLevelIds != null) {
            fiveLevelIds[0] = 0;
            fiveLevelIds[1] = 0;
            fiveLevelIds[2] = 0;
            fiveLevelIds[3] = 0;
        }

        buyOpenCountView.setText(getResources().getString(R.string.IDS_QH_NULL));
        availableCashTextView.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyPriceText.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyCloseCountView.setText(getResources().getString(R.string.IDS_QH_NULL));
    }

    /**
     * 功  能：获取资金显示项，配置中没有时使用总资产和可用资金
     * 传入值：
     * 返回值：
     **/
    public final void loadZjRecords() {
        // A new list is made on every call, so callers see an empty list when there is no current
        // trade data.
        zjRecords = new ArrayList<>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        // Existing records take priority, so the config file is read only the first time for a
        // given trade data.
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            zjRecords.addAll(tradeData.m_ZJDataList);
            return;
        }

        String titleString = "";
        String strQsCode = String.format("qsconfig_%s.ini", titleString);
        int nFileSize = new PbFileService(mActivity.getApplicationContext()).getFileSize(strQsCode);
        boolean bHaveQSConfig = true;
        // A negative size means the broker-specific file is missing, and the shared
        // PbTradeConfig.ini is read instead.
        if (nFileSize < 0) {
            bHaveQSConfig = false;
        }

        PbIniFile pbIniFile = new PbIniFile();
        String szConfigPathAndFile = "";
        if (bHaveQSConfig) {
            szConfigPathAndFile = PbGlobalData.getInstance().getPbresConfPathWithFileName(strQsCode);
        } else {
            szConfigPathAndFile = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeConfig.ini");
        }
        pbIniFile.setFilePathAndName(mActivity, szConfigPathAndFile);

        int icount = pbIniFile.ReadInt("gold_money_wt", "icount", 0);
        // Each itemN value is comma separated: a title, then up to two step values. Entries with
        // an empty value or empty title are skipped, and a missing value stops filling mStepVaules
        // at that point.
        for (int i = 0; i < icount; i++) {
            String strItem = String.format("item%d", i + 1);
            String itemValue = pbIniFile.ReadString("gold_money_wt", strItem, "");

            if (itemValue.isEmpty()) {
                continue;
            }

            String szOption = PbSTD.GetValue(itemValue, 1, ',');
            if (szOption.isEmpty()) {
                continue;
            }

            PbTradeZJRecord item = new PbTradeZJRecord();
            item.mTitle = szOption;
            String szField = PbSTD.GetValue(itemValue, 2, ',');
            if (szField.isEmpty()) {
                tradeData.m_ZJDataList.add(item);
                continue;
            }

            item.mStepVaules[0] = PbSTD.StringToInt(szField);

            szField = PbSTD.GetValue(itemValue, 3, ',');
            if (szField.isEmpty()) {
                tradeData.m_ZJDataList.add(item);
                continue;
            }

            item.mStepVaules[1] = PbSTD.StringToInt(szField);
            tradeData.m_ZJDataList.add(item);
        }

        // If the config gives no usable items, two default entries are added with fixed step
        // values, so the panel never ends up empty.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String[] itemTitles = {"总资产", "可用资金"};
            int[] itemStepFiled1 = {97, 93};
            int[] itemStepFiled2 = {-1, -1};
            for (int i = 0; i < itemTitles.length; i++) {
                String aszTitleList = itemTitles[i];
                PbTradeZJRecord item = new PbTradeZJRecord();
                item.mTitle = aszTitleList;
                item.mStepVaules[0] = itemStepFiled1[i];
                item.mStepVaules[1] = itemStepFiled2[i];
                tradeData.m_ZJDataList.add(item);
            }
        }
        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    /**
     * 功  能：切换视图
     * 传入值：index-第几个视图，switchOrShow-是否切换到该视图显示
     * 返回值：
     **/
    public final void switchToView(int index, boolean switchOrShow) {
        switch (index) {
            case 0:
                // Every case does nothing when that view is already the current index, so repeated
                // taps do not rebuild or re-request data.
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFiveView == null) {
                        trendFiveView = new PbGJSTrendFiveView(mActivity, messageHandler);
                    }
                    View topView = mView.findViewById(R.id.fragment_up);
                    ViewGroup.LayoutParams fragmentUpLp = topView.getLayoutParams();
                    int topHeight = topView.getHeight();
                    int topdpHeight = PbViewTools.px2dip(mActivity, topHeight);
                    // The trend view height is capped at 200dp only when the top area is at least
                    // that tall. The height is read in pixels and converted both ways.
                    if (topdpHeight >= 200) {
                        int dpHeight = PbViewTools.dip2px(mActivity, 200);
                        viewFlipper.setMeasureAllChildren(true);
                        trendFiveView.getLayoutParams().height = dpHeight;
                    }
                    refreshTrendView();
                    if (switchOrShow) {
                        showView(index, trendFiveView);
                    }
                }
                break;
            case 1:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (ccView == null) {
                        ccView = new PbQhCCView(mActivity, messageHandler);
                    }
                    // Selecting the position view always re-requests holdings, even when the view
                    // already exists.
                    requestHoldStock(null, null);

                    if (switchOrShow) {
                        showView(index, ccView);
                    }
                }
                break;
            case 2:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (kcView == null) {
                        kcView = new PbGjsKCView(mActivity, messageHandler);
                    }
                    kcView.updateData();
                    if (switchOrShow) {
                        showView(index, kcView);
                    }
                }
                break;
            case 3:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendLineFrame == null) {
                        trendLineFrame = new PbTrendLineFrame(mActivity, false, false, true, false);
                    }
                    trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                    trendLineFrame.updateData(currentRecord, null);
                    if (switchOrShow) {
                        showView(index, trendLineFrame);
                    }
                    // Trend data is requested after the frame is shown with the current record, so
                    // it first appears without new data and is filled in when the reply arrives.
                    requestTrendData();
                }
                break;
            case 4:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (gjsSelfView == null) {
                        gjsSelfView = new PbGjsSelfView(mActivity, messageHandler);
                    }
                    gjsSelfView.updateData();
                    if (switchOrShow) {
                        showView(index, gjsSelfView);
                    }
                }
                break;
        }
    }

    /**
     * 功  能：清空合约相关的显示和状态
     * 传入值：
     * 返回值：
     **/
    public void clearOptionViews() {
        stopRequestKMSLTimer();
        resetZjViews();
        resetOrderViews();
        stepPopWindow = null;
        // The step and digit defaults here must match the field initialisers and the "0.0001" text
        // shown.
        priceStep = 0.0001F;
        decimalDigits = 4;
        priceStepView.setText("0.0001");
        priceStepHintView.setText("0.0001");
        setInitPriceAndVolume();
        // selectedIndex is reset to -1, the same "nothing selected" value it starts with.
        selectedIndex = -1;
        if (ccView != null) {
            ccView.resetCurrentIndex();
        }
        refreshOrderButtons();
        refreshOrderViews();
    }

    public final void requestTradeData() {
        requestAccountInfo();
        requestDRWT();
    }

    public void detailHoldListJustMSSL() {
        JSONArray holdStockArray = new JSONArray();
        JSONObject dealedDataList = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
        JSONArray dealedDataArry = (JSONArray) dealedDataList.get("data");
        if (dealedDataArry == null) {
            return;
        }
        if (dealedDataArry.size() > 0) {
            holdStockArray.addAll(dealedDataArry);
        }
        JSONArray holdListArry = (JSONArray) holdStock.get("data");
        if (holdListArry == null || holdListArry.size() <= 0) {
            return;
        }
        int count = holdListArry.size();
        int tempstep = 0, tempSingle = 0;
        JSONObject tempDic = null;
        for (int i = 0; i < count; i++) {
            tempDic = (JSONObject) holdListArry.get(i);
            String code = tempDic.getAsString("63");
            String market = tempDic.getAsString("54");
            int count2 = holdStockArray.size();
            if (count2 > 0) {
                for (int j = 0; j < count2; j++) {
                    tempDic = (JSONObject) holdStockArray.get(j);
                    String iMarketId = tempDic.getAsString("54");
                    if (tempDic.getAsString("63").equalsIgnoreCase(code) && iMarketId.equalsIgnoreCase(market)) {
                        tempstep = (int) PbSTD.StringToValue(tempDic.getAsString("244"));
                        tempSingle = (int) PbSTD.StringToValue(tempDic.getAsString("245"));
                        break;
                    }
                }
                tempDic = (JSONObject) holdListArry.get(i);
                tempDic.put("244", String.valueOf(tempstep));
            }
        }
    }

    public void detailHoldListWithDRCJ() {
        drcjData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();
        drwtData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();

        JSONArray holdListCopy = (JSONArray) holdStockCopy.get("data");
        JSONArray holdStockArray = new JSONArray();

        JSONObject dealedDataList = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
        JSONArray dealedDataArry = (JSONArray) dealedDataList.get("data");
        if (dealedDataArry == null) {
            return;
        }

        if (dealedDataArry.size() > 0) {
            holdStockArray.addAll(dealedDataArry);
        }

        JSONArray holdListArry = (JSONArray) holdStock.get("data");
        if (holdListArry == null || holdListArry.size() <= 0) {
            return;
        }

        JSONArray DRCJArray = (JSONArray) drcjData.get("data");

        // Splitting only runs when there are trades today; without them the loop after this block
        // just copies the matched 244 value onto each record of the copy list.
        if (DRCJArray != null && DRCJArray.size() > 0) {
            // j 为拷贝列表中的位置，拆分插入新记录后会比 i 多前进
            int j = 0;
            int tempstep = 0;
            float tempSingle = 0.0F;
            // Both indices start at 0, but j is advanced once more for every split record, so the
            // copy list stays in step with holdListArry as long as both bounds hold.
            for (int i = 0; i < holdListArry.size() && j < holdListCopy.size(); i++, j++) {
                JSONObject tempDic = (JSONObject) holdListArry.get(i);
                String code = tempDic.getAsString("63");
                String market = tempDic.getAsString("54");
                String name = tempDic.getAsString("64");
                String item = tempDic.getAsString("112");               //买卖方向
                int directionValue;
                if (item != null) {
                    directionValue = Integer.valueOf(item);
                } else {
                    directionValue = 0;
                }
                boolean isPingTag;
                // A direction of 0, or a missing 112 field, counts as the ping flag passed to the
                // frozen-quantity lookups further down.
                if (directionValue == 0) {
                    isPingTag = true;
                } else {
                    isPingTag = false;
                }

                boolean isPingJinType = PbTradeData.IsTradeMarketSupportPingJin(market);

                // The 244 and 245 values are taken from the first dealt record with the same code
                // and market. With no match they keep the previous record's values, because
                // tempstep and tempSingle are declared outside the loop.
                int count = holdStockArray.size();
                if (count > 0) {
                    for (int k = 0; k < count; k++) {
                        JSONObject dealedDic = (JSONObject) holdStockArray.get(k);
                        String iMarketId = dealedDic.getAsString("54");
                        if (dealedDic.getAsString("63").equalsIgnoreCase(code) && iMarketId.equalsIgnoreCase(market)) {
                            tempstep = PbSTD.StringToInt(dealedDic.getAsString("244"));
                            tempSingle = PbSTD.StringToValue(dealedDic.getAsString("245"));
                            break;
                        }
                    }
                }

                float hsum;
                int hsums;
                // Only markets that support ping jin are summed; for others hsums stays 0, so the
                // record falls through to the plain branch below.
                if (isPingJinType) {
                    hsums = 0;
                    hsum = 0.0F;
                    float lsum = 0.0F;
                    int lsums = 0;
                    for (int t = 0; t < DRCJArray.size(); t++) {
                        JSONObject drcjDic = (JSONObject) DRCJArray.get(t);
                        String tempcode = drcjDic.getAsString("63");
                        String openPingTag = drcjDic.getAsString("117");        //开平标志
                        char openPingChar;
                        if (openPingTag != null) {
                            openPingChar = openPingTag.charAt(0);
                        } else {
                            openPingChar = ' ';
                        }
                        String dealDirection = drcjDic.getAsString("112");
                        int dealDirectionValue = dealDirection != null
                                ? Integer.valueOf(String.valueOf(dealDirection.charAt(0))).intValue() : 0;
                        int ddata = Integer.valueOf(drcjDic.getAsString("113"));
                        // Trades are matched on code only, not on market. Same-direction trades
                        // with flag '0' add to today's amount (hsum and hsums), and
                        // opposite-direction trades with flag '2' add to the offsetting amount
                        // (lsum and lsums).
                        if (tempcode.equalsIgnoreCase(code)) {
                            //成交价
                            float fPrice = PbSTD.StringToValue(drcjDic.getAsString("114"));
                            if (directionValue == dealDirectionValue) {
                                if (openPingChar == '0') {
                                    hsum += ddata * fPrice;
                                    hsums += ddata;
                                }
                            } else if (openPingChar == '2') {
                                lsum += ddata * fPrice;
                                lsums += ddata;
                            }
                        }
                    }
                    // The offset is subtracted only when it does not exceed today's amount.
                    // Otherwise the raw same-direction totals are kept.
                    if (hsums >= lsums) {
                        hsum -= lsum;
                        hsums -= lsums;
                    }
                } else {
                    hsums = 0;
                    hsum = 0.0F;
                }

                if (hsums > 0 && isPingJinType) {
                    int holdCount = Integer.valueOf(tempDic.getAsString("135"));        //持仓数量
                    // If today's quantity exceeds the held quantity, nothing is written to the
                    // copy list for this record.
                    if (holdCount >= hsums) {
                        // When the whole position was traded today, the copy record is flagged '1'
                        // and keeps its quantity and price.
                        if (holdCount == hsums) {
                            JSONObject copyDic = (JSONObject) holdListCopy.get(j);
                            copyDic.put("1007", '1');
                            copyDic.put("244", String.valueOf(tempstep));
                        } else {
                            // Worked example: holding 10 at an average of 5.0 with 4 bought today
                            // for 22.0 in total. Then pcount = 6, zongjia = 50 - 22 = 28,
                            // closePrice = 28 / 6 ≈ 4.667, and openPrice = 22 / 4 = 5.5.
                            int pcount = holdCount - hsums;
                            float zongjia = PbSTD.StringToValue(tempDic.getAsString("136")) * holdCount - hsum;//总价
                            float openPrice = hsum / hsums;
                            float closePrice = zongjia / pcount;

                            // Available quantities subtract the frozen amounts returned by the
                            // trade data and are clamped at 0, so a large frozen count never shows
                            // a negative number.
                            int iOpen = pcount - PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, market, isPingTag, 0);
                            iOpen = (iOpen < 0) ? 0 : iOpen;
                            int iSellCount = hsums - PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(code, market, isPingTag, 0);
                            iSellCount = (iSellCount < 0) ? 0 : iSellCount;

                            // 价格小数位数取自 245 字段的小数位数
                            String str = String.valueOf(tempSingle);
                            // For example, a tempSingle of 0.01 gives the text "0.01", so nCount =
                            // 2 and the format becomes "%.2f". With no decimal point, or one at
                            // either end, nCount stays 0 and prices are printed as whole numbers.
                            int nPos = str.indexOf(".");
                            int nCount = 0;
                            if (0 < nPos && nPos < (str.length() - 1)) {
                                nCount = str.substring(nPos + 1).length();
                            }
                            String format = String.format("%%.%df", nCount);
                            String closeString = String.format(format, closePrice);

                            // The existing copy record becomes the older part of the position: the
                            // remaining quantity, its available count and the recomputed average
                            // price, flagged '2'.
                            JSONObject copyDic = (JSONObject) holdListCopy.get(j);
                            copyDic.put("135", String.valueOf(pcount));
                            copyDic.put("137", String.valueOf(iOpen));
                            copyDic.put("136", closeString);
                            copyDic.put("1007", '2');
                            copyDic.put("244", String.valueOf(tempstep));

                            //插入一条
                            JSONObject newDic = new JSONObject();
                            // The new record is inserted right after the current one, and j moves
                            // onto it, so the next loop step skips over it and stays aligned with
                            // the next holding.
                            j++;
                            holdListCopy.add(j, newDic);

                            // The inserted record holds today's part: today's quantity and average
                            // price, the available count net of closing freezes, and flag '1'.
                            newDic.put("63", code); //  代码
                            newDic.put("64", name); //  名称
                            newDic.put("54", market); //  市场
                            newDic.put("141", "0");
                            newDic.put("136", String.format(format, openPrice));
                            newDic.put("137", String.valueOf(iSellCount));
                            newDic.put("112", String.valueOf(directionValue));
                            newDic.put("135", String.valueOf(hsums));
                            newDic.put("244", String.valueOf(tempstep));
                            newDic.put("1007", '1');
                        }
                    }
                } else {
                    // Records with nothing traded today, or in markets without ping jin, keep
                    // their data and only get the step value and flag '2'.
                    JSONObject copyDic = (JSONObject) holdListCopy.get(j);
                    copyDic.put("244", String.valueOf(tempstep));
                    copyDic.put("1007", '2');
                }
            }
            return;
        }

        int tempstep = 0;
        // When the copy list is walked here, tempstep carries over from earlier records if there
        // is no match, as in the loops above.
        for (int i = 0; i < holdListCopy.size(); i++) {
            JSONObject tempDic = (JSONObject) holdListCopy.get(i);
            String code = tempDic.getAsString("63");
            String market = tempDic.getAsString("54");
            int count = holdStockArray.size();
            if (count > 0) {
                for (int j = 0; j < count; j++) {
                    JSONObject dealedDic = (JSONObject) holdStockArray.get(j);
                    String iMarketId = dealedDic.getAsString("54");
                    if (dealedDic.getAsString("63").equalsIgnoreCase(code) && iMarketId.equalsIgnoreCase(market)) {
                        tempstep = (int) PbSTD.StringToValue(dealedDic.getAsString("244"));
                        break;
                    }
                }
                tempDic.put("244", String.valueOf(tempstep));
            }
        }
    }

    /****
     * 支持平今的市场：1101 数量大于 0 且小于持仓数量时，在拷贝列表中拆出一条记录
     ****/
    public void detailHoldListWithZJSL() {
        // holdStock is left untouched and holdStockCopy is the list that gets edited. The later
        // DRCJ pass reads the original and writes into this copy.
        holdStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        holdStockCopy = PbTradeData.deepCopy(holdStock);

        JSONArray holdStockArray = new JSONArray();
        JSONObject dealedDataList = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
        JSONArray dealedDataArry = (JSONArray) dealedDataList.get("data");
        // If the dealt list has no data array, the method returns before any 244 values or splits
        // are applied.
        if (dealedDataArry == null) {
            return;
        }
        if (dealedDataArry.size() > 0) {
            holdStockArray.addAll(dealedDataArry);
        }

        JSONArray holdListArry = (JSONArray) holdStock.get("data");
        if (holdListArry == null || holdListArry.size() <= 0) {
            return;
        }

        JSONArray holdListCopy = (JSONArray) holdStockCopy.get("data");
        int tempstep = 0;
        for (int i = 0; i < holdListCopy.size(); i++) {
            JSONObject tempDic = (JSONObject) holdListCopy.get(i);
            String code = tempDic.getAsString("63");
            String market = tempDic.getAsString("54");

            int count = holdStockArray.size();
            if (count > 0) {
                for (int j = 0; j < count; j++) {
                    JSONObject dealedDic = (JSONObject) holdStockArray.get(j);
                    String iMarketId = dealedDic.getAsString("54");
                    if (dealedDic.getAsString("63").equalsIgnoreCase(code) && iMarketId.equalsIgnoreCase(market)) {
                        tempstep = (int) PbSTD.StringToValue(dealedDic.getAsString("244"));
                        break;
                    }
                }
                tempDic.put("244", String.valueOf(tempstep));
            }

            if (PbTradeData.IsTradeMarketSupportPingJin(market)) {
                String splitCount = tempDic.getAsString("1101");
                String holdCount = tempDic.getAsString("135");
                boolean needSplit = false;
                // A split happens only when 1101 is present, positive and strictly less than 135.
                // Equal or larger values leave the record whole.
                if (splitCount != null && Integer.valueOf(splitCount).intValue() > 0
                        && Integer.valueOf(splitCount).intValue() < Integer.valueOf(holdCount).intValue()) {
                    needSplit = true;
                }
                if (needSplit) {
                    JSONObject newDic = new JSONObject();
                    // The new record starts as a field-by-field copy of the current one, so it
                    // shares the same value objects.
                    for (String key : tempDic.keySet()) {
                        newDic.put(key, tempDic.get(key));
                    }
                    String deductCount = tempDic.getAsString("1104");
                    // When 1104 is missing, the new record only gets flag '2' and is never added
                    // to the list.
                    if (deductCount == null) {
                        newDic.put("1007", '2');
                    } else {
                        int deductValue = Integer.valueOf(deductCount);
                        newDic.put("137", String.valueOf(Integer.valueOf(splitCount).intValue() - deductValue));
                        newDic.put("1007", '1');
                        // The insert goes after the current record, and i is advanced past it so
                        // the loop does not process the new record again.
                        i++;
                        holdListCopy.add(i, newDic);
                    }
                } else {
                    // Without a split, 137 is recomputed only when 1104 is positive, and a missing
                    // 1104 just sets flag '2'. This path still reads 1101 through splitCount.
                    String deductCount = tempDic.getAsString("1104");
                    if (deductCount == null) {
                        tempDic.put("1007", '2');
                    } else if (Integer.valueOf(deductCount).intValue() > 0) {
                        int deductValue = Integer.valueOf(deductCount);
                        tempDic.put("137", String.valueOf(Integer.valueOf(splitCount).intValue() - deductValue));
                        tempDic.put("1007", '1');
                    }
                }
            }
        }
    }

    /**
     * The dialog is read once so the null and isShowing check and the cleanup apply to the same
     * object. It is cleared only if it was showing.
     */
    public void dissmissProgress() {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void selectOption(int pos) {
        // Out-of-range positions are ignored. The current option is set globally before the order
        // data, trend and quote subscription are refreshed.
        if (pos >= 0 && pos < codeInfoList.size()) {
            PbCodeInfo selectedOption = codeInfoList.get(pos);
            PbGlobalData.getInstance().setCurrentOption(selectedOption);

            updateTradeOrderOptionData("");
            requestTrendData();

            subscribeQuoteList(selectedOption, null);
        }
    }

    /**
     * 功  能：在 viewFlipper 中切换到指定视图
     * 传入值：index-视图序号，tempView-要显示的视图
     * 返回值：
     **/
    public final void showView(int index, View tempView) {
        // viewMode tracks the view shown in the flipper and starts at 1 like mViewSwitcherIndex.
        // Asking for the current index adds nothing.
        if (index == viewMode) {
            return;
        }
        // The new view is added, shown next and the old first child removed, so the flipper holds
        // one child after each switch.
        viewFlipper.addView(tempView); //需要切换到的view
        viewMode = index;
        viewFlipper.showNext(); //切换viewFlipper对应显示的view
        viewFlipper.removeViewAt(0); // 移除原先显示的view
    }

}
