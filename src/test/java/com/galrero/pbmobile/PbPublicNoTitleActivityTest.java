/*
 * Sets up the state a link would find: normal app status, a logged-in session and one saved
 * watch-list code. It then launches the no-title activity with pageId 803002 and polls its list
 * until a row shows the stock's name and the price from the quote side. Finally it taps back and
 * expects the activity to finish.
 */
package com.galrero.pbmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbSelfStockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The public page without title bar, opened by page id 803002 as an H5 link opens it, lists the
 * saved watch list with its quotes, and its back button closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PbPublicNoTitleActivityTest {

    /**
     * Collects, depth first, the text of every TextView under view, each followed by a space.
     * Views that are neither text nor groups add nothing, so an empty tree gives "".
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void page803002ListsTheWatchListAndGoesBack() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        // The code 600000 in market 1000 is saved before the activity is built, so the page has it
        // from its first load.
        PbSelfStockManager.getInstance().addSelfStock(-1, -1, "3",
                new ArrayList<>(Arrays.asList(new PbCodeInfo((short) 1000, "600000"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbPublicNoTitleActivity.class).putExtra("pageId", 803002);
        PbPublicNoTitleActivity activity = Robolectric.buildActivity(PbPublicNoTitleActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_pb_mystock_listview);
        String row = "";
        // Each try runs pending main-looper tasks and then sleeps 50 ms for work on other threads,
        // rebuilding the row text from scratch. It gives up after 100 tries, about five seconds.
        for (int i = 0; i < 100 && !(row.contains("浦发银行") && row.contains("10.32")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            row = "";
            for (int r = 0; r < list.getAdapter().getCount(); r++) {
                // With a null convertView the adapter builds a fresh row each time, so the text
                // reflects the adapter's current data and not views already on screen.
                row += texts(list.getAdapter().getView(r, null, list));
            }
        }
        // The collected row text is the failure message, so a failed run shows what the list
        // actually held.
        assertTrue(row, row.contains("浦发银行") && row.contains("10.32"));

        activity.findViewById(R.id.img_public_head_left_back).performClick();
        // isFinishing is true straight after the click, which shows the back button calls finish
        // on the activity itself.
        assertTrue(activity.isFinishing());
    }
}
