/*
 * Shared singleton that turns the current account's hold-stock records into display-ready position
 * rows and subscribes to quotes for them. refreshPositionData rewrites each record in place,
 * adding icons, the current price, floating gain (141), market value (518), due date, days left
 * and a can-sell count, then sorts the array. calFloatingGain later sums fields 141 and 518 from
 * those rows. requestPositionHQPushData reads fields 1001 and 10011 from them, adds contracts from
 * cancelable orders and sends one subscription. setOwnerAndReceiver should run before the request
 * methods, because they pass ownerId and receiverId on. The worker-thread methods reject calls
 * from the main thread.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionDataManager
{
	/**
	 * volatile lets getInstance's unlocked first check see only a fully built object.
	 */
	public static volatile OptionDataManager instance;

	/**
	 * Shared pool that requestMoneyAndStock uses to run queryAccountData off the caller's thread.
	 */
	public ExecutorService executor = PbPublicExecutorServices.getPubService();

	/**
	 * Looked up once, when the singleton is built; if it is null, requestPositionHQPushData
	 * returns -9 without subscribing.
	 */
	public final PbHQService hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");

	/**
	 * While null, postMessage drops every message.
	 */
	public Handler handler;
	/**
	 * Results of the last money and hold-stock requests; each queryAccountData call overwrites
	 * both.
	 */
	public int requestMoney;
	public int requestPosition;
	public int ownerId;
	public int receiverId;

	private void queryAccountData()
	{
		// Reads ownerId and receiverId when the pooled task runs, not when requestMoneyAndStock
		// was called.
		requestMoney = PbJYDataManager.getInstance().Request_Money(-1, ownerId, receiverId);
		requestPosition = PbJYDataManager.getInstance().Request_HoldStock(-1, ownerId, receiverId, "", "");
	}

	public static OptionDataManager getInstance()
	{
		if (instance == null) {
			// A second null check under the lock stops two threads that both saw null from
			// creating two instances.
			synchronized (OptionDataManager.class) {
				if (instance == null) {
					instance = new OptionDataManager();
				}
			}
		}
		return instance;
	}

	public final void postMessage(int what, Object obj)
	{
		if (handler == null) {
			return;
		}

		// sendToTarget delivers the message on the handler's own thread.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	/**
	 * This method shares the instance lock with refreshPositionData, so the sums never run while
	 * that method is rewriting records on the same manager.
	 */
	public synchronized String[] calFloatingGain(JSONArray positions, boolean isCalculateMarketValue) {
		OptionStockUtils.checkIfMainThread("calFloatingGain invoked in main thread");

		// An empty input gives the placeholder pair "----", "----" instead of zeros.
		if (OptionStockUtils.isEmpty(positions)) {
			return new String[]{"----", "----"};
		}

		BigDecimal sumProfitLoss = BigDecimal.ZERO;
		BigDecimal sumMarketValue = BigDecimal.ZERO;
		for (Object object : positions) {
			JSONObject position = (JSONObject) object;
			// A 141 or 518 value that is not a plain decimal makes BigDecimal throw, which aborts
			// the whole sum. For example, rows with "12.5" and "-3.25" give "9.25".
			sumProfitLoss = sumProfitLoss.add(new BigDecimal(position.getAsString("141")));

			if (isCalculateMarketValue) {
				// When market value is not requested, the second result stays "0".
				sumMarketValue = sumMarketValue.add(new BigDecimal(position.getAsString("518")));
			}
		}

		return new String[] {sumProfitLoss.toPlainString(), sumMarketValue.toPlainString()};
	}

	/**
	 * 计算并刷新持仓数据
	 * @param mComparator 排序的比较器
	 * @return 排序后的list
	 */
	@WorkerThread
	public synchronized JSONArray refreshPositionData(Comparator mComparator) {

		OptionStockUtils.checkIfMainThread("refreshPositionData invoked in main thread");

		// With no hold-stock map the caller gets null and nothing is rewritten.
		HashMap holdStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
		if (holdStock == null) {
			return null;
		}

		// The records are edited in place inside the trade data's own array, and sorting below
		// reorders that same array.
		JSONArray datas = (JSONArray) holdStock.get("data");

		JSONObject data;
		for (int i = 0; i < datas.size(); i++) {
			data = (JSONObject) datas.get(i);

			boolean isHedge = PbSTD.StringToValue(data.getAsString("125")) == 1 ? true : false;
			int hedgeDrawableCode = isHedge ? PbContractDetailUtil.getBeiIconResId() : PbContractDetailUtil.getBaoIconResId();
			data.put("bdbz", hedgeDrawableCode);
			boolean isCallOption = PbSTD.StringToValue(data.getAsString("112")) == 0 ? true : false;
			// A hedge record always gets the beidui icon; only non-hedge records choose between
			// quanli and yiwu by isCallOption.
			int moneyTypeDrawable = isHedge ? R.drawable.pb_position_beidui : isCallOption ? R.drawable.pb_position_quanli :
					R.drawable.pb_position_yiwu;
			data.put("mmbz", moneyTypeDrawable);

			String holdCount = data.getAsString("135");
			// currentNum keeps only the integer part of field 135.
			data.put("currentNum", PbSTD.IntToString((int) PbSTD.StringToValue(holdCount)));

			PbStockRecord stockRecord = new PbStockRecord();

			String tradCode = data.getAsString("63");
			String tradeMarket = data.getAsString("54");
			StringBuffer codeBuffer = new StringBuffer();
			StringBuffer nameBuffer = new StringBuffer();
			// Fills codeBuffer and nameBuffer and returns the quote market; 0 or an empty code
			// means no mapping was found.
			int quotationMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradCode, codeBuffer, nameBuffer);
			String quotationCode = codeBuffer.toString();
			String realName = nameBuffer.toString();
			//无法得到行情市场或行情代码时,使用交易市场和交易代码
			if (quotationMarket == 0 || quotationCode.isEmpty()) {
				data.put("1001",tradCode);
				data.put("10011",tradeMarket);
			}else {
				data.put("1001",quotationCode);
				data.put("10011",quotationMarket);
			}

			// Name fallback order: the quote name, then field 64, then the contract code in field
			// 63.
			if (TextUtils.isEmpty(realName)) {
				realName = data.getAsString("64");
			}

			if (TextUtils.isEmpty(realName)) {//合约名称为空时使用合约代码
				realName = data.getAsString("63");
			}

			ArrayList<String> list = new ArrayList<>();
			// When the name splits, it becomes two lines joined by "\n", which lets a two-part
			// name fill the row's height.
			boolean isGouGuorCP = PbDataTools.separateStringByGouGuorCP(realName, list);
			if (isGouGuorCP) {
				StringBuffer name = new StringBuffer();
				name.append(list.get(0)).append("\n").append(list.get(1));
				realName = name.toString();
			}
			data.put("64", realName.toString().trim());

			// 取期权行情数据
			PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) quotationMarket, quotationCode, false);
			data.put("reservedDecimal", stockRecord.PriceDecimal);

			float nowPriceValue = PbViewTools.getPriceByFieldNo(5, stockRecord);
			// The decimal count comes from the quote record. For example, PriceDecimal 4 and a
			// price of 0.1234 build "%.4f", which gives "0.1234".
			String newPrice = String.format("%." + (int) stockRecord.PriceDecimal + "f", nowPriceValue);
			data.put("138", newPrice);

			String raisePrice = String.valueOf(nowPriceValue);

			if (!PbTradeDetailUtils.isNumeric(raisePrice)) {
				raisePrice = String.valueOf(PbViewTools.getPriceByFieldNo(5, stockRecord));
			}

			// 浮动盈亏
			String fdyk = "0";
			// Without OptionRecord the floating gain stays "0"; market value below is still
			// computed.
			if (stockRecord.OptionRecord != null) {
				fdyk = PbTradeDetailUtils.calFloatingGain(isCallOption, raisePrice, data.getAsString("136"),
						stockRecord.OptionRecord.StrikeUnit, holdCount);
			}
			data.put("141", fdyk);

			String shiZhi = PbTradeDetailUtils.calShiZhi(isCallOption, raisePrice, stockRecord.Multiplier, holdCount);
			data.put("518", shiZhi);

			// 盈亏比例%
			String fdykbl = "-";
			// The ratio is computed only for isCallOption rows with option data and a nonzero cost
			// in field 136; every other row shows "-".
			if (stockRecord.OptionRecord != null && isCallOption) {
				String contractcb = data.getAsString("136");
				if (PbSTD.StringToValue(contractcb) != 0) {
					fdykbl = PbTradeDetailUtils.calFloatingGainPercent(isCallOption, raisePrice, contractcb);
				}
			}
			data.put("1010", fdykbl);

			// 期权类型
			data.put("optionType", PbContractDetailUtil.getQiIconResId());

			String dueDate = "0000-00-00";
			if (stockRecord.OptionRecord != null) {
				dueDate = PbViewTools.getStringByFieldID(stockRecord, 308);
			}
			data.put("dueDate", dueDate);

			String canSellCount = data.getAsString("137");
			// "-99999999" triggers recomputation: field 135 minus both frozen counts, floored at
			// 0. For example, 10 − 3 − 9 = −2 becomes 0. A non-integer field 125 makes
			// Integer.valueOf throw.
			if(canSellCount.equalsIgnoreCase("-99999999")){
				int chicangfangxiang = Integer.valueOf(data.getAsString("125"));
				int ProtectCountFromJYEvent_DS  = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(tradCode, tradeMarket, isCallOption,chicangfangxiang);
				int CanSellVolumeByProtectCount = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(tradCode, tradeMarket);
				int kemai = (int) PbSTD.StringToValue(data.getAsString("135")) - ProtectCountFromJYEvent_DS - CanSellVolumeByProtectCount;
				if(kemai < 0){
					kemai = 0;
				}
				canSellCount = PbSTD.IntToString(kemai);
			}
			data.put("137", canSellCount);

			String xingquan = data.getAsString("152");
			// -1 marks a row with no option data, which leads to an empty daysExpression.
			int daysDruationFromToday = -1;
			if (stockRecord.OptionRecord != null) {
				daysDruationFromToday = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
			}
			data.put("daysLeft", daysDruationFromToday);

			// For example, 5 days gives "剩余5天". On day 0, isCallOption rows read "剩余0天" and others
			// "等待权利方行权"; negative values give an empty text.
			if (daysDruationFromToday > 0) {
				String daysLeft = String.format("剩余%d天", daysDruationFromToday);
				data.put("daysExpression", daysLeft);
			} else if (daysDruationFromToday == 0) {
				String expiryDateExpression = isCallOption ? "剩余0天" : "等待权利方行权";
				data.put("daysExpression", expiryDateExpression);
			} else {
				data.put("daysExpression", "");
			}

			//备兑不显示行权,只显示备兑
			xingquan = isHedge ? "" : xingquan;
			// Hedge rows always get an empty field 152.
			data.put("152", xingquan);
		}

		// With a null comparator the array keeps the trade data's order.
		if (mComparator != null) {
			Collections.sort(datas, mComparator);
		}

		return datas;
	}

	// 在线程池中查询资金和持仓
	@WorkerThread
	public void requestMoneyAndStock() {
		// Returns at once; requestMoney and requestPosition change later, on a pool thread.
		executor.execute(()->queryAccountData());
	}

	/**
	 * 发行情订阅，包括持仓合约和可撤委托的合约
	 * <p>
	 * 必须在非UI线程调用
	 *
	 * @return 发送行情订阅的结果，行情服务不可用时返回-9
	 */
	@WorkerThread
	public int requestPositionHQPushData(boolean needRequireForCancellationAble, JSONArray positionList) {
		OptionStockUtils.checkIfMainThread("requestPositionHQPushData can not be called from main thread");

		if (hqService == null) {
			return -9;
		}

		// 行情市场-行情代码，需要订阅的合约
		ArrayList<PbCodeInfo> needSubList = new ArrayList<>();

		// 取出持仓数据中的所有合约代码与行情市场
		if (positionList != null) {
			String quotationCode;
			int quotationMarket;
			PbCodeInfo codeInfo;
			JSONObject jsonObject;
			for (int i = 0; i < positionList.size(); i++) {
				jsonObject = (JSONObject) positionList.get(i);

				quotationCode = jsonObject.getAsString("1001");
				// Every row must already carry a numeric 10011, as written by refreshPositionData;
				// if the key is missing, this line throws.
				quotationMarket = jsonObject.getAsNumber("10011").shortValue();

				boolean isNewAdd = true;
				// A linear scan removes duplicates by market plus case-insensitive code. A null
				// code never matches, so each row with a null code is added again.
				for (int k = 0; k < needSubList.size(); k++) {
					if (quotationCode != null && quotationMarket == needSubList.get(k).MarketID &&
							quotationCode.equalsIgnoreCase(needSubList.get(k).ContractID)) {
						isNewAdd = false;
					}
				}

				if (isNewAdd) {
					codeInfo = new PbCodeInfo((short) quotationMarket, quotationCode);
					needSubList.add(codeInfo);
				}
			}
		}

		// 从当前券商数据中，取出可撤单数据
		if (needRequireForCancellationAble) {
			PbTradeData curTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
			if (curTradeData != null) {
				ArrayList drwts = (ArrayList) curTradeData.GetDRWT_CD();
				if (drwts != null && drwts.size() > 0) {
					PbLog.d("根据行情判断可能成交==>持仓页订阅" + drwts.size() + "条可撤委托的合约的行情..");
					JSONObject jsonObject;
					int hqMarket;
					for (int i = 0; i < drwts.size(); i++) {
						jsonObject = (JSONObject) drwts.get(i);
						String market = jsonObject.getAsString("54");
						String code = jsonObject.getAsString("63");

						StringBuffer sbCode = new StringBuffer();
						// No name buffer is passed, since only the quote market and code are
						// needed here.
						hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, sbCode, null);

						boolean isNewAdd = true;
						for (int k = 0; k < needSubList.size(); k++) {

							if (hqMarket == needSubList.get(k).MarketID && sbCode.toString().equalsIgnoreCase(needSubList.get(k).ContractID)) {
								isNewAdd = false;
							}
						}

						// Orders whose contract is already held are skipped, so each
						// market-and-code pair is subscribed only once.
						if (isNewAdd) {// 已在订阅列表中的合约不再重复添加
							needSubList.add(new PbCodeInfo((short) hqMarket, sbCode.toString()));
						}
					}
				}
			}

		}

		// 组装行情服务接口参数
		PbJSONArray array = new PbJSONArray();
		PbJSONObject object;
		PbCodeInfo codeInfo;
		for (int i = 0; i < needSubList.size(); i++) {
			codeInfo = needSubList.get(i);

			object = new PbJSONObject();
			// Each entry is a JSON string holding "2" (market) and "3" (contract). For example,
			// market 5 and contract "ABC" give one entry, and all entries go under key "1".
			object.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
			object.put("3", codeInfo.ContractID, false);
			array.add(object.getString());
		}

		PbJSONObject param = new PbJSONObject();
		param.put("1", array.getString(), true);
		String paramString = param.toJSONString();

		// 订阅行情
		return hqService.HQSubscribe(ownerId, receiverId, 0, paramString);
	}

	/**
	 * The setters return this so calls can chain; because the object is a singleton, each call
	 * replaces the value for every user.
	 */
	public OptionDataManager setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	public OptionDataManager setOwnerAndReceiver(int ownerId, int receiverId) {
		this.ownerId = ownerId;
		this.receiverId = receiverId;
		return this;
	}
}
