// Stand-in for the maker's quote client library (hqunit, not served by any registry): a name
// table as PbHQService.HQGetNameTableBinary fills it, with look-ups by market, code and group.
package com.galrero.hqunit;

import java.util.ArrayList;

public class PbNameTable {
    public ArrayList<PbNameTableItem> mCodeTableList = new ArrayList<>();

    public ArrayList<PbNameTableItem> getData(int market) {
        ArrayList<PbNameTableItem> r = new ArrayList<>();
        for (PbNameTableItem i : mCodeTableList) if (i.MarketID == market) r.add(i);
        return r;
    }

    public int getNum(int market) {
        return getData(market).size();
    }

    public PbNameTableItem getItemData(int index) {
        return index >= 0 && index < mCodeTableList.size() ? mCodeTableList.get(index) : null;
    }

    /** Copies the entry of market and code into item; false when there is none. */
    public boolean getItemData(PbNameTableItem item, int market, String code) {
        for (PbNameTableItem i : mCodeTableList) {
            if (i.MarketID == market && i.ContractID.equals(code)) {
                if (item != null) item.copyFrom(i);
                return true;
            }
        }
        return false;
    }

    public ArrayList<PbNameTableItem> getDataByCode(int market, String code) {
        ArrayList<PbNameTableItem> r = new ArrayList<>();
        for (PbNameTableItem i : mCodeTableList) if (i.MarketID == market && i.ContractID.equals(code)) r.add(i);
        return r;
    }

    public ArrayList<PbNameTableItem> getDataByGroup(int market, String group) {
        ArrayList<PbNameTableItem> r = new ArrayList<>();
        for (PbNameTableItem i : mCodeTableList) if (i.MarketID == market && i.GroupCode.equals(group)) r.add(i);
        return r;
    }
}
