/*
 * Lists items fetched by two list queries, lets the user tick rows, and sends one request per
 * ticked row after a confirmation dialog. initView builds the views and adapter, sets the page
 * ids, reads the first account for each market and applies theme colors; onResume then issues
 * query 9112 for the rows and 9118 for the per-market limits. Replies arrive on `handler`, which
 * refills dataArray, the list the adapter also holds, and stores the limits shown in the header.
 * Each row's tick lives in its "SGCHECK" value, "1" or "0", which toggleSelectAll writes and which
 * the handler and requestXGSG read. The adapter reports selection changes back through the same
 * handler, and that message alone enables the submit button.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbXgsgListViewAdapter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 新股申购
 */
public class PbXgsgFragment extends PbBaseFragment implements View.OnClickListener
{
    public  static final String TAG = "PbXgsgFragment";


    public int owner;
    public int receiver;
    /**
     * Sized to 5 in initData; queryXG and queryXGED both write index 0.
     */
    public int[] requestCodes;

    public View rootView;
    public ListView listView;

    public TextView shedText;
    public TextView szedText;

    public TextView quanxuanText;
    public TextView shougongText;
    public Button yijianButton;

    /**
     * Per-market limits from the 9118 reply, 0 until it arrives; requestXGSG caps each row's
     * amount at them, so before the reply every amount sent is 0.
     */
    public int shMaxCount = 0;
    public int szMaxCount = 0;

    /**
     * The same instance is handed to the adapter, so replies clear and refill it instead of
     * replacing it.
     */
    public JSONArray dataArray;
    public PbXgsgListViewAdapter adapter;

    public PbAlertDialog confirmDialog;
    public PbAlertDialog errorDialog;

    public ArrayList<PbGdzhData> mGdList;

    /**
     * Request codes from the most recent submit, cleared at the start of each requestXGSG.
     */
    public ArrayList<Integer> mWTRequestCodeArray;

    /**
     * First account found for "SHSE-A" and "SZSE-A"; these stay null when there is no current
     * trade data or no account for that market.
     */
    public String shAccount;
    public String szAccount;

    @Override
    public void initData()
    {
        owner = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        receiver = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;

        requestCodes = new int[5];
    }
    /**
     * The submit button starts disabled; the adapter gets `handler`, so its row clicks return as
     * MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK messages.
     */
    public final void initFragmentView(){
        shedText = rootView.findViewById(R.id.xgsg_shed);
        szedText = rootView.findViewById(R.id.xgsg_szed);

        quanxuanText = (TextView) rootView.findViewById(R.id.sg_quanxuan);
        quanxuanText.setOnClickListener(this);
        shougongText = (TextView) rootView.findViewById(R.id.xgsg_shougong);
        shougongText.setOnClickListener(this);

        yijianButton = rootView.findViewById(R.id.xgsg_yijian);
        yijianButton.setEnabled(false);
        yijianButton.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.pb_qh_trade_cj_listview);
        dataArray = new JSONArray();
        adapter = new PbXgsgListViewAdapter(getActivity(), dataArray, handler);
        listView.setAdapter(adapter);
    }
    /**
     * initFragmentView has to run before initViewColors, which sets the background of
     * yijianButton; loadAccounts then fills the accounts requestXGSG sends.
     */
    @Override
    public View initView()
    {
        rootView = View.inflate(mActivity, R.layout.pb_gg_xgsg_sg, null);

        initFragmentView();
        initData();
        loadAccounts();
        initViewColors();
        mBaseHandler = handler;

        return rootView;
    }

    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg)
        {
            // Messages rejected by the base class's preHandleMessage are dropped.
            if (!preHandleMessage(msg)) {
                return;
            }

            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }

            int functionNo = bundle.getInt("functionNO");
            switch (msg.what) {

                //回复包
                case 1000: {
                    // The value under key "1" is read as an int; a negative value shows the text
                    // under "2" in one reused error dialog, whose confirm button has an empty
                    // listener.
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    if (jData == null) {
                        break;
                    }

                    int ret = PbSTD.StringToInt(jData.getAsString("1"));
                    if (ret < 0) {
                        String strMsg = jData.getAsString("2");
                        if (errorDialog == null) {
                            errorDialog = new PbAlertDialog(mActivity).builder()
                                    .setMsg(strMsg)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                        }
                        if (errorDialog.isShowing()) {
                            errorDialog.setMsg(strMsg);
                        } else {
                            errorDialog.setMsg(strMsg);
                            errorDialog.show();
                        }

                    } else {
                        if (functionNo == 9112) {
                            // Row data is deep-copied from the reply before it goes into the list
                            // the adapter shows.
                            JSONArray array = (JSONArray) PbTradeData.deepCopy(jData).get("data");
                            dataArray.clear();
                            dataArray.addAll(array);
                            adapter.notifyDataSetChanged();
                        }
                        // Rows with "54" equal to "SHSE-A" set the SH limit from "559"; every
                        // other row, including one with no "54", sets the SZ limit, so with
                        // several such rows the last one wins. Example: "559"="5000" on an SHSE-A
                        // row sets shMaxCount to 5000 and the header shows "5000股". The local
                        // dataArray here is the reply array, not the field.
                        if (functionNo == 9118) {
                            JSONArray dataArray = (JSONArray)jData.get("data");
                            for(int i=0; i<dataArray.size(); i++) {
                                JSONObject dataOBJ = (JSONObject)dataArray.get(i);
                                String market = dataOBJ.getAsString("54");
                                if(market != null && market.equals("SHSE-A")) {
                                    String szedStr = dataOBJ.getAsString("559");
                                    shMaxCount = PbSTD.StringToInt(szedStr);
                                } else {
                                    String szedStr = dataOBJ.getAsString("559");
                                    szMaxCount = PbSTD.StringToInt(szedStr);
                                }
                            }

                            shedText.setText(String.valueOf(shMaxCount).concat("股"));
                            szedText.setText(String.valueOf(szMaxCount).concat("股"));
                            // The adapter takes the limits in SZ, SH order.
                            adapter.setEd(szMaxCount, shMaxCount);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

                // arg1 is the adapter's selection count: above 0 enables submit. The label then
                // shows IDS_GP_QXQX only if no row has a missing or "0" tick; an empty list leaves
                // isQuanxuan true, so it also shows IDS_GP_QXQX.
                case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK:

                    if (msg.arg1 > 0) {
                        yijianButton.setEnabled(true);
                    } else {
                        yijianButton.setEnabled(false);
                    }

                    boolean isQuanxuan = true;
                    for (int j = 0; j < dataArray.size(); j++) {
                        JSONObject jsonObject = (JSONObject) dataArray.get(j);
                        String flag = jsonObject.getAsString("SGCHECK");
                        if (flag == null || flag.equals("0")) {
                            isQuanxuan = false;
                            break;
                        }
                    }

                    if (isQuanxuan) {
                        quanxuanText.setText(getActivity().getResources().getString(R.string.IDS_GP_QXQX));
                    } else {
                        quanxuanText.setText(getActivity().getResources().getString(R.string.IDS_GP_QX));
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id){
            case R.id.sg_quanxuan:
                toggleSelectAll();
                break;
            case R.id.xgsg_shougong:{
                Intent intent = new Intent();
                // Opens the page PBPAGE_ID_TRADE_STOCK_XGSG_SGSG through the UI manager with an
                // empty intent.
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG, getActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }break;
            case R.id.xgsg_yijian:{

                showConfirmDialog();
            }break;
        }
    }

    /**
     * rootView is kept in a field, so it is detached from its old parent before the base class
     * tears down the view.
     */
    @Override
    public void onDestroyView() {
        if (rootView != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }

        super.onDestroyView();
    }

    /**
     * Both queries are sent again on every resume while visible, so rows and limits are refreshed
     * each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden()) {

            queryXG();
            queryXGED();

        }

    }

    public void queryXG() {
        requestCodes[0] = PbJYDataManager.getInstance().Request_ListQuery(9112, owner, receiver, -1, null);
    }

    public void queryXGED() {
        requestCodes[0] = PbJYDataManager.getInstance().Request_ListQuery(9118, owner, receiver, -1, null);
    }


    /**
     * 确认申购新股
     */
    public void requestXGSG() {

        if (mWTRequestCodeArray == null) {
            mWTRequestCodeArray = new ArrayList<>();
        }
        mWTRequestCodeArray.clear();

        for (int i = 0; i < dataArray.size(); i++) {
            JSONObject jsonObject = (JSONObject) dataArray.get(i);
            String flag = jsonObject.getAsString("SGCHECK");
            if (flag != null && flag.equals("1")) {
                String market = jsonObject.getAsString("54");
                String code = jsonObject.getAsString("512");
                int max = (int) PbSTD.StringToValue(jsonObject.getAsString("563"));
                if(market != null && market.equals("SHSE-A")) {
                    max = max >= shMaxCount ? shMaxCount : max;
                }
                else {
                    max = max >= szMaxCount ? szMaxCount : max;
                }
                String amount = String.valueOf(max);
                String price = jsonObject.getAsString("562");

                String gdzh = "";
                if(market != null && market.equals("SHSE-A")) {
                    gdzh = shAccount;
                } else {
                    gdzh = szAccount;
                }
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);

                int requestCode = PbJYDataManager.getInstance().Request_XGSG(-1, owner, receiver, market, code, '0', '0',
                        amount, price, gdzh, xwh, 0, '0');
                try{
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                mWTRequestCodeArray.add(requestCode);
            }
        }
    }


    /**
     * Selector backgrounds keyed on state_enabled, so the button's look follows setEnabled:
     * "c_6_3" when enabled, "c_1_9" when disabled.
     */
    public final StateListDrawable createSelectorBackground()
    {
        StateListDrawable bg = new StateListDrawable();
        ShapeDrawable drawableEnable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_3","c_6_3");
        ShapeDrawable drawableDisable= PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9","c_1_9");
        bg.addState(new int[]{android.R.attr.state_enabled}, drawableEnable);
        bg.addState(new int[]{-android.R.attr.state_enabled}, drawableDisable);

        return bg;
    }

    public final void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xgsg_sg, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_xgsg_info_view, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sged, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sh, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_shed, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sz, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_szed, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.sg_quanxuan, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_name, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_code, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_upper, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_amount, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_shougong, "c_1_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_yijian,             "c_1_5");

        rootView.findViewById(R.id.xgsg_yijian);
        yijianButton.setBackground(createSelectorBackground());
    }

    /**
     * Only the first account in each market list is kept.
     */
    public final void loadAccounts()
    {
        mGdList = new ArrayList<PbGdzhData>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;

        ArrayList<String> shAccountList = tradeData.GetStockGDZHFromMarket("SHSE-A");
        ArrayList<String> szAccountList = tradeData.GetStockGDZHFromMarket("SZSE-A");
        if (shAccountList.size() > 0) {
            shAccount = shAccountList.get(0);
        }

        if (szAccountList.size() > 0) {
            szAccount = szAccountList.get(0);
        }

    }

    /**
     * The current label decides the direction: IDS_GP_QX ticks every row "1" and changes the label
     * to IDS_GP_QXQX; any other label sets every row to "0" and changes it back. The submit
     * button's state is left to the adapter's message.
     */
    public final void toggleSelectAll() {

        String text = quanxuanText.getText().toString();
        if (text.equals(getActivity().getResources().getString(R.string.IDS_GP_QX))) {
            for (int i = 0; i < dataArray.size(); i++) {
                JSONObject jsonObject = (JSONObject) dataArray.get(i);
                jsonObject.put("SGCHECK", "1");
            }
            quanxuanText.setText(getActivity().getResources().getString(R.string.IDS_GP_QXQX));
        } else {
            for (int i = 0; i < dataArray.size(); i++) {
                JSONObject jsonObject = (JSONObject) dataArray.get(i);
                jsonObject.put("SGCHECK", "0");
            }
            quanxuanText.setText(getActivity().getResources().getString(R.string.IDS_GP_QX));
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * A single dialog is reused, dismissed and cleared before being rebuilt; only the confirm
     * button sends requests, and the cancel listener is empty.
     */
    public final void showConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();
        confirmDialog.setTitle("申购确认")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestXGSG();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }



}
