package com.galrero.pbmobile.utils.rxpermissions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Location and camera permission requests report one combined result: a denial reaches the page
 * (which then offers the app settings), and an already granted permission is reported at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxPermissionsTest {

    @Test
    public void deniedThenGrantedRequestsReportCombinedResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        List<Permission> results = new ArrayList<>();

        new RxPermissions(activity).requestEachCombined(location).subscribe(results::add);
        RxPermissions.RequestFragment fragment = (RxPermissions.RequestFragment)
                activity.getFragmentManager().findFragmentByTag(RxPermissions.TAG);
        fragment.onRequestPermissionsResult(RxPermissions.REQUEST_CODE, location,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, results.size());
        assertFalse(results.get(0).granted);
        assertFalse(results.get(0).shouldShowRequestPermissionRationale);

        shadowOf(activity.getApplication()).grantPermissions(location);
        new RxPermissions(activity).requestEachCombined(location).subscribe(results::add);
        assertEquals(2, results.size());
        assertTrue(results.get(1).granted);
    }
}
