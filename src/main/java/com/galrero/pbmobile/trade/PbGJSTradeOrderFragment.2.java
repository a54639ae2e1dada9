package com.galrero.pbmobile.trade;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order-entry fragment that dispatches every asynchronous quote and trade reply through mHandler.
 * Replies are matched to the request they answer by function number and by the request numbers in
 * getRequestCodes.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnTouchListener {

    /**
     * Index of the page currently shown. The handler itself branches on getViewMode, not on this
     * field.
     */
    public int currentViewIndex = 1;
    public int selectedIndex = -1;
    public ArrayList<PbStockSearchDataItem> searchItems;
    public int pendingCount;
    public PbGoldHYPopWindow goldPopWindow;
    public TextView tvBuyPrice;
    public PbAutoScaleTextView tvLastPrice;
    public ImageView ivArrow;
    public TextView tvVolume;
    public TextView tvAvailable;
    public JSONArray listDataJson;
    public TextView tvProfit;
    public TextView tvStopLoss;
    public TextView tvHighPrice;
    public TextView tvOpenPrice;
    public TextView tvBidLabel;
    public TextView tvAskLabel;
    public TextView tvBidPrices;
    public TextView[] tvAskPrices;
    public TextView tvBidVolumes;

    /**
     * Request numbers of the 6021 order submissions that are still waiting for a reply. Ordering
     * is enabled again only after the last one is answered and removed.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    public TextView tvUnit;
    public TextView tvCodeName;
    public TextView tvCodeCode;
    public View layoutPriceRow;
    public EditText etPrice;
    public EditText etVolume;
    public EditText etStopPrice;
    public EditText etLimitPrice;
    public View layoutVolume;

    public View layoutStop;
    public View layoutFooter;
    public RadioGroup rgOrderType;
    public RadioButton rbSellOpen;
    public View layoutKline;
    public TextView tvSearchLabel;
    public RadioGroup rgViewSwitch;
    public RadioGroup rgPriceType;
    public RadioButton rbOpen;
    public RadioButton rbClose;
    public ImageView ivClose;
    public LinearLayout layoutPopup;
    public ViewFlipper viewFlipper;
    public PbQhMxView mxView;

    /**
     * Every reply is handled on this handler. A message with no Bundle, or one that
     * preHandleMessage rejects, is dropped before any field is read.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message message) {
            message.getData();
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            if (!preHandleMessage(message)) {
                return;
            }
            // Missing keys read as 0 from the Bundle. A message without "moduleId" therefore never
            // passes the 90000 or 90002 checks below.
            int moduleId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            int requestNo = data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");
            // Ignore trade replies that belong to another connection
            if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            int what = message.what;
            String wtNumber = "";
            int index = 0;
            switch (what) {
                // There is no break here. After the refresh state is reset and holdings are
                // redrawn, execution continues into the 1000 handling with the same Bundle.
                case 10:
                    {
                        PbGJSTradeOrderFragment.setRefreshState(PbGJSTradeOrderFragment.this, 0);
                        PbGJSTradeOrderFragment.this.updateChiCang(true);
                    }
                case 1000:
                    {
                        // These two reads are not used. The result of each call is discarded.
                        data.getInt("isLastPack");
                        data.getInt("size");
                        if (jData == null) {
                            return;
                        }
                        // Field "1" is the return code. Negative values are treated as failure by
                        // the 6021 and 6022 branches. A missing field goes through
                        // PbSTD.StringToInt, so its result decides the outcome.
                        int retCode = PbSTD.StringToInt(jData.getAsString("1"));
                        // Trend data is accepted only when it answers request slot 0. A 11 reply
                        // for an older request number is ignored, so a later request is not
                        // overwritten by an earlier one.
                        if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[0] == requestNo && functionNo == 11) {
                            ArrayList<PbTrendRecord> list = PbHQDataManager.getInstance()
                                    .parseHQTrendData(jData,
                                    PbGJSTradeOrderFragment.getStockRecord(PbGJSTradeOrderFragment.this));
                            if (list != null) {
                                // The list is replaced, not appended to. A null parse result
                                // leaves the previous trend points in place.
                                PbGJSTradeOrderFragment.getTrendList(PbGJSTradeOrderFragment.this).clear();
                                PbGJSTradeOrderFragment.getTrendList(PbGJSTradeOrderFragment.this).addAll(list);
                            }
                            // The trend view is redrawn only while it is the visible mode (3). In
                            // other modes the list is still updated, so the data is current when
                            // the view is opened.
                            if (PbGJSTradeOrderFragment.getViewMode(PbGJSTradeOrderFragment.this) == 3) {
                                PbGJSTradeOrderFragment.getTrendView(PbGJSTradeOrderFragment.this).updateAllView();
                            }
                        } else if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[3] == requestNo && functionNo == 12) {
                            ArrayList<PbDealRecord> list = PbHQDataManager.getInstance().parseHQDetailData(jData);
                            if (list != null) {
                                PbGJSTradeOrderFragment.getDealList(PbGJSTradeOrderFragment.this).clear();
                                PbGJSTradeOrderFragment.getDealList(PbGJSTradeOrderFragment.this).addAll(list);
                            }
                        } else if (functionNo == 6012) {
                            PbGJSTradeOrderFragment.this.updateZJData();
                            PbGJSTradeOrderFragment.onFundsUpdated(PbGJSTradeOrderFragment.this);
                        } else if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[2] == requestNo && functionNo == 6014) {
                            PbGJSTradeOrderFragment.setHoldStockList(PbGJSTradeOrderFragment.this,
                                    PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock());
                            PbGJSTradeOrderFragment.updateCurrentStock(PbGJSTradeOrderFragment.this, null, null);
                            PbGJSTradeOrderFragment.this.updateChiCang(true);
                            PbGJSTradeOrderFragment.refreshTradeViews(PbGJSTradeOrderFragment.this);
                        } else if (functionNo == 6044) {
                            // Maximum orderable quantities, one request per order direction
                            ArrayList list = (JSONArray) jData.get("data");
                            if (list != null && list.size() > 0) {
                                JSONObject object = (JSONObject) list.get(0);
                                if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[6] == requestNo) {
                                    PbGJSTradeOrderFragment.getKmslValues(PbGJSTradeOrderFragment.this)[0] = Integer.valueOf(object.getAsString("250"));
                                } else if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[7] == requestNo) {
                                    PbGJSTradeOrderFragment.getKmslValues(PbGJSTradeOrderFragment.this)[1] = Integer.valueOf(object.getAsString("250"));
                                } else if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[8] == requestNo) {
                                    PbGJSTradeOrderFragment.getKmslValues(PbGJSTradeOrderFragment.this)[2] = Integer.valueOf(object.getAsString("250"));
                                } else if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[9] == requestNo) {
                                    PbGJSTradeOrderFragment.getKmslValues(PbGJSTradeOrderFragment.this)[3] = Integer.valueOf(object.getAsString("250"));
                                }
                                // The display is refreshed after every 6044 reply, even when the
                                // request number matches none of slots 6 to 9. In that case the
                                // array is shown unchanged.
                                PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                                fragment.updateKMSLView(PbGJSTradeOrderFragment.getKmslValues(fragment));
                                PbGJSTradeOrderFragment.refreshKmslDisplay(PbGJSTradeOrderFragment.this);
                            }
                        } else if (functionNo == 6021 && (requestNo == PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[5]
                                || requestNo == PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[10]
                                || requestNo == PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[11])) {
                            // Ordering is enabled again and the progress indicator closed before
                            // the result is checked. The user can retry after both failure and
                            // success.
                            PbGJSTradeOrderFragment.setOrderEnabled(PbGJSTradeOrderFragment.this, true);
                            PbGJSTradeOrderFragment.this.dissmissProgress();
                            if (retCode < 0) {
                                String errorMsg = PbGJSTradeOrderFragment.getErrorMessage(PbGJSTradeOrderFragment.this, jData);
                                PbGJSTradeOrderFragment.showAlert(PbGJSTradeOrderFragment.this, "\u59d4\u6258", errorMsg);
                            } else {
                                // On success, today's trades and today's orders are requested
                                // again so the new order appears in the lists.
                                PbGJSTradeOrderFragment.this.requestDRCJ();
                                PbGJSTradeOrderFragment.this.requestDRWT();
                                ArrayList list = (JSONArray) jData.get("data");
                                if (list != null && list.size() > 0) {
                                    JSONObject object = (JSONObject) list.get(0);
                                    if (object != null) {
                                        // Field "65" of the first data row is the order number
                                        // shown in the toast. If there is no row, the toast shows
                                        // an empty number.
                                        wtNumber = object.getAsString("65");
                                    }
                                }
                                String toastMsg = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", wtNumber);
                                Toast.makeText(PbGJSTradeOrderFragment.getActivityForOrderToast(PbGJSTradeOrderFragment.this), toastMsg, 0).show();
                            }
                        } else if (functionNo == 6021) {
                            // A batch reply is processed only if its request number is still
                            // pending. Duplicate or unknown replies return early and change
                            // nothing.
                            if (PbGJSTradeOrderFragment.this.mWTRequestCodeArray.size() <= 0
                                    || !PbGJSTradeOrderFragment.this.mWTRequestCodeArray.contains(requestNo)) {
                                return;
                            }
                            // The value is boxed with Integer.valueOf so that remove(Object) is
                            // used. A plain int would call remove(int) and delete by position
                            // instead.
                            PbGJSTradeOrderFragment.this.mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                            // Ordering stays disabled until every order in the batch has been
                            // answered.
                            if (PbGJSTradeOrderFragment.this.mWTRequestCodeArray.size() == 0) {
                                PbGJSTradeOrderFragment.setOrderEnabled(PbGJSTradeOrderFragment.this, true);
                            }
                            PbGJSTradeOrderFragment.this.dissmissProgress();
                            // Each reply in a batch gets its own alert or toast, so a batch of
                            // three orders can show three messages.
                            if (retCode < 0) {
                                String errorMsg = PbGJSTradeOrderFragment.getErrorMessage(PbGJSTradeOrderFragment.this, jData);
                                PbGJSTradeOrderFragment.showAlert(PbGJSTradeOrderFragment.this, "\u59d4\u6258", errorMsg);
                            } else {
                                PbGJSTradeOrderFragment.this.requestDRWT();
                                ArrayList list = (JSONArray) jData.get("data");
                                if (list != null && list.size() > 0) {
                                    String toastMsg = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s",
                                            ((JSONObject) list.get(0)).getAsString("65"));
                                    Toast.makeText(PbGJSTradeOrderFragment.getActivityForBatchOrderToast(PbGJSTradeOrderFragment.this), toastMsg, 0)
                                            .show();
                                }
                            }
                        } else if (functionNo == 6019) {
                            // The order-list reply enables ordering again and then asks for
                            // holdings. Holdings are requested after every order refresh.
                            PbGJSTradeOrderFragment.setOrderEnabled(PbGJSTradeOrderFragment.this, true);
                            PbGJSTradeOrderFragment.this.dissmissProgress();
                            PbGJSTradeOrderFragment.setCancelableOrders(PbGJSTradeOrderFragment.this,
                                    PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                            PbGJSTradeOrderFragment.setTodayOrders(PbGJSTradeOrderFragment.this,
                                    PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT());
                            PbGJSTradeOrderFragment.this.requestHoldStock(null, null);
                            PbGJSTradeOrderFragment.updateOrderViews(PbGJSTradeOrderFragment.this);
                            // The cancel page is redrawn only when it is visible (mode 2).
                            if (PbGJSTradeOrderFragment.getViewMode(PbGJSTradeOrderFragment.this) == 2) {
                                PbGJSTradeOrderFragment.refreshCancelPage(PbGJSTradeOrderFragment.this);
                            }
                        } else if (functionNo == 6022) {
                            PbGJSTradeOrderFragment.setOrderEnabled(PbGJSTradeOrderFragment.this, true);
                            PbGJSTradeOrderFragment.this.dissmissProgress();
                            // The error text is read before the return code is checked. It is used
                            // only when the code is negative.
                            String errorMsg = PbGJSTradeOrderFragment.getErrorMessage(PbGJSTradeOrderFragment.this, jData);
                            if (retCode < 0) {
                                Toast.makeText(PbGJSTradeOrderFragment.getActivityForCancelError(PbGJSTradeOrderFragment.this), errorMsg, 0).show();
                            } else {
                                Toast.makeText(PbGJSTradeOrderFragment.getActivityForCancelSuccess(PbGJSTradeOrderFragment.this),
                                        "\u64a4\u5355\u8bf7\u6c42\u5df2\u53d1\u9001\u6210\u529f", 0).show();
                            }
                            try {
                                // The handler sleeps for 1.5 seconds before requesting the order
                                // list again. During that time no other message on this handler is
                                // processed.
                                Thread.sleep(1500L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            PbGJSTradeOrderFragment.this.requestDRWT();
                        }
                        break;
                    }
                case 11:
                    {
                        String obj = (String) message.obj;
                        // A price passed in message.obj is applied only if a stock is loaded and
                        // the text is non-empty. Entering a price by hand clears both the price
                        // mode and the quick-price index (-1).
                        if (PbGJSTradeOrderFragment.getStockRecord(PbGJSTradeOrderFragment.this) != null && !TextUtils.isEmpty(obj)) {
                            PbGJSTradeOrderFragment.getPriceEdit(PbGJSTradeOrderFragment.this).setText(obj);
                            PbGJSTradeOrderFragment.setOrderPriceMode(PbGJSTradeOrderFragment.this, -1);
                            PbGJSTradeOrderFragment.setQuickPriceIndex(PbGJSTradeOrderFragment.this, -1);
                            PbGJSTradeOrderFragment.updatePriceView(PbGJSTradeOrderFragment.this);
                            // The refresh is delayed by 100 ms so the new price text is in place
                            // before the views are updated.
                            PbGJSTradeOrderFragment.scheduleRefresh(PbGJSTradeOrderFragment.this, 100L);
                        }
                        break;
                    }
                case 504:
                    // The dialog cannot be cancelled or dismissed by touching outside it. The only
                    // way out is the confirm button, which returns to the login page.
                    new PbAlertDialog(PbGJSTradeOrderFragment.getActivityForTimeoutDialog(PbGJSTradeOrderFragment.this)).builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg("\u5728\u7ebf\u65f6\u95f4\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // All pop-up windows are cleared before leaving the page, so none of
                            // them is kept after navigation.
                            PbGJSTradeOrderFragment.setPricePopWindow(PbGJSTradeOrderFragment.this, null);
                            PbGJSTradeOrderFragment.setVolumePopWindow(PbGJSTradeOrderFragment.this, null);
                            PbGJSTradeOrderFragment.setHYPopWindow(PbGJSTradeOrderFragment.this, null);
                            PbGJSTradeOrderFragment.setSJPopWindow(PbGJSTradeOrderFragment.this, null);
                            PbGJSTradeOrderFragment.setKeyboardPopWindow(PbGJSTradeOrderFragment.this, null);
                            // Back to the login page
                            Intent intent = new Intent();
                            // The same page id, 802002, is used both as an intent extra and as the
                            // command target.
                            intent.putExtra("pageId", 802002);
                            PbUICommand command = new PbUICommand(802002,
                                    PbGJSTradeOrderFragment.getActivityForLoginCommand(PbGJSTradeOrderFragment.this), intent, true);
                            PbUIManager.getInstance().execUICommand(command);
                        }
                    }).show();
                    break;
                case 1002:
                    // Quote pushes are ignored until trade data exists, because the
                    // cancelable-order check below reads from it.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    // Only quote module 90000 pushes are handled. Pushes from other modules fall
                    // through to the break.
                    if (moduleId == 90000) {
                        if (PbGJSTradeOrderFragment.getViewMode(PbGJSTradeOrderFragment.this) == 4
                                && PbGJSTradeOrderFragment.getDetailView(PbGJSTradeOrderFragment.this) != null) {
                            PbGJSTradeOrderFragment.getDetailView(PbGJSTradeOrderFragment.this).updateData();
                        }
                        PbStockRecord record = new PbStockRecord();
                        // A fresh record is filled for the current contract. Quote views change
                        // only if getData finds it. With no contract selected, only holdings are
                        // redrawn.
                        if (PbGJSTradeOrderFragment.getCurrentCodeInfo(PbGJSTradeOrderFragment.this) != null) {
                            if (PbHQDataManager.getInstance().getHQData_Other()
                                    .getData(record, PbGJSTradeOrderFragment.getCurrentCodeInfo(PbGJSTradeOrderFragment.this).MarketID,
                                    PbGJSTradeOrderFragment.getCurrentCodeInfo(PbGJSTradeOrderFragment.this).ContractID, false)) {
                                PbGJSTradeOrderFragment.setStockRecord(PbGJSTradeOrderFragment.this, record);
                                PbGJSTradeOrderFragment.refreshQuoteViews(PbGJSTradeOrderFragment.this);
                                PbGJSTradeOrderFragment.this.setOptionDataForTLine(record, true);
                                PbGJSTradeOrderFragment.this.setOptionDataForDeal(record, true);
                                if (PbGJSTradeOrderFragment.getViewMode(PbGJSTradeOrderFragment.this) == 3
                                        && PbGJSTradeOrderFragment.getTrendView(PbGJSTradeOrderFragment.this) != null) {
                                    PbGJSTradeOrderFragment.getTrendView(PbGJSTradeOrderFragment.this)
                                            .updateData(PbGJSTradeOrderFragment.getStockRecord(PbGJSTradeOrderFragment.this), null);
                                    PbGJSTradeOrderFragment.getTrendView(PbGJSTradeOrderFragment.this).updateAllView();
                                }
                                PbGJSTradeOrderFragment.this.updateHQView("", false, true);
                                PbGJSTradeOrderFragment.refreshOrderQuote(PbGJSTradeOrderFragment.this);
                                PbGJSTradeOrderFragment.this.updateChiCang(false);
                            }
                        } else {
                            PbGJSTradeOrderFragment.this.updateChiCang(false);
                        }
                        PbGJSTradeOrderFragment.refreshTradeViews(PbGJSTradeOrderFragment.this);
                        // Check the cancelable orders against the fresh quotes
                        ArrayList list = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                        if (list == null) {
                            return;
                        }
                        // The check runs only against records with bNewUpdated set, so unchanged
                        // quotes are skipped. The first order whose check returns a value above 0
                        // is reported, and the loop stops, so at most one notification is sent per
                        // push.
                        for (; index < list.size(); index++) {
                            JSONObject object = (JSONObject) list.get(index);
                            String tradeMarket = object.getAsString("54");
                            String tradeCode = object.getAsString("63");
                            StringBuffer buffer = new StringBuffer();
                            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, buffer, null);
                            PbStockRecord orderRecord = new PbStockRecord();
                            if (PbHQDataManager.getInstance().getHQData_Other()
                                    .getData(orderRecord, (short) hqMarket, buffer.toString(), true)
                                    && orderRecord.HQRecord.bNewUpdated) {
                                long triggerValue = PbGJSTradeOrderFragment.checkCancelableOrder(PbGJSTradeOrderFragment.this, object, orderRecord);
                                if (triggerValue > 0L) {
                                    PbGJSTradeOrderFragment.setTriggerValue(PbGJSTradeOrderFragment.this, triggerValue);
                                    PbGJSTradeOrderFragment.notifyTriggeredOrder(PbGJSTradeOrderFragment.this);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 1003:
                    {
                        message.getData();
                        Bundle timeoutData = message.getData();
                        String defaultMsg = "\u53d1\u9001\u6570\u636e\u8d85\u65f6";
                        // A timeout with no Bundle shows the default text only for module 90002.
                        if (timeoutData == null && moduleId == 90002) {
                            PbGJSTradeOrderFragment.showAlert(PbGJSTradeOrderFragment.this, "\u63d0\u793a",
                                    "\u53d1\u9001\u6570\u636e\u8d85\u65f6");
                            return;
                        }
                        JSONObject timeoutJData = (JSONObject) timeoutData.getSerializable("jData");
                        String errorMsg;
                        if (timeoutJData != null) {
                            errorMsg = timeoutJData.getAsString("2");
                        } else {
                            errorMsg = null;
                        }
                        // The server text in field "2" is used when present and non-empty.
                        // Otherwise the default timeout text is shown.
                        String showMsg = errorMsg != null && !errorMsg.isEmpty() ? errorMsg : defaultMsg;
                        PbGJSTradeOrderFragment.showAlert(PbGJSTradeOrderFragment.this, "\u63d0\u793a", showMsg);
                        break;
                    }
                case 1004:
                    {
                        message.getData();
                        Bundle statusData = message.getData();
                        if (statusData == null) {
                            return;
                        }
                        // The status is read from the outer Bundle, which is the same object as
                        // statusData.
                        int status = data.getInt("status");
                        if (moduleId == 90000) {
                            // Status 20 on the quote module re-selects the current contract and
                            // subscribes again. The method returns after any quote status, so no
                            // alert is shown for module 90000.
                            if (status == 20) {
                                PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                                PbGJSTradeOrderFragment.updateCurrentStock(fragment, PbGJSTradeOrderFragment.getCurrentCodeInfo(fragment), null);
                                PbGJSTradeOrderFragment.onHQConnected(PbGJSTradeOrderFragment.this);
                                PbGJSTradeOrderFragment.subscribeQuote(PbGJSTradeOrderFragment.this);
                            }
                            return;
                        }
                        // If there is no payload, the method returns when the status is not from
                        // module 90002, is not -1 or -2, or a reconnect dialog is already showing.
                        // This prevents stacked reconnect alerts.
                        JSONObject statusJData = (JSONObject) statusData.getSerializable("jData");
                        if (statusJData == null) {
                            statusData.getInt("reservId", 0);
                            int connectStatus = statusData.getInt("status", 0);
                            if (statusData.getInt("moduleId", 0) != 90002) {
                                return;
                            }
                            if (connectStatus != -1 && connectStatus != -2) {
                                return;
                            }
                            if (PbGJSTradeOrderFragment.getReconnectDialog(PbGJSTradeOrderFragment.this) != null) {
                                return;
                            }
                        }
                        // Field "2" of the payload is shown as the alert text.
                        String errorMsg = statusJData.getAsString("2");
                        PbGJSTradeOrderFragment.showAlert(PbGJSTradeOrderFragment.this, "\u63d0\u793a", errorMsg);
                        break;
                    }
                case 100000:
                    {
                        int arg1 = message.arg1;
                        PbGJSTradeOrderFragment.handleVolumeSelect(PbGJSTradeOrderFragment.this, arg1);
                        break;
                    }
                case 100001:
                    PbGJSTradeOrderFragment.handleSearchMessage(PbGJSTradeOrderFragment.this, message);
                    break;
                case 100002:
                    PbGJSTradeOrderFragment.handleSearchResult(PbGJSTradeOrderFragment.this, message);
                    break;
                case 100003:
                    // A single search hit that matches the typed text is selected directly
                    if (PbGJSTradeOrderFragment.this.searchItems.size() == 1) {
                        PbStockSearchDataItem item = PbGJSTradeOrderFragment.this.searchItems.get(0);
                        String inputText = PbGJSTradeOrderFragment.getCodeEditText(PbGJSTradeOrderFragment.this).getText().toString();
                        if (!inputText.equalsIgnoreCase(item.name) && !inputText.equalsIgnoreCase(item.extcode)
                                && !inputText.equalsIgnoreCase(item.code) && !inputText.equalsIgnoreCase(item.jianpin)) {
                            break;
                        }
                        PbGJSTradeOrderFragment.this.procAutoSetSearchResult(item);
                    }
                    break;
                case 100010:
                    {
                        PbGJSTradeOrderFragment.setQuickPriceIndex(PbGJSTradeOrderFragment.this, -1);
                        // An empty price type means the saved default should be used. The stored
                        // mode is used as an index into sKjbjTypesSH, so the saved value has to
                        // stay within that array's range.
                        String priceType = message.getData().getString("sjlx");
                        if (priceType.isEmpty()) {
                            PbGJSTradeOrderFragment.setOrderPriceMode(PbGJSTradeOrderFragment.this,
                                    PbPreferenceEngine.getInstance()
                                    .getInt("MySettingConfig", "DefaultOrderMode_GJS", 0));
                            PbGJSTradeOrderFragment.setChaoYiMode(PbGJSTradeOrderFragment.this,
                                    PbPreferenceEngine.getInstance()
                                    .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false));
                            PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                            fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[PbGJSTradeOrderFragment.getOrderPriceMode(fragment)]);
                        } else {
                            // A non-empty type is shown in the price field as it is and stored as
                            // the current price type.
                            PbGJSTradeOrderFragment.this.setPriceEditContent(priceType);
                            PbGJSTradeOrderFragment.setPriceType(PbGJSTradeOrderFragment.this, priceType);
                        }
                        // Both paths end by updating the price button and the price view, then
                        // refreshing after the same 100 ms delay used for a typed price.
                        PbGJSTradeOrderFragment.this.updateOrderPriceBtn();
                        PbGJSTradeOrderFragment.updatePriceView(PbGJSTradeOrderFragment.this);
                        PbGJSTradeOrderFragment.scheduleRefresh(PbGJSTradeOrderFragment.this, 100L);
                        break;
                    }
                case 100011:
                    {
                        int arg1 = message.arg1;
                        PbGJSTradeOrderFragment.setOrderType(PbGJSTradeOrderFragment.this, arg1);
                        break;
                    }
                case 100020:
                    {
                        int arg1 = message.arg1;
                        PbGJSTradeOrderFragment.handlePriceSelect(PbGJSTradeOrderFragment.this, arg1);
                        break;
                    }
                case 100032:
                    {
                        // The position comes from the Bundle key "pos". A message without it
                        // selects position 0.
                        int pos = data.getInt("pos");
                        PbGJSTradeOrderFragment.selectHoldPosition(PbGJSTradeOrderFragment.this, pos);
                        break;
                    }
                default:
                    break;
            }
        }
    };
}
