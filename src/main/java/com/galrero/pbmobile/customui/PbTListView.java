/*
 * ListView with a built-in pull-down header. onTouchEvent tracks finger travel from the moment the
 * list sits at its top, maps that travel through RATIO onto the header height, and moves the state
 * between DONE, PULL and RELEASE. Lifting the finger in RELEASE enters REFRESHING and calls the
 * listener. setState owns the header text and, for DONE and REFRESHING, its height. The header
 * stays open until the caller invokes onRefreshComplete.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;

import java.util.ArrayList;

/**
 * 行情列表：在列表顶部继续下拉超过刷新距离后松手即触发刷新，刷新完成由调用方通知收起
 */
public class PbTListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public static final int STATE_DONE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_REFRESHING = 3;
    /** 手指移动距离与头部展开距离之比 */
    public static final int RATIO = 2;

    public TextView headView;
    public int headHeight;
    public int state = STATE_DONE;
    /**
     * Y of the touch where pulling started, or -1 while the list is not at its top and no pull is
     * being tracked.
     */
    public float startY = -1;
    public OnRefreshListener refreshListener;
    public PbUIListener pbUIListener;
    public ArrayList<ListView> relatedListViews = new ArrayList<>();

    public PbTListView(Context context) {
        this(context, null);
    }

    public PbTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = new TextView(context);
        headView.setGravity(Gravity.CENTER);
        // Release threshold and refreshing height: 50dp, e.g. 150px at density 3.
        headHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        // Zero height hides the header until a pull stretches it; it is added as a non-selectable
        // header, so it never takes a click or a selection.
        headView.setHeight(0);
        addHeaderView(headView, null, false);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setPbUIListener(PbUIListener listener) {
        this.pbUIListener = listener;
    }

    public void removeAllRelatedListView() {
        relatedListViews.clear();
    }

    public void initPullViewColors() {
        PbThemeManager.getInstance().setTextColor(headView, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColor(headView, "c_4_1");
    }

    /**
     * 刷新结束，收起头部
     */
    public void onRefreshComplete() {
        setState(STATE_DONE);
    }

    public final void setState(int newState) {
        state = newState;
        switch (newState) {
            case STATE_PULL:
                headView.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                headView.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                headView.setText("正在刷新...");
                headView.setHeight(headHeight);
                break;
            default:
                headView.setHeight(0);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can only start from the top; a touch that begins mid-list is not tracked.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // If the list scrolls to the top during the same gesture, tracking starts from the
                // current point.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                // No pull is tracked while a refresh is running or when no listener is set, so
                // RELEASE is only reached with a listener, which ACTION_UP relies on when it calls
                // onRefresh.
                if (startY >= 0 && state != STATE_REFRESHING && refreshListener != null) {
                    // Finger travel is halved: at density 3 a 300px drag gives pull 150, equal to
                    // headHeight, so the state becomes RELEASE; a 200px drag gives 100 and stays
                    // PULL.
                    int pull = (int) ((ev.getY() - startY) / RATIO);
                    if (pull > 0) {
                        setState(pull >= headHeight ? STATE_RELEASE : STATE_PULL);
                        headView.setHeight(pull);
                        // Keeping the header row in view and consuming the event stops the list
                        // from scrolling while the header stretches.
                        setSelection(0);
                        return true;
                    } else if (state != STATE_DONE) {
                        // Dragging back above the start point collapses the header.
                        setState(STATE_DONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // Releasing past the threshold starts the refresh and holds the header at
                // headHeight; releasing short of it collapses the header. In REFRESHING nothing
                // changes here.
                if (state == STATE_RELEASE) {
                    setState(STATE_REFRESHING);
                    refreshListener.onRefresh();
                } else if (state == STATE_PULL) {
                    setState(STATE_DONE);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
