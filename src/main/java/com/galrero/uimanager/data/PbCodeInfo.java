/*
 * Identifies a contract by market ID and code, with group flag, group offset and display name, and
 * is serializable. equals treats two instances as equal when their codes match ignoring case and
 * their market, offset and flag are equal; the name is not compared. copyData overwrites all five
 * fields from another instance.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

public class PbCodeInfo implements Serializable
{
	public static final long serialVersionUID = 1L;
	public short GroupFlag;	    // 分类标志
	public short GroupOffset;   //分类中的偏移位置
    public String ContractID;                  // 合约ID(MarketID+ContractID唯一定义一个合约)
    public short MarketID;		                // 市场ID
    public String ContractName;				    // 合约中文名称

    // 默认的构造函数
    public PbCodeInfo()
    {
        // Only the default constructor gives ContractName a non-null empty value; the other
        // constructors leave it null unless a name is passed.
        ContractID = new String();
        ContractName = new String();
    }

    public PbCodeInfo(short marketID, String code)
    {
        MarketID = marketID;
        ContractID = new String(code);
    }

    public PbCodeInfo(short marketId, String code, short groupOffset, String codeName) {
        MarketID = marketId;
        ContractID = new String(code);
        if (codeName != null) {
            ContractName = new String(codeName);
        }
        GroupOffset = groupOffset;
    }

    public PbCodeInfo(short marketId, String code, short groupOffset, String codeName, short groupFlag) {
        MarketID = marketId;
        ContractID = new String(code);
        if (codeName != null) {
            ContractName = new String(codeName);
        }
        GroupOffset = groupOffset;
        GroupFlag = groupFlag;
    }

    public PbCodeInfo(short marketId, String code, short groupFlag) {
        MarketID = marketId;
        ContractID = new String(code);
        GroupFlag = groupFlag;
    }

    public void copyData(PbCodeInfo pCInfo) {
        MarketID = pCInfo.MarketID;
        ContractID = pCInfo.ContractID;
        ContractName = pCInfo.ContractName;
        GroupOffset = pCInfo.GroupOffset;
        GroupFlag = pCInfo.GroupFlag;
    }

    @Override
    public boolean equals(Object obj) {
        // obj must be a PbCodeInfo, since any other type throws ClassCastException. Example:
        // market 1, code "ab", offset 2 equals market 1, code "AB", offset 2 when both flags are
        // 0.
        PbCodeInfo other = (PbCodeInfo) obj;

        if (ContractID.equalsIgnoreCase(other.ContractID)
                && MarketID == other.MarketID && GroupOffset == other.GroupOffset
                && GroupFlag == other.GroupFlag
                ) {
            return true;
        }
        return false;
    }
}
