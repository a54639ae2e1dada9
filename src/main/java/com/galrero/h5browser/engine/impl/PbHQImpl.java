/*
 * Exposes market-quote operations to page JavaScript through @JavascriptInterface methods. Most of
 * them return an empty string, -1 or nothing when hasPermission() is false. Each call goes to one
 * of three places: the PbHQService held in hqService, the PbLocalDataAccess singleton for locally
 * kept values, or PbHQDataManager name tables and market info, which are combined here into small
 * JSON strings. The hqGet* methods that read service data share one two-pass buffer pattern. The
 * hqQuery*, subscribe and clear-queue calls hand the engine's mOwner and mReceiver to the service
 * and return nothing themselves, and subscribe and unsubscribe are also gated by mbPagerShow.
 */
package com.galrero.h5browser.engine.impl;

import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.Set;

/**
 * Reports itself as PbMODULE_NAME.HQ; the engine passed to super is where mOwner and mReceiver
 * come from in the query and subscribe calls.
 */
public class PbHQImpl extends PbBaseModule<PbHQService>implements HQInterface {



    /**
     * Looked up once in the constructor and final, so every service call in this class goes
     * through this single reference.
     */
    public final PbHQService hqService;
    /**
     * Size of the first-pass buffer only; a positive length from that first call replaces it with
     * a buffer sized from the reported length.
     */
    public final int bufferSize = 3000;
    /**
     * Starts true and is public; while false, hqSubscribe and hqUnSubscribe return before reaching
     * the service.
     */
    public boolean mbPagerShow=true;

    public PbHQImpl(PbEngine engine) {
        super(engine);
        // The module registered under "PbModuleHQ" is cast to PbHQService here.
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.HQ;
    }

    @Override
    @JavascriptInterface
    public String getHQDetailRecentBrowe(int itype){
        if(!hasPermission()) return "";
        // Local-store reads like this one return the PbLocalDataAccess string unchanged.
        return PbLocalDataAccess.getInstance().getHQDetailRecentBrowsed(itype);
    }



    @Override
    @JavascriptInterface
    public String getHQInfo(String code,String market){
        if(!hasPermission()) return "";
        PbNameTableItem nameTableItem = new PbNameTableItem();
        // The parsed market id is narrowed to short for the table lookup but passed as an int to
        // getItemData.
        int marketId= PbSTD.StringToInt(market);
        PbNameTable nt = PbHQDataManager.getInstance().getNameTable((short) marketId);

        // Both values stay empty strings when no name table exists for the market.
        String name = "";
        String multiplier = "";
        JSONObject info = new JSONObject();
        if (nt != null) {
            nt.getItemData(nameTableItem,marketId, code);
            name = nameTableItem.ContractName;
            // The multiplier is written as text, e.g. 10 becomes "10", giving
            // {"name":...,"multiplier":...}.
            multiplier = String.valueOf(nameTableItem.Multiplier);
        }
        info.put("name", name);
        info.put("multiplier", multiplier);
        return info.toJSONString();

    }

    @Override
    @JavascriptInterface
    public String getHQTradeTimeSection(String code,String market){
        // Only MarketID and GroupOffset are set from a match; with no matching contract, the group
        // search below runs on the record's initial values.
        PbStockRecord pbStockRecord = new PbStockRecord();

        int marketID= PbSTD.StringToInt(market);
        PbNameTable nt = PbHQDataManager.getInstance().getNameTable((short) marketID);
        if (nt != null) {
            // Linear scan over this market's entries, matching ContractID case-insensitively and
            // stopping at the first hit.
            for (int k = 0; k < nt.getNum(marketID); k++) {
                PbNameTableItem nti = nt.getItemData(k);
                if (nti != null) {
                    if (nti.MarketID == marketID) {
                        if(code.equalsIgnoreCase(nti.ContractID)){
                            pbStockRecord.MarketID = nti.MarketID;
                            pbStockRecord.GroupOffset = nti.GroupOffset;
                            break;
                        }
                    }
                }
            }
        }

        // A failed group search gives "".
        PbMarketBasicInfo.PbMarketGroupInfo groupInfo = PbHQDataManager.getInstance().getMarketInfo().searchMarketGroupInfo(pbStockRecord.MarketID, null, pbStockRecord.GroupOffset);
        if (groupInfo == null) return "";
        pbStockRecord.TradeFields = groupInfo.TradeFields;

        // Start and end tables are copied with a count of 4 from the group info before formatting.
        PbSTD.memcpy(pbStockRecord.Start,groupInfo.Start,4);
        PbSTD.memcpy(pbStockRecord.End,groupInfo.End,4);

        // Zero trade fields give "".
        if(pbStockRecord.TradeFields>0){
            String[] timeSection=new String[pbStockRecord.TradeFields];
            JSONObject info = new JSONObject();

            for(byte i=0;i<pbStockRecord.TradeFields;i++){
                // Each section becomes "start-end" from two hhmm strings; two fields give an array
                // of two such strings under hqTradeTimeSection.
                timeSection[i]=String.format("%s-%s",PbSTD.getTimeSringhhmm(pbStockRecord.Start[i]),PbSTD.getTimeSringhhmm(pbStockRecord.End[i]));
            }
            info.put("hqTradeTimeSection",timeSection);
            return info.toJSONString();
        }

        return "";
    }

    @Override
    @JavascriptInterface
    public String getHQZLHY(int miType){
        if(!hasPermission()) return "";
        return PbLocalDataAccess.getInstance().getHQZLHYWithNum(miType);
    }

    @Override
    @JavascriptInterface
    public int hqCheckActive(int iMid) {
        // Every int-returning method here gives -1 when permission is denied.
        if(!hasPermission()) return -1;
        return hqService.HQCheckActive(iMid);
    }

    @Override
    @JavascriptInterface
    public void hqClearQueryQueue() {
        if(!hasPermission()) return ;
        hqService.HQClearQueryQueue(engine.mOwner, engine.mReceiver);
    }

    @Override
    @JavascriptInterface
    public int hqConnect(int iMid, String StrConnectString) {
        if(!hasPermission()) return -1;
        return hqService.HQConnect(iMid, StrConnectString);
    }

    @Override
    @JavascriptInterface
    public int hqDisconnect(int iMid) {
        if(!hasPermission()) return -1;
        return hqService.HQDisconnect(iMid);
    }

    @Override
    @JavascriptInterface
    public String hqGetBaseData(int iMid, String StrCode, int itype, String sRefer) {
        if(!hasPermission()) return "";
        // The first call fills a bufferSize buffer and returns a length. A positive length
        // triggers a second call into a new buffer one byte longer than that length, e.g. 4500
        // gives 4501 bytes. Zero or negative keeps the first buffer, which getValidStr turns into
        // the returned string.
        byte[] sInfoBuffer = new byte[bufferSize];
        // The narrowing cast wraps ids outside the short range.
        short sit= (short) iMid;
        int iLength = hqService.HQGetBaseData(sInfoBuffer, bufferSize, sit, StrCode, itype, sRefer);
        if(iLength > 0) {
            sInfoBuffer = new byte[iLength + 1];
            hqService.HQGetBaseData(sInfoBuffer, iLength + 1, sit, StrCode, itype, sRefer);
        }
        return PbH5Utils.getValidStr(sInfoBuffer);
    }

    @Override
    @JavascriptInterface
    public String hqGetConnectionInfo() {
        if(!hasPermission()) return "";
        byte[] sInfoBuffer = new byte[bufferSize];
        // Same two-pass read, with no market id.
        int iLength = hqService.HQGetConnectionInfo(sInfoBuffer, bufferSize);
        if(iLength > 0) {
            sInfoBuffer = new byte[iLength + 1];
            hqService.HQGetConnectionInfo(sInfoBuffer, iLength + 1);
        }
        return PbH5Utils.getValidStr(sInfoBuffer);
    }

    @Override
    @JavascriptInterface
    public String hqGetContractRank(int iMid,int iRt,String sRefer) {
        if(!hasPermission()) return "";
        byte[] sInfoBuffer = new byte[bufferSize];
        // Same two-pass read; here the market id stays an int instead of being narrowed.
        int iLength =hqService.HQGetContractRank(sInfoBuffer,bufferSize,iMid,iRt,sRefer);
        if(iLength>0){
            sInfoBuffer = new byte[iLength + 1];
            hqService.HQGetContractRank(sInfoBuffer,iLength+1,iMid,iRt,sRefer);
        }
        return PbH5Utils.getValidStr(sInfoBuffer);
    }

    @Override
    @JavascriptInterface
    public String hqGetDueDate(String sCode,String sExchID) {
        if(!hasPermission()) return "";
        return PbLocalDataAccess.getInstance().getHQDueDate(sCode,sExchID);
    }

    @Override
    @JavascriptInterface
    public String hqGetGeneralData(int iDataType,String sRefer) {
        if(!hasPermission()) return "";
        byte[] sInfoBuffer = new byte[bufferSize];
        // Same two-pass read keyed by data type and refer string.
        int iLength = hqService.HQGetGeneralData(sInfoBuffer,bufferSize,iDataType,sRefer);
        if (iLength > 0) {
            sInfoBuffer = new byte[iLength + 1];
            hqService.HQGetGeneralData(sInfoBuffer,iLength + 1, iDataType,sRefer);
        }
        return PbH5Utils.getValidStr(sInfoBuffer);
    }

    @Override
    @JavascriptInterface
    public int hqGetGroupFlag(String StrCode, String StrExchange) {
        if(!hasPermission()) return -1;
        return PbLocalDataAccess.getInstance().getHQGroupFlag(StrCode, StrExchange);
    }
    @Override
    @JavascriptInterface
    public String hqGetHistory(int iMid, String StrCode, int itype, String sRefer) {
        if(!hasPermission()) return "";
        byte[] sInfoBuffer = new byte[bufferSize];
        short sit= (short) iMid;
        // Same two-pass read as hqGetBaseData, for history.
        int iLength = hqService.HQGetHistory(sInfoBuffer, bufferSize, sit, StrCode, itype, sRefer);
        if(iLength > 0) {
            sInfoBuffer = new byte[iLength + 1];
            hqService.HQGetHistory(sInfoBuffer, iLength + 1, sit, StrCode, itype, sRefer);
        }
        return PbH5Utils.getValidStr(sInfoBuffer);
    }

    @Override
    @JavascriptInterface
    public int hqGetHqType(String sCode, String sExchID,int iGrouFlag) {
        if(!hasPermission()) return -1;
        // Checks run in this order and the first match decides: isStockQH or isStockQHQiQuan give
        // 8, isStockQiQuan 6, isStockZQ 0, isStockXH 10, isStockSHGoldXH or isStockSHGoldTD 7,
        // isStockCash_GuPiao or isStockCash_QH 10, otherwise 9. An exchange passing several tests
        // gets the earlier code.
        if(PbDataTools.isStockQH(PbSTD.StringToInt(sExchID),iGrouFlag)) {
            return PbSTD.StringToInt("8");
        } else if(PbDataTools.isStockQHQiQuan(PbSTD.StringToInt(sExchID),iGrouFlag)) {
            return PbSTD.StringToInt("8");
        } else if(PbDataTools.isStockQiQuan(PbSTD.StringToInt(sExchID))) {
            return PbSTD.StringToInt("6");
        }else if(PbDataTools.isStockZQ(PbSTD.StringToInt(sExchID))) {
            return PbSTD.StringToInt("0");
        }else if(PbDataTools.isStockXH(PbSTD.StringToInt(sExchID), iGrouFlag)){
            return PbSTD.StringToInt("10");
        }else if (PbDataTools.isStockSHGoldXH(PbSTD.StringToInt(sExchID),iGrouFlag) || PbDataTools.isStockSHGoldTD(PbSTD.StringToInt(sExchID), iGrouFlag)){
            return PbSTD.StringToInt("7");
        } else if (PbDataTools.isStockCash_GuPiao(PbSTD.StringToInt(sExchID)) || PbDataTools.isStockCash_QH(PbSTD.StringToInt(sExchID), iGrouFlag)) {
            return PbSTD.StringToInt("10");
        }
        return PbSTD.StringToInt("9");
    }

    @Override
    @JavascriptInterface
    public String hqGetLastBasePrice(String code,String sExchID) {
        if(!hasPermission()) return "";
        return PbLocalDataAccess.getInstance().getHQLastBasePrice(code,sExchID);
    }
    @Override
    @JavascriptInterface
    public String hqGetMarketInfo(int iMid) {
        if(!hasPermission()) return "";
        byte[] sInfoBuffer = new byte[bufferSize];
        short sit= (short) iMid;
        // Same two-pass read, keyed only by market id.
        int iLength = hqService.HQGetMarketInfo(sInfoBuffer, bufferSize, sit);
        if(iLength > 0) {
            sInfoBuffer = new byte[iLength + 1];
            hqService.HQGetMarketInfo(sInfoBuffer, iLength + 1, sit);
        }
        return PbH5Utils.getValidStr(sInfoBuffer);
    }
    @Override
    @JavascriptInterface
    public String hqGetMarketStatus(int iMid) {
        if(!hasPermission()) return "";
        byte[] sInfoBuffer = new byte[bufferSize];
        short sit= (short) iMid;
        int iLength = hqService.HQGetMarketStatus(sInfoBuffer, bufferSize, sit);
        if(iLength > 0) {
            sInfoBuffer = new byte[iLength + 1];
            hqService.HQGetMarketStatus(sInfoBuffer, iLength + 1, sit);
        }
        return PbH5Utils.getValidStr(sInfoBuffer);
    }
    @Override
    @JavascriptInterface
    public String hqGetModuleName() {
        if(!hasPermission()) return "";
        return hqService.GetModulName();
    }
    @Override
    @JavascriptInterface
    public int hqGetModuleVersion() {
        if(!hasPermission()) return -1;
        return hqService.GetVersion();
    }
    @Override
    @JavascriptInterface
    public String hqGetNameTable(int iMid) {
        if(!hasPermission()) return "";
        byte[] sInfoBuffer = new byte[bufferSize];
        short sit= (short) iMid;
        // Same two-pass read for the market's name table.
        int iLength = hqService.HQGetNameTable(sInfoBuffer, bufferSize, sit);
        if(iLength > 0) {
            sInfoBuffer = new byte[iLength + 1];
            hqService.HQGetNameTable(sInfoBuffer, iLength + 1, sit);
        }
        return PbH5Utils.getValidStr(sInfoBuffer);
    }
    @Override
    @JavascriptInterface
    public String hqGetNowPrice(String code,String sExchID){
        if(!hasPermission()) return "";
        return PbLocalDataAccess.getInstance().getHQNowPrice(code,sExchID);
    }
    @Override
    @JavascriptInterface
    public String hqGetOptionRecordStep(String sCode, String sExchID,String StepInfo){
        // Null step info returns "" before any lookup.
        if (StepInfo == null) return "";

        PbStockRecord stockRecord = new PbStockRecord();
        // Exchanges passing isStockZQ fill the record via searchBiaoDi, and others via getData.
        // Both use Short.parseShort on the exchange id, which throws NumberFormatException for
        // non-numeric text.
        if (PbDataTools.isStockZQ(PbSTD.StringToInt(sExchID)))
            PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(stockRecord,Short.parseShort(sExchID), sCode);
        else
            PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, Short.parseShort(sExchID), sCode, false);

        // Anything that does not parse to a JSON object leads to "".
        Object stepJson=  JSONValue.parse(StepInfo);
        if (stepJson instanceof JSONObject){
            JSONObject stepObj = (JSONObject) stepJson;
            Set<String> keys=stepObj.keySet();
            // Each key must be a decimal field id, and its value is replaced with that field's
            // text from the record, e.g. {"5":""} becomes {"5":"<field 5 text>"}. Putting values
            // for existing keys leaves the key set unchanged, so iterating over it during the puts
            // is allowed.
            for (String key:keys){
                String value =PbViewTools.getStringByFieldID(stockRecord, Integer.parseInt(key));
                stepObj.put(key,value);
            }

            return stepObj.toJSONString();
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public int hqGetOptionStrikeUnit(String sCode, String sExchID) {
        if(!hasPermission()) return -1;
        return PbLocalDataAccess.getInstance().getOptionStrikeUnit(sCode, sExchID);
    }
    @Override
    @JavascriptInterface
    public int hqGetPriceDecimal(String sCode, String sExchID) {
        if(!hasPermission()) return -1;
        return PbLocalDataAccess.getInstance().getHQPriceDecimal(sCode,sExchID);
    }
    @Override
    @JavascriptInterface
    public int hqGetPriceRate(String sCode, String sExchID) {
        if(!hasPermission()) return -1;
        return PbLocalDataAccess.getInstance().getHQPriceRate(sCode,sExchID);
    }
    @Override
    @JavascriptInterface
    public String hqGetQuotation (int iMid, String StrCode, String sRefer) {
        if(!hasPermission()) return "";
        byte[] sInfoBuffer = new byte[bufferSize];
        short sit= (short) iMid;
        // Same two-pass read for the quotation of one code.
        int iLength = hqService.HQGetQuotation(sInfoBuffer, bufferSize, sit, StrCode, sRefer);
        if(iLength > 0) {
            sInfoBuffer = new byte[iLength + 1];
            hqService.HQGetQuotation(sInfoBuffer, iLength + 1, sit, StrCode, sRefer);
        }
        return PbH5Utils.getValidStr(sInfoBuffer);
    }

    @Override
    @JavascriptInterface
    public int hqGetRunStatus() {
        if(!hasPermission()) return -1;
        return hqService.GetRunStatus();
    }
    @Override
    @JavascriptInterface
    public String hqGetTick(int iMid, String StrCode, String sRefer) {
        if(!hasPermission()) return "";
        byte[] sInfoBuffer = new byte[bufferSize];
        short sit= (short) iMid;
        // Same two-pass read for tick data.
        int iLength = hqService.HQGetTick(sInfoBuffer, bufferSize, sit, StrCode, sRefer);
        if(iLength > 0) {
            sInfoBuffer = new byte[iLength + 1];
            hqService.HQGetTick(sInfoBuffer, iLength + 1, sit, StrCode, sRefer);
        }
        return PbH5Utils.getValidStr(sInfoBuffer);
    }
    @Override
    @JavascriptInterface
    public String hqGetTrend(int iMid, String StrCode, String sRefer) {
        if(!hasPermission()) return "";
        byte[] sInfoBuffer = new byte[bufferSize];
        short sit= (short) iMid;
        // Same two-pass read for trend data.
        int iLength = hqService.HQGetTrend(sInfoBuffer, bufferSize, sit, StrCode, sRefer);
        if(iLength > 0) {
            sInfoBuffer = new byte[iLength + 1];
            hqService.HQGetTrend(sInfoBuffer, iLength + 1, sit, StrCode, sRefer);
        }
        return PbH5Utils.getValidStr(sInfoBuffer);
    }
    @Override
    @JavascriptInterface
    public String hqGetWTInfo(String code,String market,int iGrouFlag){
        if(!hasPermission()) return "";
        PbNameTableItem nameTableItem = new PbNameTableItem();
        int marketId= PbSTD.StringToInt(market);
        PbNameTable nt = PbHQDataManager.getInstance().getNameTable((short) marketId);
        // Without a name table, the item stays as constructed and its fields still feed the
        // trade-code conversion below.
        if (nt != null) {
            nt.getItemData(nameTableItem,marketId, code);
        }
        // No trade data for iGrouFlag gives "".
        PbTradeData mCurrentTradeData = PbJYDataManager.getInstance().getCurrentTradeData(iGrouFlag);
        if (mCurrentTradeData == null) return "";
        // The trade market comes from the quote market alone, with -1 as the second argument.
        // Integer.valueOf requires market to be decimal text here.
        String wtMarket = PbTradeData.GetTradeMarketFromHQMarket(Integer.valueOf(market), -1);
        // The trade data for iGrouFlag derives the code from the item's ContractID, ExchContractID
        // and MarketID; the result is {"WTCode":...,"WTMarket":...}.
        String wtCode = mCurrentTradeData.GetTradeCodeFromHQCode(nameTableItem.ContractID, nameTableItem.ExchContractID, nameTableItem.MarketID);
        JSONObject obj = new JSONObject();
        obj.put("WTCode", wtCode);
        obj.put("WTMarket", wtMarket);
        return obj.toJSONString();
    }
    @Override
    @JavascriptInterface
    public String hqGetZDInfo(String code,String market){
        if(!hasPermission()) return "";
        return PbLocalDataAccess.getInstance().getHQZDInfo(code, market);
    }
    @Override
    @JavascriptInterface
    public void hqQueryBaseData(int iMid, String sCodes) {
        if(!hasPermission()) return ;
        // Returns nothing; the codes travel to the service together with the engine's mOwner and
        // mReceiver.
        hqService.HQQueryBaseData(engine.mOwner, engine.mReceiver, iMid, sCodes);
    }
    @Override
    @JavascriptInterface
    public void hqQueryConfigFile(String sFileID, String sModuleName, String sCallback) {
        if(!hasPermission()) return ;
        hqService.HQQueryConfigFile(engine.mOwner, engine.mReceiver, sFileID, sModuleName, sCallback);
    }
    @Override
    @JavascriptInterface
    public void hqQueryContractRank(int iMid,int iRt,@Nullable String sRefer) {
        if(!hasPermission()) return ;
        hqService.HQQueryContractRank(engine.mOwner, engine.mReceiver,iMid,iRt,sRefer);
    }
    @Override
    @JavascriptInterface
    public void hqQueryGeneralData(int iMid, String StrCode) {
        if(!hasPermission()) return ;
        hqService.HQQueryGeneralData(engine.mOwner, engine.mReceiver, iMid, StrCode);
    }
    @Override
    @JavascriptInterface
    public void hqQueryHistory(int iMid, String StrCode,int itype,@Nullable String sRefer) {
        if(!hasPermission()) return ;
        short sit= (short) iMid;
        // The market id is narrowed to short here, as in the two-pass reads.
        hqService.HQQueryHistory(engine.mOwner, engine.mReceiver, sit, StrCode,itype,sRefer);
    }
    @Override
    @JavascriptInterface
    public void hqQueryQuotation(String sCodes) {
        if(!hasPermission()) return ;
        hqService.HQQueryQuotation(engine.mOwner, engine.mReceiver, sCodes);
    }
    @Override
    @JavascriptInterface
    public void hqQueryTick(int iMid, String StrCode,@Nullable String sRefer) {
        if(!hasPermission()) return ;
        short sit= (short) iMid;
        hqService.HQQueryTick(engine.mOwner, engine.mReceiver, sit, StrCode, sRefer);
    }
    @Override
    @JavascriptInterface
    public void hqQueryTrend(int iMid, String StrCode, String sRefer) {
        if(!hasPermission()) return ;
        short sit= (short) iMid;
        hqService.HQQueryTrend(engine.mOwner, engine.mReceiver, sit, StrCode, sRefer);
    }
    @Override
    @JavascriptInterface
    public int hqReConnect(int iMid) {
        if(!hasPermission()) return -1;
        return hqService.HQReConnect(iMid);
    }
    @Override
    @JavascriptInterface
    public void hqSubscribe(int iMid, String code) {
        if(!hasPermission()) return ;
        // Requests made while mbPagerShow is false are dropped, with nothing kept here to replay
        // them later.
        if(!mbPagerShow) return;
        hqService.HQSubscribe(engine.mOwner, engine.mReceiver,iMid,code);
    }
    @Override
    @JavascriptInterface
    public void hqUnSubscribe(int iMid, String code) {
        if(!hasPermission()) return ;
        // Skipped under the same flag, so a subscription made while the flag was true stays in
        // place if it is false now.
        if(!mbPagerShow) return;
        hqService.HQUnSubscribe(engine.mOwner, engine.mReceiver,iMid,code);
    }
}
