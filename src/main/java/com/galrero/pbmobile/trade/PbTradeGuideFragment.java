/*
 * Hosts the trade home page: a themed header (title or a normal/credit switch, plus user and
 * refresh icons) above a PbWebView that loads the H5 module for the current user's login type.
 * initView builds and colours the views, then initData creates the PbEngine bridge on that web
 * view. onResume and onHiddenChanged call updateAllView, and onThemeChanged does a full load, so
 * the header mode and page follow the current PbUser. lastLoginType and needReload decide between
 * a full load and a plain reload. Trade responses reach handleMessage through mHandler, which is
 * registered with PbJYDataManager only while shown with a logged-in trade session; they are
 * forwarded as JSON to the page's JavaScript callback or, for a few codes, open a native H5 page
 * or the login screen.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.trade.eligibility.PbRiskSigningManager;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易
 */
public class PbTradeGuideFragment extends PbBaseWebViewFragment implements View.OnClickListener, PbOnThemeChangedListener {
    /**
     * TAB_NORMAL and TAB_CREDIT are the two header switch states; confirmSwitchAccount maps them
     * to login types "0" and "5" when calling the main activity.
     */
    public static final int TAB_NORMAL = 0;
    public static final int TAB_CREDIT = 1;

    /**
     * Set from the host activity in onAttach(Activity); gotoLogin uses it to hand control back to
     * the login screen.
     */
    public PbOnTradeFragmentListener tradeFragmentListener;

    public View rootView;

    public TextView titleView;
    public ImageView userIcon;
    public ImageView refreshIcon;
    public LinearLayout switchLayout;
    public TextView normalTabView;
    public TextView creditTabView;

    /**
     * The login type whose URL was last fully loaded; null forces the next loadUrlForLoginType to
     * do a full load instead of a reload.
     */
    public String lastLoginType;
    /**
     * Built in initChildView and played on the refresh icon on every tap, including taps rejected
     * by the 5-second throttle.
     */
    public RotateAnimation refreshAnimation;

    /**
     * Tracks the highlighted tab so confirmSwitchAccount can skip the dialog when the tapped tab
     * is already current.
     */
    public int currentTab = TAB_NORMAL;

    /**
     * Set true on attach, when opening the account switch screen and in gotoLogin; cleared as soon
     * as loadUrlForLoginType schedules a full load.
     */
    public boolean needReload = true; //每次切换到这个页面，需要加载URL
    /**
     * Zero means no refresh has happened yet; otherwise it holds an uptimeMillis reading, a clock
     * that does not advance during deep sleep.
     */
    public long lastRefreshTime = 0; //上次刷新的时间

    /**
     * Hooked to the web view in initWebEngine. The risk-warning signing page id asks
     * PbRiskSigningManager for eligibility, the net-market page id calls Request_ZT, and any other
     * id does nothing.
     */
    public static void onLoadUrlWithPageId(int pagerNo, String data) {
        switch (pagerNo) {
            case PbUIPageDef.PBPAGE_ID_RISK_WARNING_SIGN: {
                PbRiskSigningManager.getInstance().requestEligibilityProperty();
            }
            break;
            case PbUIPageDef.PBPAGE_ID_NET_MARKET: {
                PbJYDataManager.getInstance().Request_ZT();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Bundle.getInt yields 0 for a missing key, and a missing jData gives null, so absent
        // fields reach JavaScript as 0 or null.
        Bundle data = msg.getData();
        int moduleId = data.getInt("moduleId");
        int reservId = data.getInt("reservId");
        int functionNo = data.getInt("functionNO");
        int size = data.getInt("size");
        JSONObject jData = (JSONObject) data.getSerializable("jData");
        switch (msg.what) {
            // Under code 1002 only module 90000 with function 10, or module 90002 with any
            // function, is forwarded; other combinations are dropped. This object omits requestNO,
            // errorCode and isLastPack, unlike the one built for code 1000.
            case 1002: {
                JSONObject jsonObject = null;
                switch (moduleId) {
                    case 90000: {
                        switch (functionNo) {
                            case 10: {
                                jsonObject = new JSONObject();
                                jsonObject.put("moduleId", moduleId);
                                jsonObject.put("reservId", reservId);
                                jsonObject.put("functionNO", functionNo);
                                jsonObject.put("size", size);
                                jsonObject.put("jData", jData);
                                String jsString = jsonObject.toJSONString();
                                // The serialized object is handed to the page's JavaScript
                                // function named callback through PbJSUtils on the UI thread.
                                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsString);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                    break;
                    case 90002: {
                        jsonObject = new JSONObject();
                        jsonObject.put("moduleId", moduleId);
                        jsonObject.put("reservId", reservId);
                        jsonObject.put("functionNO", functionNo);
                        jsonObject.put("size", size);
                        jsonObject.put("jData", jData);
                        String jsString = jsonObject.toJSONString();
                        PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsString);
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            // Code 1000 also carries requestNO, errorCode and isLastPack; one response type is
            // intercepted before the usual forwarding.
            case 1000: {
                int requestNO = data.getInt("requestNO");
                long errorCode = data.getLong("errorCode");
                int isLastPack = data.getInt("isLastPack");

                // For module 90002 function 9138, a non-empty value under key "7045" in the first
                // element of jData's data array is opened as a URL in the H5 native page, and the
                // method returns, so the web page gets no callback for it. An empty array, null
                // first element or empty value falls through to normal forwarding.
                if (moduleId == 90002 && functionNo == 9138 && jData != null) {
                    JSONArray jsonArray = (JSONArray) jData.get("data");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        if (jsonObject != null) {
                            String url = jsonObject.getAsString("7045");
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent();
                                intent.putExtra("url", url);
                                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, mActivity, intent, false);
                                PbUIManager.getInstance().execUICommand(command);

                                return;
                            }
                        }
                    }
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("moduleId", moduleId);
                jsonObject.put("reservId", reservId);
                jsonObject.put("requestNO", requestNO);
                jsonObject.put("functionNO", functionNo);
                jsonObject.put("errorCode", errorCode);
                jsonObject.put("isLastPack", isLastPack);
                jsonObject.put("size", size);
                jsonObject.put("jData", jData);
                String jsString = jsonObject.toJSONString();
                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsString);
            }
            break;
            case 504: {
                // Code 504 resets the load state and routes to the login screen through gotoLogin.
                gotoLogin();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Must run before initWebEngine, because it assigns the mPbWebView that the engine bridge is
     * attached to. The switch layout starts hidden; updateTradeViews decides later whether it
     * replaces the title.
     */
    public final void initChildView() {
        titleView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYi);
        titleView.setVisibility(View.VISIBLE);

        switchLayout = (LinearLayout) rootView.findViewById(R.id.llayout_public_head_putong_xinyong);
        switchLayout.setVisibility(View.GONE);
        normalTabView = (TextView) rootView.findViewById(R.id.tv_trade_zq_putong);
        creditTabView = (TextView) rootView.findViewById(R.id.tv_trade_zq_xinyong);
        normalTabView.setOnClickListener(this);
        creditTabView.setOnClickListener(this);

        userIcon = (ImageView) rootView.findViewById(R.id.img_public_head_right_user);
        userIcon.setVisibility(View.VISIBLE);
        userIcon.setOnClickListener(this);
        refreshIcon = (ImageView) rootView.findViewById(R.id.img_public_head_right_update);
        refreshIcon.setVisibility(View.VISIBLE);
        refreshIcon.setOnClickListener(this);

        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_trade_guide);
        // One full turn about the icon centre in 320 ms at constant speed; fill-after keeps the
        // last frame, which matches the starting angle.
        refreshAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(320);
        refreshAnimation.setFillAfter(true);
    }

    @Override
    public void initData() {
        // initWebEngine needs mPbWebView from initView, so this relies on initView having run
        // before initData.
        super.initData();
        initWebEngine();
    }

    public void initNetWorkStateLayout() {
        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);
    }

    @Override
    public View initView() {
        // mPagerId and mBaseHandler are base-class fields; the base handler is pointed at this
        // fragment's mHandler.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_guide_fragment, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        mBaseHandler = mHandler;
        // Order matters: initChildView finds the views, then initViewColors themes them by
        // resource id within rootView.
        initChildView();
        initViewColors();
        initNetWorkStateLayout();
        return rootView;
    }

    /**
     * Applies theme colours by colour id to the header, title and web view container;
     * onThemeChanged calls it again so a theme switch recolours without rebuilding the view.
     */
    public final void initViewColors() {
        //head
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_trade_guide_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_public_head_middle_name, "c_1_4");
        //web view
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_trade_guide, "c_6_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pbwv_trade_guide, "c_6_4");
    }

    /**
     * Records the tab and restyles both halves of the switch: the chosen half gets its selected
     * drawable and, in the light theme, pb_color1 text while the other gets pb_color15; the dark
     * theme uses pb_color15 text on both. Any other value changes nothing.
     */
    public final void updateTabSelection(int type) {
        switch (type) {
            case TAB_NORMAL:
                currentTab = TAB_NORMAL;
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    normalTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_selected_black));
                    normalTabView.setTextColor(getResources().getColor(R.color.pb_color15));
                    creditTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_unselected_black));
                    creditTabView.setTextColor(getResources().getColor(R.color.pb_color15));
                } else {
                    normalTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_selected));
                    normalTabView.setTextColor(getResources().getColor(R.color.pb_color1));
                    creditTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_unselected));
                    creditTabView.setTextColor(getResources().getColor(R.color.pb_color15));
                }
                break;
            case TAB_CREDIT:
                currentTab = TAB_CREDIT;
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    normalTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_unselected_black));
                    normalTabView.setTextColor(getResources().getColor(R.color.pb_color15));
                    creditTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_selected_black));
                    creditTabView.setTextColor(getResources().getColor(R.color.pb_color15));
                } else {
                    normalTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_unselected));
                    normalTabView.setTextColor(getResources().getColor(R.color.pb_color15));
                    creditTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_selected));
                    creditTabView.setTextColor(getResources().getColor(R.color.pb_color1));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a non-cancellable confirmation only when the tapped tab differs from currentTab.
     * Confirming highlights the tab and asks the main activity to switch the trade page to login
     * type "0" or "5"; cancelling leaves the tab and page as they were.
     */
    public final void confirmSwitchAccount(final int type) {
        switch (type) {
            case TAB_NORMAL:
                if (currentTab != TAB_NORMAL) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示").setMsg("是否切换当前账号").setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateTabSelection(type);
                                    // The cast assumes the stack's main activity is a
                                    // PbBaseMainActivity.
                                    PbBaseMainActivity main = (PbBaseMainActivity) PbActivityStack.getInstance().getMainActivity();
                                    main.dealWithJyPage("0");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            case TAB_CREDIT:
                if (currentTab != TAB_CREDIT) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示").setMsg("是否切换当前账号").setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateTabSelection(type);
                                    PbBaseMainActivity main = (PbBaseMainActivity) PbActivityStack.getInstance().getMainActivity();
                                    main.dealWithJyPage("5");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tradeFragmentListener = (PbOnTradeFragmentListener) activity;
            lastLoginType = null;
            needReload = true;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so each header control must have a distinct id.
        if (userIcon.getId() == v.getId()) {
            // Marks the page for a full load, which updateAllView performs when this fragment
            // resumes after the account switch screen closes.
            needReload = true;
            lastLoginType = null;
            Intent intent = new Intent(mActivity, PbTradeAccountSwitchActivity.class);
            startActivity(intent);
        } else if (refreshIcon.getId() == v.getId()) {
            refreshIcon.startAnimation(refreshAnimation);
            // The first tap stores the time and refreshes; later taps refresh only after at least
            // 5000 ms. With the last refresh at 10000, a tap at 13000 gives 3000 < 5000, so the
            // dialog shows and lastRefreshTime stays 10000; a tap at 16000 gives 6000, refreshes
            // and stores 16000.
            if (lastRefreshTime == 0) {
                lastRefreshTime = SystemClock.uptimeMillis();
            } else {
                if (SystemClock.uptimeMillis() - lastRefreshTime < 5000) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示").setMsg("刷新过于频繁，两次查询需间隔5秒").setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    return;
                } else {
                    lastRefreshTime = SystemClock.uptimeMillis();
                }
            }
            mPbWebView.doRefresh();
        } else if (normalTabView.getId() == v.getId()) {
            confirmSwitchAccount(TAB_NORMAL);
        } else if (creditTabView.getId() == v.getId()) {
            confirmSwitchAccount(TAB_CREDIT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before the WebView is destroyed; the null check covers a destroy
        // before initView ran.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration made in onAttach(Context) and drops the receiver reference.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding detaches mHandler from PbJYDataManager. Showing refreshes the header and page
        // through updateAllView, then re-attaches the handler only when current trade data exists
        // with its login flag set.
        if (hidden) {
            mPbWebView.onPageHide();        //-------钩子函数----------
            PbJYDataManager.getInstance().setHandler(null);
        } else {
            mPbWebView.onPageShow();        //-------钩子函数----------
            updateAllView();
            if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                PbJYDataManager.getInstance().setHandler(mHandler);
            }
            updateNavColor();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the hide path of onHiddenChanged, so pausing also clears the data manager's
        // handler.
        mPbWebView.onPageHide();        //-------钩子函数----------
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-binds the engine's owner and receiver ids on each resume; this needs the mPbEngine
        // created in initWebEngine.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        // A resumed fragment that is hidden behind another tab only gets the hide hook and does
        // not reload its page.
        if(!isHidden()) {
            mPbWebView.onPageShow();        //-------钩子函数----------
            updateAllView();
            if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                PbJYDataManager.getInstance().setHandler(mHandler);

            }

            updateNavColor();
        } else {
            mPbWebView.onPageHide();        //-------钩子函数----------
        }
    }

    @Override
    public void onThemeChanged() {
        // Recolours first; then, with a logged-in user, it refreshes the header mode and always
        // fully loads the URL for the user's type, bypassing the needReload check in
        // loadUrlForLoginType.
        initViewColors();

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        String currentLoginType = currentUser.getLoginType();
        updateTradeViews(currentLoginType);

        String url = getUrlForLoginType(currentLoginType);
        mPbWebView.loadUrl(mPbEngine.parseUrl(url));
    }

    /**
     * Created and registered in onAttach(Context), then unregistered and set to null in onDetach.
     */
    public PbThemeChangeReceiver themeChangeReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver gets this fragment as its PbOnThemeChangedListener and is registered for
        // the local CHANGE_THEME action on the application context.
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, filter);
    }

    /**
     * The normal/credit switch appears only when the user holds one of the two types and the other
     * is also supported: type "5" with "0" supported selects the credit tab, and type "0" with "5"
     * supported selects the normal tab. Every other case shows the plain title.
     */
    public final void updateTradeViews(String type) {
        if (type.equalsIgnoreCase("5")) {
            if (PbGlobalData.getInstance().isTradeSupport("0")) {
                titleView.setVisibility(View.GONE);
                switchLayout.setVisibility(View.VISIBLE);
                updateTabSelection(TAB_CREDIT);
            } else {
                titleView.setVisibility(View.VISIBLE);
                switchLayout.setVisibility(View.GONE);
            }
        } else if (type.equalsIgnoreCase("0")) {
            if (PbGlobalData.getInstance().isTradeSupport("5")) {
                titleView.setVisibility(View.GONE);
                switchLayout.setVisibility(View.VISIBLE);
                updateTabSelection(TAB_NORMAL);
            } else {
                titleView.setVisibility(View.VISIBLE);
                switchLayout.setVisibility(View.GONE);
            }
        } else {
            titleView.setVisibility(View.VISIBLE);
            switchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a login type to a relative module path that callers pass through mPbEngine.parseUrl;
     * e.g. "7" gives the gold module. An unlisted type keeps the empty string.
     */
    public final String getUrlForLoginType(String loginType) {
        String url = new String();
        if (loginType.equals("0"))         //股票
            url = "web0/modules/stock/index.html";
        else if (loginType.equals("5"))//信用
            url = "web0/modules/margin/index.html";
        else if (loginType.equals("6"))//期权
            url = "web0/modules/option/index.html";
        else if (loginType.equals("7"))//黄金
            url = "web0/modules/gold/index.html";
        else if (loginType.equals("8"))//期货
            url = "web0/modules/future/index.html";
        else if (loginType.equals("10"))//现货
            url = "web0/modules/spot/index.html";
        else if (loginType.equals("9"))//外盘
            url = "web0/modules/waipan/index.html";
        return url;
    }

    public final void initWebEngine() {
        // Owner and receiver both use the trade home page id, matching the mPagerId set in
        // initView.
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        // Exposes the engine to page JavaScript under the name "pbE".
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        // Page-id load requests from the web view are routed to the static onLoadUrlWithPageId.
        mPbWebView.setOnLoadUrlWithPageIdListener((pagerNo, data) -> PbTradeGuideFragment.onLoadUrlWithPageId(pagerNo, data));
    }

    /**
     * Overwrites the remembered type: if it matches the type about to be shown and needReload is
     * false, the next loadUrlForLoginType reloads instead of doing a full load.
     */
    public void setLoginType(String loginType) {
        lastLoginType = loginType;
    }

    /**
     * Sets needReload and clears lastLoginType so the page loads afresh after login. It also
     * clears the current cid in PbJYDataManager and the ProfitCheckManager contract map, then asks
     * the host listener to show the login fragment.
     */
    public final void gotoLogin() {
        needReload = true;
        lastLoginType = null;
        PbJYDataManager.getInstance().clearCurrentCid();
        ProfitCheckManager.getInstance().clearContractMap();
        tradeFragmentListener.gotoLoginFragment();
    }

    /**
     * A full load happens when needReload is set, nothing was loaded yet, or the type differs
     * ignoring case; otherwise the current page is reloaded. E.g. a first show with "0" loads the
     * stock module, showing again with "0" only calls doReload, and switching to "5" loads the
     * margin module.
     */
    public final void loadUrlForLoginType(String loginType) {
        String url = getUrlForLoginType(loginType);
        if (needReload || lastLoginType == null || !lastLoginType.equalsIgnoreCase(loginType)) {
            lastLoginType = loginType;
            // The load is posted 75 ms later with the url captured now; needReload is cleared
            // immediately, before that load runs.
            mPbWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPbWebView.loadUrl(mPbEngine.parseUrl(url));
                }
            }, 75);
            needReload = false;
        } else {
            mPbEngine.parseUrl(url);
            mPbWebView.doReload();
        }
    }

    /**
     * Does nothing without a current user; otherwise it sets the header mode first, then loads or
     * reloads the page for the user's login type.
     */
    public void updateAllView() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        String currentLoginType = currentUser.getLoginType();
        updateTradeViews(currentLoginType);

        loadUrlForLoginType(currentLoginType);
    }

    /**
     * After 3000 ms it sends a message with what 5000 to mHandler, carrying an auth-expired text
     * under the key PbKey_H5_Home_Auth_Update.
     */
    public final void scheduleAuthExpiredMessage() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.what = 5000;
                Bundle data = new Bundle();
                data.putString("PbKey_H5_Home_Auth_Update", "认证过期");
                msg.setData(data);
                msg.sendToTarget();
            }
        }, 3000);
    }

    /**
     * Applies per-user header overrides: a non-empty node title replaces the title text. Only when
     * needChangeNavColor is true does the node colour paint the header and, for PbBaseActivity
     * hosts, the status bar. With no user nothing changes.
     */
    public final void updateNavColor() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        String title = currentUser.getNodeNavTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!currentUser.needChangeNavColor()) {
            return;
        }

        int color = currentUser.getNodeNavColor();
        rootView.findViewById(R.id.ind_trade_guide_head).setBackgroundColor(color);

        if (mActivity instanceof PbBaseActivity)
            ((PbBaseActivity) mActivity).setStatusBarColor(color);

    }
}
