/*
 * Walks the trade phone page of logged-in account 880001 through changing its bound number. The
 * bound number is seeded in preferences before the page is built, and the page shows it masked.
 * The modify step first verifies a code sent to that number and only then relabels the field for
 * the new number. enterCode is the shared step: it waits out the resend countdown, asks for a
 * code, reads the code the trade service recorded as sent and submits it, optionally with a suffix
 * that makes it wrong. The order matters, because the new-number step only appears after the old
 * number's code passes.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradephonemanage.PbTradePhoneManageActivity;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/**
 * The trade phone page (805023): the bound number's code passes to the new number's step, a wrong
 * code for the new number is refused, the right one changes it; 获取验证码 without a number is
 * refused and does not count down.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbTradePhoneChangeTest {

    /** Asks a code for the page's number and types the one the server sent it (plus any suffix). */
    static void enterCode(PbTradePhoneManageActivity page, String phone, String suffix) throws Exception {
        // The trade service keeps each code it sent, keyed by "phone" plus the number; the map is
        // read after the request has been answered.
        Map<String, String> codes = PbJYDataManager.getInstance().getTradeService().codes;
        // Clearing toasts first makes the wait below match only this request's toast, not one left
        // by an earlier call.
        ShadowToast.reset();
        // 61 s is longer than the button's wait, so a countdown from a previous call cannot keep
        // this click from requesting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the button's wait for a new code
        page.findViewById(R.id.pb_phone_edit_get_verifynum).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> "验证码已发出，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.findViewById(R.id.pb_phone_edit_verifynum)).setText(codes.get("phone" + phone) + suffix);
        // The next button submits the typed code for the step the page is on.
        page.findViewById(R.id.pb_phone_edit_next).performClick();
    }

    @Test
    public void codeOfEachNumberChangesIt() throws Exception {
        PbTradeLoginTypesTest.loggedIn("0", "880001");
        // Saved under tradeLoginConfig before the page is built, which then shows this number as
        // the bound one.
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig", "SmsVerifyPhoneNum", "13800000000");

        PbTradePhoneManageActivity page = Robolectric.buildActivity(PbTradePhoneManageActivity.class).setup().get();
        // The bound number, masked, with its two buttons; no 'no number' line.
        assertEquals("138****0000", ((TextView) page.findViewById(R.id.pb_trade_phone_num)).getText().toString());
        assertTrue(page.findViewById(R.id.pb_trade_phone_num).isShown());
        assertEquals("申请注销", ((TextView) page.findViewById(R.id.pb_trade_phone_btn_logoff)).getText().toString());
        assertTrue(page.findViewById(R.id.pb_trade_phone_btn_logoff).isShown());
        assertEquals("修改关联号码", ((TextView) page.findViewById(R.id.pb_trade_phone_btn_modify)).getText().toString());
        assertFalse(page.findViewById(R.id.pb_trade_phone_no_num).isShown());
        saveScreen(page.getWindow().getDecorView(), "trade_phone_main");
        // The modify button opens the step with the bound number filled in, still masked.
        page.findViewById(R.id.pb_trade_phone_btn_modify).performClick();
        saveScreen(page.getWindow().getDecorView(), "trade_phone_modify");
        assertEquals("138****0000", ((EditText) page.findViewById(R.id.pb_phone_edit_num)).getText().toString());
        // An empty suffix submits the old number's code exactly, which passes to the next step.
        enterCode(page, "13800000000", "");
        TextView label = page.findViewById(R.id.pb_phone_edit_num_hint);
        // The label switching to 新手机号码, new phone number, marks the second step.
        PbTradeLoginTypesTest.waitUntil(() -> "新手机号码".equals(label.getText().toString()));
        assertEquals("新手机号码", label.getText().toString());

        // With no new number typed, 获取验证码 is refused and stays ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView getCode = page.findViewById(R.id.pb_phone_edit_get_verifynum);
        getCode.performClick();
        // The refusal asks for a phone number and shows in a dialog, read by the password test's
        // latestMessage.
        assertEquals("请输入手机号码", PbTradePwdChangeTest.latestMessage());
        // The button stays enabled with its original label, showing no countdown started for the
        // refused request.
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        // The refusal dialog is closed before the next request.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.pb_phone_edit_num)).setText("13900000000");
        // The suffix "1" appends a digit to the real code, so the server refuses it with 验证码错误,
        // wrong code.
        enterCode(page, "13900000000", "1");
        PbTradeLoginTypesTest.waitUntil(() -> "验证码错误".equals(PbTradePwdChangeTest.latestMessage()));
        assertEquals("验证码错误", PbTradePwdChangeTest.latestMessage());
        // A fresh request after another 61 s wait, submitting the new code unchanged, completes
        // the change.
        enterCode(page, "13900000000", "");
        PbTradeLoginTypesTest.waitUntil(() -> "手机号码修改成功".equals(PbTradePwdChangeTest.latestMessage()));
        saveScreen(page.getWindow().getDecorView(), "phone-changed");
        assertEquals("手机号码修改成功", PbTradePwdChangeTest.latestMessage());
    }
}
