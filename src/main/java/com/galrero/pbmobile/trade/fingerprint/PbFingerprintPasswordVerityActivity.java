/*
 * Asks the current trading user to re-enter the trading password so a fingerprint can be bound to
 * the account. Input comes from the app's own digit, letter and symbol popup keyboards instead of
 * the system keyboard. Every key routes to keyboardClickListener, which appends the real character
 * to passwordText while the EditText shows either that character or a "●" mask. submitPassword
 * encrypts passwordText and sends request 6408 through the trade service. The reply reaches
 * passwordHandler, which is registered with PbJYDataManager only between onResume and onPause; on
 * success it decrypts the returned token, stores it locally for the account and closes the page.
 */
package com.galrero.pbmobile.trade.fingerprint;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbABCKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbDigitKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbSymbolKeyboard;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Serves as the click listener for the back arrow, the clear icon and the verify button; onClick
 * tells them apart by view id.
 */
public class PbFingerprintPasswordVerityActivity extends PbBaseActivity implements View.OnClickListener
{
    /**
     * Size of the byte buffers handed to WTEncrypt and WTDecrypt, and also the output limit passed
     * with them; the result string is then read from the whole buffer.
     */
    public static final int CACHE_SIZE = 2048;// 缓冲区大小

    public PbTradeRequestService tradeRequestService;
    public View rootView;
    public View headView;
    public View backView;
    public View lineView;
    public TextView titleTextView;
    public TextView nodeTextView;
    public TextView accountTextView;
    public TextView passwordFieldTextView;
    public EditText passwordEditText;
    public Button verifyButton;
    /**
     * The real typed password, which is the only value submitted. The EditText may hold only "●"
     * masks, so this field and the displayed text are kept the same length by every key, delete
     * and clear action.
     */
    public String passwordText = "";
    public CheckBox passwordDisplayCheckBox;
    public View passwordClearView;
    /**
     * Snapshot of the show-password checkbox, taken each time the password field is touched. Keys
     * typed afterwards use this snapshot to choose between the real character and a mask; toggling
     * the checkbox only redraws the field.
     */
    public boolean passwordVisible;

    /**
     * The three keyboards are created lazily on first use and then reused. Switching dismisses the
     * visible one and re-anchors the other with ResetKeyboard on the same EditText.
     */
    public PbABCKeyboard mPbABCKeyboardold;
    public PbSymbolKeyboard mPbSymbolKeyboardold;
    public PbDigitKeyboard mPbDigitKeyboardold;


    /**
     * Receives trade-module replies while the page is resumed. Only message 1000 carrying the
     * reply to function 6408 from module 90002 is acted on; every other message is ignored.
     */
    public PbHandler passwordHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Returns early when the base handler's pre-check rejects the message.
            if (!super.preHandleMessage(msg)) return;

            Bundle data = msg.getData();
            if (data == null)
            {
                return;
            }

            // reservId is later used as the key for decrypting the returned token. The following
            // reads of requestNO, isLastPack and size discard their values.
            int moduleId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            data.getInt("isLastPack");
            data.getInt("size");

            // May be null, so the 1000 case checks it before any key is read.
            JSONObject jData = (JSONObject) data.getSerializable("jData");

            switch (msg.what)
            {
                case 1000:
                {
                    if (jData == null)
                    {
                        return;
                    }

                    // Replies from any other module are dropped here, before the function number
                    // is looked at.
                    if (moduleId != 90002)
                    {
                        return;
                    }

                    // 6408 is the same function number submitPassword sends, so this branch
                    // handles the answer to the password check.
                    if (functionNo == 6408)
                    {
                        // Key "1" is parsed as an integer, and a negative value means the check
                        // failed. The message shown comes from key "2", or from the default text
                        // when that key is missing or empty.
                        if (PbSTD.StringToInt(jData.getAsString("1")) < 0)
                        {
                            String msg1 = (String) jData.get("2");

                            if (TextUtils.isEmpty(msg1))
                            {
                                msg1 = "密码验证失败";
                            }

                            new PbAlertDialog(PbFingerprintPasswordVerityActivity.this).builder().setMsg(msg1)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener()
                            {

                                // The OK button only closes the dialog, so the user stays on the
                                // page with the typed password still in place and can retry.
                                @Override
                                public void onClick(View v)
                                {

                                }
                            })
                                    .show();
                        }
                        else
                        {
                            // On success the records sit in a JSON array under "data". Only the
                            // first record is read; a missing or empty array ends handling
                            // silently.
                            JSONArray nRecords = (JSONArray) jData.get("data");

                            if (nRecords != null && !nRecords.isEmpty())
                            {
                                JSONObject Element;
                                Element = (JSONObject) nRecords.get(0);
                                // A null token ends handling without any dialog, so the user sees
                                // neither success nor failure.
                                String tradeToken = Element.getAsString("2062");

                                if (tradeToken != null)
                                {
                                    byte[] buf1 = new byte[CACHE_SIZE];
                                    // Decrypts the token bytes into buf1, keyed by the reservId
                                    // from this message. The decoded string must be non-empty
                                    // before anything is stored.
                                    tradeRequestService.WTDecrypt(reservId, tradeToken.getBytes(), tradeToken.length(), buf1, CACHE_SIZE);
                                    String decodeString = PbSTD.getStringFromBytes(buf1, 0, CACHE_SIZE);

                                    if (!TextUtils.isEmpty(decodeString))
                                    {
                                        PbUser user = PbJYDataManager.getInstance().getCurrentUser();

                                        // Without a current user there is no account key to store
                                        // under, so handling stops silently and no dialog is
                                        // shown.
                                        if (null == user)
                                        {
                                            return;
                                        }

                                        // This local token, stored under the user's account key,
                                        // is what the binding produces; nothing else in this page
                                        // persists.
                                        PbUiFingerPrintController.getInstance()
                                                .savePasswordTokenToLocal(user.getAccountKey(), decodeString);

                                        // When the gateway mark is enabled, an extra
                                        // Request_FingNicked is sent for this page. It carries the
                                        // current cid, the literal "O", the gateway mark version
                                        // and the current time.
                                        if (PbGlobalData.getInstance().isShowGatewayMark())
                                        {
                                            PbJYDataManager.getInstance()
                                                    .Request_FingNicked(PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND,
                                                            PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND, PbJYDataManager
                                                                    .getInstance().getCurrentCid(), "O",
                                                            PbGlobalData.getInstance().getGatewayMarkVersion(), PbGlobalData.getInstance().getTimeToHMS());
                                        }

                                        // Success is reported only after the token has been saved.
                                        // The dialog cannot be cancelled, so its OK button is the
                                        // single way on.
                                        new PbAlertDialog(PbFingerprintPasswordVerityActivity.this).builder().setMsg("指纹绑定成功")
                                                .setCancelable(false)
                                                .setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener()
                                        {

                                            @Override
                                            public void onClick(View v)
                                            {
                                                // Closing the page here returns the user to whatever
                                                // screen opened it.
                                                finish();
                                            }
                                        })
                                                .show();
                                    }
                                }
                            }
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Replaces the system keyboard with the app's digit keyboard whenever the password field is
     * touched. It returns false so the EditText still handles the touch itself, for focus and
     * cursor.
     */
    public View.OnTouchListener passwordTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            hideSoftInputMethod(passwordEditText);
            // The visibility snapshot is refreshed here, so typing after a checkbox change follows
            // the new state once the field is touched again.
            passwordVisible = passwordDisplayCheckBox.isChecked();

            // The digit keyboard is built on first touch and reused after that; ResetKeyboard
            // re-targets the existing instance at the field.
            if (mPbDigitKeyboardold == null)
            {
                mPbDigitKeyboardold = new PbDigitKeyboard(PbFingerprintPasswordVerityActivity.this, keyboardClickListener, passwordEditText);
            }
            else
            {
                mPbDigitKeyboardold.ResetKeyboard(passwordEditText);
            }

            // The cursor is moved to the end because every key handler only appends to or trims
            // the end of the text.
            passwordEditText.setSelection(passwordEditText.getText().length());
            mPbDigitKeyboardold.setOutsideTouchable(true);
            mPbDigitKeyboardold.setFocusable(false);
            // All keyboards are shown at the bottom centre of the page's root layout, so each
            // switch below uses the same anchor.
            mPbDigitKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            return false;
        }
    };

    /**
     * Single dispatcher for all three keyboards, keyed by view id. Character keys append the
     * button's label to passwordText and append either the label or a mask to the display. Finish
     * keys dismiss, delete keys trim one character from both, and switch keys swap keyboards.
     */
    public View.OnClickListener keyboardClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int k1 = v.getId();
            // Digit-keyboard keys, covering the digits and its punctuation buttons; the character
            // added is whatever the button's label reads.
            if (k1 == R.id.digit_btn_fx || k1 == R.id.digit_btn_mh || k1 == R.id.digit_btn_th || k1 == R.id.digit_btn_wh
                    || k1 == R.id.digit_btn_aide || k1 == R.id.digit_btn_stop || k1 == R.id.digit_btn_comma || k1 == R.id.digit_btn_0
                    || k1 == R.id.digit_btn_1 || k1 == R.id.digit_btn_2 || k1 == R.id.digit_btn_3 || k1 == R.id.digit_btn_4
                    || k1 == R.id.digit_btn_5 || k1 == R.id.digit_btn_6 || k1 == R.id.digit_btn_7 || k1 == R.id.digit_btn_8 || k1 == R.id.digit_btn_9)
            {
                String digitcontent = ((Button) v).getText().toString();
                // When the display is empty, passwordText is restarted from this key rather than
                // appended to. This keeps both strings one character long even if they had drifted
                // apart.
                if (passwordEditText.getText().length() == 0)
                {
                    passwordText = digitcontent;

                    String text = digitcontent;

                    // Masked mode adds exactly one "●" per key, so the display length keeps
                    // matching passwordText's length.
                    if (!passwordVisible)
                    {
                        text = "●";
                    }

                    passwordEditText.setText(text);
                    passwordEditText.setSelection(passwordEditText.getText().length());
                }
                else
                {
                    if (digitcontent != null)
                    {
                        String content = passwordEditText.getText().toString();

                        String text = digitcontent;

                        if (!passwordVisible)
                        {
                            text = "●";
                        }

                        // Example with masking on: display "●●" and passwordText "12", then key
                        // "3" gives display "●●●" and passwordText "123".
                        content = content + text;
                        passwordText = passwordText + digitcontent;
                        passwordEditText.setText(content);
                        passwordEditText.setSelection(passwordEditText.getText().length());
                    }
                }
            }
            else
            {
                // Each finish key belongs to one keyboard and dismisses only that keyboard
                // instance.
                if (k1 == R.id.digit_btn_finish)
                {
                    mPbDigitKeyboardold.dismiss();
                }
                else if (k1 == R.id.fh_btn_finish)
                {
                    mPbSymbolKeyboardold.dismiss();
                }
                else if (k1 == R.id.zm_btn_finish)
                {
                    mPbABCKeyboardold.dismiss();
                }
                else if (k1 == R.id.digit_btn_delete)
                {
                    // Removes the last character from the display and from passwordText together.
                    // Example: display "●●●" with passwordText "123" becomes "●●" with "12". If
                    // passwordText is already empty while the display is not, the display is
                    // cleared instead.
                    if (passwordEditText.getText().length() > 0)
                    {
                        String content = passwordEditText.getText().toString();
                        content = content.substring(0, content.length() - 1);

                        if (passwordText.length() > 0)
                        {
                            passwordText = passwordText.substring(0, passwordText.length() - 1);
                            passwordEditText.setText(content);
                            passwordEditText.setSelection(passwordEditText.getText().length());
                        }
                        else
                        {
                            passwordEditText.setText("");
                        }
                    }
                }
                else if (k1 == R.id.fh_btn_delete)
                {
                    // Same paired trimming as the digit keyboard's delete key, for the symbol
                    // keyboard.
                    if (passwordEditText.getText().length() > 0)
                    {
                        String content = passwordEditText.getText().toString();
                        content = content.substring(0, content.length() - 1);

                        if (passwordText.length() > 0)
                        {
                            passwordText = passwordText.substring(0, passwordText.length() - 1);
                            passwordEditText.setText(content);
                            passwordEditText.setSelection(passwordEditText.getText().length());
                        }
                        else
                        {
                            passwordEditText.setText("");
                        }
                    }
                }
                else if (k1 == R.id.zm_btn_delete)
                {
                    // Same paired trimming again, for the letter keyboard.
                    if (passwordEditText.getText().length() > 0)
                    {
                        String content = passwordEditText.getText().toString();
                        content = content.substring(0, content.length() - 1);

                        if (passwordText.length() > 0)
                        {
                            passwordText = passwordText.substring(0, passwordText.length() - 1);
                            passwordEditText.setText(content);
                            passwordEditText.setSelection(passwordEditText.getText().length());
                        }
                        else
                        {
                            passwordEditText.setText("");
                        }
                    }
                }
                else if (k1 == R.id.digit_btn_abc)
                {
                    // Switches from the digit keyboard to the letter keyboard, creating the letter
                    // keyboard on first use.
                    if (mPbDigitKeyboardold != null)
                    {
                        mPbDigitKeyboardold.dismiss();
                    }

                    if (mPbABCKeyboardold == null)
                    {
                        mPbABCKeyboardold = new PbABCKeyboard(PbFingerprintPasswordVerityActivity.this, keyboardClickListener, passwordEditText);
                    }
                    else
                    {
                        mPbABCKeyboardold.ResetKeyboard(passwordEditText);
                    }

                    mPbABCKeyboardold.setOutsideTouchable(true);
                    mPbABCKeyboardold.setFocusable(false);
                    mPbABCKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                else if (k1 == R.id.btn_fh_ABC)
                {
                    // Switches from the symbol keyboard to the letter keyboard.
                    if (mPbSymbolKeyboardold != null)
                    {
                        mPbSymbolKeyboardold.dismiss();
                    }

                    if (mPbABCKeyboardold == null)
                    {
                        mPbABCKeyboardold = new PbABCKeyboard(PbFingerprintPasswordVerityActivity.this, keyboardClickListener, passwordEditText);
                    }
                    else
                    {
                        mPbABCKeyboardold.ResetKeyboard(passwordEditText);
                    }

                    mPbABCKeyboardold.setOutsideTouchable(true);
                    mPbABCKeyboardold.setFocusable(false);
                    mPbABCKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                else if (k1 == R.id.btn_zm_ABC)
                {
                    // Switches from the letter keyboard to the symbol keyboard.
                    if (mPbABCKeyboardold != null)
                    {
                        mPbABCKeyboardold.dismiss();
                    }

                    if (mPbSymbolKeyboardold == null)
                    {
                        mPbSymbolKeyboardold = new PbSymbolKeyboard(PbFingerprintPasswordVerityActivity.this, keyboardClickListener, passwordEditText);
                    }
                    else
                    {
                        mPbSymbolKeyboardold.ResetKeyboard(passwordEditText);
                    }

                    mPbSymbolKeyboardold.setOutsideTouchable(true);
                    mPbSymbolKeyboardold.setFocusable(false);
                    mPbSymbolKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }else if (k1 == R.id.digit_btn_add)
                {
                    // Switches from the digit keyboard to the symbol keyboard.
                    if (mPbDigitKeyboardold != null)
                    {
                        mPbDigitKeyboardold.dismiss();
                    }

                    if (mPbSymbolKeyboardold == null)
                    {
                        mPbSymbolKeyboardold = new PbSymbolKeyboard(PbFingerprintPasswordVerityActivity.this, keyboardClickListener, passwordEditText);
                    }
                    else
                    {
                        mPbSymbolKeyboardold.ResetKeyboard(passwordEditText);
                    }

                    mPbSymbolKeyboardold.setOutsideTouchable(true);
                    mPbSymbolKeyboardold.setFocusable(false);
                    mPbSymbolKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                else if (k1 == R.id.btn_zm_123)
                {
                    // Switches from the letter keyboard back to the digit keyboard.
                    if (mPbABCKeyboardold != null)
                    {
                        mPbABCKeyboardold.dismiss();
                    }

                    if (mPbDigitKeyboardold == null)
                    {
                        mPbDigitKeyboardold = new PbDigitKeyboard(PbFingerprintPasswordVerityActivity.this, keyboardClickListener, passwordEditText);
                    }
                    else
                    {
                        mPbDigitKeyboardold.ResetKeyboard(passwordEditText);
                    }

                    mPbDigitKeyboardold.setOutsideTouchable(true);
                    mPbDigitKeyboardold.setFocusable(false);
                    mPbDigitKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                else if (k1 == R.id.btn_fh_123)
                {
                    // Switches from the symbol keyboard back to the digit keyboard.
                    if (mPbSymbolKeyboardold != null)
                    {
                        mPbSymbolKeyboardold.dismiss();
                    }

                    if (mPbDigitKeyboardold == null)
                    {
                        mPbDigitKeyboardold = new PbDigitKeyboard(PbFingerprintPasswordVerityActivity.this, keyboardClickListener, passwordEditText);
                    }
                    else
                    {
                        mPbDigitKeyboardold.ResetKeyboard(passwordEditText);
                    }

                    mPbDigitKeyboardold.setOutsideTouchable(true);
                    mPbDigitKeyboardold.setFocusable(false);
                    mPbDigitKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                else if (k1 == R.id.digit_btn_Space)
                {
                    // Space on the digit keyboard. On an empty field passwordText becomes the
                    // button's label. Otherwise the display gets the label or a mask, while
                    // passwordText gets a literal " ".
                    String digitcontent = ((Button) v).getText().toString();
                    if (passwordEditText.getText().length() == 0)
                    {
                        passwordText = digitcontent;
                        String text = digitcontent;

                        if (!passwordVisible)
                        {
                            text = "●";
                        }

                        passwordEditText.setText(text);
                        passwordEditText.setSelection(passwordEditText.getText().length());
                    }
                    else
                    {
                        // The check passes for any non-null label.
                        if (digitcontent != null || digitcontent == " ")
                        {
                            String content = passwordEditText.getText().toString();
                            String text = digitcontent;

                            if (!passwordVisible)
                            {
                                text = "●";
                            }

                            content = content + text;
                            // The stored character is always a plain space here, whatever the
                            // button shows.
                            passwordText = passwordText + " ";
                            passwordEditText.setText(content);
                            passwordEditText.setSelection(passwordEditText.getText().length());
                        }
                    }
                }
                else if (k1 == R.id.fh_btn_space)
                {
                    // Space on the symbol keyboard; it follows the same rules as the digit
                    // keyboard's space key.
                    String digitcontent = ((Button) v).getText().toString();
                    if (passwordEditText.getText().length() == 0)
                    {
                        passwordText = digitcontent;
                        String text = digitcontent;

                        if (!passwordVisible)
                        {
                            text = "●";
                        }

                        passwordEditText.setText(text);
                        passwordEditText.setSelection(passwordEditText.getText().length());
                    }
                    else
                    {
                        if (digitcontent != null || digitcontent == " ")
                        {
                            String content = passwordEditText.getText().toString();
                            String text = digitcontent;

                            if (!passwordVisible)
                            {
                                text = "●";
                            }

                            content = content + text;
                            passwordText = passwordText + " ";
                            passwordEditText.setText(content);
                            passwordEditText.setSelection(passwordEditText.getText().length());
                        }
                    }
                }
                else if (k1 == R.id.zm_btn_space)
                {
                    // Space on the letter keyboard; it follows the same rules as the digit
                    // keyboard's space key.
                    String digitcontent = ((Button) v).getText().toString();
                    if (passwordEditText.getText().length() == 0)
                    {
                        passwordText = digitcontent;
                        String text = digitcontent;

                        if (!passwordVisible)
                        {
                            text = "●";
                        }

                        passwordEditText.setText(text);
                        passwordEditText.setSelection(passwordEditText.getText().length());
                    }
                    else
                    {
                        if (digitcontent != null || digitcontent == " ")
                        {
                            String content = passwordEditText.getText().toString();
                            String text = digitcontent;

                            if (!passwordVisible)
                            {
                                text = "●";
                            }

                            content = content + text;
                            passwordText = passwordText + " ";
                            passwordEditText.setText(content);
                            passwordEditText.setSelection(passwordEditText.getText().length());
                        }
                    }
                }
                else if (k1 == R.id.btn_zm_a || k1 == R.id.btn_zm_b || k1 == R.id.btn_zm_c || k1 == R.id.btn_zm_d
                        || k1 == R.id.btn_zm_e || k1 == R.id.btn_zm_f || k1 == R.id.btn_zm_g || k1 == R.id.btn_zm_h
                        || k1 == R.id.btn_zm_i || k1 == R.id.btn_zm_j || k1 == R.id.btn_zm_k || k1 == R.id.btn_zm_l
                        || k1 == R.id.btn_zm_m || k1 == R.id.btn_zm_n || k1 == R.id.btn_zm_o || k1 == R.id.btn_zm_p
                        || k1 == R.id.btn_zm_q || k1 == R.id.btn_zm_r || k1 == R.id.btn_zm_s || k1 == R.id.btn_zm_t
                        || k1 == R.id.btn_zm_u || k1 == R.id.btn_zm_v || k1 == R.id.btn_zm_w || k1 == R.id.btn_zm_x
                        || k1 == R.id.btn_zm_y || k1 == R.id.btn_zm_z)
                {
                    // The letter keys a to z. Each appends its current label, so the letter case
                    // typed is whatever the letter keyboard is showing.
                    String digitcontent = ((Button) v).getText().toString();
                    if (passwordEditText.getText().length() == 0)
                    {
                        passwordText = digitcontent;

                        String text = digitcontent;

                        if (!passwordVisible)
                        {
                            text = "●";
                        }

                        passwordEditText.setText(text);
                        passwordEditText.setSelection(passwordEditText.getText().length());
                    }
                    else
                    {
                        if (digitcontent != null)
                        {
                            String content = passwordEditText.getText().toString();
                            String text = digitcontent;

                            if (!passwordVisible)
                            {
                                text = "●";
                            }

                            content = content + text;
                            passwordText = passwordText + digitcontent;

                            passwordEditText.setText(content);
                            passwordEditText.setSelection(passwordEditText.getText().length());
                        }
                    }
                }
                else
                {
                    // Keys of the symbol keyboard, including its 1 and 2 buttons. Each appends its
                    // label the same way as a letter key.
                    if (k1 == R.id.btn_fh_a || k1 == R.id.btn_fh_b || k1 == R.id.btn_fh_c || k1 == R.id.btn_fh_d
                            || k1 == R.id.btn_fh_e || k1 == R.id.btn_fh_f || k1 == R.id.btn_fh_g || k1 == R.id.btn_fh_h
                            || k1 == R.id.btn_fh_i || k1 == R.id.btn_fh_j || k1 == R.id.btn_fh_k || k1 == R.id.btn_fh_l
                            || k1 == R.id.btn_fh_m || k1 == R.id.btn_fh_n || k1 == R.id.btn_fh_o || k1 == R.id.btn_fh_p
                            || k1 == R.id.btn_fh_q || k1 == R.id.btn_fh_r || k1 == R.id.btn_fh_s || k1 == R.id.btn_fh_t
                            || k1 == R.id.btn_fh_u || k1 == R.id.btn_fh_v || k1 == R.id.btn_fh_w || k1 == R.id.btn_fh_x
                            || k1 == R.id.btn_fh_y || k1 == R.id.btn_fh_z || k1 == R.id.btn_fh_1 || k1 == R.id.btn_fh_2)
                    {
                        String digitcontent = ((Button) v).getText().toString();
                        if (passwordEditText.getText().length() == 0)
                        {
                            passwordText = digitcontent;
                            String text = digitcontent;

                            if (!passwordVisible)
                            {
                                text = "●";
                            }

                            passwordEditText.setText(text);
                            passwordEditText.setSelection(passwordEditText.getText().length());
                        }
                        else
                        {
                            if (digitcontent != null)
                            {
                                String content = passwordEditText.getText().toString();
                                String text = digitcontent;

                                if (!passwordVisible)
                                {
                                    text = "●";
                                }

                                content = content + text;
                                passwordText = passwordText + digitcontent;
                                passwordEditText.setText(content);
                                passwordEditText.setSelection(passwordEditText.getText().length());
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Redraws the field from passwordText when the checkbox changes. Checked shows the real text;
     * unchecked shows one "●" per character, so passwordText "ab1" becomes "●●●". An empty field
     * is left untouched, so nothing is shown until a key is typed.
     */
    private void updatePasswordDisplay(CompoundButton button, boolean b)
    {
        if (TextUtils.isEmpty(passwordEditText.getText()))
        {
            return;
        }

        StringBuilder sb = new StringBuilder();
        if (b)
        {
            sb.append(passwordText);
        }
        else
        {
            for (int i = 0; i < passwordText.length(); i++)
            {
                sb.append("●");
            }
        }
        passwordEditText.setText(sb.toString());
        passwordEditText.setSelection(passwordEditText.getText().length());
    }

    /**
     * Labels the account number for the header line. "a", in either case, gives the
     * customer-number label; any other value, null included, keeps the fund-account label because
     * the literal's equalsIgnoreCase is called on null safely.
     */
    public final String getAccountTypeName(String accountType)
    {
        String name = "资金账号";

        if ("a".equalsIgnoreCase(accountType))// 客户号
        {
            name = "客户号";
        }

        return name;
    }

    /**
     * Maps the user's login type code to a trade-type label for the header. Unknown codes fall
     * back to the futures label, the same one "8" gives. loginType must not be null, since equals
     * is called on it.
     */
    public final String getTradeTypeName(String loginType)
    {
        String TradeTypeName = "期货交易";

        if (loginType.equals("8"))
        {
            TradeTypeName = "期货交易";
        }
        else if (loginType.equals("6"))
        {
            TradeTypeName = "股票期权交易";
        }
        else if (loginType.equalsIgnoreCase("0"))
        {
            TradeTypeName = "普通沪深交易";
        }
        else if (loginType.equalsIgnoreCase("5"))
        {
            TradeTypeName = "融资融券交易(信用交易)";
        }
        else if (loginType.equalsIgnoreCase("7"))
        {
            TradeTypeName = "黄金交易";
        }
        else if (loginType.equalsIgnoreCase("10"))
        {
            TradeTypeName = "现货交易";
        }
        else if (loginType.equalsIgnoreCase("9"))
        {
            TradeTypeName = "外盘交易";
        }

        return TradeTypeName;
    }

    /**
     * Checks that a password was typed, encrypts it and sends verification request 6408. The reply
     * is handled later and asynchronously by passwordHandler, not here.
     */
    public final void submitPassword()
    {

        // passwordText, not the field's text, is tested, because the field may hold only masks.
        if (TextUtils.isEmpty(passwordText))
        {
            new PbAlertDialog(PbFingerprintPasswordVerityActivity.this).builder().setMsg("请先输入交易密码")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                }
            })
                    .show();

            return;
        }

        // The password is encrypted for the current cid, and the resulting string is sent under
        // key "2064" as a JSON body.
        byte[] buf1 = new byte[CACHE_SIZE];
        int cid = PbJYDataManager.getInstance().getCurrentCid();

        tradeRequestService.WTEncrypt(cid, passwordText.getBytes(), passwordText.length(), buf1, CACHE_SIZE);
        String password = PbSTD.getStringFromBytes(buf1, 0, CACHE_SIZE);

        JSONObject jData = new JSONObject();
        jData.put("2064", password);

        // mOwner and mReceiver were both set to this page's id in initData, so the reply is
        // addressed back to this page.
        tradeRequestService.WTRequest(this.mOwner, this.mReceiver, cid, 6408, jData.toJSONString());

    }

    /**
     * Keeps the system keyboard from appearing for the field. It hides any open IME, sets the
     * window to always-hidden, then turns off show-on-focus on the EditText by reflection, using
     * the method name that suits the API level. When no name applies, or the method is not found,
     * the field's input type is set to TYPE_NULL instead. Other reflection failures are only
     * printed.
     */
    public void hideSoftInputMethod(EditText ed)
    {
        hideSysSoftInputMethod(ed);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        // API 16 and above use setShowSoftInputOnFocus; API 14 to 15 use setSoftInputShownOnFocus;
        // older levels get no name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            methodName = "setShowSoftInputOnFocus";
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null)
        {
            // TYPE_NULL stops the system keyboard, while the custom keyboards still work because
            // they write through setText.
            ed.setInputType(InputType.TYPE_NULL);
        }
        else
        {
            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus;
            try
            {
                setSoftInputShownOnFocus = cls.getMethod(methodName, boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(ed, false);
            }
            catch (NoSuchMethodException e)
            {
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the system keyboard for the field's window, but only while the input method manager
     * reports itself active. HIDE_NOT_ALWAYS is used as the flag.
     */
    public void hideSysSoftInputMethod(EditText ed)
    {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must run after mPagerId is set in onPreCreated, because both mOwner and mReceiver copy it.
     * It looks up the trade module by name and casts the returned module object to the request
     * service used by submitPassword and the handler.
     */
    public final void initData()
    {
        mOwner = mReceiver = mPagerId;

        // Clearing passwordText here matches the empty field the page starts with.
        passwordText = "";

        PbModuleObject moduleObj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObj);
        tradeRequestService = (PbTradeRequestService) moduleObj.mModuleObj;
    }

    /**
     * Binds all views and wires their listeners. With no current user, the node and account lines
     * keep their layout defaults.
     */
    public final void initView()
    {
        rootView = findViewById(R.id.llayout_my_fingerprint_verify);
        headView = findViewById(R.id.ind_fingerprint_verify_head);
        backView = findViewById(R.id.img_public_head_left_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setText("请输入交易密码");
        titleTextView.setVisibility(View.VISIBLE);

        nodeTextView = (TextView) findViewById(R.id.text_node);
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();

        if (null != user)
        {
            //名称 交易节点名 交易账号：XXXX
            String tradeName = getTradeTypeName(user.getLoginType());
            // Example: a server named S with login type "6" gives "S (股票期权交易) ".
            String textNode = user.getTradeServerName() + " (" + tradeName + ") ";
            nodeTextView.setText(textNode);

        }

        accountTextView = (TextView) findViewById(R.id.text_account);

        if (null != user)
        {
            String accountType = getAccountTypeName(user.getAccountType());
            // Example: account type "a" and account 123 give "客户号 : 123".
            String textAccountNo = accountType + " : " + user.getAccount();

            accountTextView.setText(textAccountNo);
        }

        passwordFieldTextView = (TextView) findViewById(R.id.tv_password_field);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        passwordClearView = findViewById(R.id.iv_password_clear);
        passwordClearView.setOnClickListener(this);
        passwordDisplayCheckBox = (CheckBox) findViewById(R.id.cb_password_display);
        // Toggling only redraws the field; passwordVisible for later keys changes on the next
        // touch of the field.
        passwordDisplayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updatePasswordDisplay(buttonView, isChecked));

        // Shows the clear icon only while the field has text. INVISIBLE, not GONE, keeps its space
        // in the layout so nothing shifts.
        passwordEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s != null && s.length() > 0)
                {
                    passwordClearView.setVisibility(View.VISIBLE);
                }
                else
                {
                    passwordClearView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // This touch listener is the only route that opens a keyboard, starting with the digit
        // one.
        passwordEditText.setOnTouchListener(passwordTouchListener);

        lineView = findViewById(R.id.line);
        verifyButton = (Button) findViewById(R.id.btn_fingerprint_verify);
        verifyButton.setOnClickListener(this);
    }

    /**
     * Must run after initView, since every view it colours is a field set there. The colour keys
     * are looked up through the theme manager.
     */
    public final void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColor(rootView, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColor(headView, "c_2_1");
        PbThemeManager.getInstance().setTextColor(titleTextView, "c_1_4");
        PbThemeManager.getInstance().setTextColor(nodeTextView, "c_1_7");
        PbThemeManager.getInstance().setTextColor(accountTextView, "c_1_7");
        PbThemeManager.getInstance().setTextColor(passwordFieldTextView, "c_1_6");
        PbThemeManager.getInstance().setTextColor(passwordEditText, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColor(passwordEditText, "c_1_8");
        PbThemeManager.getInstance().setBackgroundColor(lineView, "c_4_12");
        PbThemeManager.getInstance().setTextColor(verifyButton, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_fingerprint_verify, "c_28_1");
    }

    /**
     * Dispatches the page's own clicks by view id. Verify submits the password, back closes the
     * page, and clear empties both passwordText and the display so they stay in step.
     */
    @Override
    public void onClick(View v)
    {
        int nId = v.getId();

        if (nId == verifyButton.getId())
        {
            submitPassword();
        }
        else if (nId == (backView.getId()))
        {
            finish();
        }
        else if (nId == R.id.iv_password_clear)
        {
            passwordText = "";
            passwordEditText.setText("");
        }
    }

    /**
     * Removes the handler registered in onResume, so this page stops being the data manager's
     * reply target while paused.
     */
    @Override
    public void onPause()
    {
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }

    /**
     * Order matters: the layout must exist before initView finds views, and mPagerId must be set
     * before initData copies it into mOwner and mReceiver. mBaseHandler is set to passwordHandler
     * before any of that.
     */
    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_fingerprint_password_verify_activity);
        mBaseHandler = passwordHandler;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND;
        initData();
        initView();
        initViewColors();
    }

    /**
     * Registers the handler each time the page resumes, pairing with the removal in onPause.
     */
    @Override
    public void onResume()
    {
        PbJYDataManager.getInstance().setHandler(passwordHandler);
        super.onResume();
    }

    /**
     * A transformation that shows every character as "●" while keeping the source's length.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod
    {
        @Override
        public CharSequence getTransformation(CharSequence source, View view)
        {
            return new PasswordCharSequence(source);
        }

        /**
         * Wraps the source text: length and subSequence delegate to it, and charAt always answers
         * "●".
         */
        public class PasswordCharSequence implements CharSequence
        {
            public CharSequence s;

            public PasswordCharSequence(CharSequence source)
            {
                s = source;
            }

            @Override
            public int length()
            {
                return s.length();
            }

            @Override
            public CharSequence subSequence(int start, int end)
            {
                // Delegates to the source, so a slice returns the original characters rather than
                // masks.
                return s.subSequence(start, end);
            }

            @Override
            public char charAt(int index)
            {
                return '●';
            }
        }
    }
}
