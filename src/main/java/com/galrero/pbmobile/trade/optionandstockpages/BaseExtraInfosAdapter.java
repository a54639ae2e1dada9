/*
 * Grid adapter that shows one "name:value" cell per entry of an "extraInfo" array taken from the
 * subclass's config, with values read from the current row's JSON item. Each cell's text is built
 * on the base class's processingPool and set on the main thread. setResultData swaps the row and
 * rebinds all cells.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.PublicExtraInfoViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseExtraInfosAdapter extends BaseTradeAdapter<Object, PublicExtraInfoViewHolder, Context> {
    public final GridView gridView;

    public JSONArray extraInfos;
    public JSONObject item;

    public BaseExtraInfosAdapter(Context context, GridView gridView, JSONObject item) {
        super(context);
        this.gridView = gridView;
        this.item = item;
        // getConfigJson runs inside this constructor and must return a non-empty array, since its
        // last element is read directly.
        JSONArray configJson = getConfigJson();
        JSONObject lastJSONObject = (JSONObject) configJson.get(configJson.size() - 1);
        // If the last entry is flagged, its extraInfo is used. Otherwise every entry is scanned
        // and the last flagged one wins, and extraInfos (and so dataSets) stays null when none is
        // flagged.
        if ("true".equalsIgnoreCase(lastJSONObject.getAsString("isExtra"))) {
            extraInfos = (JSONArray) lastJSONObject.get("extraInfo");
        } else {
            for(JSONObject object : (Iterable<JSONObject>) (Iterable) configJson){
                if (!"true".equalsIgnoreCase(object.getAsString("isExtra")))continue;
                extraInfos = (JSONArray) object.get("extraInfo");
            }
        }
        dataSets = extraInfos;
    }

    public abstract JSONArray getConfigJson();

    public void setResultData(JSONObject item) {
        this.item = item;
        notifyDataSetChanged();
    }

    @Override
    public PublicExtraInfoViewHolder getItemViewHolder(Context context) {
        return new PublicExtraInfoViewHolder(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(PublicExtraInfoViewHolder viewHolder, @NonNull Object extraInfoObject, int position, View path, ViewGroup rootView) {
        // subscribeOn runs emitExtraText on processingPool, and observeOn (delayError false,
        // buffer 100) delivers the text to setHolderText on the main thread.
        Observable.<StringBuilder>create(e -> emitExtraText(extraInfoObject, e))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribeOn(Schedulers.from(processingPool))
                .subscribe(s-> setHolderText(viewHolder, s));
    }

    private void emitExtraText(Object extraInfo, ObservableEmitter<StringBuilder> e) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append(((JSONObject)extraInfo).getAsString("name")).append(":");
        String field = ((JSONObject)extraInfo).getAsString("field");
        String itemValue = "";
        // Without an item the cell shows only "name:". With an item, an absent or empty field
        // shows "----", so {"name":"Fee","field":"x"} on an item lacking x renders "Fee:----".
        if (item != null) {
            itemValue = getItemValue(field);
            if (TextUtils.isEmpty(itemValue)) {
                itemValue = "----";
            }
        }

        builder.append(itemValue);
        e.onNext(builder);
        e.onComplete();
    }

    public static void setHolderText(PublicExtraInfoViewHolder viewHolder, StringBuilder builder) throws Exception {
        viewHolder.setText(builder.toString());
    }

    /**
     * Requires a non-null item, which emitExtraText checks first.
     */
    public final String getItemValue(String field) {
        return item.getAsString(field);
    }
}
