/*
 * Runs a background loop that takes navigation commands from a PbUILoopQueue and resolves each
 * destination key to an activity class registered through addMap. It then posts startActivity, and
 * optionally finish, to the source activity's UI thread. The key-to-class map is filled by
 * PbUIController.regUIListener and cleared by stop.
 */
package com.galrero.uimanager.uicontroll;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PbUILoopThread {


    public HashMap<Integer, Class<?>> activityClasses;
    public PbUILoopQueue queue;
    public Thread thread;
    public boolean running = false;

    public PbUILoopThread(PbUILoopQueue uiLoopQueue) {
        queue = uiLoopQueue;
        activityClasses = new HashMap<>();
    }

    public void addMap(int key, Class<?> activity) {
        activityClasses.put(key, activity);
    }

    /**
     * Reverse lookup that returns the first key whose class equals the activity's exact runtime
     * class, or 0 when none does; a subclass does not match. If one class sits under several keys,
     * HashMap iteration order decides which key wins.
     */
    public int getTop(Activity activity) {
        int key = 0;
        for (Map.Entry<Integer, Class<?>> stringEntry : activityClasses.entrySet()) {
            Integer topKey = stringEntry.getKey();
            Class<?> topClass = stringEntry.getValue();
            if (activity.getClass().equals(topClass)) {
                key = topKey;
                break;
            }
        }
        return key;
    }

    public void removeMap(int key) {
        activityClasses.remove(key);
    }


    public void start() {
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The running flag is checked only after getCommand returns. After stop, the
                // thread handles one more command, which finds the cleared map, before it exits.
                while (running) {
                    PbUICommand command = queue.getCommand();
                    Activity srcActivity = command.getSrcActivity();
                    int key = command.getDesActivityKey();
                    Class<?> desActivityClass = activityClasses.get(key);
                    // A command is skipped entirely when its key has no registered class or it has
                    // no source activity; then neither start nor finish happens.
                    if (desActivityClass != null && srcActivity != null) {
                        Intent intent = command.getIntent();
                        if (intent != null) {
                            // setClass overwrites any component already in the Intent, so the
                            // destination always comes from the key.
                            intent.setClass(srcActivity, desActivityClass);
                            srcActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    srcActivity.startActivity(intent);
                                }
                            });
                        }

                        // Finish runs even when intent is null. The 200 ms sleep holds the loop
                        // thread, delaying this and every later command, before finish is posted
                        // behind the start already posted.
                        if (command.mIsNeedFinishSrcActivity) {
                            if (srcActivity != null) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            srcActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    srcActivity.finish();
                                }
                            });
                        }
                    }
                }
            }
        });
        thread.start();
    }

    public void stop() {
        running = false;
        // Clearing the map makes any command taken afterwards find no class and be skipped.
        activityClasses.clear();
    }

}
