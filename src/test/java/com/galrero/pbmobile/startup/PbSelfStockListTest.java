/*
 * Follows a new user filling the watch list. From the empty watch-list tab the add button opens
 * search, two codes are searched and added, and the search screen is destroyed while the main
 * screen is restarted, as a back press would do. The visible row texts must then show both names,
 * 浦发银行 before 贵州茅台, and no ---- placeholder. A long press and the 删自选 popup entry must drop 浦发银行
 * from the same list at once. texts and click walk a view tree depth-first and are shared with
 * other tests.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbCloudLoginTest.started;
import static com.galrero.pbmobile.startup.PbCloudLoginTest.visitorMain;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.search.PbStockSearchActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * The watch list as a new user fills it: add button, search, add two stocks, back; the rows show
 * their names and prices.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbSelfStockListTest {

    /**
     * Only a TextView's own visibility is checked, so text inside a hidden group is still
     * collected.
     */
    public static void texts(View v, ArrayList<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static boolean click(View v, String text) {
        // contentEquals compares the text as a CharSequence, so styled text matches too; if
        // performClick returns false, the search goes on with the next sibling.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        // The instanceof test in the condition makes the loop skip views that are not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void stocksAddedFromSearchArePricedOnTheWatchList() throws Exception {
        ActivityController<PbFirstMainActivity> controller = visitorMain();
        PbFirstMainActivity main = controller.get();
        main.mPbBottomMenuPanel.itemViews.get(1).performClick();
        saveScreen(main.getWindow().getDecorView(), "self-empty");

        main.findViewById(R.id.iv_btn_add_self).performClick();
        Intent searchIntent = started(PbStockSearchActivity.class);
        // The main screen is paused and stopped, as it would be with search on top, and is
        // restarted afterwards.
        controller.pause().stop();
        ActivityController<PbStockSearchActivity> searchController = Robolectric.buildActivity(PbStockSearchActivity.class, searchIntent).setup();
        PbStockSearchActivity search = searchController.get();
        for (String code : new String[]{"600519", "600000"}) {
            assertNotNull(PbStockSearchActivityTest.search(search, code, code));
            ListView list = search.mFastSearchListView;
            // Every adapter row is built and checked, and only the row whose code equals the
            // searched code exactly gets its add button pressed.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (((TextView) row.findViewById(R.id.tv_fast_search_item_code)).getText().toString().equals(code)) {
                    row.findViewById(R.id.img_btn_item_add_minus).performClick();
                }
            }
        }
        searchController.pause().stop().destroy();
        // Restarting and resuming the main screen lets the watch list show the stocks just added.
        controller.restart().resume();

        // back on the watch list tab (a no-op where back already shows it)
        main.mPbBottomMenuPanel.itemViews.get(1).performClick();
        ListView rows = main.findViewById(R.id.lv_pb_mystock_listview);
        saveScreen(main.getWindow().getDecorView(), "self-added");
        ArrayList<String> shown = new ArrayList<>();
        texts(rows, shown);
        // 浦发银行 must be shown and must come before 贵州茅台.
        assertTrue(shown.toString(), shown.indexOf("浦发银行") >= 0 && shown.indexOf("浦发银行") < shown.indexOf("贵州茅台"));
        // No row may still show ----, so both rows have prices.
        assertFalse(shown.toString(), shown.contains("----"));

        // 长按 the first row (浦发银行, under the header) -> 删自选: the list drops it at once
        rows.getChildAt(1).performLongClick();
        // The popup is the latest one shown, and its 删自选 entry must be found and clicked.
        assertTrue(click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删自选"));
        saveScreen(main.getWindow().getDecorView(), "self-deleted");
        shown.clear();
        // The same list view is read again without rebuilding anything, so the row has to
        // disappear without a reload.
        texts(rows, shown);
        assertTrue(shown.toString(), !shown.contains("浦发银行") && shown.contains("贵州茅台"));
    }
}
