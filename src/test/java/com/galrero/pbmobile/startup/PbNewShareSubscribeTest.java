package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbCloudTradeBindTest.dialog;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.waitFor;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.withStatusBar;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.startAsVisitor;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.stockdetail.PbOptionDetailTest;
import com.galrero.pbmobile.trade.PbTradeGuideFragment;
import com.galrero.pbmobile.trade.PbTradeSgsgActivity;
import com.galrero.pbmobile.trade.PbTradeXgsgActivity;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The trade home's 新股申购 link: the day's issues and quotas, 一键 subscribes the ones picked, the
 * 手工申购 page is refused beyond the quota, 配号 lists the allotments and 中签 the winnings of the dates asked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbNewShareSubscribeTest {

    @Test
    public void subscribesWithinTheQuotaAndListsAllotmentsAndWinnings() throws Exception {
        PbFirstMainActivity main = startAsVisitor().get();
        PbTradeGuideFragment guide = PbTradeHomeLinksTest.loggedInFromTradeTab(main, "880001");
        waitFor(() -> "web0/modules/stock/index.html".equals(guide.mPbEngine.getCurrentUrl()) ? guide : null);
        Intent opened = tap(main, guide.mPbWebView, "pobo:pageId=802150", PbTradeXgsgActivity.class);
        withStatusBar();
        PbTradeXgsgActivity xgsg = Robolectric.buildActivity(PbTradeXgsgActivity.class, opened).setup().get();
        // the page tints a translucent status bar: its head (back, 申购 中签 配号) stays whole below the tint
        int[] head = new int[2];
        xgsg.findViewById(R.id.pb_qq_trade_other_head).getLocationInWindow(head);
        assertTrue(head[1] >= xgsg.mSystemBarEngine.tintManager.statusBarTintView.getBottom());
        // the chosen tab's words (申购) read on its ground
        assertTrue(PbOptionDetailTest.contrast(xgsg.mXgsgSg.getCurrentTextColor(), PbOptionDetailTest.backgroundColour(xgsg.mXgsgSg)) >= 3);
        assertNotNull(waitFor(() -> xgsg.xgsgFragment.dataArray.size() == 3 && xgsg.xgsgFragment.szMaxCount > 0 ? xgsg : null));
        assertEquals("12000股", xgsg.xgsgFragment.shedText.getText().toString());
        assertEquals("8000股", xgsg.xgsgFragment.szedText.getText().toString());

        // none picked yet, 一键申购 is off and its words read on the off button's ground
        TextView yijian = xgsg.findViewById(R.id.xgsg_yijian);
        assertFalse(yijian.isEnabled());
        assertTrue(PbOptionDetailTest.contrast(yijian.getCurrentTextColor(), PbOptionDetailTest.backgroundColour(yijian)) >= 3);
        xgsg.findViewById(R.id.sg_quanxuan).performClick(); // 全选: one issue on Shanghai, two on Shenzhen
        assertNotNull(waitFor(() -> xgsg.findViewById(R.id.xgsg_yijian).isEnabled() ? xgsg : null));
        xgsg.findViewById(R.id.xgsg_yijian).performClick();
        PbAlertDialog.getDialog(xgsg.xgsgFragment.confirmDialog).findViewById(R.id.btn_pos).performClick();
        saveScreen(xgsg.getWindow().getDecorView(), "xgsg-sg");

        xgsg.findViewById(R.id.xgsg_shougong).performClick();
        PbTradeSgsgActivity manual = Robolectric.buildActivity(PbTradeSgsgActivity.class,
                PbCloudLoginTest.started(PbTradeSgsgActivity.class)).setup().get();
        assertNotNull(waitFor(() -> manual.recordList.size() == 3 && manual.szCount > 0 ? manual : null));
        manual.recordListView.performItemClick(null, 2, 2);
        assertEquals("8000", manual.countEdit.getText().toString()); // the 9500 capped at the quota
        manual.countEdit.setText("8500");
        saveScreen(manual.getWindow().getDecorView(), "xgsg-manual");
        manual.findViewById(R.id.sgsg_sg).performClick();
        PbAlertDialog.getDialog(manual.confirmDialog).findViewById(R.id.btn_pos).performClick();
        dialog("超过申购额度8000股").findViewById(R.id.btn_pos).performClick();

        xgsg.tabRadioGroup.check(R.id.rb_ph);
        waitFor(() -> xgsg.xgsgPhFragment.rootView).findViewById(R.id.xgsg_zq_cx).performClick();
        assertNotNull(waitFor(() -> xgsg.xgsgPhFragment.dataArray.size() == 3 ? xgsg : null));
        saveScreen(xgsg.getWindow().getDecorView(), "xgsg-ph");

        xgsg.tabRadioGroup.check(R.id.rb_zq);
        waitFor(() -> xgsg.xgsgZqFragment.rootView).findViewById(R.id.xgsg_zq_cx).performClick();
        assertNotNull(waitFor(() -> xgsg.xgsgZqFragment.dataList.size() == 1 ? xgsg : null)); // the winning of 20 days ago is out of the week asked
        assertEquals("12580.00", ((JSONObject) xgsg.xgsgZqFragment.dataList.get(0)).getAsString("133"));
        saveScreen(xgsg.getWindow().getDecorView(), "xgsg-zq");
    }
}
