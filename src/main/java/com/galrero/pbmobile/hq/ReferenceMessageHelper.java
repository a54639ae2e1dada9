/*
 * Declares a static hook that takes a reference handler and an Android Message.
 */
package com.galrero.pbmobile.hq;

import android.os.Message;

public final class ReferenceMessageHelper {

    public static void forwardOriginalMessage(ReferenceHandlerInterface handler, Message originalMessage) {
    }
}
