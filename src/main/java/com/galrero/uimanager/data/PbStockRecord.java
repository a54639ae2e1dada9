/*
 * Holds one contract: name-table data copied from the code table, fixed-size trading-time arrays,
 * and the quote, index and option records filled by quote replies. copyData deep-copies a source
 * record into this one, reusing this record's own arrays and sub-records where it can.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/**
 * One contract as the screens read it: its name-table data (code, name, price scaling, trading
 * times) plus the quote, index and option records that the quote replies fill in.
 */
public class PbStockRecord implements Serializable {
    public static final long serialVersionUID = 1L;

    public short MarketID;
    public String ContractID = "";
    public String ExchContractID = "";
    public String ContractName = "";
    public String MarketCode = "";
    public String GroupCode = "";
    public short GroupFlag;
    public short GroupOffset;
    public short PriceDecimal;
    public int PriceRate;
    public int VolUnit;
    public int Multiplier;
    public float fShuiLv;
    public byte TradeFields;
    /**
     * Both arrays have one slot per trading-time field and are never reallocated; copyData writes
     * into them.
     */
    public short[] Start = new short[PbMarketBasicInfo.PbMarketGroupInfo.FIELD_COUNT];
    public short[] End = new short[PbMarketBasicInfo.PbMarketGroupInfo.FIELD_COUNT];

    public PbHQRecord HQRecord = new PbHQRecord();
    /**
     * IndexRecord and OptionRecord start as null, and only HQRecord exists from construction.
     */
    public PbIndexRecord IndexRecord;
    public PbOptionRecord OptionRecord;

    /**
     * Copies every field of src; the quote, index and option records are copied into this
     * record's own instances, so later changes to src do not show up here.
     */
    public void copyData(PbStockRecord src) {
        // A null src leaves the record unchanged.
        if (src == null) return;
        MarketID = src.MarketID;
        // Strings are copied as references, which is enough because strings cannot change.
        ContractID = src.ContractID;
        ExchContractID = src.ExchContractID;
        ContractName = src.ContractName;
        MarketCode = src.MarketCode;
        GroupCode = src.GroupCode;
        GroupFlag = src.GroupFlag;
        GroupOffset = src.GroupOffset;
        PriceDecimal = src.PriceDecimal;
        PriceRate = src.PriceRate;
        VolUnit = src.VolUnit;
        Multiplier = src.Multiplier;
        fShuiLv = src.fShuiLv;
        TradeFields = src.TradeFields;
        // Copies Start.length entries into the existing arrays, so src's arrays must be at least
        // that long.
        System.arraycopy(src.Start, 0, Start, 0, Start.length);
        System.arraycopy(src.End, 0, End, 0, End.length);
        // Each sub-record follows src: it is reused when present, created when missing, and set to
        // null when src has none.
        if (src.HQRecord != null) {
            if (HQRecord == null) HQRecord = new PbHQRecord();
            HQRecord.copyData(src.HQRecord);
        } else {
            HQRecord = null;
        }
        if (src.IndexRecord != null) {
            if (IndexRecord == null) IndexRecord = new PbIndexRecord();
            IndexRecord.copyData(src.IndexRecord);
        } else {
            IndexRecord = null;
        }
        if (src.OptionRecord != null) {
            if (OptionRecord == null) OptionRecord = new PbOptionRecord();
            OptionRecord.copyData(src.OptionRecord);
        } else {
            OptionRecord = null;
        }
    }
}
