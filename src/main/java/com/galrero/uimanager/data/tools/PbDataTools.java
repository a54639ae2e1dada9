/*
 * Collects stateless static helpers for quote and trade code. They classify instruments by numeric
 * market and group IDs, match trade codes against quote name-table codes, convert times between
 * zones, compare version and date strings, choose base prices and build display names. Several
 * checks read configuration lists or settings from the PbGlobalData singleton, and getZoneTime
 * also reads market info from PbHQDataManager, so those singletons must be loaded before these
 * answers mean anything. The getR1ShortCode to getR4ShortCode helpers trim codes with the same
 * parameters that rules 1 to 4 of mapTradeCode and mapItemCode pass to isCodeMatchWithOffset and
 * isCodeMatchAfterTrim.
 */
package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTrendRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbDataTools {
    /**
     * Serves two roles: getJygtByPPFType accepts it as a ppf type mapping to JYGT_HengSheng, and
     * isSHBondsReverseRepo requires it as a contract-ID prefix, so changing it changes both
     * results.
     */
    public static final String HENGSHENG_PPF_CODE = "204";
    /**
     * Counter-type codes returned by getJygtByPPFType and tested by the isXxxType wrappers below;
     * getJygtByPPFType returns -1 when nothing matches, so these values must stay distinct from
     * -1.
     */
    public static final int JYGT_HengSheng = 1;
    public static final int JYGT_DingDian = 2;
    public static final int JYGT_JinShiDa = 3;
    public static final int JYGT_JinZheng = 4;
    public static final int JYGT_CTP = 5;
    public static final int JYGT_FM =6;

    /**
     * Converts Time between the market's configured zone and zone 8 through
     * PbTimeZone.convertTime, adding the daylight bias that PbTimeZone.getDaylightBiasHours
     * derives from the market code and the daylight ini file. When time-zone support is off, or
     * the market ID has no market info, Time comes back unchanged.
     */
    public static int getZoneTime(int iMarketID, int Time, PbTimeZone.ENUM_LOCAL_TIME_FORMAT eTimeFormat, boolean bSetDaylight, Date ZSTime)
    {
        if (!PbGlobalData.getInstance().isTimeZoneSupport())
            return Time;

        PbIniFile fileDayLightIni = PbGlobalData.getInstance().getm_fileDayLightIni();
        PbMarketBasicInfo marketBasicInfo = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(iMarketID);
        if(marketBasicInfo != null){
            int offset = PbTimeZone.getDaylightBiasHours(marketBasicInfo.Code,fileDayLightIni);
            // 8 为东八区（北京时间）
            short timezone = 8;
            short sourcetimezone = marketBasicInfo.TimeZone;
            // By default the conversion runs from the market's zone into zone 8; bSetDaylight
            // swaps source and target, so a market in zone 9 converts from 8 to 9 instead of from
            // 9 to 8.
            if(bSetDaylight){
                timezone = sourcetimezone;
                sourcetimezone = 8;
            }
            Time = PbTimeZone.convertTime(Time, eTimeFormat, offset, sourcetimezone,timezone, ZSTime);
        }
        return Time;
    }

    /**
     * Returns the last character in 'A'..'M' found after the first "月" in the name, or "" when the
     * name is null or empty, lacks "月", or has no such letter; the do-while(false) is a block that
     * the guard breaks leave early.
     */
    public static String distinguishStockName(String szContractName)
    {
        String szUpContractID = "";

        do
        {
            if(szContractName == null || szContractName.isEmpty()){
                break;
            }

            int offset = szContractName.indexOf("月");
            if (offset < 0)
                break;

            // Scanning starts two characters past "月", so the character right after it is never
            // examined; for "5月 BZ" the scan begins at 'B', keeps "B" and ignores 'Z' as out of
            // range.
            for(int i = offset+2; i < szContractName.length(); i++)
            {
                char cContractID = szContractName.charAt(i);
                if (cContractID >= 'A' && cContractID <= 'M')
                {
                    szUpContractID = String.valueOf(cContractID);
                }
            }
        } while (false);

        return szUpContractID;
    }

    /**
     * True when marketId equals any entry of the main-config list after each string is parsed with
     * PbSTD.StringToInt; a null list gives false.
     */
    public static boolean isQHQiQuanMarket(int marketId){
        ArrayList<String> qhqqhqMarkets = PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg();

        if (qhqqhqMarkets == null){
            return false;
        }

        boolean isQHQ = false;

        for (int i = 0; i < qhqqhqMarkets.size(); i++){
            String marketName = qhqqhqMarkets.get(i);
            Integer market = PbSTD.StringToInt(marketName);
            if (marketId == market){
                isQHQ = true;
                break;
            }
        }

        return isQHQ;
    }

    /**
     * Every prefix ends with a space, so "SP 123" matches while "SPX123" does not; contractId must
     * not be null.
     */
    public static boolean isSPContract(String contractId)
    {
        String szPrefix = "SP ";
        String szPrefix1 = "SPC ";
        String szPrefix2 = "SPD ";
        String szPrefix3 = "IPS ";

        return contractId.startsWith(szPrefix) || contractId.startsWith(szPrefix1)||contractId.startsWith(szPrefix2)
                ||contractId.startsWith(szPrefix3);
    }

    public static String getMarkName(String szMarketType)
    {
        String szMarketName = "";
        // A switch on a String throws NullPointerException for null input; any type not listed
        // yields "".
        switch (szMarketType)
        {

            case  "CFFEX":
            {
                szMarketName = "中金所";
            }
            break;
            case  "SHFE":
            {
                szMarketName = "上期所";
            }
            break;

            case  "DCE":
            {
                szMarketName = "大商所";
            }
            break;
            case  "CZCE":
            {
                szMarketName = "郑商所";
            }
            break;
            case  "SHSE-A":
            {
                szMarketName = "上海A股";
            }
            break;
            case  "SHQQ-A":
            {
                szMarketName = "上海股票期权";
            }
            break;
            case  "SHSE-B":
            {
                szMarketName = "上海B股";
            }
            break;
            case  "SZSE-A":
            {
                szMarketName = "深圳A股";
            }
            break;
            case  "SZQQ-A":
            {
                szMarketName = "深圳股票期权";
            }
            break;
            case  "SZSE-B":
            {
                szMarketName = "深圳B股";
            }
            break;
            default:
                break;
        }
        return szMarketName;
    }

    /**
     * Letters are case-sensitive, so 'a' and 'A' give different labels; any code outside the
     * listed digits and letters gives "".
     */
    public static String getMMLBMCByMMLB(char cMMLB)
    {
        String mmlbMC = "";
        switch (cMMLB)
        {
            case '0':
                mmlbMC = "买入";
                break;
            case '1':
                mmlbMC = "卖出";
                break;
            case '2':
                mmlbMC = "ETF申购";
                break;
            case '3':
                mmlbMC = "ETF赎回";
                break;
            case 'a':
                mmlbMC = "融资买入";
                break;
            case 'b':
                mmlbMC = "融券卖出";
                break;
            case 'c':
                mmlbMC = "买券还券";
                break;
            case 'd':
                mmlbMC = "卖券还款";
                break;
            case 'e':
                mmlbMC = "直接还券";
                break;
            case 'f':
                mmlbMC = "直接还款";
                break;
            case 'g':
                mmlbMC = "信用买入";
                break;
            case 'h':
                mmlbMC = "信用卖出";
                break;
            case 'i':
                mmlbMC = "担保物转入";
                break;
            case 'j':
                mmlbMC = "担保物转出";
                break;
            case 'A':
                mmlbMC = "ETF现金认购";
                break;
            case 'B':
                mmlbMC = "ETF股票认购";
                break;
            case 'C':
                mmlbMC = "正回购";
                break;
            case 'D':
                mmlbMC = "逆回购";
                break;
            case 'E':
                mmlbMC = "新股申购";
                break;
            case '4':
                mmlbMC = "场内基金申购";
                break;
            case '5':
                mmlbMC = "场内基金赎回";
                break;
            case '6':
                mmlbMC = "场内基金认购";
                break;
            case '7':
                mmlbMC = "基金拆分";
                break;
            case '8':
                mmlbMC = "基金合并";
                break;
            case '9':
                mmlbMC = "基金转换";
                break;
            default:
                mmlbMC = "";
                break;
        }
        return mmlbMC;
    }

    public static boolean isMMLB_BUY(int iMMLB)
    {
        boolean bFlag = false;

        return bFlag;
    }

    public static boolean isMMLB_SELL(int iMMLB)
    {
        boolean bFlag = false;

        return bFlag;
    }

    /**
     * Element 0 is the label from getMMLBMCByMMLB and element 1 an Integer flag: 0 for codes '0',
     * 'a', 'c', 'e', 'g' and 'i', 1 for every other code, including unknown codes whose label is
     * "".
     */
    public static Object[] getMMLBNameAndColorByMMLB(char cMMLB)
    {
        Object[] objArray = new Object[2];

        objArray[0] = getMMLBMCByMMLB(cMMLB);

        switch (cMMLB)
        {
            case '0':
            case 'a':
            case 'c':
            case 'e':
            case 'g':
            case 'i':
            {
                objArray[1] = 0;
            }
            break;

            default:
                objArray[1] = 1;
                break;

        }
        return objArray;
    }


    /**
     * Rule-0 form: the code unchanged, matching the exact-equality rule 0 in mapTradeCode.
     */
    public static String getR0ShortCode(String szCode)
    {
        return szCode;
    }

    /**
     * Rule-1 form: keeps the leading non-digit prefix and drops the next character, so "IF2109"
     * becomes "IF109".
     */
    public static String getR1ShortCode(String szCode)
    {
        return trimShortCodeHead(szCode, 0, 1, true);
    }

    /**
     * Rule-2 form: drops two characters after the prefix, so "IF2109" becomes "IF09".
     */
    public static String getR2ShortCode(String szCode)
    {
        return trimShortCodeHead(szCode, 0, 2, true);
    }

    /**
     * Rule-3 form: removes the character four places from the end, so "m2109" becomes "m109".
     */
    public static String getR3ShortCode(String szCode)
    {
        return trimShortCodeTail(szCode, 4, 3);
    }

    /**
     * Rule-4 form: removes the characters four and three places from the end, so "m2109" becomes
     * "m09".
     */
    public static String getR4ShortCode(String szCode)
    {
        return trimShortCodeTail(szCode, 4, 2);
    }

    /**
     * Only ASCII '0' to '9' count; full-width or other Unicode digits return false.
     */
    public static boolean isDigitChar(char ch)
    {
        return ch >= '0' && ch <= '9';
    }

    // 保留开头的非数字部分（trimDigit 为 true 时），并裁掉其后 offset + headTrimLength 个字符
    public static String trimShortCodeHead(String str, int offset, int headTrimLength, boolean trimDigit)
    {
        // 去掉 -
        str = str.replace("-", "");

        // Positions below are counted on the hyphen-free string, so "IF-2109" is handled like
        // "IF2109".
        int strLength = str.length();
        int prefixCount = 0;
        // With trimDigit false prefixCount stays 0, so the first offset + headTrimLength
        // characters are simply cut.
        if (trimDigit)
        {
            for (; prefixCount < strLength; ++prefixCount)
            {
                if ('0' <= str.charAt(prefixCount) && str.charAt(prefixCount) <= '9')
                {
                    break;
                }
            }
        }

        StringBuffer sBuff = new StringBuffer();

        sBuff.append(str.substring(0, prefixCount));
        // When the prefix plus the trimmed span reaches the end, only the prefix is returned; for
        // "IF2" with headTrimLength 1, 2 + 0 + 1 = 3 is not below 3, so the result is "IF".
        if (prefixCount + offset + headTrimLength < strLength)
            sBuff.append(str.substring(prefixCount + offset + headTrimLength, strLength));

        return sBuff.toString();
    }

    // 保留前 strLength - offset 个字符和末尾 trimLength 个字符
    public static String trimShortCodeTail(String str, int offset, int trimLength)
    {
        // 去掉 -
        str = str.replace("-", "");

        // The hyphen-free string must hold at least offset characters and trimLength must not
        // exceed its length, otherwise substring throws StringIndexOutOfBoundsException.
        int strLength = str.length();

        StringBuffer sBuff = new StringBuffer();

        // With offset 4 and trimLength 3 on "m2109": substring(0, 1) is "m" and substring(2, 5) is
        // "109", giving "m109".
        sBuff.append(str.substring(0, strLength - offset));
        sBuff.append(str.substring(strLength - trimLength, strLength));

        return sBuff.toString();
    }

    /**
     * Only group 204 counts; the market ID is ignored.
     */
    public static boolean isStockCash_QH(int iMarketID, int iGroupID)
    {
        boolean bFlag = false;
        switch (iGroupID)
        {
            case 204:
                bFlag = true;
                break;
            default:
                bFlag = false;
                break;
        }
        return bFlag;
    }

    public static boolean isStockCash_GuPiao(int iMarketID)
    {
        // The configured list is fetched from PbGlobalData on each call, so later configuration
        // changes are picked up.
        ArrayList<Integer> iArray = PbGlobalData.getInstance().getXHGPRuluesMarkets();
        boolean bFlag = false;
        for (int i = 0; i < iArray.size(); i++)
        {
            if (iArray.get(i) == iMarketID)
            {
                bFlag = true;
                break;
            }
        }
        return bFlag;
    }

    /**
     * Group-based overload: the market ID is ignored, and groups 20 and 30 to 33 are also exactly
     * the groups isSupportFQ accepts.
     */
    public static boolean isStockZQ(int iMarketID, int iGroupID)
    {
        boolean bFlag = false;
        switch (iGroupID)
        {
            case 20:
            case 30:
            case 31:
            case 32:
            case 33:

            case 203:
            case 202:
            case 205:
                bFlag = true;
                break;
            default:
                bFlag = false;
                break;
        }
        return bFlag;
    }

    // 判断市场是否属于债券市场
    public static boolean isStockZQ(int iMarketID)
    {
        // Market-based overload: only market IDs 1000 and 1001 qualify, whatever the group.
        boolean bFlag = false;
        switch (iMarketID)
        {

            case 1000:
            case 1001: {
                bFlag = true;
            }
            break;
            default:
                bFlag = false;
                break;
        }
        return bFlag;
    }

    /**
     * Uses the market-based overload on HQRecord.MarketID, not the record's group flag; a null
     * record or HQRecord gives false.
     */
    public static boolean isStockZQ(PbStockRecord pbStockRecord)
    {
        if (pbStockRecord == null) return false;
        PbHQRecord hqRecord = pbStockRecord.HQRecord;
        if (hqRecord == null) return false;
        return isStockZQ(hqRecord.MarketID);
    }


    /**
     * Same four market IDs as isQiQuanMarket.
     */
    public static boolean isStockQiQuan(int iMarketID)
    {
        boolean bFlag = false;
        switch (iMarketID)
        {

            case 1020:
            case 1021:
            case 1090:
            case 1091: {
                bFlag = true;
            }
            break;
            default:
                bFlag = false;
                break;
        }
        return bFlag;
    }

    public static boolean isStockQHQiQuan(int iMarketID, int iGroupID)
    {
        boolean bFlag = false;

        // Group 110 qualifies on any market; otherwise the configured list checked by
        // isQHQiQuanMarket decides.
        if(iGroupID == 110){
            return true;
        }
        if(isQHQiQuanMarket(iMarketID)){
            return true;
        }

        return bFlag;
    }


    /**
     * Groups 100, 101 and 102 only; the market ID is ignored.
     */
    public static boolean isStockQH(int iMarketID, int iGroupID)
    {
        boolean bFlag = false;
        switch (iGroupID)
        {
            case 100:
            case 102:
            case 101:
                bFlag = true;
                break;
            default:
                bFlag = false;
                break;
        }
        return bFlag;
    }


    public static boolean isStockIndexOrIndexFuture(PbStockRecord stockRecord)
    {
        if (null == stockRecord)
        {
            return false;
        }
        boolean bFlag = false;
        // Reads the record's GroupFlag: 10, 40 and 101 qualify, so group 120, which isStockIndex
        // accepts, does not count here.
        switch (stockRecord.GroupFlag)
        {

            case 10:
            case 40:
            case 101://股指期货
                bFlag = true;
                break;
            default:
                bFlag = false;
                break;
        }
        return bFlag;
    }


    public static boolean isStockIndex(int iMarketID, int iGroupID)
    {
        boolean bFlag = false;
        switch (iGroupID)
        {

            case 10:
            case 120:
                bFlag = true;
                break;
            default:
                bFlag = false;
                break;
        }
        return bFlag;
    }

    public static boolean isStockBKIndex(int iMarketID, int iGroupID)
    {
        boolean bFlag = false;
        switch (iGroupID)
        {

            case 40:
                bFlag = true;
                break;
            default:
                bFlag = false;
                break;
        }
        return bFlag;
    }

    /**
     * True if the market is in the configured cash-stock list or the group is 204; either test
     * alone is enough.
     */
    public static boolean isStockXH(int iMarketID, int iGroupID)
    {
        return  isStockCash_GuPiao(iMarketID)||isStockCash_QH(iMarketID, iGroupID);
    }


    /**
     * Group 201 only; the market ID is ignored.
     */
    public static boolean isStockGJSXH(int iMarketID, int iGroupID)
    {
        boolean bFlag = false;
        switch (iGroupID)
        {
            case 201:
                bFlag = true;
                break;
            default:
                bFlag = false;
                break;

        }
        return bFlag;
    }

    /**
     * Requires market 3000 with group 100; group 100 alone already satisfies isStockQH, which is
     * why getTradeLoginType tests this first.
     */
    public static boolean isStockSHGoldTD(int iMarketID, int iGroupID)
    {
        boolean bFlag = false;
        switch (iMarketID)
        {
            case 3000:
                if (iGroupID == 100)
                {
                    bFlag = true;
                }
                break;
        }
        return bFlag;
    }

    /**
     * Market 3000 with group 201; group 201 alone also satisfies isStockGJSXH.
     */
    public static boolean isStockSHGoldXH(int iMarketID, int iGroupID)
    {
        boolean bFlag = false;
        switch (iMarketID)
        {
            case 3000:
                if (iGroupID == 201)
                {
                    bFlag = true;
                }
                break;
        }
        return bFlag;
    }

    public static boolean isStockMG(int iMarketID, int iGroupID)
    {
        boolean bFlag = false;

        return bFlag;
    }

    /*
     * 是否外盘市场或外汇
     */
    public static boolean isStockWP(int iMarketID, int iGroupID)
    {
        return isWPMarket(iMarketID)|| isStockWH(iMarketID,iGroupID);
    }

    /**
     * Either market 11000 or group 200 is enough; market 11000 also appears in isWPMarket's list.
     */
    public static boolean isStockWH(int iMarketID, int iGroupID) {
        //外汇市场
        boolean bWH = false;
        if(iMarketID == 11000 || iGroupID == 200){
            bWH = true;
        }
        return bWH;
    }

    /**
     * 是否外盘市场
     * @param iMarketID
     * @return
     */
    public static boolean isWPMarket(int iMarketID){
        // Lists market IDs explicitly and additionally accepts 13000 to 13015 through
        // isGlobalIndex.
        boolean bWP = false;

        if (iMarketID == 4000 ||
                iMarketID == 4001 ||
                iMarketID == 4002 ||
                iMarketID == 4100 ||
                iMarketID == 4101 ||
                iMarketID == 5000 ||
                iMarketID == 5001 ||
                iMarketID == 5002 ||
                iMarketID == 5003 ||
                iMarketID == 5004 ||
                iMarketID == 5005 ||
                iMarketID == 5006 ||
                iMarketID == 5007 ||
                iMarketID == 5008 ||
                iMarketID == 5009 ||
                iMarketID == 5010 ||
                iMarketID == 6001 ||
                iMarketID == 6002 ||
                iMarketID == 6003 ||
                iMarketID == 6004 ||
                iMarketID == 7000 ||
                iMarketID == 7001 ||
                iMarketID == 8000 ||
                iMarketID == 8001 ||
                iMarketID == 9002 ||
                iMarketID == 9003 ||
                iMarketID == 11000
                || isGlobalIndex(iMarketID)) {
            bWP = true;
        }
        return bWP;
    }

    // 是否支持复权的股票(只有基础股票)
    public static boolean isSupportFQ(int iGroupID)
    {
        boolean bFlag = false;
        switch (iGroupID)
        {
            case 20:
            case 30:
            case 31:
            case 32:
            case 33:
                bFlag = true;
                break;
            default:
                bFlag = false;
                break;
        }
        return bFlag;
    }

    // 是否支持套利市场
    public static boolean isSupportArbitrage(int iMarketID)
    {
        // Exactly three market IDs qualify; every other ID gives false.
        return iMarketID == 21004
                || iMarketID == 2300
                || iMarketID == 2390;
    }

    public static boolean isVIXIndex(int iMarketID)
    {
        return  iMarketID == 21009;
    }

    public static boolean isQiQuanMarket(int iMarketID)
    {
        boolean bFlag = false;
        switch (iMarketID)
        {
            case 1020:
            case 1021:
            case 1090:
            case 1091: {
                bFlag = true;
            }
            break;
            default:
                bFlag = false;
                break;
        }
        return bFlag;
    }

    /**
     * Matches by the decimal string of iMarketID, so a configured entry such as "04000" would not
     * match 4000; iGroupID does not affect the result.
     */
    public static boolean isSupportKMKMWP(int iMarketID, int iGroupID)
    {
        ArrayList<String> supportKMKMWPs = PbGlobalData.getInstance().getSupportKMKMMarketWP();

        if (supportKMKMWPs.contains(PbSTD.IntToString(iMarketID)))
        {
            return true;
        }

        return false;
    }

    // 按买卖方向计算价差，乘以持仓和合约乘数，保留两位小数
    public static String getXQJZ(float fCurrentPrice, float basePrice, int iChiCang, float dContractMultiper, int BS)
    {
        // Each float passes through String.valueOf before BigDecimal, so the short decimal form is
        // used rather than the float's binary expansion: 3.5 minus 3.2 gives exactly 0.3.
        BigDecimal bg = new BigDecimal("0");
        BigDecimal bgCurrentPrice = new BigDecimal(String.valueOf(fCurrentPrice));
        BigDecimal bgBasePrice = new BigDecimal(String.valueOf(basePrice));
        // BS 0 takes current minus base, BS 1 base minus current; any other BS leaves the
        // difference at 0 and the result "0.00".
        if (BS == 0)
        {
            bg = bgCurrentPrice.subtract(bgBasePrice);
        }
        else if (BS == 1)
        {
            bg = bgBasePrice.subtract(bgCurrentPrice);
        }

        BigDecimal bgPostionValue = new BigDecimal(String.valueOf(iChiCang));
        bgPostionValue = bgPostionValue.multiply(bg);
        bgPostionValue = bgPostionValue.multiply(new BigDecimal(String.valueOf(dContractMultiper)));
        // Example: current 3.5, base 3.2, position 10, multiplier 100, BS 0 gives 0.3 × 10 × 100 =
        // 300, printed as "300.00"; half-up rounding turns 0.125 into "0.13".
        bgPostionValue = bgPostionValue.setScale(2,BigDecimal.ROUND_HALF_UP);

        return bgPostionValue.toPlainString();
    }

    public static boolean isSZBondsReverseRepo(int iMarketID, int iGroupID)
    {
        // Market 1001 with group 205; unlike the other reverse-repo check, no contract prefix is
        // required.
        return iMarketID == 1001 && iGroupID == 205;
    }

    /**
     * 上海逆回购
     * @param iMarketID
     * @param iGroupID
     * @param szContractId
     * @return
     */
    public static boolean isSHBondsReverseRepo(int iMarketID, int iGroupID,String szContractId)
    {
        // szContractId is read only after the market and group tests pass, thanks to short-circuit
        // &&, but it must be non-null in that case.
        return iMarketID == 1000 && iGroupID == 205 &&szContractId.startsWith(HENGSHENG_PPF_CODE);
    }

    /**
     * 逆回购
     * @param pbNameTableItem
     * @return
     */
    public static boolean isBondsBackReverse(PbNameTableItem pbNameTableItem)
    {
        // Null gives false; otherwise true when either reverse-repo rule matches the item's
        // market, group flag and contract ID.
        if (pbNameTableItem == null) return false;
        return isSHBondsReverseRepo(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag,pbNameTableItem.ContractID)|| isSZBondsReverseRepo(pbNameTableItem.MarketID,pbNameTableItem.GroupFlag);
    }

    /**
     * 逆回购
     * @param codeInfo
     * @return
     */
    public static boolean isBondsBackReverse(PbCodeInfo codeInfo)
    {
        // Same test as the name-table overload, reading the same three fields from a PbCodeInfo.
        if (codeInfo == null) return false;
        return isSHBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag,codeInfo.ContractID)|| isSZBondsReverseRepo(codeInfo.MarketID,codeInfo.GroupFlag);
    }


    /*
     * 成交状态是否有效
     */
    public static boolean isTradeSucceed(String szCDStatus)
    {
        // The status must equal the one-character string "3" exactly, so longer values such as
        // "30" never match.
        if (szCDStatus == null)
            return false;

        return szCDStatus.equals(String.format("%c", '3'));
    }

    /*
     * 有效状态 是否可操作
     */
    public static boolean isCDStatusEnabled(String szCDStatus)
    {
        // Null counts as enabled; only the exact one-character statuses "3", "4", "5" and "e"
        // disable.
        if (szCDStatus == null)
            return true;

        return !(szCDStatus.equals(String.format("%c", '3')) ||
                szCDStatus.equals(String.format("%c", '5')) ||
                szCDStatus.equals(String.format("%c", '4')) ||
                szCDStatus.equals(String.format("%c", 'e')));
    }

    /**
     * Exact statuses "2", "3", "5" and "7" count as traded; null gives false.
     */
    public static boolean isTraded(String szFWDStatus)
    {
        if (szFWDStatus == null)
            return false;
        return szFWDStatus.equals(String.format("%c", '2')) ||
                szFWDStatus.equals(String.format("%c", '3')) ||
                szFWDStatus.equals(String.format("%c", '5')) ||
                szFWDStatus.equals(String.format("%c", '7'));
    }

    /*
     * 成交状态是否有效,撤单有效
     */
    public static boolean isFJYWTEnabled(String szFWDStatus)
    {
        // Only "1" and "2" qualify; null gives false.
        if (szFWDStatus == null)
            return false;

        return szFWDStatus.equals(String.format("%c", '1')) ||
                szFWDStatus.equals(String.format("%c", '2'));
    }

    /*
     * 等待到期的列表中
     */
    public static boolean isFJYWTSDJS(String szFWDStatus)
    {
        // Exact statuses "3" and "4"; "3" also counts as traded in isTraded.
        if (szFWDStatus == null)
            return false;

        return szFWDStatus.equals(String.format("%c", '3')) ||
                szFWDStatus.equals(String.format("%c", '4'));

    }

    public static boolean isSpeculation(String szTbclx)
    {
        // Null or empty defaults to speculation; only "2" and "3" are treated as not speculation.
        if(TextUtils.isEmpty(szTbclx))
        {
            return true;
        }
        return !(szTbclx.equals(String.valueOf('2'))||
                szTbclx.equals(String.valueOf('3')));
    }

    public static boolean isHedge(String szTbclx)
    {
        // Only "3" is a hedge, so "2" is neither speculation nor hedge.
        if(TextUtils.isEmpty(szTbclx))
        {
            return false;
        }
        return  szTbclx.equals(String.valueOf('3'));
    }

    /**
     * Parses each rule string with PbSTD.StringToInt and tries the rules in list order, stopping
     * at the first match. Rule 0 is case-sensitive equality; rules 1 and 2 use
     * isCodeMatchWithOffset dropping one or two characters after the prefix; rules 3 and 4 use
     * isCodeMatchAfterTrim like getR3ShortCode and getR4ShortCode. Unknown rule numbers are
     * skipped and a null rule list gives false.
     */
    public static boolean mapTradeCode(String szTradeCode,String szKQTradeCode,ArrayList<String> arTradeCodeRules)
    {
        boolean bFinded = false;

        if(arTradeCodeRules ==null)
        {
            return bFinded;
        }

        for (int iIndex = 0; iIndex < arTradeCodeRules.size(); iIndex++)
        {
            int iTradeRule=PbSTD.StringToInt(arTradeCodeRules.get(iIndex));
                switch (iTradeRule) {
                    case 0:
                        if(szTradeCode.equals(szKQTradeCode))
                        {
                            bFinded =true;
                            // This break only leaves the switch; the bFinded test after it ends
                            // the loop over rules.
                            break;
                        }
                        break;
                    case 1:
                        if (PbDataTools.isCodeMatchWithOffset(szTradeCode, szKQTradeCode, 0, 1, true))
                        {
                            bFinded = true;
                            break;
                        }
                        break;
                    case 2:
                        if (PbDataTools.isCodeMatchWithOffset(szTradeCode, szKQTradeCode, 0, 2, true))
                        {
                            bFinded = true;
                            break;
                        }
                        break;
                    case 3:
                        if (PbDataTools.isCodeMatchAfterTrim(szTradeCode, szKQTradeCode, 4, 3)) {
                            bFinded = true;
                            break;
                        }
                        break;
                    case 4:
                        if (PbDataTools.isCodeMatchAfterTrim(szTradeCode, szKQTradeCode, 4, 2)) {
                            bFinded = true;
                            break;
                        }
                        break;
                    default:
                        break;
                }

            if(bFinded)
            {
                break;
            }
        }

            return bFinded;
    }


    /**
     * Runs the same rule loop as mapTradeCode, but szCode may match either the item's
     * ExchContractID or its ContractID. pbNameTableItem is dereferenced before the rule list is
     * checked, so it must not be null even when the list is.
     */
    public static boolean mapItemCode(PbNameTableItem pbNameTableItem,String szCode,ArrayList<String> arTradeCodeRules)
    {
        boolean bFinded = false;
        String szOptionCode = pbNameTableItem.ContractID;
        String szHQCode = pbNameTableItem.ExchContractID;

        if(arTradeCodeRules ==null)
        {
            return bFinded;
        }

        for (int iIndex = 0; iIndex < arTradeCodeRules.size(); iIndex++)
        {
            int iTradeRule = PbSTD.StringToInt(arTradeCodeRules.get(iIndex));
            switch (iTradeRule)
            {
                case 0:
                    if (szHQCode.equals(szCode) || szOptionCode.equals(szCode))
                    {
                        bFinded = true;
                        break;
                    }
                    break;

                case 1:
                    if (PbDataTools.isCodeMatchWithOffset(szHQCode, szCode, 0, 1, true)
                            || PbDataTools.isCodeMatchWithOffset(szOptionCode, szCode, 0, 1, true))
                    {
                        bFinded = true;
                        break;
                    }
                    break;
                case 2:
                    if (PbDataTools.isCodeMatchWithOffset(szHQCode, szCode, 0, 2, true)
                            || PbDataTools.isCodeMatchWithOffset(szOptionCode, szCode, 0, 2, true))
                    {
                        bFinded = true;
                        break;
                    }
                    break;
                case 3:
                    if (PbDataTools.isCodeMatchAfterTrim(szHQCode, szCode, 4, 3)
                            || PbDataTools.isCodeMatchAfterTrim(szOptionCode, szCode, 4, 3))
                    {
                        bFinded = true;
                        break;
                    }
                    break;
                case 4:
                    if (PbDataTools.isCodeMatchAfterTrim(szHQCode, szCode, 4, 2)
                            || PbDataTools.isCodeMatchAfterTrim(szOptionCode, szCode, 4, 2))
                    {
                        bFinded = true;
                        break;
                    }
                    break;
                default:
                    break;
            }
            if(bFinded)
            {
                break;
            }

        }
        return bFinded;
    }

    //匹配两个交易代码是否匹配
    public static boolean isCodeMatchAfterTrim(String szPP1, String szPP2, int iOffset, int iTrimLastCount) {
        // Either code being null gives false before any trimming.
        if ((szPP1 == null) || (szPP2 == null)) {
            return false;
        }
        // 去掉 -
        szPP1 = szPP1.replace("-", "");
        szPP2 = szPP2.replace("-", "");
        // 两者长度须相差 iOffset - iTrimLastCount

        if (szPP1.length() == szPP2.length() + iOffset - iTrimLastCount || szPP1.length() + iOffset - iTrimLastCount == szPP2.length())
        {
            // Lengths must differ by exactly iOffset minus iTrimLastCount; after the swap below
            // szPP1 holds the longer code, which is the one trimmed. With equal lengths the swap
            // still happens and the length stays valid.
            int iPPItemLength1 = szPP1.length();
            int iPPItemLength2 = szPP2.length();
            if (iPPItemLength1 <= iPPItemLength2) {

                String szTemp = szPP1;
                szPP1 = szPP2;
                szPP2 = szTemp;
                iPPItemLength1 = iPPItemLength2;
            }
            // 裁剪较长的代码后与较短的代码比较
            String szTrimmed = new StringBuffer().append(szPP1.substring(0, iPPItemLength1-iOffset))
                    .append(szPP1.substring(iPPItemLength1 - iTrimLastCount, iPPItemLength1)).toString();

            // Example: "m2109" against "m109" with 4 and 3: 5 equals 4 + 4 − 3, the longer code
            // becomes "m" + "109", and the case-insensitive compare returns true.
            return szPP2.equalsIgnoreCase(szTrimmed);
        }

        return false;
    }

    // 跳过较长代码的非数字前缀之后的若干字符，再与较短代码比较
    public static boolean isCodeMatchWithOffset(String szPP1, String szPP2, int iOffset, int iOffsetLength, boolean trimDigit)
    {
        // Either code being null gives false before any trimming.
        if ((szPP1 == null) || (szPP2 == null)) {
            return false;
        }
        // 去掉 -
        szPP1 = szPP1.replace("-", "");
        szPP2 = szPP2.replace("-", "");

        // Only a length difference of exactly iOffsetLength is accepted; iOffset plays no part in
        // this test.
        if(szPP1.length() == szPP2.length() + iOffsetLength || szPP1.length() + iOffsetLength == szPP2.length())
        {

            int iPPItemLength1 = szPP1.length();
            int iPPItemLength2 = szPP2.length();
            // After this swap szPP1 is the shorter code and szPP2 the longer one that gets cut.
            if (iPPItemLength1 > iPPItemLength2) {
                String szTemp = szPP1;
                szPP1 = szPP2;
                szPP2 = szTemp;
                int iTempLength = iPPItemLength1;
                iPPItemLength1 = iPPItemLength2;
                iPPItemLength2 = iTempLength;
            }
            int iPrefixCount = 0;
            if (trimDigit)
            {
                for (; iPrefixCount < iPPItemLength1; ++iPrefixCount)
                {
                    if ('0' <= szPP1.charAt(iPrefixCount) && szPP1.charAt(iPrefixCount) <= '9')
                    {
                        break;
                    }
                }

                // The longer code's non-digit prefix is counted the same way, and both prefixes
                // must have equal length.
                int iTemp = 0;
                for (; iTemp < iPPItemLength2; ++iTemp)
                {
                    if ('0' <= szPP2.charAt(iTemp) && szPP2.charAt(iTemp) <= '9')
                    {
                        break;
                    }
                }
                // 非数字前缀长度不同时不匹配
                if (iPrefixCount != iTemp)
                {
                    return false;
                }
            }

            // Example: "IF2109" and "IF109" with iOffsetLength 1: lengths 6 and 5, both prefixes
            // are 2, the longer becomes "IF" + "109" and matches ignoring case. With trimDigit
            // false the prefix is 0 and the first iOffsetLength characters are dropped.
            String szPP2hzxp = new StringBuffer().append(szPP2.substring(0,iPrefixCount))
                    .append(szPP2.substring(iPrefixCount + iOffset + iOffsetLength, iPPItemLength2)).toString();
            return szPP1.equalsIgnoreCase(szPP2hzxp);
        }
        return false;
    }

    /**
     * 比较结算日期大小
     * @param item1
     * @param item2
     * @return
     */
    public static int comparedToWithKey(String compareKey,String secondKey,JSONObject item1,JSONObject item2) {
        // Values under compareKey are split on ':' or, as one long part, by
        // splitCompactVersionParts; year, month and day then compare as item2 minus item1, so
        // later dates sort first. Equal strings fall back to secondKey parsed as integers, also
        // larger first. Any exception, such as a missing key, too few parts or non-numeric text,
        // returns -1.
        try{
            String szValue1 = item1.getAsString(compareKey);
            String szValue2 = item2.getAsString(compareKey);

            if(szValue1.equals(szValue2)){
                return PbSTD.StringToInt(item2.getAsString(secondKey)) - PbSTD.StringToInt(item1.getAsString(secondKey));
            }else{
                String[] strArray1 = szValue1.split(":");
                String[] strArray2 = szValue2.split(":");
                strArray1 = splitCompactVersionParts(strArray1);
                strArray2 = splitCompactVersionParts(strArray2);
                int year1 = Integer.parseInt(strArray1[0]);
                int month1 = Integer.parseInt(strArray1[1]);
                int day1 = Integer.parseInt(strArray1[2]);

                int year2 = Integer.parseInt(strArray2[0]);
                int month2 = Integer.parseInt(strArray2[1]);
                int day2 = Integer.parseInt(strArray2[2]);
                // Years below 20 order ahead of years 20 and above whatever their size: "190101"
                // against "210101" returns -1, putting item1 first.
                if(year1 < 20 && year2 >= 20){
                    return -1;
                }

                if (year1 >= 20 && year2 < 20){
                    return 1;
                }

                // Otherwise the larger year goes first: item1 year 21 against item2 year 22
                // returns 1, so item2 sorts ahead.
                if (year1 - year2 != 0){
                    return year2 - year1;
                }
                if (month1 - month2 != 0){
                    return month2 - month1;
                }
                if (day1-day2 != 0){
                    return day2-day1;
                }


                return 0;
            }
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Only a single part longer than five characters is split, into 2, 2 and the rest: "210915"
     * becomes "21", "09", "15". Any other array, including ["2109"], comes back as given and then
     * fails the index reads in comparedToWithKey.
     */
    public static String[] splitCompactVersionParts(final String[] pVersionParts)
    {
        int iLength = pVersionParts.length;
        if (1==iLength&&pVersionParts[0].length()>5)
        {
            return new String[]{pVersionParts[0].substring(0,2),pVersionParts[0].substring(2,4),pVersionParts[0].substring(4,pVersionParts[0].length())};
        }

        return pVersionParts;
    }

    public static int versionCompare(String szStr1, String szStr2) {
        // 情况1    将null变更为空字符串
        if (null == szStr1) {
            szStr1 = "";
        }
        if (null == szStr2) {
            szStr2 = "";
        }

        // 将字符串表现的版本号以小数点毎分割成字符串的数组
        String[] pVersionParts1 = szStr1.split("\\.");
        String[] pVersionParts2 = szStr2.split("\\.");

        // 情况2    版本号1段数 <= 版本号2段数 的情况
        if (pVersionParts1.length <= pVersionParts2.length) {
            return PbDataTools.compareVersionParts(pVersionParts1, pVersionParts2);
        }
        // 情况3    版本号1段数 > 版本号2段数 的情况
        else {
            return -PbDataTools.compareVersionParts(pVersionParts2, pVersionParts1);
        }
    }

    /**
     * 按 arVersionParts2 的段数逐段比较版本
     * @param arVersionParts1
     * @param arVersionParts2
     * @return -1、0 或 1
     */
    public static int compareVersionParts(String[] arVersionParts1, String[] arVersionParts2)
    {
        // 按arVersionParts2的段数进行比较
        for (int iI = 0; iI < arVersionParts2.length; iI++)
        {
            // 将arVersionParts2[iI]按INT型进行比较
            int iCustomerItem = PbSTD.StringToInt(arVersionParts2[iI]);
            // 情况1    arVersionParts1的段数大于iI
            if (iI < arVersionParts1.length)
            {
                // 将arVersionParts1[iI]按INT型进行比较
                int iExploiterItem = PbSTD.StringToInt(arVersionParts1[iI]);
                // 情况1-1  arVersionParts1[iI]的值小于arVersionParts2[iI]
                //             返回-1
                if (iExploiterItem < iCustomerItem)
                {
                    return -1;
                }
                // 情况1-2  arVersionParts1[iI]的值大于arVersionParts2[iI]
                //             返回1
                else if (iCustomerItem < iExploiterItem)
                {
                    // The first differing segment decides the result, so "2.0" against "1.9"
                    // returns 1 at segment 0 without reading further.
                    return 1;
                }
            }
            // 情况2    arVersionParts1的段数不大于iI
            else
            {
                // 情况2-1  arVersionParts2[iI]的值大于0
                //             返回-1
                if (iCustomerItem > 0)
                {
                    // A nonzero extra segment only in the second array makes the first smaller;
                    // zero segments such as the "0" in "1.2.0" are skipped as equal.
                    return -1;
                }
                // 情况2-2  arVersionParts2[iI]的值为0
                //             继续比较
            }
        }

        // 情况3    比较持平
        return 0;
    }

    public static boolean isNowJHJJ(PbStockRecord pbStockRecord){
        if (pbStockRecord == null) return false;
        PbHQRecord hqRecord = pbStockRecord.HQRecord;
        if (null == hqRecord) return false;
        // The TradingStatus byte is formatted as a character; only 'C' returns true, and a null
        // record or HQRecord gives false.
        byte nJyrj = hqRecord.TradingStatus;
        String szJyrj = String.format("%c", nJyrj);
        return "C".equals(szJyrj);
    }

    public static String getTradeLoginType(int iMarketID, int iGroupCode){
        String szLoginType = "";

        // The first matching test wins, so the order sets priority: market 3000 with group 100
        // passes both the gold and futures tests but gets "7", and option markets get "6" whatever
        // their group. No match returns "".
        if(PbDataTools.isStockQiQuan(iMarketID)){
            szLoginType = "6";
        } else if( PbDataTools.isStockSHGoldTD(iMarketID,iGroupCode)
                || PbDataTools.isStockSHGoldXH(iMarketID,iGroupCode)) {
            szLoginType = "7";
        } else if(PbDataTools.isStockQH(iMarketID,iGroupCode)
                ||PbDataTools.isStockQHQiQuan(iMarketID,iGroupCode))
        {
            szLoginType = "8";
        }
        else if(PbDataTools.isStockXH(iMarketID,iGroupCode))
        {
            szLoginType = "10";
        }
        else if(PbDataTools.isStockZQ(iMarketID,iGroupCode))
        {
            szLoginType = "0";
        }
        else if(PbDataTools.isWPMarket(iMarketID))
        {
            szLoginType = "9";
        }
        return szLoginType;
    }

    public static boolean supportCancelAutoExecuteOption(String start){
        // Case-insensitive compare against one exchange code; null gives false because
        // equalsIgnoreCase(null) is false.
        if("DCE".equalsIgnoreCase(start)){
            return true;
        }
        return false;
    }


    /**
     * 获取结算时间比较器，实现倒序
     * @param strKey
     * @return
     */
    @NotNull
    public static Comparator<Object> getDateComparator(String strKey,String secondKey) {
        // Delegates to compareByKey; comparedToWithKey puts later dates first, so sorting with
        // this comparator gives descending order.
        return (parama1, parama2) ->compareByKey(strKey, secondKey,parama1, parama2);
    }


    public static int compareByKey(String compareKey,String secondKey,Object object1,Object object2){
        // Elements must be JSONObject; these casts sit outside comparedToWithKey's try block, so
        // other element types throw ClassCastException out of the sort.
        JSONObject item1 = (JSONObject) object1;
        JSONObject item2 = (JSONObject) object2;
        return comparedToWithKey(compareKey,secondKey,item1,item2);
    }

    // 按指定的key名逆序排序
    public static void sortListByKey(JSONArray list,String compareKey,String secondKey){
        // Sorts the JSONArray in place, which works because the minidev JSONArray is a List.
        Collections.sort(list, getDateComparator(compareKey,secondKey));
    }

    public static boolean isGlobalIndex(int marketID){
        // Accepts 13000 through 13015 inclusive; isWPMarket treats all of them as outer markets.
        if (marketID == 13000 ||
                marketID == 13001 ||
                marketID == 13002 ||
                marketID == 13003 ||
                marketID == 13004 ||
                marketID == 13005 ||
                marketID == 13006 ||
                marketID == 13007 ||
                marketID == 13008 ||
                marketID == 13009 ||
                marketID == 13010 ||
                marketID == 13011 ||
                marketID == 13012 ||
                marketID == 13013 ||
                marketID == 13014 ||
                marketID == 13015) {
            return true;
        } else {
            return false;
        }
    }

    // 根据ppf Type获取交易柜台类型
    // 1 恒生，2 定点，3 金仕达 4 金证，5.ctp 6.飞马
    public static int getJygtByPPFType(String szPPFType){
        // 恒生
        if( "101".equalsIgnoreCase(szPPFType) || "203".equalsIgnoreCase(szPPFType)
                || HENGSHENG_PPF_CODE.equalsIgnoreCase(szPPFType) || "106".equalsIgnoreCase(szPPFType)){
            // Each test calls equalsIgnoreCase on a literal, so a null szPPFType fails every test
            // and reaches -1 without throwing.
            return JYGT_HengSheng;
        }
        // 定点
        else if("104".equalsIgnoreCase(szPPFType) || "205".equalsIgnoreCase(szPPFType)){
            return JYGT_DingDian;
        }
        // 金仕达
        else if("103".equalsIgnoreCase(szPPFType) || "202".equalsIgnoreCase(szPPFType)){
            return JYGT_JinShiDa;
        }
        // 金证
        else if("102".equalsIgnoreCase(szPPFType) || "105".equalsIgnoreCase(szPPFType)){
            return JYGT_JinZheng;
            // ctp
        }else if("201".equalsIgnoreCase(szPPFType) || "107".equalsIgnoreCase(szPPFType)){
            return JYGT_CTP;
        }else if("206".equalsIgnoreCase(szPPFType)){
            return JYGT_FM;
        }

        // Any type not listed, including null and "", returns -1, which none of the JYGT_
        // constants equals.
        return -1;
    }

    /**
     * 定点券商
     * @param szPPFType
     * @return
     */
    public static boolean isApesoftType(String szPPFType) {
        int jygt = getJygtByPPFType(szPPFType);
        // Like the other wrappers below, this compares getJygtByPPFType's result with one
        // constant, so an unknown or null type makes every wrapper false.
        return jygt == JYGT_DingDian;
    }

    // 金仕达
    public static boolean isKingStar(String szPPFType) {
        int jygt = getJygtByPPFType(szPPFType);
        return jygt == JYGT_JinShiDa;
    }

    // 恒生
    public static boolean isHengShengType(String szPPFType) {
        int jygt = getJygtByPPFType(szPPFType);
        return jygt == JYGT_HengSheng;
    }

    public static boolean isCTPType(String szPPFType){
        int jygt = getJygtByPPFType(szPPFType);
        return jygt == JYGT_CTP;
    }

    //飞马
    public static boolean isFM(String szPPFType) {
        int jygt = getJygtByPPFType(szPPFType);
        return jygt == JYGT_FM;
    }

    /*
     * 按规则判断两个合约代码是否相同
     * @param szPPCode 待匹配的合约
     * @param szBKCode 参照合约
     * @param szMarketType 市场类型
     * @param arPPTagCodes 代码前缀对照表
     * @param arBKTagCode 月份对照表
     * @return 是否匹配
     */
    public static boolean isEqualbyRules(String szPPCode, String szBKCode, String szMarketType,HashMap<String,String> arPPTagCodes, HashMap<String,String> arBKTagCode)
    {
        boolean bMatched = false;
        // An exact case-insensitive match wins first; otherwise rule matching runs only when at
        // least one map is non-empty. szBKCode must not be null.
        if((szBKCode.equalsIgnoreCase(szPPCode)))
        {
            bMatched =true;
        }
        else if((arPPTagCodes != null && arPPTagCodes.size()!=0) ||
                (arBKTagCode != null && arBKTagCode.size()!=0))
        {
            // This is a value comparison on the string, so any caller passing "HKEX" reaches
            // this branch.
            if("HKEX".equals(szMarketType))
            {
                // This branch calls containsKey on both maps and cuts the last four characters, so
                // both maps must be non-null and szBKCode at least four characters long.
                String szBKCodePre = szBKCode.substring(0, szBKCode.length() - 4);
                if(arPPTagCodes.containsKey(szBKCodePre))
                {
                    szBKCodePre = arPPTagCodes.get(szBKCodePre);
                }
                String szMonth = szBKCode.substring(szBKCode.length() - 2, szBKCode.length());
                if(arBKTagCode.containsKey(szMonth))
                {
                    szMonth = arBKTagCode.get(szMonth);
                }

                String szMonth1 = szBKCode.substring(szBKCode.length() - 4, szBKCode.length() - 2);
                String szmonth2 = szBKCode.substring(szBKCode.length() - 3, szBKCode.length() - 2);

                // Example: with szBKCode "ABC2109", a prefix entry ABC→XY and a month entry 09→Q,
                // the candidates are "XYQ21" and "XYQ1"; szPPCode must equal one of them exactly,
                // case included.
                String szPPCode1=szBKCodePre+szMonth+szMonth1;
                String szPPCode2 = szBKCodePre+szMonth+szmonth2;
                if(szPPCode1.equals(szPPCode) || szPPCode2.equals(szPPCode))
                {
                    bMatched = true;
                }
            }
            else
            {
                // Both codes must share their last four characters and the reference prefix,
                // mapped through arPPTagCodes, must equal the candidate's prefix: "ABC2109" and
                // "XY2109" match when ABC maps to XY. A prefix without a map entry never matches
                // here.
                if (szBKCode.length() >= 4 && szPPCode.length() >=4 &&
                        szBKCode.substring(szBKCode.length() - 4,
                                szBKCode.length()).equals(szPPCode.substring(szPPCode.length() - 4, szPPCode.length())))
                {
                    String szBKCodePre = szBKCode.substring(0, szBKCode.length() - 4);
                    String szPPCodePre = szPPCode.substring(0, szPPCode.length() - 4);
                    if (arPPTagCodes.containsKey(szBKCodePre) && szPPCodePre.equals(arPPTagCodes.get(szBKCodePre)))
                    {
                        bMatched = true;
                    }
                }
            }
        }

        return bMatched;
    }

    public static int lastIndexOfBetweenDigits(String str,String key){
        // Returns the last index of key only when digits sit right before it and at the following
        // position: "1.5" with "." gives 1, while "a.5", ".5" and "1." give -1, as do null or
        // empty arguments.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(key)) return -1;
        int result = str.lastIndexOf(key);
        if (result > 0 && result < str.length() - 1){
            char frontChar = str.charAt(result - 1);
            char backChar = str.charAt(result + 1);
            if (!isDigitChar(frontChar) || !isDigitChar(backChar)){
                result = -1;
            }
        }else {
            result = -1;
        }

        return result;
    }

    public static int convertPriceByFQBackWeightAB(int price,int iFQDate,float backWeightA,float backWeightB) {
        // Computes price·A + date·B in float and truncates toward zero: price 1000, A 2, date 3, B
        // 0.5 gives 2001.5, then 2001. The price passes through unchanged when iFQDate or
        // backWeightA is not positive.
        if (iFQDate > 0 && backWeightA > 0){
            float convertPriceF = price * backWeightA + iFQDate * backWeightB;
            price = (int)convertPriceF;
        }
        return price;
    }

    public static boolean isBaseOnLastClear(int iMarketID, int iGroupID) {
        // && binds tighter than ||, so groups 100 to 199 except 130, plus group 204, qualify: 101
        // and 204 are true, 130 and 20 false. The market ID is ignored.
        return iGroupID >= 100 && iGroupID < 200 && 130 != iGroupID || 204 == iGroupID;
    }

    public static int getLastBasePrice(PbStockRecord pbStockRecord) {
        int lastBasePrice = 0;
        if (pbStockRecord == null) return 0;
        PbHQRecord hqRecord = pbStockRecord.HQRecord;
        if (hqRecord == null) return 0;
        // The group comes from pbStockRecord.GroupFlag, not the HQRecord. The preferred price
        // falls back to the other one when it is 0, and 0 is returned for a null record or
        // HQRecord or when both prices are 0.
        if(PbDataTools.isBaseOnLastClear(hqRecord.MarketID,pbStockRecord.GroupFlag)){
            lastBasePrice = hqRecord.nLastClear;
            if(lastBasePrice==0){
                lastBasePrice = hqRecord.nLastClose;
            }
        }
        else {
            lastBasePrice = hqRecord.nLastClose;
            if(lastBasePrice==0){
                lastBasePrice = hqRecord.nLastClear;
            }
        }
        return lastBasePrice;
    }

    /**
     * 基于趋势的基础价格
     * @param pbStockRecord
     * @param pbTrendRecord
     * @return
     */
    public static int getLastBasePriceForTrend(PbStockRecord pbStockRecord,PbTrendRecord pbTrendRecord) {
        int lastBasePrice = 0;
        if (pbStockRecord == null) return lastBasePrice;
        PbHQRecord hqRecord = pbStockRecord.HQRecord;
        if (hqRecord == null) return lastBasePrice;
        if (pbTrendRecord == null) return lastBasePrice;

        // Same choice as getLastBasePrice, but reading lastClear and lastClose from the trend
        // record; any null argument gives 0.
        if(PbDataTools.isBaseOnLastClear(hqRecord.MarketID,pbStockRecord.GroupFlag)){
            lastBasePrice = pbTrendRecord.lastClear;
            if(lastBasePrice==0){
                lastBasePrice = pbTrendRecord.lastClose;
            }
        }
        else {
            lastBasePrice = pbTrendRecord.lastClose;
            if(lastBasePrice==0){
                lastBasePrice = pbTrendRecord.lastClear;
            }
        }

        return lastBasePrice;
    }

    /**
     * 基于前一根K线的基础价格
     * @param pbStockRecord
     * @param pbKLineRecord
     * @return
     */
    public static int getLastBasePriceWithPreKLine(PbStockRecord pbStockRecord,PbKLineRecord pbKLineRecord) {
        int lastBasePrice = 0;
        if (pbStockRecord == null) return lastBasePrice;
        PbHQRecord hqRecord = pbStockRecord.HQRecord;
        if (hqRecord == null) return lastBasePrice;
        if (pbKLineRecord == null) return lastBasePrice;

        // Same choice again with the K-line record's clearPrice and close; any null argument gives
        // 0.
        if(PbDataTools.isBaseOnLastClear(hqRecord.MarketID,pbStockRecord.GroupFlag)){
            lastBasePrice = pbKLineRecord.clearPrice;
            if(lastBasePrice==0){
                lastBasePrice = pbKLineRecord.close;
            }
        }
        else {
            lastBasePrice = pbKLineRecord.close;
            if(lastBasePrice==0){
                lastBasePrice = pbKLineRecord.clearPrice;
            }
        }

        return lastBasePrice;
    }

    public static boolean isFutureVirtualContract(int pZoneID){
        // Both bounds are inclusive, so 20000 and 30000 count as virtual.
        if( (pZoneID >= 20000) && (pZoneID <=30000) )
        {
            return true;
        }
        return false;
    }

    public static boolean isAPKAvalible(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Collects the names of installed packages, requested with flags 0, and checks membership;
        // a null list from PackageManager yields false.
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                packageNames.add(installedPackages.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    public static String getOptionNameForTrade(JSONObject jsonItem) {
        // The values under "54" and "63" go to PbTradeData as trade market and code; a non-empty
        // buffer becomes the name, otherwise the value under "64", and if that is empty the code
        // itself.
        String szMarket = jsonItem.getAsString("54");
        String szCode = jsonItem.getAsString("63");
        StringBuffer hqBuffer = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szMarket, szCode, null, hqBuffer);
        String szName;
        if (!TextUtils.isEmpty(hqBuffer)) {
            szName = hqBuffer.toString();
        } else {
            szName = jsonItem.getAsString("64");
            if (TextUtils.isEmpty(szName)) {
                szName = jsonItem.getAsString("63");
            }
        }
        ArrayList<String> nameParts = new ArrayList<>();
        // get(0) and get(1) are valid here because a true result always leaves exactly two
        // entries, joined with a newline.
        return separateStringByGouGuorCP(szName, nameParts)
                ? new StringBuffer().append(nameParts.get(0)).append("\n").append(nameParts.get(1)).toString() : szName;
    }

    public static String getOptionNameForTrade(JSONObject jsonItem, CharSequence hqName) {
        String szName;
        // The caller supplies the looked-up name instead of calling PbTradeData; an empty hqName
        // falls back to "64" and then "63" before the same split.
        if (!TextUtils.isEmpty(hqName)) {
            szName = hqName.toString();
        } else {
            szName = jsonItem.getAsString("64");
            if (TextUtils.isEmpty(szName)) {
                szName = jsonItem.getAsString("63");
            }
        }
        ArrayList<String> nameParts = new ArrayList<>();
        return separateStringByGouGuorCP(szName, nameParts)
                ? new StringBuffer().append(nameParts.get(0)).append("\n").append(nameParts.get(1)).toString() : szName;
    }

    public static String getOptionNameForTrade(String szCode, String szMarket, String szDefaultName) {
        // Needs both code and market non-empty, otherwise returns ""; the looked-up text wins,
        // then szDefaultName, then szCode, and no splitting is applied.
        if (!TextUtils.isEmpty(szCode) && !TextUtils.isEmpty(szMarket)) {
            StringBuffer hqBuffer = new StringBuffer();
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szMarket, szCode, null, hqBuffer);
            if (!TextUtils.isEmpty(hqBuffer)) {
                return String.valueOf(hqBuffer);
            }
            if (!TextUtils.isEmpty(szDefaultName)) {
                return szDefaultName;
            }
            if (TextUtils.isEmpty(szDefaultName)) {
                return szCode;
            }
        }
        return "";
    }

    // 按购/沽、买/卖、C/P 等标记把名称拆成两段
    public static boolean separateStringByGouGuorCP(String szName, ArrayList<String> resultList) {
        boolean bSeparated = false;
        // Markers are tried in a fixed order and the first one found sets the cut, so "购" wins
        // over "-C-" when both appear; the first part ends before the marker and the second starts
        // with it. resultList is cleared only after these checks pass, and true means both parts
        // are non-empty.
        if (szName != null && !szName.isEmpty() && resultList != null) {
            resultList.clear();
            int iIndex = -1;
            int iSplitType;
            if (szName.contains("购")) {
                iIndex = szName.indexOf("购");
                iSplitType = 0;
            } else if (szName.contains("沽")) {
                iIndex = szName.indexOf("沽");
                iSplitType = 0;
            } else if (szName.contains("买")) {
                iIndex = szName.indexOf("买");
                iSplitType = 2;
            } else if (szName.contains("卖")) {
                iIndex = szName.indexOf("卖");
                iSplitType = 2;
            } else if (szName.contains("-C-")) {
                // Example: "ABC2109-C-3000" splits into "ABC2109" and "-C-3000".
                iIndex = szName.indexOf("-C-");
                iSplitType = 1;
            } else if (szName.contains("-P-")) {
                iIndex = szName.indexOf("-P-");
                iSplitType = 1;
            } else if (szName.contains("C") || szName.contains("P")) {
                // The later of the last 'C' and last 'P' is used, and only when at least one sits
                // past index 2: "m2109C3000" splits into "m2109" and "C3000", while "CP1" does not
                // split.
                int iLastC = szName.lastIndexOf("C");
                int iLastP = szName.lastIndexOf("P");
                if (iLastC > 2 || iLastP > 2) {
                    if (iLastC > iLastP) {
                        iIndex = iLastC;
                    } else {
                        iIndex = iLastP;
                    }
                    iSplitType = 1;
                } else {
                    iSplitType = -1;
                }
            } else if (szName.contains("加权")) {
                iIndex = szName.indexOf("加权");
                iSplitType = 1;
            } else if (szName.contains("波指")) {
                iIndex = szName.indexOf("波指");
                iSplitType = 1;
            } else {
                iSplitType = -1;
            }
            if (iIndex >= 0 && iIndex < szName.length()) {
                String szFirst = null;
                String szSecond;
                // All three split types cut at the same index; they differ only in which marker
                // set them.
                if (iSplitType == 0) {
                    szFirst = szName.substring(0, iIndex);
                    szSecond = szName.substring(iIndex);
                } else if (iSplitType == 1 || iSplitType == 2) {
                    szFirst = szName.substring(0, iIndex);
                    szSecond = szName.substring(iIndex);
                } else {
                    szSecond = null;
                }
                // A marker at index 0 leaves an empty first part, so a name like "购1" is not split
                // and false is returned.
                if (szFirst != null && !szFirst.isEmpty() && szSecond != null && !szSecond.isEmpty()) {
                    resultList.add(szFirst);
                    resultList.add(szSecond);
                    bSeparated = true;
                }
            }
        }
        return bSeparated;
    }
}
