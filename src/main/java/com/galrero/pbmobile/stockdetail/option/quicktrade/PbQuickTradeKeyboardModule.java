/*
 * Drives custom price and quantity keyboards for a quick-trade panel: it binds touch listeners to
 * a price EditText and a count EditText, and each touch suppresses the system input method and
 * shows the matching PopupWindow keyboard at the bottom of a parent view. Every key press goes
 * through the single keyClickListener, which edits the fields, updates the shared order state
 * (sellWtPriceMode, chaoYiUse, fokFlag) and then notifies the OnWtPriceModeChanged listener. Only
 * one keyboard is shown at a time, and opening one dismisses the other. The optional
 * keyboardLayout view slides up by the keyboard height on show and back to its recorded Y on
 * dismiss. relateEditView must run first, since it stores the views, attaches the listeners and
 * loads defaults from preferences.
 */
package com.galrero.pbmobile.stockdetail.option.quicktrade;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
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
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQuickTradeKeyboardModule {

    public EditText priceEdit;
    public EditText countEdit;
    /**
     * -1 means a price typed digit by digit. Any non-negative value is used as an index into
     * PbQqSJPopWindow.sKjbjTypesSH whenever the price text for the mode is rebuilt.
     */
    public int sellWtPriceMode = -1;// 委托价模式
    /**
     * Set only by the chaojia key while the price keyboard allows it. applySellWtMode clears it on
     * every call.
     */
    public boolean chaoYiUse = false;    // 超一档标志
    /**
     * Flipped by the FOK key. setPriceEditContent forces it to false when it lands on a mode
     * outside -1..2 and chaoYiUse is off.
     */
    public boolean fokFlag;            // FOK标志
    public PbQQCodePriceKeyBoard priceKeyBoard; // 委托价键盘
    public PbQHOrderCountKeyBoard countKeyBoard;    // 委托量键盘

    public PbStockRecord stockRecord;
    /**
     * When true, formatPriceText returns its input unchanged and leaves the price field's gravity
     * and line settings alone.
     */
    public boolean autoChangeLineDisabled;
    /**
     * Gates all background changes made on focus and on dismiss.
     */
    public boolean focusedBackGround;
    /**
     * Set by a count touch or container click and cleared when the count keyboard closes.
     * onKeyboardDismissed reads it to tell whether the price keyboard is closing only because the
     * count keyboard is taking over.
     */
    public boolean countFocused;
    /**
     * Counterpart of countFocused for the price field, set on ACTION_UP and cleared when the price
     * keyboard closes.
     */
    public boolean priceFocused;
    public View keyboardLayout;
    public View keyboardLayoutContainer;
    /**
     * -1 means "not yet recorded". The first show stores keyboardLayout's Y as the resting
     * position, and both slide animations use it as their anchor.
     */
    public float keyboardYPosition = -1;

    public OnWtPriceModeChanged modeChangedListener;

    public PbQuickTradeKeyboardModule() {
    }

    public interface OnWtPriceModeChanged {
        void onChanged();
    }

    /**
     * 禁止EditText内容的自动换行
     */
    public void disableAutoChangeLine() {
        autoChangeLineDisabled = true;
    }

    public boolean getFOKFlag() {
        return fokFlag;
    }

    public int getSellWTPriceMode() {
        return sellWtPriceMode;
    }

    /**
     * 强制收起软键盘
     *
     * @param mEditText 输入框
     */
    public void hideSoftInputMethod(EditText mEditText) {
        // Only acts when the input method manager reports itself active. HIDE_NOT_ALWAYS leaves
        // alone a soft keyboard that was opened explicitly by the user.
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Price defaults are skipped when priceEdit is null, but countEdit must be set. With nothing
     * stored, the mode is 0, chaoYi is off and the count text is "1".
     */
    public void initDefaultValue() {
        if (null != priceEdit) {
            PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
            sellWtPriceMode = engine.getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
            chaoYiUse = engine.getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
            // The stored mode picks the display text. setPriceEditContent then derives
            // sellWtPriceMode again by looking that text up in the table for the current market.
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[sellWtPriceMode]);
            notifyModeChanged();
        }
        int orderCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
        countEdit.setText(String.valueOf(orderCount));

    }


    public boolean isChaoYiUse() {
        return chaoYiUse;
    }

    /**
     * 处理返回键，如果隐藏键盘，消耗事件
     *
     * @return true表示消耗事件
     */
    public boolean onBackPressed() {
        // Only one keyboard is closed per press, and the count keyboard is checked first.
        // Returning false lets the host handle back normally.
        if (null != countKeyBoard && countKeyBoard.isShowing()) {
            countKeyBoard.dismiss();
            return true;
        }
        if (null != priceKeyBoard && priceKeyBoard.isShowing()) {
            priceKeyBoard.dismiss();
            return true;
        }
        return false;
    }

    public void onCurrentStockRecordChanged(PbStockRecord stockRecord) {
        this.stockRecord = stockRecord;

        // The record also chooses which lookup tables setPriceEditContent uses. The keyboard is
        // refreshed only if it has already been created.
        if (null != priceKeyBoard) {
            priceKeyBoard.refreshSJType(stockRecord);
        }
    }

    public PbQuickTradeKeyboardModule relateEditView(EditText priceEdit, EditText countEdit, View countFocusLayout,
                                                     View keyboardLayoutContainer, View keyboardLayout) {
        this.priceEdit = priceEdit;
        this.countEdit = countEdit;
        this.keyboardLayout = keyboardLayout;
        // The field receives countFocusLayout, the view whose click opens the count keyboard and
        // gets the focused background. The keyboardLayoutContainer argument is only passed on as
        // the parent that anchors both popups.
        this.keyboardLayoutContainer = countFocusLayout;

        // Listeners are attached before initDefaultValue, so the text watchers also see the
        // default texts.
        bindEditListeners(keyboardLayoutContainer);
        initDefaultValue();
        return this;
    }

    public void setFocusedBackGround(boolean bSet) {
        focusedBackGround = bSet;
    }

    public void setOnWtPriceModeChanged(OnWtPriceModeChanged listener) {
        this.modeChangedListener = listener;
    }


    /**
     * 设置委托价格
     *
     * @param buyPrice
     */
    public void setPriceEditContent(String buyPrice) {
        // Maps a display text back to a mode. Records with MarketID 1021 or 1091 use the SZ
        // tables; any other record, or no record, uses the SH tables.
        int numOfSJType = 2;
        int markID = -1;
        if (null != stockRecord) {
            markID = stockRecord.MarketID;
            if (markID == 1021 || markID == 1091) {
                numOfSJType = 3;
            } else {
                numOfSJType = 2;
            }
        }

        if (numOfSJType == 3) {
            int SjbjModeIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, buyPrice);
            // buyPrice must be non-null. Empty text, or text that IsHave reports as absent (a
            // negative index), makes the mode -1, the typed-price mode.
            if (buyPrice.isEmpty() || SjbjModeIndex < 0) {
                sellWtPriceMode = -1;
            } else {
                sellWtPriceMode = PbQqSJPopWindow.sKjbjModeSZ[SjbjModeIndex];
            }
        } else {
            int SjbjModeIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, buyPrice);
            if (buyPrice.isEmpty() || SjbjModeIndex < 0) {
                sellWtPriceMode = -1;
            } else {
                sellWtPriceMode = PbQqSJPopWindow.sKjbjModeSH[SjbjModeIndex];
            }
        }

        // With chaoYiUse on, the text is rebuilt from the SH entry for the current mode: its last
        // character is dropped and the IDS_ChaoYi string is appended.
        if (chaoYiUse) {
            buyPrice = PbQqSJPopWindow.sKjbjTypesSH[sellWtPriceMode];
            buyPrice = buyPrice.substring(0, buyPrice.length() - 1);
            buyPrice += priceEdit.getContext().getResources().getString(R.string.IDS_ChaoYi);
        }
        String text = formatPriceText(buyPrice);
        priceEdit.setText(text);
        // FOK stays available for modes -1..2 or while chaoYiUse is on. Any other mode clears
        // fokFlag, removes its icon and disables the FOK key.
        if (sellWtPriceMode == 0 || //对手价
                sellWtPriceMode == 1 || //最新价
                sellWtPriceMode == 2 || //挂单价
                sellWtPriceMode == -1 || chaoYiUse) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(true);
            }
        } else {
            fokFlag = false;
            updateFokDrawable(fokFlag);
            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(false);
            }
        }
    }

    /**
     * The FOK icon is drawn at the right of the price field, at its minimum size with 2 px
     * padding. The keyboard's FOK key selection is kept in step with bShow.
     */
    public final void updateFokDrawable(boolean bShow) {
        if (bShow) {
            {
                Drawable d = priceEdit.getContext().getResources().getDrawable(R.drawable.pb_order_fok);
                if (d != null) {
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    priceEdit.setCompoundDrawablePadding(2);
                    priceEdit.setCompoundDrawables(null, null, d, null);
                }
            }
        } else {
            priceEdit.setCompoundDrawables(null, null, null, null);
        }

        if (priceKeyBoard != null) {
            priceKeyBoard.setFokSelected(bShow);
        }

    }

    /**
     * 对价\挂单价\竞价后显示“超一档”
     *
     * @param mode
     */
    public final void applySellWtMode(int mode) {
        // The chaojia key is enabled only for modes 0, 1 and 2. chaoYiUse is always cleared here,
        // so callers that must keep it save and restore it, as showPriceKeyboard does.
        sellWtPriceMode = mode;
        if (mode > -1 && mode < 3) {
            if (null != priceKeyBoard) {
                priceKeyBoard.setChaoYiEnable(true);
            }

        } else {
            if (null != priceKeyBoard) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        chaoYiUse = false;
    }

    public final void applyFocusedBackground(View curFocusedKeyboardView) {
        // Gives the field the rounded focused background. onKeyboardDismissed swaps it back.
        if (focusedBackGround) {
            curFocusedKeyboardView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7",
                    10, "c_31_8"));
        }
    }

    /**
     * 显示数量键盘
     *
     * @param parent 用于显示PopupWindow
     */
    public final void showCountKeyboard(View parent) {
        // TYPE_NULL stops the field from raising the system keyboard. The popup is created once
        // and reset with the same EditText on later shows.
        countEdit.setInputType(InputType.TYPE_NULL);
        hideSoftInputMethod(countEdit);
        if (null == countKeyBoard) {
            countKeyBoard = new PbQHOrderCountKeyBoard("6", countEdit.getContext(), keyClickListener, countEdit);
        } else {
            countKeyBoard.ResetKeyboard(countEdit);
        }

        countKeyBoard.setAnimationStyle(R.style.qq_keyboard_anim_left);
        applyFocusedBackground(keyboardLayoutContainer);
        showKeyboard(countKeyBoard, parent);
    }

    public final void showKeyboard(PopupWindow keyboard, View parent) {
        // The early return happens only when this keyboard is already showing and no
        // keyboardLayout is attached; with a layout attached, the show path runs again.
        if (null != keyboard && keyboard.isShowing() && null == keyboardLayout) {
            return;
        }

        // Dismissing the other keyboard fires its dismiss listener. Because the touch handler has
        // already set the new keyboard's focus flag, onKeyboardDismissed keeps the layout raised
        // instead of sliding it down.
        if (null != priceKeyBoard && keyboard != priceKeyBoard && priceKeyBoard.isShowing()) {
            priceKeyBoard.dismiss();
        }

        if (null != countKeyBoard && keyboard != countKeyBoard && countKeyBoard.isShowing()) {
            countKeyBoard.dismiss();
        }

        // A non-focusable popup that ignores outside touches stays open while the user taps the
        // views behind it. It closes through back, the done key or a switch to the other keyboard.
        keyboard.setOutsideTouchable(false);
        keyboard.setFocusable(false);

        // Dismiss handling is attached on every show, so whichever way the popup closes, the focus
        // flags, backgrounds and layout position are restored.
        keyboard.setOnDismissListener(() -> onKeyboardDismissed(keyboard));
        keyboard.showAtLocation(parent,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        if (parent.getContext() instanceof PbMarketDetailActivity) {
            // Example: parent height 1920, keyboardLayout height 300, and 205 dp converting to 615
            // px at density 3 give 1920 - 300 - 615 = 1005, which is passed on with the popup.
            int layoutHeight = null == keyboardLayout ? 0 : keyboardLayout.getHeight();
            int container = parent.getHeight() - layoutHeight - PbViewTools.dip2px(parent.getContext(),
                    51 + 154);
            PbOptionQuickTradeUtils.setKeyboardTouchEvent(
                    (PbMarketDetailActivity) parent.getContext(),
                    keyboard,
                    container);
        }

        // Posted rather than run at once, so the slide reads the popup's content view height on a
        // later pass of the UI thread.
        parent.post(() -> animateKeyboardShow(keyboard));
    }

    private void onKeyboardLayoutClick(View parent, View keyboardLayoutContainer) {
        countFocused = true;
        showCountKeyboard(parent);
    }

    private void animateKeyboardShow(PopupWindow keyboard) {
        if (null == keyboardLayout) {
            return;
        }
        // The resting Y is recorded once. A later show while the layout is raised or still moving
        // is skipped, so switching keyboards does not lift it twice.
        if (keyboardYPosition == -1) {
            keyboardYPosition = keyboardLayout.getY();
        }
        if (keyboardLayout.getY() != keyboardYPosition) {
            return;
        }
        int contentViewHeight = keyboard.getContentView().getHeight();
        float fromY = keyboardYPosition;
        // Example: a resting Y of 1200 and a keyboard height of 600 animate Y from 1200 to 600
        // over 150 ms.
        float toY = fromY - contentViewHeight;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromY, toY);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(animation -> applyShowAnimatedY(animation));
        valueAnimator.start();
    }

    private void applyShowAnimatedY(ValueAnimator animation) {
        Float currentValue = (Float) animation.getAnimatedValue();
        keyboardLayout.setY(currentValue);
    }

    private void onKeyboardDismissed(PopupWindow keyboard) {
        // Each branch restores its own field's background. The early returns keep the layout
        // raised when the other keyboard is the one being opened; otherwise the layout slides from
        // its current Y back to the recorded resting Y.
        if (keyboard instanceof PbQQCodePriceKeyBoard) {
            priceFocused = false;
            if (focusedBackGround) {
                priceEdit.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape
                        ("c_31_7", "c_31_8"));
            }

            if (countFocused) {
                return;
            }
        }
        if (keyboard instanceof PbQHOrderCountKeyBoard) {
            countFocused = false;
            if (focusedBackGround) {
                keyboardLayoutContainer.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape
                        ("c_31_7", "c_31_8"));
            }
            if (priceFocused) {
                return;
            }
        }
        if (null != keyboardLayout) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(keyboardLayout.getY(), keyboardYPosition);
            valueAnimator.setDuration(150);
            valueAnimator.addUpdateListener(animation -> applyHideAnimatedY(animation));
            valueAnimator.start();
        }

    }

    private void applyHideAnimatedY(ValueAnimator animation) {
        Float currentValue = (Float) animation.getAnimatedValue();
        keyboardLayout.setY(currentValue);
    }

    private boolean onPriceTouch(View parent, View v, MotionEvent event) {
        // Reacts only to ACTION_UP. Returning false leaves the event to the EditText's own
        // handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            priceFocused = true;
            showPriceKeyboard(parent);
        }
        return false;
    }

    private boolean onCountTouch(View parent, View v, MotionEvent event) {
        // Unlike the price handler, this runs for every motion event of a touch, not only
        // ACTION_UP, and it also returns false.
        countFocused = true;
        showCountKeyboard(parent);
        return false;
    }

    /**
     * 显示委托价键盘
     *
     * @param parent 用于显示PopupWindow
     */
    public final void showPriceKeyboard(View parent) {
        priceEdit.setInputType(InputType.TYPE_NULL);
        hideSoftInputMethod(priceEdit);
        // On first creation the keyboard gets onSjTypeSelected as its price-type callback and is
        // loaded with the current record's types.
        if (null == priceKeyBoard) {
            priceKeyBoard = new PbQQCodePriceKeyBoard(priceEdit.getContext(), false, keyClickListener, priceEdit);
            priceKeyBoard.setSJEnable(true, this::onSjTypeSelected);
            priceKeyBoard.refreshSJType(stockRecord);
        } else {
            priceKeyBoard.ResetKeyboard(priceEdit, false);
        }

        // For modes 0..2, applySellWtMode is called to re-enable the chaojia key. The saved
        // chaoYiUse is restored because that call clears it.
        if (sellWtPriceMode >= 0 && sellWtPriceMode <= 2) {
            boolean tempChaoYiUse = chaoYiUse;// 超一档是否使用记录
            applySellWtMode(sellWtPriceMode);
            chaoYiUse = tempChaoYiUse;// 回归正常使用
        }

        priceKeyBoard.setAnimationStyle(R.style.qq_keyboard_anim_right);
        applyFocusedBackground(priceEdit);
        showKeyboard(priceKeyBoard, parent);
    }

    public final String formatPriceText(String text) {
        String formatedText = text;
        if (autoChangeLineDisabled) {
            return formatedText;
        }
        // Example: "123456789012" becomes "12345\n67890\n12". For "1234567890" the regex leaves a
        // trailing newline, which is removed. Text of 5 characters or fewer stays on one centred,
        // horizontally scrolling line.
        if (formatedText.length() > 5) {
            formatedText = formatedText.replaceAll("(.{5})", "$1\n");
            if (formatedText.charAt(formatedText.length() - 1) == '\n') {
                formatedText = formatedText.substring(0, formatedText.length() - 1);
            }
            priceEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            priceEdit.setMaxLines(5);
            priceEdit.setHorizontallyScrolling(false);
        } else {
            priceEdit.setGravity(Gravity.CENTER);
            priceEdit.setMaxLines(1);
            priceEdit.setHorizontallyScrolling(true);
        }
        return formatedText;
    }

    /**
     * 委托价类型选择回调
     *
     * @param sjModeType 委托价类型
     * @param buyPrice   委托价显示文本
     */
    private void onSjTypeSelected(int sjModeType, String buyPrice) {
        applySellWtMode(sjModeType);
        // Empty text from the selector restores the mode and chaoYi flag saved in preferences. Any
        // other text is mapped back to a mode by setPriceEditContent.
        if (TextUtils.isEmpty(buyPrice)) {
            int indexWt = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ",
                    0);
            sellWtPriceMode = indexWt;
            chaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                    "DefaultOrderMode_CHAOYI_QQ", false);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[indexWt]);
        } else {
            setPriceEditContent(buyPrice);
        }
        notifyModeChanged();
    }

    public final void notifyModeChanged() {
        if (null != modeChangedListener) {
            modeChangedListener.onChanged();
        }
    }

    /**
     * Shared by both keyboards and dispatched by view id. Every price key ends in a mode change
     * that is reported to the listener; the count keys only edit countEdit.
     */
    public View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vID = v.getId();
            switch (vID) {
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
                    String inputKey = ((Button) v).getText().toString();
                    // A digit replaces the text when the field is empty or a price mode is shown,
                    // and is appended otherwise. Example: with mode 1 shown, pressing 5 gives "5"
                    // and mode -1; pressing 3 next gives "53".
                    if (priceEdit.getText().length() == 0 || sellWtPriceMode != -1) { //没有或者已经是市价的情况下，把输入数字替换到市价的位置
                        priceEdit.setText(inputKey);
                    } else {
                        if (inputKey != null) {
                            inputKey = priceEdit.getText().toString() + inputKey;
                            priceEdit.setText(inputKey);
                        }
                    }
                    // Typing switches to a fixed price, so the chaojia key is disabled and FOK is
                    // allowed again.
                    applySellWtMode(-1);//取消超一档
                    if (priceKeyBoard != null) {
                        priceKeyBoard.setFoKEnabled(true);
                    }
                    sellWtPriceMode = -1;//切换到定价
                    notifyModeChanged();
                }
                break;

                case R.id.btn_price_point: {
                    String inputKey = ((Button) v).getText().toString();
                    if (priceEdit.getText().length() == 0 || sellWtPriceMode != -1) { //没有或者已经是市价的情况下，把输入数字替换到市价的位置
                        priceEdit.setText(inputKey);
                    } else {
                        if (inputKey != null) {
                            inputKey = priceEdit.getText().toString() + inputKey;
                            priceEdit.setText(inputKey);
                        }
                    }
                    applySellWtMode(-1);//取消超一档
                    sellWtPriceMode = -1;//切换到定价
                    notifyModeChanged();
                    break;
                }

                case R.id.btn_price_clear: {
                    priceEdit.setText("");
                    applySellWtMode(-1);//取消超一档
                    sellWtPriceMode = -1;//切换到定价
                    notifyModeChanged();
                }
                break;

                case R.id.btn_count_clear: {
                    countEdit.setText("");
                    break;
                }

                case R.id.btn_price_del: {
                    // While a mode text is shown, delete clears the whole field; a typed price
                    // loses only its last character. An empty field stays empty.
                    if (sellWtPriceMode != -1) {
                        priceEdit.setText("");
                    } else {
                        if (priceEdit.getText().length() > 0) {
                            String deleteKey = priceEdit.getText().toString();
                            deleteKey = deleteKey.substring(0, deleteKey.length() - 1);
                            priceEdit.setText(deleteKey);
                        }
                    }
                    applySellWtMode(-1);//取消超一档
                    sellWtPriceMode = -1;//切换到定价
                    notifyModeChanged();
                    break;
                }

                case R.id.btn_count_del: {
                    if (countEdit.getText().length() > 0) {
                        String deleteKey = countEdit.getText().toString();
                        deleteKey = deleteKey.substring(0, deleteKey.length() - 1);
                        countEdit.setText(deleteKey);
                    }
                    break;
                }

                case R.id.btn_price_wc: {
                    // Closing goes through the dismiss listener, which restores the background and
                    // lowers the layout.
                    priceKeyBoard.dismiss();
                    break;
                }
                case R.id.btn_count_wc: {
                    countKeyBoard.dismiss();
                    break;
                }

                case R.id.btn_count_first: {
                    String inputKey;
                    // Preset counts come from the app preference file, with defaults of 5, 10, 15
                    // and 20, and they replace the count rather than append to it.
                    inputKey = "" + PbPreferenceEngine.getInstance().getInt((PbGlobalData.getInstance()
                            .getAppPreferenceName()), "set_count1_qq", 5);
                    if (inputKey != null) {
                        countEdit.setText(inputKey);
                    }
                    break;
                }
                case R.id.btn_count_second: {
                    String inputKey;
                    inputKey = "" + PbPreferenceEngine.getInstance().getInt((PbGlobalData.getInstance()
                            .getAppPreferenceName()), "set_count2_qq", 10);
                    if (inputKey != null) {
                        countEdit.setText(inputKey);
                    }
                    break;
                }
                case R.id.btn_count_third: {
                    String inputKey;
                    inputKey = "" + PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                            .getAppPreferenceName(), "set_count3_qq", 15);
                    if (inputKey != null) {
                        countEdit.setText(inputKey);
                    }
                    break;
                }
                case R.id.btn_count_fourth: {
                    String inputKey;
                    inputKey = "" + PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                            .getAppPreferenceName(), "set_count4_qq", 20);
                    if (inputKey != null) {
                        countEdit.setText(inputKey);
                    }
                    break;
                }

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
                // Count keys, including "00", always append. No length limit is applied here.
                case R.id.btn_count_00: {
                    String inputKey = ((Button) v).getText().toString();
                    if (inputKey != null) {
                        inputKey = countEdit.getText().toString() + inputKey;
                        countEdit.setText(inputKey);
                    }
                    break;
                }

                case R.id.btn_price_duishoujia: {
                    // applySellWtMode enables the chaojia key and clears chaoYiUse before the text
                    // is set. setPriceEditContent then derives the final mode from that text.
                    applySellWtMode(0);
                    setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                    notifyModeChanged();
                    break;
                }

                case R.id.btn_price_zuixinjia: {
                    applySellWtMode(1);
                    setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                    notifyModeChanged();
                    break;
                }

                case R.id.btn_price_guadanjia: {
                    applySellWtMode(2);
                    setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                    notifyModeChanged();
                    break;
                }

                case R.id.btn_price_chaojia: {
                    // Works only while the keyboard reports chaojia enabled, that is after a mode
                    // 0..2 was applied. It rebuilds the current mode's text with the suffix.
                    if (priceKeyBoard.getChaoYiEnable()) {
                        if (!chaoYiUse)// 记录超一档状态
                            chaoYiUse = true;
                        String setPrice = PbQqSJPopWindow.sKjbjTypesSH[sellWtPriceMode];
                        setPriceEditContent(setPrice);
                        notifyModeChanged();
                    }
                    break;
                }

                case R.id.pb_key_fok: {
                    // Each press flips the flag. The icon and the keyboard selection follow
                    // through updateFokDrawable.
                    if (fokFlag) {
                        fokFlag = false;
                    } else {
                        fokFlag = true;
                    }
                    updateFokDrawable(fokFlag);
                    break;
                }
            }
        }
    };


    public final void bindEditListeners(View keyboardContainer) {

        // Price listeners are skipped when priceEdit is null, while count listeners are always
        // attached. keyboardContainer becomes the anchor parent for every popup opened from these
        // listeners.
        if (priceEdit != null) {
            priceEdit.addTextChangedListener(new PbTradeTextWatcher(priceEdit, null));
            priceEdit.setOnTouchListener((v, event) ->
                    onPriceTouch(keyboardContainer, v, event));
        }

        //数量输入
        countEdit.addTextChangedListener(new PbTradeTextWatcher(countEdit, null));
        countEdit.setOnTouchListener((v, event) -> onCountTouch(keyboardContainer, v, event));

        // Clicking the count container opens the count keyboard in the same way as touching the
        // count field.
        if (null != keyboardLayoutContainer) {
            keyboardLayoutContainer.setOnClickListener(v -> onKeyboardLayoutClick(keyboardContainer, v));
        }
    }


}
