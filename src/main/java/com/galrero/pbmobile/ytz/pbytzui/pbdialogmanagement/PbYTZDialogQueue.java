/*
 * Keeps an ordered list of notification dialogs, guarded by the shared
 * PbYTZUtils.dialogManagementLock. getInstance either returns a fresh queue or lazily builds one
 * process-wide instance. Adding beyond PB_MAX_NOTIFICATION_POPUP_WINDOW dismisses the oldest
 * dialog first, and removing the last dialog finishes the management activity if it is on top.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Activity;

import com.galrero.h5browser.engine.impl.confmanager.PbH5Const;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 存储dialog的列表。增删操作加锁
 */
public class PbYTZDialogQueue
{
	public final LinkedList<PbNotificationDialog> dialogs = new LinkedList<>();
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	public static volatile PbYTZDialogQueue instance = null;


	/**
	 * 获得实例
	 *
	 * @param isSingleInstance {boolean} 是否作为单例。true，单例模式；false:返回独立实例
	 */
	public static PbYTZDialogQueue getInstance(boolean isSingleInstance)
	{
		if (!isSingleInstance)
		{
			return new PbYTZDialogQueue();
		}

		if (instance == null)
		{
			synchronized (PbYTZDialogQueue.class)
			{
				if (instance == null)
				{
					instance = new PbYTZDialogQueue();
				}
			}
		}
		return instance;
	}


	public void add(PbNotificationDialog dialog)
	{
		synchronized (PbYTZUtils.dialogManagementLock)
		{
			// At the cap, the first (oldest) dialog is dismissed and any exception from that is
			// printed and swallowed; the new dialog is then appended.
			if (dialogs.size() >= PbH5Const.PB_MAX_NOTIFICATION_POPUP_WINDOW)
			{
				// 队列末尾新增dialog时，若达到上限，则将最先的dialog消除
				PbNotificationDialog ltdDialog = dialogs.getFirst();
				if (null == ltdDialog)
				{
					return;
				}
				try
				{
					ltdDialog.dismiss();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			dialogs.add(dialog);
		}
	}


	public List<PbNotificationDialog> getDialogQueue()
	{
		// Returns the live list, not a copy, and does so without taking the lock.
		return dialogs;
	}


	public void remove(PbNotificationDialog dialog)
	{
		synchronized (PbYTZUtils.dialogManagementLock)
		{
			dialogs.remove(dialog);
			// 如果移除后没有元素了，则将dialogActivity销毁
			if (dialogs.size() == 0)
			{
				// Only the activity currently on top of the stack is checked, and only a
				// management activity is finished.
				Activity activity = PbActivityStack.getInstance().currentActivity();
				if (activity instanceof PbYTZDialogManagementActivity)
				{
					activity.finish();
				}
			}
		}
	}
}
