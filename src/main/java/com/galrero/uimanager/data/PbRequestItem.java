/*
 * Pairs a request number with the login type, so the account a reply belongs to can be found.
 */
package com.galrero.uimanager.data;

/** A sent trade request: its request number and the login type of the account that sent it. */
public class PbRequestItem {
    public int mReqNo;
    public String mLoginType;

    /**
     * Stores both values as given.
     */
    public PbRequestItem(int reqNo, String loginType) {
        mReqNo = reqNo;
        mLoginType = loginType;
    }
}
