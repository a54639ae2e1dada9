/*
 * Plain holder for one module callback's values. The constructor sets only mCommandType; every
 * other field keeps its zero or null default until the code that creates the command fills it in.
 */
package com.galrero.uimanager.uicontroll;

import net.minidev.json.JSONObject;

/**
 * One module callback queued for the data loop: type 0 reply, 1 frame, 2 push, 3 timeout, 4 status.
 */
public class PbDataCommand {
    public int mCommandType;
    public int mModuleID;
    public int mReservid;
    public int mhOwner;
    public int mhRecv;
    public int mReqNo;
    public int mFunctionNo;
    public long mErrorcode;
    public int mIsLastPack;
    public int mAllFrame;
    public int mCurFrame;
    public int mStatus;
    public int mJsonDataSize;
    public JSONObject mJsonData;

    public PbDataCommand(int commandType) {
        this.mCommandType = commandType;
    }
}
