/*
 * Static helpers for option quotes. They compute the holdings map from option trade data on a
 * background thread and deliver it on the main thread. They look up the held quantity for one
 * contract, and register or unregister a local broadcast receiver for name-table changes.
 */
package com.galrero.pbmobile.stockdetail.option;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOptionRecord;
import com.galrero.uimanager.data.PbTradeData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class QQHqUtils {

    /**
     * Always returns null; the map reaches the caller only through consumer, on the main thread.
     */
    public static HashMap<String, Integer> refreshChiCangTag(Consumer<HashMap> consumer) {
        threadOperate(emitter -> emitChicangMap(emitter),
                consumer
        );
        return null;
    }

    /**
     * When there is no option trade data, nothing is emitted and the stream is not completed, so
     * the consumer is never called.
     */
    public static void emitChicangMap(ObservableEmitter emitter) throws Exception {
        PbTradeData tradeData = PbJYDataManager.getInstance().getOptionTradeData();

        if (tradeData != null) {
            emitter.onNext(tradeData.refreshChicangMap());
            emitter.onComplete();
        }
    }

    /**
     * Runs subscribe on the computation pool and delivers to consumer on the main thread. It uses
     * a buffer of 100 and does not delay errors, so any error goes straight to logError.
     */
    public static <T> void threadOperate(ObservableOnSubscribe<T> subscribe, Consumer<T> consumer) {
        Observable.create(subscribe)
                .subscribeOn(Schedulers.computation()) // 生产数据在线程池中
                .observeOn(AndroidSchedulers.mainThread(), false, 100) // 通知消费数据在主线程
                .subscribe(consumer, QQHqUtils::logError);
    }

    /**
     * Only prints the stack trace; the error is not passed back to the caller.
     */
    public static void logError(Throwable exception) throws Exception {
        exception.printStackTrace();
    }

    /**
     * Integer.MAX_VALUE means "no known holding". It is returned for a null contract, no trade
     * data, not logged in, no map, a null contract id, or no map entry.
     */
    public static int checkTradeChicang(PbOptionRecord contract){
        if (contract == null) {
            return Integer.MAX_VALUE;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getOptionTradeData();
        if (tradeData != null
                && tradeData.mTradeLoginFlag
                && tradeData.mChiCangMap != null
                && contract.ContractID != null){
            // The key is the contract id immediately followed by the market id, with no separator.
            // The map must be filled using the same scheme.
            Integer num = tradeData.mChiCangMap.get(contract.ContractID + contract.MarketID);
            if (num != null){
                return num.intValue();
            }
        }
        return Integer.MAX_VALUE;
    }


    /**
     * Local broadcast only, so only senders in the same process using the action
     * "HQ_NAME_TABLE_CHANGED" reach the receiver.
     */
    public static void registerNametableChangedBroadcastReceiver(Context context, BroadcastReceiver receiver){
        LocalBroadcastManager.getInstance(context).registerReceiver(
                receiver, new IntentFilter("HQ_NAME_TABLE_CHANGED"));
    }

    /**
     * Takes the receiver first and the context second, the reverse of the register method.
     */
    public static void unRegisterNametableChangedBroadcastReceiver(BroadcastReceiver receiver, Context context){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
