/*
 * Serializable description of an option strategy: group and strategy names, texts, and one
 * PbStrategyItemBean per leg. Each leg keeps its side, call/put byte and quantities together with
 * a TreeMap of option records, from which convertDatas builds month and strike lists.
 * updateSelection resolves the chosen month and strike to one record in mSelectOption, and
 * setGouGu swaps it for the record of the new call/put type at the same strike. refreshXuZhiList
 * reads strikes near the at-the-money index from priceList_total, so it depends on updateSelection
 * having filled that list first.
 */
package com.galrero.pbmobile.fenxi.strategy;

import android.widget.EditText;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbOptionRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class PbStrategyBean implements Serializable{
    public static class PbStrategyItemBean implements Serializable{
        public String contractSymbol = "";//合约简称
        public String mmlb_X = ""; //买卖类型(SELL BUY)
        public byte CorP_X; //认购认沽
        public String bdbz_X = "";
        public CharSequence wtNum = "";
        public CharSequence defaultNum_X = "";
        public boolean isSystemStrategy = true;

        /**
         * setGouGu looks entries up by an option's StrikeDate, so keys are expected to be
         * StrikeDate values; month labels come from key % 10000 / 100, e.g. 31207 gives 1207, then
         * 12, i.e. "12月".
         */
        public TreeMap<Integer, ArrayList<PbStockRecord>> filterList = new TreeMap<>();
        public ArrayList<String> monthList_total = new ArrayList<>();
        public ArrayList<String> priceList_total = new ArrayList<>();

        public String selectedMonth = ""; //选中的月份
        public String selectedPrice = ""; //选中的价格

        public ArrayList<String> monthList_available = new ArrayList<>();
        public ArrayList<String> priceList_available = new ArrayList<>();

        public ArrayList<String> priceList_xuzhi = new ArrayList<>();
        public PbStockRecord mSelectOption;//选中期权

        public String getSelectedMonth() {
            return selectedMonth;
        }

        public String getSelectedPrice() {
            return selectedPrice;
        }

        public void setSelectedMonth(String selectedMonth, boolean update, PbStockRecord mBDStockRecord) {
            this.selectedMonth = selectedMonth;
            if(update){
                updateSelection(mBDStockRecord);
            }
        }

        public void setSelectedPrice(String selectedPrice, boolean update, PbStockRecord mBDStockRecord) {
            this.selectedPrice = selectedPrice;
            if(update){
                updateSelection(mBDStockRecord);
            }
        }

        /**
         * Reached from the setters only when update is true. Scans keys in ascending order for
         * those whose month label equals selectedMonth and refills priceList_total with that
         * month's strikes in list order. The first record whose strike, formatted to three
         * decimals, equals selectedPrice (so "2.5" matches 2.500) becomes mSelectOption. Failing
         * that, the record at getPingPosition's index is chosen and selectedPrice and
         * selectedMonth are rewritten from it. If no key matches, priceList_total ends empty and
         * mSelectOption keeps its old value.
         */
        public final void updateSelection(PbStockRecord mBDStockRecord) {
            this.priceList_total.clear();

            boolean foundOption = false;
            for (Integer month : filterList.keySet()) {
                int stockMonth = month % 10000 / 100;
                String curMonth = stockMonth + "月";

                if (!curMonth.equals(selectedMonth)) {
                    continue;
                }

                //get month list
                ArrayList<PbStockRecord> pbStockRecords = filterList.get(month);
                for (PbStockRecord pbStockRecord : pbStockRecords) {
                    String xuanZePrice = String.format("%.3f", PbSTD.StringToDouble(selectedPrice));
                    String optionPrice = String.format("%.3f", pbStockRecord.OptionRecord.StrikePrice);
                    if(!foundOption && xuanZePrice.equals(optionPrice)){
                        mSelectOption = pbStockRecord;
                        foundOption = true;
                    }
                    priceList_total.add(String.format("%.3f", pbStockRecord.OptionRecord.StrikePrice));
                }
                if(foundOption){
                    break;
                }
                //get and set option
                int curPrice = PbStrategyUtils.getPingPosition(mBDStockRecord, pbStockRecords);
                // Fallback when selectedPrice matches no strike; an index of -1 or one past the
                // list leaves mSelectOption unchanged and the loop moves on to the next key.
                if (-1 != curPrice && curPrice < pbStockRecords.size()) {
                    mSelectOption = pbStockRecords.get(curPrice);
                    if(mSelectOption == null){
                        continue;
                    }
                    selectedPrice = String.format("%.3f", mSelectOption.OptionRecord.StrikePrice);
                    int optionMonth = mSelectOption.OptionRecord.StrikeDate % 10000 / 100;
                    selectedMonth = optionMonth + "月";
                    break;
                }
            }
        }

        public void setGouGu(int gougu, boolean needUpdate) {
            this.CorP_X = (byte) gougu;
            //切换购沽后重新选取同行权价的期权
            if(needUpdate && mSelectOption != null && mSelectOption.OptionRecord != null){
                PbOptionRecord optionRecord = mSelectOption.OptionRecord;
                PbStrategyUtils.getSingleStrategyDatas(optionRecord.StockCode,optionRecord.StockMarket,this);
                ArrayList<PbStockRecord> list = filterList.get(mSelectOption.OptionRecord.StrikeDate);
                for (PbStockRecord pbStockRecord : list) {
                    if (this.CorP_X == pbStockRecord.OptionRecord.OptionCP && mSelectOption.OptionRecord.StrikePrice == pbStockRecord.OptionRecord.StrikePrice) {
                        mSelectOption = pbStockRecord;
                    }
                }
            }
        }

        public void refreshEditText() {
            if(editText_num != null) {
                editText_num.setText(wtNum);
            }
        }

        /**
         * Builds priceList_xuzhi around the at-the-money index that getPingPosition returns for
         * the underlying filled in by searchBiaoDi. priceList_total is read by that index, so it
         * must hold selectedMonth's strikes in the same order as that month's records.
         */
        public void refreshXuZhiList() {
            if(mSelectOption != null && mSelectOption.OptionRecord != null){
                PbStockRecord mBDStockRecord = new PbStockRecord();
                PbOptionRecord optionRecord = mSelectOption.OptionRecord;
                PbHQDataQiQuan hqData_QQ = PbHQDataManager.getInstance().getHQData_QQ();
                hqData_QQ.searchBiaoDi(mBDStockRecord,optionRecord.StockMarket,optionRecord.StockCode);

                for (Integer month : filterList.keySet()) {
                    int stockMonth = month % 10000 / 100;
                    String curMonth = stockMonth + "月";
                    if (!curMonth.equals(selectedMonth)) {
                        continue;
                    }
                    ArrayList<PbStockRecord> pbStockRecords = filterList.get(month);
                    //get and set option
                    int curPrice = PbStrategyUtils.getPingPosition(mBDStockRecord, pbStockRecords);
                    priceList_xuzhi.clear();
                    // CorP_X 1 takes up to three strikes just below the index, otherwise up to
                    // three just above it. With curPrice 5 that is entries 2 to 4 versus 6 to 8,
                    // capped at the list size. With curPrice -1 the first branch yields nothing
                    // and the second the first three.
                    if(1 == CorP_X){
                        int startPosition = Math.max(curPrice - 3,0);
                        int endPosition = Math.max(Math.min(curPrice,priceList_total.size()),0);
                        priceList_xuzhi.addAll(priceList_total.subList(startPosition,endPosition));
                    }else{
                        int startPosition = Math.max(curPrice + 1,0);
                        int endPosition = Math.min(curPrice + 4,priceList_total.size());
                        priceList_xuzhi.addAll(priceList_total.subList(startPosition,endPosition));
                    }
                    break;
                }
            }
        }

        public EditText editText_num;


        /**
         * Writes into the lists passed in, not the bean's own fields; an empty map returns early
         * and leaves both lists untouched. Month labels follow ascending key order and repeat if
         * two keys share a month, while strikes are deduplicated through a TreeSet of
         * three-decimal strings.
         */
        public void convertDatas(TreeMap<Integer, ArrayList<PbStockRecord>> filterList, ArrayList<String> monthList, ArrayList<String> priceList) {
            if (filterList.size() == 0)
                return;
            monthList.clear();
            Set<Integer> monthIntList = filterList.keySet();
            for (Integer month : monthIntList) {
                int stockMonth = month % 10000 / 100;
                monthList.add(stockMonth + "月");
            }
            priceList.clear();
            TreeSet<String> priceLists = new TreeSet<>();
            for (Integer month : filterList.keySet()) {
                ArrayList<PbStockRecord> pbStockRecords = filterList.get(month);
                for (PbStockRecord pbStockRecord : pbStockRecords) {
                    priceLists.add(String.format("%.3f",pbStockRecord.OptionRecord.StrikePrice));
                }
            }
            priceList.addAll(priceLists);

        }

        /**
         * Clears the chosen month, strike and option and the available lists, but keeps
         * filterList, the total lists and priceList_xuzhi.
         */
        public void resetSelection() {
            selectedMonth = "";
            monthList_available.clear();
            selectedPrice = "";
            priceList_available.clear();
            mSelectOption = null;
        }
    }

    public String groupName = "";
    public String strategyName = "";
    public String condition = "";
    public String imageId = "";
    public String specification = "";
    public ArrayList<PbStrategyItemBean> itemBeans = new ArrayList<>();
}
