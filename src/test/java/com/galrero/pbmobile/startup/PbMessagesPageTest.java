/*
 * Checks that a notice held by the notice service pops up as a dialog when the main screen starts,
 * and that the messages page opened from the 我的 tab lists it along with a later message. The
 * page's pbEMSG bridge is then called the way its script calls it. These calls list messages in
 * full or by type, and store and reload kept entries by type or by key. The JSON helpers below
 * build the message objects and entry strings that these calls take.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.waitFor;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.startAsVisitor;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.tabWebView;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.galrero.h5browser.engine.interfaces.ytz.YTZInterface;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.settings.PbMsgCenterActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZQueryMsgOnAppLaunchManager;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A notice held by the notice module is queried and shown when the main screen starts, and the
 * messages page that the 我的 tab links to lists it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbMessagesPageTest {

    @Test
    public void noticeShowsAtStartAndTheMessagesPageListsIt() throws Exception {
        // The notice is placed through the hook given to startAsVisitor, so the query made when
        // the main screen starts can find it.
        PbFirstMainActivity main = startAsVisitor(() -> {
            PbYTZQueryMsgOnAppLaunchManager.getService().messages.put("7002", message("7002", "2", "交易时间调整", "节前最后一个交易日夜盘休市"));
        }).get();
        // Polls until a dialog is both present and showing, then returns it.
        Dialog notice = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        assertNotNull(notice);
        saveScreen(notice.getWindow().getDecorView(), "notice-at-start");
        notice.dismiss();

        // Type 9 message added only after start, so it can turn up on the messages page but not in
        // the start-up notice.
        PbYTZQueryMsgOnAppLaunchManager.getService().messages.put("7003", message("7003", "9", "条件单已触发", "600000 10.00 买入 100"));

        // Tab 4 is the 我的 tab whose page carries the messages link.
        Intent opened = tap(main, tabWebView(main, 4), "pobo:pageId=905003&url=web1/modules/message/index.html", PbMsgCenterActivity.class);
        PbMsgCenterActivity messages = Robolectric.buildActivity(PbMsgCenterActivity.class, opened).setup().get();
        assertEquals("web1/modules/message/index.html", messages.mPbEngine.getCurrentUrl());
        // the list page's own call for the messages it shows
        YTZInterface bridge = (YTZInterface) shadowOf(messages.mPbWebView).getJavascriptInterface("pbEMSG");
        // An empty type yields messages of every type, so both titles appear.
        String list = bridge.ytzLoadProfileTypesMsg("");
        assertTrue(list, list.contains("交易时间调整") && list.contains("条件单已触发"));
        // a list of one type holds that type's messages only
        String notices = bridge.ytzLoadProfileTypesMsg("2"), orders = bridge.ytzLoadProfileTypesMsg("9");
        assertTrue(notices, notices.contains("交易时间调整") && !notices.contains("条件单已触发"));
        assertTrue(orders, orders.contains("条件单已触发") && !orders.contains("交易时间调整"));
        // the entries the app keeps: by their type, and by key
        bridge.ytzUpdateProfileMsg("notice", entry("2", "交易时间调整"));
        bridge.ytzUpdateProfileMsg("order", entry("9", "条件单已触发"));
        // Loading by type 9 with no key, then by key notice with type 0, returns only the matching
        // entry.
        String kept = bridge.ytzLoadProFileMsg(9, "");
        assertTrue(kept, kept.contains("条件单已触发") && !kept.contains("交易时间调整"));
        kept = bridge.ytzLoadProFileMsg(0, "notice");
        assertTrue(kept, kept.contains("交易时间调整") && !kept.contains("条件单已触发"));
        saveScreen(messages.getWindow().getDecorView(), "messages");
    }

    /**
     * Builds the object form the service's message map holds, keyed by MsgID, with its type, title
     * and content.
     */
    static JSONObject message(String id, String type, String title, String content) {
        JSONObject o = new JSONObject();
        o.put("MsgID", id);
        o.put("MsgType", type);
        o.put("Title", title);
        o.put("Content", content);
        return o;
    }

    /**
     * Returns the JSON as a string, since ytzUpdateProfileMsg takes the entry as text.
     */
    static String entry(String type, String title) {
        JSONObject o = new JSONObject();
        o.put("MsgType", type);
        o.put("Title", title);
        return o.toJSONString();
    }
}
