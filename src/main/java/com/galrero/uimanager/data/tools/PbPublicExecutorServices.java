/*
 * Supplies a shared fixed-size thread pool that is created on first request, together with a
 * thread factory that numbers its threads and a rejection handler that only logs.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class PbPublicExecutorServices {
    public static final String TAG = "PbPublicExecutorServices";

    public static class NameTreadFactory implements ThreadFactory
    {
        /**
         * Starts at 1, so threads are named "public thread-1", "public thread-2" and so on; it is
         * atomic so concurrent newThread calls get distinct numbers.
         */
        public final AtomicInteger mThreadNum   = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r)
        {
            Thread t = new Thread(r,"public thread-"+mThreadNum.getAndIncrement());
            PbLog.d(TAG,t.getName()+" has been created");
            return t;
        }
    }

    public final static int THREADS  = 5;
    // 被拒绝的任务只记录日志
    public static class MyIgnorePolicy implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            doLog(r, e);
        }

        /**
         * Logs the rejected task and the executor's completed-task count; the task itself is
         * neither run nor retried.
         */
        public final void doLog(Runnable r, ThreadPoolExecutor e) {
            PbLog.e(TAG, r.toString() + " rejected.");
            PbLog.e(TAG, "completedTaskCount" + e.getCompletedTaskCount());
        }
    }

    public static ExecutorService pubService = null;

    /**
     * 获取公共线程池
     */
    public static synchronized ExecutorService getPubService() {
        if(pubService == null){
            pubService = Executors.newFixedThreadPool(THREADS);//指定线程池大小为5；
        }
        return pubService;
    }
}
