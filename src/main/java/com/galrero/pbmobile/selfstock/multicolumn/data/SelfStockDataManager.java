/*
 * Keeps the market data shown in a multi-column list of self-selected contracts: each row's quote
 * text, its intraday trend records and its K-line bars for several view types. getSelfStock builds
 * selfList from name-table items, and rows in selfList, trendBeans and each K-line list are
 * matched by position. Each trend or K-line request sends a query through hqService and stores its
 * request number in a SparseArray that maps it to a row, so onTrendReturn and onKLineReturn can
 * find the bean to fill. For K-line view types other than 3, a K-line return starts a trend
 * request, and updateKLineFromTrend later merges that trend into the bars and marks them loaded.
 * refreshPush rereads cached quotes for a range of rows and pushes changed quotes into the row's
 * text and lines.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.selfstock.multicolumn.PbMultiColumnSettings;
import com.galrero.pbmobile.selfstock.multicolumn.Utils;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class SelfStockDataManager
{
    /**
     * Found by module lookup in the constructor and used for every trend, K-line and subscribe
     * request made here.
     */
    public PbHQService hqService;
    public Context context;
    /**
     * Static, so every instance shares one value; each constructor recomputes it through
     * updateRequestKLineNum, and it is never below 60.
     */
    public static int REQUEST_KLINE_NUM = 60;
    
    public List<TrendDataBean> trendBeans;//所有自选合约走势数据。
    /**
     * Maps a trend request number to a row position, so a returned trend can be stored in the
     * right TrendDataBean; it is created on the first trend request.
     */
    public SparseArray<Integer> trendRequestMap;//走势请求map。
    /**
     * Values 101 to 106 each pick one PbDataTools check in filterSelfStockItems; any other value,
     * 100 included, keeps every item.
     */
    public int categoryType = 100;//品类过滤类型，100 不过滤
    
    public List<KLineDataBean> baseKLineBeans;//所有自选合约默认k线数据。
    public List<KLineDataBean> oneMinKLineBeans;//所有自选合约1分钟k线数据
    public List<KLineDataBean> fiveMinKLineBeans;//所有自选合约5分钟k线数据  
    public List<KLineDataBean> fifteenMinKLineBeans;//所有自选合约15分钟k线数据。

    /**
     * Each K-line request map is created lazily by getKLineRequestMap and maps a request number to
     * the row whose bean asked for it.
     */
    public SparseArray<Integer> baseKLineRequestMap;//默认k线请求map
    public SparseArray<Integer> oneMinKLineRequestMap;//1分钟k线请求map。
    public SparseArray<Integer> fiveMinKLineRequestMap;//5分钟k线请求map。
    public SparseArray<Integer> fifteenMinKLineRequestMap;//15分钟k线请求map。
    
    /**
     * Built once by getSelfStock and reused while it is non-empty; its positions are the row
     * positions used by every other list here.
     */
    public List<BasicInfoBean> selfList;
    /**
     * Set either from the intent or from the filtered self-stock list; getSelfStock and
     * requestHQPush both read it.
     */
    public List<PbNameTableItem> selfStockNametTable;//自选股全部股票nametableitem
    
    public static final String tag = SelfStockDataManager.class.getCanonicalName();

    public SelfStockDataManager(Context context){
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
        this.context = context;
        // Runs in the constructor, so the bar count is sized to this screen before the first
        // K-line request goes out.
        updateRequestKLineNum(context);
    }

    /**
     * 更新k线请求数量
     */
    public final void updateRequestKLineNum(Context context){
        // The bar width after scaling, in the same units as the screen width it divides.
        int width = PbContractDetailUtil.getKLineWidthAfterScale();
        // Integer division first gives bars per screen, then rounds down to a multiple of 12. For
        // example, a screen width of 1080 and a bar width of 7 give 1080/7 = 154, then 154/12 =
        // 12, times 12 = 144, so 144 bars are requested. Narrow screens are held at 60.
        REQUEST_KLINE_NUM = Math.max(60, PbDisplayUtils.getScreenWidth(context)/width/12*12);
        PbLog.d(tag," calculate request kline num :" + REQUEST_KLINE_NUM);
    }

    public void clear(){

    }

    /**
     * Returns a new list holding the same record objects, except that with two or more records
     * the second is a copy, so the caller's records stay as they are. That copy takes the open of
     * the stored original first trend, widens its high and low with that record, and gets the first
     * record's volume and amount added. Fewer than two records come back unchanged.
     */
    public final ArrayList<PbTrendRecord> mergeFirstTrend(ArrayList<PbTrendRecord> originaltrendRecords){
        ArrayList<PbTrendRecord> result = new ArrayList<>();

        // The copy is shallow: apart from the second entry, which is replaced below, the result
        // holds the caller's record objects.
        result.addAll(originaltrendRecords);

        if (result.size() >1){
            PbTrendRecord record1 = result.get(0);
            PbTrendRecord stored2 = result.get(1);
            //合并到第二条的副本，已存的走势数据不变。
            PbTrendRecord record2 = new PbTrendRecord();
            // Every field is copied by hand so the stored trend list keeps its second record
            // untouched after the merge.
            record2.date = stored2.date;
            record2.time = stored2.time;
            record2.tradeDate = stored2.tradeDate;
            record2.open = stored2.open;
            record2.high = stored2.high;
            record2.low = stored2.low;
            record2.now = stored2.now;
            record2.lastClose = stored2.lastClose;
            record2.lastClear = stored2.lastClear;
            record2.volume = stored2.volume;
            record2.amount = stored2.amount;
            record2.ccl = stored2.ccl;
            record2.average = stored2.average;
            result.set(1, record2);
            // The original first trend comes from the shared HQ data manager; fields that are zero
            // or below are treated as missing and left out.
            PbTrendRecord recordOrginal = PbHQDataManager.getInstance().getOriginalFirstTrend();
            if (recordOrginal != null){
                if (recordOrginal.open > 0){
                    record2.open = recordOrginal.open;
                }
                if (recordOrginal.high > 0){
                    // For example, a stored high of 10.5 and an original high of 10.8 give 10.8,
                    // while an original low of 0 leaves the stored low as it was.
                    record2.high = Math.max(recordOrginal.high, record2.high);
                }
                if (recordOrginal.low > 0){
                    record2.low = Math.min(recordOrginal.low, record2.low);
                }
            }
            // The first record's volume and amount are folded into the copy. For example, 300 plus
            // 200 gives 500. The sums are stored as long.
            record2.volume = (long) (record1.volume + record2.volume);
            record2.amount = (long) (record1.amount + record2.amount);
        }
        return result;
    }
    /**
     * 过滤自选股的不符合品类的合约
     */
    public final ArrayList<PbNameTableItem> filterSelfStockItems(List<PbCodeInfo> selfStockList){

        ArrayList<PbNameTableItem> filterSelfStockItems = new ArrayList<>();

        // Input that Utils.isEmpty reports as empty gives back an empty list, never null.
        if(Utils.isEmpty(selfStockList)) return filterSelfStockItems;

        for (PbCodeInfo codeInfo : selfStockList) {

            // Null codes are skipped, and so are codes whose market has no name table loaded, so
            // such contracts never reach the self list.
            if (codeInfo == null) continue;

            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);

            if (nameTable == null) continue;

            PbNameTableItem item = new PbNameTableItem();

            // The item is filled from the market's name table by market and contract id, and the
            // filter below reads its MarketID and GroupFlag.
            nameTable.getItemData(item,codeInfo.MarketID,codeInfo.ContractID);

            boolean bAdd = true;

            // No default case exists, so bAdd stays true for any other category. For example,
            // category 102 keeps an item if either the futures check or the futures-option check
            // passes.
            switch (categoryType){
                case 104:
                	bAdd  = PbDataTools.isStockXH(item.MarketID, item.GroupFlag);
                    break;
                case 101:
                	bAdd  = PbDataTools.isStockZQ(item.MarketID, item.GroupFlag);
                    break;
                case 102:
                	bAdd  = PbDataTools.isStockQH(item.MarketID, item.GroupFlag) || 
                		PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag);
                    break;
                case 103:
                    bAdd =PbDataTools.isStockQiQuan(item.MarketID);
                    break;
                case 105:
                	bAdd = PbDataTools.isStockGJSXH(item.MarketID, item.GroupFlag);
                    break;
                case 106:
                    bAdd = PbDataTools.isStockWH(item.MarketID, item.GroupFlag);
                    break;
            }
            if (bAdd){
                filterSelfStockItems.add(item);
            }
        }

        return filterSelfStockItems;
    }

    /**
     * 设置自选直达数据。
     * @param serializableExtra
     */
    public void setSelfListFromIntent(Serializable serializableExtra) {

        // Unchecked cast: an extra that is not a list of name-table items fails here with a
        // ClassCastException.
        List<PbNameTableItem> selfStock = (List<PbNameTableItem>) serializableExtra;

        // A null or empty extra leaves any earlier selfStockNametTable in place.
        if (selfStock == null || selfStock.size() == 0) return;

        // A fresh list is made so later changes to the intent's list do not reach this table.
        selfStockNametTable =  new ArrayList<>();
        
        this.selfStockNametTable.addAll(selfStock);

    }

    /**
     * 获取自选股列表的基本信息，为空时按自选股重新生成
     */
    public synchronized List<BasicInfoBean> getSelfStock() {
        // Once built, the cached list comes back as is, so later changes to selfStockNametTable
        // only show after selfList is emptied.
        if (selfList != null && selfList.size() != 0) return selfList;

        if (selfStockNametTable == null || selfStockNametTable.isEmpty()) {
            // The stored self-stock list is read and filtered only when no items came in through
            // the intent.
            selfStockNametTable = filterSelfStockItems(PbSelfStockManager.getInstance().getSelfStockList());
        }

        selfList = new ArrayList<>(selfStockNametTable.size());

        for (PbNameTableItem item : selfStockNametTable) {

            BasicInfoBean infoBean = new BasicInfoBean();
            PbStockRecord record = new PbStockRecord();
            PbStockRecord objectRecord = new PbStockRecord();
            PbStockBaseInfoRecord otherRecord = new PbStockBaseInfoRecord();

            // Stock options read the QQ quote and look up their underlying into objectRecord.
            // Futures options do the same through QHQQ, but objectRecord becomes null when there
            // is no option record. Every other contract reads the general quote plus its base info
            // into otherRecord.
            if (PbDataTools.isStockQiQuan(item.MarketID)) {
                PbHQDataManager.getInstance().getHQData_QQ().getData(record, item.MarketID, item.ContractID, false);
                if (record.OptionRecord != null) {
                    PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(objectRecord, record.OptionRecord.StockMarket, record.OptionRecord.StockCode);
                }
            } else if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)) {
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, item.MarketID, item.ContractID, false);
                if (record.OptionRecord == null) {
                    objectRecord = null;
                } else {
                    PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(objectRecord, record.OptionRecord.StockMarket, record.OptionRecord.StockCode);
                }
            } else {
                PbHQDataManager.getInstance().getHQData_Other().getData(record, item.MarketID, item.ContractID, false);
                PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(otherRecord, item.MarketID, item.ContractID);
            }

            infoBean.contractInfo = record;
            infoBean.objectInfo = objectRecord;

            String nameLine1;
            String nameLine2;
            // Both branches start from the same name text. Only options and VIX index items may be
            // split below.
            if (!PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag) && !PbDataTools.isStockQiQuan(item.MarketID)
                    && !PbDataTools.isVIXIndex(item.MarketID)) {
                nameLine1 = item.ContractName;
                nameLine2 = PbViewTools.getStringByFieldID(record, 10);
            } else {
                nameLine1 = item.ContractName;
                nameLine2 = PbViewTools.getStringByFieldID(record, 10);
                //期权名称按购沽或C/P拆成两行
                ArrayList<String> nameParts = new ArrayList<>();
                // When the split succeeds, the two parts replace the name and the second line, so
                // an option name shows over two lines.
                if (PbDataTools.separateStringByGouGuorCP(nameLine1, nameParts)) {
                    nameLine1 = nameParts.get(0);
                    nameLine2 = nameParts.get(1);
                }
            }

            infoBean.contractId = nameLine2;
            infoBean.contractName = nameLine1;
            infoBean.GroupFlag = item.GroupFlag;

            if (TextUtils.isEmpty(nameLine1) && nameLine1.contains("-")) {
                int dashIndex = nameLine1.indexOf("-");
                int length = nameLine1.length();
                nameLine1 = nameLine1.substring(0, dashIndex);
                nameLine2 = nameLine1.substring(dashIndex, length);
            }

            // The ids set here are the ones getStockRecord and refreshPush rely on, through
            // contractInfo, to find the row's contract later.
            infoBean.marketId = item.MarketID;
            infoBean.contractId = item.ContractID;
            infoBean.contractNameLine01 = nameLine1;
            infoBean.contractNameLine02 = nameLine2;
            // Each display string is computed from the row's quote, its underlying record and its
            // base-info record, using the field id given.
            infoBean.incrementNum = PbViewTools.getStringByFieldIDAllMarket(record, 32, objectRecord, otherRecord);
            infoBean.incrementPercentage = PbViewTools.getStringByFieldIDAllMarket(record, 23, objectRecord, otherRecord);
            infoBean.currentPrice = PbViewTools.getStringByFieldIDAllMarket(record, 5, objectRecord, otherRecord);
            // The color follows the sign of last price minus base price. A missing HQRecord counts
            // as a last price of 0.
            infoBean.currentPriceColor = PbViewTools.getColor((record.HQRecord!=null?record.HQRecord.nLastPrice:0) - PbDataTools.getLastBasePrice(record));

            selfList.add(infoBean);
        }
        return selfList;
    }

    /**
     *  set requested kline flag.
     * @param width
     * @param viewType
     */
    public void initKLineList(int width, int viewType){
        // Each view type has its own list, so sizing one view's bars leaves the other views'
        // cached bars alone.
        List<KLineDataBean> klineList = getKLineList(viewType);
        // A size change rebuilds the list in place with blank beans. For example, 20 beans and a
        // width of 20 keep the old beans but set refresh to true and loaded to false, so
        // requestContractKLine will ask for them again.
        if (klineList.isEmpty() || klineList.size() != width){
            klineList.clear();
            for (int i = 0; i < width; i++ ){
                KLineDataBean bean = new KLineDataBean();
                klineList.add(bean);
            }
        } else {
            for (KLineDataBean kLineDataBean : klineList) {
                kLineDataBean.refresh = true;
                kLineDataBean.loaded = false;
            }
        }

    }

    /**配合改变size使用
     * @param width
     */
    public void initTrendList(int width){
        // Unlike the K-line lists, a size change swaps in a new list object, so callers holding
        // the old list from getTrendList will not see the new beans.
        if (trendBeans == null || trendBeans.size() != width){
            trendBeans = new ArrayList<>(width);
            for (int i = 0; i< width; i++){
                trendBeans.add(new TrendDataBean());
            }
        } else {
            // At the same size the records are kept and only flagged to refresh.
            for (TrendDataBean trendBean : trendBeans) {
                trendBean.refresh = true;
            }
        }

    }

    public List<TrendDataBean> getTrendList() {

        return trendBeans;
    }

    /**
     * Supports only view types 3, 6, 8 and 9, each with its own lazily created map. Any other type
     * shows a toast, logs, and returns null, which callers must check.
     */
    public final SparseArray<Integer> getKLineRequestMap(int viewType){
        if (viewType == 3){
            if (baseKLineRequestMap == null) baseKLineRequestMap = new SparseArray<>();
            return baseKLineRequestMap;
        } else if (viewType == 6){
            if (oneMinKLineRequestMap == null) oneMinKLineRequestMap = new SparseArray<>();
            return oneMinKLineRequestMap;
        } else if (viewType == 8){
            if (fiveMinKLineRequestMap == null) fiveMinKLineRequestMap = new SparseArray<>();
            return fiveMinKLineRequestMap;
        } else if (viewType == 9) {
            if (fifteenMinKLineRequestMap == null) fifteenMinKLineRequestMap = new SparseArray<>();
            return fifteenMinKLineRequestMap;
        } else {
            Toast.makeText(context, "get kline map wrong. view type:"+viewType, Toast.LENGTH_SHORT).show();
            PbLog.e(tag,"get kline map wrong.");
            return null;
        }
    }

    /**
     * View types 8 and 9 both map to K-line type 2. An unknown type falls back to 0 after the
     * toast.
     */
    public final int getKLineType(int viewType){

        if (viewType == 3){
            return 0;
        } else if (viewType == 6){
            return 1;
        } else if (viewType == 8){
            return 2;
        } else if (viewType == 9) {
            return 2;
        } else {
            Toast.makeText(context, "get klinetype  wrong. view type:"+viewType, Toast.LENGTH_SHORT).show();
            PbLog.e(tag,"get klinetype wrong. viewtype:"+viewType);
            return 0;
        }
    }

    /**
     * Uses the same view-type mapping as getKLineRequestMap. An unknown type gives null rather
     * than an empty list.
     */
    public List<KLineDataBean> getKLineList(int viewType){
        if (viewType == 3){
            if (baseKLineBeans == null) baseKLineBeans = new ArrayList<>();
            return baseKLineBeans;
        } else if (viewType == 6){
            if (oneMinKLineBeans == null) oneMinKLineBeans = new ArrayList<>();
            return oneMinKLineBeans;
        } else if (viewType == 8){
            if (fiveMinKLineBeans == null) fiveMinKLineBeans = new ArrayList<>();
            return fiveMinKLineBeans;
        } else if (viewType == 9) {
            if (fifteenMinKLineBeans == null) fifteenMinKLineBeans = new ArrayList<>();
            return fifteenMinKLineBeans;
        } else {
            Toast.makeText(context, "get klinelist wrong. view type:"+viewType, Toast.LENGTH_SHORT).show();
            PbLog.e(tag,"get kline list wrong. viewtype:"+viewType);
            return null;
        }

    }

    /**
     * 获取指定position 的kline bean bao, 如果数据不够的话，则返回null
     * @param position
     * @param viewType
     * @return
     */
    public final synchronized KLineDataBean getKLineBean(int viewType,int position){
        // Returns null both for an unknown view type and for a position past the end of the list.
        List<KLineDataBean> list = getKLineList(viewType);
        if (list == null) return null;
        if (position >= list.size())return null;
        return list.get(position);
    }

    /**
     * 从自选股列表中获取当前position对应的合约
     */
    public final synchronized PbStockRecord getStockRecord(int position){
        // Falls back to the underlying record when the row has no contract record. selfList must
        // already be built and the position must be inside it.
        PbStockRecord record = null;
        record = selfList.get(position).contractInfo;
        if(record==null) record = selfList.get(position).objectInfo;
        return record;
    }

    /**
     *   准备数据 直达服务发出请求，并且存好请求号 start
     */
    /**
     * 获取kline的请求周期
     * @param viewType
     */
    public int getKLineCycle(int viewType){
        // Maps view types 3, 6, 8 and 9 to the cycle values 1, 7, 4 and 6. Any other type shows a
        // toast and returns 1.
        if (viewType == 3) {
            return 1;
        } else if (viewType == 6){
            return 7;
        } else if (viewType == 8) {
            return 4;
        } else if (viewType == 9) {
            return 6;
        } else {
            Toast.makeText(context, "get kline cycle  wrong. view type:"+viewType, Toast.LENGTH_SHORT).show();
            PbLog.e(tag,"get kline cycle wrong. viewtype:"+viewType);
            return 1;
        }
    }

    /**
     * 请求k线
     * @param bean
     * @param pos
     */
    public void requestContractKLine(BasicInfoBean bean, int pos, int viewType){

        if (bean == null)return ;

        // initKLineList must already have sized this view's list past pos, or get throws.
        KLineDataBean kLineBean = getKLineList(viewType).get(pos);
        // Beans that are already loaded, or that have a request in flight, are skipped, so one row
        // never has two K-line requests out at once.
        if (kLineBean!= null && kLineBean.loaded){
            PbLog.d(tag,"requet contract kline: kline is trendCombined. return");
            return;
        }int reqNo ;
        if (kLineBean!=null) {
            if(kLineBean.inRequestState()) {
                return;
            }
        }
        // Every query field is sent as "0" except "9", which carries the bar count from
        // REQUEST_KLINE_NUM.
        PbJSONObject params = new PbJSONObject();
        params.put("5","0",false);
        params.put("6","0",false);
        params.put("7","0",false);
        params.put("8","0",false);
        params.put("9", PbSTD.IntToString(REQUEST_KLINE_NUM),false);
        params.put("10", "0", false);
        String kLineRequestParam = params.toJSONString();
        // The request uses the row's contract record, so contractInfo must be set for this bean.
        reqNo = hqService.HQQueryHistory(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, bean.contractInfo.MarketID, bean.contractInfo.ContractID, getKLineType(viewType), kLineRequestParam);

        SparseArray<Integer> kLineRequestMap = getKLineRequestMap(viewType);
        if (kLineRequestMap != null) {
            // This entry is what lets onKLineReturn match the reply to row pos. Without it, the
            // reply is dropped with -1.
            kLineRequestMap.put(reqNo, pos);
        }
        PbLog.d(tag," request kline. "+ bean.contractName+" requestNO:"+reqNo+" position:"+ pos);
        // Cleared again in onKLineReturn, whatever the parse result.
        kLineBean.setRequest(true);
    }

    /**
     * 请求走势
     * @param bean
     * @param pos
     */
    public void requestContractTrend(BasicInfoBean bean, int pos){
        if (bean == null){
            return;
        }
        // Unlike the K-line request, nothing here checks for a request already in flight, so
        // repeated calls send repeated trend queries for the same row.
        PbJSONObject trendObj = new PbJSONObject();
        trendObj.put("4", "0", false);
        trendObj.put("5", "0", false);
        int reqNo = hqService.HQQueryTrend(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, bean.contractInfo.MarketID, bean.contractInfo.ContractID, trendObj.toJSONString());
        if (trendRequestMap == null) trendRequestMap = new SparseArray<>();
        trendRequestMap.put(reqNo, pos);
        PbLog.d(tag," request trend. "+ bean.contractName+" requestNO:"+reqNo+" position:"+ pos);
    }

    /**
     * 请求走势图数据
     *
     */
    public final void requestTrendByRecord(PbStockRecord stockRecord, int position) {

        // Used by onKLineReturn to fetch the trend a derived K-line needs. The position it stores
        // lets onTrendReturn fill the same row's trend bean.
        if (stockRecord == null) return;

        PbJSONObject trendObj = new PbJSONObject();
        trendObj.put("4", "0", false);
        trendObj.put("5", "0", false);

        int reqNo = hqService.HQQueryTrend(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, stockRecord.MarketID, stockRecord.ContractID, trendObj.toJSONString());

        if (trendRequestMap == null) {
            trendRequestMap = new SparseArray<>();
        }

        trendRequestMap.put(reqNo,position);
    }
    /**
     * 对自选股列表的条目请求直达。
     * @return requset no
     */
    public int requestHQPush(){
        // Returns -1 without subscribing when there is nothing to subscribe to.
        if (selfStockNametTable == null ||selfStockNametTable.size() < 1) return -1;

        int reqNO ;

        PbJSONArray contractArray = new PbJSONArray();

        int selfNum = selfStockNametTable.size();

        for (int i = 0; i < selfNum;i++){

            PbNameTableItem nameTableItem = selfStockNametTable.get(i);

            if (nameTableItem==null) continue;

            PbStockRecord stockRecord = new PbStockRecord();

            // For an option whose underlying is found, the underlying is added before the option
            // itself. For example, one stock option gives two entries: its underlying, then the
            // option. Options that share an underlying add it once each.
            if (PbDataTools.isStockQiQuan(nameTableItem.MarketID)) {
                if (PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, false)) {
                    if(stockRecord.OptionRecord!=null) {
                        PbStockRecord qiquanStockRecord = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(qiquanStockRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode)) {
                            PbJSONObject contractObj = new PbJSONObject();
                            contractObj.put("2", PbSTD.IntToString(qiquanStockRecord.MarketID), false);
                            contractObj.put("3", qiquanStockRecord.ContractID, false);
                            contractArray.add(contractObj.getString());
                        }
                    }
                }
            } else if (PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag)) {
                
                if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, false)) {
                    if(stockRecord.OptionRecord!=null) {
                        PbStockRecord qiquanStockRecord = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(qiquanStockRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode)) {
                            PbJSONObject contractObj = new PbJSONObject();
                            contractObj.put("2", PbSTD.IntToString(qiquanStockRecord.MarketID), false);
                            contractObj.put("3", qiquanStockRecord.ContractID, false);
                            contractArray.add(contractObj.getString());
                        }
                    }
                }
            }
            // Every non-null item is added, whatever its kind, so the array always holds the
            // item's own market and code.
            PbJSONObject contractObj = new PbJSONObject();
            contractObj.put("2", PbSTD.IntToString(nameTableItem.MarketID), false);
            contractObj.put("3", nameTableItem.ContractID, false);
            contractArray.add(contractObj.getString());
        }

        PbJSONObject contractObj = new PbJSONObject();
        // The whole array is sent as one string under key "1".
        contractObj.put("1", contractArray.getString(), true);

        String params = contractObj.toJSONString();

        // The returned request number goes back to the caller. No map here stores it.
        reqNO = hqService.HQSubscribe(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, 0, params);
    
        return reqNO;
    }
    /**
     *   准备数据 直达服务发出请求，并且存好请求号 end
     */

    /**
     *  parse data start
     */
    /**
     * 解析走势返回的数据存入list
     * @return the position saved.
     */
    @WorkerThread
    public synchronized int onTrendReturn(JSONObject jsonObject, int requestNO) {
        // Request numbers this manager did not issue, or that arrive before any trend request,
        // return -1 so the caller can ignore them.
        if (trendRequestMap == null){
            PbLog.d(tag,"** request map is null ");
            return -1;
        }
        Integer idx = trendRequestMap.get(requestNO);

        if (idx == null){
            PbLog.d(tag,"** not find request trend data return. reqNO: "+requestNO);
            return -1;
        }

        // trendBeans must already hold this position through initTrendList.
        TrendDataBean bean = trendBeans.get(idx);

        PbStockRecord record = getStockRecord(idx);

        // The row's record goes into parsing, and the same record then sets the time zone for the
        // parsed times.
        ArrayList<PbTrendRecord> stockTrendRecords = PbHQDataManager.getInstance().parseHQTrendData(jsonObject, record);

        PbContractDetailUtil.changeTrendTimeZone(record, stockTrendRecords);

        // A null or empty reply keeps the earlier trend but still returns the position.
        if (stockTrendRecords != null && stockTrendRecords.size() > 0){
            // The bean's list is refilled in place, so any reference to bean.trend stays valid.
            bean.trend.clear();
            bean.trend.addAll(stockTrendRecords);
            PbLog.d(tag," trend data return. "+ selfList.get(idx).contractName+
                    " requestNO:"+requestNO+" position:"+ idx+ " trend size:"+bean.trend.size());
        } else {
            PbLog.d(tag,"**return trends data is empty. idx:"+idx);
        }
        return idx;
    }

    /**
     * 解析K线数据存入list
     * @return the position
     */
    @WorkerThread
    public synchronized int onKLineReturn(JSONObject jsonObject, int requestNO, int viewType) {

        // An unknown view type, or a request number not in its map, gives -1 and changes nothing.
        SparseArray<Integer> requestMap = getKLineRequestMap(viewType);

        if (requestMap == null) return -1;

        Integer idx = requestMap.get(requestNO);

        if (idx == null) return -1;

        PbStockRecord stockRecord = getStockRecord(idx);

        // Unlike the trend parse, the K-line parse takes no stock record. The row's record is used
        // only for the time-zone change.
        ArrayList<PbKLineRecord> kLineRecords = PbHQDataManager.getInstance().parseHQKLineData(jsonObject);

        PbContractDetailUtil.changeKLineTimeZone(stockRecord, kLineRecords);

        List<KLineDataBean> kLineList = getKLineList(viewType);

        KLineDataBean bean = kLineList.get(idx);

        // Derived view types keep the reply in basedRecords, to be combined with trend bars later.
        // Other types store it as the bars to draw. A null parse leaves both lists as they were.
        if (kLineRecords != null) {
            if (PbMultiColumnSettings.isKLineDerived(viewType)){//衍生数据。
                bean.basedRecords.clear();
                bean.basedRecords.addAll(kLineRecords);
                PbLog.d(tag," viewtype:"+viewType+" get derived data. idx:"+idx);
            } else { //基础数据。
                bean.kLineRecords.clear();
                bean.kLineRecords.addAll(kLineRecords);
                PbLog.d(tag," viewtype:"+viewType+" get base data. idx:"+idx + " size:"+kLineRecords.size());
            }

        }
        // Cleared even when parsing fails, so requestContractKLine can try again.
        bean.setRequest(false);//记录请求状态。

        // View type 3 is finished here: option data is applied and the bean is marked loaded.
        // Other K-line views send a trend request for the row, stay unloaded, and return -1, so
        // the row is only redrawn after updateKLineFromTrend has run.
        if (PbMultiColumnSettings.isKLineView(viewType)){
            // merge kline with trend data by trend request.
            if (viewType == 3){
                PbLineParse.setOptionDataForKLine(stockRecord,true, bean.kLineRecords);
                bean.loaded = true;
            }else {
                requestTrendByRecord(stockRecord,idx);
                bean.loaded = false;
                return -1;
            }

        }

        return idx.intValue();
    }

    /**
     * update kline from trend data.
     * @param viewType
     * @param pos
     */
    public synchronized void updateKLineFromTrend(int viewType, int pos){

        // Returns early, leaving loaded false, when the row has no record, no trend or no bean, or
        // when the bean is already loaded.
        KLineDataBean bean = getKLineBean(viewType,pos);
        PbStockRecord record = getStockRecord(pos);
        ArrayList<PbTrendRecord> stockTrendRecords  = getTrendRecords(pos);
        if (record == null) return;

        if (stockTrendRecords == null) return;

        if (bean == null) return;
        if (bean.loaded) return;
        // The merge works on a copy of the second record, so the stored trend for the row stays as
        // it was.
        ArrayList<PbTrendRecord> trendRecords = mergeFirstTrend(stockTrendRecords);

        ArrayList<PbKLineRecord> kLineRecords = bean.kLineRecords;
        ArrayList<PbKLineRecord> basedRecords = bean.basedRecords;

        // View types 6, 8 and 11 rebuild kLineRecords in place from the trend and store the number
        // of bars that came from it.
        if (viewType == 6){

            if (kLineRecords == null) return;
            bean.mKLineNumFromTrend = PbLineParse.reParse1MinKLineDataWithTrend(trendRecords,kLineRecords);
            PbLog.d(tag," update 1m get kline num from trend."+bean.mKLineNumFromTrend+" idx:"+pos);
            
        } else if (viewType == 8){

            if (kLineRecords == null) return;
            bean.mKLineNumFromTrend = PbLineParse.reParse5MinKLineDataWithTrend(record,trendRecords,kLineRecords);
            PbLog.d(tag," update 5m  get kline num from trend."+bean.mKLineNumFromTrend+" idx:"+pos);

        } else if (viewType == 11) {

            if (kLineRecords == null) return;
            bean.mKLineNumFromTrend = PbLineParse.reParse60MinKLineDataWithTrend(record,trendRecords,kLineRecords);

        } else if (viewType == 9) {

            if (basedRecords == null) return;
            
            // A TradeFields value of 0 stops here with the bean still unloaded, so the next trend
            // return tries again.
            if (record.TradeFields == 0) {
                PbLog.d(tag," update 15 min : stock trade fields is 0:"+(int) record.TradeFields);
                return;
            }
            
            // The trend is first cut into bars of the given number of minutes. Those bars are then
            // combined with basedRecords, and the result becomes a new kLineRecords list.
            ArrayList<PbKLineRecord> records15min = PbLineParse.Parse3MinKLineDataWithTrend(record, trendRecords, 15);
            bean.mKLineNumFromTrend = records15min.size();

            PbLog.d(tag," update 15 min : basedRecord:"+ basedRecords.size()+" add kline from trend:"+bean.mKLineNumFromTrend);

            bean.kLineRecords = PbLineParse.reParseMinKLineData(record, trendRecords, basedRecords, records15min, 6);
        } else if (viewType == 7){

            if (basedRecords == null) return;

            if (record.TradeFields == 0) {

                PbLog.d(tag, " update 3 min : stock trade fields is 0:"+(int) record.TradeFields);
                return;
            }

            ArrayList<PbKLineRecord> records3Min = PbLineParse.Parse3MinKLineDataWithTrend(record,trendRecords,3);
            bean.mKLineNumFromTrend = records3Min.size();
            bean.kLineRecords = PbLineParse.reParseMinKLineData(record, trendRecords, basedRecords, records3Min, 8);
        } else if (viewType == 15){
            if (basedRecords == null) return;

            if (record.TradeFields == 0) {
                PbLog.d(tag, " update 10 min : stock trade fields is 0:"+(int) record.TradeFields);
                return;
            }

            ArrayList<PbKLineRecord> records10Min = PbLineParse.Parse3MinKLineDataWithTrend(record,trendRecords, 10);
            bean.mKLineNumFromTrend = records10Min.size();
            bean.kLineRecords = PbLineParse.reParseMinKLineData(record, trendRecords, basedRecords,records10Min, 12);
        }
        // Reached by every path that did not return early, including view types not listed above,
        // which are marked loaded without any change.
        bean.loaded = true;
        PbLog.d(tag," reparse  k data with trend. currentDayKNum from trend:"+bean.mKLineNumFromTrend);
      
    }

    /**
     * 获取指定位置的走势数据bean bao
     * @param idx
     * @return
     */
    public final synchronized ArrayList<PbTrendRecord> getTrendRecords(int idx){
        TrendDataBean trendDataBean = null;

        // Returns the bean's live list rather than a copy, or null when the list is missing or idx
        // is past its end.
        if (trendBeans == null || idx >= trendBeans.size() ) return null;

        trendDataBean = trendBeans.get(idx);

        if (trendDataBean != null) return trendDataBean.trend;

        return null;
    }
    /**
     *  refresh the data
     */
    @WorkerThread
    public List<Integer> refreshPush(int []refreshRange, int viewType){
        // Returns null when there are no rows, and otherwise a list, possibly empty, of the rows
        // that changed.
        if (selfList== null||selfList.size() < 1) return null;

        List<Integer> refreshPisition = new ArrayList<>();

        int start ;

        int end;
        
        start = 0;
        end = selfList.size() ;

        // The range is inclusive and clamped to the list. For example, {2, 5} with four rows runs
        // from 2 up to min(4, 6) = 4, so rows 2 and 3.
        if (refreshRange != null){
            start = Math.max(0,refreshRange[0]);
            end = Math.min(end, refreshRange[1]+1);
        }
        
        for (int i = start; i<end ; i++){

            BasicInfoBean basicInfoBean = selfList.get(i);

            // A fresh record is read from the cache for each row. updateBasicInfo then replaces
            // the row's contractInfo with it.
            PbStockRecord record = new PbStockRecord();
            PbStockBaseInfoRecord otherRecord = new PbStockBaseInfoRecord();

            if (PbDataTools.isStockQiQuan(basicInfoBean.marketId)){
                PbHQDataManager.getInstance().getHQData_QQ().getData(record, basicInfoBean.contractInfo.MarketID, basicInfoBean.contractInfo.ContractID, false);
            } else if (PbDataTools.isStockQHQiQuan(basicInfoBean.marketId,basicInfoBean.GroupFlag)) {
            	PbHQDataManager.getInstance().getHQData_QHQQ().getData(record,  basicInfoBean.contractInfo.MarketID,  basicInfoBean.contractInfo.ContractID, false);
			}else {
                PbHQDataManager.getInstance().getHQData_Other().getData(record, basicInfoBean.contractInfo.MarketID, basicInfoBean.contractInfo.ContractID, false);
                PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(otherRecord,basicInfoBean.contractInfo.MarketID, basicInfoBean.contractInfo.ContractID);
            }

            // Only rows whose quote reports a new update are changed, have their lines patched,
            // and are returned.
            if (!(record.HQRecord==null)&& record.HQRecord.isbNewUpdated()){
                PbContractDetailUtil.changeStockTimeZone(record);
                updateBasicInfo(basicInfoBean, record,otherRecord);
                if (viewType == 2){

                    // For view type 2, trendBeans must already cover this row.
                    ArrayList<PbTrendRecord> trendRecords = trendBeans.get(i).trend;

                    if (trendRecords != null){
                        setOptionTrend(trendRecords,record);
                    }

                } else if (viewType == 3){

                    ArrayList<PbKLineRecord> baseRecords = getKLineBean(viewType, i).kLineRecords;

                    if (baseRecords !=null){
                        setOptionKLine(record,baseRecords);
                    }

                } else if (viewType == 6){

                    KLineDataBean kLineBean = getKLineBean(viewType, i);

                    ArrayList<PbKLineRecord> baseRecords = kLineBean.kLineRecords;

                    // One-minute and five-minute bars are patched only once the trend merge has
                    // loaded them, so a live quote is not applied to bars still waiting for their
                    // trend.
                    if (baseRecords !=null && kLineBean.loaded){

                        setOptionOneMinKLine(record,kLineBean, 1);

                    }
                } else if (viewType == 8){

                    KLineDataBean kLineBean = getKLineBean(viewType, i);

                    ArrayList<PbKLineRecord> baseRecords = kLineBean.kLineRecords;

                    if (baseRecords !=null && kLineBean.loaded){

                        setOptionOneMinKLine(record,kLineBean, 5);

                    }
                } else if (viewType == 9){

                    KLineDataBean kLineBean = getKLineBean(viewType, i);

                    ArrayList<PbKLineRecord> baseRecords = kLineBean.kLineRecords;

                    if (baseRecords !=null && kLineBean.loaded){

                        setOptionDerivedMinKLine(record,kLineBean, 15);

                    }
                }
                refreshPisition.add(i);
            }

        }
        return refreshPisition;
    }

    public final void updateBasicInfo(BasicInfoBean infoBean, PbStockRecord record,PbStockBaseInfoRecord otherRecord){
        // The row keeps the underlying record set by getSelfStock, and the display strings are
        // worked out against it.
        infoBean.contractInfo = record;

        // 更新界面显示 1)涨跌 2)涨跌幅 3)最新价 4)效果色
        infoBean.incrementNum = PbViewTools.getStringByFieldIDAllMarket(record, 32, infoBean.objectInfo,otherRecord);
        infoBean.incrementPercentage = PbViewTools.getStringByFieldIDAllMarket(record, 23, infoBean.objectInfo,otherRecord);
        infoBean.currentPrice = PbViewTools.getStringByFieldIDAllMarket(record, 5, infoBean.objectInfo,otherRecord);
        infoBean.currentPriceColor = PbViewTools.getColor((record.HQRecord!=null?record.HQRecord.nLastPrice:0) - PbDataTools.getLastBasePrice(record));


    }

    public final void setOptionKLine(PbStockRecord record, ArrayList<PbKLineRecord> baseRecords) {
        // Each of these wrappers passes true and forwards to the matching PbLineParse call, which
        // updates the given line data from the new quote.
        PbLineParse.setOptionDataForKLine(record, true, baseRecords);
    }

    public final void setOptionDerivedMinKLine(PbStockRecord record, KLineDataBean klineBean, int min) {
        // Used for view type 9 with 15-minute bars, after the bean has been loaded from the trend.
        PbLineParse.setOptionDataForDedrivedMinKLine(record,true,klineBean,min);
    }

    public final void setOptionOneMinKLine(PbStockRecord record, KLineDataBean klineBean, int min) {
        // Used for view types 6 and 8, with 1 and 5 minutes.
        PbLineParse.setOptionDataFor1MinKLine(record,true,klineBean, min);
    }

    public final void setOptionTrend(ArrayList<PbTrendRecord> trendRecords, PbStockRecord record) {
        // Used for view type 2 on the row's stored trend list.
        PbLineParse.setOptionDataForTLine(trendRecords,record,true);
    }

}
