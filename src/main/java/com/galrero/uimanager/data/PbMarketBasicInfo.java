/*
 * Serializable description of one market: its identity, session times, time zone, trade date and a
 * status code, plus an ordered list of trading-session groups that addGroup appends to. Each
 * nested group carries its own code, name and fixed-size arrays of session start and end times.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PbMarketBasicInfo implements Serializable {

	public static final long serialVersionUID = 1L;

	public String Name;
	public String Code;
	public short MarketId;
	public short GroupNumber;
	public short MaxNumber;
	public short EndTime;
	public short StartTime;
	public short TimeZone;
	public byte MarketAttr;
	
	public String TradeDate;
    public int TradeStatus;//市场状态

    public ArrayList<PbMarketGroupInfo> mGroupList;

	/**
	 * These are values for TradeStatus. The constructor's default of 0 equals PBF_MS_REST.
	 */
	public static final int PBF_MS_REST = 0;
	public static final int PBF_MS_INITING = 1;
	public static final int PBF_MS_INIT = 2;
	public static final int PBF_MS_CLOSING = 3;
	public static final int PBF_MS_CLOSED = 4;
	public static final int PBF_MS_PAUSED = 5;
	public static final int PBF_MS_ERROR = 6;
	
	public PbMarketBasicInfo()
	{
		Name = new String();
		Code = new String();
		MarketId = 0;
		TradeDate = "";
		
		mGroupList = new ArrayList<PbMarketGroupInfo>();
		TradeStatus = 0;
	}
	
	public void addGroup(PbMarketGroupInfo groupInfo)
    {
        // Appends without checking for null or duplicates, so groups stay in the order they were
        // added.
        mGroupList.add(groupInfo);
    }
	
	public static class PbMarketGroupInfo implements Serializable
	{
		/**
		 * 序列化作用
		 */
		public static final long serialVersionUID = 1L;
		
		public static final int FIELD_COUNT = 4;
		public String Code;
		public short Flag;
		public byte FlagAskBid;
		public String Name;
        public byte TradeFields;
        public short[] Start;//目前情况是4组起始时间
        public short[] End;//目前情况是4组终止时间
		
		public PbMarketGroupInfo()
		{
			Name = new String();
			TradeFields = 0;
			
			// Both arrays always have FIELD_COUNT (4) entries filled with 0. Code is left null and
			// Flag at 0 by this constructor.
			Start = new short[FIELD_COUNT];
			End = new short[FIELD_COUNT];
		}
	}
}
