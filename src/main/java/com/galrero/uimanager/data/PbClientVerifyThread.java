/*
 * Runs a task periodically on its own HandlerThread. startThread posts a WHAT message after
 * interval milliseconds, and each handled message runs the task and posts the next one, until
 * stopThread removes the pending WHAT messages.
 */
package com.galrero.uimanager.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.galrero.commutils.fileutils.PbLog;

/**
 * thread for checking client verify
 */
public class PbClientVerifyThread
{
	public HandlerThread handlerThread;
	public Handler handler;
	public Runnable task;
	public static final int WHAT = 961;

	public int interval;// time interval

	public PbClientVerifyThread()
	{
		handlerThread = new HandlerThread("aaa");
	}

	public void startThread(Runnable task, int interval)
	{
		this.task = task;
		this.interval = interval;
		// Thread.start throws if called twice, so startThread can run only once per instance.
		handlerThread.start();
		if (handler == null)
		{
			handler = new Handler(handlerThread.getLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					if (msg.what == WHAT)
					{
						if (PbClientVerifyThread.this.task != null)
						{
							PbClientVerifyThread.this.task.run();
							PbLog.d("===> \u6d4b\u8bd5\u7ebf\u7a0b");
							handler.sendMessageDelayed(handler.obtainMessage(WHAT), PbClientVerifyThread.this.interval);
						}
					}
				}
			};
		}
		handler.sendMessageDelayed(handler.obtainMessage(WHAT), interval);
	}

	public void stopThread()
	{
		// Requires an earlier startThread, which creates the handler; the looper thread keeps
		// running after this.
		handler.removeMessages(WHAT);
	}
}
