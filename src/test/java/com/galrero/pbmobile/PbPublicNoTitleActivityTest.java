package com.galrero.pbmobile;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galrero.pbmobile.selfstock.PbSelfBackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The public page without title bar, opened by page id 803002 as an H5 link opens it, shows the
 * watch list with a back button.
 */
@RunWith(RobolectricTestRunner.class)
public class PbPublicNoTitleActivityTest {

    @Test
    public void page803002ShowsTheWatchListWithBack() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbPublicNoTitleActivity.class).putExtra("pageId", 803002);
        PbPublicNoTitleActivity activity = Robolectric.buildActivity(PbPublicNoTitleActivity.class, intent).setup().get();
        assertTrue(activity.mCurrentFragment instanceof PbSelfBackFragment);
        assertTrue(activity.mCurrentFragment.isVisible());
    }
}
