/*
 * Drives a two-step price change from one dialog. Confirm sends the cancel through
 * PbGaijiaRequestUtils and keeps its request code. isCDSuccess tests a pushed order state against
 * the cancel in progress, onCheDanResponse sends the new order once the cancel is through, and
 * onWtResponse closes the dialog. setContentWithJsonObj must be called before anything else, since
 * every request and lookup reads orderData. onHqPush refreshes the latest-price text from the
 * quote cache.
 */
package com.galrero.pbmobile.trade.tradedetailpages.qhgaijia;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * Futures price change of a pending order: the order is cancelled first, and once its cancel is
 * confirmed (order status "4") the unfilled quantity is ordered again at the new price. The dialog
 * closes when the last of the new orders is answered.
 */
public class PbGaiJiaDialog extends Dialog implements View.OnClickListener {
    public final PbGaijiaRequestUtils requestUtils = new PbGaijiaRequestUtils();
    /**
     * Request codes of the new orders. The list is cleared on each confirm, handed to
     * requestUtils, and returned as the same object by getGaiJiaWtRequestcodeArr.
     */
    public final ArrayList<Integer> gaiJiaWtRequestCodes = new ArrayList<>();
    public JSONObject orderData;
    /**
     * Stays -1 until the first confirm.
     */
    public int cheDanRequestCode = -1;
    public TextView orderText;
    public TextView lastPriceText;
    public EditText priceEdit;

    public PbGaiJiaDialog(Activity activity) {
        // Every view is looked up once here, and both buttons route to onClick.
        super(activity, R.style.AlertDialogStyle);
        setContentView(R.layout.pb_qh_gaijia_dialog);
        orderText = (TextView) findViewById(R.id.tv_gaijia_order);
        lastPriceText = (TextView) findViewById(R.id.tv_gaijia_last_price);
        priceEdit = (EditText) findViewById(R.id.edit_gaijia_price);
        findViewById(R.id.btn_gaijia_confirm).setOnClickListener(this);
        findViewById(R.id.btn_gaijia_cancel).setOnClickListener(this);
    }

    /** Fills the dialog with the pending order to change (fields 64 name, 63 code, 129 price, 130/113 quantities). */
    public PbGaiJiaDialog setContentWithJsonObj(JSONObject order) {
        orderData = order;
        // Field 130 minus field 113: values 10 and 3 show "x 7".
        int left = PbSTD.StringToInt(order.getAsString("130")) - PbSTD.StringToInt(order.getAsString("113"));
        orderText.setText(order.getAsString("64") + " " + order.getAsString("63") + "  " + order.getAsString("129") + " x " + left);
        // The old price pre-fills the input, so confirming without an edit orders again at the
        // same price.
        priceEdit.setText(order.getAsString("129"));
        // Shows the latest price at once instead of waiting for the next push.
        onHqPush();
        return this;
    }

    /** The quote contract of the order, to subscribe its pushes. */
    public PbCodeInfo getHqSubsribeContract() {
        StringBuffer code = new StringBuffer();
        // Trade market 54 and code 63 map to the quote market and code, so orderData must already
        // be set.
        int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(orderData.getAsString("54"), orderData.getAsString("63"), code, null);
        return new PbCodeInfo((short) market, code.toString());
    }

    public void onHqPush() {
        PbCodeInfo codeInfo = getHqSubsribeContract();
        PbStockRecord record = new PbStockRecord();
        // When the cache has no record, the previous text stays.
        if (PbHQDataManager.getInstance().getHQData_QQ().getData(record, codeInfo.MarketID, codeInfo.ContractID, false)) {
            lastPriceText.setText(PbViewTools.getStringByFieldID(record, 5));
        }
    }

    @Override
    public void onClick(View v) {
        // With an empty price input, confirm does nothing. Clicks on other views are ignored
        // unless they are the cancel button.
        if (v.getId() == R.id.btn_gaijia_confirm && !TextUtils.isEmpty(priceEdit.getText())) {
            // Clearing before the cancel keeps codes from an earlier change out of this one.
            gaiJiaWtRequestCodes.clear();
            // The cancel's request code is kept so that its answer can be told apart from others.
            cheDanRequestCode = requestUtils.requestWTCD(orderData);
        } else if (v.getId() == R.id.btn_gaijia_cancel) {
            dismiss();
        }
    }

    public ArrayList<Integer> getGaiJiaWtRequestcodeArr() {
        return gaiJiaWtRequestCodes;
    }

    public int getChedanRequestCode() {
        return cheDanRequestCode;
    }

    public void setWaitForCDState(boolean wait) {
        requestUtils.mbNeedWaitForCDState = wait;
    }

    public boolean getWaitForCDState() {
        return requestUtils.mbNeedWaitForCDState;
    }

    /** True when a pushed order is the one being cancelled and its status is cancelled ("4"). */
    public boolean isCDSuccess(String wtbh, String status) {
        // A match needs the order number of the cancel in progress and status "4". A null order
        // number never matches.
        return wtbh != null && wtbh.equals(requestUtils.getCurrentCD_WTBH()) && "4".equals(status);
    }

    /** After the cancel: a failed cancel ends the change, a done one orders the rest at the new price. */
    public void onCheDanResponse(boolean failed) {
        // A failed cancel calls dismissProgress and sends no new order, while the dialog stays
        // open.
        if (failed) {
            requestUtils.dismissProgress();
            return;
        }
        // The wait flag is cleared once the cancel has gone through.
        requestUtils.mbNeedWaitForCDState = false;
        // The new order repeats the old one's conditions. IOC comes from field 41, and for IOC
        // orders only, the CV or AV volume condition comes from field 42. A non-IOC order has both
        // set to false.
        boolean ioc = String.valueOf(PbJYDefine.POBO_TRADE_TC_IOC).equals(orderData.getAsString("41"));
        boolean cv = ioc && String.valueOf(PbJYDefine.POBO_TRADE_VC_CV).equals(orderData.getAsString("42"));
        boolean av = ioc && String.valueOf(PbJYDefine.POBO_TRADE_VC_AV).equals(orderData.getAsString("42"));
        // The typed price text is passed as it stands, along with the shared request-code list.
        requestUtils.onCheDanResponse(orderData, 0, cv, av, gaiJiaWtRequestCodes, priceEdit.getText().toString());
    }

    public void onWtResponse() {
        requestUtils.onWtResponse();
        // Closes on the first new-order answer that arrives here.
        dismiss();
    }
}
