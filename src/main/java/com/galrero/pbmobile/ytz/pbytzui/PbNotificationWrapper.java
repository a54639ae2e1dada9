/*
 * Turns a batch of PbNotificationBean messages into one dialog shown over the current activity.
 * showDialog posts to the main looper, and that task de-duplicates the beans by msgId. It drops
 * ids already recorded as triggered in PbYTZUtils, records the rest, and then configures a
 * PbNotificationDialog. A batch of several notifications gets one dismiss-only button; a single
 * one gets buttons, a ring alert and actions chosen by its message type and status. Type 4
 * notifications are also broadcast so that other parts of the app can react.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbRingAlertManager;
import com.galrero.pbmobile.utils.PbRingUtils;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbNotificationDialog;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbYTZDialogManagementActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PbNotificationWrapper
{
	/**
	 * The extra key under which createDialogIntent stores the bean list for
	 * PbYTZDialogManagementActivity.
	 */
	public static final String PB_NOTIFICATION_LIST = "pb_notification_custom_style";
	public ArrayList<PbNotificationBean> notifications = new ArrayList<>();
	public final Context context;

	/**
	 * Copies the varargs into this wrapper's own list.
	 */
	public PbNotificationWrapper(Context context, PbNotificationBean... notifications)
	{
		this.context = context;
		this.notifications.addAll(Arrays.asList(notifications));
	}

	/**
	 * A non-empty list is kept by reference, not copied, and must really be an ArrayList because
	 * of the cast. A null or empty list leaves the field as a new empty list.
	 */
	public PbNotificationWrapper(Context context, List<PbNotificationBean> notifications)
	{
		this.context = context;
		if (notifications!= null && notifications.size() > 0)
		{
			this.notifications = (ArrayList<PbNotificationBean>) notifications;
		}
	}

	private void runShowDialog()
	{
		showDialogByMsgType();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
	 */
	@NonNull
	public final Intent createDialogIntent(ArrayList<PbNotificationBean> notifications)
	{
		Intent intent = new Intent(context, PbYTZDialogManagementActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putParcelableArrayListExtra(PB_NOTIFICATION_LIST, notifications);
		return intent;
	}

	/**
	 * Receivers get the whole bean under "trigger_bean" with the action "tjd_triggered"; the
	 * global context is used here instead of this wrapper's context.
	 */
	public final void sendTriggerBroadcast(PbNotificationBean bean)
	{
		Intent intent_obj = new Intent();
		intent_obj.setAction("tjd_triggered");
		intent_obj.putExtra("trigger_bean",bean);
		PbBroadcast.getInstance().send(PbGlobalData.getInstance().getContext(), intent_obj);
		PbLog.d("PbLineTrade", " send tjd broadcast. " + bean.marketCode +"  code:"+bean.contractCode+" id:" + bean.msgNumber);
	}

	/**
	 * Posting to the main looper lets callers on any thread trigger a dialog, because the dialog
	 * is built and shown on the UI thread.
	 */
	public void showDialog()
	{
		Handler handler = new Handler(Looper.getMainLooper());

		handler.post(() -> runShowDialog());
	}

	//显示对话框
	public void showDialogByMsgType() {
		// Beans with the same msgId collapse to one entry, where the later bean replaces the
		// earlier one but keeps the first one's position in the insertion order; msgId 0 is stored
		// under -1.
		if (notifications == null || notifications.size() == 0) return;
		LinkedHashMap<Long,PbNotificationBean> beanLinkedHashMap = new LinkedHashMap<Long,PbNotificationBean>();
		for (int i = 0; i < notifications.size(); i++) {
			PbNotificationBean bean = notifications.get(i);
			long  key = bean.msgId==0?-1:bean.msgId;
			beanLinkedHashMap.put(key,bean);
		}
		if (beanLinkedHashMap.size() < 1) return;
		// Removing through the iterator lets entries be dropped during the loop; ids already
		// marked as triggered are not shown again.
		Iterator<Map.Entry<Long,PbNotificationBean>> iterator = beanLinkedHashMap.entrySet().iterator();
		while (iterator.hasNext()) {
			if (PbYTZUtils.isMessageTrigged(String.valueOf(iterator.next().getKey()))) {
				iterator.remove();
			}
		}
		if (beanLinkedHashMap.size() < 1) return;
		// With no current activity the method returns before marking anything, so the same ids can
		// still be shown on a later call.
		Activity activity = PbActivityStack.getInstance().currentActivity();
		if (activity == null) return;
		PbNotificationDialog builder = new PbNotificationDialog(activity,beanLinkedHashMap);

		// Each remaining id is marked before the dialog opens, so a repeated notification arriving
		// while it is visible is filtered out above.
		for (Map.Entry<Long,PbNotificationBean> entry:beanLinkedHashMap.entrySet()) {
			PbYTZUtils.addMessageToTriggedMap(String.valueOf(entry.getKey()));
		}
		// A batch of several notifications gets one dismiss-only dialog with no ring alert and no
		// per-type actions.
		if (beanLinkedHashMap.size() > 1) {
			builder.setButtonsShown(false, true).setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
				@Override
				public void onLeftClicked(View v, PbNotificationDialog dialog) {
					dialog.dismiss();
				}

				@Override
				public void onRightClicked(View v, PbNotificationDialog dialog) {
					dialog.dismiss();
				}
			});
			builder.show();
			return;
		}
		PbYTZUtils.getKeyFromSingleMap(beanLinkedHashMap);
		PbNotificationBean bean = PbYTZUtils.getNotificationBeanFromPosition(beanLinkedHashMap,0);
		int msgtype = bean.msgTypeInt;// 4：条件单，6：止损止盈；5接口委托
		int platform = bean.platform; //  1:手机；2:pc;
		// The broadcast goes out for every type 4 notification, whatever its status, before any
		// dialog buttons are set up.
		if (msgtype == 4) {
			PbLog.d("PbLineTrade", " get new notification :" + bean.toString());
			sendTriggerBroadcast(bean);
		}
		switch (msgtype) {
			case 2 :
			case 3 :{
				builder.setButtonsShown(false, true).setButtonsAppearance(false,"",true,"确定").setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
					@Override
					public void onLeftClicked(View v, PbNotificationDialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onRightClicked(View v, PbNotificationDialog dialog) {
						dialog.dismiss();
					}
				});

				break;
			}
			case 5:
			{
				PbRingAlertManager.getInstance().addNormalAlert(activity, PbRingUtils.ALERT.PRICE_WARNING);
				PbStockRecord record = PbYTZUtils.generateStockRecordObject(bean);
				String tradeLoginType = PbDataTools.getTradeLoginType(record.MarketID, record.GroupFlag);
				// The right "下单" button appears only when trading is supported for the record's
				// login type and the market is not a virtual futures contract. Both buttons stop
				// the price-warning ring, and each builds a fresh stock record from the captured
				// bean.
				builder.setButtonsShown(true, PbGlobalData.getInstance().isTradeSupport(tradeLoginType) && !PbDataTools.isFutureVirtualContract(record.MarketID)).
						setButtonsAppearance(true, "查看", true, "下单").setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
					@Override
					public void onLeftClicked(View v, PbNotificationDialog dialog) {
						PbRingAlertManager.getInstance().cancelLastAlert();
						dialog.dismiss();
						PbStockRecord stockRecord = PbYTZUtils.generateStockRecordObject(bean);
						PbYTZUtils.turnToDetailPage(activity, stockRecord);
					}

					@Override
					public void onRightClicked(View v, PbNotificationDialog dialog) {
						PbRingAlertManager.getInstance().cancelLastAlert();
						dialog.dismiss();
						PbStockRecord stockRecord = PbYTZUtils.generateStockRecordObject(bean);
						PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
					}
				});
				break;
			}
			case 4:
			case 6: {
				// Statuses "27", "28" and "29" match the constructor's error text, so these get a
				// cancel button and a "去处理" button that opens the matching list page.
				if ("27".equals(bean.msgStatus) || "28".equals(bean.msgStatus) || "29".equals(bean.msgStatus)) {
					PbRingAlertManager.getInstance().addNormalAlert(activity, PbRingUtils.ALERT.CONDITION);
					// When the dialog is already showing, its content is refreshed and the method
					// returns without calling show again.
					if (builder.isShowing()) {
						builder.updateDialogContent();
						return;
					} else {
						builder.setButtonsShown(true, true).setButtonsAppearance(true, "取消", true, "去处理").setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
							@Override
							public void onLeftClicked(View v, PbNotificationDialog dialog) {
								PbRingAlertManager.getInstance().cancelLastAlert();
								dialog.dismiss();
							}

							@Override
							public void onRightClicked(View v, PbNotificationDialog dialog) {
								PbRingAlertManager.getInstance().cancelLastAlert();
								dialog.dismiss();
								PbUser user = PbJYDataManager.getInstance().getCurrentUser();
								if (msgtype == 4) {
									String url;
									// Platform 1 (phone) opens the mobile list route and any other
									// platform opens the PC list route; nothing opens when there
									// is no current user.
									if (platform == 1) {
										url = "web0/modules/condition/index.html#/mobileList/1";
									} else {
										url = "web0/modules/condition/index.html#/pcList/2";
									}
									if (user != null) {
										PbYTZUtils.checkAndStartConditionListPage(activity, url, user.getLoginType());
									}
								} else {
									String url;
									if (platform == 1) {
										url = "web0/modules/stopProfit/index.html#/mobileList/1";
									} else {
										url = "web0/modules/stopProfit/index.html#/pcList/2";
									}
									if (user != null) {
										PbYTZUtils.checkAndStartZSZYListPage(activity, url, user.getLoginType());
									}
								}
							}
						});
					}
				} else {
					// Every other type 4 or 6 status still rings the condition alert, but the
					// dialog has only a confirm button that stops the ring.
					PbRingAlertManager.getInstance().addNormalAlert(activity, PbRingUtils.ALERT.CONDITION);
					builder.setButtonsShown(false, true).setButtonsAppearance(false, "", true, "确认").setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
						@Override
						public void onLeftClicked(View v, PbNotificationDialog dialog) {
							PbRingAlertManager.getInstance().cancelLastAlert();
							dialog.dismiss();
						}

						@Override
						public void onRightClicked(View v, PbNotificationDialog dialog) {
							PbRingAlertManager.getInstance().cancelLastAlert();
							dialog.dismiss();
						}
					});
				}
				break;
			}
			// Covers types 1 and 7 and any unknown type: a single confirm button that only
			// dismisses, with no ring alert.
			default:
			{
				builder.setButtonsShown(false, true).setButtonsAppearance(false,"",true,"确定").setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
					@Override
					public void onLeftClicked(View v, PbNotificationDialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onRightClicked(View v, PbNotificationDialog dialog) {
						dialog.dismiss();
					}
				});
				break;
			}
		}
		// Reached by every single-notification path except the early return for a dialog that is
		// already showing.
		builder.show();
	}
	
}
