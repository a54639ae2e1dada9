/*
 * Builds and drives a list of order entries. getView inflates the themed layout and wires the
 * adapter: a row click selects that row, and a row's callback opens a cancel confirmation dialog.
 * requestWt asks for the list with id 6123, and the hosting activity passes each reply to
 * refreshListWithData. Confirming the dialog sends a 6124 request built from the row and, when a
 * Handler was given, asks for the list again one second later. getView must run before the other
 * methods, since it creates the adapter they use.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter.PbSBWTListAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbHBWTViewWrapper {
    /**
     * Null until getView runs; each getView call replaces it with a new, empty adapter.
     */
    public PbSBWTListAdapter adapter;

    public View getView(Context mContext, Handler hd) {
        View targetView = View.inflate(mContext, R.layout.pb_hbxq_hbwt_view, null);
        targetView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        LinearLayout layout = targetView.findViewById(R.id.ll);
        layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

        ListView mListView = targetView.findViewById(R.id.pb_option_combine_wt_lv);
        adapter = new PbSBWTListAdapter();
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener((parent, view, position, id) -> {
            onListItemClick(mListView,parent, view, position, id);
        });
        adapter.setCallBack((PbCallBack.OptionStrategyCreateCallback) item -> {
            showCancelDialog(mContext, hd, item);
        });


        return targetView;
    }


    public void refreshListWithData(JSONArray mOrderArray) {

        // A null reply leaves the current rows unchanged.
        if (mOrderArray == null) {
            return;
        }
        adapter.updateListWithDatas(mOrderArray);
    }

    private void onListItemClick(ListView mListView,AdapterView<?> parent, View view, int position, long id) {
        adapter.setItemSelected(position);
        if (position == adapter.getCount() - 1) {
            mListView.setSelection(position);
        }
    }

    public void requestWt() {
        // Sends no request body; the activity handles window 6123 replies by sorting them and
        // calling refreshListWithData.
        PbOptionCombinedStrategyUtils.requestWT(6123,null);
    }

    private void showCancelDialog(Context context, Handler handler,JSONObject wtItem) {
        String strWTHB_HY1 = wtItem.getAsString("791");
        String strWTHB_ZQDM1 = wtItem.getAsString("786");
        String strWTHB_SCDM1 = wtItem.getAsString("54");
        String strWTHB_HY2 = wtItem.getAsString("792");
        String strWTHB_ZQDM2 = wtItem.getAsString("787");
        String strWTHB_WTSL = wtItem.getAsString("130");

        String first = PbDataTools.getOptionNameForTrade(strWTHB_ZQDM1,strWTHB_SCDM1, strWTHB_HY1);
        // Both legs are named with the first leg's market field "54"; no separate market is read
        // for the second leg.
        String second = PbDataTools.getOptionNameForTrade(strWTHB_ZQDM2,strWTHB_SCDM1, strWTHB_HY2);
        // The dialog cannot be closed by touching outside it, and the negative button only closes
        // it.
        new PbAlertDialog(context)
                .builder()
                .setTitle("合并行权撤销")
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", l -> {
                    confirmCancelWt(wtItem,handler,l);
                }).setNegativeButton("取消", null)
                .setContentGravity(Gravity.CENTER)
                .setMsg(PbOptionCombinedStrategyUtils.getConfirmDialogContent(first,second,strWTHB_WTSL,"委托数量:"))
                .show();
    }

    private void confirmCancelWt(JSONObject wtItem, Handler handler,View l) {
        requestWTCD(wtItem);
        if (handler!=null) {
            // Reloads the list one second after the cancel request is sent; with a null handler
            // the list is not refreshed here.
            handler.postDelayed(this::reloadWt,1000);
        }
    }

    public void requestWTCD(JSONObject mWtItem) {
        JSONObject RequestField = new JSONObject();
        // Fields 65, 54 and 44 are copied from the row, while 52 and 161 are looked up from the
        // current trade data for the row's market.
        RequestField.put("65", mWtItem.getAsString("65"));
        String scdm = mWtItem.getAsString("54");
        RequestField.put("54",scdm );
        RequestField.put("52", PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(scdm,""));
        RequestField.put("161", PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(scdm));
        RequestField.put("44",mWtItem.getAsString("44"));
        PbOptionCombinedStrategyUtils.requestWT(6124, RequestField.toJSONString());
    }

    private void reloadWt() {
        requestWt();
    }
}
