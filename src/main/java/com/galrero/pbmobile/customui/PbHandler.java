/*
 * Screens messages arriving at this Android Handler before UI pages see them, and acts on trading
 * connection results, quote-server certification, pushed notices and reconnect status.
 * preHandleMessage first passes every message to any caller-supplied processors and to
 * per-login-type managers. It then branches on message.what and on bundle fields such as moduleId,
 * functionNO, reservId and requestNO, and returns a boolean telling the caller whether to go on.
 * Its branches show dialogs and toasts, start trade reconnects or log accounts out, mostly through
 * the current activity from PbActivityStack. cloudCertify posts an HTTP request and reports
 * failures by dispatching what 2000 messages back on this handler.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.PbGjsKJFSManager;
import com.galrero.pbmobile.trade.PbKJFSManager;
import com.galrero.pbmobile.trade.PbLoginInfoDisplayManager;
import com.galrero.pbmobile.trade.PbOptionSelfDealManager;
import com.galrero.pbmobile.trade.PbTradePwdChangeActivity;
import com.galrero.pbmobile.trade.PbXhKJFSManager;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.pbmobile.trade.eligibility.PbRiskSigningManager;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbMessageAlert;
import com.galrero.pbmobile.utils.PbMsgPreProcessor;
import com.galrero.pbmobile.utils.PbRiskBookSignUtils;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.pbmobile.utils.PbStockSigningListReader;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZQueryMsgOnAppLaunchManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.IOException;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 消息预处理Handler
 */
public class PbHandler extends Handler {
	/**
	 * At most one disconnect dialog is kept here. showTradeDisconnectDialog dismisses and clears
	 * the previous one before building a new dialog, so repeated failures do not stack dialogs.
	 */
	public PbAlertDialog tradeDialog;
	/**
	 * Built lazily by showWithdrawPopup and reused for as long as messageAlertActivity is still
	 * the current activity.
	 */
	public PbMessageAlert messageAlert;
	/**
	 * The activity messageAlert was created with. When the current activity differs,
	 * showWithdrawPopup builds a new alert.
	 */
	private Activity messageAlertActivity;

    /**
     * 判断是否为交易相关页面
     */
    public static boolean isJYPage(int pageID) {
    	// Either of the first two checks makes the result true for any pageID, because they read
    	// the static current page of the main activity rather than the argument. For example,
    	// pageID PBPAGE_ID_TRADE_LOGIN is true even when the main page is elsewhere, and an
    	// unlisted pageID is still true while CURRENT_PAGE is PBPAGE_ID_TRADE.
    	if (PbBaseMainActivity.CURRENT_PAGE == PbUIPageDef.PBPAGE_ID_TRADE
                || PbBaseMainActivity.CURRENT_PAGE == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_SETTINGS
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_LOGIN
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_AUTOLOGIN
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_YZZZ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD

    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_KC
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_MORE
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_TJD
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_TJD
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_MORE
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_ZJXZ
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_YQZZ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_FINGER_OPEN
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_QUICK_SEARCH
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE_LOGIN
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XJHK
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MORE
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ
                || pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_DBPHZ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_MORE
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_KCCX
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THSQ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THCX
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_LSCJ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_JGSB
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_YGZZ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_CRJ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_MORE
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_ZJXZ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CC
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CJ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_ZJXZ
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_MORE
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_WT
    			|| pageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD
	    ) {
    		return true;
	    }
		return false;
	}

	public boolean checNetWorkActive(){
		// The connectivity service is reached through the current activity. With no current
		// activity the result is false, whatever the real network state. A network that is still
		// connecting counts as active.
		Activity currentActivity = PbActivityStack.getInstance().currentActivity();
		if(currentActivity != null) {
			ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnectedOrConnecting();
		}else{
			return false;
		}
	}
	
	
	/**
	 * Wrapper that lets the lambda in the -11211 branch forward the captured message to
	 * sendMessageToUi.
	 */
	private void relayMessage(Message message) {
		sendMessageToUi(message);
	}

	/**
	 * 关闭当前页面并跳转到SDK页面
	 */
	private void finishAndJumpSdk(Activity lastActivity, View v) {
		// Finishes the activity first, then starts the target activity from that same activity's
		// context.
		lastActivity.finish();
		jumpSDKActivity(lastActivity);
	}

	public void jumpSDKActivity(Activity lastActivity) {
		try {
			// The target class is looked up by name at run time. If it is not present, the
			// ClassNotFoundException is printed and no activity starts. The started activity
			// receives the extra "fromInterVer" = "1".
			Class<?> forName = Class.forName("com.galrero.pbbocai.PbBoCaiMainActivity");
			Intent intent = new Intent(lastActivity, forName);
			intent.putExtra("fromInterVer", "1");
			lastActivity.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void handleHQStatusChange(Bundle bundle) {
		int status = bundle.getInt("status");
		// Only status 20 triggers a new quote subscription, and only when the current activity
		// implements PbAutoRefreshHqWithNetworkInter. Every other status, or any other activity,
		// is ignored.
		if (status == 20) {
			Activity currentActivity = PbActivityStack.getInstance().currentActivity();
			if (currentActivity!=null && currentActivity instanceof PbAutoRefreshHqWithNetworkInter) {
				PbAutoRefreshHqWithNetworkInter inter = (PbAutoRefreshHqWithNetworkInter) currentActivity;
				inter.requestHqPush();
                PbLog.d("==>网络重新连接,准备重新订阅行情信息...");
			}
		}
	}
	
	/**
	 * 执行账号退出登录的时候执行该方法，只清除对应账号
	 */
	public final void handleAccountLogout(int cid) {
		// logoutAccount runs for any cid. The UI reset below runs only when cid is the current
		// account. In that case the current cid, the refresh flag and the profit contract map are
		// cleared. A trade detail activity is then finished, while a trade page is switched to the
		// login page.
		PbJYDataManager.getInstance().logoutAccount(cid);
		if (PbJYDataManager.getInstance().getCurrentCid() == cid) {
			PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
			PbJYDataManager.getInstance().clearCurrentCid();
			ProfitCheckManager.getInstance().clearContractMap();
			if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
				PbActivityStack.getInstance().currentActivity().finish();
			} else {
				// 是否在交易页，交易页则切换到未登录状态
				if (PbHandler.isJYPage(PbUIManager.getInstance()
						.getTopPageId())) {
					// The login page id is passed both as the intent extra "pageId" and as the
					// command's target page.
					Intent t_Intent = new Intent();
					t_Intent.putExtra("pageId",
							PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
					PbUICommand t_UICmd = new PbUICommand(
							PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
							PbActivityStack.getInstance().currentActivity(),
							t_Intent, false);
					PbUIManager.getInstance().execUICommand(t_UICmd);
				}
			}

		}
		// This check runs after logoutAccount, so it reads the connection state that call leaves
		// behind. An open password-change activity for an unconnected cid is closed even when cid
		// is not the current account.
		if (!PbJYDataManager.getInstance().isTradeConnected(cid)) {
			Activity curActivity = PbActivityStack.getInstance().currentActivity();
			if (curActivity != null && curActivity instanceof PbTradePwdChangeActivity) {
				curActivity.finish();
			}
		}
	}

	/**
	 * With reconnect true, the confirm button asks PbTradeJSDManager to confirm statements for
	 * SEPERATE_JSD_PAGEID. The only call in this class passes false, so there the button just
	 * closes the dialog.
	 */
	public void showJSDErrorDialog(String message, final boolean reconnect) {
		new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
				.setTitle("提示").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (reconnect) {
							PbTradeJSDManager.getInstance().confirmTradeStatements(PbUIPageDef.SEPERATE_JSD_PAGEID );
						}
					}
				}).show();
	}

	public void showNetErrorToast(String msg) {
		String message = msg;
		// A null or empty message falls back to the default reconnect-failure text.
		if (TextUtils.isEmpty(message)) {
			message = "交易重连失败";
		}
		PbSingleToast.makeText(PbActivityStack.getInstance().currentActivity(), message,Toast.LENGTH_SHORT).show();
	}

	public final void showTradeDisconnectDialog(final int cid, String message, final boolean reconnect) {
		// A null or empty message is replaced by the default connection-failure text before the
		// dialog is built.
		if (TextUtils.isEmpty(message)) {
			message = "交易连接失败";
		}
		if (tradeDialog != null && tradeDialog.isShowing()) {
			tradeDialog.dismiss();
			tradeDialog = null;
		}
		Activity currentActivity = PbActivityStack.getInstance().currentActivity();
				// When the current activity is not in the foreground, no dialog is shown and the
				// account is logged out at once through handleAccountLogout.
				if(PbActivityUtils.isForeground(currentActivity)){
			PbLog.d("=============交易断开连接提示框================");
			if (reconnect) {
				Activity activity = currentActivity;
				if (activity != null) {
					tradeDialog = new PbAlertDialog(activity).builder().setTitle("提示").setMsg(message)
							.setCancelable(false).setCanceledOnTouchOutside(false)
							.setPositiveButton("重新连接", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Retrying sets the trade data to status 1710 and resets its reconnect
							// counter. The failure branch of preHandleMessage then allows another
							// three toast-and-retry rounds before showing this dialog again. For
							// example, a counter of 3 becomes 0, and rounds 0, 1 and 2 retry
							// quietly.
							PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
							if (tradeData != null) {
								tradeData.updateConnectStatus(1710);
								tradeData.resetReconnectTimes();
							}
							PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(cid);
						}
					}).setNegativeButton("退出登录", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleAccountLogout(cid);
						}
					});
				}
			} else {
				// Without reconnect, the only way out of the dialog is "退出登录", which logs the
				// account out; setCancelable(false) prevents dismissing it otherwise.
				Activity activity = PbActivityStack.getInstance().currentActivity();
				if (activity != null) {
					tradeDialog = new PbAlertDialog(activity).builder().setTitle("提示").setMsg(message)
							.setCancelable(false).setCanceledOnTouchOutside(false)
							.setNegativeButton("退出登录", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleAccountLogout(cid);
						}
					});
				}
			}

			// The dialog is shown only if one was built. A null activity leaves tradeDialog null
			// even though the previous dialog was already dismissed.
			if (tradeDialog != null) {
				tradeDialog.show();
			}
		}else{
			handleAccountLogout(cid);
		}
	}


	/**
	 * 推送消息弹框
	 */
	public final void showWithdrawPopup(JSONObject error, int cid) {
		Activity activity = PbActivityStack.getInstance().currentActivity();

		// The alert is bound to the current activity and reused while that activity stays
		// current.
		if (messageAlert == null || messageAlertActivity != activity) {
			// The alert is rebuilt for a new current activity so the popup attaches to the screen
			// the user is on.
			messageAlert = new PbMessageAlert(activity);
			messageAlertActivity = activity;
		}
		messageAlert.processWTHBPopWindow(error, cid);
	}

	/**
	 * 交易在线时间超时，提示重新登录
	 */
	public void procMsgJYLoginTimeout() {
		PbTradeData tradeData;
		// Status 1707 is written before any UI is shown, so the current trade data is marked even
		// when there is no activity to host the dialog. The 6011 success branch of
		// preHandleMessage later refuses to treat this account as connected while it stays 1707.
		tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData != null) {
			tradeData.updateConnectStatus(1707);
		}
		Activity currentActivity = PbActivityStack.getInstance().currentActivity();
		if(currentActivity == null){
			return;
		}
		new PbAlertDialog(currentActivity).builder().setTitle("提示")
				.setMsg("在线时间超时，请重新登录").setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike handleAccountLogout, confirming here clears only the current cid
						// and contract map and does not call logoutAccount. When the
						// "app_style_bocai" preference is true, it stops before any page change.
						int cid = PbJYDataManager.getInstance().getCurrentCid();
						PbJYDataManager.getInstance().clearCurrentCid();
						ProfitCheckManager.getInstance().clearContractMap();
						boolean isDC = PbPreferenceEngine.getInstance().getBoolean(
								PbGlobalData.getInstance().getAppPreferenceName(), "app_style_bocai",false);
						if(isDC){
							return;
						}
						if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
							PbActivityStack.getInstance().currentActivity().finish();
						} else {
							// 是否在交易页，交易页则切换到未登录状态
							if (PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId())) {
								Intent t_Intent = new Intent();
								t_Intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
								PbUICommand t_UICmd = new PbUICommand(
										PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack
										.getInstance().currentActivity(), t_Intent, false);
								PbUIManager.getInstance().execUICommand(t_UICmd);
							}
						}
					}
				}).show();
	}


	/**
	 * 给UI所有的界面抛消息
	 * 
	 * @param message
	 */
	public final void sendMessageToUi(Message message) {
		try {
			// message.obj must be a Bundle. Any exception, including a ClassCastException from
			// another type, is caught and printed, and nothing is sent. The bundle goes as intent
			// extras in a command addressed to the H5 page id.
			Intent tIntent = new Intent();
			tIntent.putExtras((Bundle) message.obj);
			PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, PbActivityStack
					.getInstance().currentActivity(), tIntent, false);
			PbUIManager.getInstance().execUICommand(command);
		} catch (Exception t_e) {
			t_e.printStackTrace();
		}
	}

	public boolean preHandleMessage(Message message) {
		// Same pre-handling with an empty processor array, so only the built-in managers run.
		return preHandleMessage(message, new PbMsgPreProcessor[0]);
	}
	/**
	 * 特殊消息预处理，判定是否继续
	 * 
	 * @param message
	 * @return
	 */
	public boolean preHandleMessage(Message message, PbMsgPreProcessor ... processors) {

		// Caller processors run first, in argument order, with null entries skipped. Whatever they
		// change on the message is seen by every step that follows.
		if(processors != null && processors.length > 0){
			for (PbMsgPreProcessor processor : processors) {
				if(processor != null){
					processor.preHandleMsg(message);
				}
			}
		}
		PbLoginInfoDisplayManager.getInstance().preHandleMessage(message);

		// These per-type hooks run for every message, before any what-based branch, including
		// messages that later return early. Type "6" reaches both the first block and the
		// eligibility block.
		int curCid = PbJYDataManager.getInstance().getCurrentCid();
		String type = PbJYDataManager.getInstance().getLoginedTypeByCid(curCid);
		if ("6".equals(type)) {
			PbKJFSManager.getInstance().processMsg(message);
			PbOptionSelfDealManager.processMsg(message, this);
			//预处理消息
			PbRiskSigningManager.getInstance().preHandleMsg(message);
		}
		if ("7".equals(type)) {
			PbGjsKJFSManager.getInstance().processMsg(message);
		}
		if ("10".equals(type)) {
			PbXhKJFSManager.getInstance().processMsg(message);
		}
		if ("0".equalsIgnoreCase(type) || "5".equalsIgnoreCase(type) || "6".equalsIgnoreCase(type)) {
			PbEligibilityManager.getInstance().preHandleMsg(message);
		}
		Bundle msgBundle = message.getData();
		if(msgBundle == null){
			return true;
		}
		// Keys missing from the bundle read as 0, so a message without "moduleId" matches none of
		// the module checks below.
		int moduleID = msgBundle.getInt("moduleId");
		int reservID = msgBundle.getInt("reservId");
		int owner = msgBundle.getInt("owner");
		int recver = msgBundle.getInt("recver");
		int functionNO = msgBundle.getInt("functionNO");
        int requestNO = msgBundle.getInt("requestNO");

		int what = message.what;

		// This branch always returns true. With bind status 0 the message is forwarded to the UI
		// directly. Otherwise it is relayed only if PbYTZUtils.checkCondition invokes the callback
		// for the current user's login type. With no current user it is dropped.
		if (what == -11211) {
			// 未绑定账号时直接转发给UI
			if (PbBindAccountManager.getInstance().getBindStatus() == 0) {
				sendMessageToUi(message);
				return true;
			}
			PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
			if (currentUser != null) {
				PbYTZUtils.checkCondition(currentUser.getLoginType(), () -> relayMessage(message));
			}
			return true;
		}

		// Only module 90000 carrying an ErrID of -1000 or lower starts re-certification and
		// returns false. For example, "-1001" triggers doCertifyWhenDisconnect, while "-999", an
		// empty ErrID or a missing jData returns true.
		if (what == 1) {
			if (moduleID != 90000) {
				return true;
			}
			JSONObject jsonObject = (JSONObject) msgBundle.getSerializable("jData");
			if (jsonObject == null) {
				return true;
			}
			String errCode = jsonObject.getAsString("ErrID");
			if (errCode == null || errCode.isEmpty() || PbSTD.StringToInt(errCode) > -1000) {
				return true;
			}
			PbRegisterManager.getInstance().doCertifyWhenDisconnect();
			return false;
		}

		if (what == 504) {
			// The timeout dialog is queued first. The return value then depends only on the
			// "app_style_bocai" preference: true when it is set, false otherwise.
			procMsgJYLoginTimeout();
			boolean isDC = PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(),"app_style_bocai",false);
			if (isDC) {
				return true;
			}
			return false;
		}

		if (what == 1000) {
			JSONObject jData = (JSONObject) msgBundle.get("jData");
			// Replies 111 and 112 are claimed only when their requestNO was issued by the
			// launch-time message query manager. They return false even when there is no activity
			// to notify.
			if (functionNO == 111 && PbYTZQueryMsgOnAppLaunchManager.getInstance().hasMsgHistoryReqNo(requestNO)) {
				Activity currentActivity = PbActivityStack.getInstance().currentActivity();
				if (currentActivity != null) {
					PbYTZQueryMsgOnAppLaunchManager.getInstance().onMsgQueryFinished(currentActivity, requestNO);
				}
				return false;
			}
			if (functionNO == 112 && PbYTZQueryMsgOnAppLaunchManager.getInstance().hasMsgInfoReqNo(requestNO)) {
				Activity currentActivity = PbActivityStack.getInstance().currentActivity();
				if (currentActivity != null) {
					PbYTZQueryMsgOnAppLaunchManager.getInstance()
							.onMsgContentQueryFinished(currentActivity, jData, requestNO);
				}
				return false;
			}
			if (moduleID == 90002) {
				// The long "errorCode" is narrowed to int before comparing with -7. For login type
				// "10", this shows the disconnect dialog without a reconnect option.
				if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("10")
						&& (int) msgBundle.getLong("errorCode") == -7) {
					//异地登录的情况,不重连
					showTradeDisconnectDialog(reservID, "账号正在异地登录!", false);
					return false;
				}
				if (functionNO == 6021) {
					// 获取到断线前缺失的结算单情况
					int i_ret_code = jData == null ? 0 : PbSTD.StringToInt(jData.getAsString("1"));
					if (i_ret_code < 0) {
						String jd_error_id = jData.getAsString("2");
						PbLog.d("PBJSD", " get ctp jsd error in data return. code:" + i_ret_code+" error:"+jd_error_id);
						PbTradeJSDManager.getInstance().checkMissingJSD(jd_error_id);
					}
					//数据不走以下处理
					return true;
				}
				// Every function other than 6011 and 3 is settled inside this block. Those not
				// matched below return true.
				if (functionNO != 6011 && functionNO != 3) {
					if (functionNO == 6091) {
						//消息推送
						if (jData != null) {
							PbBaseActivity mainActivity = (PbBaseActivity)PbActivityStack.getInstance().currentActivity();
							mainActivity.processPushNoticeDialog(jData);
							return false;
						}
						return false;
					}
					if (functionNO == 6071) {
						//手机验证码的情况
						return PbJYDataManager.getInstance().getCurrentUser() == null
								|| "8".equalsIgnoreCase(type)
								|| "6".equalsIgnoreCase(type);
					}
					if (functionNO == 6072 && owner == PbUIPageDef.SEPERATE_JSD_PAGEID) {
						PbLog.d("PBJSD", " JSD on data all return.");
						//请求结算单返回
						if(jData == null){
							// A null reply becomes an empty object. Field "1" is then null, so the
							// statement is parsed and opened rather than reported as an error.
							jData = new JSONObject();
						}

						String errStr = (String)jData.get("1");
						// A negative code in field "1" shows field "2" or a default text, with no
						// reconnect action. For example, "1" = "-3" with an empty "2" shows
						// "加载失败，请稍后查询！".
						if (errStr != null && PbSTD.StringToInt(errStr) < 0) {
							//结算单加载失败，提示用户
							String errString = (String) jData.get("2");
							if (errString == null || errString.isEmpty()) {
								errString = "加载失败，请稍后查询！";
							}
							PbLog.d("PBJSD", " on error code."+errStr);
							showJSDErrorDialog(errString, false);
						}else{
							//加载显示结算单
							Activity currentActivity = PbActivityStack.getInstance().currentActivity();
							PbTradeJSDManager.getInstance().parseAndJumpToJSD(currentActivity, jData);
						}
						return false;
					}
					// Matched only against the static request code stored for 6080, so replies to
					// other requests fall through to the final true.
					if (functionNO == 6080 && PbJYDataManager.mHD_6080Requestcode == requestNO) {
						//风险说明书签署是否需要参与答题查询 返回值
						JSONArray list = ((JSONArray)jData.get("data"));
						PbRiskBookSignUtils.proc6080Response(list);
						return true;
					}
					if (functionNO == 6081 && PbJYDataManager.mHD_6081Requestcode == requestNO) {
						PbRiskBookSignUtils.proc6081Response(jData);
						return true;
					}
					// A missing or empty list clears the signing list by parsing an empty string.
					if (functionNO == 6402) {
						JSONArray list = ((JSONArray)jData.get("data"));
						if (list != null && list.size() > 0) {
							// A null first entry is replaced by an empty object, whose "284"
							// lookup then yields null for parseString.
							JSONObject first = (JSONObject) list.get(0);
							JSONObject signInfo = first == null ? new JSONObject() : first;
							PbStockSigningListReader.getInstance().parseString(signInfo.getAsString("284"));
							return true;
						}
						PbStockSigningListReader.getInstance().parseString("");
						return true;
					}
					// Compared with the instance field mXQZPRequestCode. A non-empty "data" list
					// opens PbXQZPDialog on the current activity. Either way the block returns
					// true.
					if (functionNO == 6107
							&& msgBundle.getInt("requestNO") == PbJYDataManager.getInstance().mXQZPRequestCode) {
						JSONArray list = ((JSONArray)jData.get("data"));
						if (list != null && list.size() > 0) {
							Activity currentActivity = PbActivityStack.getInstance().currentActivity();
							if(currentActivity != null){
								PbXQZPDialog mXQZPDialog = new PbXQZPDialog(currentActivity);
								mXQZPDialog.showWithData(list);
							}
						}
					}
					return true;
				}
				// 交易连接结果
				if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_LOGIN
						&& !PbJYDataManager.getInstance().isTradeConnected(reservID)) {
					return true;
				}
				PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(reservID);
				if (jData == null) {
					return true;
				}
				// Field "1" decides success when it is 0 or more. A successful function 3 changes
				// nothing and still returns false.
				int nErr = PbSTD.StringToInt(jData.getAsString("1"));
				if (nErr >= 0) {
					if (functionNO == 6011) {
						// An account already marked 1707 by a timeout or disconnect path is not
						// revived by a late success.
						if(tradeData!=null && tradeData.mCurrentConnectState == 1707){
							return false;
						}
						PbTradeReconnectManager.getInstance().onJyConnected(reservID);
						// After the reconnect manager is told, list query 6040 is requested with
						// the same owner, recver and cid.
						PbJYDataManager.getInstance().Request_ListQuery(6040, owner,recver,reservID, "");

						//交易登录成功  请求风险说明书是否签署信息
						PbUser curUser = PbJYDataManager.getInstance().getUserByCid(reservID);
						// Only login type "8" reads field "7027" from the first "data" entry and
						// hands it to processSeperateJYSJD.
						if (curUser != null && "8".equalsIgnoreCase(curUser.getLoginType())) {
							JSONArray list = ((JSONArray)jData.get("data"));
							if (list != null && !list.isEmpty()) {
								JSONObject acctInfo = (JSONObject)list.get(0);
								String isSignedStr = acctInfo.getAsString("7027");
								int isSigned = PbSTD.StringToInt(isSignedStr);
								PbTradeJSDManager.getInstance().processSeperateJYSJD(isSigned);
							}
						}
					}
				} else {
					String str = (String) jData.get("2");
					// Errors -7 and -9 end the session without a retry offer. Other errors retry
					// quietly while getReconnectTimes is under 3, then mark 1707 and offer a
					// reconnect dialog. For example, a count of 2 toasts and retries, and 3 shows
					// the dialog. Without trade data nothing is shown.
					if (nErr == -7 || nErr==-9) {
						if (tradeData != null) {
							tradeData.updateConnectStatus(1707);
							showTradeDisconnectDialog(reservID, str, false);
						}
					} else {
						if (tradeData != null) {
							if (tradeData.getReconnectTimes() < 3) {
								showNetErrorToast(str);
								PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservID);
							} else {
								tradeData.updateConnectStatus(1707);
								showTradeDisconnectDialog(reservID, str, true);
							}
						}
					}
				}
				return false;
			}
			// The toast for module 90000 function 15 does not change the result. Every other 1000
			// message outside module 90002 returns true.
			if (moduleID == 90000 && functionNO == 15) {
				PbSingleToast.makeText(PbActivityStack.getInstance().currentActivity(), "码表更新成功", Toast.LENGTH_LONG).show();
			}
			return true;
		}

		if (what == 2000) {
			// 行情服务器认证失败：
			JSONObject jData = (JSONObject)msgBundle.getSerializable("jData");
			// With no active network this branch returns true and does nothing else. Every other
			// path through it returns false.
			if (false == checNetWorkActive()) {
				return true;
			}
			//游客登录的情况下尝试重新登录，否则提示重新认证
			if (PbGlobalData.getInstance().isGuestLogin()) {
				// Guests retry login directly. Otherwise an empty or missing jData does nothing.
				PbRegisterManager.getInstance().doLogin(false);
			} else if (jData != null && !jData.isEmpty()) {
				String str = jData.getAsString("data");
				Number nErrCode = jData.getAsNumber("err");
				// A missing "err" counts as 0 and leads to re-certification with the stored
				// credentials. A negative "err" shows the "data" text in a dialog instead.
				int errCode = 0;
				if (nErrCode != null) {
					errCode = nErrCode.intValue();
				}
				if (str == null) {
					str = "";
				}
				if (errCode < 0) {
					new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
							.setTitle("提示").setMsg(str).setCancelable(false).setCanceledOnTouchOutside(false)
							.setNegativeButton("重新认证", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The reboot is posted 500 ms later on this handler, after the
									// click handler has returned.
									postDelayed(new Runnable() {
										@Override
										public void run() {
											PbH5Utils.reboot(PbActivityStack.getInstance().currentActivity());
										}
									}, 500);
								}
							}).show();
				} else {
					//重新认证
					String loginAcct = PbGlobalData.getInstance().getLoginName();
					int loginType = PbGlobalData.getInstance().getLoginType();
					String loginPwd = PbGlobalData.getInstance().getLoginPwd();
					cloudCertify(loginAcct,loginType,loginPwd);
				}
			}
			return false;
		}

		if (what == 15002) {
			final Activity currentActivity = PbActivityStack.getInstance().currentActivity();
			if (currentActivity != null) {
				// The confirm button uses the activity captured when the dialog was built, even if
				// another activity is current by then. This branch returns true whether or not a
				// dialog was shown.
				new PbAlertDialog(currentActivity).builder().setMsg("切换到到财神版?").setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认",new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finishAndJumpSdk(currentActivity, v);
							}
						}).setNegativeButton("取消", PbHandler::ignoreClick).show();
			}
			return true;
		}

		switch (what) {
		case 1002: {
			// The module picks the action: 90007 is passed to the online-message handler, 90002
			// opens the withdraw popup for three functions, and 90000 function 268435456 is logged
			// and appended to the log files.
			if (moduleID == 90007) {
				PbLog.e("yuntrade"," receive yun message."+msgBundle.toString());
				PbYTZUtils.onLineMessage(PbActivityStack.getInstance().currentActivity(), msgBundle);
			} else if (moduleID == 90002) {
				if (functionNO == 56005 || functionNO == 6020 || functionNO == 56103) {
					showWithdrawPopup((JSONObject) msgBundle.get("jData"), reservID);
				}
			} else if (moduleID == 90000 && functionNO == 268435456) {
				JSONObject hqData = (JSONObject) msgBundle.getSerializable("jData");
				if (hqData != null) {
					String logContent = "==>HQModule:" + hqData;
					PbLog.d(logContent);
					try {
						PbLog.saveLogToFiles(logContent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// After the module handling, only functions 56003 and 6091 go on to the push dialog,
			// whatever their module. They return false only when jData is present.
			if (functionNO != 56003 && functionNO != 6091) {
				return true;
			}
			//消息推送
			JSONObject pushData = (JSONObject) msgBundle.get("jData");
			if (pushData != null) {
				PbBaseActivity mainActivity = (PbBaseActivity)PbActivityStack.getInstance().currentActivity();
				mainActivity.processPushNoticeDialog(pushData);
				return false;
			}
			return true;
		}
		case 1003: {
			Bundle data = message.getData();

			// On the login page, messages from modules 90002 and 90003 for an unconnected cid
			// return true here.
			if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_LOGIN) {
				if(moduleID == 90002 || moduleID == 90003){
					if (!PbJYDataManager.getInstance().isTradeConnected(reservID)) {
						return true;
					}
				}
			}

			// Any non-null data leaves through the break, so the method ends with false. A
			// reconnect starts only for module 90002.
			if (data != null) {
				if (moduleID == 90002) {
					PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservID);
				}
				break;
			}
			return true;
		}
		case 1004: {
			// 交易服务器自动重连状态
			Bundle data = message.getData();
			String errMsg = null;
			// The status is read from msgBundle, the same bundle as data, so a missing "status"
			// reads as 0 and skips the 90002 branch.
			int status = msgBundle.getInt("status");
			if (data != null) {
				if (moduleID == 90002 && status < 0) {
					if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_LOGIN
							&& !PbJYDataManager.getInstance().isTradeConnected(reservID)) {
						return true;
					}
					JSONObject jData = (JSONObject) msgBundle.getSerializable("jData");
					// Codes -9999 to -9996 choose the reaction: reconnect now, toast only, dialog
					// with reconnect, or dialog without. Any other negative code waits 1000 ms
					// when the network is flagged up, blocking the calling thread, and then
					// reconnects.
					if (-9999 == status) {
						PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservID);
					} else if (-9998 == status) {
						if (null != jData) {
							errMsg = jData.getAsString("jyReconnectErrMsg");
						}
						showNetErrorToast(TextUtils.isEmpty(errMsg) ? "交易重连失败" : errMsg);
					} else if (-9997 == status) {
						if (null != jData) {
							errMsg = jData.getAsString("jyReconnectErrMsg");
						}
						showTradeDisconnectDialog(reservID, TextUtils.isEmpty(errMsg) ? "交易连接失败" : errMsg, true);
					} else if (-9996 == status) {
						if (null != jData) {
							errMsg = jData.getAsString("jyReconnectErrMsg");
						}
						showTradeDisconnectDialog(reservID, TextUtils.isEmpty(errMsg) ? "账号连接出错，请重新登录" : errMsg, false);
					} else {
						// 当前网络正常时，间隔1s再重连
						if (PbGlobalData.getInstance().getNetWorkStatus()) {
							try {
								Thread.sleep(1000L);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservID);
					}
					return false;
				}
				if (moduleID == 90007) {
					JSONObject jData = (JSONObject) msgBundle.get("jData");
					if (jData != null) {
						// The three fields are read and their values discarded. Status 2100 or
						// -2100 breaks out of the switch and returns false, and every other status
						// returns true.
						jData.getAsString("Success");
						jData.getAsString("ErrorCode");
						jData.getAsString("Message");
					}
					if (status == 2100 || status == -2100) {
						break;
					}
					return true;
				}
				if (moduleID == 90000) {
					handleHQStatusChange(msgBundle);
				}
			}
			return true;
		}
		default:
			return true;
		}
		// Reached only through the break statements in the 1003 and 1004 cases.
		return false;
	}


	/**
	 * Always returns -1 at once. The outcome arrives later in the HTTP callbacks below.
	 */
	public final int cloudCertify(final String acc, int loginType, String pwd) {
		HashMap<String, String> param = new HashMap<>();
		String aVersion = PbGlobalData.getInstance().getAppVersion();
		if (aVersion.isEmpty()) {
			aVersion = PbGlobalData.getInstance().getAppVersionName();
			if (aVersion.isEmpty()) {
				aVersion = "1.0.0.0";
			}
		}
		String poboNumber = PbGlobalData.getInstance().getPoboNumber();
		if (poboNumber == null || poboNumber.isEmpty()) {
			poboNumber = "123";
		}
		param.put("poboNumber", poboNumber);
		param.put("loginName", acc);
		param.put("loginType", PbSTD.IntToString(loginType));
		// The password goes under "securePwd" only when the rtoken flag is off and the secure flag
		// is on. Both other cases send it as "pwd".
		if (PbGlobalData.getInstance().getLoginPwdRtoken()) {
			param.put("pwd", pwd);
		} else {
			if (PbGlobalData.getInstance().getLoginPwdSecure()) {
				param.put("securePwd", pwd);
			} else {
				param.put("pwd", pwd);
			}
		}
		param.put("orgNumber", PbGlobalData.getInstance().getJGID());
		// The "deviceId" parameter is filled from the local IP address.
		param.put("deviceId", PbGlobalData.getInstance().getLocalIpAddress());
		param.put("OS",PbGlobalData.getInstance().getAndroidInfo());
		param.put("version", aVersion);
		PbHttpUtils.asyncHttpPost(PbGlobalData.getInstance().getCloudCertifyURL(), param, new IOnHttpRespond() {
					public String result = "";
					@Override
					public void onMsgReceived(String msg, int fromMsgType) {
						PbLog.d("==>行情认证:"+msg);
						// A null or empty response returns without dispatching anything, so no
						// 2000 message follows.
						if (msg!=null && !msg.isEmpty()) {
							try {
								JSONObject oJSON = (JSONObject) JSONValue.parse(msg);
								if (oJSON == null) {
									sendFormatError();
									return;
								}
								JSONObject loginUser = (JSONObject)oJSON.get("loginUser");
								if (loginUser == null) {
									sendFormatError();
									return;
								}

								Number n = loginUser.getAsNumber("returnFlag");
								if (n == null) {
									sendFormatError();
									return;
								}
								int errID = n.intValue();
								String  token = loginUser.getAsString("token");
								// A non-zero returnFlag or a missing token dispatches err -1
								// without a "data" field. In the 2000 branch of preHandleMessage,
								// that value leads to the dialog path with empty text.
								if (errID != 0 || token == null || token.isEmpty()) {
									result = loginUser.getAsString("loginName");
									Message message = obtainMessage();
									message.what = 2000;
									Bundle data = new Bundle();
									JSONObject jData = new JSONObject();
									jData.put("err", -1);
									data.putSerializable("jData", jData);
									message.setData(data);
									// dispatchMessage runs on whatever thread calls this callback,
									// at once, instead of being queued on the handler's looper.
									dispatchMessage(message);
								} else {
									// On success the whole loginUser object is stored as token
									// info before login is retried with true.
									PbGlobalData.getInstance().setCloudCertifyTokenInfo(loginUser);
									result = "认证成功！";
									PbRegisterManager.getInstance().doLogin(true);
								}
							} catch (Exception t_e) {
								sendFormatError();
							}
						}
					}

					// Reports an unreadable response as err 0 with a fixed text. In the 2000
					// branch of preHandleMessage, err 0 means certify again.
					public final void sendFormatError() {
						result = "服务器返回数据格式错误！";
						Message message = obtainMessage();
						message.what = 2000;
						Bundle data = new Bundle();
						JSONObject jData = new JSONObject();
						jData.put("data", result);
						jData.put("err", 0);
						data.putSerializable("jData", jData);
						message.setData(data);
						dispatchMessage(message);
					}

					@Override
					public void onError() {
						PbLog.d("==>行情认证请求响应失败");
						Message message = obtainMessage();
						message.what = 2000;
						Bundle data = new Bundle();
						JSONObject jData = new JSONObject();
						jData.put("data", "认证失败！");
						jData.put("err", 0);
						data.putSerializable("jData", jData);
						message.setData(data);
						dispatchMessage(message);
					}
				});
		return -1;
	}

	public void dispatchNetMsg(int moduleID, int errCode, int owner, int reservID) {
        // Shows a fixed timeout toast, then starts a reconnect for reservID.
        String errStr = "交易请求超时";
        showNetErrorToast(errStr);
		PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservID);
	}

	/**
	 * No-op click listener, used as the cancel button of the 15002 dialog so that pressing it just
	 * closes the dialog.
	 */
	public static void ignoreClick(View v) {
	}
}
