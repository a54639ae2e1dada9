/*
 * Maps quote-side stock records to trade-side codes and summarises holdings for them.
 * getTradeStockCode needs the current trade data and returns null without it, while
 * getTradeMarketCode needs only the record; isInTradeListFlag, updatePositionStatus and
 * isSameContract build on both. updatePositionStatus scans the holdings JSON of a PbTradeData into
 * a six-slot int array. isTotalSellPing, isTotalBuyPing, isSuoChange and isNOCC read only slots 4
 * and 5 of that array. getQHStockHQData sends a quote fetch to one of two PbHQDataManager stores,
 * depending on the code type.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeUtils {

	/**
	 * 获取当前品种的交易代码
	 */
	public static String getTradeStockCode(PbStockRecord stock){
		if(PbJYDataManager.getInstance().getCurrentTradeData() != null && stock != null){
			return  PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stock.ContractID, stock.ExchContractID, stock.MarketID);
		}
		return null;
	}

	/**
	 * 获取当前品种交易市场代码
	 */
	public static String getTradeMarketCode(PbStockRecord stock){
		if(stock == null)return null;
		return PbTradeData.GetTradeMarketFromHQMarket(stock.MarketID, stock.GroupOffset);
	}
	
	public static boolean getQHStockHQData(PbStockRecord stockRecord, PbCodeInfo codeInfo, boolean bNeedUnRegister)
	{
		boolean ret = false;
		short marketID = codeInfo.MarketID;
		String contract = codeInfo.ContractID;

		// Returns false without fetching when there is no record to fill, the market id is 0, or
		// the contract is null or empty.
		if (stockRecord == null || marketID == 0 || contract == null || contract.isEmpty()) {
			return ret;
		}
		// Codes that isStockQHQiQuan accepts go to the QHQQ store; every other code goes to the
		// Other store.
		if (PbDataTools.isStockQHQiQuan(codeInfo.MarketID, codeInfo.GroupFlag))
		{
			ret = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, marketID, contract, bNeedUnRegister);
		}
		else
			ret = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, marketID, contract, bNeedUnRegister);
		return ret;
	}
	/**
	 * 获取当前品种的合约名称
	 */
	public static String getContractName(PbStockRecord stock){
		// Reads field 22 of the record as display text.
		return PbViewTools.getStringByFieldID(stock, 22);
	}

	public static boolean isInLoginState(PbStockRecord stockRecord)
	{
		if(stockRecord == null)
			return false;
		boolean bInLoginState = true;
		int cid = 0;
		// The login type comes from the market and group flag, and only the first CID for that
		// type is checked, so a logged-in second account still returns false.
		String tradeType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
		ArrayList<Integer> cidList=PbJYDataManager.getInstance().getCidArrayFromLoginType(tradeType);
		PbTradeData tradeData = null;
		if (cidList!=null&&cidList.size()!=0) {
			cid=cidList.get(0);
			tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
		}
		if(tradeData == null || !tradeData.mTradeLoginFlag)
		{
			bInLoginState = false;
		}
		return bInLoginState;
	}
	
	/**
	 * 交易代码和交易市场代码都能取到时为有效
	 */
	public static boolean isInTradeListFlag(PbStockRecord stock)
	{
		String tradeMarket = PbTradeUtils.getTradeMarketCode(stock);
		String tradeCode = PbTradeUtils.getTradeStockCode(stock);
		if(TextUtils.isEmpty(tradeCode) || TextUtils.isEmpty(tradeMarket))
		{
			return false;
		}
		return true;
	}
	
	public static int[] updatePositionStatus(PbTradeData trade, PbStockRecord stock)
	{
		HashMap<String, Object> holdstock = trade.GetHoldStock();
		int volBuyPcl = 0;
		int volBuyJcl = 0;
		int volSellPcl = 0;
		int volSellJcl = 0;
		int tradeTotalBuy = 0;
		int tradeTotalSell = 0;

		JSONArray data = (JSONArray)holdstock.get("data");
		String pdmarket = null;
		String pdcontract = null;
		String pdtradeMkt = null;
		String pdtradeCode = null;
		if (data != null) {
			pdtradeMkt  = getTradeMarketCode(stock);
			pdtradeCode = getTradeStockCode(stock);
			// With either trade code empty, all six slots come back as zero without scanning, so
			// such a stock never matches a holding row.
			if(TextUtils.isEmpty(pdtradeMkt) || TextUtils.isEmpty(pdtradeCode))
			{
				int[] status = new int[6];
				status[0] = volBuyPcl;
				status[1] = volSellPcl;
				status[2] = volBuyJcl;
				status[3] = volSellJcl;
				status[4] = tradeTotalBuy;
				status[5] = tradeTotalSell;
				return status;
			}
			for (int i = 0; i < data.size(); i++) {
				JSONObject jsonObj = (JSONObject) data.get(i);
				pdmarket = jsonObj.getAsString("54");
				pdcontract = jsonObj.getAsString("63");
				// A row counts only when isSpeculation accepts its "119" value and its "54" and
				// "63" values equal the trade market and trade code, ignoring case.
				if(PbDataTools.isSpeculation(jsonObj.getAsString("119")) && pdmarket.equalsIgnoreCase(pdtradeMkt) && pdcontract.equalsIgnoreCase(pdtradeCode))
				{
					double openPrice = PbSTD.StringToValue(jsonObj.getAsString("112"));
					int totalPositionAmount = (int) PbSTD.StringToValue(jsonObj.getAsString("135"));
					String tmp = jsonObj.getAsString("137");
					String pos = null;
					// The "503" value is read only for markets that IsTradeMarketSupportPingJin
					// accepts; otherwise posFlag stays '2'.
					if(PbTradeData.IsTradeMarketSupportPingJin(pdmarket))
					{
						pos = jsonObj.getAsString("503");
					}
					char posFlag = '2';
					if(TextUtils.isEmpty(pos))
					{
						posFlag = '2';
					}
					else
					{
						posFlag = pos.charAt(0);
					}
					// Rows whose "112" value parses to 0 feed the sell slots and all other rows
					// feed the buy slots. Within a side, flag '2' adds the "137" amount to the Pcl
					// count, any other flag adds it to the Jcl count, and "135" adds to the side
					// total. One zero-price row with flag '2', "137"=3 and "135"=5 gives
					// {0,3,0,0,0,5}.
					if(openPrice==0)
					{
						if(posFlag == '2')
						{
							volSellPcl+=(int)PbSTD.StringToValue(tmp);
						}
						else{
							volSellJcl+=(int)PbSTD.StringToValue(tmp);
						}
						tradeTotalSell +=totalPositionAmount;
					} else {
						if(posFlag == '2') {
							volBuyPcl+=(int)PbSTD.StringToValue(tmp);
						} else {
							volBuyJcl+=(int)PbSTD.StringToValue(tmp);
						}
						tradeTotalBuy += totalPositionAmount;
					}
				}
			}

		}
		
		// Slot layout: 0 buy Pcl, 1 sell Pcl, 2 buy Jcl, 3 sell Jcl, 4 buy total, 5 sell total.
		int[] status = new int[6];
		status[0] = volBuyPcl;
		status[1] = volSellPcl;
		status[2] = volBuyJcl;
		status[3] = volSellJcl;
		status[4] = tradeTotalBuy;
		status[5] = tradeTotalSell;
		return status;
	}
	
	// 是否当前的品种
	public static boolean isSameContract(String tradeMarketCode, String tradeCode, PbStockRecord stock)
	{
		if(TextUtils.isEmpty(tradeMarketCode) || TextUtils.isEmpty(tradeCode) || stock == null) {
			return false;
		}
		String myTradeMarketCode = getTradeMarketCode(stock);
		String myTradeCode = getTradeStockCode(stock);
		// getTradeStockCode can return null even when the market code is present, which counts as
		// not the same contract.
		return (tradeMarketCode.equals(myTradeMarketCode) && tradeCode.equals(myTradeCode));
	}
	
	// 是否只有 status[5] 方向有持仓
	public static boolean isTotalSellPing(int[] status)
	{
        // For example, {.., 0, 4} is true and {.., 2, 4} is false; the caller must pass an array
        // of at least six slots.
        boolean bTotalSellPing = (status[4]==0&&status[5]>0);
		return bTotalSellPing;
	}
	
	// 是否只有 status[4] 方向有持仓
	public static boolean isTotalBuyPing(int[] status)
	{
        boolean bTotalBuyPing = (status[4]>0&&status[5]==0);
		return bTotalBuyPing;
	}
	
	// 是否锁仓 多空兼持
	public static boolean isSuoChange(int[] status)
	{
		boolean bSellNZ = (status[4]>0);
		boolean bSellNK = (status[5]>0);
		
        boolean bSuoChange = (bSellNK && bSellNZ);
		return bSuoChange;
	}

	//	----- 无持仓， 既无买开仓，也无卖开仓
	public static boolean isNOCC(int[] status){
		// For non-negative totals, exactly one of isNOCC, isTotalSellPing, isTotalBuyPing and
		// isSuoChange is true for any status array.
		boolean bNK = (status[4] == 0);
		boolean bNZ = (status[5] == 0);

		boolean bNC = bNK && bNZ;
		return bNC;
	}
}
