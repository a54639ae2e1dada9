package com.galrero.pbmobile.trade;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.PbXhSelfView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易
 */
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        View.OnTouchListener {

    public RadioGroup buySellGroup;
    public RadioGroup priceModeGroup;
    public ArrayList<PbStockSearchDataItem> searchResultList;

    public ImageView arrowImageView;

    public PbQHOrderCountKeyBoard countKeyBoard;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public PbStockDigitKeyBoard digitKeyBoard;
    public PbStockZMKeyBoard zmKeyBoard;
    public JSONObject holdStockData;
    public TextView priceTypeView;
    public TextView availableVolumeView;
    public TextView[] tabTextViews;

    public EditText priceEdit;
    public EditText countEdit;
    public PbXhCCView ccView;
    public PbXhKCView kcView;
    public PbGoldMxView goldMxView;
    public PbTrendLineFrame trendLineFrame;
    public PbXhSelfView selfView;
    public View buyPanel;
    public View sellPanel;
    public TextView tipTextView;
    public RadioGroup tabGroup;
    public View mView;
    public ArrayList<Integer> mWTRequestCodeArray;
    public RadioButton firstTabButton;
    public RadioButton secondTabButton;
    public RadioButton thirdTabButton;
    public View priceArea;
    public View countArea;

    /**
     * 1000 and 1001 are compared against request and mode codes elsewhere. currentMode starts
     * equal to futuresTypeCode.
     */
    public int futuresTypeCode = 1000;
    public int cancelRequestCode = 1001;
    public int currentMode = 1000;

    public int defaultMode = 1;
    public int orderType = 200;
    public int errorCode = 204;

    // indices of the detail tabs, in the order of tabTitles
    public final int modeOne;
    public final int modeTwo;
    public final int requestCodeCancel;
    public final int buyTabCode;
    public final int defaultLimitIndex;
    public final int closeTabCode;

    public String[] tabTitles;

    public PbCodeInfo codeInfo;

    public PbStockRecord stockRecord;

    public float priceStep;
    public int selectedPosition;
    public boolean dataLoaded;
    public int currentQuantity;
    public int dealListLimit;
    public Timer refreshTimer;
    public boolean orderEnabled;
    public Timer priceTimer;
    public long lastClickTime;
    public Timer countTimer;
    public boolean entrustDialogDisabled;
    public PbHandler handler;
    public View.OnClickListener codeKeyBoardListener;
    public View.OnClickListener priceKeyBoardListener;

    public PbXHTradeOrderFragment() {
        modeOne = 0;
        modeTwo = 1;
        requestCodeCancel = 2;
        buyTabCode = 3;
        defaultLimitIndex = 4;
        closeTabCode = 5;
        tabTitles = new String[]{"持仓", "可撤", "明细", "走势 ", "自选  ", "五档"};
        codeInfo = null;
        stockRecord = null;
        priceStep = 0.0f;
        // -1 means nothing is selected yet.
        selectedPosition = -1;
        dataLoaded = false;
        // Starting quantity is 25. The deal list limit is derived from it as 25 - 5 = 20.
        currentQuantity = 25;
        dealListLimit = 25 - 5;
        refreshTimer = null;
        orderEnabled = true;
        priceTimer = null;
        lastClickTime = 0L;
        countTimer = null;
        entrustDialogDisabled = false;
        // All trade and quote replies arrive through this handler. msg.what picks the kind, and
        // the Bundle carries moduleId, reservId, requestNO, functionNO and the JSON payload.
        handler = new PbHandler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // A message without a Bundle carries no payload and is dropped.
                if (data == null) {
                    return;
                }

                // Any message that preHandleMessage rejects is dropped here, before its payload is
                // read.
                if (false == preHandleMessage(msg)) {
                    return;
                }

                int moduleId = data.getInt("moduleId");
                int reservId = data.getInt("reservId");
                int requestNo = data.getInt("requestNO");
                int functionNo = data.getInt("functionNO");
                JSONObject jData = (JSONObject) data.getSerializable("jData");

                // Messages from module 90002 are answered per trade connection. A reply whose
                // reservId is not the current cid belongs to another account and is ignored.
                if (moduleId == 90002) {
                    if (reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                        return;
                    }
                }

                switch (msg.what) {
                    case 1000: {
                        // A reply without a JSON body cannot be evaluated and is ignored.
                        if (jData == null) {
                            return;
                        }

                        // The same reservId is read again as a string and parsed, so it can look
                        // up the login type. PbSTD.StringToInt turns it back into the cid.
                        int cid = PbSTD.StringToInt(data.getString("reservId"));
                        String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
                        if (!TextUtils.isEmpty(loginType)) {
                            // Only login type "10" with errorCode -7 switches off the entrust
                            // dialog. The progress indicator is closed at the same time, so it is
                            // not left spinning.
                            if (loginType.equalsIgnoreCase("10")) {
                                int errorCode = PbSTD.StringToInt(data.getString("errorCode"));
                                if (errorCode == -7) {
                                    PbXHTradeOrderFragment.this.entrustDialogDisabled = true;
                                    PbXHTradeOrderFragment.this.dissmissProgress();
                                }
                            }
                        }

                        // Field "1" carries the status of the reply. A negative value means
                        // failure, and the text from getOrderKey is shown to the user.
                        int statusCode = PbSTD.StringToInt(jData.k("1"));
                        if (statusCode < 0) {
                            String statusMessage = PbXHTradeOrderFragment.getOrderKey(PbXHTradeOrderFragment.this, jData);
                            PbXHTradeOrderFragment.showMessage(PbXHTradeOrderFragment.this, "委托", statusMessage);
                            PbXHTradeOrderFragment.this.dissmissProgress();

                            // For order (6021), query (6019) and cancel (6022) replies, the busy
                            // flag is set back to true even when the reply failed. Otherwise the
                            // next request could stay blocked.
                            if (functionNo == 6021 || functionNo == 6019 || functionNo == 6022) {
                                PbXHTradeOrderFragment.setBusyFlag(PbXHTradeOrderFragment.this, true);
                            }
                        } else {
                            // A 6021 reply is treated as a single order only when its request
                            // number matches slot 5 or slot 10 of the snapshot array. Any other
                            // 6021 reply falls through to the batch handling below.
                            if (functionNo == 6021
                                    && (requestNo == PbXHTradeOrderFragment.getSnapshotArray(PbXHTradeOrderFragment.this)[5]
                                    || requestNo == PbXHTradeOrderFragment.getSnapshotArray(PbXHTradeOrderFragment.this)[10])) {
                                PbXHTradeOrderFragment.setBusyFlag(PbXHTradeOrderFragment.this, true);
                                PbXHTradeOrderFragment.this.dissmissProgress();
                                PbXHTradeOrderFragment.this.requestDRWT();
                                JSONArray array = (JSONArray) jData.get("data");
                                // The order number stays empty when the reply has no data rows.
                                // The toast then shows the prefix with nothing after it.
                                String orderNo = "";
                                if (array != null && array.size() > 0) {
                                    JSONObject object = (JSONObject) array.get(0);
                                    if (object != null) {
                                        // Field "65" of the first data row is the order number
                                        // shown to the user.
                                        orderNo = object.k("65");
                                    }
                                }
                                String orderTip = String.format("委托已发送,委托编号：%s", orderNo);

                                Toast toast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), orderTip, Toast.LENGTH_LONG);
                                // Gravity.CENTER with zero offsets puts the toast in the middle of
                                // the screen.
                                toast.setGravity(Gravity.CENTER, 0, 0);//居中显示
                                toast.show();

                                // The order list (requestDRWT) and the holdings are both requested
                                // again, so the panels reflect the new order.
                                PbXHTradeOrderFragment.this.requestHoldStock();
                            } else if (functionNo == 6021) {
                                // Batch orders: mWTRequestCodeArray holds the request numbers
                                // still waiting for an answer. Replies not in it, or arriving when
                                // it is null or empty, are ignored.
                                if (mWTRequestCodeArray == null) {
                                    return;
                                }
                                if (mWTRequestCodeArray.size() <= 0 || !mWTRequestCodeArray.contains(requestNo)) {
                                    return;
                                }
                                // The cast to Integer makes this remove by value. Without it,
                                // remove(int) would treat requestNo as a list index.
                                mWTRequestCodeArray.remove((Integer) requestNo);
                                // The busy flag is released only after the last outstanding batch
                                // request has answered. For example, with three orders sent it is
                                // released on the third reply.
                                if (mWTRequestCodeArray.size() == 0) {
                                    PbXHTradeOrderFragment.setBusyFlag(PbXHTradeOrderFragment.this, true);
                                }
                                PbXHTradeOrderFragment.this.dissmissProgress();
                                if (statusCode < 0) {
                                    String statusMessage = PbXHTradeOrderFragment.getOrderKey(PbXHTradeOrderFragment.this, jData);
                                    PbXHTradeOrderFragment.showMessage(PbXHTradeOrderFragment.this, "委托", statusMessage);

                                } else {
                                    PbXHTradeOrderFragment.this.requestDRWT();
                                    JSONArray array = (JSONArray) jData.get("data");
                                    if (array != null && array.size() > 0) {
                                        String orderTip = String.format("委托已发送,委托编号：%s",
                                                ((JSONObject) array.get(0)).k("65"));

                                        Toast toast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), orderTip, Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);//居中显示
                                        toast.show();
                                    }

                                }

                            } else if (functionNo == 6019) {

                                PbXHTradeOrderFragment.setBusyFlag(PbXHTradeOrderFragment.this, true);
                                PbXHTradeOrderFragment.this.dissmissProgress();
                                // A query reply replaces the cancellable-order data with the
                                // current GetDRWT_CD result. The 可撤 view (tab 1) is redrawn only
                                // while that tab is the pending one.
                                PbXHTradeOrderFragment.setPayloadArray(PbXHTradeOrderFragment.this,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                                PbXHTradeOrderFragment.this.requestHoldStock();
                                if (PbXHTradeOrderFragment.getPendingTab(PbXHTradeOrderFragment.this) == 1
                                        && PbXHTradeOrderFragment.getKcView(PbXHTradeOrderFragment.this) != null) {
                                    PbXHTradeOrderFragment.getKcView(PbXHTradeOrderFragment.this).updateData();
                                }

                            } else if (functionNo == 6022) {
                                PbXHTradeOrderFragment.setBusyFlag(PbXHTradeOrderFragment.this, true);
                                PbXHTradeOrderFragment.this.dissmissProgress();
                                // Field "2" holds the message text, which is shown when the cancel
                                // failed.
                                String error = jData.k("2");
                                if (statusCode < 0) {
                                    Toast.makeText(PbXHTradeOrderFragment.activityForDialogs(PbXHTradeOrderFragment.this),
                                            error, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(PbXHTradeOrderFragment.activityForAlert(PbXHTradeOrderFragment.this),
                                            "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                                }
                                try {
                                    // This blocks the handler's thread for 1.5 s before the order
                                    // list is requested again. No other message on this handler is
                                    // processed during that time.
                                    Thread.sleep(1500L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                PbXHTradeOrderFragment.this.requestDRWT();
                            } else if (functionNo == 6013) {
                                PbXHTradeOrderFragment.this.requestHoldStock();
                            } else if (functionNo == 6012) {
                                // Function 6012 only triggers a snapshot refresh. The reply body
                                // is not read.
                                PbXHTradeOrderFragment.refreshSnapshot(PbXHTradeOrderFragment.this);
                            } else if (PbXHTradeOrderFragment.getSnapshotArray(PbXHTradeOrderFragment.this)[3] == requestNo
                                    && functionNo == 12) {

                                // Without a current record there is nothing to filter the details
                                // against, so the reply is dropped.
                                if (PbXHTradeOrderFragment.getCurrentRecord(PbXHTradeOrderFragment.this) == null) {
                                    break;
                                }
                                // The index range is set from the record's market and group before
                                // the details are parsed.
                                PbXHTradeOrderFragment.applyIndexRange(PbXHTradeOrderFragment.this,
                                        PbXHTradeOrderFragment.getCurrentRecord(PbXHTradeOrderFragment.this).MarketID,
                                        PbXHTradeOrderFragment.getCurrentRecord(PbXHTradeOrderFragment.this).GroupFlag);
                                ArrayList<PbDealRecord> dataList = PbHQDataManager.getInstance().parseHQDetailData(jData);
                                // The deal list is replaced only when parsing returns a list. A
                                // null result keeps the previous records.
                                if (dataList != null) {
                                    PbXHTradeOrderFragment.getDealRecords(PbXHTradeOrderFragment.this).clear();
                                    PbXHTradeOrderFragment.getDealRecords(PbXHTradeOrderFragment.this).addAll(dataList);
                                }

                                // The detail view (tab 2 明细) is refreshed only while that tab is
                                // pending. Otherwise the data is stored but not drawn.
                                if (PbXHTradeOrderFragment.getPendingTab(PbXHTradeOrderFragment.this) == 2) {

                                    // Which list builder is used depends on whether the cancel
                                    // request code equals the open code or the close code. Both
                                    // builders cap the result at dealListLimit, which is 20.
                                    if (PbXHTradeOrderFragment.getRequestCodeCancel(PbXHTradeOrderFragment.this)
                                            == PbXHTradeOrderFragment.getRequestCodeOpen(PbXHTradeOrderFragment.this)) {
                                        ArrayList<PbCJListData> list = PbHQDataManager.getInstance().getFilterDealList(
                                                PbXHTradeOrderFragment.getCurrentRecord(PbXHTradeOrderFragment.this),
                                                PbXHTradeOrderFragment.getDealRecords(PbXHTradeOrderFragment.this),
                                                dealListLimit);

                                        if (list != null) {
                                            PbXHTradeOrderFragment.getPositionList(PbXHTradeOrderFragment.this).clear();
                                            PbXHTradeOrderFragment.getPositionList(PbXHTradeOrderFragment.this).addAll(list);
                                        }
                                    } else if (PbXHTradeOrderFragment.getRequestCodeCancel(PbXHTradeOrderFragment.this)
                                            == PbXHTradeOrderFragment.getRequestCodeClose(PbXHTradeOrderFragment.this)) {
                                        ArrayList<PbCJListData> list = PbHQDataManager.getInstance().getGeguDealList(
                                                PbXHTradeOrderFragment.getCurrentRecord(PbXHTradeOrderFragment.this),
                                                PbXHTradeOrderFragment.getDealRecords(PbXHTradeOrderFragment.this),
                                                dealListLimit);
                                        if (list != null) {
                                            PbXHTradeOrderFragment.getPositionList(PbXHTradeOrderFragment.this).clear();
                                            PbXHTradeOrderFragment.getPositionList(PbXHTradeOrderFragment.this).addAll(list);
                                        }
                                    }

                                    // 显示明细信息
                                    if (PbXHTradeOrderFragment.getGoldView(PbXHTradeOrderFragment.this) != null) {
                                        PbXHTradeOrderFragment.getGoldView(PbXHTradeOrderFragment.this)
                                                .updateData(PbXHTradeOrderFragment.getPositionList(PbXHTradeOrderFragment.this));

                                    }
                                }

                            } else if (functionNo == 11) {
                                ArrayList<PbTrendRecord> dataList = PbHQDataManager.getInstance().parseHQTrendData(jData,
                                        PbXHTradeOrderFragment.getCurrentRecord(PbXHTradeOrderFragment.this));
                                // Trend records are replaced only on a non-null parse. The trend
                                // frame is redrawn only while tab 3 (走势) is pending.
                                if (dataList != null) {
                                    PbXHTradeOrderFragment.getTrendRecords(PbXHTradeOrderFragment.this).clear();
                                    PbXHTradeOrderFragment.getTrendRecords(PbXHTradeOrderFragment.this).addAll(dataList);

                                }
                                if (PbXHTradeOrderFragment.getPendingTab(PbXHTradeOrderFragment.this) == 3) {
                                    if (PbXHTradeOrderFragment.getTrendFrame(PbXHTradeOrderFragment.this) != null) {
                                        PbXHTradeOrderFragment.getTrendFrame(PbXHTradeOrderFragment.this)
                                                .updateData(PbXHTradeOrderFragment.getCurrentRecord(PbXHTradeOrderFragment.this), null);
                                    }

                                    PbXHTradeOrderFragment.getTrendFrame(PbXHTradeOrderFragment.this).updateAllView();

                                }

                            } else if (functionNo == 6014) {
                                PbXHTradeOrderFragment.this.updateChiCang(true);
                            } else if (functionNo == 6044) {
                                // Function 6044 answers the tradable volume. The view is updated
                                // and the order panel reset only when at least one row came back.
                                JSONArray array = (JSONArray) jData.get("data");
                                if (array != null && array.size() > 0) {
                                    JSONObject first = (JSONObject) array.get(0);
                                    // 更新可买卖数量
                                    PbXHTradeOrderFragment.this.updateKMSLView(
                                            PbXHTradeOrderFragment.getTabIndices(PbXHTradeOrderFragment.this));
                                    PbXHTradeOrderFragment.resetOrderPanel(PbXHTradeOrderFragment.this);
                                }

                            }

                        }

                        break;
                    }

                    case 1002: {
                        // Push messages need an active trade session. Without current trade data
                        // they are ignored.
                        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                            return;
                        }

                        if (moduleId == 90000) {
                            // Tab index 4 (defaultLimitIndex) is the 自选 tab, so the self view is
                            // refreshed only while it is pending.
                            if (PbXHTradeOrderFragment.getPendingTab(PbXHTradeOrderFragment.this) == defaultLimitIndex
                                    && PbXHTradeOrderFragment.getSelfView(PbXHTradeOrderFragment.this) != null) {
                                PbXHTradeOrderFragment.getSelfView(PbXHTradeOrderFragment.this).updateData();
                            }

                            // A function number of 0 only refreshes the self view. The option,
                            // holdings and trade views are left as they are.
                            if (functionNo == 0) {
                                return;
                            }

                            if (PbXHTradeOrderFragment.getCurrentCode(PbXHTradeOrderFragment.this) != null) {
                                PbXHTradeOrderFragment.this.onCurrentOptionChanged("", true,
                                        PbXHTradeOrderFragment.getCurrentCode(PbXHTradeOrderFragment.this));
                            }
                            // A push with a real function number refreshes the current option
                            // (when one is set), then the holdings without a forced reload, then
                            // the trade views, in that order.
                            PbXHTradeOrderFragment.this.updateChiCang(false);
                            PbXHTradeOrderFragment.refreshTradeViews(PbXHTradeOrderFragment.this);

                        } else if (moduleId == 90002 && functionNo == 56004) {
                            // Field "223" says what changed. 1 refreshes the cancellable orders, 5
                            // refreshes the holdings, and 3 is accepted but causes no update.
                            int changeFlag = PbSTD.StringToInt(jData.k("223"));
                            if (1 == changeFlag) {
                                PbXHTradeOrderFragment.setPayloadArray(PbXHTradeOrderFragment.this,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                                if (PbXHTradeOrderFragment.getPendingTab(PbXHTradeOrderFragment.this) == 1
                                        && PbXHTradeOrderFragment.getKcView(PbXHTradeOrderFragment.this) != null) {
                                    PbXHTradeOrderFragment.getKcView(PbXHTradeOrderFragment.this).updateData();
                                }
                            } else if (3 == changeFlag) {

                            } else if (5 == changeFlag) {
                                PbXHTradeOrderFragment.this.updateChiCang(true);
                            }
                        }
                        break;

                    }

                    case 100000: {
                        // For the selection messages, arg1 carries the position picked in the
                        // popup list.
                        int position = msg.arg1;
                        PbXHTradeOrderFragment.selectPriceType(PbXHTradeOrderFragment.this, position);
                        break;
                    }

                    case 100001: {
                        int position = msg.arg1;
                        PbXHTradeOrderFragment.selectTimeType(PbXHTradeOrderFragment.this, position);
                        break;
                    }

                    case 100002: {
                        int position = msg.arg1;
                        PbXHTradeOrderFragment.selectHoldType(PbXHTradeOrderFragment.this, position);
                        break;
                    }

                    case 100003: {

                        // A search result is applied automatically only when there is exactly one
                        // result. The typed text must also equal its name, extcode, code or
                        // jianpin, ignoring case.
                        if (searchResultList.size() == 1) {
                            PbStockSearchDataItem item = searchResultList
                                    .get(0);
                            String search = PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this)
                                    .getText().toString();

                            if (search.equalsIgnoreCase(item.name)
                                    || search.equalsIgnoreCase(item.extcode)
                                    || search.equalsIgnoreCase(item.code)
                                    || search.equalsIgnoreCase(item.jianpin)) {
                                PbXHTradeOrderFragment.this.procAutoSetSearchResult(item);
                            }

                        }
                        break;
                    }

                    case 100005: {
                        // The position from arg1 goes to selectVolumeType unchanged.
                        int position = msg.arg1;
                        PbXHTradeOrderFragment.selectVolumeType(PbXHTradeOrderFragment.this, position);
                        break;
                    }

                    case 100011: {
                        int position = msg.arg1;
                        PbXHTradeOrderFragment.selectOrderSide(PbXHTradeOrderFragment.this, position);
                        break;
                    }

                    default:

                        break;
                }
            }
        };
        // 代码输入键盘（数字/字母）
        codeKeyBoardListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code keyboard: digit keys and the prefix keys (600, 601, 000, 002, 300) append
                // their label to the code input. ABC and 123 switch between the digit and letter
                // keyboards.
                int id = view.getId();
                if (id != R.id.btn_digit_0 && id != R.id.btn_digit_1 && id != R.id.btn_digit_2
                        && id != R.id.btn_digit_3 && id != R.id.btn_digit_4 && id != R.id.btn_digit_5
                        && id != R.id.btn_digit_6 && id != R.id.btn_digit_7 && id != R.id.btn_digit_8
                        && id != R.id.btn_digit_9) {
                    if (id != R.id.btn_digit_600 && id != R.id.btn_digit_601 && id != R.id.btn_digit_000
                            && id != R.id.btn_digit_002 && id != R.id.btn_digit_300) {
                        if (id == R.id.btn_digit_confirm) {
                            // Confirm only closes the digit keyboard. The typed code stays in the
                            // input.
                            PbXHTradeOrderFragment.getDigitKeyBoard(PbXHTradeOrderFragment.this).dismiss();
                        } else if (id == R.id.btn_digit_ABC) {
                            PbXHTradeOrderFragment.getDigitKeyBoard(PbXHTradeOrderFragment.this).dismiss();
                            // The letter keyboard is created on first use. Afterwards it is
                            // reused, with ResetKeyboard pointing it at the code input again.
                            if (PbXHTradeOrderFragment.getZmKeyBoard(PbXHTradeOrderFragment.this) == null) {
                                PbXHTradeOrderFragment.setZmKeyBoard(PbXHTradeOrderFragment.this,
                                        new PbStockZMKeyBoard(PbXHTradeOrderFragment.activityForZmKeyBoard(PbXHTradeOrderFragment.this),
                                        PbXHTradeOrderFragment.getCodeKeyListener(PbXHTradeOrderFragment.this),
                                        PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this), false));
                                PbXHTradeOrderFragment.getZmKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                                // setFocusable(false) keeps focus in the fragment while the popup
                                // is shown. setOutsideTouchable(true) lets a touch outside reach
                                // the popup's dismiss handling.
                                PbXHTradeOrderFragment.getZmKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                                // 81 is Gravity.BOTTOM (80) | Gravity.CENTER_HORIZONTAL (1), so
                                // the keyboard sits at the bottom centre of the window.
                                PbXHTradeOrderFragment.getZmKeyBoard(PbXHTradeOrderFragment.this)
                                        .showAtLocation(PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_up),
                                        81, 0, 0);
                            } else {
                                PbXHTradeOrderFragment.getZmKeyBoard(PbXHTradeOrderFragment.this)
                                        .ResetKeyboard(PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this));
                                PbXHTradeOrderFragment.getZmKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                                PbXHTradeOrderFragment.getZmKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                                PbXHTradeOrderFragment.getZmKeyBoard(PbXHTradeOrderFragment.this)
                                        .showAtLocation(PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_up),
                                        81, 0, 0);
                            }
                        } else if (id == R.id.btn_digit_clear) {
                            // Clear only resets the text when there is something to clear, which
                            // avoids a needless text change.
                            if (PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).getText().length() > 0) {
                                PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).setText("");
                            }
                        } else if (id != R.id.btn_zm_a && id != R.id.btn_zm_b && id != R.id.btn_zm_c
                                && id != R.id.btn_zm_d && id != R.id.btn_zm_e && id != R.id.btn_zm_f
                                && id != R.id.btn_zm_g && id != R.id.btn_zm_h && id != R.id.btn_zm_i
                                && id != R.id.btn_zm_j && id != R.id.btn_zm_k && id != R.id.btn_zm_l
                                && id != R.id.btn_zm_m && id != R.id.btn_zm_n && id != R.id.btn_zm_o
                                && id != R.id.btn_zm_p && id != R.id.btn_zm_q && id != R.id.btn_zm_r
                                && id != R.id.btn_zm_s && id != R.id.btn_zm_t && id != R.id.btn_zm_u
                                && id != R.id.btn_zm_v && id != R.id.btn_zm_w && id != R.id.btn_zm_x
                                && id != R.id.btn_zm_y && id != R.id.btn_zm_z) {
                            // The space key appends its own label like a letter key. It does not
                            // insert a separate fixed character.
                            if (id == R.id.btn_zm_space) {
                                String text = ((Button) view).getText().toString();
                                // With an empty input the label is set directly. Otherwise it is
                                // appended, and only when the label is non-null.
                                if (PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).getText().length() == 0) {
                                    PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).setText(text);
                                } else if (text != null) {
                                    String newText = PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).getText()
                                            .toString() + text;
                                    PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).setText(newText);
                                }
                            } else if (id == R.id.btn_zm_123) {
                                PbXHTradeOrderFragment.getZmKeyBoard(PbXHTradeOrderFragment.this).dismiss();
                                // The digit keyboard is built lazily in the same way as the letter
                                // keyboard, and shown at the same anchor and gravity.
                                if (PbXHTradeOrderFragment.getDigitKeyBoard(PbXHTradeOrderFragment.this) == null) {
                                    PbXHTradeOrderFragment.setDigitKeyBoard(PbXHTradeOrderFragment.this,
                                            new PbStockDigitKeyBoard(PbXHTradeOrderFragment.activityForDigitKeyBoard(PbXHTradeOrderFragment.this),
                                            PbXHTradeOrderFragment.getCodeKeyListener(PbXHTradeOrderFragment.this),
                                            PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this)));
                                    PbXHTradeOrderFragment.getDigitKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                                    PbXHTradeOrderFragment.getDigitKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                                    PbXHTradeOrderFragment.getDigitKeyBoard(PbXHTradeOrderFragment.this)
                                            .showAtLocation(PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_up),
                                            81, 0, 0);
                                } else {
                                    PbXHTradeOrderFragment.getDigitKeyBoard(PbXHTradeOrderFragment.this)
                                            .ResetKeyboard(PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this));
                                    PbXHTradeOrderFragment.getDigitKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                                    PbXHTradeOrderFragment.getDigitKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                                    PbXHTradeOrderFragment.getDigitKeyBoard(PbXHTradeOrderFragment.this)
                                            .showAtLocation(PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_up),
                                            81, 0, 0);
                                }
                            } else if (id == R.id.btn_zm_confirm) {
                                PbXHTradeOrderFragment.getZmKeyBoard(PbXHTradeOrderFragment.this).dismiss();
                            }
                        } else {
                            String text = ((Button) view).getText().toString();
                            if (PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).getText().length() == 0) {
                                PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).setText(text);
                            } else if (text != null) {
                                String newText = PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).getText().toString()
                                        + text;
                                PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).setText(newText);
                            }
                        }
                    } else {
                        String text = ((Button) view).getText().toString();
                        if (PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).getText().length() == 0) {
                            PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).setText(text);
                        } else if (text != null) {
                            String newText = PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).getText().toString() + text;
                            PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).setText(newText);
                        }
                    }
                } else {
                    String text = ((TextView) view).getText().toString();
                    if (PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).getText().length() == 0) {
                        PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).setText(text);
                    } else if (text != null) {
                        String newText = PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).getText().toString() + text;
                        PbXHTradeOrderFragment.getStockCodeInput(PbXHTradeOrderFragment.this).setText(newText);
                    }
                }
            }
        };
        // 价格/数量输入键盘
        priceKeyBoardListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Price keyboard: digits go to the price input, and count digits (including 00) go
                // to the volume input.
                if (id != R.id.btn_price_1 && id != R.id.btn_price_2 && id != R.id.btn_price_3
                        && id != R.id.btn_price_4 && id != R.id.btn_price_5 && id != R.id.btn_price_6
                        && id != R.id.btn_price_7 && id != R.id.btn_price_8 && id != R.id.btn_price_9
                        && id != R.id.btn_price_0) {
                    if (id != R.id.btn_count_1 && id != R.id.btn_count_2 && id != R.id.btn_count_3
                            && id != R.id.btn_count_4 && id != R.id.btn_count_5 && id != R.id.btn_count_6
                            && id != R.id.btn_count_7 && id != R.id.btn_count_8 && id != R.id.btn_count_9
                            && id != R.id.btn_count_0 && id != R.id.btn_count_00) {
                        if (id == R.id.btn_price_point) {
                            String text = ((Button) view).getText().toString();
                            // A key appends to the price only when a typed price is already there:
                            // no named price type is selected and chaojia is off. In every other
                            // case the key replaces the text. For example, "1" after "12" gives
                            // "121", but "1" after a named price type gives "1".
                            if (PbXHTradeOrderFragment.getPriceInput(PbXHTradeOrderFragment.this).getText().length() != 0
                                    && PbXHTradeOrderFragment.getPriceTypeIndex(PbXHTradeOrderFragment.this) == -1
                                    && !PbXHTradeOrderFragment.isChaojia(PbXHTradeOrderFragment.this)) {
                                if (text != null) {
                                    String newText = PbXHTradeOrderFragment.getPriceInput(PbXHTradeOrderFragment.this).getText()
                                            .toString() + text;
                                    PbXHTradeOrderFragment.getPriceInput(PbXHTradeOrderFragment.this).setText(newText);
                                }
                            } else {
                                PbXHTradeOrderFragment.getPriceInput(PbXHTradeOrderFragment.this).setText(text);
                            }
                            // Any typed key clears the price type and level (both -1), so the
                            // price is treated as a typed number from then on.
                            PbXHTradeOrderFragment.setPriceTypeIndex(PbXHTradeOrderFragment.this, -1);
                            PbXHTradeOrderFragment.setPriceLevelIndex(PbXHTradeOrderFragment.this, -1);
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            PbXHTradeOrderFragment.onPriceInputChanged(PbXHTradeOrderFragment.this);
                            // Each price change schedules a refresh after 100 ms rather than
                            // updating at once.
                            PbXHTradeOrderFragment.scheduleRefresh(PbXHTradeOrderFragment.this, 100L);
                        } else if (id == R.id.btn_price_clear) {
                            // Clear empties the price and drops any named type or level, so the
                            // next digit starts a fresh typed price.
                            PbXHTradeOrderFragment.getPriceInput(PbXHTradeOrderFragment.this).setText("");
                            PbXHTradeOrderFragment.setPriceLevelIndex(PbXHTradeOrderFragment.this, -1);
                            PbXHTradeOrderFragment.setPriceTypeIndex(PbXHTradeOrderFragment.this, -1);
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            PbXHTradeOrderFragment.onPriceInputChanged(PbXHTradeOrderFragment.this);
                            PbXHTradeOrderFragment.scheduleRefresh(PbXHTradeOrderFragment.this, 100L);
                        } else if (id == R.id.btn_count_clear) {
                            // Clearing the count does not touch the price state.
                            PbXHTradeOrderFragment.getVolumeInput(PbXHTradeOrderFragment.this).setText("");
                        } else if (id == R.id.btn_price_del) {
                            // Delete removes one character only from a typed price. A named price
                            // type or chaojia text is cleared completely.
                            if (PbXHTradeOrderFragment.getPriceTypeIndex(PbXHTradeOrderFragment.this) == -1
                                    && !PbXHTradeOrderFragment.isChaojia(PbXHTradeOrderFragment.this)) {
                                if (PbXHTradeOrderFragment.getPriceInput(PbXHTradeOrderFragment.this).getText().length() > 0) {
                                    String text = PbXHTradeOrderFragment.getPriceInput(PbXHTradeOrderFragment.this).getText()
                                            .toString();
                                    // The length check above guarantees at least one character, so
                                    // substring never gets a negative end.
                                    String newText = text.substring(0, text.length() - 1);
                                    PbXHTradeOrderFragment.getPriceInput(PbXHTradeOrderFragment.this).setText(newText);
                                }
                            } else {
                                PbXHTradeOrderFragment.getPriceInput(PbXHTradeOrderFragment.this).setText("");
                            }
                            PbXHTradeOrderFragment.setPriceTypeIndex(PbXHTradeOrderFragment.this, -1);
                            PbXHTradeOrderFragment.setPriceLevelIndex(PbXHTradeOrderFragment.this, -1);
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            PbXHTradeOrderFragment.onPriceInputChanged(PbXHTradeOrderFragment.this);
                            PbXHTradeOrderFragment.scheduleRefresh(PbXHTradeOrderFragment.this, 100L);
                        } else if (id == R.id.btn_count_del) {
                            // Count delete removes the last digit only when there is one.
                            if (PbXHTradeOrderFragment.getVolumeInput(PbXHTradeOrderFragment.this).getText().length() > 0) {
                                String text = PbXHTradeOrderFragment.getVolumeInput(PbXHTradeOrderFragment.this).getText().toString();
                                String newText = text.substring(0, text.length() - 1);
                                PbXHTradeOrderFragment.getVolumeInput(PbXHTradeOrderFragment.this).setText(newText);
                            }
                            // The order button is refreshed after any count edit so that it
                            // matches the new quantity.
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                        } else if (id == R.id.btn_price_wc) {
                            // The done keys only close their keyboard. The values already entered
                            // are kept.
                            PbXHTradeOrderFragment.getPriceKeyBoard(PbXHTradeOrderFragment.this).dismiss();
                        } else if (id == R.id.btn_count_wc) {
                            PbXHTradeOrderFragment.getCountKeyBoard(PbXHTradeOrderFragment.this).dismiss();
                        } else if (id == R.id.btn_count_first) {
                            // The four preset count keys read their quantities from preferences,
                            // defaulting to 5, 10, 15 and 20.
                            String text = String.valueOf(PbPreferenceEngine.getInstance()
                                    .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", 5));
                            // String.valueOf never returns null for an int, so the text is always
                            // set.
                            if (text != null) {
                                PbXHTradeOrderFragment.getVolumeInput(PbXHTradeOrderFragment.this).setText(text);
                            }
                        } else if (id == R.id.btn_count_second) {
                            String text = String.valueOf(PbPreferenceEngine.getInstance()
                                    .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", 10));
                            if (text != null) {
                                PbXHTradeOrderFragment.getVolumeInput(PbXHTradeOrderFragment.this).setText(text);
                            }
                        } else if (id == R.id.btn_count_third) {
                            String text = String.valueOf(PbPreferenceEngine.getInstance()
                                    .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", 15));
                            if (text != null) {
                                PbXHTradeOrderFragment.getVolumeInput(PbXHTradeOrderFragment.this).setText(text);
                            }
                        } else if (id == R.id.btn_count_fourth) {
                            String text = String.valueOf(PbPreferenceEngine.getInstance()
                                    .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", 20));
                            if (text != null) {
                                PbXHTradeOrderFragment.getVolumeInput(PbXHTradeOrderFragment.this).setText(text);
                            }
                        } else if (id == R.id.btn_price_duishoujia) {
                            // The named price keys select indices 0, 1 and 2 of sKjbjTypesSH. The
                            // type index is set before the text so that later key presses replace
                            // it instead of appending.
                            PbXHTradeOrderFragment.setPriceTypeIndex(PbXHTradeOrderFragment.this, 0);
                            // setPriceEditContent shows the name of the price type, not a number.
                            PbXHTradeOrderFragment.this.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            PbXHTradeOrderFragment.onPriceInputChanged(PbXHTradeOrderFragment.this);
                            PbXHTradeOrderFragment.scheduleRefresh(PbXHTradeOrderFragment.this, 100L);
                        } else if (id == R.id.btn_price_zuixinjia) {
                            PbXHTradeOrderFragment.setPriceTypeIndex(PbXHTradeOrderFragment.this, 1);
                            PbXHTradeOrderFragment.this.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            PbXHTradeOrderFragment.onPriceInputChanged(PbXHTradeOrderFragment.this);
                            PbXHTradeOrderFragment.scheduleRefresh(PbXHTradeOrderFragment.this, 100L);
                        } else if (id == R.id.btn_price_guadanjia) {
                            PbXHTradeOrderFragment.setPriceTypeIndex(PbXHTradeOrderFragment.this, 2);
                            PbXHTradeOrderFragment.this.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            PbXHTradeOrderFragment.onPriceInputChanged(PbXHTradeOrderFragment.this);
                            PbXHTradeOrderFragment.scheduleRefresh(PbXHTradeOrderFragment.this, 100L);
                        } else if (id == R.id.btn_price_chaojia
                                && PbXHTradeOrderFragment.getPriceKeyBoard(PbXHTradeOrderFragment.this).getChaoYiEnable()) {
                            // Once chaojia is on it stays on. Pressing the key again does not turn
                            // it off.
                            if (!PbXHTradeOrderFragment.isChaojia(PbXHTradeOrderFragment.this)) {
                                PbXHTradeOrderFragment.setChaojia(PbXHTradeOrderFragment.this, true);
                            }
                            String text = PbQqSJPopWindow.sKjbjTypesSH[PbXHTradeOrderFragment.getPriceTypeIndex(PbXHTradeOrderFragment.this)];
                            PbXHTradeOrderFragment.this.setPriceEditContent(text);
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            PbXHTradeOrderFragment.onPriceInputChanged(PbXHTradeOrderFragment.this);
                            PbXHTradeOrderFragment.scheduleRefresh(PbXHTradeOrderFragment.this, 100L);
                        }
                    } else {
                        // Count digits always append, so typing 1 then 00 gives "100".
                        String text = ((Button) view).getText().toString();
                        if (text != null) {
                            String newText = PbXHTradeOrderFragment.getVolumeInput(PbXHTradeOrderFragment.this).getText().toString() + text;
                            PbXHTradeOrderFragment.getVolumeInput(PbXHTradeOrderFragment.this).setText(newText);
                        }
                        PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                    }
                } else {
                    // Price digits follow the same append-or-replace rule as the decimal point
                    // above.
                    String text = ((Button) view).getText().toString();
                    if (PbXHTradeOrderFragment.getPriceInput(PbXHTradeOrderFragment.this).getText().length() != 0
                            && PbXHTradeOrderFragment.getPriceTypeIndex(PbXHTradeOrderFragment.this) == -1
                            && !PbXHTradeOrderFragment.isChaojia(PbXHTradeOrderFragment.this)) {
                        if (text != null) {
                            String newText = PbXHTradeOrderFragment.getPriceInput(PbXHTradeOrderFragment.this).getText().toString() + text;
                            PbXHTradeOrderFragment.getPriceInput(PbXHTradeOrderFragment.this).setText(newText);
                        }
                    } else {
                        PbXHTradeOrderFragment.getPriceInput(PbXHTradeOrderFragment.this).setText(text);
                    }
                    PbXHTradeOrderFragment.setPriceTypeIndex(PbXHTradeOrderFragment.this, -1);
                    PbXHTradeOrderFragment.setPriceLevelIndex(PbXHTradeOrderFragment.this, -1);
                    PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                    PbXHTradeOrderFragment.onPriceInputChanged(PbXHTradeOrderFragment.this);
                    PbXHTradeOrderFragment.scheduleRefresh(PbXHTradeOrderFragment.this, 100L);
                }
            }
        };
    }
}
