/*
 * Lets the user pick a combination strategy from a bottom popup, and lists the held option
 * positions that fit it. A BDZH or a GJZH sub-view opens when a result row reports an action. The
 * strategies come from the trade data's ZHBZJCLQD map; they are loaded the first time the fragment
 * becomes visible with an empty chooser, and the first one is applied at once. applyStrategy
 * stores the choice and filters holdStocks with filterMarketDatas and filterOptionsWithStrategy; a
 * module 90002 push with result 56004 and function id 5 reloads holdStocks and filters again. When
 * a sub-view's request is answered, the sub-view closes and, on success, wtSynFlash runs one
 * second later.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyChooseAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyFilterResultAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbAutoShowTextView;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionCombinedStategyBDZHView;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionCombinedStategyGJZHView;
import com.galrero.pbmobile.trade.threev.Pb3vBottomListPop;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOptionCombinedStrategyCreateFragment extends PbMyBaseFragment implements View.OnClickListener, ReferenceHandlerInterface {
    public View rootView;

    public PbCombineStrategyFilterResultAdapter filterResultAdapter;

    /**
     * Read from the current trade data's hold-stock map when the fragment object is constructed,
     * and replaced on each qualifying push; applyStrategy always filters the current array.
     */
    public JSONArray holdStocks = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock().get("data");

    /**
     * Stays null until a strategy is applied; while it is null, pushes refresh holdStocks but
     * leave the result list as it is.
     */
    public JSONObject selectedStrategy;

    public ListView resultListView;

    public PbAutoShowTextView noResultView;

    public Button chooseButton;

    public PbOptionCombinedStategyGJZHView gjzhView;

    public PbOptionCombinedStategyBDZHView bdzhView;

    public PbCombineStrategyChooseAdapter chooseAdapter;

    /**
     * Hosts chooseAdapter; its dismiss listener restores the closed arrow icon.
     */
    public Pb3vBottomListPop bottomListPop;

    @Override
    public View onCreateViewPrepare(Context context) {
        rootView = View.inflate(getActivity(), R.layout.pb_option_strategy_create_fragment_layout, null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        noResultView = (PbAutoShowTextView) rootView.findViewById(R.id.pb_combine_no_result);
        LinearLayout title = (LinearLayout) rootView.findViewById(R.id.pb_ll_option_combine_create);
        title.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

        chooseButton = (Button) rootView.findViewById(R.id.pb_rb_option_combine_create_choose);
        chooseButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        chooseButton.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        Drawable drawable = getResources().getDrawable(R.drawable.pb_hq_detail_kline_time_normal);
        // Scales the arrow to 1.5 times its minimum size with the fraction cut off, e.g. a 20x13
        // minimum gives 30x19 bounds; setCompoundDrawables uses these bounds as set.
        drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 1.5), (int) (drawable.getMinimumHeight() * 1.5));
        chooseButton.setCompoundDrawablePadding(10);
        chooseButton.setCompoundDrawables(null, null, drawable, null);
        View chooseLayout = rootView.findViewById(R.id.pb_rb_option_combine_create_choose_rl);
        chooseLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        // The button and the layout around it both go through onClick to open the popup.
        chooseLayout.setOnClickListener(this);
        chooseButton.setOnClickListener(this);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_cc_ky);
        tvTitle.setText(PbOptionCombinedStrategyUtils.convertStringStyle("持仓/可用", "c_1_1", "c_1_7"));

        // This progress bar belongs to this fragment's own layout, not to the host activity.
        mProgressBar = rootView.findViewById(R.id.pb_rb_option_combine_create_progressbar);

        resultListView = (ListView) rootView.findViewById(R.id.pb_lv_option_combine_create);
        filterResultAdapter = new PbCombineStrategyFilterResultAdapter();
        resultListView.setAdapter(filterResultAdapter);
        resultListView.setOnItemClickListener((parent, view, position, id) -> onFilterResultClick(parent, view, position, id));
        // Actions on a result row arrive through this callback; plain row clicks only move the
        // selection.
        filterResultAdapter.setCallBack((PbCallBack.OptionStrategyCreateCallback) object -> showStrategyView(object));

        bottomListPop = new Pb3vBottomListPop(getActivity());
        bottomListPop.setOnDismissListener(() -> onBottomListDismissed());
        chooseAdapter = new PbCombineStrategyChooseAdapter();
        bottomListPop.setContent(chooseAdapter, null);
        // The popup's choice goes to applyStrategy, and a null choice is ignored.
        chooseAdapter.setCallBack((PbCallBack.OptionStrategyCreateCallback) object -> onStrategyChosen(object));
        return rootView;
    }

    private void onFilterResultClick(AdapterView<?> parent, View view, int position, long id) {
        filterResultAdapter.setItemSelected(position);
        // Scrolls to the last row when it is tapped, e.g. position 6 of 7 rows.
        if (position == filterResultAdapter.getCount() - 1) {
            resultListView.setSelection(filterResultAdapter.getCount() - 1);
        }
    }

    private void showStrategyView(JSONObject object) {
        String combineCode = null;
        // Any non-null value under MYKEY0 opens the GJZH view with a fixed title; otherwise the
        // BDZH view opens titled with the row's "758" value.
        if (object.get(PbOptionCombinedStrategyUtils.MYKEY0) != null) {
            combineCode = PbOptionCombinedStrategyUtils.MYKEY0;
        }
        if (combineCode == null) {
            ((PbOptionCombinedStrategyActivity) getActivity()).addOtherViews(getBdzhView().getView(getActivity()), object.getAsString("758"));
            getBdzhView().setViewsWithJData(object);
        } else {
            ((PbOptionCombinedStrategyActivity) getActivity()).addOtherViews(getGjzhView().getView(getActivity()), "构建组合");
            getGjzhView().setViewsWithJData(object);
        }
    }

    private void onBottomListDismissed() {
        updateChooseIcon(false);
    }

    private void onStrategyChosen(JSONObject data) {
        if (data != null) {
            applyStrategy(data);
        }
    }

    /**
     * True sets the "open" arrow while the popup is shown; false brings back the "normal" arrow.
     * Both are scaled by 1.5 like the first icon, and nothing happens before the button exists.
     */
    public final void updateChooseIcon(boolean isTraget) {
        if (chooseButton == null) {
            return;
        }
        if (isTraget) {
            Drawable drawable = getResources().getDrawable(com.galrero.pbmobile.R.drawable.pb_hq_detail_kline_time_open);
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 1.5), (int) (drawable.getMinimumHeight() * 1.5));
            chooseButton.setCompoundDrawablePadding(10);
            chooseButton.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(com.galrero.pbmobile.R.drawable.pb_hq_detail_kline_time_normal);
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 1.5), (int) (drawable.getMinimumHeight() * 1.5));
            chooseButton.setCompoundDrawablePadding(10);
            chooseButton.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Lazily creates the BDZH view once and reuses it for every later row action of that kind.
     */
    public final PbOptionCombinedStategyBDZHView getBdzhView() {
        if (bdzhView == null) {
            bdzhView = new PbOptionCombinedStategyBDZHView();
        }
        return bdzhView;
    }

    /**
     * Lazily creates the GJZH view once; onDataAllReturn only matches its request code after this
     * has run.
     */
    public final PbOptionCombinedStategyGJZHView getGjzhView() {
        if (gjzhView == null) {
            gjzhView = new PbOptionCombinedStategyGJZHView();
        }
        return gjzhView;
    }

    /**
     * Closes the popup and labels the button with the strategy's "758" value, with "策略" removed
     * and ends trimmed, e.g. "ABC策略 " becomes "ABC".
     */
    public final void applyStrategy(JSONObject strategy) {
        selectedStrategy = strategy;
        bottomListPop.dismiss();
        chooseButton.setText(strategy.getAsString("758").replace("策略", "").trim());

        JSONArray strategyData;
        JSONArray optionData = PbOptionCombinedStrategyUtils.filterMarketDatas(holdStocks);
        strategyData = PbOptionCombinedStrategyUtils.filterOptionsWithStrategy(strategy, optionData);

        // The selection is reset to -1 without its own notification, before the new data is set.
        filterResultAdapter.setItemSelectedNotNotifyDataChanged(-1);
        filterResultAdapter.updateListWithDatas(strategyData);
        // Visibility is switched only when the other view is shown now; for example, two empty
        // results in a row leave the list hidden and do not call showWithText a second time.
        if (strategyData == null || strategyData.size() <= 0) {
            if (resultListView.getVisibility() != View.GONE) {
                resultListView.setVisibility(View.GONE);
                noResultView.showWithText("当前无符合该组合构建规则的合约");
            }
        } else {
            if (noResultView.getVisibility() != View.GONE) {
                noResultView.setVisibility(View.GONE);
                resultListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The button and its layout both switch to the open icon and show the popup at the bottom
        // of rootView.
        if (view.getId() == R.id.pb_rb_option_combine_create_choose || view.getId() == R.id.pb_rb_option_combine_create_choose_rl) {
            updateChooseIcon(true);
            bottomListPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }


    @Override
    public void onDataAllReturn(int moduleId, int msgId, int nResult, long hSession, int nType, JSONObject jsonObj) {
        // Only a reply whose msgId matches the request code of an existing GJZH or BDZH view is
        // handled; all others return here.
        boolean toShow = false;
        if (gjzhView != null && gjzhView.mRequestCode == msgId) {
            toShow = true;
        } else if (bdzhView != null && bdzhView.mRequestCode == msgId) {
            toShow = true;
        }
        if (!toShow)
            return;

        ((PbOptionCombinedStrategyActivity) getActivity()).removeOtherView();
        // Failure shows the error from key "2"; success shows the response in a toast, keeps the
        // progress bar up, and calls wtSynFlash on a Timer thread after 1000 ms.
        if (hSession<0) {
            PbOptionCombinedStrategyUtils.showErrorDialog(jsonObj.getAsString("2"));
        }else{
            Toast.makeText(getActivity(), PbOptionCombinedStrategyUtils.getWtResponseMsg(jsonObj),Toast.LENGTH_SHORT).show();
            showProgressbar();
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    PbJYDataManager.getInstance().wtSynFlash();
                }
            };
            timer.schedule(task, 1000L);
        }
    }

    @Override
    public void onDataPush(int moduleId, int msgId, int nResult, long hSession, int nType, JSONObject jsonObj) {
        // Only a push with module 90002, result 56004 and a "223" value that PbSTD.StringToInt
        // reads as 5 leads to a reload.
        if (moduleId == 90002 && nResult == 56004) {
            int funcId = PbSTD.StringToInt(jsonObj.getAsString("223"));
            if (funcId == 5) {
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData == null)
                    return;
                // holdStocks is replaced even when no strategy is chosen, so a later applyStrategy
                // filters the newer data.
                holdStocks = (JSONArray) tradeData.GetHoldStock().get("data");
                if (selectedStrategy != null) {
                    JSONArray data = PbOptionCombinedStrategyUtils.filterMarketDatas(holdStocks);
                    data = PbOptionCombinedStrategyUtils.filterOptionsWithStrategy(selectedStrategy, data);
                    filterResultAdapter.updateListWithDatas(data);
                    // Unlike applyStrategy, visibility is set every time here, so the empty
                    // message is shown again on each empty refresh.
                    if (data == null || data.size() <= 0) {
                        resultListView.setVisibility(View.GONE);
                        noResultView.showWithText("当前无符合该组合构建规则的合约");
                    } else {
                        noResultView.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                    }
                }
                // Closes progress for every qualifying push once trade data exists, whether or not
                // a strategy is chosen.
                dismissProgressBar();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible it always requests a sync and shows progress. The strategy list is
        // loaded only once: it stops here if trade data is missing or chooseAdapter already has
        // items.
        if (!hidden) {
            PbJYDataManager.getInstance().wtSynFlash();
            showProgressbar();
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null || chooseAdapter.getCount() > 0) {
                return;
            }

            HashMap datas = tradeData.getM_ZHBZJCLQD();
            JSONArray strategies = null;
            if (datas != null) {
                // Fills the chooser from the filtered ZHBZJCLQD "data" and applies the first
                // strategy, marking it selected, so results appear without opening the popup.
                strategies = PbOptionCombinedStrategyUtils.filterMarketDatas((JSONArray) datas.get("data"));
                chooseAdapter.updateListWithDatas(strategies);

                if (strategies.size() > 0) {
                    applyStrategy((JSONObject) strategies.get(0));
                    chooseAdapter.setItemSelected(0);
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume requests a sync but, unlike onHiddenChanged, does not show the progress
        // bar.
        PbJYDataManager.getInstance().wtSynFlash();
    }

}
