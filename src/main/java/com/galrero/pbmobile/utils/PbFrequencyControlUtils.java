/*
 * Runs deferred tasks keyed by id. One scheduler thread ticks every 200 ms, counts down each
 * task's remaining time, and on expiry submits the task to a thread pool, either posted to the
 * current activity's UI thread or run directly. Adding a task with an id already pending either
 * replaces it or merges into it. Tasks owned by a fragment are dropped when that fragment is
 * hidden. When the map empties, a sentinel with id Integer.MAX_VALUE is queued; after its 10 s
 * lifetime it shuts both executors down unless new tasks arrived, and the next add restarts the
 * scheduler.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PbFrequencyControlUtils {
    /**
     * remainingTime is in milliseconds and drops by INTERVAL each tick. The task fires on the
     * first tick that finds it at or below zero: a value of 1000 reaches 0 after five ticks and
     * fires on the sixth.
     */
    public static class MyTask{
        public int taskId;
        public Runnable task;
        public boolean runOnUiThread = true;
        public int remainingTime;
        //任务所属对象，页面不可见时据此移除任务
        public Object owner;
        public MyTask(int taskId, Runnable task,int remainingTime) {
            this.taskId = taskId;
            this.task = task;
            this.remainingTime = remainingTime;
        }

        public MyTask(int taskId, Runnable task,int remainingTime,boolean runOnUiThread) {
            this.taskId = taskId;
            this.task = task;
            this.remainingTime = remainingTime;
            this.runOnUiThread = runOnUiThread;
        }
    }

    /**
     * A concurrent map, so adds from other threads and removals during the tick's iteration don't
     * throw ConcurrentModificationException. It holds at most one pending task per id.
     */
    public ConcurrentHashMap<Integer, MyTask> taskMap = new ConcurrentHashMap<>();
    public static final int INTERVAL = 200; // 间隔时间，毫秒为单位
    public ScheduledExecutorService scheduler;
    public ExecutorService executor;
    /**
     * Lifetime of the shutdown sentinel, which keeps the executors alive about 10 s after the last
     * task fires.
     */
    public final int defaultTaskLifetime = 10000; //10S
    public final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors()+1;

    /**
     * Replaces any pending task with the same id outright. Its countdown restarts from the new
     * task's remainingTime, so repeated calls keep pushing execution later.
     */
    public void addTaskAndReplaceLastOne(MyTask task) {
        taskMap.put(task.taskId,task);
        ensureScheduler();
    }

    // 相同taskId的任务只保留一个：保留原任务的剩余时间，仅更新其执行内容
    public void addTaskAtIntervals(MyTask task) {
        // put stores the new object first. If an old one existed, the old object is put back with
        // only its Runnable swapped in, so the original countdown, runOnUiThread and owner stay as
        // they were.
        MyTask result = taskMap.put(task.taskId,task);
        if (result != null){
            result.task = task.task;
            taskMap.put(result.taskId,result);
        }
        ensureScheduler();
    }
    public static void runTaskOnUiThread(Activity activity, MyTask task){
        activity.runOnUiThread(task.task);
    }
    /// 任务跟随fragment生命周期
    public void addSingleTaskInSpecificIntervalWithFragmentLifecycle(MyTask task, PbBaseFragment fragment){
        // Tags the task with the fragment so removeTasksOwnedBy can find it. The listener is
        // installed only while the fragment's listener owner is not this instance, so repeated
        // calls do not register it again.
        task.owner = fragment;
        if (this != fragment.getOwnerOfListenerObj()){
            PbInterfaceFragmentLifeChanged listener = new FrequencyControlFragmentListener(this,fragment);
            fragment.setLifeChangedListenner(listener, this);
        }
        addTaskAtIntervals(task);
    }

    /**
     * Process-wide instance. The public constructor still allows separate instances, each with its
     * own map, scheduler and pool.
     */
    public static final PbFrequencyControlUtils sharedInstance = new PbFrequencyControlUtils();

    public static PbFrequencyControlUtils getInstance() {
        return sharedInstance;
    }

    public PbFrequencyControlUtils(){

    }


    /**
     * Only hiding has an effect; showing the fragment again does not bring back tasks already
     * removed.
     */
    private void applyFragmentVisibility(PbBaseFragment fragment, boolean show){
        // 如果页面不可见。去除掉该fragment的所有任务即可。
        if (!show){
            removeTasksOwnedBy(fragment);
        }
    }

    public static void notifyFragmentVisibility(PbFrequencyControlUtils utils, PbBaseFragment fragment, boolean show){
        utils.applyFragmentVisibility(fragment, show);
    }


    public final void ensureScheduler(){
        // Recreates the scheduler when it is missing or has been shut down, as the sentinel does,
        // and starts the fixed-rate tick with no initial delay. If scheduling throws, it retries
        // once on another new executor.
        if(scheduler==null || scheduler.isShutdown() || scheduler.isTerminated()){
            scheduler = Executors.newSingleThreadScheduledExecutor();
            try{
                scheduler.scheduleAtFixedRate(createTickRunnable(), 0, INTERVAL, TimeUnit.MILLISECONDS);
            }catch (Exception e){
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(createTickRunnable(), 0, INTERVAL, TimeUnit.MILLISECONDS);
            }

        }
    }

    public final Runnable createTickRunnable(){
        return ()->{
            tickSafely();
        };
    }

    /**
     * Exceptions are caught here because scheduleAtFixedRate suppresses all later runs once a run
     * throws.
     */
    private void tickSafely(){
        try {
            processTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void processTasks(){
        // A sentinel sitting next to real tasks is removed, so it counts down only while the map
        // holds nothing else.
        if(taskMap.size()>1 && taskMap.containsKey(Integer.MAX_VALUE)){
            taskMap.remove(Integer.MAX_VALUE);
        }
        // The pool is recreated lazily on the tick thread after a sentinel shutdown has stopped
        // it.
        if(executor==null || executor.isShutdown() || executor.isTerminated()){
            executor = Executors.newFixedThreadPool(CORE_POOL_SIZE);
        }
        Iterator<Map.Entry<Integer, MyTask>> it = taskMap.entrySet().iterator();
        while (it.hasNext()) {
            MyTask task = it.next().getValue();
            int timeLeft = task.remainingTime;
            if(timeLeft<=0){
                // An expired task leaves the map before it is submitted, so it fires only once.
                it.remove();
                // When the sentinel expires and other tasks arrived in the meantime, it is just
                // dropped. Otherwise both executors shut down, this tick ends, and a later add
                // creates a new scheduler.
                if (task.taskId == Integer.MAX_VALUE){
                    if (taskMap.size()>0){
                        continue;
                    }
                    scheduler.shutdown();
                    executor.shutdown();
                    taskMap.clear();
                    PbLog.d("频率控制类终止====");
                    return;
                }
                if(task.task!=null){
                    if (task.runOnUiThread){
                        // UI-thread tasks are posted to the activity PbActivityStack reports as
                        // current. With no current activity, the Runnable runs on a pool thread
                        // instead.
                        Activity activity = PbActivityStack.getInstance().currentActivity();
                        if (activity != null){
                            executor.submit(()->{
                                runTaskOnUiThread(activity,task);
                            });
                        }else {
                            executor.submit(task.task);
                        }
                    }else {
                        executor.submit(task.task);
                    }
                }
            }else{
                timeLeft -= INTERVAL;
                task.remainingTime = timeLeft;
            }
        }

        if (taskMap.size() == 0 ){//如果没有任务运行了，添加一个任务来终止频率控制类
            MyTask tempTask = new MyTask(Integer.MAX_VALUE, null,defaultTaskLifetime);
            taskMap.put(tempTask.taskId,tempTask);
        }
    }

    /// 针对页面生命周期处理任务
    public final void removeTasksOwnedBy(Object owner){
        Iterator<Map.Entry<Integer, MyTask>> it = taskMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, MyTask> entry = it.next();
            MyTask task = entry.getValue();
            if (task!=null){
                // Owners are matched by identity, not equals, and tasks without an owner are never
                // removed here.
                if (task.owner != null && task.owner == owner){
                    it.remove();
                }
            }
        }
    }
}
