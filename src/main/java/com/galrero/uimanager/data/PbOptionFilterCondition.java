/*
 * Serializable set of option screening criteria (contract, market, period, leverage, activity and
 * price-change percentage), exposed both as public fields and as getter/setter pairs.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

public class PbOptionFilterCondition implements Serializable {

	public static final long serialVersionUID = 1L;
	/**
	 * No constructor is declared, so both strings start as null and the numeric fields as 0.
	 */
	public String ContractName;
	public String ContractID;
	public short MarketID;     //市场ID
	public short FilterPeriod; //过滤时间周期
	public short LeverId;              //杠杆
	public short Vitality;             //活跃度
	public float ZDF;             		//涨跌幅
	
	/**
	 * The static getter below returns this value unchanged. No instance field is set from it here.
	 */
	public final static String SCREEN_ALL_STOCK_CODE = "All";
	public static String getScreenAllStockCode() {
		return SCREEN_ALL_STOCK_CODE;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String  getContractID() {
		return ContractID;
	}

	public void setContractID( String contractID) {
		this.ContractID = contractID;
	}

	public String  getContractName() {
		return ContractName;
	}

	public void setContractName( String contractName) {
		this.ContractName = contractName;
	}

	/**
	 * Widens the stored short to int while the setter still takes a short, so values outside
	 * -32768..32767 cannot be stored. LeverId and Vitality follow the same pattern, while MarketID
	 * stays short.
	 */
	public int getFilterPeriod() {
		return FilterPeriod;
	}

	public void setFilterPeriod(short filterPeriod) {
		this.FilterPeriod = filterPeriod;
	}

	public short getMarketID() {
		return MarketID;
	}

	public void setMarketID(short marketID) {
		this.MarketID = marketID;
	}

	public int getLeverId() {
		return LeverId;
	}

	public void setLeverId(short leverId) {
		this.LeverId = leverId;
	}

	public int getVitality() {
		return this.Vitality;
	}

	public void setVitality(short vitality) {
		this.Vitality = vitality;
	}

	public float getZDF() {
		return this.ZDF;
	}

	public void setZDF(float zdf) {
		this.ZDF = zdf;
	}

	@Override
	public String toString() {
		// The label reads ScreenCondition, not the class name.
		return "ScreenCondition [ContractName=" + ContractName + ", ContractID=" + ContractID + ", marketId="
				+ MarketID + ", FilterPeriod=" + FilterPeriod + ", leverId=" + LeverId
				+ ", vitality=" + Vitality + ", zdf=" + ZDF + "]";
	}

}
