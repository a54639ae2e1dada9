/*
 * Lists the account's option positions and opens either a "解除组合" sub-view or a "单边平仓" sub-view
 * when the adapter reports an action on a row. On creation it requests 9005 and, unless the
 * current trade data already holds a non-empty ZHBZJCLQD map, also 9004. Each request id is set to
 * ISRETURN when its reply arrives, and the shared progress bar closes only after both ids are.
 * onDataAllReturn handles replies in this order: 9005 replies refill the list; a reply matching
 * jczhView's request code, or a non-9004 reply while dbpcView exists, closes the sub-view and
 * re-requests positions one second later. Positions are also re-requested on resume, when the
 * fragment becomes visible, and on 6020 or 56004 pushes.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyCCAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionCombinedStategyDBPCView;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionCombinedStategyJCZHView;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOptionCombinedStrategyCCFragment extends PbMyBaseFragment implements ReferenceHandlerInterface
{
    /**
     * Marks a request as answered, or, for 9004, as not needed; checkIfReturn compares both
     * request ids against it.
     */
    public static final int ISRETURN = -10000;
    /**
     * Created lazily by getJczhView on the first "解除组合" callback; onDataAllReturn recognises its
     * reply by comparing its mRequestCode with msgId.
     */
    public PbOptionCombinedStategyJCZHView jczhView;
    /**
     * 单边平仓
     */
    public PbOptionCombinedStategyDBPCView dbpcView;
    /**
     * Receives unwindAllowed only through its constructor and fires the two callbacks registered
     * in onCreateViewPrepare.
     */
    public PbCombineStrategyCCAdapter ccAdapter;
    /**
     * Holds the id returned by requestWT(9005) until a 9005 reply sets it to ISRETURN; every
     * reload overwrites it with a new id.
     */
    public int mReqID_9005;
    /**
     * Either a pending id from requestWT(9004) or ISRETURN; it is never requested again after
     * onCreateViewPrepare.
     */
    public int mReqID_9004;

    /**
     * Computed once when the view is created, so later changes to the page id or the permission do
     * not reach the adapter.
     */
    public boolean unwindAllowed = false;

    @Override
    public View onCreateViewPrepare(Context inflater) {
        View view = View.inflate(getActivity(), R.layout.pb_option_strategy_cc_fragment_layout, null);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.pb_ll_combine_cc_title);
        titleLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        TextView tvnum = (TextView) view.findViewById(R.id.pb_cc_tv_num);
        tvnum.setText(PbOptionCombinedStrategyUtils.convertStringStyle("持仓/可用", "c_1_1", "c_1_7"));

        ListView lbCC = (ListView) view.findViewById(R.id.pb_combine_cc_lb);
        // Must be computed before the adapter is constructed, because the adapter gets the flag
        // only once.
        unwindAllowed = canUnwind();
        ccAdapter = new PbCombineStrategyCCAdapter(unwindAllowed);
        ccAdapter.setCallBack(new PbCallBack.OptionStrategyCCCallback()
        {
            @Override
            public void onContractRemoved(JSONObject contractData)
            {
                ((PbOptionCombinedStrategyActivity) getActivity()).addOtherViews(getJczhView().getView(getActivity()), "解除组合");
                // The sub-view is added to the activity through getView first, and its fields are
                // then filled from the row's contract data.
                getJczhView().setViewsWithJData(contractData);
            }

            @Override
            public void onSingleUnwind(JSONObject contractData)
            {
                ((PbOptionCombinedStrategyActivity) getActivity()).addOtherViews(getDBPCView().getView(getActivity()), "单边平仓");
                getDBPCView().setViewsWithJData(contractData);
                // The handler is set again on each open, so the reused dbpcView always holds the
                // handler of the current activity.
                getDBPCView().setHandler(((PbOptionCombinedStrategyActivity) getActivity()).getHandler());
            }
        });
        // A row click only moves the adapter's selection; actions arrive through the callbacks
        // above.
        lbCC.setOnItemClickListener((parent, view1, position, id) -> onContractItemClick(lbCC, parent, view1, position, id));
        lbCC.setAdapter(ccAdapter);

        // The progress view belongs to the host activity and is shared with it; it stays up until
        // both replies have arrived.
        mProgressBar = ((PbOptionCombinedStrategyActivity) getActivity()).getProgressView();
        showProgressbar();
        mReqID_9005 = PbOptionCombinedStrategyUtils.requestWT(9005, null);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With a cached, non-empty ZHBZJCLQD map, no 9004 request is sent and its id is set to
        // ISRETURN right away, so only the 9005 reply decides when the progress bar closes.
        if (tradeData != null && tradeData.getM_ZHBZJCLQD() != null && tradeData.getM_ZHBZJCLQD().size() != 0)
        {
            mReqID_9004 = ISRETURN;
        }
        else
        {
            mReqID_9004 = PbOptionCombinedStrategyUtils.requestWT(9004, null);
        }
        return view;
    }

    private void onContractItemClick(ListView lbCC, AdapterView<?> parent, View view, int position, long id)
    {
        // Any row becomes selected; for the last row the list also scrolls to it, e.g. with 5 rows
        // a tap on position 4 calls setSelection(4).
        ccAdapter.setItemSelected(position);
        if (position == ccAdapter.getCount() - 1)
        {
            lbCC.setSelection(ccAdapter.getCount() - 1);
        }
    }

    /**
     * Clears the selection (-1) before asking for new positions, so no row stays selected across
     * the reload.
     */
    private void refreshPositions()
    {
        if(ccAdapter!=null){
            ccAdapter.setItemSelected(-1);
        }
        mReqID_9005 = PbOptionCombinedStrategyUtils.requestWT(9005, null);
    }

    /**
     * Returns true only on page PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ. With no trade data, the page
     * alone decides; otherwise unwindPermission must also be set. For example: matching page and
     * null trade data gives true; matching page with permission false gives false.
     */
    public final boolean canUnwind()
    {
        int pageId = ((PbOptionCombinedStrategyActivity) getActivity()).getPageIdForChildFragment();
        boolean isUnwindPage = pageId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return isUnwindPage;
        }
        boolean unwindAllowed = tradeData.unwindPermission;
        return isUnwindPage && unwindAllowed;
    }

    @Override
    public void onDataPush(int moduleId, int msgId, int nResult, long hSession, int nType, JSONObject jsonObj) {
        super.onDataPush(moduleId, msgId, nResult, hSession, nType, jsonObj);
        // The reload is not called directly; a task with id 8 and the value 400 goes to
        // addTaskAndReplaceLastOne, and PbFrequencyControlUtils decides when refreshPositions
        // runs.
        if (nResult == 6020 || nResult == 56004) {
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(8, () ->refreshPositions() ,400));
        }
    }

    @Override
    public void onDataAllReturn(int moduleId, int msgId, int nResult, long hSession, int nType, JSONObject jsonObj)
    {
        // Position replies are recognised by nResult alone, before any sub-view check, so a 9005
        // reply never reaches the branches below.
        if (nResult == 9005)
        {
            // Marked as returned before the error check, so a failed reply still lets the progress
            // bar close.
            mReqID_9005 = ISRETURN;
            checkIfReturn();
            // A negative hSession means failure, and the error text is read from key "2".
            if (hSession<0)
            {
                PbOptionCombinedStrategyUtils.showErrorDialog(jsonObj.getAsString("2"));
            }
            else
            {
                JSONArray marketData = (JSONArray) jsonObj.get("data");
                // The raw array passes filterMarketDatas and then filterCCWithNum; only rows that
                // survive both get names and reach the adapter.
                JSONArray datas = PbOptionCombinedStrategyUtils.filterCCWithNum(PbOptionCombinedStrategyUtils.filterMarketDatas(marketData));
                datas = fillMarketNames(datas);
                ccAdapter.updateListWithDatas(datas);
            }
        }
        else if (jczhView != null && jczhView.mRequestCode == msgId)
        {
            ((PbOptionCombinedStrategyActivity) getActivity()).removeOtherView();
            // The JCZH sub-view has already been removed here, whether the reply failed or
            // succeeded.
            if (hSession<0)
            {
                PbOptionCombinedStrategyUtils.showErrorDialog(jsonObj.getAsString("2"));
            }
            else if (hSession>=0)
            {
                Toast.makeText(getActivity(), PbOptionCombinedStrategyUtils.getWtResponseMsg(jsonObj),Toast.LENGTH_SHORT).show();
                // On success the reload runs on a Timer thread after 1000 ms; the id it returns is
                // not stored in mReqID_9005.
                Timer timer = new Timer();
                TimerTask task = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        PbOptionCombinedStrategyUtils.requestWT(9005, null);
                    }
                };
                timer.schedule(task, 1000L);
            }
        }
        else if (dbpcView != null && nResult != 9004)
        {
            // Every non-9004 reply that gets this far goes to dbpcView first, whatever its msgId;
            // only a successful one closes the sub-view and schedules a reload after one second.
            dbpcView.onDataAllReturn(moduleId, msgId, nResult, hSession, nType, jsonObj);
            if (hSession>=0)
            {
                ((PbOptionCombinedStrategyActivity) getActivity()).removeOtherView();
                Timer timer = new Timer();
                TimerTask task = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        PbOptionCombinedStrategyUtils.requestWT(9005, null);
                    }
                };
                timer.schedule(task, 1000L);
            }
        }
        else
        {
            // Reached when no sub-view branch applies; only a 9004 reply changes state here, and
            // other replies are ignored.
            if (nResult == 9004)
            {
                mReqID_9004 = ISRETURN;
                checkIfReturn();

                if (hSession<0)
                {
                    PbOptionCombinedStrategyUtils.showErrorDialog(jsonObj.getAsString("2"));
                }
            }

        }
    }

    /**
     * Closes progress only when both ids equal ISRETURN. For example, after the 9005 reply with
     * 9004 still pending nothing happens, and the later 9004 reply closes it.
     */
    public void checkIfReturn()
    {
        if (mReqID_9005 == ISRETURN && mReqID_9004 == ISRETURN)
        {
            dismissProgressBar();
        }
    }

    /**
     * Lazily creates the JCZH view once and reuses the same instance for every later "解除组合"
     * action.
     */
    public final PbOptionCombinedStategyJCZHView getJczhView(){
        if(jczhView == null){
            jczhView = new PbOptionCombinedStategyJCZHView();
        }
        return jczhView;
    }

    //将组合名称投到持仓数据当中
    public final JSONArray fillMarketNames(JSONArray ccData)
    {
        // Empty input is returned as it is, without reading trade data.
        if (ccData.size() == 0)
            return ccData;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        HashMap zhBZJCQD = tradeData.getM_ZHBZJCLQD();
        if (zhBZJCQD != null)
       {
           // The cached "data" array is filtered with filterMarketDatas, just as the positions
           // were, before matching.
           JSONArray market = (JSONArray) zhBZJCQD.get("data");
           JSONArray optionMarket = PbOptionCombinedStrategyUtils.filterMarketDatas(market);
           if (optionMarket.size() > 0)
          {
              // Positions are changed in place and the same array is returned. Each strategy entry
              // whose "757" equals the position's "757" copies its "758" into the position, so
              // when several match the last one wins; positions with no match keep their own
              // "758".
              for (int i = 0; i < ccData.size(); i++)
              {
                  JSONObject position = (JSONObject) ccData.get(i);
                  String contractCode = position.getAsString("757");
                  for (int j = 0; j < optionMarket.size(); j++)
                  {
                      JSONObject strategy = (JSONObject) optionMarket.get(j);
                      String strategyPositionCode = strategy.getAsString("757");
                      if (TextUtils.equals(contractCode, strategyPositionCode))
                      {
                          position.put("758",strategy.getAsString("758"));
                      }
                  }

              }
          }

       }

        return ccData;
    }


    @Override
    public void onOriginalMsg(Message msg)
    {
        // Null messages are ignored.
        if (msg == null)
            return;

        msg.getData().getInt("moduleId");
        switch (msg.what)
        {
            // Shows a dialog that cannot be cancelled; its only button sends a PbUICommand to
            // PBPAGE_ID_TRADE_LOGIN and also passes that id as the "pageId" extra.
            case 504:
            {
                PbAlertDialog dialog = new PbAlertDialog(getActivity()).builder()
                        .setTitle("提示").setMsg("在线时间超时，请重新登录").setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent login_intent = new Intent();
                                int loginPageId = PbUIPageDef.PBPAGE_ID_TRADE_LOGIN;
                                login_intent.putExtra("pageId", loginPageId);
                                PbUICommand command = new PbUICommand(loginPageId, getActivity(), login_intent, true);
                                PbUIManager.getInstance().execUICommand(command);
                            }
                        });
                dialog.show();
                break;
            }
            // Forwarded only if the DBPC view has already been created through getDBPCView.
            case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE:
            {
                if (dbpcView != null)
                {
                    dbpcView.updateonOriginalMsg(msg);
                }
                break;
            }
        }

    }

    /**
     * Lazily creates the DBPC view once; onDataAllReturn and onOriginalMsg only use it after this
     * has run.
     */
    public PbOptionCombinedStategyDBPCView getDBPCView()
    {
        if (dbpcView == null)
        {
            dbpcView = new PbOptionCombinedStategyDBPCView();
        }
        return dbpcView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume sends a new 9005 request, so mReqID_9005 stays a pending id until the next
        // 9005 reply.
        mReqID_9005 = PbOptionCombinedStrategyUtils.requestWT(9005, null);
    }

    @Override
    public void onHiddenChanged(boolean isHidden)
    {
        super.onHiddenChanged(isHidden);
        // Becoming visible again also reloads positions, while hiding sends nothing.
        if (!isHidden)
        {
            mReqID_9005 = PbOptionCombinedStrategyUtils.requestWT(9005, null);
        }
    }
}
