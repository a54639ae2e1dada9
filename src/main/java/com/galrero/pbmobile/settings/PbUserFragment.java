/*
 * A "My" tab fragment: it shows a header plus a PbWebView loaded from PbGlobalData's home URL, and
 * turns messages from the page's PbEngine bridge into native actions. initView sets the page id
 * and handler and then runs initChildView, which builds the header, the engine and the web view.
 * initData then loads the URL. Between onAttach and onDetach, local theme broadcasts recolour the
 * header and reload the page. onResume and onHiddenChanged share firstLoad, so the load from
 * initData is not repeated on the first show.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.gesturelock.PbLockActivity;
import com.galrero.pbmobile.gesturelock.PbLockSetupActivity;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.ref.WeakReference;

import net.minidev.json.JSONObject;

/**
 * @Description: “我的”Fragment
 */
public class PbUserFragment extends PbBaseWebViewFragment implements PbOnThemeChangedListener, View.OnClickListener{

    /**
     * headerView is shown or hidden in onResume and onHiddenChanged based on mPagerId; rootView is
     * created in initView.
     */
    public View headerView,rootView;
    public TextView titleTextView;
    /**
     * Created in onAttach and released in onDetach.
     */
    public PbThemeChangeReceiver themeChangeReceiver;
    public ImageView backImageView;

    /**
     * 首次加载页面
     */
    public boolean firstLoad = true;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        // A zero id means setPagerId was not called before initView, so the default PBPAGE_ID_MINE
        // is used. A later setPagerId still changes which header visibility onResume picks.
        if(mPagerId == 0) {
            mPagerId = PbUIPageDef.PBPAGE_ID_MINE;
        }
        // Points the base class's handler at this fragment's mHandler, as the activity does.
        mBaseHandler = mHandler;
        initChildView();
        return rootView;
    }

    /**
     * This runs after initView, so mPbEngine and mPbWebView already exist when loadHomeUrl uses
     * them.
     */
    @Override
    public void initData() {
        super.initData();
        loadHomeUrl();
    }


    /**
     * 加载“我的”首页
     */
    public final void loadHomeUrl(){
        // The configured home URL is passed through mPbEngine.parseUrl before loading.
        String url = mPbEngine.parseUrl(PbGlobalData.getInstance().getH5MyHomeUrl());
        mPbWebView.loadUrl(url);
    }

    public final void initChildView() {
        headerView = rootView.findViewById(R.id.ind_my_fragment_head);
        titleTextView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setText(R.string.IDS_WoDe);
        titleTextView.setVisibility(View.VISIBLE);
        backImageView = (ImageView) rootView.findViewById(R.id.img_public_head_left_back);
        // The back button shows only when getSeetingBack() is true and the SDK type is not "1";
        // otherwise it is GONE.
        if (PbSdkData.getInstance().getSeetingBack() && !TextUtils.equals(PbSdkData.getInstance().getSdkType(), "1")) {
            backImageView.setVisibility(View.VISIBLE);
        } else {
            backImageView.setVisibility(View.GONE);
        }
        backImageView.setOnClickListener(this);
        PbMainNavigator navigator = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        // The default title IDS_WoDe is replaced by the name of the first level-0 navigator item
        // whose page id is either "mine" id. If there is no navigator, or no item matches, the
        // default stays.
        if (navigator != null && navigator.mNavigatorArray != null && !navigator.mNavigatorArray.isEmpty()) {
            //如果在首页底部导航找到我的页面，则标题使用底部导航栏的命名
            for(int i=0;i<navigator.mNavigatorArray.size();i++) {
                PbMainNavigatorItem item = navigator.mNavigatorArray.get(i);
                if(item.mPageId == PbUIPageDef.PBPAGE_ID_MINE_STATEBAR || item.mPageId == PbUIPageDef.PBPAGE_ID_MINE){
                    titleTextView.setText(item.mItemName);
                    break;
                }
            }
        }
        initViewColors();
        // The engine uses the inherited mOwner and mReceiver as they are at this point.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView = (PbWebView)rootView.findViewById(R.id.pbwv_setting);
        mPbWebView.setVisibility(View.VISIBLE);
        //添加协议
        mPbWebView.addJsBridge(mPbEngine,"pbE");
        // The shared PbWebChromeClient is used here, not the activity's own chrome client.
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        // Only the download URL is used; the other arguments are ignored. It is handed to
        // ACTION_VIEW, and if nothing handles it, only a stack trace is printed.
        mPbWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                Uri uri = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void initViewColors() {
        // Colours are looked up by theme key, so onThemeChanged can call this again to repaint.
        PbThemeManager.getInstance().setBackgroundColor(headerView, "c_2_1");
        PbThemeManager.getInstance().setTextColor(titleTextView, "c_1_4");
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int reservId = bundle.getInt("reservId");
        int functionNo = bundle.getInt("functionNO");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        // authReply defaults to -5 when the bundle lacks it. That default is passed to the page as
        // is.
        int authReply = bundle.getInt("authReply", -5);
        switch (msg.what) {
            // For the auth function number, the page's "callback" receives string values, for
            // example {"functionNO":"<FUNCTION_NO_AUTH>","authReply":"0"}. It is called on the UI
            // thread.
            case 1000:
                // sender通知引擎发送报文响应函数
                if (PbFingerPrintManager.FUNCTION_NO_AUTH == functionNo) {
                    // 向h5传递授权状态
                    // 拼返回值
                    JSONObject rtn = new JSONObject();
                    rtn.put("functionNO", String.valueOf(PbFingerPrintManager.FUNCTION_NO_AUTH));
                    rtn.put("authReply", String.valueOf(authReply));
                    String strJson = rtn.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", strJson);
                }
                break;

            // Function 56005 is passed to the host's processPopWindow. The cast requires the host
            // activity to be a PbBaseActivity.
            case 1002:
                if (56005 == functionNo) {//弹窗
                    ((PbBaseActivity)mActivity).processPopWindow(jData, reservId);
                }
                break;
            // Keys are checked in order. A lock-page or custom open-account key handles the
            // message and stops. The plain open-account key does not break, so the
            // customer-service key is checked after it as well.
            case 5000:
                String lockPage = bundle.getString("Pbkey_H5_Guestturelock_Setup");
                if (lockPage != null && !lockPage.isEmpty()) {
                    // A lock-page id equal to PBPAGE_ID_SET_PESTURES_PWD opens the setup screen;
                    // any other number opens the lock screen.
                    startActivity(new Intent(mActivity, PbSTD.StringToInt(lockPage) == PbUIPageDef.PBPAGE_ID_SET_PESTURES_PWD
                            ? PbLockSetupActivity.class : PbLockActivity.class));
                    break;
                }
                String openAccountMsg = bundle.getString("Pbkey_H5_Custom_Open_Account");
                if(openAccountMsg != null && !openAccountMsg.isEmpty()) {
                    Bundle data = new Bundle();
                    // putIntoBundle parses the message into key/value pairs, from which yyb, qdh
                    // and phoneNum are read. A missing key gives null.
                    PbH5Utils.putIntoBundle(openAccountMsg,data);
                    String strYyb = data.getString("yyb");// 营业部
                    String strQdh = data.getString("qdh");// 渠道号
                    String strPhoneNum = data.getString("phoneNum");// 手机号
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity,strYyb,strQdh,strPhoneNum);
                    break;
                }

                openAccountMsg = bundle.getString("Pbkey_H5_Open_Account");
                if (null != openAccountMsg && !openAccountMsg.isEmpty()) {
                    // Four values are matched case-insensitively; any other value is ignored.
                    if (openAccountMsg.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                        PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(getActivity()));
                    } else if (openAccountMsg.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                        PbOpenAccountUtil.procZqOpenAccount(getActivity());
                    } else if (openAccountMsg.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                        // The third-app entry from PbGlobalData must be non-null, because its
                        // fields are read directly.
                        PbOpenAccountUtil.doWithThirdApp(getActivity(),
                                PbGlobalData.getInstance().getThirdApp1().packageName,
                                PbGlobalData.getInstance().getThirdApp1().noticeInfo,
                                PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                    } else if (openAccountMsg.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(),
                                PbGlobalData.getInstance().getThirdApp2().packageName,
                                PbGlobalData.getInstance().getThirdApp2().noticeInfo,
                                PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                    }
                }
                // The same variable is reused for the customer-service key; an absent or empty
                // value ends handling.
                openAccountMsg = bundle.getString("Pbkey_H5_Customer_Service");
                if(openAccountMsg == null || openAccountMsg.isEmpty()) break;
                // "qq" is tested before "tel", and every occurrence of the matched word is
                // removed. For example, "qq12345" becomes "12345" for openQqChat, and "tel95555"
                // becomes "95555" for dialPhone. A value with neither word does nothing.
                if (openAccountMsg.contains("qq")) {
                    openAccountMsg = openAccountMsg.replace("qq", "");
                    openQqChat(openAccountMsg);
                } else if (openAccountMsg.contains("tel")) {
                    openAccountMsg = openAccountMsg.replace("tel", "");
                    dialPhone(openAccountMsg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. Unlike openQqChat, there is no
     * catch if no app handles it.
     */
    public final void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    public final void openQqChat(String qq) {// 判断qq是否存在
        // The number is substituted into the uin parameter of a chat URL. If no installed app
        // handles that scheme, a toast asks the user to install it.
        String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", qq);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must be called before initView for the id to affect the default and the engine.
     */
    @Override
    public void setPagerId(int id) {
        mPagerId = id;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The receiver is built with this fragment as its listener and registered on the application
     * context for the theme-change action. onDetach unregisters it, so the two must stay paired.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //注册
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //注销
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    /**
     * Repaints the header from the new theme, then reloads the page so it picks up the change too.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();
        mPbWebView.reload();
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; it closes the whole host activity, not just this
        // fragment.
        if(v == null) return;
        if(v.getId() == backImageView.getId()) {
            getActivity().finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    /**
     * Runs only when the fragment is not hidden. The header is hidden for the status-bar "mine"
     * id. The first visible resume skips reloading because initData already loaded the page.
     * onPageShow and doRefresh run on every visible resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (mPagerId == PbUIPageDef.PBPAGE_ID_MINE_STATEBAR) {
                headerView.setVisibility(View.GONE);
            } else {
                headerView.setVisibility(View.VISIBLE);
            }
            //首次加载时已在initData中加载过一次数据
            if (firstLoad) {
                firstLoad = false;
            } else {
                mPbWebView.doReload();
            }
            mPbWebView.onPageShow();
            mPbWebView.doRefresh();
        }
    }

    /**
     * Hiding only calls onPageHide. Showing mirrors onResume, and both clear firstLoad, so
     * whichever runs first skips the reload.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mPbWebView.onPageHide();
        }else{
            if (mPagerId == PbUIPageDef.PBPAGE_ID_MINE_STATEBAR) {
                headerView.setVisibility(View.GONE);
            } else {
                headerView.setVisibility(View.VISIBLE);
            }
            //首次加载时已在initData中加载过一次数据
            if (firstLoad) {
                firstLoad = false;
            } else {
                mPbWebView.doReload();
            }

            mPbWebView.onPageShow();
            mPbWebView.doRefresh();
        }
    }
}
