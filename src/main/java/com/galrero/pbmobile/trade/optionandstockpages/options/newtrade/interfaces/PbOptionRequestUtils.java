/*
 * Builds quote subscriptions for the option pages and sends them to the quote module under the id
 * of the page on top. It also offers entry points for the cloud condition query and a delayed
 * entrust sync. The three-option overload turns code infos into bare records and funnels into the
 * list overload, which encodes each record as a market and code entry. Instances hold their
 * activity weakly, and the interval helper is static.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.interfaces;

import android.app.Activity;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbOptionTradeUtils;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Quote requests of the option pages: subscribes contracts for the page on top, and runs repeated
 * tasks at most once per interval.
 */
public class PbOptionRequestUtils {
    /**
     * Weak, so this helper does not keep a finished activity in memory.
     */
    public final WeakReference<Activity> activityRef;

    public PbOptionRequestUtils(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static PbOptionRequestUtils createWith(Activity activity) {
        return new PbOptionRequestUtils(activity);
    }

    /** Runs task after interval ms; a newer task with the same id replaces the waiting one. */
    public static void postTaskAtInterval(int taskId, Runnable task, int interval, boolean runOnUiThread) {
        PbFrequencyControlUtils.getInstance().addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(taskId, task, interval, runOnUiThread));
    }

    /** Asks the cloud trade for the stop-loss/take-profit orders; the reply (5001, arg1 2) goes to the page on top. */
    public void requestZSZY() {
        PbYunJYManager.getInstance(PbOptionTradeUtils.getTopHandler()).queryYunConditions(2);
    }

    /** Syncs the day's entrusts once, a second after the last call. */
    public void wtSynFlashAtDelay() {
        // Id 13 ties repeated calls together. For example, three calls within a second give one
        // sync, a second after the last. The sync runs off the UI thread.
        postTaskAtInterval(13, PbJYDataManager.getInstance()::wtSynFlash, 1000, false);
    }

    /**
     * Subscribes the current, previous and next options and the underlying that are known; the
     * subscription goes to the page on top, which the caller names in pageId.
     */
    public int hqSubscribe(PbCodeInfo current, PbCodeInfo pre, PbCodeInfo next, PbStockRecord stock, String increQueryFlag, int pageId) {
        // Order is current, previous, next, then the underlying. Nulls are skipped, so with all
        // four null an empty list still goes out.
        List<PbStockRecord> records = new ArrayList<>();
        for (PbCodeInfo info : new PbCodeInfo[]{current, pre, next}) {
            if (info != null) {
                // Only market and contract are copied, since those are all the list overload
                // reads.
                PbStockRecord record = new PbStockRecord();
                record.MarketID = info.MarketID;
                record.ContractID = info.ContractID;
                records.add(record);
            }
        }
        if (stock != null) {
            records.add(stock);
        }
        // This path always subscribes with flag 0.
        return hqSubscribe(records, 0);
    }

    public int hqSubscribe(PbStockRecord record, int flag) {
        // Wraps the one record in a single-element list so it goes through the same encoding.
        return hqSubscribe(Collections.singletonList(record), flag);
    }

    /** Subscribes the quotes of the records for the page on top; -9 without a quote service. */
    public int hqSubscribe(List<PbStockRecord> records, int flag) {
        // The module is looked up on every call. A missing module or a null list returns -9 before
        // anything is built.
        PbHQService hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
        if (hqService == null || records == null) {
            return -9;
        }
        PbJSONArray array = new PbJSONArray();
        for (PbStockRecord record : records) {
            PbJSONObject item = new PbJSONObject();
            // Key 2 takes the market id converted to text, and key 3 takes the contract code.
            item.put("2", PbSTD.IntToString(record.MarketID), false);
            item.put("3", record.ContractID, false);
            // Each entry goes in as its encoded string, and the whole array is encoded again under
            // key 1 of the outer object.
            array.add(item.getString());
        }
        PbJSONObject param = new PbJSONObject();
        param.put("1", array.getString(), true);
        // The same top page id fills both page arguments, so the subscription belongs to whichever
        // page is on top when it is sent, which need not be the caller.
        int page = PbUIManager.getInstance().getTopPageId();
        return hqService.HQSubscribe(page, page, flag, param.toJSONString());
    }
}
