package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbCloudLoginTest.registrationPage;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A cloud token handed to the app that the cloud stand-in never issued: the quote login refuses it;
 * a token whose expiry cannot be read counts as expired.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbCloudTokenRefusalTest {

    @Test
    public void aTokenTheCloudDidNotIssueIsRefusedByTheQuoteLogin() throws Exception {
        PbStartupActivity startup = registrationPage();
        JSONObject forged = new JSONObject();
        forged.put("token", "forged0token");
        forged.put("userId", "10000001");
        forged.put("loginName", "13800138000");
        forged.put("expireTime", String.valueOf(System.currentTimeMillis() + 3600_000L));
        startup.jsEngine.SYS().sendMessageToNative("PbKey_H5_Home_Auth_Data", forged.toJSONString());

        Dialog refusal = waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null
                ? ShadowDialog.getLatestDialog() : null);
        assertEquals("行情登录失败，请重新输入行情账号和密码", ((TextView) refusal.findViewById(R.id.txt_msg)).getText().toString());
        saveScreen(refusal.getWindow().getDecorView(), "cloud-login-refused");
        assertNull(shadowOf(startup).peekNextStartedActivity());
    }

    @Test
    public void aTokenWithoutAReadableExpiryCountsAsExpired() {
        PbGlobalData data = PbGlobalData.getInstance();
        JSONObject token = new JSONObject();
        token.put("token", "t1");
        data.setCloudCertifyTokenInfo(token);
        assertTrue(data.isCloudCertifyTokenExpired());
        token.put("expireTime", "soon");
        data.setCloudCertifyTokenInfo(token);
        assertTrue(data.isCloudCertifyTokenExpired());
        token.put("expireTime", String.valueOf(System.currentTimeMillis() + 60_000L));
        data.setCloudCertifyTokenInfo(token);
        assertFalse(data.isCloudCertifyTokenExpired());
        data.clearCloudCertifyTokenInfo();
    }
}
