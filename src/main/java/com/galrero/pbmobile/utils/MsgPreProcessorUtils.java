/*
 * Narrows any object to a message preprocessor, giving null for null or for an object of another
 * type.
 */
package com.galrero.pbmobile.utils;

public final class MsgPreProcessorUtils {
    public static PbMsgPreProcessor asMsgPreProcessor(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof PbMsgPreProcessor) {
            return (PbMsgPreProcessor) obj;
        }
        return null;
    }
}
