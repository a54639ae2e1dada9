/*
 * Two callbacks with exactly the argument list of the data calls in ReferenceHandlerInterface, one
 * for replies and one for timeouts.
 */
package com.galrero.pbmobile.hq;

import net.minidev.json.JSONObject;

/**
 * Optional second listener of a ReferencePbHandler for replies (1001) and timeouts (1003).
 */
public interface ReferenceTimeoutHandlerInterface {

    void onDataRepReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData);

    void onDataTimeOut(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData);
}
