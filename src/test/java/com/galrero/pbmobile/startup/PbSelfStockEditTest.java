/*
 * Checks that edits on the watch-list edit screen are kept. Three stocks are added, one row is
 * pinned to the top, another is checked and deleted, and the header's right button finishes the
 * edit. The resulting order is read through names() and from a freshly opened edit screen. row
 * builds a row view for a position straight from the adapter, so clicks reach the view bound to
 * that item.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbCloudLoginTest.visitorMain;
import static com.galrero.pbmobile.startup.PbSelfSyncTest.names;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbSettingsSaveTest;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.selfstock.PbSelfStockEditActivity;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbSelfStockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/** Editing the watch list (pin to top, delete one, 完成) keeps the names in the new order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbSelfStockEditTest {

    /** The edit screen as the watch list's menu (自选编辑) opens it. */
    static PbSelfStockEditActivity openEdit(PbFirstMainActivity main) {
        // The screen is built from a plain intent with no extras.
        return Robolectric.buildActivity(PbSelfStockEditActivity.class, new Intent(main, PbSelfStockEditActivity.class)).setup().get();
    }

    static View row(PbSelfStockEditActivity edit, int position, int id) {
        ListView list = edit.dragListView;
        // convertView is null, so a new row is bound for the position whether or not it is on
        // screen.
        return edit.adapter.getView(position, null, list).findViewById(id);
    }

    @Test
    public void editKeepsNamesAndOrder() throws Exception {
        PbFirstMainActivity main = visitorMain().get();
        PbSelfStockManager.getInstance().addSelfStock(-1, -1, "3", new ArrayList<>(Arrays.asList(
                new PbCodeInfo((short) 1000, "600000", (short) 0, "浦发银行"),
                new PbCodeInfo((short) 1000, "600519", (short) 0, "贵州茅台"),
                new PbCodeInfo((short) 1001, "000858", (short) 0, "五粮液"))));
        // Item 1 of the bottom menu is the watch-list tab.
        main.mPbBottomMenuPanel.itemViews.get(1).performClick();

        PbSelfStockEditActivity edit = openEdit(main);
        // Pinning row 2 (五粮液) gives 五粮液, 浦发银行, 贵州茅台.
        row(edit, 2, R.id.pb_mystock_edit_zhiding).performClick();
        // After the pin, row 1 is 浦发银行, so deleting leaves 五粮液 then 贵州茅台.
        row(edit, 1, R.id.check_pb_mystock_edit_checkbox).performClick();
        edit.findViewById(R.id.btn_pb_mystock_edit_delete).performClick();
        saveScreen(edit.getWindow().getDecorView(), "self-edit");
        // 删除's words read on its red
        PbSettingsSaveTest.assertReads(edit.getWindow().getDecorView(), edit.findViewById(R.id.btn_pb_mystock_edit_delete));
        // names() is read only after this button is pressed, and it must then show the edited
        // order.
        edit.findViewById(R.id.tv_public_head_right).performClick();

        assertEquals(Arrays.asList("000858 五粮液", "600519 贵州茅台"), names());
        // A new edit screen reads the list again, showing that the order and the deletion were
        // kept.
        PbSelfStockEditActivity reopened = openEdit(main);
        assertEquals(2, reopened.adapter.getCount());
        assertEquals("五粮液", reopened.adapter.getItem(0).name);
        assertEquals("贵州茅台", reopened.adapter.getItem(1).name);
    }
}
