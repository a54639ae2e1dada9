/*
 * Shows a trade statement as plain text and lets the user confirm it before the page closes.
 * onPreCreated builds the views, themes them and calls initData. When the intent flags a new
 * statement and the manager already holds its text, initData shows that text at once. Otherwise it
 * opens a blocking progress dialog, starts a 10-second timer and sends a request whose number is
 * kept in requestNo. messageHandler then either matches the reply to that number or gets
 * MSG_LOAD_FAILED from the timer, and the flow ends in displayContent or in an error dialog whose
 * OK button finishes the page.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

public class PbTradeJSDActivity
    extends PbBaseActivity implements View.OnClickListener
{
    public TextView titleView;
    public TextView contentView;
    public Button   confirmButton;

    public int requestNo;
    public Dialog progressDialog;
    public PbAlertDialog alertDialog;

    /**
     * Installed as mBaseHandler in initData, so request replies and the timer's failure message
     * arrive here; preHandleMessage from the base class can drop a message before it is
     * dispatched.
     */
    public PbHandler messageHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle b = msg.getData();
            if (b == null)
            {
                return;
            }

            if (!preHandleMessage(msg))
            {
                return;
            }

            int functionNo = b.getInt("functionNO");
            int requestNo = b.getInt("requestNO");
            JSONObject jData = (JSONObject) b.getSerializable("jData");

            switch (msg.what)
            {
                // The timer fired before a matching reply: confirmTrade is true, so pressing OK
                // still reports the statements as confirmed before the page closes.
                case MSG_LOAD_FAILED:
                {
                    closeProgress();
                    showErrorDialog("加载失败，请稍后查询！", true);
                    break;
                }
                // request reply
                case 1000:
                {
                    switch (functionNo)
                    {
                        // trade statement query
                        case 6072:
                        {
                            // The local requestNo shadows the field, so a reply to an earlier
                            // request is ignored and its timer keeps running.
                            if (PbTradeJSDActivity.this.requestNo != requestNo)
                                return;

                            cancelTimeout();

                            closeProgress();

                            // A reply with no payload counts as success: the text is emptied and
                            // the confirm button is enabled.
                            if (jData == null)
                            {
                                displayContent("");
                                return;
                            }

                            // Field "1" is a numeric string and any negative value, such as "-3",
                            // is a failure; "0" or a missing field goes on to parsing. The error
                            // dialog passes false, so OK closes without confirming.
                            String error = (String) jData.get("1");
                            if (error != null && PbSTD.StringToInt(error) < 0)
                            {
                                String errorMsg = (String) jData.get("2");
                                if (errorMsg == null || errorMsg.isEmpty())
                                    errorMsg = "加载失败，请稍后查询！";
                                showErrorDialog(errorMsg, false);
                            }
                            else
                            {
                                String content = PbTradeJSDManager.getInstance().parseJSDContent(jData);
                                displayContent(content);
                            }

                            break;
                        }
                    }

                    break;
                }
            }
        };
    };

    public boolean isDataLoaded;
    public final void initData()
    {
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDTXT;
        mBaseHandler = messageHandler;
        isDataLoaded = false;

        // Fast path only when the flag is set and the stored text is non-empty; no request or
        // timer is started then.
        if (getIntent() != null)
        {
            boolean haveNewJSD = getIntent().getBooleanExtra("have_new_jsd", false);
            String jsdContent = PbTradeJSDManager.getInstance().getCurrentUserJSDContent();

            if (haveNewJSD && !TextUtils.isEmpty(jsdContent))
            {
                displayContent(jsdContent);
                return;
            }
        }

        showProgress();
        requestData();
    }

    public final void initView()
    {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("交易结算单");

        // Kept disabled until displayContent runs, so the statement cannot be confirmed before it
        // is shown.
        confirmButton = (Button)findViewById(R.id.btn_jyjsd);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);

        contentView = (TextView)findViewById(R.id.tv_txt);
    }

    public final void initViewColors()
    {

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qa_sys_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_jsd, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_txt, "c_1_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_jyjsd, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_jyjsd, "c_28_1");

    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_jyjsd_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // initView must run before initData, because initData can call displayContent at once and
        // that fills contentView and enables confirmButton.
        initView();

        initViewColors();

        initData();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_jyjsd:
            {
                // Reports confirmation under this page's id, then closes; with the back key
                // swallowed, this and the error dialog are the ways out.
                PbTradeJSDManager.getInstance().confirmTradeStatements(mPagerId);
                finish();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer and drops queued messages, so a late timeout cannot open a dialog on a
        // destroyed page.
        cancelTimeout();
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        switch (paramInt)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed, so the user cannot skip the statement.
                return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    public static final int MSG_LOAD_FAILED = -1;
    public Timer timeoutTimer;

    /**
     * A one-shot timer: any running one is replaced first. The task runs on the Timer's own
     * thread, so it only posts a message, and the dialog is shown from the handler.
     */
    public final void startTimeout()
    {
        cancelTimeout();

        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends the Timer thread after this single run.
                timeoutTimer.cancel();
                Message msg = new Message();
                msg.what = MSG_LOAD_FAILED;
                messageHandler.sendMessage(msg);
            }
        }, 10 * 1000);
    }

    public final void cancelTimeout()
    {
        if (timeoutTimer != null)
        {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    /**
     * The dialog cannot be cancelled by touch or back, so only a reply or the timeout closes it.
     */
    public void showProgress()
    {
        closeProgress();

        if (progressDialog == null)
        {
            progressDialog = new Dialog(this, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
    }

    /**
     * The field is cleared only if the dialog is showing, so the next showProgress builds a fresh
     * dialog.
     */
    public void closeProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * One PbAlertDialog is reused. It is dismissed and cleared before refilling, so at most one
     * error dialog is visible.
     */
    public void showErrorDialog(String strMsg, final boolean confirmTrade)
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
        else
        {
            alertDialog = new PbAlertDialog(this).builder();
        }
        alertDialog.clear();

        alertDialog.setTitle("提示")
                .setMsg(strMsg)
                .setCancelable(false).setCanceledOnTouchOutside(false);

        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (confirmTrade)
                    PbTradeJSDManager.getInstance().confirmTradeStatements(mPagerId);

                PbTradeJSDActivity.this.finish();
            }
        }).show();
    }

    public final void requestData()
    {
        // The timer starts before the request so it covers the whole wait; the returned number is
        // what replies are matched against.
        startTimeout();

        requestNo = PbTradeJSDManager.getInstance().requestTradeStatements(mPagerId);
    }

    public final void displayContent(String content)
    {
        if (contentView != null)
        {
            contentView.setText(content);
        }

        if (confirmButton != null)
        {
            confirmButton.setEnabled(true);
        }

        // Marks the statement as shown and clears the stored text, so a later opening cannot take
        // the fast path with the same text.
        PbTradeJSDManager.getInstance().setJSDShowFlag(true);
        PbTradeJSDManager.getInstance().clearCurrentJSDContent();
    }
}
