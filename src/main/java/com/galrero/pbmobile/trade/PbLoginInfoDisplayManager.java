/*
 * Shows a bulletin for the current user after a trade login, handles switching between trade
 * environments, and logs trade accounts out. startLoginInfoDisplay moves onto the current
 * activity's UI thread, waits one second, then reads the current user's login info. Type 1 shows
 * the text after its first two characters in a dialog. Type 2 treats that text as a file name
 * under the resource config path and shows the file's contents, with a button to log out.
 * preHandleMessage reads a "tradeType,systemType" pair and either opens the server-type page at
 * once or first asks to log out an account in another environment. The logout paths share the data
 * manager's current cid and refresh flag, and clear the profit-check contract map.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * 交易登录成功后，公告显示等逻辑处理
 */
public class PbLoginInfoDisplayManager {
    /**
     * Created on first use by getInstance and then kept for the whole process; the class holds no
     * other state.
     */
    public static PbLoginInfoDisplayManager instance;

    public static PbLoginInfoDisplayManager getInstance() {
        if (instance == null) {
            instance = new PbLoginInfoDisplayManager();
        }
        return instance;
    }

    /**
     * 登录成功后开始处理公告显示流程
     */
    public void startLoginInfoDisplay() {
        // The hop to the UI thread matters because postDelayedLoginInfo creates a Handler with the
        // no-argument constructor, which binds to the calling thread's Looper, so the delayed
        // dialog is built on the main thread.
        PbActivityStack.getInstance().currentActivity().runOnUiThread(PbLoginInfoDisplayManager.this::postDelayedLoginInfo);
    }

    /**
     * 延时显示公告
     */
    private void postDelayedLoginInfo() {
        // The delay is 1000 ms, and the user and activity are looked up again when it fires, not
        // at this call.
        new Handler().postDelayed(this::showLoginInfoAfterDelay, 1000);
    }

    /**
     * 延时后显示当前登录账户的公告信息
     */
    private void showLoginInfoAfterDelay() {
        showCurrentUserLoginInfo();
    }

    /**
     * 显示当前登录用户的公告信息
     */
    public final void showCurrentUserLoginInfo() {
        // 获取当前登录用户数据
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        // 获取登录返回的公告信息
        String tzxx = user.getNodeLoginInfo();
        // Text of fewer than 3 characters has nothing left after the two characters that
        // substring(2) drops, so it is ignored; for example, "01notice.txt" yields "notice.txt".
        if (tzxx == null || tzxx.length() < 3) {
            return;
        }
        String loginInfoFileName = tzxx.substring(2, tzxx.length());
        // Any type other than 1 or 2 shows nothing.
        int loginInfoType = PbSTD.StringToInt(user.getNodeLoginInfoType());
        //公告内容是登录信息本身
        if (loginInfoType == 1) {
            showLoginInfoMessage(loginInfoFileName);
        } else if (loginInfoType == 2) {
            // 公告内容在服务端增值内容中
            showLoginInfoFromFile(loginInfoFileName);
        }
    }

    /**
     * 确认按钮点击，无操作
     */
    public static void onConfirmClick(View view) {
    }

    /**
     * 退出当前账户登录
     */
    private void logoutCurrentAccount(View view) {
        // Logs out whichever account is current when the button is pressed, which is read at that
        // moment rather than when the dialog opened.
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        logoutAccount(cid);
    }


    /**
     * Does a full teardown only when cid is the current account and a trade page is on top: it
     * clears the refresh flag before logout, clears the current cid and the contract map, then
     * closes a detail screen or goes to the trade login page. Otherwise only that account is
     * logged out, and the current cid and the page stay as they are.
     */
    public final void logoutAccount(int cid) {
        int tempCid = PbJYDataManager.getInstance().getCurrentCid();
        if (tempCid == cid && PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId())) {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            int tempCidN = PbJYDataManager.getInstance().getCurrentCid();
            PbJYDataManager.getInstance().logoutAccount(tempCidN);
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();


            // A detail activity is finished rather than replaced, and the return skips the
            // navigation to the login page below.
            if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
                PbActivityStack.getInstance().currentActivity().finish();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
            PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(), intent, false);
            PbUIManager.getInstance().execUICommand(cmd);
        } else {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
    }

    /**
     * 显示直接登录信息
     */
    public final void showLoginInfoMessage(String fileName) {
        // The dialog cannot be dismissed with back or by touching outside it, and its only button
        // has an empty listener.
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setMsg(fileName).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 显示服务器下载的信息
     */
    public final void showLoginInfoFromFile(String fileName) {
        PbFileService fileService = new PbFileService(PbActivityStack.getInstance().currentActivity());
        // The name is resolved against PbGlobalData's config path; a missing or empty file ends
        // the flow without a dialog.
        String bulletinText = fileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName));
        if (bulletinText == null || bulletinText.isEmpty())
            return;
        // The confirm button calls the empty onConfirmClick, and the log-out button calls
        // logoutCurrentAccount.
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder()
                .setTzxxMsg(bulletinText)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("确认", v -> onConfirmClick(v))
                .setPositiveButton("退出登录", v -> logoutCurrentAccount(v)).show();
    }

    /**
     * Expects the bundle key "systemInfo" to hold exactly two non-empty comma-separated parts; for
     * example, "A,2" gives tradeType "A" and systemType "2". Input such as "A", "A," or "A,2,3" is
     * ignored.
     */
    public void preHandleMessage(Message msg) {
        Bundle data = msg.getData();
        if (null != data) {
            String found = data.getString("systemInfo");
            if (found == null) return;

            String split = ",";
            String[] systemInfo = found.split(split);
            if (systemInfo != null && systemInfo.length == 2) {
                String tradeType = systemInfo[0];
                String systemType = systemInfo[1];
                if (!TextUtils.isEmpty(tradeType) && !TextUtils.isEmpty(systemType)) {
                    ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(tradeType);
                    if (users != null && !users.isEmpty()) {
                        // Only the first user already logged in for this trade type is compared
                        // with the requested environment.
                        PbUser already = users.get(0);
                        String nodeSystemType = already.getNodeSystemType();
                        // If another environment is already logged in, the user must confirm
                        // first, and confirming logs out that environment's user and then opens
                        // the switch page. If the environment is the same, the page opens at once.
                        if (!nodeSystemType.equalsIgnoreCase(systemType)) {
                            // For example, when logged in under "1" and switching to "2", the
                            // message names 正式 as the current environment and 模拟 as the target.
                            String msg2 = String.format("当前已登录%s交易环境，切换%s交易会使%s环境交易退出，是否切换？",
                                    getTradeEnvName(nodeSystemType),
                                    getTradeEnvName(systemType),
                                    getTradeEnvName(nodeSystemType));
                            new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                                    .builder().setMsg(msg2)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logoutAndRefreshPage(already.getCid());
                                    openTradeSwitchPage(tradeType, systemType);
                                }
                            }).show();
                        } else {
                            openTradeSwitchPage(tradeType, systemType);
                        }
                    } else {
                        openTradeSwitchPage(tradeType, systemType);
                    }

                }
            }
        }
    }

    /**
     * Matches the system type codes case-insensitively; null or any other value gives 未知.
     */
    public final String getTradeEnvName(String system) {
        if ("1".equalsIgnoreCase(system)) {
            return "正式";
        } else if ("2".equalsIgnoreCase(system)) {
            return "模拟";
        } else if ("3".equalsIgnoreCase(system)) {
            return "仿真";
        } else {
            return "未知";
        }
    }

    public final void openTradeSwitchPage(String tradeType, String systemType) {
        Intent intent = new Intent();
        intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_SERVER_TYPE);
        //代表当前是用户手动切换
        intent.putExtra("tradeType", tradeType);
        intent.putExtra("systemType", systemType);
        // The command is built with the trade login page id, while the intent's pageId extra holds
        // the server-type page; tradeType and systemType travel as extras.
        PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    /**
     * 登出某个交易类型
     *
     * @param cid 交易账户cid
     */
    public final void logoutAndRefreshPage(int cid) {
        // The current cid is read before logout, and the refresh flag is cleared before logout,
        // so the comparison uses the state that precedes logout.
        int currentCid = PbJYDataManager.getInstance().getCurrentCid();

        // Unlike logoutAccount, the teardown here does not depend on a trade page being on top;
        // that check only gates the navigation to the login page further down.
        if (currentCid == cid) {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            PbJYDataManager.getInstance().logoutAccount(cid);

            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();

            Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity instanceof PbTradeDetailActivity) {
                activity.finish();
                return;
            }

            if (PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId())) {
                Intent intent = new Intent();
                intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }
        } else {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
        //退出操作之后，如果未登录，则关闭修改密码界面
        if (!PbJYDataManager.getInstance().isTradeConnected(cid)) {
            Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity != null) {
                if (activity instanceof PbTradePwdChangeActivity) {
                    activity.finish();
                }
            }
        }
    }
}
