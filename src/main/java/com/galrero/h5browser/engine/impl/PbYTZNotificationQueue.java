/*
 * Process-wide singleton that hands out notification ids in a cycle and remembers the message key
 * last stored under each id, so a notification can later be cancelled by key. Ids run from 0 to
 * maxSize-1 and then restart at 0, replacing the key held under that id.
 */
package com.galrero.h5browser.engine.impl;

import com.galrero.h5browser.engine.impl.confmanager.PbH5Const;

import java.util.LinkedHashMap;
import java.util.Map;

public class PbYTZNotificationQueue {
    public static volatile PbYTZNotificationQueue instance = null;
    public int nextId = 0;
    public final int maxSize = PbH5Const.PB_MAX_NOTIFICATION_LIMIT;
    public final LinkedHashMap<Integer , String> notifications = new LinkedHashMap<>(maxSize);

    /**
     * Scans in insertion order and returns the first id whose key matches ignoring case, or -1.
     * msg must not be null, since equalsIgnoreCase is called on it.
     */
    public int getNotificationId(String msg){
        for(Map.Entry<Integer,String> entry: notifications.entrySet()){
            if(msg.equalsIgnoreCase(entry.getValue())){
                return entry.getKey();
            }
        }
        return -1;
    }

    public int putAndGenerateNotificationId(String msg){
        // ids wrap around so at most maxSize distinct ids are in use
        if (nextId >= maxSize){
            nextId = 0;
        }
        // With maxSize 3, four puts give ids 0, 1, 2, 0; the fourth replaces the key under 0,
        // which keeps its first place in iteration order.
        int notificationId = nextId++;
        notifications.put(notificationId, msg);
        return notificationId;
    }

    /**
     * Double-checked locking on the volatile field creates the single instance lazily. The id
     * methods above take no lock.
     */
    public static PbYTZNotificationQueue getInstance() {

        if (instance == null) {

            synchronized (PbYTZNotificationQueue.class) {

                if (instance == null) {

                    instance = new PbYTZNotificationQueue();

                }

            }

        }

        return instance;

    }
}
