/*
 * Drives the futures account's 自对冲 page against the cloud side that PbCloudRule provides. Typing
 * an option code loads its record, and the set button's dialog is confirmed. The 查询 tab then lists
 * one entry reading 已设置, and that entry's state icon raises a second dialog whose confirmation
 * turns the entry to 已取消. Each step polls the page, because the record and the list fill later
 * than the calls that ask for them.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbCloudRule;
import com.galrero.pbmobile.startup.PbStartupFlowTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** 自对冲 (802311) from the futures trade home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class PbSelfHedgeTest {
    @Rule
    public final PbCloudRule cloud = new PbCloudRule();

    /** The futures home's 自对冲 sets an option's self-hedging, lists it on 查询 and cancels it. */
    @Test
    public void selfHedgeFromTheFuturesHomeIsListedAndCancelled() throws Exception {
        // Opens PbTradeOtherActivity on page 802311 from the futures home of login type "8" and
        // account "880008"; the fragment comes from its zdcSettingFragment field.
        PbTradeOtherActivity other = PbAutoExerciseTest.open(PbAutoExerciseTest.home("8", "880008", "future"), PbTradeOtherActivity.class, 802311);
        PbQhqqZDCsettingFragment page = other.zdcSettingFragment;
        page.optionInput.setText("cu2702C80000");
        // Nothing below can run until the typed code has a record, so the test polls for
        // currentRecord instead of reading it straight after setText.
        PbTradeLoginTypesTest.waitUntil(() -> page.currentRecord != null);
        // the contract field's 清除 is a picture with its word, not a drawn mark
        assertTrue(page.clearIcon.getDrawable() instanceof BitmapDrawable);
        PbStartupFlowTest.saveScreen(other.getWindow().getDecorView(), "trade_qhqq_self_hedge_set");
        page.numInput.setText("2");
        page.zdcButton.performClick();
        // The set button only opens alertDialog; confirm has to answer it before the setting is
        // sent.
        PbTradeKindsOrderTest.confirm(page.alertDialog);
        other.findViewById(R.id.rb_xqwt).performClick();
        ListView set = other.findViewById(R.id.lv_yszlb);
        // Exactly one child means the list holds only the entry just set.
        PbTradeLoginTypesTest.waitUntil(() -> set.getChildCount() == 1);
        assertEquals("已设置", ((TextView) set.getChildAt(0).findViewById(R.id.tv_zdccd_state1)).getText().toString());
        PbStartupFlowTest.saveScreen(other.getWindow().getDecorView(), "trade_qhqq_self_hedge");
        set.getChildAt(0).findViewById(R.id.iv_zdccd_state2).performClick();
        // Idling the main looper runs the click's posted work, so page.alertDialog holds the
        // cancel's dialog before it is confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        PbTradeKindsOrderTest.confirm(page.alertDialog);
        // Waits on the first row's own text, since the row changes to 已取消 only after the cancel
        // comes back.
        PbTradeLoginTypesTest.waitUntil(() -> "已取消".equals(((TextView) set.getChildAt(0).findViewById(R.id.tv_zdccd_state1)).getText().toString()));
        assertEquals("已取消", ((TextView) set.getChildAt(0).findViewById(R.id.tv_zdccd_state1)).getText().toString());
    }
}
