/*
 * Maps a list of (trade code, trade market) pairs to (quote market, quote code) pairs in parallel.
 * startUp sizes the workers with calcThreadCount and cuts data into contiguous slices with
 * splitData. It then runs one ProcService per slice on a new fixed pool, waits on the latch and
 * concatenates the results in slice order.
 */
package com.galrero.uimanager.data.tools;

import android.util.Pair;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbTradeData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PbProcTradeData<T>{
    public ArrayList<T> data;
    public CountDownLatch latch;
    public PbProcTradeData(ArrayList<T> data) {
        this.data = data;
    }

    public final int calcThreadCount(){
        if(data == null){
            return 0;
        }

        // One thread per 800 items, clamped to 1..6: 500 items give 1, 2000 give 2, and 10000
        // would give 12 but are capped at 6.
        int ret = Math.min(6, Math.max(1, data.size()/800));
        PbLog.d("FUNC_HYLB", " data size:"+data.size() + " split in "+ret);
        return ret;
    }

    /**
     * Contiguous slices of size / threadCount items, with the remainder in the last one; 2001
     * items over 2 threads give 1000 and 1001. Returns null on an empty list.
     */
    public final ArrayList<ArrayList<T>> splitData(int threadCount){
        if(data == null || data.size() == 0){
            return null;
        }
        //存储拆分后的数据
        ArrayList<ArrayList<T>> multiList = new ArrayList<ArrayList<T>>();
        int tmp = data.size() / threadCount;
        for(int i=0;i<threadCount;i++){
            ArrayList<T> splitList = new ArrayList<T>();
            int endPos = (i + 1) * tmp;
            if(i == threadCount - 1){
                endPos = data.size();
            }
            for(int j=i * tmp;j<endPos;j++){
                splitList.add(data.get(j));
            }
            PbLog.d("FUNC_HYLB", " fragment size:"+splitList.size());
            multiList.add(splitList);
        }
        return multiList;
    }

    public class ProcService<T> implements Runnable {
        public CountDownLatch latch;
        public ArrayList<T> data;
        public ArrayList<Pair<Integer, String>> results;
        public ProcService(CountDownLatch latch, ArrayList<T> data){
            this.latch = latch;
            this.data = data;
        }

        public void process(){
            results = new ArrayList<>();

            for (int i = 0; i < data.size(); i++) {
                // Each element is cast to a Pair, with first read as the trade code and second as
                // the trade market, so an element of any other type throws here.
                Pair<String, String> item = (Pair<String, String>)data.get(i);
                String tradeCode = item.first;
                String tradeMarket = item.second;

                StringBuffer sbHQCode = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket,
                        tradeCode, sbHQCode, null);
                String hqCode = sbHQCode.toString();

                // Adds one result per input, unresolved ones included, so results line up index by
                // index with the slice.
                results.add(new Pair<>(hqMarket, hqCode));
            }
        }

        public ArrayList<Pair<Integer, String>> getResults(){
            return results;
        }

        @Override
        public void run() {
            try {
                process();
            } finally {
                // Counted down in finally so the await in startUp returns even if a slice throws.
                if (latch != null) latch.countDown();
            }
        }
    }

    public ArrayList<Pair<Integer, String>> startUp() throws Exception {
        if(data == null || data.size() == 0){
            return null;
        }

        //100 计算线程个数
        int threadCount = calcThreadCount();
        //200 latch计数器
        latch = new CountDownLatch(threadCount);
        //300 多线程保存集合
        List<ProcService> procItemList = new ArrayList<ProcService>();
        //400 分割数据
        ArrayList<ArrayList<T>> data = splitData(threadCount);
        for(int i=0;i<threadCount;i++){
            procItemList.add(new ProcService(latch,data.get(i)));
        }

        //600 线程池传递多线程任务
        ExecutorService pool = Executors.newFixedThreadPool(procItemList.size());
        for (ProcService service : procItemList)
            //500 多线程启动
            pool.execute(service);
        pool.shutdown();

        //500 多线程结束
        latch.await();
        System.out.println("all service is start up");
        //700 多线程结果集合合并
        ArrayList<Pair<Integer, String>> retList = new ArrayList<>();
        // Slices are contiguous and merged in order, so index i of retList matches index i of the
        // input data.
        for (ProcService service : procItemList) {
            retList.addAll(service.getResults());
        }
        return retList;
    }
}
