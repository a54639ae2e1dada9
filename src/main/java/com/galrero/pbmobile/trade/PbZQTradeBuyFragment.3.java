package com.galrero.pbmobile.trade;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import net.minidev.json.JSONObject;

/**
 * Buy screen for securities trading. It takes the stock code, the price and the quantity from
 * custom pop-up keyboards instead of the system keyboard, and it implements the refresh and theme
 * callbacks it is registered for.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {

    // Shared by the stock code digit keyboard and letter keyboard
    public View.OnClickListener digitKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_digit_0:
                case R.id.btn_digit_1:
                case R.id.btn_digit_2:
                case R.id.btn_digit_3:
                case R.id.btn_digit_4:
                case R.id.btn_digit_5:
                case R.id.btn_digit_6:
                case R.id.btn_digit_7:
                case R.id.btn_digit_8:
                case R.id.btn_digit_9: {
                    String str = ((TextView) view).getText().toString();
                    // An empty field takes the key text directly; otherwise the key text is
                    // appended. The same rule is used for every key that inserts text.
                    if (getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                        getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).setText(str);
                    } else {
                        if (str != null) {
                            str = getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).getText().toString() + str;
                            getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).setText(str);
                        }
                    }
                }
                break;
                // Prefix keys insert their whole label in one tap, not a single digit. For
                // example, "600" typed after "1" gives "1600", so they are meant to be pressed
                // first.
                case R.id.btn_digit_600:
                case R.id.btn_digit_601:
                case R.id.btn_digit_000:
                case R.id.btn_digit_002:
                case R.id.btn_digit_300: {
                    String str = ((Button) view).getText().toString();
                    if (getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                        getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).setText(str);
                    } else {
                        if (str != null) {
                            str = getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).getText().toString() + str;
                            getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).setText(str);
                        }
                    }
                }
                break;
                case R.id.btn_digit_confirm: {
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                }
                break;
                case R.id.btn_digit_back: {
                }
                break;
                case R.id.btn_digit_ABC: {
                    // Only one code keyboard is shown at a time. The digit keyboard is dismissed
                    // before the letter keyboard is shown, so the two never overlap.
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();

                    // The letter keyboard is created lazily on first use and then reused. On
                    // reuse, ResetKeyboard rebinds it to the current code input instead of
                    // building a new one.
                    if (getZmKeyBoard(PbZQTradeBuyFragment.this) == null) {
                        setZmKeyBoard(PbZQTradeBuyFragment.this, new PbStockZMKeyBoard(getZmKeyBoardActivity(PbZQTradeBuyFragment.this), getKeyboardListener(PbZQTradeBuyFragment.this), getAutoCompleteCodeInput(PbZQTradeBuyFragment.this), false));
                        // A non-focusable popup leaves input focus with the code field underneath,
                        // and outside touches do not close it. It is therefore closed only through
                        // its own keys.
                        getZmKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                        getZmKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                        // Both branches anchor to the same bottom view, so the keyboard always
                        // appears in the same place whether it is new or reused.
                        getZmKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        getZmKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getAutoCompleteCodeInput(PbZQTradeBuyFragment.this));
                        getZmKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                        getZmKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                        getZmKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
                case R.id.btn_digit_clear: {
                    if (getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                        getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).setText("");
                    }
                }
                break;
                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z: {
                    String str = ((Button) view).getText().toString();
                    if (getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                        getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).setText(str);
                    } else {
                        if (str != null) {
                            str = getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).getText().toString() + str;
                            getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).setText(str);
                        }
                    }
                }
                break;
                case R.id.btn_zm_space: {
                    String str = ((Button) view).getText().toString();
                    if (getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                        getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).setText(str);
                    } else {
                        if (str != null) {
                            str = getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).getText().toString() + str;
                            getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).setText(str);
                        }
                    }
                }
                break;
                // Mirror of the ABC key. It dismisses the letter keyboard, then creates or rebinds
                // the digit keyboard in the same way.
                case R.id.btn_zm_123: {
                    getZmKeyBoard(PbZQTradeBuyFragment.this).dismiss();

                    if (getDigitKeyBoard(PbZQTradeBuyFragment.this) == null) {
                        setDigitKeyBoard(PbZQTradeBuyFragment.this, new PbStockDigitKeyBoard(getDigitKeyBoardActivity(PbZQTradeBuyFragment.this), getKeyboardListener(PbZQTradeBuyFragment.this), getAutoCompleteCodeInput(PbZQTradeBuyFragment.this)));
                        getDigitKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                        getDigitKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                        getDigitKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        getDigitKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getAutoCompleteCodeInput(PbZQTradeBuyFragment.this));
                        getDigitKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                        getDigitKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                        getDigitKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
                case R.id.btn_zm_confirm: {
                    // Confirming the code closes the letter keyboard before the fund data step is
                    // triggered.
                    getZmKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                    triggerZjLoaded(PbZQTradeBuyFragment.this, false);
                }
                break;
                default:
                    break;
            }

        }
    };

    /**
     * Handles the price and quantity keyboards. A price type index of -1 means the price field
     * holds a number the user typed. Any other value means it holds one of the preset price types.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_price_0:
                case R.id.btn_price_1:
                case R.id.btn_price_2:
                case R.id.btn_price_3:
                case R.id.btn_price_4:
                case R.id.btn_price_5:
                case R.id.btn_price_6:
                case R.id.btn_price_7:
                case R.id.btn_price_8:
                case R.id.btn_price_9: {
                    String str = ((Button) v).getText().toString();
                    // When a preset price type is active, the field holds that type's text rather
                    // than a number. The first typed digit therefore replaces it instead of
                    // appending to it.
                    if (getPriceEdit(PbZQTradeBuyFragment.this).getText().length() == 0
                            || getPriceTypeIndex(PbZQTradeBuyFragment.this) != -1) {
                        getPriceEdit(PbZQTradeBuyFragment.this).setText(str);
                    } else {
                        if (str != null) {
                            str = getPriceEdit(PbZQTradeBuyFragment.this).getText().toString() + str;
                            getPriceEdit(PbZQTradeBuyFragment.this).setText(str);
                        }
                    }
                    // The buy and sell buttons are updated from the new text first. The state then
                    // switches to a typed price, and related settings are reset to match.
                    updateBuySellButton(getPriceEdit(PbZQTradeBuyFragment.this).getText().toString());
                    // The count index is reset together with the price type, because a quantity
                    // chosen for the old price no longer applies.
                    setPriceType(PbZQTradeBuyFragment.this, -1);
                    setCountIndex(PbZQTradeBuyFragment.this, -1);
                    // The label returns to the typed-price wording, and the type pop-up is moved
                    // back to its first entry and closed, so it cannot show a stale preset.
                    getPriceTypeLabel(PbZQTradeBuyFragment.this).setText(getResourceActivity(PbZQTradeBuyFragment.this).getResources().getString(R.string.IDS_QQ_XianzJia));
                    if (getPriceTypePopWindow(PbZQTradeBuyFragment.this) != null) {
                        getPriceTypePopWindow(PbZQTradeBuyFragment.this).setCurrentSelected(0);
                        if (getPriceTypePopWindow(PbZQTradeBuyFragment.this).isShowing()) {
                            getPriceTypePopWindow(PbZQTradeBuyFragment.this).dismiss();
                        }
                    }
                    getBuyButton(PbZQTradeBuyFragment.this).setEnabled(true);
                    getSellButton(PbZQTradeBuyFragment.this).setEnabled(true);
                    // The quote refresh is delayed by 100 ms so that fast key taps collapse into
                    // fewer updates.
                    scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                }
                break;
                // The decimal point follows the same replace-or-append rule as the digits. Unlike
                // a digit, it does not reset the label or the type pop-up.
                case R.id.btn_price_point: {
                    String str = ((Button) v).getText().toString();
                    if (getPriceEdit(PbZQTradeBuyFragment.this).getText().length() == 0
                            || getPriceTypeIndex(PbZQTradeBuyFragment.this) != -1) {
                        getPriceEdit(PbZQTradeBuyFragment.this).setText(str);
                    } else {
                        if (str != null) {
                            str = getPriceEdit(PbZQTradeBuyFragment.this).getText().toString() + str;
                            getPriceEdit(PbZQTradeBuyFragment.this).setText(str);
                        }
                    }
                    updateBuySellButton(getPriceEdit(PbZQTradeBuyFragment.this).getText().toString());
                    setPriceType(PbZQTradeBuyFragment.this, -1);
                    setCountIndex(PbZQTradeBuyFragment.this, -1);
                    scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                }
                break;
                case R.id.btn_price_clear: {
                    getPriceEdit(PbZQTradeBuyFragment.this).setText("");
                    updateBuySellButton(getPriceEdit(PbZQTradeBuyFragment.this).getText().toString());
                    setPriceType(PbZQTradeBuyFragment.this, -1);
                    setCountIndex(PbZQTradeBuyFragment.this, -1);
                    scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                }
                break;
                case R.id.btn_price_del: {
                    // With a preset type active, backspace clears the whole field, because that
                    // text cannot be edited a character at a time.
                    if (getPriceTypeIndex(PbZQTradeBuyFragment.this) != -1) {
                        getPriceEdit(PbZQTradeBuyFragment.this).setText("");
                    } else {
                        // The length check keeps substring from receiving -1 when the field is
                        // already empty.
                        if (getPriceEdit(PbZQTradeBuyFragment.this).getText().length() > 0) {
                            String str = getPriceEdit(PbZQTradeBuyFragment.this).getText().toString();
                            str = str.substring(0, str.length() - 1);
                            getPriceEdit(PbZQTradeBuyFragment.this).setText(str);
                        }
                    }
                    updateBuySellButton(getPriceEdit(PbZQTradeBuyFragment.this).getText().toString());
                    setPriceType(PbZQTradeBuyFragment.this, -1);
                    setCountIndex(PbZQTradeBuyFragment.this, -1);
                    scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                }
                break;
                case R.id.btn_price_wc: {
                    getPriceKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                    // The current quantity is read before the value is applied. StringToInt turns
                    // the field text into the count that is passed on.
                    int countOld = PbSTD.StringToInt(getCountEdit(PbZQTradeBuyFragment.this).getText().toString());
                    applyConfirmedValue(PbZQTradeBuyFragment.this, countOld);
                }
                break;
                // The three preset keys set the type index and the matching entry in sKjbjTypesSH.
                // Index 0, 1 and 2 must line up with the order of that array.
                case R.id.btn_price_duishoujia: {
                    setPriceType(PbZQTradeBuyFragment.this, 0);
                    setPriceEditBridge(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[0]);
                    scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                }
                break;
                case R.id.btn_price_zuixinjia: {
                    setPriceType(PbZQTradeBuyFragment.this, 1);
                    setPriceEditBridge(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[1]);
                    scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                }
                break;
                case R.id.btn_price_guadanjia: {
                    setPriceType(PbZQTradeBuyFragment.this, 2);
                    setPriceEditBridge(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[2]);
                    scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                }
                break;
                case R.id.btn_price_chaojia: {
                    // This key does nothing unless the keyboard reports it as enabled.
                    if(getPriceKeyBoard(PbZQTradeBuyFragment.this).getChaoYiEnable()) {
                        // The pending flag is set only once. Repeated taps leave it set rather
                        // than toggling it.
                        if(!getBooleanKeyboardPending(PbZQTradeBuyFragment.this)) {
                            setKeyboardPending(PbZQTradeBuyFragment.this, true);
                        }
                        // The text for the currently selected preset is applied again, so the
                        // price field shows the type that is active now.
                        String price = PbQqSJPopWindow.sKjbjTypesSH[getPriceTypeIndex(PbZQTradeBuyFragment.this)];
                        setPriceEditBridge(PbZQTradeBuyFragment.this, price);
                        scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    }
                }
                break;
                case R.id.btn_count_first: {
                    // The four fixed-amount keys pass positions 0 to 3 to setFixAmountContent.
                    setFixAmountContent(0);
                }
                break;

                case R.id.btn_count_second: {
                    setFixAmountContent(1);
                }
                break;

                case R.id.btn_count_third: {
                    setFixAmountContent(2);
                }
                break;

                case R.id.btn_count_fourth: {
                    setFixAmountContent(3);
                }
                break;

                case R.id.btn_count_1:
                case R.id.btn_count_2:
                case R.id.btn_count_3:
                case R.id.btn_count_4:
                case R.id.btn_count_5:
                case R.id.btn_count_6:
                case R.id.btn_count_7:
                case R.id.btn_count_8:
                case R.id.btn_count_9:
                case R.id.btn_count_0:
                // The "00" key appends two zeros at once. For example, "5" followed by "00" gives
                // "500".
                case R.id.btn_count_00: {
                    String str = ((Button) v).getText().toString();
                    // "--" is the placeholder for no quantity, so the first key press replaces it
                    // instead of appending to it.
                    if (getCountEdit(PbZQTradeBuyFragment.this).getText().length() == 0 || getCountEdit(PbZQTradeBuyFragment.this).getText().toString().equals("--")) {
                        getCountEdit(PbZQTradeBuyFragment.this).setText(str);
                    } else {
                        str = getCountEdit(PbZQTradeBuyFragment.this).getText().toString() + str;
                        getCountEdit(PbZQTradeBuyFragment.this).setText(str);
                    }
                }
                break;
                case R.id.btn_count_clear: {
                    getCountEdit(PbZQTradeBuyFragment.this).setText("");
                }
                break;
                case R.id.btn_count_del: {
                    // The length check keeps substring from receiving -1 when the quantity field
                    // is empty.
                    if (getCountEdit(PbZQTradeBuyFragment.this).getText().length() > 0) {
                        String str = getCountEdit(PbZQTradeBuyFragment.this).getText().toString();
                        str = str.substring(0, str.length() - 1);
                        getCountEdit(PbZQTradeBuyFragment.this).setText(str);
                    }
                }
                break;
                case R.id.btn_count_wc: {
                    // Quantity confirmation follows the same path as price confirmation: dismiss
                    // the keyboard, parse the count, then apply it.
                    getCountKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                    int countOld = PbSTD.StringToInt(getCountEdit(PbZQTradeBuyFragment.this).getText().toString());
                    applyConfirmedValue(PbZQTradeBuyFragment.this, countOld);
                }
                break;
                default:
                    break;
            }
        }
    };

    public RadioButton firstRadioButton;
    public RadioButton secondRadioButton;
    public PbViewFlipper viewFlipper;
    public PbQqSJPopWindow sjPopWindow;
    public PbTrendLineFrame trendLineFrame;
    public PbZqTrendFiveView trendFiveView;
    public PbZqCCView ccView;
    public PbZqKCView kcView;
    public PbZqSelfView selfView;
    public PbAutoScaleTextView autoScaleText;
    public PbZqKYView kyView;
    public JSONObject holdStockData;
    public JSONObject holdStockCopy;
    public View upperView;
    public ArrayList<PbGdzhData> gdzhList;
    public View lowerView;
    public TextView nameTextView;
    public EditText inputEdit;
    public View mView;
    public TextView codeTextView;
    public TextView marketTextView;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public TextView priceTextView;
    public TextView amountTextView;
    public TextView tipTextView;
    public TextView[] priceTextViews;
    public TextView[] volumeTextViews;
    /**
     * Defaults to the first position.
     */
    public int currentIndex = 0;
    public boolean flagEnabled = false;

    /**
     * This task may run after a delay. By then the activity can be finishing or destroyed, and its
     * popup must not be touched.
     */
    public Runnable dismissPopupTask = new Runnable() {
        @Override
        public void run() {
            // All three activity checks must pass before the popup is dismissed. isDestroyed needs
            // API level 17 or later.
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                // The null and isShowing checks let the task run repeatedly, or run after the
                // popup is already closed, with no effect.
                if (getPopupWindow(PbZQTradeBuyFragment.this) != null && getPopupWindow(PbZQTradeBuyFragment.this).isShowing()) {
                    getPopupWindow(PbZQTradeBuyFragment.this).dismiss();
                }
            }
        }
    };

    /**
     * Static entry point that lets code outside this class reset the timer without access to
     * resetWTTimer itself.
     */
    public static void invokeResetWTTimer(PbZQTradeBuyFragment fragment) {
        fragment.resetWTTimer();
    }
}
