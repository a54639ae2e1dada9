// Stand-in for the maker's quote client library (hqunit, not served by any registry): one entry
// of a market's name table (code list).
package com.galrero.hqunit;

public class PbNameTableItem {
    public short MarketID;
    public String ContractID = "";
    public String ContractName = "";
    /** the name's pinyin initials */
    public String PinYin = "";
    public String ExchContractID = "";
    public String GroupCode = "";
    public short GroupFlag;
    public short GroupOffset;
    public short PriceDecimal;
    public int PriceRate = 1;
    public short VolUnit = 1;
    public int Multiplier = 1;

    public void copyFrom(PbNameTableItem s) {
        MarketID = s.MarketID;
        ContractID = s.ContractID;
        ContractName = s.ContractName;
        PinYin = s.PinYin;
        ExchContractID = s.ExchContractID;
        GroupCode = s.GroupCode;
        GroupFlag = s.GroupFlag;
        GroupOffset = s.GroupOffset;
        PriceDecimal = s.PriceDecimal;
        PriceRate = s.PriceRate;
        VolUnit = s.VolUnit;
        Multiplier = s.Multiplier;
    }
}
