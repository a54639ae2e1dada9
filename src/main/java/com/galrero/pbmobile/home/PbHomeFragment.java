/*
 * Hosts the home screen as a web page inside a PbWebView, with a native header bar above it.
 * initView builds the views, and initData then creates the PbEngine, exposes it to page script and
 * schedules the homepage load. The isFirstShow flag is shared by onResume and onHiddenChanged: the
 * first visible show skips a reload, and each later show reloads the page. handleMessage
 * repackages data messages as JSON for the page's script function named callback, and turns custom
 * messages from the page into account-opening, dialing, login or third-party flows. A theme-change
 * receiver is registered in onAttach and unregistered in onDetach, and it reloads the page when it
 * fires.
 */
package com.galrero.pbmobile.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZQueryMsgOnAppLaunchManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import net.minidev.json.JSONObject;

/**
 * Description:PbHomeFragment 首页（H5落地页）
 */
public class PbHomeFragment extends PbBaseWebViewFragment implements View.OnClickListener, PbOnThemeChangedListener {

    /**
     * Header bar container, hidden for the status-bar variant of the homepage and shown otherwise,
     * each time the fragment becomes visible.
     */
    public View headView;

    public ImageView leftHeadImage;
    public TextView titleTextView;
    public ImageView searchImage;

    /**
     * Both owner and receiver ids are set to mPagerId in initData, and onResume pushes them to the
     * engine again whenever the page is visible.
     */
    public int ownerId;
    public int receiverId;//此处保存首页页面本身的id，用于接收事件等
    /**
     * Stays true until the first visible show; that show skips doReload because initData has
     * already queued the homepage load.
     */
    public boolean isFirstShow = true;
    /**
     * A single dialog is reused across showAlertDialog calls and created lazily on the first call.
     */
    public PbAlertDialog mConfirmDialog;

    @Override
    public View initView() {

        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_home_fragment, null);
        headView = rootView.findViewById(R.id.ind_home_fragment_head);
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_home_fragment);

        leftHeadImage = (ImageView) rootView.findViewById(R.id.img_public_head_left_message);
        leftHeadImage.setImageResource(R.drawable.pb_selector_head_message);
        // The message icon is wired for clicks but starts hidden.
        leftHeadImage.setVisibility(View.GONE);
        leftHeadImage.setOnClickListener(this);

        titleTextView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setText(R.string.IDS_APP_NAME);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setOnClickListener(this);

        searchImage = (ImageView) rootView.findViewById(R.id.img_public_head_right_search);
        searchImage.setImageResource(R.drawable.pb_selector_head_search);
        searchImage.setVisibility(View.VISIBLE);
        searchImage.setOnClickListener(this);
        // Points mBaseHandler at the same handler that initData passes to the PbEngine.
        mBaseHandler = mHandler;
        return rootView;
    }

    @Override
    public void initData() {
        ownerId = mPagerId;
        receiverId = mPagerId;
        // The engine must exist before loadHomepage runs, because loadHomepage calls
        // mPbEngine.parseUrl; page script reaches the engine under the name pbE.
        mPbEngine = new PbEngine(mPagerId, mPagerId, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        // Downloads are not handled inside the WebView: the download URL (the first argument) is
        // opened with ACTION_VIEW so another app can handle it, and if no app can, the exception
        // is only printed.
        mPbWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                Uri uri = Uri.parse(s);//跳系统浏览器下载page
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        loadHomepage();
    }

    private void loadUrl(String url) {
        mPbWebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments still receive onResume, so the header, reload and engine routing run
        // only when the page is actually visible; onHiddenChanged covers the unhide case.
        if (!isHidden()) {
            if(mPagerId == PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR) {
                headView.setVisibility(View.GONE);
            }else{
                headView.setVisibility(View.VISIBLE);
            }
            // On the first show initData has already queued the load, so only the flag is cleared;
            // later shows reload the page to refresh its content.
            if (isFirstShow) {
                isFirstShow = false;
            } else {
                mPbWebView.doReload();
            }
            mPbWebView.onPageShow();
            // Reapplies this page's owner and receiver ids to the engine each time a visible page
            // resumes.
            mPbEngine.setOwnerAndReceiver(ownerId, receiverId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the page it is hidden; this is paired with onPageShow on resume or unhide.
        mPbWebView.onPageHide();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // The visible branch repeats the header and first-show logic from onResume.
        if (isHidden) {
            mPbWebView.onPageHide();
        } else {
            if(mPagerId == PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR) {
                headView.setVisibility(View.GONE);
            }else{
                headView.setVisibility(View.VISIBLE);
            }
            if (isFirstShow) {
                isFirstShow = false;
            } else {
                // On each later unhide, besides the reload, the app-launch message query runs for
                // this page's ids, which onResume does not do; doRefresh below runs on every
                // unhide, including the first.
                mPbWebView.doReload();

                //点开APP
                PbYTZQueryMsgOnAppLaunchManager.getInstance().queryMsgOnAppStart(ownerId,receiverId);
            }
            mPbWebView.onPageShow();
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_public_head_left_message: {
            }
            break;
            case R.id.img_public_head_right_search: {
                openSearch();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the receiver registered in onAttach and drops the reference, so theme
        // broadcasts stop reaching this fragment after detach.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver); // 取消广播监听
        themeChangeReceiver = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            // Child views are removed before destroy, and the WebView must not be used after this
            // point.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    public final void loadHomepage() {
        // The configured homepage URL is first resolved by the engine's parseUrl, and the load is
        // posted 75 ms later on the view's queue rather than run during initData.
        String url = PbGlobalData.getInstance().getH5HomepageUrl();
        final String urlf = mPbEngine.parseUrl(url);
        mPbWebView.postDelayed(() -> loadUrl(urlf), 75);
    }

    public final void checkVisitorLogin() {
        // A stored verify flag of "1" suppresses the visitor login prompt entirely.
        String accountErr = PbLocalDataAccess.getInstance().get("PbKey_Home_Verify");
        if (accountErr != null && !accountErr.isEmpty() && accountErr.equals("1")) {
            return;
        }
        Activity activity = mActivity;
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        Bundle data = intent.getExtras();
        if (data == null) {
            return;
        }
        // Both extras must be present and stored as Integer values, because they are unboxed by
        // cast below.
        if (data.get("VisitorPopLogin") == null) {
            return;
        }
        if (data.get("ForgetPsw") == null) {
            return;
        }

        int popLogin = (Integer) data.get("VisitorPopLogin");
        int forgetPsw = (Integer) data.get("ForgetPsw");

        // Only popLogin == 1 opens the auth page, and forgetPsw picks the target: 0 gives
        // geststate=0 with mimaOrOther 1, 1 gives geststate=1 with mimaOrOther 0, and any other
        // value sends an empty jumpUrl with mimaOrOther -1.
        if (popLogin == 1) {
            Intent newIntent = new Intent();
            Bundle newData = new Bundle();
            String jumpUrl;
            int mimaOrOther;
            if (forgetPsw == 0) {
                jumpUrl = "pobo:user/nav.html?pageId=800001&flag=1&geststate=0";
                mimaOrOther = 1;

            } else if (forgetPsw == 1) {
                jumpUrl = "pobo:user/nav.html?pageId=800001&flag=1&geststate=1";
                mimaOrOther = 0;
            } else {
                jumpUrl = "";
                mimaOrOther = -1;
            }
            newData.putString("jumpUrl", jumpUrl);
            newData.putInt("mimaOrOther", mimaOrOther);
            newIntent.putExtras(newData);
            PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_HOME_AUTH, activity, newIntent, false);
            PbUIManager.getInstance().execUICommand(cmd);
        }
    }

    /**
     * Created in onAttach with this fragment as its listener, and nulled in onDetach.
     */
    public PbThemeChangeReceiver themeChangeReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // Registered on the application context's LocalBroadcastManager for the CHANGE_THEME
        // action only, so only in-process local broadcasts of that action reach it.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(
                        themeChangeReceiver,
                        filter);
    }

    @Override
    public void onThemeChanged() {
        // Theme changes are applied by reloading the whole page.
        mPbWebView.reload();
    }
    @Override
    public void handleMessage(Message msg) {

        // All fields are read up front and default to 0 (0L for errorCode) when absent; authReply
        // instead defaults to -5 when absent.
        Bundle data = msg.getData();
        int moduleID = data.getInt("moduleId");
        int reservID = data.getInt("reservId");
        int functionNo = data.getInt("functionNO");
        int size = data.getInt("size");
        int requestNo = data.getInt("requestNO");
        long errorNo = data.getLong("errorCode");
        int isLastPack = data.getInt("isLastPack");
        JSONObject jSONObject = (JSONObject) data.getSerializable("jData");

        int authReply = data.getInt("authReply", -5);

        switch (msg.what) {
            // Only non-null, non-empty jData is forwarded. Fingerprint auth replies (functionNO
            // equal to FUNCTION_NO_AUTH) send just functionNO and authReply as strings, and every
            // other function sends the full envelope of module, request, error, pack and size
            // fields plus jData; both go to the page's callback function on the UI thread.
            case 1000: {
                if (jSONObject != null) {
                    if (jSONObject.isEmpty() == false) {
                        if (PbFingerPrintManager.FUNCTION_NO_AUTH == functionNo) {
                            JSONObject cmdData = new JSONObject();
                            cmdData.put("functionNO", String.valueOf(PbFingerPrintManager.FUNCTION_NO_AUTH));
                            cmdData.put("authReply", String.valueOf(authReply));
                            String jsonStr = cmdData.toJSONString();
                            PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsonStr);
                        } else {
                            if (jSONObject.isEmpty() == false) {
                                JSONObject cmdData = new JSONObject();
                                cmdData.put("moduleId", moduleID);
                                cmdData.put("reservId", reservID);
                                cmdData.put("requestNO", requestNo);
                                cmdData.put("functionNO", functionNo);
                                cmdData.put("errorCode", errorNo);
                                cmdData.put("isLastPack", isLastPack);
                                cmdData.put("size", size);
                                cmdData.put("jData", jSONObject);
                                String cmdDataStr = cmdData.toJSONString();
                                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", cmdDataStr);
                            }
                        }
                    }
                }
            }
            break;
            case 1002: {
                //展示 moduleId 为 90000 的数据
                if (jSONObject != null) {
                    // Only module 90000 is forwarded here, using a smaller envelope that omits
                    // requestNO, errorCode and isLastPack.
                    if (jSONObject.isEmpty() == false && moduleID == 90000) {
                        JSONObject cmdData = new JSONObject();
                        cmdData.put("moduleId", moduleID);
                        cmdData.put("reservId", reservID);
                        cmdData.put("functionNO", functionNo);
                        cmdData.put("size", size);
                        cmdData.put("jData", jSONObject);
                        String cmdDataStr = cmdData.toJSONString();
                        PbJSUtils.callJsOnUiThread(mPbWebView, "callback", cmdDataStr);
                    }
                }
            }
            break;
            //自定义消息值
            case 5000: {
                // A custom open-account request is parsed into a Bundle and its yyb, qdh and
                // phoneNum values are passed on; the return then skips every other key in this
                // message.
                String customOpenAccount = data.getString("Pbkey_H5_Custom_Open_Account");
                if (customOpenAccount != null && !customOpenAccount.isEmpty()) {
                    Bundle special = new Bundle();
                    PbH5Utils.putIntoBundle(customOpenAccount, special);
                    String yybCode = special.getString("yyb");
                    String qdhCode = special.getString("qdh");
                    String infoCode = special.getString("phoneNum");
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity, yybCode, qdhCode, infoCode);
                    return;
                }
                // Otherwise the value selects a flow by case-insensitive match:
                // procFutureOpenAccount, procZqOpenAccount, or one of the two configured
                // third-party apps with their package, notice and download URL; unknown values do
                // nothing.
                String openAccount = data.getString("Pbkey_H5_Open_Account");
                if (openAccount != null && !openAccount.isEmpty()) {
                    if (openAccount.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                        WeakReference<FragmentActivity> activity = new WeakReference<>(getActivity());
                        PbOpenAccountUtil.procFutureOpenAccount(activity);
                    } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                        PbOpenAccountUtil.procZqOpenAccount(getActivity());
                    } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp1().packageName,
                                PbGlobalData.getInstance().getThirdApp1().noticeInfo, PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                    } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp2().packageName,
                                PbGlobalData.getInstance().getThirdApp2().noticeInfo, PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                    }
                }

                // Runs for every 5000 message that reaches this point, even when the key is
                // absent, in which case dailQQorPhone receives null.
                String dialService = data.getString("Pbkey_H5_Customer_Service");
                PbH5Utils.dailQQorPhone(dialService, getContext());

                final String isVisitor = data.getString("PbKey_Home_isVisitor");
                // Any non-empty visitor value opens the auth page at the user navigation URL,
                // which has no geststate parameter, unlike the URLs in checkVisitorLogin.
                if (isVisitor != null && !isVisitor.isEmpty()) {
                    jumpToAuthH5(PbUIPageDef.PBPAGE_ID_HOME_AUTH, "pobo:user/nav.html?pageId=800001&flag=1");
                }

                final String dongWuZhang = data.getString("PbKey_H5_Home_DongWu_ZT");
                // Only the value PBValue_H5_Home_DongWu_ZT, compared ignoring case, starts
                // initDongWuZhangTing.
                if (!TextUtils.isEmpty(dongWuZhang) && "PBValue_H5_Home_DongWu_ZT".equalsIgnoreCase(dongWuZhang)) {
                    initDongWuZhangTing();
                }
            }
            break;
            default:
                break;
        }
    }

    public void showAlertDialog(String message) {
        // An existing dialog is dismissed and cleared before reuse, so this fragment shows at most
        // one confirm dialog at a time.
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
        } else {
            mConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        mConfirmDialog.clear();
        // Back presses and outside touches do not cancel the dialog, so the OK button is the way
        // to leave it.
        mConfirmDialog.setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public void jumpToAuthH5(int pagerId, String url) {
        // The target page reads the URL from the jumpUrl extra; pagerId chooses the page, and
        // PbUIManager runs the command.
        Bundle data = new Bundle();
        data.putString("jumpUrl", url);
        Intent intent = new Intent();
        intent.putExtras(data);

        PbUICommand cmd = new PbUICommand(pagerId, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    public final void dialPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with tel:<number> filled in; it does not place the
        // call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
    }

    public final void openQQChat(String qq) {
        try {
            // The QQ number is inserted as the uin query parameter, and when no app handles the
            // mqqwpa scheme a toast asks the user to install QQ.
            String url2 = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", qq);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url2)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    public final void initDongWuZhangTing() {
        String url = PbGlobalData.getInstance().getDongWuZhangTingUrl();
        try {
            Class dongWuZhangClass;
            // The class is looked up by name at runtime, so it is not needed at compile time; any
            // lookup, signature or invocation failure is only printed.
            dongWuZhangClass = Class.forName("com.hundsun.obmbase.util.HSOBMManager");
            Method m = dongWuZhangClass.getDeclaredMethod("init", Context.class, Activity.class, String.class);
            // The arguments are the global context, this fragment's activity and the configured
            // URL.
            m.invoke(dongWuZhangClass, PbGlobalData.getInstance().getContext(), mActivity, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开搜索
     */
    public final void openSearch() {
        // An empty intent is enough, since the search page is chosen only by
        // PBPAGE_ID_STOCK_SEARCH.
        Intent intent = new Intent();
        PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_SEARCH, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }
}
