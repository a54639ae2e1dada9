/*
 * Changes the trade password of account 880001 on the password change page, typing on the page's
 * own digit keyboards rather than into the fields. type feeds each digit to a keyboard's click
 * listener as a newly made Button carrying that digit's key id. submit clears the three fields,
 * types old, new and confirm, and presses 确认修改. latestMessage reads the message view of the most
 * recent dialog and is shared by other trade tests. Confirming the success dialog logs the account
 * out, so the test logs in again with the new password.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbSettingsSaveTest;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The trade password change page (802004): a wrong old password is refused with the server's
 * reason, the right one changes it, the account is logged out, and the new password logs in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbTradePwdChangeTest {
    /**
     * Indexed by digit value, so DIGITS[3] is the id of the 3 key.
     */
    static final int[] DIGITS = {R.id.digit_btn_0, R.id.digit_btn_1, R.id.digit_btn_2, R.id.digit_btn_3, R.id.digit_btn_4,
            R.id.digit_btn_5, R.id.digit_btn_6, R.id.digit_btn_7, R.id.digit_btn_8, R.id.digit_btn_9};

    /** Types digits on a page's own password keyboard of one field. */
    static void type(Activity page, View.OnClickListener keyboard, String digits) {
        for (char c : digits.toCharArray()) {
            Button key = new Button(page);
            // c - '0' turns the character into its index; any non-digit character falls outside 0
            // to 9 and throws ArrayIndexOutOfBoundsException.
            key.setId(DIGITS[c - '0']);
            key.setText(String.valueOf(c));
            // The listener is called directly with the made-up key, so only its id and text
            // matter, not where the button sits.
            keyboard.onClick(key);
        }
    }

    static String latestMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown yet or the latest one has no txt_msg view, and null
        // is then returned.
        TextView msg = d == null ? null : d.findViewById(R.id.txt_msg);
        return msg == null ? null : msg.getText().toString();
    }

    static void submit(PbTradePwdChangeActivity page, String oldPwd, String newPwd) {
        // Clearing first means a second submit does not start from the text the first attempt
        // left.
        page.oldPwdEdit.setText("");
        page.newPwdEdit.setText("");
        page.confirmPwdEdit.setText("");
        type(page, page.oldKeyboardClickListener, oldPwd);
        type(page, page.newKeyboardClickListener, newPwd);
        type(page, page.confirmKeyboardClickListener, newPwd);
        page.findViewById(R.id.btn_trade_mima_change).performClick();
    }

    @Test
    public void wrongOldPasswordIsRefusedRightOneChangesIt() throws Exception {
        PbTradeLoginTypesTest.loggedIn("0", "880001");

        PbTradePwdChangeActivity page = Robolectric.buildActivity(PbTradePwdChangeActivity.class).setup().get();
        assertEquals("确认修改", ((Button) page.findViewById(R.id.btn_trade_mima_change)).getText().toString());
        saveScreen(page.getWindow().getDecorView(), "password-change");
        // 确认修改's white words read on its blue
        PbSettingsSaveTest.assertReads(page.getWindow().getDecorView(), page.findViewById(R.id.btn_trade_mima_change));
        submit(page, "000000", "654321");
        // The refusal reads 原交易密码错误, old trade password wrong.
        PbTradeLoginTypesTest.waitUntil(() -> "原交易密码错误".equals(latestMessage()));
        assertEquals("原交易密码错误", latestMessage());

        submit(page, "123456", "654321");
        // The page's changeSucceeded flag is the sign of success waited on before the message is
        // read.
        PbTradeLoginTypesTest.waitUntil(() -> page.changeSucceeded);
        assertEquals("密码修改成功", latestMessage());
        // Confirming the success dialog is what logs the account out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A current cid below zero shows no trade connection is current after the logout.
        assertTrue(PbJYDataManager.getInstance().getCurrentCid() < 0);

        // Login with the new password 654321 must succeed, proving the change reached the server.
        PbTradeLoginOtherActivity again = PbTradeLoginTypesTest.login("0", "880001", "654321");
        PbTradeLoginTypesTest.waitUntil(again::isFinishing);
        assertTrue(again.isFinishing());
    }
}
