package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/**
 * The trade phone page (805023): the bound number's code passes to the new number's step, a wrong
 * code for the new number is refused, the right one changes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbTradePhoneChangeTest {

    /** Asks a code for the page's number and types the one the server sent it (plus any suffix). */
    static void enterCode(PbTradePhoneManageActivity page, String phone, String suffix) throws Exception {
        Map<String, String> codes = PbJYDataManager.getInstance().getTradeService().codes;
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the button's wait for a new code
        page.findViewById(R.id.pb_phone_edit_get_verifynum).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> "验证码已发出，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.findViewById(R.id.pb_phone_edit_verifynum)).setText(codes.get("phone" + phone) + suffix);
        page.findViewById(R.id.pb_phone_edit_next).performClick();
    }

    @Test
    public void codeOfEachNumberChangesIt() throws Exception {
        PbTradeLoginTypesTest.loggedIn("0", "880001");
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig", "SmsVerifyPhoneNum", "13800000000");

        PbTradePhoneManageActivity page = Robolectric.buildActivity(PbTradePhoneManageActivity.class).setup().get();
        page.findViewById(R.id.pb_trade_phone_btn_modify).performClick();
        enterCode(page, "13800000000", "");
        TextView label = page.findViewById(R.id.pb_phone_edit_num_hint);
        PbTradeLoginTypesTest.waitUntil(() -> "新手机号码".equals(label.getText().toString()));
        assertEquals("新手机号码", label.getText().toString());

        ((EditText) page.findViewById(R.id.pb_phone_edit_num)).setText("13900000000");
        enterCode(page, "13900000000", "1");
        PbTradeLoginTypesTest.waitUntil(() -> "验证码错误".equals(PbTradePwdChangeTest.latestMessage()));
        assertEquals("验证码错误", PbTradePwdChangeTest.latestMessage());
        enterCode(page, "13900000000", "");
        PbTradeLoginTypesTest.waitUntil(() -> "手机号码修改成功".equals(PbTradePwdChangeTest.latestMessage()));
        saveScreen(page.getWindow().getDecorView(), "phone-changed");
        assertEquals("手机号码修改成功", PbTradePwdChangeTest.latestMessage());
    }
}
