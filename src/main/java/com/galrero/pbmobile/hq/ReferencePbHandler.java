/*
 * Routes Android Message objects to listener callbacks that are held only through weak references,
 * so the handler does not keep its listeners alive. handleMessage first lets preHandleMessage veto
 * the message. It then resolves the main listener, hands it the raw message, unpacks the Bundle
 * fields and dispatches on msg.what. Codes 1000, 1002, 1004 and any unknown code go to the main
 * listener, while 1001 and 1003 go to the optional timeout listener.
 */
package com.galrero.pbmobile.hq;

import android.os.Bundle;
import android.os.Message;

import com.galrero.pbmobile.customui.PbHandler;

import java.lang.ref.WeakReference;

import net.minidev.json.JSONObject;

public class ReferencePbHandler extends PbHandler {

    /**
     * Weak, so once the listener has been collected handleMessage returns early instead of keeping
     * it in memory.
     */
    public WeakReference<ReferenceHandlerInterface> referenceHolder;

    /**
     * Stays null when the one-argument constructor is used, which is why getTimeoutReference
     * checks it before calling get.
     */
    public WeakReference<ReferenceTimeoutHandlerInterface> timeoutReferenceHolder;


    public ReferencePbHandler(ReferenceHandlerInterface reference) {
        super();
        referenceHolder = new WeakReference<ReferenceHandlerInterface>(reference);
    }

    public ReferenceHandlerInterface getReference() {
        return referenceHolder.get();
    }

    public ReferenceTimeoutHandlerInterface getTimeoutReference() {
        if(this.timeoutReferenceHolder == null) {
            return null;
        }
        return this.timeoutReferenceHolder.get();
    }

    @Override
    public void handleMessage(Message msg) {

        // When preHandleMessage returns false the message is dropped before any listener sees it.
        if(!preHandleMessage(msg)){
            return;
        }

        ReferenceHandlerInterface referenceHolder = getReference();

        if (referenceHolder == null) {
            // 弱引用已经被垃圾收集器回收,直接返回
            return;
        }

        Bundle bundle = msg.getData();

        // Every message that passes the checks above reaches onOriginalMsg before any field is
        // unpacked, including codes later handled by the default branch.
        referenceHolder.onOriginalMsg(msg);

        if (isDataMessage(msg.what) && bundle == null) {
            return;
        }

        // Bundle.getInt and getLong read an absent key as 0, so a reply without reservId reports
        // 0. The mixed-case keys "requestNO" and "functionNO" must match the sender exactly.
        int moduleId = bundle.getInt("moduleId");
        int requestNo = bundle.getInt("requestNO");
        int reservId = bundle.getInt("reservId");
        int functionNo = bundle.getInt("functionNO");
        Long errorId = bundle.getLong("errorCode");
        JSONObject body = (JSONObject) bundle.getSerializable("jData");

        switch (msg.what) {
            case 1000:
                referenceHolder.onDataAllReturn(moduleId, requestNo, functionNo, errorId, reservId, body);
                break;

            case 1001:
                // The call is skipped silently when no timeout listener was given or when it has
                // been collected.
                if(this.getTimeoutReference() != null) {
                    this.getTimeoutReference().onDataRepReturn(moduleId, requestNo, functionNo, errorId, reservId, body);
                }
                break;

            case 1002:
                referenceHolder.onDataPush(moduleId, requestNo, functionNo, errorId, reservId, body);
                break;

            case 1003:
                if(this.getTimeoutReference() != null) {
                    this.getTimeoutReference().onDataTimeOut(moduleId, requestNo, functionNo, errorId, reservId, body);
                }
                break;

            case 1004:
                // Only code 1004 reads status, and status is passed in the position that the other
                // callbacks use for reservId.
                int status = bundle.getInt("status");
                referenceHolder.onDataCurStatus(moduleId, requestNo, functionNo, errorId, status, body);
                break;

            default:
                // Unknown codes pass the whole Bundle to onOtherMessage without unpacking it.
                referenceHolder.onOtherMessage(msg.what, msg.getData());
        }
    }

    public ReferencePbHandler(ReferenceHandlerInterface reference, ReferenceTimeoutHandlerInterface timeoutReference) {
        super();
        referenceHolder = new WeakReference<ReferenceHandlerInterface>(reference);
        this.timeoutReferenceHolder = new WeakReference<>(timeoutReference);
    }

    /**
     * Lists the five codes that the switch unpacks as data replies; the bundle-null check in
     * handleMessage applies only to these.
     */
    public final boolean isDataMessage(int what) {
        return what == 1000 ||
                what == 1002 ||
                what == 1001 ||
                what == 1003 ||
                what == 1004;
    }
}
