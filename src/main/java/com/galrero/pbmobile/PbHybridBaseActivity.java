/*
 * Base activity for screens that host a PbWebView, plus static helpers that route URLs to web or
 * native pages. onPreCreated installs an H5Handler as the base handler. That handler deals with a
 * few message types itself, such as passing data to JavaScript, closing the re-login progress
 * dialog or showing a reconnect prompt, and then forwards the message to the subclass's
 * handleMessage. Pressing reconnect registers mHandler with PbRegisterManager and shows a progress
 * dialog, and a 200 message closes it.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONObject;

public abstract class PbHybridBaseActivity extends PbBaseActivity {
    public PbHandler mHandler = new H5Handler(this);
    public PbWebView mPbWebView;
    public PbEngine mPbEngine;
    public Dialog progressDialog;

    /**
     * Null or empty URLs are ignored; otherwise the URL is passed as the "url" extra to
     * PbWebViewNoNativeTitleActivity.
     */
    public static void jumpToUrlPage(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) return;

        Intent intent = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void processUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) return;
        // The "http" prefix also matches https URLs, which open in the web page; "pobo:" URLs are
        // parsed into a bundle and turned into a UI command; any other scheme is ignored.
        if (url.startsWith("http")) {
            jumpToUrlPage(activity, url);
        } else if (url.startsWith("pobo:")) {
            Bundle data = new Bundle();
            PbH5Utils.putIntoBundle(url, data);
            int pageId = data.getInt("pageId");
            // A pageId of -1 stops routing; if the bundle has no pageId at all, getInt returns 0
            // and routing continues with page 0.
            if (pageId == -1) return;

            String closeBefore = data.getString("closeBefore");
            boolean isCloseBefore = false;
            if (closeBefore != null) {
                // Only "1", in any letter case, closes the current page before the new one opens;
                // a missing value leaves the current page open.
                isCloseBefore = "1".equalsIgnoreCase(closeBefore);
            }

            Intent intent = new Intent();
            // All parsed parameters are passed to the target page as extras.
            intent.putExtras(data);

            PbUICommand uiCommand = new PbUICommand(pageId, activity, intent, isCloseBefore);
            PbUIManager.getInstance().execUICommand(uiCommand);
        }
    }

    public abstract void handleMessage(Message message);

    public void closeProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public PbWebView getPbWebView() {
        return mPbWebView;
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // Makes H5Handler the handler used by the base activity, so messages for this screen pass
        // through H5Handler.handleMessage.
        mBaseHandler = mHandler;
    }

    public void showProgress() {
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        if (currentActivity == null) return;
        // Dismissing first leaves progressDialog null, so a new dialog is always built on the
        // current top activity instead of reusing one tied to an older activity.
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(currentActivity, R.style.ProgressDialogStyle);
            View view = View.inflate(currentActivity, R.layout.pb_qhqq_loading, null);
            TextView progressMsg = (TextView) view.findViewById(R.id.loading_text);
            progressMsg.setText("正在重新登录!");
            progressDialog.setContentView(view);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public final void showReconnectDialog(String reason) {
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        if (currentActivity == null) return;
        new PbAlertDialog(currentActivity).builder().setTitle("提示")
                .setMsg(reason).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("重新连接", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0)
                    {
                        // Registers this screen's handler first, so re-certification replies reach
                        // H5Handler, which closes the progress dialog shown next.
                        PbRegisterManager.getInstance().setUIHandler(mHandler);
                        PbRegisterManager.getInstance().doCertifyWhenH5AuthTokenExpired();
                        showProgress();
                    }
                }).show();
    }

    public static class H5Handler extends PbHandler {
        public PbHybridBaseActivity activity;

        public H5Handler(PbHybridBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data == null) return;
            // Messages rejected by preHandleMessage reach neither the cases below nor the
            // subclass.
            if (!preHandleMessage(msg)) return;

            switch (msg.what) {
                case 1002:
                    int miModuleID = data.getInt("moduleId");
                    int retServID_ = data.getInt("reservId");
                    int miFuncNo_ = data.getInt("functionNO");
                    int i32Size_ = data.getInt("size");
                    JSONObject jData = (JSONObject) data.getSerializable("jData");

                    // For module 90007 the bundle goes straight to the web view and the method
                    // returns, so the subclass never sees it. Module 90002 is repacked as JSON for
                    // the JS function "callback", and other modules fall through to the subclass.
                    if (miModuleID == 90007) {
                        if (activity != null && activity.getPbWebView() != null)
                            PbJSUtils.setCallbackDataToJs(data, activity.getPbWebView());
                        return;
                    } else if (miModuleID == 90002) {
                        JSONObject result = new JSONObject();

                        result.put("moduleId", miModuleID);
                        result.put("reservId", retServID_);
                        result.put("functionNO", miFuncNo_);
                        result.put("size", i32Size_);
                        result.put("jData", jData);

                        String obj = result.toJSONString();
                        PbJSUtils.callJsOnUiThread(activity.getPbWebView(), "callback", obj);
                    }
                    break;
                case 200: {
                    int retCode = msg.arg1;
                    if (activity != null) activity.closeProgress();

                    // Only a return code of -1 opens the register page; any other code just closes
                    // the progress dialog.
                    if (retCode == -1) {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                    }
                }
                break;
                case 5000: {
                    String prompt = data.getString("PbKey_H5_Home_Auth_Update");
                    // The prompt comes from the "PbKey_H5_Home_Auth_Update" extra; an empty prompt
                    // shows nothing.
                    if (activity != null && !TextUtils.isEmpty(prompt)) {
                        activity.showReconnectDialog(prompt);
                    }
                }
                break;
            }
            // Every message that passed preHandleMessage, except the 90007 case that returned
            // early, also reaches the subclass.
            if (activity != null){
                activity.handleMessage(msg);
            }
        }
    }
}
