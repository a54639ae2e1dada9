/*
 * Base fragment hosting a PbWebView whose H5Handler routes incoming messages. It returns bridge
 * callbacks to JavaScript, prompts when the H5 token expires, and handles the re-login result.
 * Every message that passes preHandleMessage is then forwarded to the subclass's handleMessage,
 * except module 90007 callbacks on what 1002. On token expiry, the dialog's button points the
 * register manager at mHandler, starts certification and shows a progress dialog. The result
 * returns as what 200, which closes the progress and, when arg1 is -1, opens the register page.
 * initView returns null.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbJSUtils;

public abstract class PbBaseWebViewFragment extends PbBaseFragment {
    public PbWebView mPbWebView;
    public PbEngine mPbEngine;
    public Dialog mProgressDialog;

    /**
     * Created during field initialization with this fragment, so the handler exists before any
     * lifecycle callback.
     */
    public PbHandler mHandler = new H5Handler(this);
    public class H5Handler extends PbHandler {

        public PbBaseWebViewFragment fragment;

        public H5Handler(PbBaseWebViewFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }

            // A false result drops the message completely, including the forward to the subclass.
            if(!preHandleMessage(msg)) {
                return;
            }

            int moduleId = bundle.getInt("moduleId");
            switch (msg.what){
                case 1002:
                    // A 1002 callback for module 90007 goes to JavaScript and stops here. It only
                    // does so while the fragment has an activity and a web view. Other module ids
                    // fall through to the forward.
                    if (moduleId == 90007){
                        if (this.fragment != null && this.fragment.getActivity() != null
                                && this.fragment.getPbWebView() != null) {
                            PbJSUtils.setCallbackDataToJs(bundle, this.fragment.getPbWebView());
                        }
                        return;
                    }
                    break;
                case 1000:
                    // Uses mPbWebView directly, without the activity and web view checks made for
                    // the 1002 case.
                    PbJSUtils.setCallbackDataToJs(msg.getData(), mPbWebView);
                    break;
                case 5000:
                    //响应H5 token过期
                    String info = bundle.getString("PbKey_H5_Home_Auth_Update");
                    // An empty or missing info string shows no dialog, but the message is still
                    // forwarded.
                    if (!TextUtils.isEmpty(info)) {
                        showTokenExpiredDialog(info);//展示交易重登界面
                    }
                    break;
                case 200:
                    int isQuickLoging = msg.arg1;
                    closeProgress();
                    // Only -1 opens the register page; any other value just closes the progress
                    // dialog.
                    if(isQuickLoging ==-1) {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                    }
                    break;

                // 响应专业版标签类型改变消息
                case 5007:
                    String ppfType = bundle.getString("Pbkey_H5_PPFTYPE");
                    onPpfTypeChanged(ppfType);
                    break;
            }
            // Reached by every what value, including ones without a case, unless an earlier return
            // was taken.
            if(this.fragment != null)
                this.fragment.handleMessage(msg);
        }
    }

    public abstract void handleMessage(Message msg);

    @Override
    public View initView() {
        return null;
    }

    public PbWebView getPbWebView() {
        return mPbWebView;
    }

    public void showProgress() {
        // Attaches to whichever activity is on top of PbActivityStack, which may not be this
        // fragment's activity.
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        // A dialog that is showing is dismissed and nulled, so a fresh one is built. A dialog that
        // exists but is not showing is reused.
        closeProgress();
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(activity, R.style.ProgressDialogStyle);

            View view = View.inflate(activity, R.layout.pb_qhqq_loading, null);
            TextView loadingText = (TextView) view.findViewById(R.id.loading_text);
            loadingText.setText("正在重新登录!");

            mProgressDialog.setContentView(view);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    public void closeProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // Nulling the field makes the next showProgress build a new dialog.
            mProgressDialog = null;
        }
    }

    public final void showTokenExpiredDialog(String info) {
        final Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        // The dialog cannot be cancelled and has only the reconnect button, so the user must start
        // re-certification to leave it.
        new PbAlertDialog(activity).builder()
                .setTitle("提示")
                .setMsg(info)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新连接", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PbRegisterManager.getInstance().setUIHandler(mHandler);
                        PbRegisterManager.getInstance().doCertifyWhenH5AuthTokenExpired();
                        showProgress();
                    }
                }).show();
    }

    /**
     * 专业版标记值改变
     */
    public final void onPpfTypeChanged(String ppfType) {
    }

}
