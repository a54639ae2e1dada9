/*
 * Base class for the tab pages of PbOptionCombinedStrategyActivity. Subclasses supply their root
 * view through onCreateViewPrepare. They also get a progress indicator that hides itself and shows
 * a toast if it is still up 10 seconds after showProgressbar. Each time the page is shown it
 * checks the theme ID and calls onThemeChanged when the theme has changed since the last showing.
 * The data callbacks do nothing by default, except onOriginalMsg, which is passed to
 * ReferenceMessageHelper. Nothing in this class assigns mProgressBar, so the progress methods have
 * no visible effect until it is set.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferenceMessageHelper;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

public abstract class PbMyBaseFragment extends Fragment implements ReferenceHandlerInterface, PbOnThemeChangedListener
{
    /**
     * When null, showProgressbar returns at once and dismissProgressBar skips the visibility
     * change but still cancels the timer and task.
     */
    public View mProgressBar;
    /**
     * Each showProgressbar call replaces this timer and cancels the previous one.
     * dismissProgressBar cancels it, which also drops its scheduled timeout task.
     */
    public Timer progressTimer;

    public TimerTask progressTimeoutTask;

    /**
     * 当前主题 ID
     */
    public String currentThemeId;

    /**
     * 主题变化时 Fragment 调用此方法
     */
    @Override
    public void onThemeChanged()
    {

    }

    /**
     * Builds this page's root view. onCreateView calls it with the container's context, so the
     * view is not inflated through the supplied inflater.
     */
    public abstract View onCreateViewPrepare(Context context);

    /**
     * Also runs when the page is hidden, so a timeout started on one tab cannot fire after the
     * user has switched away.
     */
    public void dismissProgressBar()
    {
        if (mProgressBar != null)
        {
            mProgressBar.setVisibility(View.GONE);
        }

        if (progressTimer != null)
        {
            progressTimer.cancel();
        }

        if (progressTimeoutTask != null)
        {
            progressTimeoutTask.cancel();
        }
    }

    public int getColor(String colorId)
    {
        return PbThemeManager.getInstance().getColorById(colorId);
    }

    /**
     * Finds the page at the top of PbUIManager and returns that page listener's Handler. Returns
     * null when no listener is registered for the top page ID.
     */
    @Nullable
    public Handler getTopHandler()
    {
        int topPageId = PbUIManager.getInstance().getTopPageId();
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(topPageId);
        if (uiListener != null)
        {
            return uiListener.getHandler();
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return onCreateViewPrepare(container.getContext());
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // The host activity calls this directly from its page-change listener, with true for the
        // old tab and false for the new one.
        if (hidden)
        {
            dismissProgressBar();
        } else
        {
            // The first showing only records the theme. Later showings compare IDs: if "A" was
            // stored and the manager now reports "B", the field becomes "B" and onThemeChanged
            // runs once.
            if (currentThemeId == null)
            {
                currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
            } else if (!currentThemeId.equals(PbThemeManager.getInstance().getCurrentThemeId()))
            {
                currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
                onThemeChanged();
            }
        }
    }

    public void showProgressbar()
    {
        if (mProgressBar == null) return;
        mProgressBar.setVisibility(View.VISIBLE);

        // Cancelling the old timer means only the newest 10-second countdown can fire, so calling
        // this again restarts the wait.
        if (progressTimer != null)
        {
            progressTimer.cancel();
        }

        progressTimer = new Timer();
        // Timer runs tasks on its own background thread, so run() moves the work to the UI thread.
        // If the fragment is detached, getActivity() returns null and the timeout does nothing.
        progressTimeoutTask = new TimerTask()
        {
            private void onRequestTimedOut()
            {
                mProgressBar.setVisibility(View.GONE);
                // The host is cast to PbOptionCombinedStrategyActivity. The toast appears only
                // when that activity reports this fragment's class as the selected tab.
                if (((PbOptionCombinedStrategyActivity) getActivity()).isVisiable(PbMyBaseFragment.this))
                {
                    Toast.makeText(getActivity(), "委托超时", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void run()
            {
                Activity activity = getActivity();
                if (activity != null)
                {
                    activity.runOnUiThread(this::onRequestTimedOut);
                }
            }
        };

        // One-shot timeout of 10,000 ms, which is 10 seconds after the indicator was shown.
        progressTimer.schedule(progressTimeoutTask, 10_000);
    }

    /**
     * Default no-op. The host activity forwards each callback only to the fragment on the current
     * tab, and subclasses override the ones they handle.
     */
    @Override
    public void onDataAllReturn(int requestType, int nSessioncount, int funcID, long errorInfo, int userId, JSONObject jsonMsg)
    {

    }

    @Override
    public void onDataCurStatus(int requestType, int nSessioncount, int funcID, long errorInfo, int userId, JSONObject jsonMsg)
    {

    }

    @Override
    public void onOtherMessage(int msgId, Bundle jsonMsg)
    {
    }

    @Override
    public void onDataPush(int requestType, int nSessionCount, int funcID, long errorInfo, int userId, JSONObject jsonMsg)
    {

    }

    @Override
    public void onOriginalMsg(Message message)
    {
        ReferenceMessageHelper.forwardOriginalMessage(this, message);
    }
}
