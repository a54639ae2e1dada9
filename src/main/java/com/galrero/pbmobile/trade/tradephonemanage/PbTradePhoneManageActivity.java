/*
 * Hosts the trade phone-number pages in one content frame. switchView either swaps in the main
 * page wrapper or the modify wrapper shared by the logoff and modify pages, setting the title and
 * the wrapper's step, or it finishes the activity. Of the ReferenceHandlerInterface callbacks,
 * only onDataAllReturn acts, and it forwards results to the modify wrapper. On creation the
 * activity also gets the trade-speed module, reads from an ini file whether servers are chosen by
 * account, loads the server config through the module and sets the current node. The back key and
 * the header back button both go through handleBackPressed.
 */
package com.galrero.pbmobile.trade.tradephonemanage;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferenceMessageHelper;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradePhoneManageActivity extends PbBaseActivity implements ReferenceHandlerInterface {
    /**
     * switchView acts only on these four values; it ignores any other.
     */
    public static final int VIEW_TYPE_LOGOFF = 0; //注销界面
    public static final int VIEW_TYPE_MODIFY = 1; //修改绑定界面
    public static final int VIEW_TYPE_MAIN = 2; //关联手机号界面
    public static final int VIEW_TYPE_FINISH = 3; //关闭界面

    /**
     * Created lazily by switchView and then reused, so switching pages does not rebuild them.
     */
    public PbTradePhoneMainWrapper mainWrapper;
    /**
     * Stays null until the first logoff or modify switch. handleBackPressed uses that null to tell
     * that the user never left the main page.
     */
    public PbTradePhoneModifyWrapper modifyWrapper;
    public TextView titleView;
    public FrameLayout contentFrame;

    // 服务器设置使用
    public PbModuleObject tradeSpeedModule;
    /**
     * Set by readSelectServerFlag. It decides which TSP_SetCurrentNode overload applyCurrentNode
     * calls.
     */
    public boolean serverSelectByAccount;
    public String serverConfigText;
    /**
     * Stays null when loading stops early or the text does not parse.
     */
    public JSONObject serverConfig;
    public String currentNodeId = "6";

    private void onBackClicked(View view) {
        this.handleBackPressed();
    }

    @Override
    public void onDataAllReturn(final int flag, final int nHandle, int reqno,
                                final long errNo, final int type, final JSONObject jsonObj) {
        // On a negative error code, the server message under key "2" is shown, and the result is
        // not passed on to the wrapper.
        if (errNo < 0) {
            PbOptionCombinedStrategyUtils.showErrorDialog(jsonObj.getAsString("2"));
            return;
        }
        // Results that arrive before any modify page exists are dropped.
        if (null != modifyWrapper) {
            modifyWrapper.onDataAllReturn(flag, nHandle, reqno, errNo, type, jsonObj);
        }
    }

    @Override
    public void onDataCurStatus(int arg0, int arg1, int arg2, long arg3, int arg4, JSONObject arg5) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is always consumed, because handleBackPressed returns true on every
            // path.
            case KeyEvent.KEYCODE_BACK:
                return this.handleBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceMessageHelper.forwardOriginalMessage(this, msg);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initViews, which looks up views and shows the main page at
        // once.
        setContentView(R.layout.pb_trade_phone_manage_activity);
        mBaseHandler = new ReferencePbHandler(this);
        mPagerId = PbUIPageDef.PBPAGE_ID_PHONE_MODIFY;
        initViews();

        // The module must be queried before the three calls below, since each of them casts its
        // mModuleObj to PbTradeSpeedService.
        tradeSpeedModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed", 0, tradeSpeedModule);
        readSelectServerFlag();
        loadServerFromFile();
        applyCurrentNode();
    }

    public void switchView(int viewType) {
        // Guards calls made before initViews has found the frame.
        if (contentFrame == null) return;

        // Logoff and modify share one wrapper and differ only in the title and the step: STEP_2
        // here, STEP_0 for modify.
        if (viewType == VIEW_TYPE_LOGOFF) {
            if (null == modifyWrapper) {
                modifyWrapper = new PbTradePhoneModifyWrapper();
            }
            titleView.setText("注销交易关联手机号");
            contentFrame.removeAllViews();
            contentFrame.addView(modifyWrapper.getView());
            modifyWrapper.setViewType(PbTradePhoneModifyWrapper.PAGE_TYPE.STEP_2);
        } else if (viewType == VIEW_TYPE_MODIFY) {
            if (null == modifyWrapper) {
                modifyWrapper = new PbTradePhoneModifyWrapper();
            }
            titleView.setText("修改交易关联手机号");
            contentFrame.removeAllViews();
            contentFrame.addView(modifyWrapper.getView());
            modifyWrapper.setViewType(PbTradePhoneModifyWrapper.PAGE_TYPE.STEP_0);
        } else if (viewType == VIEW_TYPE_MAIN) {
            if (null == mainWrapper) {
                mainWrapper = new PbTradePhoneMainWrapper();
            }
            titleView.setText("修改注销交易关联手机号");
            contentFrame.removeAllViews();
            contentFrame.addView(mainWrapper.getView());
            // An explicit refresh is needed, because getView does not fill in the number on first
            // inflation.
            mainWrapper.updateView();
        } else if (viewType == VIEW_TYPE_FINISH) {
            finish();
        }
    }

    @Override
    public void onDataPush(int arg0, int arg1, int arg2, long arg3, int arg4, JSONObject arg5) {

    }

    @Override
    public void onOtherMessage(int what, Bundle data) {

    }

    public final void readSelectServerFlag() {
        PbIniFile commConf = new PbIniFile();
        String filename =
                PbGlobalData.getInstance().getPbresConfPathWithFileName("PbCommConfig.ini");
        commConf.setFilePathAndName(PbTradePhoneManageActivity.this.getApplicationContext(),
                filename);
        // A missing key reads as 0, so selection by account stays off unless the ini holds a
        // positive value.
        int ret = commConf.ReadInt("SelectServByAcc", "SelectServByAcc", 0);
        serverSelectByAccount = (ret > 0);
    }

    public final void applyCurrentNode() {
        // 设置当前节点
        if (serverSelectByAccount) {
            ((PbTradeSpeedService) (tradeSpeedModule.mModuleObj)).TSP_SetCurrentNode(currentNodeId, 1, true);
        } else {
            ((PbTradeSpeedService) (tradeSpeedModule.mModuleObj)).TSP_SetCurrentNode(currentNodeId, 1);
        }
    }

    public final void loadServerFromFile() {
        byte[] buff = new byte[1024];
        // The first call uses a 1024-byte buffer. A positive return is taken as the data length,
        // and the buffer is reallocated with one spare byte and read again. The return codes -1
        // and -3 are logged and stop the loading.
        int messageLen = ((PbTradeSpeedService) (tradeSpeedModule.mModuleObj)).TSP_GetServerFromFile(buff.length, buff);
        if (messageLen > 0) {
            buff = new byte[messageLen + 1];
            messageLen = ((PbTradeSpeedService) (tradeSpeedModule.mModuleObj)).TSP_GetServerFromFile(buff.length, buff);
        }
        if (messageLen == -1) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file error!");
            return;
        } else if (messageLen == -3) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file parse error!");
            return;
        }
        if (buff.length == 0) {
            return;
        }
        // 去掉末尾的0字节
        int len = buff.length - 1;
        // Trims trailing zero bytes. For a buffer holding '{', '}', 0, 0, len starts at 3 and
        // stops at 1, then becomes 2, giving "{}".
        while (len >= 0 && buff[len] == 0) {
            len--;
        }
        if (len < 0) {
            len = 0;
        }
        len++;
        serverConfigText = new String(buff, 0, len);
        if (serverConfigText.isEmpty()) {
            PbLog.e("PbTradeLoginFragment", "tradespeed test error!");
            return;
        }
        // The parsed value is cast to JSONObject. A null result means the text is not valid JSON:
        // the user gets a toast, and serverConfig stays null.
        serverConfig = (JSONObject) JSONValue.parse(
                serverConfigText);
        if (serverConfig == null) {
            Toast.makeText(this, "配置文件有误", Toast.LENGTH_SHORT).show();
        }
    }

    public final void initViews() {
        View headView = findViewById(R.id.public_head);
        headView.setBackgroundColor(getColor("c_2_1"));

        findViewById(R.id.pb_option_combine_activity_back)
                .setOnClickListener(v -> onBackClicked(v));
        titleView = findViewById(R.id.pb_option_combine_activity_title);
        titleView.setTextColor(getColor("c_1_4"));
        contentFrame = findViewById(R.id.pb_frame_phone_manage);
        // The main page is shown during view setup, so the activity opens on it.
        switchView(VIEW_TYPE_MAIN);
    }

    public final boolean handleBackPressed() {
        //当前页面没有申请注销，直接finish
        if (null == modifyWrapper) {
            finish();
            return true;
        }
        //申请注销中点击返回 跳转到关联手机号界面
        if (this.contentFrame.getChildCount() > 0) {
            // If the modify wrapper's view is on screen, the wrapper is told it is hidden and the
            // main page comes back instead of the activity closing.
            if (contentFrame.getChildAt(0) == modifyWrapper.getView()) {
                modifyWrapper.onViewHidden();
                switchView(VIEW_TYPE_MAIN);
                return true;
            } else {
                // Any other page closes the activity.
                finish();
            }
        }
        // When the frame is empty, nothing happens, but the press is still reported as handled.
        return true;
    }
}
