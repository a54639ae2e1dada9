/*
 * Adapts a View click into a call on Listener that also passes the viewId fixed at construction,
 * so one Listener can tell which bound view was clicked.
 */
package com.galrero.pbmobile.generated.callback;

import android.view.View;

public final class OnClickListener implements android.view.View.OnClickListener {
    public final Listener listener;
    public final int viewId;

    public interface Listener {
        void _internalCallbackOnClick(int sourceId , View callbackArg_0);
    }
    public OnClickListener(Listener listener, int viewId) {
        this.listener = listener;
        this.viewId = viewId;
    }
    @Override
    public void onClick(View callbackArg_0) {
        listener._internalCallbackOnClick(viewId, callbackArg_0);
    }
}
