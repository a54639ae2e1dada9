/*
 * Singleton that keeps the code list and runs searches on one background thread.
 * initSearchListAsync loads the list through PbGlobalData, and a latch lets
 * getSearchCodeArrayForH5 block until it is ready. getSearchResultWithCallBack queues a search on
 * the same thread behind the load, so it sees the loaded list, and each new search cancels the
 * previous one. search ranks code and exchange-code matches ahead of pinyin and name matches and
 * caps the result at MAX_RESULT.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Contract search over the searchable markets' code list. The list is loaded once in the
 * background; a search matches the keyword against code, exchange code and short pinyin as a
 * prefix and against the name as a part, code matches first.
 */
public class PbSearchManager {
    public static final int MAX_RESULT = 100;
    private static PbSearchManager instance;

    /** Receives the results of a search started with getSearchResult or getSearchResultWithCallBack. */
    public interface OnResultListener {
        void onResult(ArrayList<PbStockSearchDataItem> list);
    }

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Written by the loader thread and read by callers, hence volatile; it stays null until a load
     * succeeds.
     */
    private volatile ArrayList<PbStockSearchDataItem> mSearchList;
    /**
     * Counted down once per load attempt, whether or not the load succeeded, so waiters never hang
     * on a failed load.
     */
    private CountDownLatch mLoaded;
    /**
     * The last queued search, cancelled when a new search starts or the screen leaves.
     */
    private Future<?> mPending;
    private OnResultListener mListener;

    public static synchronized PbSearchManager getInstance() {
        if (instance == null) instance = new PbSearchManager();
        return instance;
    }

    /** Starts loading the code list if it is not loaded or loading. */
    public synchronized void initSearchListAsync() throws InterruptedException {
        // A load is skipped while one is running or after one produced a non-empty list; an empty
        // or failed load is retried on the next call.
        if (mLoaded != null && (mLoaded.getCount() > 0 || mSearchList != null && !mSearchList.isEmpty())) return;
        final CountDownLatch latch = new CountDownLatch(1);
        mLoaded = latch;
        // The single-thread executor runs tasks in order, so a search submitted after this load
        // starts only once the load is done.
        mExecutor.execute(() -> {
            try {
                mSearchList = PbGlobalData.getInstance().getSearchCodeArray();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                latch.countDown();
            }
        });
    }

    /** The code list, waiting for the load to finish. */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArrayForH5() throws InterruptedException {
        initSearchListAsync();
        CountDownLatch latch;
        synchronized (this) {
            latch = mLoaded;
        }
        // Waits outside the lock, so other synchronized calls, such as starting a new search, are
        // not held up while the list loads.
        latch.await();
        // A failed load gives a fresh empty list rather than null.
        return mSearchList == null ? new ArrayList<PbStockSearchDataItem>() : mSearchList;
    }

    public synchronized void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }

    /** Searches source and returns the matches; the listener, if set, receives them too. */
    public ArrayList<PbStockSearchDataItem> getSearchResult(String keyword, ArrayList<PbStockSearchDataItem> source) throws InterruptedException {
        ArrayList<PbStockSearchDataItem> result = search(keyword, source);
        OnResultListener listener;
        // The listener is read under the lock but called outside it, so a slow listener cannot
        // block exitSearching.
        synchronized (this) {
            listener = mListener;
        }
        if (listener != null) listener.onResult(result);
        return result;
    }

    /** Searches the loaded code list in the background; the listener receives the matches. */
    public synchronized void getSearchResultWithCallBack(final String keyword) throws InterruptedException {
        // Cancelling with interrupt stops a running search at its next item, because search checks
        // Thread.interrupted on every step.
        if (mPending != null) mPending.cancel(true);
        initSearchListAsync();
        mPending = mExecutor.submit(() -> {
            try {
                // Runs on the executor thread, so the listener is called off the caller's thread;
                // mSearchList is read here, after the load task queued ahead of it has finished.
                getSearchResult(keyword, mSearchList == null ? new ArrayList<PbStockSearchDataItem>() : mSearchList);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    /** Drops a search still waiting or running and the listener of the leaving screen. */
    public synchronized void exitSearching() {
        // With the listener cleared, a search that finishes after this point reaches no one.
        if (mPending != null) mPending.cancel(true);
        mPending = null;
        mListener = null;
    }

    public static ArrayList<PbStockSearchDataItem> search(String keyword, ArrayList<PbStockSearchDataItem> source) throws InterruptedException {
        ArrayList<PbStockSearchDataItem> first = new ArrayList<PbStockSearchDataItem>();
        ArrayList<PbStockSearchDataItem> second = new ArrayList<PbStockSearchDataItem>();
        // A null or blank keyword, or a null source, gives an empty list.
        if (keyword == null || keyword.trim().isEmpty() || source == null) return first;
        // Keyword and fields are upper-cased with Locale.ROOT, so matching ignores case the same
        // way on every device locale; for example, "ab" matches code "AB01".
        String key = keyword.trim().toUpperCase(Locale.ROOT);
        for (PbStockSearchDataItem item : source) {
            if (Thread.interrupted()) throw new InterruptedException();
            if (item == null) continue;
            // A code or exchange-code prefix match goes to first; otherwise a pinyin prefix match
            // or a name containing the key goes to second, so each item lands in at most one list.
            if (upper(item.code).startsWith(key) || upper(item.extcode).startsWith(key)) {
                first.add(item);
            } else if (upper(item.jianpin).startsWith(key) || upper(item.name).contains(key)) {
                second.add(item);
            }
            // The scan stops once 100 first-tier matches are found, and then no second-tier match
            // is added.
            if (first.size() >= MAX_RESULT) break;
        }
        // Second-tier matches fill whatever room the first-tier ones leave; for example, 30 code
        // matches and 200 name matches give 30 + 70 = 100.
        for (int i = 0; i < second.size() && first.size() < MAX_RESULT; i++) first.add(second.get(i));
        return first;
    }

    private static String upper(String s) {
        return s == null ? "" : s.toUpperCase(Locale.ROOT);
    }
}
