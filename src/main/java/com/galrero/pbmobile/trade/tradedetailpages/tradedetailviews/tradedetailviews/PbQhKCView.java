/*
 * Shows the list of cancellable orders. updateData reads the GetDRWT_CD list from the current
 * trade data, sends its size to the handler as a red-spot message, and copies it into a new
 * JSONArray. It stores that array as latestResultData and applies it to the adapter through
 * ExpandingUtils.notifyDataChangedIfNotExpanding. The listener registered during initView
 * reapplies the stored array and notifies the adapter when an expand or collapse ends.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.CancellableListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;

public class PbQhKCView extends LinearLayout implements AdapterView.OnItemClickListener {

    public Context mContext;
    public DisplayMetrics screenMetrics;
    public PbHandler handler;
    public View rootView;

    public CancellableListAdapter adapter;
    public ListView listView;

    /**
     * Size of the last list read by updateData; stays 0 until the first successful read.
     */
    public int currentCount = 0;

    /**
     * Last array built by updateData, kept so the expansion listener can apply it after an
     * animation.
     */
    private JSONArray latestResultData;

    public PbQhKCView(Context context, PbHandler taskHandler) {
        super(context);
        mContext = context;
        handler = taskHandler;

        initScreenSize();
        initView(context);
    }

    public final void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    public final void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = mInflater.inflate(R.layout.pb_jy_qh_kc_view, null);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(param);
        setFocusable(true);
        setFocusableInTouchMode(true);

        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.pb_qh_trade_kc_listview);
            listView.setOnItemClickListener(this);

            adapter = new CancellableListAdapter(mContext, new JSONArray(), handler);
            listView.setAdapter(adapter);
        }
        initViewColors();
        addView(rootView);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Registered during construction, so when getParentDelegate finds no parent for this
        // context at that moment, no listener is ever set.
        setupExpansionLayoutListener();
    }

    private void applyResultData(JSONArray data) {
        adapter.setResultData(data);
    }

    /**
     * The size goes in arg1 with what set to MSG_ADAPTER_CDLIST_RED_SPOT. No message is sent when
     * there is no handler.
     */
    public final void sendRedSpotMessage(int size) {
        if (handler != null)
        {
            Message msg = handler.obtainMessage();
            msg.what = PbLocalHandleMsg.MSG_ADAPTER_CDLIST_RED_SPOT;
            msg.arg1 = size;
            handler.sendMessage(msg);

            PbLog.d("RED SPOT", " send message. cd list size:" + size);
        }

    }

    public void initViewColors() {
        // 背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_kc_tab, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");

        // 字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_direction, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_wt_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kc_num, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_cancel_order, "c_1_7");

        // 分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider2, "c_4_12");
    }

    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Taps on rows do nothing here; any cancel action is left to the adapter's row views.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void setupExpansionLayoutListener() {
        IExpandingListLayout parent = ExpandingUtils.getParentDelegate(getContext());
        if (parent != null) {
            parent.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                @Override
                public void onCollapseStart() {

                }

                @Override
                public void onCollapseEnd() {
                    if (latestResultData != null) {
                        applyResultData(latestResultData);
                    }
                    notifyDataSet();
                }

                @Override
                public void onExpandingStart() {

                }

                @Override
                public void onExpandingEnd() {
                    if (latestResultData != null) {
                        applyResultData(latestResultData);
                    }
                    notifyDataSet();
                }
            });
        }
    }

    public void updateData() {
        ArrayList cdArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        // With no list available, the previous count, red spot and adapter data stay unchanged.
        if (cdArray == null) {
            return;
        }

        currentCount = cdArray.size();
        // The count is sent on every call, including 0, so the handler can clear the red spot.
        sendRedSpotMessage(currentCount);

        // The adapter gets a new JSONArray holding the list's elements, not the manager's list
        // object itself.
        final JSONArray resultData = new JSONArray();
        resultData.addAll(cdArray);
        latestResultData = resultData;

        // notify data change when not in expanding state.
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), () ->
                applyResultData(resultData));
    }

}
