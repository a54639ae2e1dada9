/*
 * Hosts a two-tab screen in one FrameLayout switched by the radio group: tab 0 shows the
 * PbHBSBViewWrapper view and tab 1 shows PbHBWTViewWrapper's order list. Replies come through
 * onDataAllReturn, keyed by window id. 6126 sets the first wrapper's maximum number, 6123 sorts
 * and shows the order list, 6124 confirms a cancel, and 6122 confirms a submission, then syncs
 * trade data one second later. Pushes in onDataPush reload the first tab's list, and onResume
 * refreshes whichever tab is current. mCurrentTab is -1 until initViews sets it to 0, and it
 * decides what resume and the 56004 push do.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.hq.ReferenceMessageHelper;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbOptionHBXQActivity extends PbBaseActivity implements ReferenceHandlerInterface, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter {
    public RadioGroup mRadioGroup;
    /**
     * -1 before initViews, 0 for the first tab, 1 for the order list.
     */
    public int mCurrentTab = -1;



    public FrameLayout mFrameContainer;
    public PbHBSBViewWrapper mSbViewWrapper;
    public PbHBWTViewWrapper mWtViewWrapper;

    public View mResetView;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hbxq_activity);
        // Runs right after the layout is set, so every findViewById in initViews resolves against
        // it.
        initViews();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onResetClicked(View v) {
        if (mSbViewWrapper!=null) {
            mSbViewWrapper.resetSelectedView();
        }
    }

    @NotNull
    public String getMsg(JSONObject data) {
        try {
            JSONArray array = (JSONArray) data.get("data");
            JSONObject wtData = (JSONObject) array.get(0);
            String wth = wtData.getAsString("65");
            if (TextUtils.isEmpty(wth)) {
                return "委托成功";
            } else {
                return "委托编号:" +wth;
            }
        } catch (Exception e) {
            return "委托成功";
        }
    }

    @Override
    public void onOtherMessage(int pageId, Bundle bundle) {
    }

    @Override
    public void onDataAllReturn(int dataType, int returnType, int windowId, long errcode, int pageId, JSONObject data) {
        // Every branch stops on a negative errcode and shows the reply's field 2 as the error
        // text.
        if (windowId==6126) {
            if (errcode < 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(data.getAsString("2"));
                return;
            }
            if (mSbViewWrapper!=null) {
                JSONArray array = (JSONArray) data.get("data");
                // A missing or empty data array sets the maximum to 0.
                if (array !=null && array.size()>0) {
                    JSONObject item = (JSONObject) array.get(0);
                    int maxHBSB = PbSTD.StringToInt(item.getAsString("262"));
                    mSbViewWrapper.setMaxNum(maxHBSB);
                } else {
                    mSbViewWrapper.setMaxNum(0);
                }
            }
        } else if (windowId==6123) {
            if (errcode < 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(data.getAsString("2"));
                return;
            }
            if (mWtViewWrapper!=null) {
                JSONArray array = (JSONArray) data.get("data");
                // A null data array leaves the order list as it was.
                if (array !=null) {
                    PbTradeData.sortByTime(array);
                    mWtViewWrapper.refreshListWithData(array);
                }
            }
        } else if (windowId==6124) {
            if (errcode < 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(data.getAsString("2"));
                return;
            }
            Toast.makeText(this,"撤销请求已发送成功",Toast.LENGTH_SHORT).show();
        } else if (windowId==6122) {
            if (errcode<0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(data.getAsString("2"));
                return;
            }
            Toast.makeText(this,getMsg(data),Toast.LENGTH_SHORT).show();
            // Each 6122 reply makes its own Timer, which runs wtSynFlash once, one second later,
            // on the timer's thread rather than the main thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    PbJYDataManager.getInstance().wtSynFlash();
                }
            },1000);

        }
    }

    @Override
    public void onDataCurStatus(int dataType, int returnType, int windowId, long errcode, int pageId, JSONObject data) {

    }


    @Override
    public void onDataPush(int dataType, int returnType, int windowId, long errcode, int pageId, JSONObject data) {
        // Push 56004 acts only on tab 0 and only when field 223 parses to 5; it then reloads the
        // list and requests quote pushes again.
        if (dataType == 90002 && windowId == 56004) {
            if (mCurrentTab == 0) {
                if (mSbViewWrapper != null) {
                    int statusValue = PbSTD.StringToInt(data.getAsString("223"));
                    if (statusValue == 5) {
                        mSbViewWrapper.updateXQCCList(true);
                        mSbViewWrapper.requestHQPushData();
                    }
                }
            }
        }  else if (dataType == 90002 && windowId == 6016) {
            if (mSbViewWrapper != null) {
                mSbViewWrapper.updateXQCCList(true);
                mSbViewWrapper.requestHQPushData();
            }
        } else if (dataType == 90000) {
            if (mSbViewWrapper != null) {
                mSbViewWrapper.updateXQCCList(false);
            }
        }
    }

    public final void initViews() {
        findViewById(R.id.pb_option_combine_activity_back).setOnClickListener(this::onBackClicked);
        mResetView = findViewById(R.id.pb_option_combine_activity_reset);
        TextView resetTV = findViewById(R.id.pb_option_combine_activity_reset_tv);
        resetTV.setTextColor(PbThemeManager.getInstance().getColorById("c_1_11"));
        mResetView.setOnClickListener(this::onResetClicked);

        TextView title = findViewById(R.id.pb_option_combine_activity_title);
        title.setText("合并行权");
        title.setTextColor(getColor("c_1_4"));

        mRadioGroup = findViewById(R.id.rg_qq_trend_kline);
        mRadioGroup.setOnCheckedChangeListener(this);
        mRadioGroup.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

        mFrameContainer = findViewById(R.id.pb_hbxq_frame);
        // The handler and page id are set before the first wrapper's view is built, because that
        // view receives mBaseHandler.
        mBaseHandler = new ReferencePbHandler(this);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ;


        PbModuleObject moResult = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moResult);
        // Starts on tab 0; the wrapper is created only if none exists yet, and its view is added
        // without going through the radio group.
        if (mSbViewWrapper == null) {
            mCurrentTab = 0;
            mSbViewWrapper = new PbHBSBViewWrapper();
        }
        mResetView.setVisibility(View.VISIBLE);
        // The first tab's wrapper takes the handler cast to PbHandler, while the order-list
        // wrapper takes it as a plain Handler.
        mFrameContainer.addView(mSbViewWrapper.getView(this, (PbHandler) mBaseHandler));
        applyHeadTheme();
    }

    /**
     * Passes the five rows from fillMockData to onDataAllReturn as a window 6123 reply with
     * errcode 1, which passes the negative-error check and fills the order list.
     */
    private void deliverMockResult() {
        JSONObject res = new JSONObject();
        JSONArray data = new JSONArray();
        fillMockData(data);
        res.put("data", data);
        onDataAllReturn(0, 1111, 6123, 1, 1, res);
    }

    public final void applyHeadTheme() {
        findViewById(R.id.public_head).setBackgroundColor(getColor("c_2_1"));
    }

    /**
     * Each of the five rows stores its index in field 156 and a time string in field 159, such as
     * "3:11:11" for i = 3.
     */
    public final void fillMockData(JSONArray data) {
        for (int i = 0; i < 5; i++) {
            JSONObject obj = new JSONObject();
            obj.put("54", "SHQQ-A");

            obj.put("786","44444");
            obj.put("791","合约名称1");

            obj.put("787","55555");
            obj.put("792","合约名称2");

            obj.put("156",i);
            obj.put("157","wtName");
            obj.put("130","11");
            obj.put("113","121");
            obj.put("160","19990909");
            obj.put("159",i+":11:11");

            obj.put("52","111145");
            obj.put("161","44567");

            data.add(obj);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each switch clears the frame and re-inflates the kept wrapper's view, so the order-list
        // tab also gets a new adapter and requests its data again.
        if (checkedId == R.id.pb_rb_hbsb) {
            if (mSbViewWrapper == null) {
                mSbViewWrapper = new PbHBSBViewWrapper();
            }
            mFrameContainer.removeAllViews();
            mCurrentTab = 0;
            mResetView.setVisibility(View.VISIBLE);
            mFrameContainer.addView(mSbViewWrapper.getView(this, (PbHandler) mBaseHandler));
        } else if (checkedId == R.id.pb_rb_sbwt) {
            if (mWtViewWrapper == null) {
                mWtViewWrapper = new PbHBWTViewWrapper();
            }
            mFrameContainer.removeAllViews();
            mCurrentTab = 1;
            // The reset button applies only to the first tab.
            mResetView.setVisibility(View.GONE);
            mFrameContainer.addView(mWtViewWrapper.getView(this, mBaseHandler));
            mWtViewWrapper.requestWt();
        }
    }

    public final void postMockResultDelayed() {
        int pageId = PbUIManager.getInstance().getTopPageId();
        // Posts on the handler of the top page's UI listener, not on this activity's handler.
        PbUIManager.getInstance().getUIListener(pageId).getHandler().postDelayed(this::deliverMockResult, 1000);
    }

    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceMessageHelper.forwardOriginalMessage(this, msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, tab 0 syncs trade data and tab 1 asks for the order list again; while
        // mCurrentTab is -1, nothing is refreshed.
        if (mCurrentTab == 0) {
            PbJYDataManager.getInstance().wtSynFlash();
        } else if (mCurrentTab == 1) {
            if (mWtViewWrapper!=null) {
                mWtViewWrapper.requestWt();
            }
        }
    }

    @Override
    public void requestHqPush() {
        // Only the first tab's wrapper requests quote pushes; nothing happens if it was never
        // created.
        if (mSbViewWrapper!=null) {
            mSbViewWrapper.requestHQPushData();
        }
    }
}
