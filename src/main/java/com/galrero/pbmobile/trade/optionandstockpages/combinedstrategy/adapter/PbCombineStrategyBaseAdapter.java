/*
 * Base for the strategy list adapters. Each subclass supplies the backing JSONArray and the row
 * view, and this class answers count, item and id queries from that array. Cells are read and
 * written by key through getStep and putStep, so subclasses format rows straight from the item
 * objects. Selection handling and click forwarding are left to subclasses, which check mCallBack's
 * callback type before reporting a tap.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.uimanager.data.theme.PbThemeManager;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权策略页面的adapter基类
 */
public abstract class PbCombineStrategyBaseAdapter extends BaseAdapter {

    /**
     * Set through setCallBack. Subclasses check it for null and for the callback interface they
     * need before use.
     */
    public PbCallBack mCallBack;

    @Override
    public int getCount() {
        // Subclasses must return a non-null array because its size is taken directly.
        return getDatasInChildren().size();
    }

    /**
     * Should return the same live array on every call, since updateListWithDatas edits it in
     * place.
     */
    @NonNull
    public abstract JSONArray getDatasInChildren();

    @Override
    public JSONObject getItem(int position) {
        // Every element must be a JSONObject, or this cast throws.
        return (JSONObject) getDatasInChildren().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getColor(String resID) {
        return PbThemeManager.getInstance().getColorById(resID);
    }

    public String getStep(int position, String key) {
        String result = ((JSONObject) getDatasInChildren().get(position)).getAsString(key);
        // A missing key stays null; a present value is trimmed, so " 12 " reads as "12".
        if (result != null) {
            result = result.trim();
        }
        return result;
    }

    public void putStep(int position, String key, String value) {
        ((JSONObject) getDatasInChildren().get(position)).put(key, value);
    }

    public void updateListWithDatas(JSONArray datas) {
        ArrayList datasInChildren = getDatasInChildren();
        if (datasInChildren != null) {
            // Clears and refills the subclass's own array rather than replacing it, so references
            // to that array stay valid. A null datas simply empties the list.
            datasInChildren.clear();

            if (datas == null) {
                datas = new JSONArray();
            }
            datasInChildren.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @NonNull
    public abstract View getViewInChildren(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewInChildren(position, convertView, parent);
    }

    /**
     * 传递点击事件
     */
    public void setCallBack(PbCallBack back) {
        this.mCallBack = back;
    }

    /**
     * Does nothing here; subclasses override it to track the highlighted row.
     */
    public void setItemSelected(int position) {

    }
}
