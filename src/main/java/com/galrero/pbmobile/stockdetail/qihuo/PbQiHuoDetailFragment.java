/*
 * Futures detail page built on PbBaseDetailFragment. It picks PbMenuViewHolderWP when
 * PbDataTools.isWPMarket is true for the record's market and PbMenuViewHolderQH otherwise, and
 * adds a news list below the chart. initData sends one news request through the information module
 * and keeps its id. onDataAllReturn turns the matching reply into PbNews items for the view and
 * passes every other reply to the base.
 */
package com.galrero.pbmobile.stockdetail.qihuo;

import android.content.Context;
import android.view.View;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.infomodule.PbInfoService;
import com.galrero.pbmobile.customui.PbQhDetailNewsView;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderQH;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderWP;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;
import com.galrero.pbmobile.stockdetail.common.news.PbNews;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * 期货详情 (domestic and foreign futures): last price, change, trend, K lines and the news list
 * (PbQhDetailNewsView).
 */
public class PbQiHuoDetailFragment extends PbBaseDetailFragment {

    @Override
    public int getDetailPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
    }

    @Override
    public PbBaseMenuViewHolder createMenuViewHolder(Context context) {
        // mStockRecord is dereferenced here, so it must be set before the base fragment asks for
        // the menu.
        return PbDataTools.isWPMarket(mStockRecord.MarketID) ? new PbMenuViewHolderWP(context, mStockRecord) : new PbMenuViewHolderQH(context, mStockRecord);
    }

    public PbQhDetailNewsView newsView;
    /**
     * Stays -1 until a request is sent, and remains -1 if the information module is not found.
     */
    public int newsRequestId = -1;

    @Override
    public View createBottomView(Context context) {
        newsView = new PbQhDetailNewsView(context);
        // The list is shown empty until the news reply arrives.
        newsView.updateData(null);
        return newsView;
    }

    /**
     * Besides the quote, asks the news module (PbModuleInformation) for the futures news (type 2).
     */
    @Override
    public void initData() {
        super.initData();
        PbInfoService info = (PbInfoService) PbH5Utils.queryModule("PbModuleInformation");
        if (info != null) {
            // The returned id is what onDataAllReturn matches replies against; a later initData
            // replaces it, so replies to an older request go to the base.
            newsRequestId = info.RequestNewsList(mOwner, mReceiver, 2);
        }
    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // A reply is taken as news only if it is not from module 90000, its request number
        // matches, and it carries a JSON array under "data". Anything else falls through to the
        // base handler.
        if (moduleId != 90000 && requestNo == newsRequestId && jData != null && jData.get("data") instanceof JSONArray) {
            ArrayList<PbNews> list = new ArrayList<>();
            for (Object item : (JSONArray) jData.get("data")) {
                PbNews news = new PbNews();
                news.NewsID = ((JSONObject) item).getAsString("NewsID");
                // Each item is read for NewsID, Type and Title, and Type is read as a number.
                news.Type = ((JSONObject) item).getAsNumber("Type").intValue();
                news.Title = ((JSONObject) item).getAsString("Title");
                list.add(news);
            }
            newsView.updateData(list);
            // Returning here keeps a news reply away from the base handler.
            return;
        }
        super.onDataAllReturn(moduleId, requestNo, functionNo, errorCode, reservId, jData);
    }
}
