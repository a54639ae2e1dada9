/*
 * Connects two EditTexts, one for a price and one for a quantity, to two custom popup keyboards
 * that share one key listener. It tracks the chosen price mode in sellWTPriceMode (-1 means a
 * typed price) and the chaoYiUse flag, and writes the matching table label into the price field.
 * It reports changes through Handler messages whose id sits in the data bundle under "msgWhat",
 * and through an optional listener. While a keyboard is open, slideView is animated upward; it
 * slides back only once neither keyboard is active. Call setHandler before relateEditView, because
 * relateEditView loads the defaults and sends the first messages.
 */
package com.galrero.pbmobile.fenxi.strategy.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.fenxi.strategy.PbStrategyFragment;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.stockdetail.option.quicktrade.PbOptionQuickTradeUtils;
import com.galrero.pbmobile.stockdetail.option.quicktrade.PbTradeTextWatcher;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbStrategyKeyboardModule {
    /**
     * Target for every outgoing message; while it is null, sendMessageWhat and
     * setCountTextAndNotify send nothing.
     */
    public Handler handler;
    /**
     * Set by the btn_price_chaojia key or by preferences; every applySellMode call clears it, so
     * callers that must keep it save and restore it around that call.
     */
    public boolean chaoYiUse = false;
    /**
     * -1 means the price field holds typed text; 0 to 2 match the three preset price keys;
     * setPriceEditContent can also set other values taken from the mode tables.
     */
    public int sellWTPriceMode = -1;
    public EditText priceEdit;
    public EditText countEdit;
    public View countBackground;
    public PbQQCodePriceKeyBoard priceKeyboard;
    public PbQHOrderCountKeyBoard countKeyboard;
    public View slideView;
    /**
     * -1 means the resting Y of slideView has not been captured yet; animateKeyboardShow records
     * it on the first show.
     */
    public float slideOriginY = -1;
    public boolean outsideTouchable = true;
    public String unit = "张";
    public boolean showSetting = true;
    public boolean showLeft = true;
    public boolean fokFlag;
    public boolean focusedBackground;
    public PbStockRecord stockRecord;
    public OnWtPriceModeChanged priceModeListener;
    /**
     * Shared by both keyboards and dispatched on the view id, so any button id not listed here
     * does nothing.
     */
    public View.OnClickListener keyClickListener = v -> {
        int id = v.getId();
        String text;
        // Digit keys, including "00", append the button label to the current count text, e.g. "12"
        // plus "00" gives "1200".
        if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
            text = ((Button) v).getText().toString();
            if (text != null) {
                text = countEdit.getText().toString() + text;
                setCountTextAndNotify(text);
            }
        } else if (id == R.id.btn_count_clear) {
            setCountTextAndNotify("");
        } else if (id == R.id.btn_count_del) {
            // Backspace on an empty count does nothing; otherwise the last character is dropped
            // and the handler is notified.
            if (countEdit.getText().length() > 0) {
                text = countEdit.getText().toString();
                text = text.substring(0, text.length() - 1);
                setCountTextAndNotify(text);
            }
        } else if (id == R.id.btn_price_wc) {
            priceKeyboard.dismiss();
        } else if (id == R.id.btn_count_wc) {
            countKeyboard.dismiss();
        } else if (id == R.id.btn_count_first) {
            // The four preset count keys read an int from the app preferences, with defaults of 5,
            // 10, 15 and 20, and replace the whole count.
            text = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5));
            if (text != null) {
                setCountTextAndNotify(text);
            }
        } else if (id == R.id.btn_count_second) {
            text = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10));
            if (text != null) {
                setCountTextAndNotify(text);
            }
        } else if (id == R.id.btn_count_third) {
            text = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15));
            if (text != null) {
                setCountTextAndNotify(text);
            }
        } else if (id == R.id.btn_count_fourth) {
            text = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20));
            if (text != null) {
                setCountTextAndNotify(text);
            }
        } else if (id == R.id.btn_price_duishoujia) {
            // applySellMode sets the mode and enables the btn_price_chaojia key;
            // setPriceEditContent then derives the mode again from the label it looks up.
            applySellMode(0);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
            notifyPriceModeChanged();
        } else if (id == R.id.btn_price_zuixinjia) {
            applySellMode(1);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
            notifyPriceModeChanged();
        } else if (id == R.id.btn_price_guadanjia) {
            applySellMode(2);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
            notifyPriceModeChanged();
        } else if (id == R.id.btn_price_chaojia) {
            // Works only while the price keyboard has that key enabled, which applySellMode allows
            // for modes 0 to 2; it rewrites the current preset label with the chaoYi suffix.
            if (priceKeyboard.getChaoYiEnable()) {
                if (!chaoYiUse) {
                    chaoYiUse = true;
                }
                String typesSH = PbQqSJPopWindow.sKjbjTypesSH[sellWTPriceMode];
                setPriceEditContent(typesSH);
                notifyPriceModeChanged();
            }
        } else if (id == R.id.btn_price_del) {
            // In a preset mode the field holds a whole label, so backspace clears it; for a typed
            // price it drops one character.
            if (sellWTPriceMode != -1) {
                priceEdit.setText("");
            } else {
                if (priceEdit.getText().length() > 0) {
                    text = priceEdit.getText().toString();
                    text = text.substring(0, text.length() - 1);
                    priceEdit.setText(text);
                }
            }
            applySellMode(-1);
            notifyPriceModeChanged();
        } else if (id == R.id.btn_price_0 || id == R.id.btn_price_1 || id == R.id.btn_price_2
                || id == R.id.btn_price_3 || id == R.id.btn_price_4 || id == R.id.btn_price_5
                || id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8
                || id == R.id.btn_price_9) {
            text = ((Button) v).getText().toString();
            // Appends only to a typed price; if the field shows a preset label or is empty, the
            // key's text replaces it, e.g. pressing 3 over a preset label leaves "3".
            if (priceEdit.getText().length() != 0 && sellWTPriceMode == -1) {
                if (text != null) {
                    text = priceEdit.getText().toString() + text;
                    priceEdit.setText(text);
                }
            } else {
                priceEdit.setText(text);
            }
            applySellMode(-1);
            notifyPriceModeChanged();
        } else if (id == R.id.btn_price_point) {
            text = ((Button) v).getText().toString();
            if (priceEdit.getText().length() != 0 && sellWTPriceMode == -1) {
                if (text != null) {
                    text = priceEdit.getText().toString() + text;
                    priceEdit.setText(text);
                }
            } else {
                priceEdit.setText(text);
            }
            applySellMode(-1);
            notifyPriceModeChanged();
        } else if (id == R.id.btn_price_clear) {
            priceEdit.setText("");
            applySellMode(-1);
            notifyPriceModeChanged();
        } else if (id == R.id.pb_key_fok) {
            // Toggles the flag, then redraws the price field icon and the keyboard's own FOK key
            // state.
            if (fokFlag) {
                fokFlag = false;
            } else {
                fokFlag = true;
            }
            updateFokDrawable(fokFlag);
        }
    };

    /**
     * Called by the price keyboard's type selector; an empty type restores the mode and flag
     * stored in preferences instead of clearing the field.
     */
    private void onTypeSelected(int pos, String type) {
        sendMessageWhat(PbStrategyFragment.MSG_INPUT_SJ);
        applySellMode(pos);
        if (TextUtils.isEmpty(type)) {
            resetPriceEdit();
        } else {
            setPriceEditContent(type);
        }
        notifyPriceModeChanged();
    }

    /**
     * The id goes into the data bundle, not Message.what, so receivers must read "msgWhat" from
     * getData().
     */
    public final void sendMessageWhat(int msgId) {
        if (handler != null) {
            Message message = new Message();
            message.getData().putInt("msgWhat", msgId);
            handler.sendMessage(message);
        }
    }

    /**
     * Only modes 0 to 2 enable the keyboard's btn_price_chaojia key; any other value, including
     * -1, disables it.
     */
    public final void applySellMode(int pos) {
        sellWTPriceMode = pos;
        if (pos > -1 && pos < 3) {
            if (priceKeyboard != null) {
                priceKeyboard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyboard != null) {
                priceKeyboard.setChaoYiEnable(false);
            }
        }
        if (this.chaoYiUse) {
            this.chaoYiUse = false;
        }
    }

    public final void applyFocusBackground(View countView) {
        if (focusedBackground) {
            countView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7", 10, "c_31_8"));
        }
    }

    /**
     * Binds the listeners first and then loads the defaults, so the initial price label is written
     * after the price TextWatcher is attached.
     */
    public PbStrategyKeyboardModule relateEditView(EditText priceEdit, EditText countEdit, View countView, View root, View slideView) {
        this.priceEdit = priceEdit;
        this.countEdit = countEdit;
        this.slideView = slideView;
        this.countBackground = countView;
        bindListeners(root);
        initDefaultValue();
        return this;
    }

    /**
     * MSG_NUM_CHANGED, carrying the text as obj, is sent only while the count tag is Boolean true,
     * which holds from showCountKeyboard until the count keyboard is dismissed.
     */
    public final void setCountTextAndNotify(String text) {
        countEdit.setText(text);
        if (handler != null && countEdit.getTag(R.id.pbstrategy_edit_is_inputing) instanceof Boolean) {
            if ((Boolean) countEdit.getTag(R.id.pbstrategy_edit_is_inputing)) {
                Message durCountMessage = new Message();
                durCountMessage.getData().putInt("msgWhat", PbStrategyFragment.MSG_NUM_CHANGED);
                durCountMessage.obj = text;
                handler.sendMessage(durCountMessage);
            }
        }
    }

    public final void bindListeners(View root) {
        if (priceEdit != null) {
            TextWatcher priceTextWatcher = new PbTradeTextWatcher(priceEdit, null);
            priceEdit.addTextChangedListener(priceTextWatcher);
            // The price keyboard opens only on ACTION_UP; returning false lets the EditText still
            // handle the touch.
            priceEdit.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    priceKeyboardActive = true;
                    showPriceKeyboard(root);
                }
                return false;
            });
        }
        // Starts as false so that setting the count from code outside the keyboard sends no
        // MSG_NUM_CHANGED.
        countEdit.setTag(R.id.pbstrategy_edit_is_inputing, false);
        TextWatcher countTextWatcher = new PbTradeTextWatcher(countEdit, null);
        countEdit.addTextChangedListener(countTextWatcher);
        // Reacts to every touch action, not only ACTION_UP; repeated calls return early while the
        // count keyboard is showing.
        countEdit.setOnTouchListener((v, event) -> {
            countKeyboardActive = true;
            showCountKeyboard(root);
            return false;
        });

        if (countBackground != null) {
            countBackground.setOnClickListener(v -> onCountViewClick(root, v));
        }
    }

    /**
     * Set when a keyboard is requested and cleared on its dismissal; onKeyboardDismissed reads
     * them to tell a switch between keyboards from a full close.
     */
    public boolean countKeyboardActive, priceKeyboardActive;

    private void onCountViewClick(View root, View v) {
        countKeyboardActive = true;
        showCountKeyboard(root);
    }

    public final void showCountKeyboard(View root) {
        // TYPE_NULL and hiding the soft keyboard keep the system keyboard from covering the
        // custom one.
        countEdit.setInputType(InputType.TYPE_NULL);
        hideSoftInputMethod(countEdit);
        countEdit.setTag(R.id.pbstrategy_edit_is_inputing, true);
        // The keyboard is built once with this module's listener; after that it is only reset, and
        // a keyboard that is already showing is left as it is.
        if (countKeyboard == null) {
            countKeyboard = new PbQHOrderCountKeyBoard("6", countEdit.getContext(), keyClickListener, countEdit);
        } else {
            if (countKeyboard.isShowing()) {
                return;
            }
            countKeyboard.ResetKeyboard(countEdit);
        }
        countKeyboard.setUnit(unit);
        countKeyboard.isShowSetting(showSetting);
        countKeyboard.setLeftShow(showLeft);
        countKeyboard.setAnimationStyle(R.style.qq_keyboard_anim_left);
        applyFocusBackground(countBackground);
        showKeyboard(countKeyboard, root);
    }

    /**
     * Shows the given keyboard and first dismisses the other one. That dismissal runs
     * onKeyboardDismissed, which leaves slideView raised because the caller already set its own
     * active flag.
     */
    public final void showKeyboard(PopupWindow pbqhOrderNumKeyBordUtil, View root) {
        if (pbqhOrderNumKeyBordUtil == null
                || !pbqhOrderNumKeyBordUtil.isShowing()
                || slideView != null) {
            if (priceKeyboard != null && pbqhOrderNumKeyBordUtil != priceKeyboard
                    && priceKeyboard.isShowing()) {
                priceKeyboard.dismiss();
            }
            if (countKeyboard != null && pbqhOrderNumKeyBordUtil != countKeyboard
                    && countKeyboard.isShowing()) {
                countKeyboard.dismiss();
            }
            pbqhOrderNumKeyBordUtil.setOutsideTouchable(outsideTouchable);
            // A non-focusable popup leaves input focus on the EditText while its keys still
            // receive clicks.
            pbqhOrderNumKeyBordUtil.setFocusable(false);
            pbqhOrderNumKeyBordUtil.setOnDismissListener(() -> onKeyboardDismissed(pbqhOrderNumKeyBordUtil));
            pbqhOrderNumKeyBordUtil.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            if (root.getContext() instanceof PbFirstMainActivity) {
                // The height passed on is the root height minus 205 dp, e.g. a 1920 px root at
                // density 3 gives 1920 − 615 = 1305.
                int kbHeight = root.getHeight() - PbViewTools.dip2px(root.getContext(), 205);
                PbOptionQuickTradeUtils.setKeyboardTouchEvent((PbFirstMainActivity) root.getContext(), pbqhOrderNumKeyBordUtil, kbHeight);
            }

            // Posted so the slide runs after layout, when the popup content view has a real
            // height.
            root.post(() -> animateKeyboardShow(pbqhOrderNumKeyBordUtil));
        }
    }

    public void hideSoftInputMethod(EditText textField) {
        InputMethodManager imm = (InputMethodManager) textField.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the system keyboard only when the input method is active; the EditTexts are also
        // set to TYPE_NULL so it does not reopen.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(textField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Restores each field's background and clears its state. It returns early if the other
     * keyboard is still active, so slideView moves back only after the last keyboard closes.
     */
    private void onKeyboardDismissed(PopupWindow pbqhOrderNumKeyBordUtil) {
        if (pbqhOrderNumKeyBordUtil instanceof PbQQCodePriceKeyBoard) {
            priceKeyboardActive = false;
            if (focusedBackground) {
                priceEdit.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7", "c_31_8"));
            }
            if (countKeyboardActive) {
                return;
            }
        }
        if (pbqhOrderNumKeyBordUtil instanceof PbQHOrderCountKeyBoard) {
            countKeyboardActive = false;
            countEdit.setTag(R.id.pbstrategy_edit_is_inputing, false);
            if (focusedBackground) {
                countBackground.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7", "c_31_8"));
            }
            if (priceKeyboardActive) {
                return;
            }
        }
        // Animates from the current Y back to the captured origin over 150 ms.
        if (slideView != null) {
            ValueAnimator dismissAnimator = ValueAnimator.ofFloat(slideView.getY(), slideOriginY);
            dismissAnimator.setDuration(150);
            dismissAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                slideView.setY(value);
            });
            dismissAnimator.start();
        }

    }

    private void animateKeyboardShow(PopupWindow pbqhOptionKeyBoardUtil) {
        if (slideView == null) {
            return;
        }
        // Captures the resting position once; later shows compare against it.
        if (slideOriginY == -1) {
            slideOriginY = slideView.getY();
        }
        // Already moved, e.g. when switching from the count keyboard to the price keyboard, so it
        // is not raised a second time.
        if (slideView.getY() != slideOriginY) {
            return;
        }
        int screenHeight = pbqhOptionKeyBoardUtil.getContentView().getHeight();
        // Raises the view by the keyboard height less 135 px, e.g. origin 1000 and content height
        // 600 give 1000 − 600 + 135 = 535.
        float endPosition = slideOriginY - screenHeight + 135;
        float startPosition = slideOriginY;
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(startPosition, endPosition);
        slideAnimator.setDuration(150);
        slideAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            slideView.setY(value);
        });
        slideAnimator.start();
    }

    public final void showPriceKeyboard(View root) {
        priceEdit.setInputType(InputType.TYPE_NULL);
        hideSoftInputMethod(priceEdit);
        if (priceKeyboard == null) {
            priceKeyboard = new PbQQCodePriceKeyBoard(priceEdit.getContext(), false, keyClickListener, priceEdit);
            priceKeyboard.setFoKEnabled(false);

            // Selections from the keyboard's type list go through onTypeSelected; the list is
            // filled from the current stock record.
            priceKeyboard.setSJEnable(true, (pos, type) -> onTypeSelected(pos, type));
            priceKeyboard.refreshSJType(stockRecord);
        } else {
            if (priceKeyboard.isShowing()) {
                return;
            }
            priceKeyboard.ResetKeyboard(priceEdit, false);
        }
        // Applies a preset mode again only to enable the btn_price_chaojia key, then restores
        // chaoYiUse, which applySellMode would otherwise clear.
        if (sellWTPriceMode >= 0 && sellWTPriceMode <= 2) {
            boolean lastState = chaoYiUse;
            applySellMode(sellWTPriceMode);
            chaoYiUse = lastState;
        }
        priceKeyboard.setAnimationStyle(R.style.qq_keyboard_anim_right);
        applyFocusBackground(priceEdit);
        showKeyboard(priceKeyboard, root);
    }

    public final void updateFokDrawable(boolean fokSelected) {
        if (fokSelected) {
            Drawable rightDrawable = priceEdit.getContext().getResources().getDrawable(R.drawable.pb_order_fok);
            if (rightDrawable != null) {
                // Caps the icon height at the field height, e.g. a 60 px drawable in a 48 px field
                // is drawn 48 px tall.
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), Math.min(rightDrawable.getMinimumHeight(), priceEdit.getHeight()));
                priceEdit.setCompoundDrawablePadding(2);
                priceEdit.setCompoundDrawables(null, null, rightDrawable, null);
            }
        } else {
            priceEdit.setCompoundDrawables(null, null, null, null);
        }
        if (priceKeyboard != null) {
            priceKeyboard.setFokSelected(fokSelected);
        }
    }

    /**
     * Besides returning the text, it sets the field's gravity, line count and scrolling, so the
     * field layout follows the text length.
     */
    public final String formatPriceText(String text) {
        if (autoChangeLineDisabled) {
            return text;
        }

        // break the text into lines of five characters
        if (text.length() > 5) {
            // Inserts a line break after every full group of five characters: "ABCDEFG" becomes
            // "ABCDE\nFG".
            String temp = text.replaceAll("(.{5})", "$1\n");

            // A length that is a multiple of five leaves a trailing break, e.g. "ABCDEFGHIJ"
            // becomes "ABCDE\nFGHIJ\n", so it is removed.
            if (temp.charAt(temp.length() - 1) == '\n') {
                text = temp.substring(0, temp.length() - 1);
            } else {
                text = temp;
            }
            priceEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            priceEdit.setMaxLines(5);
            priceEdit.setHorizontallyScrolling(false);//设置水平不滚动
        } else {
            priceEdit.setGravity(Gravity.CENTER);
            priceEdit.setMaxLines(1);
            priceEdit.setHorizontallyScrolling(true);
        }
        return text;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public interface OnWtPriceModeChanged {
        void onPriceModeChanged();
    }

    public final void notifyPriceModeChanged() {
        // MSG_INPUT_FSJ is sent unless isCustomPriceMode is true; the listener is called in both
        // cases.
        if (!isCustomPriceMode()) {
            sendMessageWhat(PbStrategyFragment.MSG_INPUT_FSJ);
        }

        if (priceModeListener != null) {
            priceModeListener.onPriceModeChanged();
        }
    }

    public final boolean isCustomPriceMode() {
        // True only when the mode is outside -1 to 2 and chaoYiUse is false, e.g. mode 3 without
        // chaoYi gives true, while mode 3 with chaoYi gives false.
        return !(sellWTPriceMode == -1 || sellWTPriceMode == 0 || sellWTPriceMode == 2 ||
                sellWTPriceMode == 1 || chaoYiUse);
    }

    public boolean getFOKFlag() {
        return fokFlag;
    }

    public int getSellWTPriceMode() {
        return sellWTPriceMode;
    }

    public boolean isChaoYiUse() {
        return chaoYiUse;
    }

    /**
     * Does nothing without a price field. It loads the stored mode and flag, sends MSG_INPUT_SJ or
     * MSG_INPUT_FSJ from them, then writes the label, which derives the mode again.
     */
    public void initDefaultValue() {
        if (priceEdit != null) {
            sellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
            chaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
            if (isCustomPriceMode()) {
                sendMessageWhat(PbStrategyFragment.MSG_INPUT_SJ);
            } else {
                sendMessageWhat(PbStrategyFragment.MSG_INPUT_FSJ);
            }
            // The stored mode indexes the SH label table even for market 3; setPriceEditContent
            // then looks that label up in the table for the current market.
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[sellWTPriceMode]);
            notifyPriceModeChanged();
        }
    }


    /**
     * Unlike initDefaultValue, this sends no message and does not notify the listener; callers
     * such as onTypeSelected do that.
     */
    public void resetPriceEdit() {
        if (priceEdit == null)
            return;
        // 恢复默认按键选择指令
        sellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
        chaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[sellWTPriceMode]);
    }

    public void setPriceEditContent(String type) {
        // Market 2 uses the SH tables; stock records with MarketID 1021 or 1091 switch to the SZ
        // tables.
        int market = 2;

        if (stockRecord != null) {
            if (stockRecord.MarketID == 1021 || stockRecord.MarketID == 1091) {
                market = 3;
            }
        }
        int selSZ;
        if (market == 3) {
            selSZ = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, type);
            // An empty type, or a label not found in the label table, sets the typed-price mode
            // -1; a found index is mapped through the matching mode table.
            if (!type.isEmpty() && selSZ >= 0) {
                sellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[selSZ];
            } else {
                sellWTPriceMode = -1;
            }
        } else {
            selSZ = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, type);
            if (!type.isEmpty() && selSZ >= 0) {
                sellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[selSZ];
            } else {
                sellWTPriceMode = -1;
            }

        }

        //追加显示超价
        if (chaoYiUse) {
            // With chaoYiUse set, the SH label for the current mode loses its last character and
            // gets the R.string.IDS_ChaoYi text appended in its place.
            String tmpType = PbQqSJPopWindow.sKjbjTypesSH[sellWTPriceMode];
            type = tmpType.substring(0, tmpType.length() - 1)
                    + priceEdit.getContext().getResources().getString(R.string.IDS_ChaoYi);
        }
        // Line breaks are added before setText, so the TextWatcher sees the formatted label.
        type = formatPriceText(type);

        priceEdit.setText(type);
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean autoChangeLineDisabled = false;

    public void disableAutoChangeLine() {
        autoChangeLineDisabled = true;
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }

    public void setShowSeeting(boolean showSeeting) {
        this.showSetting = showSeeting;
    }

    public void setShowLeft(boolean showLeft) {
        this.showLeft = showLeft;
    }

    public void setOnWtPriceModeChanged(OnWtPriceModeChanged onWtPriceModeChanged) {
        this.priceModeListener = onWtPriceModeChanged;
    }

    /**
     * Refreshes the keyboard's type list but leaves the current price text and mode unchanged.
     */
    public void onCurrentStockRecordChanged(PbStockRecord stockRecord) {
        this.stockRecord = stockRecord;
        if (priceKeyboard != null) {
            priceKeyboard.refreshSJType(stockRecord);
        }
    }

    public void setFocusedBackGround(boolean focusedBackground) {
        this.focusedBackground = focusedBackground;
    }

    /**
     * The count keyboard is checked first; returns true only if a keyboard was open and has been
     * dismissed.
     */
    public boolean onBackPressed() {
        if (countKeyboard != null && countKeyboard.isShowing()) {
            countKeyboard.dismiss();
            return true;
        } else {
            if (priceKeyboard != null && priceKeyboard.isShowing()) {
                priceKeyboard.dismiss();
                return true;
            }
        }
        return false;
    }
}
