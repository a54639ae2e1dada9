/*
 * Builds, sends, queries and matches line-drawn conditional orders for a stock record.
 * createEmptyLineTradeModel fills a PbLineTradeModel from the record with fixed defaults and the
 * saved price mode, setOperator and setTradePrice then adjust its comparison and limit fields, and
 * commitLineTradeRequest flattens the model into PbLineTradeInterface.requestYunTJDWithCID on the
 * first CID for login type "8". Queries and deletes go through PbBindAccountManager, and
 * getUntriggedLineTrades reports only the first result. getDefaultWTPrice and setDefaultWTPrice
 * share one preference value, file "MySettingConfig" and key "PREF_KEY_HXJ_MODE". Contract and
 * market codes come from PbTradeUtils, so every matching helper compares trade-side codes, not
 * quote codes.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.PbEmptyLineTradeModel;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeInterface;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbLineTradeUtil {

	/**
	 * 获取当前品种的合约名称
	 */
	public static String getContractName(PbStockRecord stock){
		return PbTradeUtils.getContractName(stock);
	}

	/**
	 * 获取当前品种的交易代码
	 */
	public static String getTradeStockCode(PbStockRecord stock){
		return PbTradeUtils.getTradeStockCode(stock);
	}

	/**
	 * 获取当前品种交易市场代码
	 */
	public static String getTradeMarketCode(PbStockRecord stock){
		return PbTradeUtils.getTradeMarketCode(stock);
	}

	/**
	 * Builds and sends a line-trade request from the model, always on the first account returned
	 * for login type "8". It silently does nothing unless that account exists, and when isAddTjd
	 * is true also unless it is logged in and has a bind id. A null model is ignored.
	 */
	public static void commitLineTradeRequest(boolean isAddTjd, PbLineTradeModel model, TJDRequestCallback callback){
		if (model == null) {
			return;
		}
		// Only index 0 is ever used, so when several CIDs share this login type the others are
		// never sent a request.
		ArrayList<Integer> cidList = PbJYDataManager.getInstance().getCidArrayFromLoginType("8");
		if (cidList == null || cidList.size() == 0) {
			return;
		}
		// The login and bind checks run only when adding; with isAddTjd false the request goes to
		// the first CID even if it is logged out or has no bind id.
		if (isAddTjd) {
			PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(0));
			if (tradeData == null || !tradeData.mTradeLoginFlag) {
				return;
			}
			String bindId = PbBindAccountManager.getInstance().getBindIdByCID(cidList.get(0));
			if (TextUtils.isEmpty(bindId)){
				return;
			}
		}

		String contractName = model.contractName;
		String tjdName = model.tjdName;
		String tradeMarket = model.tradeMarket;
		String tradeCode = model.tradeCode;
		int timecondition = model.timeCondition;
		String direction = model.direction;
		String kpbz = model.kpbz;
		int volume = model.volume;
		String operator = model.operator;
		String value = model.value;
		String limitprice = model.limitPrice;
		String limittype = model.limitPriceType;
		int limitPriceOffset = model.limitPriceOffset;
		String status = model.status;
		String knzmc = model.id;
		// Only a status of "23" or "22" is passed on as the old status, so status "22" sends "22"
		// while null, "24" or any other value sends an empty string.
		String oldstatus = status == null ? "" : status;
		if(oldstatus.equals("23")||oldstatus.equals("22")) {
			oldstatus=status;
		} else {
			oldstatus="";
		}
		// The argument order matters here: the limit type comes before the limit price, and the
		// model's id is passed last as knzmc.
		PbLineTradeInterface.requestYunTJDWithCID(
				cidList.get(0),
				tjdName,
				contractName,
				tradeMarket,
				tradeCode,
				direction,
				kpbz,
				volume,operator,value,limittype,limitprice,limitPriceOffset,timecondition,
				oldstatus,
				knzmc,
				callback);
	}

	/**
	 * 创建空的画线下单对象
	 */
	public static PbLineTradeModel createEmptyLineTradeModel(PbStockRecord stock){
		PbLineTradeModel rawModel = new PbEmptyLineTradeModel();
		rawModel.contractName = PbLineTradeUtil.getContractName(stock);
		// The order name is the contract name from field 22 followed by a fixed suffix.
		rawModel.tjdName = rawModel.contractName + "的画线下单";
		rawModel.tradeMarket = getTradeMarketCode(stock);
		rawModel.tradeCode = getTradeStockCode(stock);
		rawModel.timeCondition = 1;
		rawModel.volume = getDefaultVolume();
		rawModel.direction = getEmptyDirection();
		rawModel.kpbz = getEmptyKPBZ();
		rawModel.operator = getEmptyOperator();
		rawModel.status = "22";
		// The trigger value starts as the stock's field-5 string, and the limit fields follow
		// whatever price mode is saved at creation time.
		setTradePrice(rawModel, getDefaultWTPrice(),getPriceString(stock));
		PbLog.d("PbLineTrade"," create empty line trade:"+rawModel.toString());
		return rawModel;
	}

	public static String getPriceString(PbStockRecord stock){
		// setOperator parses this string, and when it parses to zero or below it uses the last
		// base price instead.
		return PbViewTools.getStringByFieldID(stock, 5);
	}

	public static void deleteLineTrade(String knzmc, TJDRequestCallback callback){
		PbBindAccountManager.getInstance().postDeleteTJD(knzmc,callback);
	}

	public static String getDefaultWTPrice(){
		// Falls back to "触发价" when nothing has been saved; the stored value is meant to be one of
		// the itemId values from getPriceItems.
		return PbPreferenceEngine.getInstance().getString("MySettingConfig",
				"PREF_KEY_HXJ_MODE", "触发价");
	}

	public static ArrayList<PbChoiceItem> getPriceItems(){

		// Each itemId is a price mode for setTradePrice, which translates only "对手价超一"; the other
		// ids are stored unchanged as the limit type.
		ArrayList<PbChoiceItem> itemList = new ArrayList<>();

		PbChoiceItem choiceItem1 = new PbChoiceItem();
		choiceItem1.itemName = "画线价(触发价)";
		choiceItem1.itemId = "触发价";

		PbChoiceItem choiceItem2 = new PbChoiceItem();
		choiceItem2.itemName = "对手价";
		choiceItem2.itemId = "对手价";

		PbChoiceItem choiceItem3 = new PbChoiceItem();
		choiceItem3.itemName = "对手价超一";
		choiceItem3.itemId = "对手价超一";

		itemList.add(choiceItem1);
		itemList.add(choiceItem2);
		itemList.add(choiceItem3);
		return itemList;
	}

	public interface QueryLineTradeInterface{
		void onGetLineTrade(boolean isSuccess,PbLineTradeModel model);
	}

	/**
	 * When either trade code is empty, no query is made and the callback is never invoked, so
	 * callers must not wait on it in that case.
	 */
	public static void getUntriggedLineTrades(PbStockRecord model,final QueryLineTradeInterface callback){
		String contractCode = getTradeStockCode(model);
		String marketCode   = getTradeMarketCode(model);
		PbLog.d("PbLineTrade", " query un triggered tjd. contractCode:" + contractCode +" market:"+marketCode);
		if (!TextUtils.isEmpty(contractCode) && !TextUtils.isEmpty(marketCode)) {
			PbBindAccountManager.getInstance().queryUnTriggeredTJD(new PbBindAccountManager.OnQueryInterface() {
				@Override
				public void onQueryError(Throwable error) {
					PbLog.d("PbLineTrade", " query error:" + error.getMessage());
					if(callback != null){
						callback.onGetLineTrade(false, null);
					}
				}

				@Override
				public void onQueryOver(List<Object> data) {
					PbLineTradeModel lineTrade = null;
					// Only the first element is used, cast to PbLineTradeModel; a null or empty
					// list still reports success, with a null model.
					if (data != null && data.size() > 0) {
						lineTrade = (PbLineTradeModel) data.get(0);
					}
					if(callback != null){
						callback.onGetLineTrade(true,lineTrade);
					}
					PbLog.d("PbLineTrade", " query complete. model:"+(lineTrade==null?"null":lineTrade.toString()));
				}
			}, contractCode);
		}
	}

	public static boolean isCurrentContract(PbLineTradeModel model ,PbStockRecord stock){
		if(stock == null){
			return false;
		}
		String contractCode = getTradeStockCode(stock);
		String marketCode 	= getTradeMarketCode(stock);

		// Matching uses the trade-side code and market from PbTradeUtils, so a stock with no trade
		// code never matches.
		if(model != null && model.tradeCode.equals(contractCode) && model.tradeMarket.equals(marketCode)){
			return true;
		}
		return false;
	}

	public static boolean isCurrentLineTradeTriggered(PbNotificationBean notificationBean,PbLineTradeModel model){
		if(notificationBean == null||model == null){
			return false;
		}
		PbLog.d("PbLineTrade", " compare notification."+" from notification id:"+notificationBean.msgNumber+" local line trade id:"+model.id);

		// A notification matches only when its status is "24" and its number, contract code and
		// market code equal the model's id, trade code and trade market.
		if(notificationBean.msgStatus.equals("24") && notificationBean.msgNumber.equals(model.id)
		&& notificationBean.contractCode.equals(model.tradeCode)
		&& notificationBean.marketCode.equals(model.tradeMarket)){
			return true;
		}
		return false;
	}

	/**
	 * 设置默认画线委托价
	 * @param priceMode 委托价类型
	 */
	public static void setDefaultWTPrice(String priceMode){
		// Writes the same file and key that getDefaultWTPrice reads, so later empty models pick up
		// this mode.
		PbPreferenceEngine.getInstance().saveString("MySettingConfig",
				"PREF_KEY_HXJ_MODE", priceMode);
	}

	public static void setOperator(PbLineTradeModel model,PbStockRecord stock){
		if(model != null && stock != null){
			float price = PbSTD.StringToValue(getPriceString(stock));
			// The fallback runs only when the record has HQRecord data; otherwise a price of zero
			// or below is kept for the comparison.
			if(price <= 0 && stock.HQRecord != null){
				price = PbViewTools.getFloatPriceByInt(PbDataTools.getLastBasePrice(stock), stock.PriceDecimal, stock.PriceRate);
			}
			// With price 100, a trigger value of 105 gives ">=", while 95 or exactly 100 gives
			// "<=".
			float tjValue = PbSTD.StringToValue(model.value);
			String operator = getOperatorSymbol(price, tjValue);
			model.operator = operator;
		}
	}

	public static void setTradePrice(PbLineTradeModel model,String priceMode,String value){
		model.value = value;
		// For example, "对手价超一" is stored as type "对手价" with offset 1, and "触发价" as type "触发价" with
		// offset 0; the limit price is cleared in both cases.
		if(priceMode.equals("对手价超一")){
			model.limitPriceType = "对手价";
			model.limitPriceOffset = 1;
			model.limitPrice = "";
		} else {
			model.limitPriceType = priceMode;
			model.limitPrice = "";
			model.limitPriceOffset = 0;
		}
	}

	public static String getOperatorSymbol(float stockPrice,float tjValue){
		// Ties go to "<=" because the comparison is strict.
		if(tjValue > stockPrice){
			return ">=";
		} else {
			return "<=";
		}
	}

	public static int getDefaultVolume(){
		return 1;
	}

	public static String getEmptyDirection(){
		return "";
	}

	public static String getEmptyKPBZ(){
		return "";
	}

	public static String getEmptyOperator(){
		return "";
	}

	/**
	 *
	 * @param operator 1：">=" 其他："<="
	 * @return 比较符号
	 */
	public static String transOperator(int operator){
		// Only 1 maps to ">="; 0, negative numbers and every other value map to "<=".
		switch (operator){
			case 1:
				return ">=";
			default:
				return "<=";
		}
	}

}
