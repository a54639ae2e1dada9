package com.galrero.pbmobile.trade;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener
{
    public JSONObject mHoldStock;
    public View mRootView;
    public EditText mPriceEdit;
    public EditText mAmountEdit;
    public PbStockDigitKeyBoard mDigitKeyBoard;
    public PbStockZMKeyBoard mZmKeyBoard;
    /*! 定单的买卖方向 */
    public char mBuySellFlag;
    /*! 下单用的开平仓标志 */
    public char mOpenCloseFlag;
    /*! 定单的价格 */
    public String mOrderPrice;
    public int mOwner;
    public int mReceiver;
    public PbModuleObject mModuleObj;
    public View mBuyView;
    public View mSellView;
    public RadioGroup radioGroup;
    /*! 各类请求返回的请求号 */
    public int[] mOptionIds;
    public ArrayList<PbCJListData> mCjListRecords;
    /*! 拆单委托的请求号数组 */
    public ArrayList<Integer> mWTRequestCodeArray;
    public PbAlertDialog mAlertDialog;
    public ArrayList<PbStockSearchDataItem> mMatchedSearchResults;
    public ArrayList<PbStockSearchDataItem> mSearchItems;
    public ArrayList<PbCodeInfo> mCodeInfoList;
    public PbGoldHYPopWindow mGoldPopWindow;
    public int mCurrentTabIndex;
    public PbCodeInfo mCurrentGlobalCodeInfo;
    public int mViewMode = 1;
    public PbCodeInfo mCurrentCodeInfo = null;
    public PbStockRecord mCurrentRecord = null;
    /*! 现货交易类型 */
    public int marketPageId = 201;
    /*! 延期交易类型 */
    public int drwtRequestType = 203;
    /*! 品种最小价格变动单位 */
    public float mPriceStep = 0.0001F;
    /*! 品种小数位数 */
    public int mDecimalDigits = 4;
    /*! 数量加减的步长 */
    public int mAmountStep = 1;
    public int mSelectedIndex = -1;
    public int mOrderMode = 2;
    public boolean mIsRequesting = false;
    /*! 逐笔查询条数 */
    public int mPageSize = 25, mListVisibleCount = mPageSize - 5;
    public int mPriceTypeIndex = -1;
    public boolean chaoYiMode = false;

    public final void requestTickData()
    {
        PbJSONObject postTableKeys = new PbJSONObject();
        // Tick query parameters: the page size field asks for mPageSize (25) records.
        postTableKeys.put("4", "-1", false);
        postTableKeys.put("5", String.valueOf(mPageSize), false);
        postTableKeys.put("6", "1", false);
        String szParam = postTableKeys.getString();
        if (mModuleObj.mModuleObj != null)
        {
            if (mCurrentRecord != null)
                mOptionIds[3] = ((PbHQService) mModuleObj.mModuleObj).HQQueryTick(mOwner, mReceiver, mCurrentRecord.MarketID, mCurrentRecord.ContractID, szParam);
        }
    }

    public final void subscribeQuoteList(PbCodeInfo codeInfo, ArrayList<PbCodeInfo> codesList)
    {
        // A null list is replaced by a new one. A list passed in is changed in place: the viewed
        // code, held positions and self-selected codes are all appended to it.
        if (codesList == null)
            codesList = new ArrayList<>();
        if (codeInfo != null)
        {
            mCurrentCodeInfo = codeInfo;
            codesList.add(codeInfo);//添加查看的产品
        }

        mHoldStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();//持仓数据
        if (mHoldStock != null)
        {
            JSONArray data = (JSONArray) mHoldStock.get("data");
            if (data != null)
            {
                for (int i = 0; i < data.size(); i++)
                {
                    JSONObject jsonObject = (JSONObject) data.get(i);
                    String tradeMarket = jsonObject.getAsString("54");
                    String tradeCode = jsonObject.getAsString("63");
                    StringBuffer hqCode = new StringBuffer();
                    // Held positions carry trade market and code, so each one is mapped to its
                    // quote market and code before subscribing.
                    short nMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, null);
                    codesList.add(new PbCodeInfo(nMarket, hqCode.toString()));
                }
            }
        }
        ArrayList<PbCodeInfo> array = PbSelfStockManager.getInstance().getSelfStockList();
        // Duplicates are not removed, so a code that is both held and self-selected is sent twice.
        codesList.addAll(array);//添加自选
        PbJSONArray codeArray = new PbJSONArray();
        for (int i = 0; i < codesList.size(); i++)
        {
            PbCodeInfo codeInfo1 = codesList.get(i);
            PbJSONObject codeObject = new PbJSONObject();
            codeObject.put("2", PbSTD.IntToString(codeInfo1.MarketID), false);
            codeObject.put("3", codeInfo1.ContractID, false);
            codeArray.add(codeObject.getString());
        }
        PbJSONObject mainObject = new PbJSONObject();
        mainObject.put("1", codeArray.getString(), true);
        String szParam = mainObject.toJSONString();

        if (mModuleObj.mModuleObj != null)
        {
            // Slot 1 of mOptionIds holds the subscription request code.
            mOptionIds[1] = ((PbHQService) mModuleObj.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, szParam);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == R.id.pb_gjs_xhzd_radio)
        {
            // The 200 page changes neither buy view nor sell view, so they keep whatever state the
            // last buy or sell choice left.
            marketPageId = 200;
        }
        else if (checkedId == R.id.pb_gjs_xhmr_radio)
        {
            marketPageId = 201;
            mBuyView.setEnabled(true);
            mSellView.setEnabled(false);
        }
        else if (checkedId == R.id.pb_gjs_xhmc_radio)
        {
            marketPageId = 202;
            mBuyView.setEnabled(false);
            mSellView.setEnabled(true);
        }
        else if (checkedId == R.id.pb_gjs_yqzd_radio)
        {
            // Defer trade types 203, 204 and 205 share one handler, which reads drwtRequestType.
            drwtRequestType = 203;
            onDeferTradeTypeChanged();
        }
        else if (checkedId == R.id.pb_gjs_yqkc_radio)
        {
            drwtRequestType = 204;
            onDeferTradeTypeChanged();
        }
        else if (checkedId == R.id.pb_gjs_yqpc_radio)
        {
            drwtRequestType = 205;
            onDeferTradeTypeChanged();
        }
        else if (checkedId == R.id.pb_gjs_wd_radio)
        {
            switchToView(0, true);
        }
        else if (checkedId == R.id.pb_gjs_cc_radio)
        {
            switchToView(1, true);
        }
        else if (checkedId == R.id.pb_gjs_kc_radio)
        {
            switchToView(2, true);
        }
        else if (checkedId == R.id.pb_gjs_zs_radio)
        {
            switchToView(3, true);
        }
        else if (checkedId == R.id.pb_gjs_zx_radio)
        {
            switchToView(4, true);
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.gjs_jy_option_choose)
        {
            showChooseOptionPopupWindow();
        }
        else if (id == R.id.pb_jy_qq_price_type)
        {
            // 价格类型按钮在此不做处理
        }
        else if (id == R.id.qq_reduceprice)
        {
            if (mCurrentRecord == null)
            {
                return;
            }
            String priceText;
            // With no quick price type picked and chaoYi mode off, the step starts from the typed
            // price. Otherwise it starts from the price that the current price type resolves to.
            if (mPriceTypeIndex == -1 && !chaoYiMode)
            {
                priceText = mPriceEdit.getText().toString();
            }
            else
            {
                priceText = getStepBasePrice('0', Boolean.FALSE);
                // An empty base price means the quick price type could not be turned into a
                // number, so the step is refused.
                if (priceText.isEmpty())
                {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            mPriceEdit.setText(PbViewTools.getPriceByStep(priceText, mPriceStep, false, mDecimalDigits));
            // Any manual step leaves quick price mode, so later quote updates do not overwrite the
            // stepped price.
            mPriceTypeIndex = -1;
            setPriceTypeIndex(-1);
            updateOrderPriceBtn();
            onPriceChanged();
            // Re-queries the orderable quantity shortly after the price changes.
            startRequestKMSLTimer(100L);
        }
        else if (id == R.id.qq_addprice)
        {
            if (mCurrentRecord == null)
            {
                return;
            }
            String priceText;
            if (mPriceTypeIndex == -1 && !chaoYiMode)
            {
                priceText = mPriceEdit.getText().toString();
            }
            else
            {
                priceText = getStepBasePrice('1', Boolean.TRUE);
                if (priceText.isEmpty())
                {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            mPriceEdit.setText(PbViewTools.getPriceByStep(priceText, mPriceStep, true, mDecimalDigits));
            mPriceTypeIndex = -1;
            setPriceTypeIndex(-1);
            updateOrderPriceBtn();
            onPriceChanged();
            startRequestKMSLTimer(100L);
        }
        else if (id == R.id.qq_reduceamount)
        {
            if (mCurrentRecord == null)
            {
                return;
            }
            String amountText = mAmountEdit.getText().toString();
            if (amountText.length() > 0)
            {
                int amount;
                try
                {
                    amount = Integer.parseInt(amountText);
                }
                catch (Exception e)
                {
                    // Falls back to a decimal parse so an amount such as "3.0" still steps; the
                    // fraction is truncated. Text that is not a number at all throws from here.
                    amount = (int) Double.parseDouble(amountText);
                }
                // A negative amount is reset to 0 rather than stepped.
                if (amount < 0)
                {
                    mAmountEdit.setText("0");
                    return;
                }
                int newAmount = amount - mAmountStep;
                // Decreasing never goes below zero: 1 with a step of 5 gives 0.
                if (newAmount < 0)
                {
                    newAmount = 0;
                }
                mAmountEdit.setText(String.valueOf(newAmount));
            }
        }
        else if (id == R.id.qq_addamount)
        {
            if (mCurrentRecord == null)
            {
                return;
            }
            String amountText = mAmountEdit.getText().toString();
            if (amountText.length() > 0)
            {
                int amount;
                try
                {
                    amount = Integer.parseInt(amountText);
                }
                catch (Exception e)
                {
                    amount = (int) Double.parseDouble(amountText);
                }
                int newAmount = amount + mAmountStep;
                mAmountEdit.setText(String.valueOf(newAmount));
            }
        }
        else if (id == R.id.order_buy_in_open)
        {
            requestWTClick(100);
        }
        else if (id == R.id.order_sell_in_open)
        {
            requestWTClick(101);
        }
        else if (id == R.id.zq_jy_iv_hq_detail)
        {
            // Visitors who have no token are sent to registration when the detail page needs a
            // registered login.
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                    && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(801001), false))
            {
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }
            PbCodeInfo codeInfo = mCurrentCodeInfo;
            if (codeInfo != null)
            {
                String contractId = codeInfo.ContractID;
                // The detail page opens only for a code with a non-empty contract id, a non-zero
                // market and a loaded name table.
                if (contractId != null && !contractId.isEmpty() && mCurrentCodeInfo.MarketID != 0)
                {
                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(mCurrentCodeInfo.MarketID);
                    if (nameTable != null)
                    {
                        PbNameTableItem item = new PbNameTableItem();
                        PbCodeInfo current = mCurrentCodeInfo;
                        nameTable.getItemData(item, current.MarketID, current.ContractID);
                        // 打开行情详情页
                        Intent intent = new Intent();
                        intent.putExtra("market", item.MarketID);
                        intent.putExtra("code", item.ContractID);
                        intent.putExtra("groupflag", item.GroupFlag);
                        intent.putExtra("hideflag", "1");
                        intent.putExtra("langflag", "1");
                        PbUICommand command = new PbUICommand(801001, mActivity, intent, false);
                        PbUIManager.getInstance().execUICommand(command);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        dissmissProgress();
        super.onDestroy();
    }

    /**
     * 当前fragment可见状态发生变化时会回调该方法
     *
     * @param hidden true 不在最前端界面，false 在最前端页面
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            // Returning to the front refreshes data, views, holdings, funds and quote
            // subscriptions, and takes back the trade message handler.
            updateAllData();
            refreshTradeAccount();
            updateAllView();
            if (mViewMode == 2)
                refreshListModeView();
            requestHoldStock(null, null);
            requestFunds();
            subscribeQuoteList(mCurrentCodeInfo, null);
            PbJYDataManager.getInstance().setHandler(mMessageHandler);
        }
    }

    @Override
    public void onResume()
    {
        if (!isHidden())
        {
            updateAllData();
            refreshTradeAccount();
            updateAllView();
            updateStockRecord(mCurrentRecord);
            requestHoldStock(null, null);
            requestFunds();
            subscribeQuoteList(mCurrentCodeInfo, null);
            resetZjViews();
        }

        // The handler is re-registered even while hidden, so this fragment receives trade replies
        // after any resume.
        PbJYDataManager.getInstance().setHandler(mMessageHandler);
        hideSoftInputMethod(mPriceEdit);
        super.onResume();
    }

    public final void requestTrendData()
    {
        JSONObject subscibeObj = new JSONObject();
        subscibeObj.put("4", 0);
        subscibeObj.put("5", 0);
        subscibeObj.put("6", 0);
        subscibeObj.put("7", 0);
        String szParam = subscibeObj.toJSONString();
        if (mModuleObj.mModuleObj != null && mCurrentRecord != null)
            mOptionIds[0] = ((PbHQService) mModuleObj.mModuleObj).HQQueryTrend(mOwner, mReceiver, mCurrentRecord.MarketID, mCurrentRecord.ContractID, szParam);
    }

    public void procAutoSetSearchResult(PbStockSearchDataItem theItem)
    {
        PbCodeInfo theStock = new PbCodeInfo();
        theStock.ContractID = theItem.code;
        theStock.MarketID = theItem.market;
        theStock.GroupOffset = theItem.groupOffset;
        theStock.ContractName = theItem.name;
        mSelectedIndex = -1;
        // The chosen code becomes the global current option before the option data is reloaded
        // from it.
        PbGlobalData.getInstance().setCurrentOption(theStock);
        updateOptionData(false);
        // The saved default price type is used directly as an index into sKjbjTypesSH, so it has
        // to lie within that array.
        mPriceTypeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
        chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_GJS", false);
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mPriceTypeIndex]);
        updateHQView("", false, false);
        subscribeQuoteList(mCurrentCodeInfo, null);
        requestTickData();//逐笔
        requestTrendData();//分时
        dismissKeyboards();
    }

    public final void submitOrderBatch()
    {
        if (mCurrentRecord == null)
        {
            return;
        }

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mCurrentRecord.MarketID, mCurrentRecord.GroupOffset);
        String sGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String sXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mCurrentRecord.ContractID, mCurrentRecord.ExchContractID, mCurrentRecord.MarketID);

        int maxSize = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
        // A blank or unparsable amount gives the value StringToInt returns for it, and the
        // single-order branch then sends the raw text.
        int orderSize = PbSTD.StringToInt(mAmountEdit.getText().toString());
        // 委托数量超过拆单数量时分批委托
        if (maxSize > 0 && maxSize < orderSize)
        {
            if (mWTRequestCodeArray == null)
            {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            // The list is cleared before each split so it holds only the request codes of the
            // latest split order.
            mWTRequestCodeArray.clear();
            int batchSize;
            while (orderSize > 0)
            {
                if (orderSize > maxSize)
                {
                    batchSize = maxSize;
                }
                else
                {
                    batchSize = orderSize;
                }
                orderSize -= batchSize;
                String orderAmount = PbSTD.IntToString(batchSize);
                int requestCode = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, tradeMarket, tradeCode,
                        mBuySellFlag, mOpenCloseFlag, orderAmount, mOrderPrice, sGDZH, sXWH, 0, getSideFlag(), "1");
                mWTRequestCodeArray.add(requestCode);
                try
                {
                    // Sleeps between batches for the trade data's wtInterval time, so the calling
                    // thread is blocked for about (batches - 1) times that interval plus one more
                    // after the last batch.
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            showProgress();
        }
        else
        {
            // Slot 5 of mOptionIds holds the request code of an unsplit order; split orders use
            // mWTRequestCodeArray.
            mOptionIds[5] = PbJYDataManager.getInstance().
                    Request_WT(-1, mOwner,
                            mReceiver, tradeMarket, tradeCode, mBuySellFlag,
                            mOpenCloseFlag, mAmountEdit.getText().toString(), mOrderPrice,
                            sGDZH,
                            sXWH, 0, getSideFlag(), "1");
            showProgress();
        }
    }

    public final void requestWTFromRecord(PbTradeLocalRecord record)
    {
        int maxSize = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
        int orderSize = PbSTD.StringToInt(record.mWTSL);
        // 委托数量超过拆单数量时分批委托
        if (maxSize > 0 && maxSize < orderSize)
        {
            if (mWTRequestCodeArray == null)
            {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            mWTRequestCodeArray.clear();
            int batchSize;
            // Same split rule as submitOrderBatch, but every field comes from the saved local
            // record and not from the current screen.
            while (orderSize > 0)
            {
                if (orderSize > maxSize)
                {
                    batchSize = maxSize;
                }
                else
                {
                    batchSize = orderSize;
                }
                orderSize -= batchSize;
                String orderAmount = PbSTD.IntToString(batchSize);
                int requestCode = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, record.mMarketCode, record.mStockCode,
                        record.mMMLB, record.mKPBZ, orderAmount, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1");
                mWTRequestCodeArray.add(requestCode);
                try
                {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            showProgress();
        }
        else
        {
            mOptionIds[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, record.mMarketCode, record.mStockCode,
                    record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1");
            showProgress();
        }
    }

    public void requestDRWT()
    {
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    public void requestHoldStock(String market, String gdzh)
    {
        // The market and gdzh arguments are ignored and the holdings query always goes out
        // unfiltered; slot 2 holds its request code.
        mOptionIds[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, null, null);
    }

    public void requestKMSL(String buyPrice, String sellPrice, PbStockRecord record, char flag)
    {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null && currentTradeData.mTradeLoginFlag)
        {
            if (record == null)
            {
                return;
            }
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupOffset);
            String sGDZH = currentTradeData.GetGDZHFromMarket(tradeMarket, "");
            String sXWH = currentTradeData.GetXWHFromMarket(tradeMarket);
            String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData()
                    .GetTradeCodeFromHQCode(record.ContractID, mCurrentRecord.ExchContractID, record.MarketID);
            // A buy quantity request goes out only for a real price, not "0" or the placeholder
            // "----", unless flag is '1'. With flag '1' it is sent whatever the price.
            if ((!buyPrice.equalsIgnoreCase("0") && !buyPrice.equalsIgnoreCase("----")) || flag == '1')
            {
                // Slot 6 tracks the buy-side quantity reply and slot 8 the sell-side one, so the
                // two replies can be told apart.
                mOptionIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, tradeCode, '0', '0', buyPrice, sGDZH, sXWH, 0, flag);
            }
            if ((!sellPrice.equalsIgnoreCase("0") && !sellPrice.equalsIgnoreCase("----")) || flag == '1')
            {
                mOptionIds[8] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, tradeCode, '1', '0', sellPrice, sGDZH, sXWH, 0, flag);
            }
        }
    }

    public void requestWTCD(PbTradeLocalRecord cdRecord, String wth)
    {
        ArrayList drwt = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (drwt != null)
        {
            PbLog.d("WTCD", "drwt" + drwt.size());
            for (int i = 0; i < drwt.size(); i++)
            {
                JSONObject object = (JSONObject) drwt.get(i);//获取委托数组指定角标下的委托数据
                String tempWTBH = object.getAsString("65");
                // The stock code and the XWH lookup run for every entry scanned, so cdRecord can
                // be left holding the code of the last entry read even when nothing matched.
                cdRecord.mStockCode = object.getAsString("63");
                String sXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(cdRecord.mMarketCode);
                // Entries whose number does not equal wth are skipped. The first match that can be
                // cancelled sends one cancel request and returns. A match whose status does not
                // allow a cancel is skipped, and the search goes on.
                if (tempWTBH.equalsIgnoreCase(wth))
                {
                    boolean needCD = PbDataTools.isCDStatusEnabled(object.getAsString("156"));
                    if (needCD)
                    {
                        cdRecord.mWTBH = object.getAsString("65");
                        cdRecord.mWTSHJ = object.getAsString("160");
                        cdRecord.mGDZH = cdRecord.mGDZH;
                        cdRecord.mMarketCode = object.getAsString("54");
                        cdRecord.mXWH = sXWH;
                        cdRecord.mXDXW = object.getAsString("162");
                        cdRecord.mWTZT = object.getAsString("156");
                        cdRecord.mWTZTMC = object.getAsString("157");
                        cdRecord.mBiaodiCode = object.getAsString("121");
                        cdRecord.mBiaodiMC = object.getAsString("122");
                        cdRecord.mWTPrice = object.getAsString("129");
                        cdRecord.mWTSL = object.getAsString("130");
                        String sjType = object.getAsString("44");
                        PbLog.d("WTCD", cdRecord.mWTBH);
                        // Slot 12 of mOptionIds holds the cancel request code.
                        mOptionIds[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, cdRecord.mWTBH, cdRecord.mWTSHJ, cdRecord.mGDZH, cdRecord.mMarketCode, cdRecord.mStockCode, cdRecord.mXWH, cdRecord.mXDXW, sjType);
                        return;
                    }
                    else
                    {
                        PbLog.d("WTCD", "drwtcontinuetempWTBH");
                        continue;
                    }
                }
            }
        }
    }

}
