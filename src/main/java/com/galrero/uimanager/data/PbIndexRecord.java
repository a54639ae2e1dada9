/*
 * Holds one set of index statistics as public Serializable fields: rise and fall counts, average
 * rise rate and strengths, quick-move counts, turnover, energy difference and leading stock
 * figures. copyData copies another record's values into this one.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

public class PbIndexRecord implements Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * Fields are public and copied one by one in copyData, so any new field must also be added
     * there.
     */
    public short CalcNum;            //计算总数目	

    public short RaiseNum;	        //上涨数目
    public short DownNum;            //下跌数目	

    //领涨股	

    public String LeadStock = new String();    //领涨股名 

    public float AvgRaiseRate;        //平均涨幅	

    public float AvgUpIntens;        //上涨平均力度	

    public float AvgFallIntens;//下跌平均力度	

    //快涨快跌
    public short QuickRaiseNum;    //急速拉升股票数目

    public short QuickDownNum;    //急速下挫股票数目

    public int QuickRaiseDifP;            //急拉差力
    public int QuickDownDifP;           //急跌差力
    public double QuickRaiseTO;         //急拉换手
    public double QuickDownTO;          //急跌换手

    public double EnergyDiff;          //动能差
    public int LeadStockPrice;    //领涨股价	

    public float LeadStockUpRate;            //领涨股涨幅	  

    /**
     * Copies every field from src, and LeadStock gets a new String. When src.LeadStock is null,
     * the current LeadStock is kept rather than set to null.
     */
    public void copyData(PbIndexRecord src) {
        this.CalcNum = src.CalcNum;
        this.RaiseNum = src.RaiseNum;
        this.DownNum = src.DownNum;
        if (null != src.LeadStock) {
            this.LeadStock = new String(src.LeadStock);
        }
        this.AvgRaiseRate = src.AvgRaiseRate;
        this.AvgUpIntens = src.AvgUpIntens;
        this.AvgFallIntens = src.AvgFallIntens;
        this.QuickRaiseNum = src.QuickRaiseNum;
        this.QuickDownNum = src.QuickDownNum;
        this.QuickRaiseDifP = src.QuickRaiseDifP;
        this.QuickDownDifP = src.QuickDownDifP;
        this.QuickRaiseTO = src.QuickRaiseTO;
        this.QuickDownTO = src.QuickDownTO;
        this.EnergyDiff = src.EnergyDiff;
        this.LeadStockPrice = src.LeadStockPrice;
        this.LeadStockUpRate = src.LeadStockUpRate;
    }
}
