/*
 * Shows notification popups built from the map of notification beans carried by the launching or
 * newest intent. On pre-create and on each new intent, showDialogsFromIntent reads that map and
 * drops ids already recorded as triggered. It records the rest, builds a single
 * PbNotificationDialog bound to this activity's queue, and chooses buttons, sound and actions from
 * the entry count, message type and status. The activity finishes itself when nothing is left to
 * show. The handler only validates and logs pushed JSON, and loadMessageDetail marks a message
 * read and may request its details.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbRingAlertManager;
import com.galrero.pbmobile.utils.PbRingUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONObject;

/**
 * 云提醒dialog管理器。 目前支持的功能有: 接受到推送消息后弹出一条或多条(管理类)弹窗(根据参数声明的消息类型作统一处理，弹出相应弹窗)，支持用户的第一手操作(取消或去处理)。
 */
public class PbYTZDialogManagementActivity extends PbBaseActivity
{
	/**
	 * Built in onPreCreated with getInstance(false), so each activity creation gets its own queue
	 * rather than the shared singleton; every dialog created here is bound to it.
	 */
	public PbYTZDialogQueue dialogQueue;

	/**
	 * Looked up by module name in onPreCreated and passed to PbYTZUtils for marking messages read
	 * and requesting details.
	 */
	public PbYunTZRequestService requestService;

	// 消息推送回调函数
	public static class DialogUpdateHandler extends PbHandler
	{
		public final PbYTZDialogManagementActivity activity;

		public DialogUpdateHandler(PbYTZDialogManagementActivity activity)
		{
			this.activity = activity;
		}


		@Override
		public void handleMessage(Message msg)
		{
			// Three early exits: no bundle, preHandleMessage rejecting the message, or no JSON
			// under "jData"; past them the payload is only logged.
			Bundle data = msg.getData();
			if (data == null)
			{
				return;
			}

			// 首先对数据作处理
			if (!preHandleMessage(msg))
			{
				return;
			}

			// The bundle must hold a net.minidev JSONObject under "jData"; any other serializable
			// type there throws ClassCastException on this cast.
			JSONObject jData = (JSONObject) data.getSerializable("jData");
			if (jData == null)
			{
				return;
			}

			// just for debug
			PbLog.e("yuntrade", " dialog management activity receiver:" + jData.toString());
			data.getInt("functionNO");

		}
	}


	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Needed before showing because showDialogsFromIntent reads getIntent(); without it the
		// activity would keep re-reading the intent that first created it.
		setIntent(intent);

		// 接到新的弹窗消息时，根据新的intent显示弹窗
		showDialogsFromIntent();
	}


	/**
	 * 初始化消息回调、云提醒请求服务和弹窗队列，并显示弹窗
	 */
	@Override
	public void onPreCreated()
	{
		super.onPreCreated();

		// Installing it as mBaseHandler lets the base activity route messages to it.
		DialogUpdateHandler mQuoteUpdateHandler = new DialogUpdateHandler(this);
		requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
		mBaseHandler = mQuoteUpdateHandler;
		mPagerId = PbUIPageDef.PBPAGE_ID_YTZ_MANAGEMENT;

		// Must be assigned before showDialogsFromIntent, which hands this queue to the new dialog
		// through setDialogQueue.
		dialogQueue = PbYTZDialogQueue.getInstance(false);
		showDialogsFromIntent();
	}


	/**
	 * 发出条件单触发类型的广播，传递来自云提醒推送的通知信息。
	 * 
	 * @param newBean
	 */
	public final void sendTriggerBroadcast(PbNotificationBean newBean)
	{
		Intent intent = new Intent();
		// Receivers get the bean under "trigger_bean"; the send goes through the PbBroadcast
		// singleton, not the context directly.
		intent.setAction("tjd_triggered");
		intent.putExtra("trigger_bean", newBean);
		PbBroadcast.getInstance().send(this, intent);
		PbLog.d("PbLineTrade", " send tjd broadcast. " + newBean.marketCode + "  code:" + newBean.contractCode + " id:" + newBean.msgNumber);

	}


	/**
	 * 将消息置为已读并查询消息详情
	 * 
	 * @param msgId
	 */
	public final void loadMessageDetail(long msgId, int msgType, String msgNumber)
	{
		// The numeric id is converted to a string to mark the message read, while the detail query
		// is keyed by msgNumber instead.
		String msgIdStr = PbSTD.LongtoString(msgId);
		PbYTZUtils.setMsgRead(requestService, this, msgIdStr, true);

		// 请求消息详情，类型4、5、6的消息不查询详情
		boolean isLoadDetail = (msgType == 6 || msgType == 4 || msgType == 5) ? false : true;
		// A negative return from ytzGetMsgInfo counts as failure and shows a short toast; the
		// management page id is passed as both page arguments.
		if (isLoadDetail && PbYTZUtils.ytzGetMsgInfo(PbUIPageDef.PBPAGE_ID_YTZ_MANAGEMENT, PbUIPageDef.PBPAGE_ID_YTZ_MANAGEMENT, msgNumber, requestService) < 0)
		{
			Toast.makeText(PbYTZDialogManagementActivity.this, "查询消息详情失败", Toast.LENGTH_SHORT).show();
		}
		
	}


	/* 显示弹框 */
	public final void showDialogsFromIntent()
	{
		// Keys are message ids; a LinkedHashMap keeps intent order, and the single-entry path
		// reads position 0.
		final LinkedHashMap<Long, PbNotificationBean> intentMap = PbYTZUtils.getNotificationMapFromIntent(getIntent());
		// intent不存在说明有问题
		if (intentMap == null || intentMap.size() < 1)
		{
			finish();
			return;
		}
		// 对该广播消息监控过滤，如果已在已触发map中，说明之前已被弹框显示过了，不再显示。
		Iterator<Map.Entry<Long, PbNotificationBean>> iterator = intentMap.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<Long, PbNotificationBean> entry = iterator.next();
			if (PbYTZUtils.isMessageTrigged(String.valueOf(entry.getKey())))
			{
				iterator.remove();
			}
		}
		// 处理后，若map为0，说明都被拦截过滤了，不再显示
		if (intentMap.size() < 1)
		{
			finish();
			return;
		}

		// 生成dialog并更新
		final PbNotificationDialog dialog = new PbNotificationDialog(this, intentMap);
		dialog.setDialogQueue(dialogQueue);

		// 修改已触发条件map
		for (Map.Entry<Long, PbNotificationBean> entry : intentMap.entrySet())
		{
			PbYTZUtils.addMessageToTriggedMap(String.valueOf(entry.getKey()));
		}

		// 多于1条通知，则弹窗
		if (intentMap.size() > 1)
		{
			dialog.setButtonsShown(false, true).setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
			{
				@Override
				public void onLeftClicked(View view, PbNotificationDialog dialog)
				{
					dialog.dismiss();
				}


				@Override
				public void onRightClicked(View view, PbNotificationDialog dialog)
				{
					dialog.dismiss();
				}
			});
		}
		else
		{
			PbYTZUtils.getKeyFromSingleMap(intentMap);
			// Type and platform are copied into finals so the click listeners below can use them.
			final PbNotificationBean notificationBean = PbYTZUtils.getNotificationBeanFromPosition(intentMap, 0);
			final int msgTypeInt = notificationBean.msgTypeInt;
			final int platform = notificationBean.platform;

			// Type 4 sends the broadcast here and then also reaches the type 4/6 branch below.
			if (msgTypeInt == 4)
			{
				// just for debug
				PbLog.d("PbLineTrade", " get new notification :" + notificationBean.toString());
				// 发送触发广播
				sendTriggerBroadcast(notificationBean);
			}
			// 只显示确定按钮
			if (msgTypeInt == 2 || msgTypeInt == 3)
			{
				dialog.setButtonsShown(false, true).setButtonsAppearance(false, "", true, "确定").setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
				{
					@Override
					public void onLeftClicked(View view, PbNotificationDialog dialog)
					{
						dialog.dismiss();
					}


					@Override
					public void onRightClicked(View view, PbNotificationDialog dialog)
					{
						dialog.dismiss();
					}
				});
			}
			else if (msgTypeInt != 4 && msgTypeInt != 5 && msgTypeInt != 6)
			{
				// 其他类型消息，直接显示弹框内容
				dialog.setButtonsShown(false, true).setButtonsAppearance(false, "", true, "确定").setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
				{
					@Override
					public void onLeftClicked(View view, PbNotificationDialog dialog)
					{
						dialog.dismiss();
					}


					@Override
					public void onRightClicked(View view, PbNotificationDialog dialog)
					{
						dialog.dismiss();
					}
				});
			}
			else if (msgTypeInt == 5)
			{
				// 提醒弹窗，可查看详情或下单
				PbRingAlertManager.getInstance().addNormalAlert(this, PbRingUtils.ALERT.PRICE_WARNING);
				final PbStockRecord stock = PbYTZUtils.generateStockRecordObject(notificationBean);
				String groupFlagStr = PbDataTools.getTradeLoginType(stock.MarketID, stock.GroupFlag);
				// The left "查看" button is always shown; "下单" appears only when trading is
				// supported for the login type derived from MarketID and GroupFlag and the market
				// is not a futures virtual contract.
				dialog.setButtonsShown(true, PbGlobalData
						.getInstance().isTradeSupport(groupFlagStr) && !PbDataTools.isFutureVirtualContract(stock.MarketID))
						.setButtonsAppearance(true, "查看", true, "下单")
						.setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
				{
					@Override
					public void onLeftClicked(View view, PbNotificationDialog dialog)
					{
						dialog.dismiss();
						PbRingAlertManager.getInstance().cancelLastAlert();
						// The record is rebuilt from the bean at click time instead of reusing the
						// one built above.
						PbStockRecord stock = PbYTZUtils.generateStockRecordObject(notificationBean);
						PbYTZUtils.turnToDetailPage(PbYTZDialogManagementActivity.this, stock);

					}


					@Override
					public void onRightClicked(View view, PbNotificationDialog dialog)
					{
						dialog.dismiss();
						PbRingAlertManager.getInstance().cancelLastAlert();
						PbStockRecord stockRecord = PbYTZUtils.generateStockRecordObject(notificationBean);
						PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
					}
				});
			}
			else if (msgTypeInt == 4 || msgTypeInt == 6)
			{
				// 条件单和止损止盈单，播放声音, 完成后弹窗提醒
				PbRingAlertManager.getInstance().addNormalAlert(this, PbRingUtils.ALERT.CONDITION);
				// Status is compared as a string, so only these exact three values get the cancel
				// / go-to-handle buttons.
				if ("27".equals(notificationBean.msgStatus) || "28".equals(notificationBean.msgStatus)
						|| "29".equals(notificationBean.msgStatus))
				{
					// 这些状态显示去处理按钮，弹框已显示时只更新内容
					if (dialog.isShowing())
					{
						dialog.updateDialogContent();
						return;
					}
					else
					{
						dialog.setButtonsShown(true, true).setButtonsAppearance(true, "取消", true, "去处理").setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
						{
							@Override
							public void onLeftClicked(View view, PbNotificationDialog dialog)
							{
								dialog.dismiss();
								PbRingAlertManager.getInstance().cancelLastAlert();
							}


							@Override
							public void onRightClicked(View view, PbNotificationDialog dialog)
							{
								dialog.dismiss();
								PbRingAlertManager.getInstance().cancelLastAlert();

								// Platform 1 opens the mobile list page and any other value opens
								// the PC list page; both page kinds pass "8" as the last argument.
								if (msgTypeInt == 4)
								{
									String webViewUrl = "";
									if (platform == 1)
									{
										webViewUrl =  "web0/modules/condition/index.html#/mobileList/1";
									}
									else
									{
										webViewUrl =  "web0/modules/condition/index.html#/pcList/2";
									}
									PbYTZUtils.checkAndStartConditionListPage(PbYTZDialogManagementActivity.this, webViewUrl, "8");
								}
								else if (msgTypeInt == 6)
								{
									String pageURL = "";
									if (platform == 1)
									{
										pageURL = "web0/modules/stopProfit/index.html#/mobileList/1";
									}
									else
									{
										pageURL = "web0/modules/stopProfit/index.html#/pcList/2";
									}
									PbYTZUtils.checkAndStartZSZYListPage(PbYTZDialogManagementActivity.this, pageURL, "8");
								}
							}
						});
					}
				}
				else
				{
					// 其他状态直接显示弹窗，点击确认后关闭
					dialog.setButtonsShown(false, true).setButtonsAppearance(false, "", true, "确认")
							.setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
					{
						@Override
						public void onLeftClicked(View view, PbNotificationDialog dialog)
						{
							dialog.dismiss();
							PbRingAlertManager.getInstance().cancelLastAlert();
						}


						@Override
						public void onRightClicked(View view, PbNotificationDialog dialog)
						{
							dialog.dismiss();
							PbRingAlertManager.getInstance().cancelLastAlert();
						}
					});
				}
			}
		}

		// Reached on every path except the two finish() exits and the content-refresh return.
		dialog.show();
	}


}
