// Stand-in for the maker's client SDK (commutils, not served by any registry): how a module hands
// its replies, pushes, time-outs and status changes to the platform (JSON text payloads).
package com.galrero.commutils.platModule;

public interface PbModuleCallbackInterface {
    boolean DataAllReturn(int ModulID, int ResultID, int OwnerID, int RecverID, int RequestNO, int FunctionNo, long nErrorNo, int nErrorPos, int iJsonDataLen, String pJsonData);

    boolean DataRepReturn(int ModulID, int ResultID, int OwnerID, int RecverID, int RequestNO, int FunctionNo, int TotalFrame, int CurFrame, int iJsonDataLen, String pJsonData);

    boolean DataPush(int ModulID, int ResultID, int FunctionNo, int iJsonDataLen, String pJsonData);

    boolean DataTimeOut(int ModulID, int ResultID, int OwnerID, int RecverID, int RequestNO, int FunctionNo);

    boolean ModulCurStatus(int ModulID, int ResultID, int iStatus, int iJsonDataLen, String pJsonData);
}
