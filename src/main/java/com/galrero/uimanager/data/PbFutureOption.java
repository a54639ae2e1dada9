/*
 * Holds one row of display data for a futures or option position. It carries the contract name,
 * market and code as text, the quote market and code, due date and days left, margin, available
 * and held quantities, average and current prices, floating profit, several boolean markers and
 * icon resource values. Most values are CharSequence so they can be shown as prepared text. Fields
 * are public, and each accessor only reads or writes its own field, with no checks.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

public class PbFutureOption implements Serializable{
	public static final long serialVersionUID = 1L;

	public static final int FLAG_NULL = 0;
	public static final int FLAG_TODAY = 1;
	public static final int FLAG_YESTODAY = 2;



	/**
	 * Callers set these text fields already formatted; nothing here parses or converts them.
	 */
	public CharSequence dueDate;		//到期时间
	public CharSequence dueDays;		//剩余天数
	public CharSequence baoZJ;				//保证金
	public CharSequence kyNum;				//可用	
	/**
	 * This numeric day count is kept separately from the dueDays text; setting one does not change
	 * the other.
	 */
	public int days;

	public short hqMarket;
	public String hqCode;
	public short groupFlag;


	public int image_one;			//小红点
	public int image_two;			//小红点
	public int image_three;		//小红点

	/**
	 * zszyCount has no accessor and is read and written directly.
	 */
	public int zszyCount;  //智能止损止盈条数

	/**
	 * mmbz is exposed through getMMBZ and setMMBZ, while beiDui and qhqq use isBeiDui and isQHQQ
	 * with matching setters.
	 */
	public boolean mmbz;
	public boolean beiDui;			//是否备兑
	public boolean qhqq;		//是期货期权或则是商品期权

	public CharSequence hyName;			//名称
	public CharSequence tradeMarket;		//市场
	public CharSequence tradeCode;		//代码
	public CharSequence ccNum;			//持仓

	public int mssl;                   // 买入股票的数量

	/**
	 * Nothing is initialised here, so text fields start null, numbers 0 and flags false until they
	 * are set.
	 */
	public PbFutureOption() {
	}

	/**
	 * These fields are declared after the constructor but start null like the others.
	 */
	public String tbbz;        //投保标志
	public String jzStr;        //市值
	
	/**
	 * 获取到期时间
	 */
	public CharSequence getDueDate() {
		// Getters return the stored object itself, not a copy.
		return dueDate;
	}

	
	public void setDueDate(CharSequence dueDate) {
		this.dueDate = dueDate;
	}

	
	public CharSequence getDueDays() {
		return dueDays;
	}

	
	public void setDueDays(CharSequence dueDays) {
		this.dueDays = dueDays;
	}

	
	public int getDays() {
		return days;
	}


	public void setDays(int days) {
		this.days = days;
	}


	public int getImage_one() {
		return image_one;
	}

	
	public void setImage_one(int image_one) {
		this.image_one = image_one;
	}

	
	public int getImage_two() {
		return image_two;
	}

	
	public void setImage_two(int image_two) {
		this.image_two = image_two;
	}

	
	public int getImage_three() {
		return image_three;
	}

	
	public void setImage_three(int image_three) {
		this.image_three = image_three;
	}

	
	public CharSequence getHyName() {
		return hyName;
	}

	
	public void setHyName(CharSequence hyName) {
		this.hyName = hyName;
	}

	
	public CharSequence getTradeMarket() {
		return tradeMarket;
	}


	public void setTradeMarket(CharSequence tadeMarket) {
		this.tradeMarket = tadeMarket;
	}


	public CharSequence getTradeCode() {
		return tradeCode;

	}
	
	public void setTradeCode(CharSequence tadeCode) {
		this.tradeCode = tadeCode;
	}

	
	public CharSequence getCcNum() {
		return ccNum;
	}

	
	public void setCcNum(CharSequence ccNum) {
		this.ccNum = ccNum;
	}

	
	public CharSequence getBaoZJ() {
		return baoZJ;
	}

	
	public void setBaoZJ(CharSequence baoZJ) {
		this.baoZJ = baoZJ;
	}

	
	public CharSequence getKyNum() {
		return kyNum;
	}

	
	public void setKyNum(CharSequence kyNum) {
		this.kyNum = kyNum;
	}



	
	/**
	 * The name differs from the field: isQHQQ and setQHQQ read and write qhqq.
	 */
	public boolean isQHQQ() {
		return qhqq;
	}



	public void setQHQQ(boolean qQHQQ) {
		this.qhqq = qQHQQ;
	}

	public void setMSSL(int mssl){
		this.mssl = mssl;
	}

	public int getMSSL(){
		return this.mssl;
	}

	public boolean isBeiDui() {
		return beiDui;
	}


	public void setBeiDui(boolean beiDui) {
		this.beiDui = beiDui;
	}


	public short getHqMarket() {
		return hqMarket;
	}

	public String getHqCode() {
		return hqCode;
	}


	public void setHqMarket(short hqMarket) {
		this.hqMarket = hqMarket;
	}


	public void setHqCode(String hqCode) {
		this.hqCode = hqCode;
	}

	public short getGroupFlag() {
		return groupFlag;
	}

	public void setGroupFlag(short GroupFlag) {
		this.groupFlag = GroupFlag;
	}
	
	public String getTBBZ() {
		return tbbz;
	}

	public void setTBBZ(String TBbz) {
		this.tbbz = TBbz;
	}

	public boolean getMMBZ() {
		return mmbz;
	}

	public void setMMBZ(boolean MMBZ) {
		this.mmbz = MMBZ;
	}

	/**
	 * averagePrice and originalAveragePrice are independent fields; setting one leaves the other
	 * unchanged.
	 */
	public CharSequence averagePrice;  	//持仓均价

	public CharSequence originalAveragePrice;  	//持仓均价

	///现价
	public CharSequence nowPrice;
	///浮动盈亏
	public CharSequence fdyk;

	public CharSequence getAveragePrice() {
		return averagePrice;
	}

	
	public void setAveragePrice(CharSequence averagePrice) {
		this.averagePrice = averagePrice;
	}


	public CharSequence getOriginalAveragePrice() {
		return originalAveragePrice;
	}

	public void setOriginalAveragePrice(CharSequence originalAveragePrice) {
		this.originalAveragePrice = originalAveragePrice;
	}

	public CharSequence getNowPrice() {
		return nowPrice;
	}

	
	public void setNowPrice(CharSequence nowPrice) {
		this.nowPrice = nowPrice;
	}

	
	public CharSequence getFDYK() {
		return fdyk;
	}

	
	public void setFDYK(CharSequence fDYK) {
		this.fdyk = fDYK;
	}	


}
