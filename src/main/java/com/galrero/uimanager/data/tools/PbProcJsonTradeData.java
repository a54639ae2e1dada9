/*
 * Resolves a batch of trade-side JSON rows to quote-side market and code pairs, with the option of
 * spreading the work over a thread pool. startUp first builds two lookup tables in initMapData. It
 * then either runs one ProcService over every row, or sizes a worker count with calcThreadCount,
 * cuts the rows into contiguous slices with splitData and runs one ProcService per slice. Workers
 * only read the shared lookup tables, write key "1001" into their own rows, and collect
 * PbTradeDataItem results that are merged in slice order once the latch reaches zero.
 */
package com.galrero.uimanager.data.tools;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbProcJsonTradeData {
    /**
     * Cap on the worker count used by calcThreadCount; itemsPerThread sets how many rows each
     * extra worker accounts for.
     */
    public static int maxThreads = 6;
    public static int itemsPerThread = 2000;
    /**
     * Own list built in the constructor, but addAll copies references, so it holds the same
     * JSONObject instances and process writes into the caller's row objects.
     */
    public JSONArray tradeData;
    /**
     * Only assigned on the multi-threaded path of startUp, with one count per worker.
     */
    public CountDownLatch latch;
    /**
     * Built by initMapData before any worker starts and only read by workers afterwards, via
     * PbTradeData.GetHQMarketAndCode.
     */
    public SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> marketContractMap = null;
    /**
     * Keyed by quote market id; each inner map sends a contract id or exchange contract id with
     * hyphens stripped to the plain ContractID.
     */
    public SparseArray<ConcurrentHashMap<String, String>> contractIdMap = null;

    public PbProcJsonTradeData(JSONArray json) {
        tradeData = new JSONArray();
        tradeData.addAll(json);
    }

    public final int calcThreadCount() {
        if (tradeData == null) {
            return 0;
        }
        //计算线程个数 最多6个
        int threadCount = tradeData.size() / itemsPerThread + 1;
        // Clamps the result to 1..maxThreads, so 20000 rows ask for 11 but get 6.
        int ret = Math.min(maxThreads, Math.max(1, threadCount));
        PbLog.d("FUNC_HYLB", " data size:" +
                tradeData.size() + " split in " + ret + " threads");
        return ret;
    }

    /**
     * Cuts tradeData into threadCount contiguous slices of size / threadCount rows, with the
     * remainder going to the last slice; 4501 rows over 3 threads give 1500, 1500 and 1501.
     * Returns null on an empty list, and threadCount must be at least 1 or the division throws.
     */
    public final ArrayList<ArrayList<JSONObject>> splitData(int threadCount) {
        if (tradeData == null || tradeData.size() == 0) {
            return null;
        }
        //存储拆分后的数据
        ArrayList<ArrayList<JSONObject>> multiList = new ArrayList<ArrayList<JSONObject>>();
        int tmp = tradeData.size() / threadCount;
        for (int i = 0; i < threadCount; i++) {
            ArrayList<JSONObject> splitList = new ArrayList<JSONObject>();
            int endPos = (i + 1) * tmp;
            if (i == threadCount - 1) {
                endPos = tradeData.size();
            }
            for (int j = i * tmp; j < endPos; j++) {
                splitList.add((JSONObject) tradeData.get(j));
            }
            PbLog.d("FUNC_HYLB", " fragment size:" + splitList.size() + " i=" + i);
            multiList.add(splitList);
        }
        PbLog.d("FUNC_HYLB", " fragment num:" + multiList.size());
        return multiList;
    }

    /**
     * Worker for one slice of rows; it reads marketContractMap and contractIdMap of the enclosing
     * instance, so initMapData must have run before process.
     */
    public class ProcService<T> implements Runnable {
        public CountDownLatch latch;
        public ArrayList<JSONObject> data;
        /**
         * Null until process runs, and getItems depends on that order.
         */
        public ArrayList<PbTradeDataItem> items;

        public ProcService(CountDownLatch latch, ArrayList<JSONObject> data) {
            this.latch = latch;
            this.data = data;
        }

        public void process() {
            items = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                JSONObject item = data.get(i);
                // Key "63" is read as the trade code and "54" as the trade market; a row missing
                // either, or whose code is blank after trimming, is skipped with no output and no
                // "1001" key.
                String tradeCode = item.getAsString("63");
                String tradeMarket = item.getAsString("54");
                if (tradeCode != null) {
                    tradeCode = tradeCode.trim();
                }
                if (TextUtils.isEmpty(tradeCode) || TextUtils.isEmpty(tradeMarket)) {
                    continue;
                }
                // Receives the resolved quote code as an out parameter; the returned int is the
                // quote market, and this code treats 0 as not found.
                StringBuffer hqCode = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCode(marketContractMap, contractIdMap, tradeMarket,
                        tradeCode, hqCode);
                String sothoutHqCode = hqCode.toString();

                // Unresolved rows still get "1001" set to the trade code but are left out of
                // items, so the returned list holds only resolved rows.
                if (hqMarket == 0 || sothoutHqCode.isEmpty()) {
                    // 未找到行情代码时使用交易代码
                    item.put("1001", tradeCode);
                    continue;
                }

                item.put("1001", hqCode.toString());

                // Keys "280" and "245" are copied as raw strings and may be null.
                String dwbzj = item.getAsString("280");
                String minPrice = item.getAsString("245");

                PbTradeDataItem tradeDataItem = new PbTradeDataItem();
                tradeDataItem.tradeMarket = tradeMarket;
                tradeDataItem.tradeCode = tradeCode;
                tradeDataItem.hqCode = sothoutHqCode;
                tradeDataItem.hqMarket = hqMarket;
                tradeDataItem.strDWBZJ = dwbzj;
                tradeDataItem.strMinPrice = minPrice;
                items.add(tradeDataItem);
            }
        }

        /**
         * Repeats the lookup through GetHQMarketAndCodeFromTradeMarketAndCode without the prebuilt
         * maps and logs when its market or code differs from the given pair; it changes no state.
         */
        public final void checkMarketAndCode(int market1, String tradeMarket, String tradeCode, StringBuffer code1) {
            StringBuffer code2 = new StringBuffer();
            int market2 = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, code2, null);

            if (market1 != market2 || !code1.toString().equals(code2.toString())) {
                PbLog.d("FUNC_HYLB", " error market1:" + code1 + " market2:" + market2 + " error code1" + code1.toString() + " code2:" + code2.toString());
            }
        }

        public ArrayList<PbTradeDataItem> getItems() {
            PbLog.d("FUNC_HYLB", " get size:" + items.size());
            return items;
        }

        @Override
        public void run() {
            // countDown sits in finally so a worker that throws still releases the await in
            // startUp; that slice's items may then be partial.
            try {
                process();
            } finally {
                if (latch != null) latch.countDown();
            }
        }
    }

    /**
     * Builds the lookup tables from the distinct non-empty trade markets in the rows. Each market
     * is expanded to its quote market ids, and for each id with a loaded name table every entry is
     * indexed twice, e.g. ContractID "AB-12" is stored under key "AB12". A later entry overwrites
     * an earlier one that has the same stripped key.
     */
    public void initMapData(JSONArray tradeData) {
        marketContractMap = PbTradeData.initMappedHQMarket();

        HashSet<String> marketCodeSet = new HashSet<>();
        HashSet<Integer> marketIntSet = new HashSet<>();
        for (int i = 0; i < tradeData.size(); i++) {
            String tradeMarket = ((JSONObject) tradeData.get(i)).getAsString("54");
            // marketCodeSet keeps each trade market from being expanded more than once.
            if (TextUtils.isEmpty(tradeMarket) || marketCodeSet.contains(tradeMarket)) {
                continue;
            }
            ArrayList<Integer> hqMarketArray = PbTradeData.getHQMarketIntArray(tradeMarket);
            if (hqMarketArray != null && hqMarketArray.size() > 0) {
                for (Integer hqMarket : hqMarketArray) {
                    marketIntSet.add(hqMarket);
                }
            }
            marketCodeSet.add(tradeMarket);

        }

        contractIdMap = new SparseArray<>();
        for (Integer hqMarketId : marketIntSet) {
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) hqMarketId.intValue());
            // A market without a loaded name table gets no entry in contractIdMap.
            if (nameTable == null) {
                continue;
            }
            ConcurrentHashMap<String, String> nameContractMap = new ConcurrentHashMap<>();
            ArrayList<PbNameTableItem> data = nameTable.getData(hqMarketId.intValue());

            for (PbNameTableItem item : data) {
                nameContractMap.put(item.ContractID.replace("-", ""), item.ContractID);
                nameContractMap.put(item.ExchContractID.replace("-", ""), item.ContractID);
            }


            contractIdMap.put(hqMarketId.intValue(), nameContractMap);

        }
    }

    /**
     * Returns null for an empty batch, otherwise the resolved items in input order; mutilThread
     * selects the pooled path, which blocks the caller until every worker finishes.
     */
    public ArrayList<PbTradeDataItem> startUp(boolean mutilThread) throws Exception {
        if (tradeData == null || tradeData.size() == 0) {
            return null;
        }

        // Must come before any ProcService is created, because workers read these maps without
        // locking.
        initMapData(tradeData);

        ArrayList<PbTradeDataItem> retList = new ArrayList<>();

        if (mutilThread) {
            //100 计算线程个数
            int threadCount = calcThreadCount();
            //200 latch计数器
            latch = new CountDownLatch(threadCount);
            //300 多线程保存集合
            List<ProcService> procItemList = new ArrayList<>();
            //400 分割数据
            ArrayList<ArrayList<JSONObject>> data = splitData(threadCount);
            for (int i = 0; i < threadCount; i++) {
                procItemList.add(new ProcService(latch, data.get(i)));
            }

            //600 线程池传递多线程任务
            ExecutorService pool = Executors.newFixedThreadPool(procItemList.size());
            for (ProcService service : procItemList)
                //500 多线程启动
                pool.execute(service);
            pool.shutdown();

            //500 多线程结束
            latch.await();

            //700 多线程结果集合合并
            for (ProcService service : procItemList) {
                // Merging in slice order keeps the output in the same relative order as the input
                // rows.
                retList.addAll(service.getItems());
            }
        } else {
            // Runs on the calling thread over the whole list; run is not used here, so no latch is
            // counted down.
            ProcService service = new ProcService(latch, tradeData);
            //单线程处理
            service.process();
            retList.addAll(service.getItems());
        }
        PbLog.d("FUNC_HYLB", " get total :" + retList.size());
        return retList;
    }
}
