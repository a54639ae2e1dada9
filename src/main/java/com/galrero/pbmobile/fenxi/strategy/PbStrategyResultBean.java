/*
 * Holds one selection result: an option list, the selected index into it, and the gouGu, mmlb,
 * operater and isA values. A value of -1 marks an unset mmlb or selectPosition.
 */
package com.galrero.pbmobile.fenxi.strategy;

import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

public class PbStrategyResultBean
{
    public String groupName;
    public String optionName;
    public int  selectPosition = -1;

    public String gouGu;
    public int mmlb = -1;
    public String operater;
    public ArrayList<PbStockRecord> optionList;

    public boolean isA;

    public PbStrategyResultBean(){};
    public PbStrategyResultBean(String gouGu,int mmlb,ArrayList<PbStockRecord> optionList,int selectPosition,String operater,boolean isA)
    {
        this.gouGu = gouGu;
        this.operater = operater;
        this.optionList = optionList;
        // A position is kept only when a non-null list comes with it. Otherwise selectPosition
        // stays at -1.
        if(-1 != selectPosition && optionList != null){
            this.selectPosition = selectPosition;
        }
        this.mmlb = mmlb;
        this.isA = isA;
    }

    public void resetData()
    {
        // After a reset, selectPosition is 0 rather than its initial -1.
        optionList = null;
        selectPosition = 0;
        mmlb = -1;
    }
}
