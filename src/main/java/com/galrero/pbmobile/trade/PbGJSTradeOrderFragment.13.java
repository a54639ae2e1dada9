package com.galrero.pbmobile.trade;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.uimanager.data.PbGlobalData;
import java.util.Timer;
import java.util.TimerTask;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnTouchListener {

    public PbGJSTrendFiveView trendFiveView;

    public ImageView arrowImage2;


    public PbQQCodePriceKeyBoard priceKeyboard;
    public int priceBtnMode = 0;

    public int branchNo;
    public PbAlertDialog alertDialog;


    public final void showOrderDialog(String title, String info){
        if (alertDialog == null) {
            // The dialog is built once and reused. It cannot be dismissed by the back key or by
            // touching outside it.
            alertDialog = new PbAlertDialog(mActivity).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        }

        // If the dialog is already showing, only the title and message change. Otherwise the title
        // is always set to "委托" and the title argument is not used.
        if (alertDialog.isShowing()) {
            alertDialog.setTitle(title).setMsg(info);
        } else {
            alertDialog.setTitle("委托").setMsg(info).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     *  FOK和FAK
     */
    public final void setFakState(boolean state) {
        // Unlike setFokState, this does not check arrowImage2 for null, so it must only be called
        // after the view is bound.
        if(state){
            arrowImage2.setImageResource(R.drawable.pb_order_fak);
            arrowImage2.setVisibility(View.VISIBLE);
        }else {
            arrowImage2.setVisibility(View.GONE);
        }
        if (priceKeyboard != null) {
            priceKeyboard.setFakSelected(state);
        }
    }

    /**
     * FOK and FAK share arrowImage2, so setting either state replaces the icon of the other.
     */
    public final void setFokState(boolean state) {
        if (arrowImage2 != null) {
            if(state){
                arrowImage2.setImageResource(R.drawable.pb_order_fok);
                arrowImage2.setVisibility(View.VISIBLE);
            }else {
                arrowImage2.setVisibility(View.GONE);
            }
        }
        if (priceKeyboard != null) {
            priceKeyboard.setFokSelected(state);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Returns true only for the listed codes. Any other code, including 0, returns false.
     */
    public final boolean isTradeErrorCode(short errorCode) {
        switch (errorCode) {
            case 2000:
            case 2001:
            case 2090:
            case 21001:
            case 21005:
            case 22001:
            case 2002:
                return true;
            default:
                return false;
        }
    }

    public void requestDRCJ() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    public Timer kmslTimer = null;
    public Timer countdownTimer = null;
    public int pollCount = 0;


    public Timer holdStockTimer = null;
    public long holdStockPeriod = 0;

    /**
     *  启动当前持仓的定时查询
     */
    public final void startHoldStockTimer() {
        // A period of zero or less disables polling. Timer.schedule would reject a non-positive
        // period.
        if (holdStockPeriod <= 0) {
            return;
        }

        // Cancels any running timer first, so repeated starts never leave two timers polling
        // holdings.
        stopHoldStockTimer();

        holdStockTimer = new Timer();
        holdStockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread, once per
                // holdStockPeriod milliseconds after an initial delay of the same length.
                requestHoldStock(null, null);
                onHoldStockTimerTick(PbGJSTradeOrderFragment.this);
            }
        }, holdStockPeriod, holdStockPeriod);
    }

    public final void onQuoteUpdate() {
    }


    public TextView tvMarginLabel;

    public int[] fiveLevelIds;

    public class OptionTextWatcher implements TextWatcher {
        public String previousText;
        public EditText editText;
        public TextView hintView;

        public OptionTextWatcher(EditText et, TextView hint) {
            editText = et;
            hintView = hint;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saves the text before the edit so afterTextChanged can compare it with the new text.
            previousText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The status icon is shown when the text is non-empty. INVISIBLE keeps its layout
            // space when the text is empty.
            if (s.length() > 0) {
                getStatusIcon(PbGJSTradeOrderFragment.this).setVisibility(View.VISIBLE);
            } else {
                getStatusIcon(PbGJSTradeOrderFragment.this).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the cursor at the end of the text after every change.
            editText.setSelection(editText.getText().length());
            // 合约名称被修改后，清除当前选中的期权合约
            if (previousText != null && !previousText.isEmpty() && previousText.length() != editText.length()) {
                // The selected option is dropped only if the replaced text equals its
                // ContractName, so the user has edited the name away from that contract. It is
                // kept as the last option before being cleared.
                if (null != getCurrentOption(PbGJSTradeOrderFragment.this)
                        && getCurrentOptionRecord(PbGJSTradeOrderFragment.this) != null
                        && getCurrentOptionRecord(PbGJSTradeOrderFragment.this).ContractName.equals(previousText)) {
                    setLastOption(PbGJSTradeOrderFragment.this, getCurrentOption(PbGJSTradeOrderFragment.this));
                    setCurrentOption(PbGJSTradeOrderFragment.this, null);
                    setCurrentOptionRecord(PbGJSTradeOrderFragment.this, null);
                    // The global current option is set from the getter after it has been nulled,
                    // so it always receives null here.
                    PbGlobalData.getInstance().setCurrentOption(getCurrentOption(PbGJSTradeOrderFragment.this));
                    clearOptionViews();
                }
            }
        }
    }

    public class TradeTextWatcher implements TextWatcher {
        public EditText editText;
        public TextView hintView;

        public TradeTextWatcher(EditText et, TextView hint) {
            editText = et;
            hintView = hint;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editText.setSelection(editText.getText().length());
        }
    }

}
