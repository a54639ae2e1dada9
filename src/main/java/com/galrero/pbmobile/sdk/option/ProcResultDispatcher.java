/*
 * dispatchResult accepts a callback and a result bundle and uses neither.
 */
package com.galrero.pbmobile.sdk.option;

import android.os.Bundle;

public final class ProcResultDispatcher {
    public static void dispatchResult(PbProcResultCallback callback, Bundle results) {
        // 目前不做任何处理
    }

}
