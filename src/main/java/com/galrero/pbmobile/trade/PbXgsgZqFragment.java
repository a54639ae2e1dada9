/*
 * Shows a date-range query screen: two date fields open a DatePickerDialog, the query button
 * checks that the start date is not after the end date and sends a list request with function
 * number 9115, and messageHandler puts the returned rows into the list. Dates are kept twice, as
 * separate year, month and day ints used for the pickers and for the range check, and as yyyyMMdd
 * strings sent as the request parameters. updateListVisibility switches between the list, the
 * empty layout and neither (while loading). A cancel-proof progress dialog stays up from the query
 * until a reply, an error or the next click.
 */
package com.galrero.pbmobile.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.galrero.pbmobile.trade.adapter.PbXgsgZqListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.Calendar;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgZqFragment extends PbBaseFragment implements View.OnClickListener
{
    public View rootView;

    /**
     * Built by zero-padding month and day, so a month of 3 and day of 5 become "03" and "05"; sent
     * under key "171".
     */
    public String startDateValue;
    public EditText startDateEdit;
    public String endDateValue;
    public EditText endDateEdit;
    public Button queryButton;
    public int moduleId;
    public int subModuleId;
    /**
     * Holds the id returned by Request_ListQuery; only index 0 is written here, and each new query
     * overwrites it.
     */
    public int[] requestIds;

    /**
     * Created on demand by showProgress and set back to null by closeProgress, so each query
     * builds a fresh dialog.
     */
    public Dialog mProgress;


    public ListView listView;
    public PbXgsgZqListViewAdapter adapter;
    public RelativeLayout emptyLayout;
    //查询到的数据
    public JSONArray dataList;

    //日历相关参数
    public DatePickerDialog mDatePickerDialog;
    /**
     * Read by the shared dateSetListener to decide which field a picked date belongs to;
     * showDatePicker sets it just before the dialog opens.
     */
    public boolean isStartDateSelecting = true;
    /**
     * These starting values are overwritten by initDefaultDates during initView, before any click
     * can read them.
     */
    public int startYear = 2015;
    public int startMonth = 1;
    public int startDay = 1;
    public int endYear = 2015;
    public int endMonth = 1;
    public int endDay = 1;

    /**
     * The order matters: initFragmentView must find the EditTexts and list views before
     * initDefaultDates writes text into them and before updateListVisibility is called.
     */
    @Override
    public View initView() {
        rootView = View.inflate(mActivity, R.layout.pb_gg_xgsg_zq_date, null);
        initRequestParams();
        initFragmentView();
        initDefaultDates();
        initViewColors();
        mBaseHandler = messageHandler;
        return rootView;
    }

    /**
     * Applies theme colours by id to the header, the date labels and inputs, the column titles and
     * the empty-state view.
     */
    public final void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_xgsq_zq,"c_4_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_start_date,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_startdate,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_end_date,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_enddate,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_top,"c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_bottom,"c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header,"c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_num,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_price,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_money,"c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.xgxg_wu,"c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_empty,"c_1_7");

    }

    /**
     * All three ids are set to the same page constant; moduleId and subModuleId are passed on
     * every list request.
     */
    public final void initRequestParams() {
        moduleId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        subModuleId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        requestIds = new int[5];
    }

    /**
     * The adapter is built with the dataList instance itself, so the handler fills that same array
     * in place instead of replacing it. The screen starts on the empty layout.
     */
    public final void initFragmentView() {
        startDateEdit = (EditText) rootView.findViewById(R.id.xgsg_startdate);
        endDateEdit = (EditText) rootView.findViewById(R.id.xgsg_enddate);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        queryButton = (Button) rootView.findViewById(R.id.xgsg_zq_cx);
        queryButton.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.pb_qh_trade_cj_listview);
        dataList = new JSONArray();
        adapter = new PbXgsgZqListViewAdapter(getActivity(), dataList,messageHandler);
        listView.setAdapter(adapter);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.xgxg_wu);
        updateListVisibility(2);
    }

    /**
     * Any open progress dialog is closed first, so a click never leaves the loading dialog on
     * screen.
     */
    @Override
    public void onClick(View view) {
        closeProgress();
        int id = view.getId();
        if (id == R.id.xgsg_zq_cx) {
            searchByDateRange();
        } else if (id == R.id.xgsg_startdate) {
            showDatePicker(true, startYear, startMonth, startDay);
        } else if (id == R.id.xgsg_enddate) {
            showDatePicker(false, endYear, endMonth, endDay);
        }
    }
    /**
     * Serves both date fields; the picker reports a 0-based month, so picking March gives nMonth
     * 2, stored as month 3.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(android.widget.DatePicker datePicker, int nYear, int nMonth, int nDay) {

            if (isStartDateSelecting) {
                startYear = nYear;
                startMonth = nMonth + 1;
                startDay = nDay;
                String month1 = startMonth < 10 ? "0" + startMonth : "" + startMonth;
                String dday = startDay < 10 ? "0" + startDay : "" + startDay;
                // For year Y, month 3 and day 5 this gives "Y0305", the eight-digit form sent to
                // the request.
                startDateValue = String.format("%d%s%s", startYear, month1, dday);
                startDateEdit.setText(PbViewTools.formatDate(startDateValue));
            } else {
                endYear = nYear;
                endMonth = nMonth + 1;
                endDay = nDay;
                String month1 = endMonth < 10 ? "0" + endMonth : "" + endMonth;
                String dday = endDay < 10 ? "0" + endDay : "" + endDay;
                endDateValue = String.format("%d%s%s", endYear, month1, dday);
                endDateEdit.setText(PbViewTools.formatDate(endDateValue));
            }
        }
    };

    /**
     * Fields hold 1-based months while DatePickerDialog expects 0-based ones, so the month is
     * shifted down by one here.
     */
    public final void showDatePicker(boolean isStart, int year, int month, int day) {
        isStartDateSelecting = isStart;
        mDatePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month - 1, day);
        mDatePickerDialog.show();
    }


    /**
     * The list is hidden and the progress shown before validation, so an invalid range has to undo
     * both.
     */
    public final void searchByDateRange() {
        Boolean dateRight = true;
        updateListVisibility(3);
        showProgress();
        // Compares year, then month, then day; equal dates count as valid, so a one-day range is
        // allowed.
        if (startYear > endYear) {
            dateRight = false;
        } else if (startYear == endYear) {
            if (startMonth > endMonth) {
                dateRight = false;
            } else if (startMonth == endMonth) {
                if (startDay > endDay) {
                    dateRight = false;
                }
            }
        }

        // On a bad range no request goes out and the screen returns to the empty layout.
        if (!dateRight) {
            Toast.makeText(getActivity(), "起始日期应比截止日期早！", Toast.LENGTH_SHORT).show();
            closeProgress();
            updateListVisibility(2);
            return;
        }

        // Refreshes the adapter with the rows it already has before the new request is sent.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        queryXGED();

    }

    @Override
    public void onDestroyView() {
        // Detaches rootView from its parent so that a later initView can attach its new view
        // without a second-parent error.
        if (null != rootView) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        closeProgress();
    }

    /**
     * Cancel is disabled, so the dialog goes away only through closeProgress.
     */
    public void showProgress() {
        if (mProgress == null) {
            mProgress = new Dialog(mActivity, R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_list_loading);
            TextView loadingText = (TextView) mProgress.findViewById(R.id.loading_text);
            loadingText.setText("查询中，请稍候......");
            mProgress.setCancelable(false);
        }
        mProgress.show();
    }

    /**
     * Nulling the field after dismiss means showProgress rebuilds the dialog next time.
     */
    public void closeProgress() {
        if ((mProgress != null) && mProgress.isShowing()) {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }


    /**
     * End date is today and start date is one week earlier; Calendar.add handles rollover, so a
     * week back from early January lands in the previous December of the prior year.
     */
    public final void initDefaultDates() {

        //结束时间-----最近一天
        Calendar time = Calendar.getInstance();
        endYear = time.get(Calendar.YEAR);
        endMonth = time.get(Calendar.MONTH) + 1;
        endDay = time.get(Calendar.DAY_OF_MONTH);
        String endMON = endMonth < 10 ? "0" + endMonth : "" + endMonth;
        String endDayStr = endDay < 10 ? "0" + endDay : "" + endDay;
        endDateValue = String.format("%d%s%s", endYear, endMON, endDayStr);

        //起始时间—最近7天
        time.add(Calendar.WEEK_OF_YEAR, -1);//周
        // The same Calendar instance is read again after add, so these reflect the shifted date.
        startYear = time.get(Calendar.YEAR);
        startMonth = time.get(Calendar.MONTH) + 1;
        startDay = time.get(Calendar.DAY_OF_MONTH);
        String startMon = startMonth < 10 ? "0" + startMonth : "" + startMonth;
        String startDayStr = startDay < 10 ? "0" + startDay : "" + startDay;
        startDateValue = String.format("%d%s%s", startYear, startMon, startDayStr);

        startDateEdit.setText(PbViewTools.formatDate(startDateValue));
        endDateEdit.setText(PbViewTools.formatDate(endDateValue));

    }

    /**
     * Type 1 shows the list, 2 shows the empty layout, 3 hides both while a query runs; any other
     * value changes nothing.
     */
    public final void updateListVisibility(int type) {
        //根据查询请求的结果更新listview可见性，并设置空背景
        switch (type) {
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
     * Runs on replies from PbJYDataManager; it is given to the adapter and installed as
     * mBaseHandler in initView.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // When preHandleMessage returns false the message is dropped before the bundle is
            // read.
            if (!preHandleMessage(msg))
                return;
            Bundle dataBundle = msg.getData();
            if (dataBundle == null)
                return;
            int functionNo = dataBundle.getInt("functionNO");
            switch (msg.what) {
                case 1000: {
                    JSONObject rlt = (JSONObject) dataBundle.getSerializable("jData");
                    if (rlt == null)
                        return;
                    // A negative value under key "1" is treated as an error; the text under key
                    // "2" is shown in a dialog, and confirming it shows the empty layout.
                    int nErrorID = PbSTD.StringToInt(rlt.getAsString("1"));
                    if (nErrorID < 0) {
                        closeProgress();
                        final String errMsg = rlt.getAsString("2");
                        PbAlertDialog dialog = new PbAlertDialog(mActivity).builder();
                        dialog.setTitle("委托").setMsg(errMsg).setCancelable(false).setCanceledOnTouchOutside(false);
                        dialog.setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateListVisibility(2);
                            }
                        }).show();
                    } else {
                        // The function number from the bundle decides which request this reply
                        // answers.
                        switch (functionNo) {
                            case 9114: {

                                break;
                            }
                            case 9115: {
                                JSONArray list = (JSONArray) rlt.get("data");
                                closeProgress();
                                // Non-empty results replace the contents of dataList in place.
                                // When the reply is empty only the empty layout is shown, and the
                                // earlier rows stay in dataList behind it.
                                if (list.size() > 0) {
                                    dataList.clear();
                                    dataList.addAll(list);
                                    updateListVisibility(1);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    updateListVisibility(2);

                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
                break;
                // Both of these message types end the query with no data: the progress closes and
                // the empty layout is shown.
                case 1003:
                case 1004: {
                    closeProgress();
                    updateListVisibility(2);
                    break;
                }
            }
        }
    };

    /**
     * Sends the same date pair as queryXGED, but with function number 9114, whose success branch
     * in the handler does nothing.
     */
    public void queryXG() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("171", startDateValue);
        jsonObject.put("172", endDateValue);
        String parma = jsonObject.toJSONString();
        requestIds[0] = PbJYDataManager.getInstance().Request_ListQuery(9114, moduleId, subModuleId, -1, parma);
    }

    /**
     * Packs the two yyyyMMdd strings under keys "171" and "172" as JSON text; the reply arrives in
     * messageHandler as function number 9115.
     */
    public void queryXGED() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("171", startDateValue);
        jsonObject.put("172", endDateValue);
        String parma = jsonObject.toJSONString();
        requestIds[0] = PbJYDataManager.getInstance().Request_ListQuery(9115, moduleId, subModuleId, -1, parma);
    }
}
