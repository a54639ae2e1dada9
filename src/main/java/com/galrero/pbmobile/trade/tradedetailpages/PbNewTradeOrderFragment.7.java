package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaiJiaDialog;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment< PbTradeOrderViewHolder > implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout
{
    public PbTradeOrderCountKeyBoard countKeyBoard;

    public PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;

    public PbNewQHStockZMKeyBoard qhKeyBoard;

    public Timer timer;

    public PbQhMxView mxView;

    public RotateAnimation refreshAnimation;

    public TradeOrderManager tradeOrderManager;

    public FutureExpandingLayoutManager expandingLayoutManager;

    public PbGaiJiaDialog gaiJiaDialog;

    public WeakReference< Context > contextRef;

    public PbQhContactNameSearchAdapter contactNameSearchAdapter;

    public ArrayList< PbTradeBottomTagUtils.BottomTag > bottomTags;

    public PbTradeOrderPagerAdapter pagerAdapter;

    public PbViewPager viewPager;

    public TabLayout.OnTabSelectedListener tabSelectedListener;

    public boolean directBack;

    public BroadcastReceiver broadcastReceiver;

    public PbQHTradeEntrustFragment entrustFragment;

    public PbQHTradeDealingsFragment dealingsFragment;

    public UpdateDRWTRunnable drwtRunnable;

    public PbThemeChangeReceiver themeChangeReceiver;

    public int currentTabIndex = -1;

    public boolean isRefreshing = false;

    public Timer mWTtimer = null;

    public boolean isDataLoaded = false;

    public boolean stateFlag = false;

    public int conditionAlertOffsetX = 0;

    public int conditionAlertOffsetY = 0;

    public boolean isAutoRefresh = true;

    public PbAlertDialog alertDialog2 = null;

    public final void resetCountKeyboard()
    {
        PbTradeOrderCountKeyBoard board = countKeyBoard;
        if (board != null)
        {
            board.ResetKeyboard(viewHolder.getTradeAmount(), viewHolder.getCountKeyboardAssetsModeEnable());
        }
    }

    /**
     * 选中tab
     */
    public final void selectTabByTag(int tag)
    {
        if (viewHolder == null)
        {
            return;
        }

        // The pager is built lazily so a tab can be selected before initView has run
        // initBottomPager.
        if (pagerAdapter == null)
        {
            initBottomPager();
        }
        if (bottomTags != null)
        {
            int index = 0;
            // If no bottom tag matches, index stays 0 and the first page is selected.
            for (int i = 0; i < bottomTags.size(); i++)
            {
                if (bottomTags.get(i).tag == tag)
                {
                    index = i;
                    break;
                }
            }
            // setCurrentItem on the page already shown would not produce a page change, so
            // onPagerChange is called directly here so the page still refreshes for the requested
            // tag.
            if (viewPager.getCurrentItem() == index)
            {
                onPagerChange(index, tag);
                return;
            }
            viewPager.setCurrentItem(index);
            return;
        }
    }

    public int getVirtualBarHeight()
    {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int vh = 0;
        try
        {
            // real screen height includes the navigation bar
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, dm);
            // The difference between the real display height and the reported height is the
            // navigation bar height in pixels. For example, 2340 - 2208 gives 132. If the
            // reflective call fails, the method returns 0.
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vh;
    }

    public final void setSellWTPriceMode(int mSellWTPriceMode)
    {
        tradeOrderManager.mSellWTPriceMode = mSellWTPriceMode;
        // Price modes 0, 1 and 2 enable the ChaoYi key; every other value, including -1, disables
        // it. The ChaoYi flag in the manager is reset in both cases.
        if (mSellWTPriceMode > -1 && mSellWTPriceMode < 3)
        {
            PbTradeOrderCodePriceKeyBoard board = codePriceKeyBoard;
            if (board != null)
            {
                board.setChaoYiEnable(true);
            }
        }
        else
        {
            PbTradeOrderCodePriceKeyBoard board = codePriceKeyBoard;
            if (board != null)
            {
                board.setChaoYiEnable(false);
            }
        }
        tradeOrderManager.mbIsChaoYiUse = false;
    }

    public final void showConditionAlarmOnce()
    {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // The condition alert is shown once per trade data object; the flag lives on the current
        // PbTradeData, so switching to another account's data can show it again.
        if (currentTradeData != null && !currentTradeData.hasShownConditionAlarm)
        {
            viewHolder.setConditionAlertViewParVisible(View.VISIBLE, conditionAlertOffsetX, conditionAlertOffsetY);
            currentTradeData.hasShownConditionAlarm = true;
        }
    }

    public void initNetWorkStateLayout()
    {
        mConnectStateLayout = (RelativeLayout) viewHolder.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) viewHolder.findViewById(R.id.tv_hq_connect_state);
    }

    @Override
    public View initView()
    {
        View view = super.initView();
        PbLog.d("PbQuickTrade", " init view in PbNewTradeOrderFragment");
        // The contract name field takes focus on creation so the search keyboard is attached to it
        // from the start.
        viewHolder.getContractName().setFocusable(true);
        viewHolder.getContractName().setFocusableInTouchMode(true);
        viewHolder.getContractName().requestFocus();
        viewHolder.addOnOptionChooseTextChangeListener(new OptionTextWatcher(viewHolder.getContractName()));
        viewHolder.getSearchResultList()
                .setOnItemClickListener((parent, itemView, position, id) -> onSearchResultItemClick(parent, itemView, position, id));
        initContractSearch();
        viewHolder.delayedInit();
        viewHolder.getAddAmountBtn().setOnClickListener(this);
        viewHolder.getReduceAmountBtn().setOnClickListener(this);
        viewHolder.getAddPriceBtn().setOnClickListener(this);
        viewHolder.getReducePriceBtn().setOnClickListener(this);
        viewHolder.getBuyBtn().setOnClickListener(this);
        viewHolder.getSellBtn().setOnClickListener(this);
        viewHolder.getCloseBtn().setOnClickListener(this);
        // The order and plus/minus buttons start disabled; they stay disabled until a contract and
        // price are available.
        viewHolder.setOrderBtnEnable(false);
        viewHolder.setPriceAddAndMinusBtnEnable(false);
        viewHolder.setAmountAddAndMinusBtnEnable(false);
        viewHolder.initKMSLAmount();
        viewHolder.updateKMSLView(tradeOrderManager.mKMSL);
        viewHolder.setInitPriceAndVolume(codePriceKeyBoard);
        // The letter keyboard is created only once and is kept across repeated initView calls.
        if (qhKeyBoard == null)
        {
            qhKeyBoard = new PbNewQHStockZMKeyBoard(contextRef, keyboardClickListener, viewHolder.getContractName(), false,
                    R.layout.pb_qh_contract_name_search_zm_keyboard);
        }
        viewHolder.setContractNameOnTouchListener(qhKeyBoard, mActivity);
        tradeOrderManager.initSearchStockList();
        viewHolder.initZJConfigData();
        TradeOrderManager manager = tradeOrderManager;
        // The adapter is given the manager's lists, so the lists must be initialised by
        // initSearchStockList before this point.
        contactNameSearchAdapter = new PbQhContactNameSearchAdapter(mActivity, manager.mSearchResultList, manager.mSearchStockList,
                mBaseHandler);
        viewHolder.getSearchResultList().setAdapter(contactNameSearchAdapter);
        viewHolder.setupContractNameHeight();
        viewHolder.getIvBack().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tab-changing flag is set before going back, so the back press is treated as
                // a tab change and not as a normal leave.
                PbNewTradeOrderFragment.setTabChanging(PbNewTradeOrderFragment.this, true);
                PbNewTradeOrderFragment.this.getActivity().onBackPressed();
            }
        });
        viewHolder.getAccountNameContainer().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PbNewTradeOrderFragment.this.getActivity(),
                        PbTradeAccountSwitchActivity.class);
                intent.putExtra("IsFromHQDetail", PbNewTradeOrderFragment.isShowMode(PbNewTradeOrderFragment.this));
                PbNewTradeOrderFragment.this.startActivity(intent);
            }
        });
        viewHolder.getIvMenu().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DrawerLayout drawer = PbNewTradeOrderFragment.this.viewHolder.getDrawer();
                // 8388613 is Gravity.END
                if (drawer != null && !drawer.C(8388613))
                {
                    drawer.K(8388613);
                }
            }
        });
        // This makes one full turn around the view's own centre (relative 0.5, 0.5) in 320 ms at
        // constant speed, and it stays at the end state.
        refreshAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(320L);
        refreshAnimation.setFillAfter(true);
        viewHolder.getIvRefresh().setOnClickListener(new View.OnClickListener()
        {
            public long lastClickTime = 0L;

            @Override
            public void onClick(View v)
            {
                PbNewTradeOrderFragment.this.viewHolder.getIvRefresh()
                        .startAnimation(PbNewTradeOrderFragment.getRefreshAnimation(PbNewTradeOrderFragment.this));
                // The first tap never throttles and only records the time; later taps are measured
                // against the last refresh that actually went through, not against the last tap.
                if (lastClickTime == 0L)
                {
                    lastClickTime = SystemClock.uptimeMillis();
                }
                else
                {
                    // refreshes must be at least 5 seconds apart
                    if (SystemClock.uptimeMillis() - lastClickTime < 5000L)
                    {
                        new PbAlertDialog(PbNewTradeOrderFragment.this.getActivity()).builder().setTitle("\u63d0\u793a")
                                .setMsg("\u5237\u65b0\u8fc7\u4e8e\u9891\u7e41\uff0c\u4e24\u6b21\u67e5\u8be2\u9700\u95f4\u96945\u79d2")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("\u786e\u8ba4", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                    }
                                }).show();
                        return;
                    }
                    lastClickTime = SystemClock.uptimeMillis();
                }
                PbNewTradeOrderFragment.this.selfUpdate();
                PbSingleToast.makeText(PbNewTradeOrderFragment.getHostActivity(PbNewTradeOrderFragment.this),
                        "\u5237\u65b0\u8bf7\u6c42\u5df2\u53d1\u9001", 1).show();
            }
        });
        viewHolder.getIvRefresh().setVisibility(View.VISIBLE);
        expandingLayoutManager = new FutureExpandingLayoutManager();
        expandingLayoutManager.init(view);
        // Refreshing is marked active before the view state is updated, so the first
        // updateViewState sees this fragment as refreshing.
        isRefreshing = true;
        initNetWorkStateLayout();
        updateViewState();
        initBottomPager();
        return view;
    }

    public void invalidateFAKFOK()
    {
        viewHolder.showFAK(tradeOrderManager.mbFak, codePriceKeyBoard);
        viewHolder.showFOK(tradeOrderManager.mbFok, codePriceKeyBoard);
    }

    @Override
    public boolean isContentExpanded()
    {
        return expandingLayoutManager.isContentExpanded();
    }

    @Override
    public boolean isContentExpanding()
    {
        return expandingLayoutManager.isContentExpanding();
    }

    public boolean isDirectBack()
    {
        return directBack;
    }

    public boolean isSearchLayoutShowing()
    {
        return viewHolder.getContractNameContainerActual() != null && viewHolder.getContractNameContainerActual().getVisibility() == View.VISIBLE;
    }

    public final String getCurrentTbbzLabel()
    {
        return getTbbzLabel(tradeOrderManager.mTbbz);
    }

    public final void showEntrustAlert(String msg)
    {
        if (alertDialog2 == null)
        {
            alertDialog2 = new PbAlertDialog(mActivity).builder();
        }
        // A single dialog is reused. If it is already open, only its message is replaced, so rapid
        // entrust replies do not stack several dialogs.
        if (alertDialog2.isShowing())
        {
            alertDialog2.setMsg(msg);
        }
        else
        {
            alertDialog2.setTitle("\u59d4\u6258").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                        }
                    }).show();
        }
    }

    public final String getTbbzLabel(String tbbz)
    {
        if (TextUtils.isEmpty(tbbz))
        {
            return "";
        }
        // A TBBZ of '2' or '3' gets a bracketed label. Empty, null or any other value gives an
        // empty string, so the result can always be appended.
        if (tbbz.equals(String.valueOf('2')))
        {
            return " [\u5957\u5229]";
        }
        if (tbbz.equals(String.valueOf('3')))
        {
            return " [\u4fdd\u503c]";
        }
        return "";
    }

    public final void showGaiJiaDialog(JSONObject object)
    {
        if (gaiJiaDialog == null)
        {
            gaiJiaDialog = new PbGaiJiaDialog(getActivity());
        }
        gaiJiaDialog.setContentWithJsonObj(object).show();
        // Quotes are subscribed for the contract that the dialog was just filled with, so the
        // dialog must be populated before this call.
        tradeOrderManager.requestHQPushData(gaiJiaDialog.getHqSubsribeContract(), null);
    }

    public final void refreshDrawerMenuState()
    {
        DrawerLayout drawer = viewHolder.getDrawer();
        // The menu enable state is refreshed only while the end drawer is open.
        if (drawer != null && drawer.C(8388613))
        {
            viewHolder.getDrawerMenu().setConditionAndZSZYEnable();
        }
    }

    public final void showCancelRedSpot(int size)
    {
        PbLog.d("RED SPOT", " receive message. show red spot. size" + size);
        for (int i = 0; i < viewHolder.getTabLayout().getTabCount(); i++)
        {
            View view = viewHolder.getTabLayout().getTabAt(i).getCustomView();
            // Tabs beyond the bottom tag list are left unchanged. The red spot is shown only on
            // the tab whose tag is 1, and only when size is positive.
            if (i < viewHolder.getBottomTextList().size())
            {
                PbTradeBottomTagUtils.BottomTag tag = (PbTradeBottomTagUtils.BottomTag) viewHolder.getBottomTextList().get(i);
                if (view != null && 1 == tag.tag && size > 0)
                {
                    view.findViewById(R.id.tab_red_spot).setVisibility(View.VISIBLE);
                }
                else if (view != null)
                {
                    view.findViewById(R.id.tab_red_spot).setVisibility(View.GONE);
                }
            }
        }
    }

    public final void sendCancelListSizeMessage(String info)
    {
        if (mBaseHandler != null && PbJYDataManager.getInstance().getCurrentTradeData() != null)
        {
            Message message = mBaseHandler.obtainMessage();
            // arg1 carries the size of the cancellable order list, or 0 when the list is null.
            message.what = 1000040;
            ArrayList list = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            if (list != null)
            {
                message.arg1 = list.size();
            }
            else
            {
                message.arg1 = 0;
            }
            mBaseHandler.sendMessage(message);
            PbLog.d("RED SPOT", " send message. info:" + info + "  cd list size:" + message.arg1);
        }
    }

    public final void unregisterPushDataReceiver()
    {
        if (broadcastReceiver != null)
        {
            PbBroadcast.getInstance().unRegisterBroadcast(mActivity, broadcastReceiver);
        }
        // The field is cleared even when nothing was registered, so calling this twice is
        // harmless.
        broadcastReceiver = null;
    }

    public final void cancelTimers()
    {
        // Each timer is cancelled and then nulled, so this can be called repeatedly.
        Timer wtTimer = this.mWTtimer;
        if (wtTimer != null)
        {
            wtTimer.cancel();
            this.mWTtimer = null;
        }
        Timer otherTimer = timer;
        if (otherTimer != null)
        {
            otherTimer.cancel();
            timer = null;
        }
    }

    public final void postUpdateDRWT(JSONObject object, int type)
    {
        if (mBaseHandler != null)
        {
            if (drwtRunnable == null)
            {
                drwtRunnable = new UpdateDRWTRunnable();
            }
            // Removing the pending runnable before re-posting coalesces bursts: only the data from
            // the last call within 500 ms is applied. For example, calls at 0, 200 and 400 ms lead
            // to one update at about 900 ms carrying the third call's object and type.
            mBaseHandler.removeCallbacks(drwtRunnable);
            // The one runnable instance is reused, so setData overwrites the payload of any post
            // just cancelled above.
            drwtRunnable.setData(object, type);
            mBaseHandler.postDelayed(drwtRunnable, 500L);
        }
    }

    public final void clearDealData()
    {
        // Both deal arrays are cleared before the detail view is redrawn, so the view shows an
        // empty list.
        tradeOrderManager.mDealDataArray.clear();
        tradeOrderManager.mCJDataArray.clear();
        PbQhMxView view = mxView;
        if (view != null)
        {
            view.updateData(tradeOrderManager.mCJDataArray);
        }
    }

    public final void refreshHoldList()
    {
        tradeOrderManager.detailHoldListJustMSSL();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The theme receiver is registered with the application context's local broadcast manager,
        // so it outlives this activity until it is unregistered.
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, filter);
    }

    public void onBackPressed()
    {
        // Back only closes the contract search panel; otherwise this method does nothing.
        if (isSearchLayoutShowing())
        {
            hideContractPanel();
        }
    }
}
