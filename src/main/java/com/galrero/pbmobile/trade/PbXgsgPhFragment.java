/*
 * Runs a date-range list query and shows its rows in a list, or an empty view when there are none.
 * initView inflates the layout, sets the request ids, binds the views, fills in a default range of
 * one week ago to today, applies theme colors, and installs messageHandler as the base handler.
 * Tapping a date field opens a picker whose listener writes either the start or the end fields,
 * chosen by mSelectedControl. Tapping query validates the range, shows a progress dialog and sends
 * request 9113. messageHandler then closes the progress, refills the dataArray shared with the
 * adapter, and switches views through applyViewState.
 */
package com.galrero.pbmobile.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbXgsgPhListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.Calendar;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgPhFragment extends PbBaseFragment implements View.OnClickListener {
    /**
     * 当前操作的控件
     */
    public boolean mSelectedControl = true;// true:开始日期

    public EditText startDateEdit;
    public EditText endDateEdit;
    public Button queryButton;
    public DatePickerDialog mDatePickerDialog;
    /**
     * 开始日期
     */
    public int mStartYear = 2015;
    public int mStartMonth = 1;
    public int mStartDay = 1;
    /**
     * 结束日期
     */
    public int mEndYear = 2015;
    public int mEndMonth = 1;
    public int mEndDay = 1;
    /**
     * Eight-digit yyyyMMdd strings, sent as request fields "171" and "172"; null until
     * initDefaultDates runs.
     */
    public String mStartDateStr;
    public String mEndDateStr;
    public ListView listView;
    public RelativeLayout emptyLayout;
    /**
     * The same instance is handed to the adapter, so the handler clears and refills it in place
     * rather than replacing it.
     */
    public JSONArray dataArray;
    public PbXgsgPhListViewAdapter listAdapter;
    /**
     * Only index 0 is written, holding the value returned by Request_ListQuery.
     */
    public int[] requestResults;
    public int requestPageId, requestSubPageId;
    public View rootView;
    public Dialog mProgress;

    /**
     * Takes a 1-based month and passes month - 1 because DatePickerDialog expects 0-based months;
     * a new dialog replaces mDatePickerDialog on each call.
     */
    public final void showDatePicker(boolean isOpenControl, int defaultYear, int defaultMonth, int defaultDay) {
        mSelectedControl = isOpenControl;
        mDatePickerDialog = new DatePickerDialog(getActivity(),
                dateSetListener,
                defaultYear, defaultMonth - 1, defaultDay);
        mDatePickerDialog.show();
    }

    /**
     * Hides both views and shows progress first, so the invalid path must close the progress
     * itself. The range check compares year, then month, then day, and equal dates pass. Example:
     * start 2024-03-10, end 2024-03-09 gives equal years and months, then 10 > 9, so the code
     * shows a toast and the empty view and sends no request.
     */
    public final void validateAndQuery() {
        // 查询
        applyViewState(3);
        showProgress();

        boolean dateRangeValid=true;
        if(mStartYear>mEndYear){
            dateRangeValid=false;
        }else if(mStartYear==mEndYear) {
            if(mStartMonth>mEndMonth){
                dateRangeValid=false;
            }else if(mStartMonth==mEndMonth){
                if(mStartDay>mEndDay){
                    dateRangeValid=false;
                }
            }
        }
        if(dateRangeValid==false){
            Toast.makeText(getActivity(),"起始日期应比截止日期早！", Toast.LENGTH_SHORT).show();
            closeProgress();
            applyViewState(2);
            return;
        }

        // Redraws the list from the current rows before the new reply arrives.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

        queryXG();
    }

    // 1:显示列表 2:显示空视图 3:全部隐藏
    public final void applyViewState(int stateId) {
        switch (stateId) {
            case 1:
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                break;
            case 2:
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Must run after initFragmentView because it writes into the edit texts. Calendar.add handles
     * month and year rollover; for example, today 2024-01-03 gives the end "20240103" and the
     * start 2023-12-27, or "20231227".
     */
    public final void initDefaultDates() {
        final Calendar c = Calendar.getInstance();
        mEndYear = c.get(Calendar.YEAR);
        mEndMonth = (c.get(Calendar.MONTH) + 1);
        mEndDay = c.get(Calendar.DAY_OF_MONTH);
        // Zero-padding keeps the string at eight digits; month 3 becomes "03".
        String month=mEndMonth<10?"0"+mEndMonth:""+mEndMonth;
        String day=mEndDay<10?"0"+mEndDay:""+mEndDay;
        mEndDateStr=String.format("%d%s%s",mEndYear,month,day);

        c.add(Calendar.WEEK_OF_YEAR, -1);
        mStartYear = c.get(Calendar.YEAR);
        mStartMonth = (c.get(Calendar.MONTH) + 1);
        mStartDay = c.get(Calendar.DAY_OF_MONTH);
        month=mStartMonth<10?"0"+mStartMonth:""+mStartMonth;
        day=mStartDay<10?"0"+mStartDay:""+mStartDay;
        mStartDateStr=String.format("%d%s%s",mStartYear,month,day);

        startDateEdit.setText(PbViewTools.formatDate(mStartDateStr));
        endDateEdit.setText(PbViewTools.formatDate(mEndDateStr));
    }

    /**
     * All three ids use the same page constant; the array has five slots, but only slot 0 is used.
     */
    public final void initRequestIds() {
        requestPageId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        requestSubPageId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        requestResults = new int[5];
    }

    /**
     * 关闭进度框
     */
    public void closeProgress() {
        // Nulling mProgress makes the next showProgress build a fresh dialog; repeated calls do
        // nothing once it is null.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }

    public final void initFragmentView(){
        startDateEdit= (EditText) rootView.findViewById(R.id.xgsg_startdate);
        endDateEdit= (EditText) rootView.findViewById(R.id.xgsg_enddate);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        queryButton= (Button) rootView.findViewById(R.id.xgsg_zq_cx);
        queryButton.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.pb_qh_trade_cj_listview);
        dataArray = new JSONArray();
        // The adapter shares dataArray and receives messageHandler.
        listAdapter = new PbXgsgPhListViewAdapter(getActivity(), dataArray,messageHandler);
        listView.setAdapter(listAdapter);

        //无数据时的空视图
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.xgxg_wu);
        // The screen starts on the empty view until a query returns rows.
        applyViewState(2);
    }

    @Override
    public View initView() {
        // rootView must exist before the later steps, which all look up views from it.
        rootView = View.inflate(mActivity, R.layout.pb_gg_xgsg_ph, null);
        /** 初始化请求ID */
        initRequestIds();
        /** 初始化 */
        initFragmentView();
        /** 初始化当前日期 */
        initDefaultDates();
        /** 颜色值刷新 */
        initViewColors();

        // Gives the base class the same handler that receives the query replies.
        mBaseHandler=messageHandler;
        return rootView;
    }

    /**
     * 设置颜色值
     */
    public final void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_xgsq_ph, "c_4_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_start_date, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_startdate, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_end_date, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_enddate, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_num, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_money, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.xgxg_wu, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_empty, "c_1_7");
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Dispatches by view id: the query button runs validation, and each date field opens the
        // picker seeded with its current date.
        if(id==R.id.xgsg_zq_cx){
            validateAndQuery();
        }else if(id==R.id.xgsg_startdate){
            showDatePicker(true, mStartYear, mStartMonth, mStartDay);
        }else if(id==R.id.xgsg_enddate){
            showDatePicker(false, mEndYear, mEndMonth, mEndDay);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the inflated root from its parent container before the base teardown runs.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any open progress dialog so that it does not outlive the visible fragment.
        closeProgress();
    }

    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear arrives 0-based from the picker and is stored +1; the string is padded
            // the same way as in initDefaultDates.
            if (mSelectedControl) {
                mStartYear = year;
                mStartMonth = monthOfYear + 1;
                mStartDay = dayOfMonth;

                String month=mStartMonth<10?"0"+mStartMonth:""+mStartMonth;
                String day=mStartDay<10?"0"+mStartDay:""+mStartDay;

                mStartDateStr=String.format("%d%s%s",mStartYear,month,day);
                startDateEdit.setText(PbViewTools.formatDate(mStartDateStr));
            } else {
                mEndYear = year;
                mEndMonth = monthOfYear + 1;
                mEndDay = dayOfMonth;

                String month=mEndMonth<10?"0"+mEndMonth:""+mEndMonth;
                String day=mEndDay<10?"0"+mEndDay:""+mEndDay;

                mEndDateStr=String.format("%d%s%s",mEndYear,month,day);
                endDateEdit.setText(PbViewTools.formatDate(mEndDateStr));
            }
        }
    };

    public PbHandler messageHandler=new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // If the base pre-check returns false, the message is dropped.
            if(!preHandleMessage(msg)){
                return;
            }
            Bundle bdl=msg.getData();
            if (bdl == null) {
                return;
            }
            // functionNO identifies which request a reply belongs to; only 9113 fills the list.
            int id=bdl.getInt("functionNO");
            switch (msg.what) {
                // Reply carrying data. Field "1" is a return code: a negative code closes progress
                // and shows the text in field "2" in a non-cancelable dialog whose confirm button
                // switches to the empty view.
                case 1000:
                {
                    JSONObject jData=(JSONObject) bdl.getSerializable("jData");
                    if(jData==null){
                        return;
                    }
                    int retParam = PbSTD.StringToInt(jData.getAsString("1"));
                    if (retParam < 0) {
                        closeProgress();
                        // 显示失败原因
                        final String errorMsg = jData.getAsString("2");
                        //委托失败
                        new PbAlertDialog(mActivity).builder()
                                .setTitle("委托")
                                .setMsg(errorMsg)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        applyViewState(2);
                                    }
                                })
                                .show();
                        return;
                    }

                    if (id == 9113) {

                        // The deep copy means that the rows added to dataArray come from a copy,
                        // not from the message's object.
                        JSONObject jo=PbTradeData.deepCopy(jData);

                        JSONArray items=(JSONArray) jo.get("data");

                        // 请求数据成功，关闭进度，刷新列表
                        closeProgress();

                        // A reply with zero items shows the empty view and leaves dataArray as it
                        // was.
                        if(items.size()>0){
                            applyViewState(1);

                            PbXgsgPhFragment.this.dataArray.clear();
                            PbXgsgPhFragment.this.dataArray.addAll(items);

                            listAdapter.notifyDataSetChanged();
                        }else{
                            applyViewState(2);
                        }
                    }
                }
                    break;
                // Message kinds 1003 and 1004 are handled identically: the progress closes and the
                // empty view is shown.
                case 1003:
                {
                    closeProgress();
                    applyViewState(2);
                }
                    break;
                case 1004:
                {
                    closeProgress();
                    applyViewState(2);
                }
                    break;
                default:
                    break;
            }
        }
    };

    //按起止日期查询列表
    public void queryXG() {

        // The start and end dates go under keys "171" and "172" as yyyyMMdd strings, serialized to
        // a JSON string for the list query; -1 is passed through as is.
        JSONObject params=new JSONObject();
        params.put("171", mStartDateStr);//开始日期
        params.put("172", mEndDateStr);//结束日期
        String jstr=params.toJSONString();
        requestResults[0] = PbJYDataManager.getInstance().Request_ListQuery(9113, requestPageId, requestSubPageId, -1,jstr);
    }

    public void showProgress() {
        // Reuses an existing dialog when one is held; a new one cannot be dismissed with the back
        // key.
        if (mProgress == null) {
            // 使用自定义的dialog
            mProgress = new Dialog(mActivity,R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_list_loading);
            // 设置显示文字
            TextView tv = (TextView) mProgress.findViewById(R.id.loading_text);
            tv.setText("查询中，请稍候......");
            //返回键无效,不可取消
            mProgress.setCancelable(false);
        }
        // 显示dialog
        mProgress.show();
    }
}
