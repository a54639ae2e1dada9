// Stand-in for the support library's android.support.v4.content.LocalBroadcastManager: delivers
// intents to the receivers registered in this process whose IntentFilter matches, on the main
// thread.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager sInstance;

    private static class Record {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Record(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private final Context mAppContext;
    private final Handler mHandler;
    private final List<Record> mRecords = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
        mHandler = new Handler(context.getMainLooper());
    }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LocalBroadcastManager.class) {
            if (sInstance == null) {
                Context app = context.getApplicationContext();
                sInstance = new LocalBroadcastManager(app != null ? app : context);
            }
            return sInstance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mRecords) {
            mRecords.add(new Record(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mRecords) {
            for (int i = mRecords.size() - 1; i >= 0; i--) {
                if (mRecords.get(i).receiver == receiver) mRecords.remove(i);
            }
        }
    }

    private List<BroadcastReceiver> receiversFor(Intent intent) {
        List<BroadcastReceiver> found = new ArrayList<>();
        synchronized (mRecords) {
            for (Record r : mRecords) {
                if (r.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(mAppContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    found.add(r.receiver);
                }
            }
        }
        return found;
    }

    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> receivers = receiversFor(intent);
        if (receivers.isEmpty()) return false;
        mHandler.post(() -> {
            for (BroadcastReceiver r : receivers) r.onReceive(mAppContext, intent);
        });
        return true;
    }
}
