package com.galrero.pbmobile.trade;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    public TextView countLabel, clearHintView;

    public PbGoldHYPopWindow goldPopWindow;

    public boolean autoRefresh = false;
    public PbStockRecord currentRecord = null;

    //自动拆单后的平今、平仓、开仓委托
    public PbTradeLocalRecord mTradeRecordZDWTPC;    // 自动委托平仓
    public PbTradeLocalRecord mTradeRecordZDWTPJ;    // 自动委托平今
    public PbTradeLocalRecord mTradeRecordZDWT;    // 自动委托

    public int pendingCount;

    /**
     * Splits one order into close-today, close and open parts held in the three ZDWT records; all
     * three are cleared and set to quantity "0" first so data from an earlier call cannot leak
     * through.
     */
    public final void distributeRecords(PbTradeLocalRecord record)
    {
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();

        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        JSONArray data;
        boolean bJizhong = false;
        int iPCAmount = 0;
        int iPJAmount = 0;
        int iKCAmount;
        String stockCode;
        String marketCode;

        // When holdStockCopy is null, no record fields are filled and the split below runs with
        // zero closing amounts, so only the open quantity is set.
        if(null != holdStockCopy)
        {
            data = (JSONArray) holdStockCopy.get("data");
            // A position list without "data" means nothing can be closed, so the order is copied
            // as a pure opening order; the early return skips the split below.
            if(null == data)
            {
                //无持仓可平，全部为开仓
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
            else
            {
                //有持仓时，判断市场是否支持平今
                for( int i = 0; i < data.size(); i++ )
                {
                    //判断商品代码和市场代码
                    JSONObject rec = (JSONObject)data.get(i);
                    stockCode = rec.k("63");
                    marketCode = rec.k("54");
                    //判断买卖方向和开仓平仓
                    String strCategory = rec.k("112");
                    // The position being closed runs opposite to the order: a '1' order matches
                    // positions whose field "112" starts with '0', and any other order matches
                    // '1'.
                    int tradeCategoryTemp = record.mMMLB == '1' ? '0' : '1';

                    if (record.mStockCode.equalsIgnoreCase(stockCode)
                            && record.mMarketCode.equalsIgnoreCase(marketCode)
                            && (tradeCategoryTemp == strCategory.charAt(0)))
                    {
                        mTradeRecordZDWTPC.mStockCode = stockCode;
                        mTradeRecordZDWTPC.mMarketCode = marketCode;
                        mTradeRecordZDWTPJ.mStockCode = stockCode;
                        mTradeRecordZDWTPJ.mMarketCode = marketCode;
                        mTradeRecordZDWT.mStockCode = stockCode;
                        mTradeRecordZDWT.mMarketCode = marketCode;

                        if(PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode))
                        {
                            //判断是平仓还是平今
                            String strTemp = rec.k("503");
                            int iTemp = '2';
                            if(strTemp != null)
                            {
                                iTemp = strTemp.charAt(0);
                            }

                            // Any flag other than '1', including a missing one (defaulted to '2'),
                            // is split as a plain close; only '1' leads to a close-today order.
                            if (iTemp == '2' || iTemp != '1') {
                                //拆成平仓
                                boolean whetherPartCovering = PbSTD.StringToValue(rec.k("112")) == 0 ? true : false;

                                mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                                String wtSl = rec.k("137");
                                // The "-99999999" marker means no quantity was given, so the
                                // closable amount is field "135" minus the frozen amount from
                                // GetDJSL, clamped at 0 (e.g. 10 - 12 gives 0).
                                if (wtSl.equalsIgnoreCase("-99999999")){
                                    int DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode,marketCode,whetherPartCovering,0);
                                    int iCoveringMinCount = Integer.valueOf(rec.k("135"))-DJSL;
                                    if (iCoveringMinCount < 0){
                                        iCoveringMinCount = 0;
                                    }
                                    wtSl = PbSTD.IntToString(iCoveringMinCount);
                                }
                                iPCAmount = Integer.valueOf(wtSl);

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
                            } else {
                                //拆成平今

                                boolean whetherPartCovering = PbSTD.StringToValue(rec.k("112")) == 0 ? true : false;

                                mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                                String wtSl = rec.k("137");
                                if (wtSl.equalsIgnoreCase("-99999999")){
                                    int DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode,marketCode,whetherPartCovering,0);
                                    int iCoveringMinCount = Integer.valueOf(rec.k("135"))-DJSL;
                                    if (iCoveringMinCount < 0){
                                        iCoveringMinCount = 0;
                                    }
                                    wtSl = PbSTD.IntToString(iCoveringMinCount);
                                }
                                iPJAmount = Integer.valueOf(wtSl);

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
                            }
                        }
                        else
                        {
                            // 不支持平今的市场只区分平仓和开仓
                            boolean whetherPartCovering = PbSTD.StringToValue(rec.k("112")) == 0 ? true : false;

                            mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                            String wtSl = rec.k("137");
                            if (wtSl.equalsIgnoreCase("-99999999")){
                                int DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode,marketCode,whetherPartCovering,0);
                                int iCoveringMinCount = Integer.valueOf(rec.k("135"))-DJSL;
                                if (iCoveringMinCount < 0){
                                    iCoveringMinCount = 0;
                                }
                                wtSl = PbSTD.IntToString(iCoveringMinCount);
                            }
                            iPCAmount = Integer.valueOf(wtSl);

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
                        // Marks that a matching position exists; if several records match, the
                        // later one overwrites the codes and amounts set by an earlier one.
                        bJizhong = true;
                    }
                }
                // Nothing matched this contract, market and direction, so the full order is passed
                // through unchanged as an opening order.
                if(!bJizhong)
                {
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
        }

        //-------------平仓平今拆单数据----------------
        int wtTotal = Integer.valueOf(record.mWTSL);

        // If the order quantity is less than the closable total, close-today takes priority: e.g.
        // total 5, PJ 3, PC 4 gives PJ 3, PC 2, open 0; total 2 gives PJ 2, PC 0.
        if(wtTotal < iPJAmount + iPCAmount)
        {
            if( wtTotal <= iPJAmount)
            {
                iPJAmount = wtTotal;
                iPCAmount = 0;
            }
            else
            {
                iPCAmount = wtTotal - iPJAmount;
            }
        }

        // Whatever is left after closing becomes the opening order; with no matching position both
        // closing amounts stay 0, so the whole quantity opens.
        iKCAmount = wtTotal - iPJAmount - iPCAmount;

        mTradeRecordZDWTPJ.mWTSL = String.valueOf(iPJAmount);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(iPCAmount);
        mTradeRecordZDWT.mWTSL = String.valueOf(iKCAmount);
    }

    public JSONObject holdStockCopy;


    /**
     * Asks for confirmation of the split produced by distributeRecords and sends each nonzero part
     * when the positive button is pressed.
     */
    public final void showConfirmDialog( PbTradeLocalRecord record) {
        final PbTradeLocalRecord mTradeRecordPJ = new PbTradeLocalRecord();
        final PbTradeLocalRecord mTradeRecordPC = new PbTradeLocalRecord();

        String jylx_pj = "";
        String jylx_zd = "";
        String jylx_pc = "";

        // Each nonzero part sets one bit: 4 close-today, 2 close, 1 open, so a combined value such
        // as 0x06 tells which two parts are present.
        int pjType = 0; //4平今，2平仓，1开仓
        // The count of nonzero parts picks the dialog layout; when all three are zero no dialog is
        // shown.
        int bigSmallCount = 0; // 手数大于0的单数
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
            pjType |= 0x04;
            bigSmallCount++;
        }
        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
            pjType |= 0x02;
            bigSmallCount++;
        }
        if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
            pjType |= 0x01;
            bigSmallCount++;
        }
        // 三个单都有
        if (bigSmallCount == 3) {
            if(mTradeRecordZDWTPJ.mMMLB == '0')
            {
                jylx_pj = "买入平今";
            }
            else if (mTradeRecordZDWTPJ.mMMLB == '1')
            {
                jylx_pj = "卖出平今";
            }

            if(mTradeRecordZDWTPC.mMMLB == '0')
            {
                jylx_pc = "买入平仓";
            }
            else if (mTradeRecordZDWTPC.mMMLB == '1')
            {
                jylx_pc = "卖出平仓";
            }

            if(mTradeRecordZDWT.mMMLB == '0')
            {
                jylx_zd = "买入开仓";

            }
            else if (mTradeRecordZDWT.mMMLB == '1')
            {
                jylx_zd = "卖出开仓";
            }

            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL,null)
                    .setOptionJYLX(jylx_pj).setKJFS()
                    .setOptionInfo_fs(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(jylx_pc).setKJZD()
                    .setOptionInfo_zd(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(jylx_zd)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The fields themselves are passed, so a distributeRecords call made
                            // before this button is pressed changes what gets sent.
                            PbGJSTradeOrderFragment.applyLocalRecord( PbGJSTradeOrderFragment.this, mTradeRecordZDWTPJ );
                            PbGJSTradeOrderFragment.applyLocalRecord( PbGJSTradeOrderFragment.this, mTradeRecordZDWTPC );
                            PbGJSTradeOrderFragment.applyLocalRecord( PbGJSTradeOrderFragment.this, mTradeRecordZDWT );
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }).show();
        }

        // 有两个单
        if (bigSmallCount == 2) {
            // With two parts, mTradeRecordPJ and mTradeRecordPC serve only as the first and second
            // slot, whatever kind of order each holds.
            mTradeRecordPJ.clear();
            mTradeRecordPC.clear();
            // 0x06 is close-today plus close; 0x05 is close-today plus open; 0x03 is close plus
            // open.
            if (pjType == 0x06) {
                // Copies are taken so the dialog and its callbacks keep the values shown now, even
                // if the ZDWT fields are redistributed later.
                mTradeRecordPJ.copy( mTradeRecordZDWTPJ );
                mTradeRecordPC.copy( mTradeRecordZDWTPC );

                if(mTradeRecordZDWTPJ.mMMLB == '0')
                {
                    jylx_pj = "买入平今";
                }
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                {
                    jylx_pj = "卖出平今";
                }

                if(mTradeRecordZDWTPC.mMMLB == '0')
                {
                    jylx_pc = "买入平仓";
                }
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                {
                    jylx_pc = "卖出平仓";
                }

            } else if (pjType == 0x05) {
                mTradeRecordPJ.copy( mTradeRecordZDWTPJ );
                mTradeRecordPC.copy( mTradeRecordZDWT );

                if(mTradeRecordZDWTPJ.mMMLB == '0')
                {
                    jylx_pj = "买入平今";
                }
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                {
                    jylx_pj = "卖出平今";
                }

                if(mTradeRecordZDWT.mMMLB == '0')
                {
                    jylx_pc = "买入开仓";
                }
                else if (mTradeRecordZDWT.mMMLB == '1')
                {
                    jylx_pc = "卖出开仓";
                }
            } else if (pjType == 0x03) {
                mTradeRecordPJ.copy( mTradeRecordZDWTPC );
                mTradeRecordPC.copy( mTradeRecordZDWT );

                if(mTradeRecordZDWTPC.mMMLB == '0')
                {
                    jylx_pj = "买入平仓";
                }
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                {
                    jylx_pj = "卖出平仓";
                }

                if(mTradeRecordZDWT.mMMLB == '0')
                {
                    jylx_pc = "买入开仓";
                }
                else if (mTradeRecordZDWT.mMMLB == '1')
                {
                    jylx_pc = "卖出开仓";
                }
            }

            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordPJ.mWTPrice, mTradeRecordPJ.mWTSL,null)
                    .setOptionJYLX(jylx_pj).setKJFS()
                    .setOptionInfo_fs(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordPC.mWTPrice, mTradeRecordPC.mWTSL)
                    .setOptionJYLX_fs(jylx_pc).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PbGJSTradeOrderFragment.applyLocalRecord( PbGJSTradeOrderFragment.this, mTradeRecordPJ );
                            PbGJSTradeOrderFragment.applyLocalRecord( PbGJSTradeOrderFragment.this, mTradeRecordPC );
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }).show();
        }
        //只有一个
        if (bigSmallCount == 1) {
            // The single nonzero part always goes into mTradeRecordPJ, whichever kind it is.
            mTradeRecordPJ.clear();
            if (pjType == 0x04) {
                mTradeRecordPJ.copy( mTradeRecordZDWTPJ );

                if(mTradeRecordZDWTPJ.mMMLB == '0')
                {
                    jylx_pj = "买入平今";
                }
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                {
                    jylx_pj = "卖出平今";
                }

            } else if (pjType == 0x02) {
                mTradeRecordPJ.copy( mTradeRecordZDWTPC );

                if(mTradeRecordZDWTPC.mMMLB == '0')
                {
                    jylx_pj = "买入平仓";
                }
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                {
                    jylx_pj = "卖出平仓";
                }

            } else if (pjType == 0x01) {
                mTradeRecordPJ.copy( mTradeRecordZDWT );

                if(mTradeRecordZDWT.mMMLB == '0')
                {
                    jylx_pj = "买入开仓";
                }
                else if (mTradeRecordZDWT.mMMLB == '1')
                {
                    jylx_pj = "卖出开仓";
                }

            }
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordPJ.mWTPrice,  mTradeRecordPJ.mWTSL,null)
                    .setOptionJYLX(jylx_pj)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PbGJSTradeOrderFragment.applyLocalRecord( PbGJSTradeOrderFragment.this, mTradeRecordPJ );
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    public ArrayList<PbTrendRecord> trendRecords;
    public ArrayList<PbDealRecord> dealRecords;
    public ArrayList<PbCJListData> cjListRecords;
    public PbAlertDialog alertDialog2;

    public float priceStep = 0.0001f;
    /**
     * Updates the price labels from the first dealt record matching the current contract and trade
     * market; priceStep is reset to 0.0001 first so a miss leaves the default.
     */
    public final void refreshLatestPrice() {
        priceStep = 0.0001f;
        if (null == currentRecord) {
            return;
        }
        // The dealt list uses trade market codes, so the quote market is mapped to the trade
        // market before comparison.
        String strTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentRecord.MarketID, currentRecord.GroupOffset);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return;
        }

        // 在成交列表中查找当前合约，找到则更新价格显示
        JSONArray data = (JSONArray) tradeData.GetStepOptionDealedList().get("data");
        if (data == null) {
            return;
        } else {
            int count = data.size();
            for (int i = 0; i < count; i++) {
                JSONObject rec = (JSONObject) data.get(i);
                String strMarketCode = rec.k("54");
                String strcontractCode = rec.k("63");

                StringBuffer strHQContractCode = new StringBuffer();
                // The trade contract code is converted to the quote code so it can be matched
                // against currentRecord.ContractID.
                PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketCode, strcontractCode, strHQContractCode, null);
                if (strHQContractCode.toString().equalsIgnoreCase(currentRecord.ContractID) && strMarketCode.equalsIgnoreCase(strTradeMarket)) {
                    rec.k("280");
                    String tempLastPrice = rec.k("245");
                    // priceStep takes the numeric value of field "245" before the trailing zeros
                    // and dot are trimmed for display.
                    priceStep = PbSTD.StringToValue(tempLastPrice);
                    tempLastPrice = PbSTD.subZeroAndDot(tempLastPrice);

                    countLabel.setText(tempLastPrice);
                    clearHintView.setText(tempLastPrice);

                    // Only the first match is used.
                    break;
                }
            }
        }
    }

}
