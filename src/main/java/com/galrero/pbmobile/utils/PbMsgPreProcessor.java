/*
 * Hook that receives each message before it is dispatched.
 */
package com.galrero.pbmobile.utils;

import android.os.Message;

/**
 * 消息预处理器：PbHandler 分发消息前先交给它
 */
public interface PbMsgPreProcessor {
    void preHandleMsg(Message message);
}
