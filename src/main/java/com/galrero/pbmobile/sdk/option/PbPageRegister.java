/*
 * Hooks a screen into market-data message delivery while it is visible. onPageShow looks up the
 * screen's UI listener, or registers an empty default one under the given class, then attaches a
 * new handler that forwards raw messages through ReferenceMessageHelper and ignores the data
 * callbacks, and finally marks the screen as top. onPageHide detaches the handler again and does
 * nothing for a screen that never got a listener.
 */
package com.galrero.pbmobile.sdk.option;

import android.os.Bundle;
import android.os.Message;

import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferenceMessageHelper;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONObject;

public class PbPageRegister {
    public void onPageHide(int screenId){
        PbUIListener pbUIListener =  PbUIManager.getInstance().getUIListener(screenId);
        if (pbUIListener == null){
            return;
        }
        pbUIListener.unRegHandler();
    }

    public void onPageShow(int screenId, final Class clazz){
        PbUIListener pbUIListener =  PbUIManager.getInstance().getUIListener(screenId);
        if (pbUIListener == null){
            //默认实现
            pbUIListener = new PbUIListener() {
            };
            PbUIManager.getInstance().regUIListener(screenId, clazz, pbUIListener);
        }
        //注册行情监听
        ReferencePbHandler uiHandler = new ReferencePbHandler(new ReferenceHandlerInterface() {

            @Override
            public void onOriginalMsg(Message msg) {
                ReferenceMessageHelper.forwardOriginalMessage(this, msg);
            }

            @Override
            public void onOtherMessage(int messageType, Bundle msgBundle) {

            }

            @Override
            public void onDataAllReturn(int handlKey, int topic, int callbackId, long windowNo, int error, JSONObject result) {

            }

            @Override
            public void onDataCurStatus(int handlKey, int topic, int callbackId, long windowNo, int error, JSONObject result) {
            }

            @Override
            public void onDataPush(int handlKey, int topic, int callbackId, long windowNo, int error, JSONObject result) {
            }
        }) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        pbUIListener.regHandler(uiHandler);
        // Called after regHandler, so by the time the screen is made top its handler is already
        // attached.
        PbUIManager.getInstance().registerTop(screenId);
    }
}
