/*
 * A HorizontalScrollView that forwards every scroll change, after the normal handling, to each
 * listener held by its ScrollViewObserver. This lets other views mirror its movement.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * 横向滑动控件：滚动时通知所有登记的监听（用于多个横向控件联动）
 */
public class PbHScrollView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * 滚动观察者，保存监听并逐个通知
     */
    public static class ScrollViewObserver {
        public final ArrayList<OnScrollChangedListener> listeners = new ArrayList<>();

        public void addOnScrollChangedListener(OnScrollChangedListener listener) {
            // Null and already present listeners are ignored, so each listener is called once per
            // change. Listeners cannot be removed.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void notifyOnScrollChanged(int l, int t, int oldl, int oldt) {
            // Iterates over a copy, so a listener may add listeners during its callback without a
            // ConcurrentModificationException.
            for (OnScrollChangedListener listener : new ArrayList<>(listeners)) {
                listener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    /**
     * Assigning the same observer to several views makes a scroll in any one of them reach the
     * same listeners.
     */
    public ScrollViewObserver scrollObserver = new ScrollViewObserver();

    public PbHScrollView(Context context) {
        this(context, null);
    }

    public PbHScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        // A negative style attribute is replaced by 0.
        super(context, attrs, defStyleAttr < 0 ? 0 : defStyleAttr);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollObserver.addOnScrollChangedListener(listener);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollObserver.notifyOnScrollChanged(l, t, oldl, oldt);
    }
}
