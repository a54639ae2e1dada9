/*
 * Lists the user's self-selected contracts that are in option markets and have quote data, and a
 * tap makes one of them the current option. On each resume it filters the self-stock list to
 * option markets and subscribes those codes through the quote module. A worker thread then keeps
 * only the codes the option quote cache can return data for and posts them to the handler. The
 * handler copies them into quotedCodes, the list the adapter shows, and creates the adapter the
 * first time. The resume order matters because refreshQuotes reads selfStockCodes, which
 * subscribeSelfStocks fills.
 */
package com.galrero.pbmobile.trade;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbQQTradeSearchOptionListAdapter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

//QQ交易期权窗口--自选品种
public class PbQQTradeSelectSelfStockFragment extends PbBaseFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Message code with which refreshQuotes hands its result to mHandler.
     */
    public static final int UPDATE_UI = 0;
    /**
     * Backing list of the adapter. It changes only on the handler's thread, through clear and
     * addAll, so the adapter keeps the same list instance.
     */
    public ArrayList<PbCodeInfo> quotedCodes;
    public View rootView;
    public ListView listView;
    /**
     * Option-market codes taken from the self-stock list and rebuilt on every resume.
     */
    public ArrayList<PbCodeInfo> selfStockCodes;
    public PbQQTradeSearchOptionListAdapter adapter;
    public PbModuleObject moduleObject;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qq_select_selfstock_fragment, null);
        // Must exist before the first UPDATE_UI message arrives, because that message refills it.
        quotedCodes = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        initViewColors();
        return rootView;
    }

    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_select_self,"c_4_1");
    }

    /**
     * The worker thread collects the codes for which the option quote cache returns data. quotedCodes
     * is then refilled and the UI updated through the handler on its own thread.
     */
    public final void refreshQuotes() {
        new Thread() {
            @Override
            public void run() {
                // The adapter holds quotedCodes, so the results are gathered in a separate list
                // and handed to the UI thread.
                ArrayList<PbCodeInfo> codes = new ArrayList<>();

                for (int i = 0; i < selfStockCodes.size(); i++) {
                    PbCodeInfo codeInfo = selfStockCodes.get(i);
                    PbStockRecord stock = new PbStockRecord();
                    boolean bRet = PbHQDataManager.getInstance().getHQData_QQ().
                            getData(stock, codeInfo.MarketID,
                                    codeInfo.ContractID, false);
                    if (bRet) {
                        codes.add(codeInfo);
                    }
                }
                mHandler.obtainMessage(UPDATE_UI, codes).sendToTarget();
            }
        }.start();
    }

    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // When the base handler check returns false, the message is dropped.
            if (!preHandleMessage(msg)) {
                return;
            }

            switch (msg.what) {
                case PbQQTradeSelectSelfStockFragment.UPDATE_UI:
                    // A null payload keeps the previous entries but still refreshes the view.
                    if (msg.obj != null) {
                        quotedCodes.clear();
                        quotedCodes.addAll((ArrayList<PbCodeInfo>) msg.obj);
                    }
                    // The first result creates the adapter over quotedCodes; later results only
                    // notify it, since it already holds that list.
                    if(adapter==null){
                        adapter = new PbQQTradeSearchOptionListAdapter(mActivity.getApplicationContext(), quotedCodes, false, true);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 订阅已添加的期权自选合约
     */
    public final void subscribeSelfStocks() {
        // Creates the list on first use and empties it on later resumes, so contracts removed from
        // the self-stock list drop out.
        if (selfStockCodes == null) {
            selfStockCodes = new ArrayList<PbCodeInfo>();
        }
        selfStockCodes.clear();

        int selectedNum = PbSelfStockManager.getInstance().getSelfStockNum();
        // With no self stocks nothing is subscribed and selfStockCodes stays empty, so the refresh
        // that follows shows an empty list.
        if (selectedNum <= 0) {
            return;
        }
        ArrayList<PbCodeInfo> selectedCodes = PbSelfStockManager.getInstance().getSelfStockList();
        for (int i = 0; i < selectedNum; i++) {
            PbCodeInfo codeInfo = selectedCodes.get(i);
            // Only contracts in option markets are kept, in self-stock list order.
            if (PbDataTools.isQiQuanMarket(codeInfo.MarketID)) {
                selfStockCodes.add(codeInfo);
            }
        }
        // Builds the request: each entry holds the market ID as a string under "2" and the
        // contract ID under "3", and is added as a serialized string. The array string then goes
        // under "1".
        PbJSONArray jsonArray1 = new PbJSONArray();
        for (int i = 0; i < selfStockCodes.size(); i++) {
            PbJSONObject jsonObject1 = new PbJSONObject();
            PbCodeInfo codeInfo = selfStockCodes.get(i);
            jsonObject1.put("2",
                    PbSTD.IntToString(codeInfo.MarketID), false);
            jsonObject1.put("3", codeInfo.ContractID, false);
            jsonArray1.add(jsonObject1.getString());
        }
        PbJSONObject jsonRequest = new PbJSONObject();
        jsonRequest.put("1", jsonArray1.getString(), true);
        String json = jsonRequest.toJSONString();

        moduleObject = new PbModuleObject();
        // Looks up the quote module by name. If mModuleObj is still null afterwards, the
        // subscription is skipped.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ",
                0, moduleObject);
        if(moduleObject.mModuleObj!=null){
            PbHQService mIHQService = (PbHQService) moduleObject.mModuleObj;
            mIHQService.HQSubscribe(0, 0, 0, json);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes into quotedCodes, the list that is shown, which leaves out codes with
        // no quote.
        PbCodeInfo codeInfo = quotedCodes.get(position);
        // Stores the chosen contract as the current option globally, then closes the host
        // activity.
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        mActivity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeSelfStocks();
        refreshQuotes();
    }
}
