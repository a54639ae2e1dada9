package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The UI kit's own widgets: the toggle switches and reports a tap, the verify-code button counts
 * down once the page lets it, and the horizontal title list shows its adapter and reports taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbCustomViewsTest {

    @Test
    public void toggleReportsTapsButNotSetChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbCustomToggleButton toggle = new PbCustomToggleButton(activity);
        List<Boolean> reported = new ArrayList<>();
        toggle.setOnToggleChanged((view, isChecked) -> reported.add(isChecked));
        toggle.setChecked(true);
        toggle.performClick();
        toggle.performClick();
        assertEquals(List.of(false, true), reported);
        assertTrue(toggle.isChecked());
    }

    @Test
    public void timeButtonCountsDownOnlyWhenAllowed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbTimeButton button = new PbTimeButton(activity);
        activity.setContentView(button);
        button.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(3000);
        button.setOnClickListener(v -> button.setWorkFlag(false));
        button.performClick();
        assertTrue(button.isEnabled());

        button.setOnClickListener(v -> button.setWorkFlag(true));
        button.performClick();
        assertFalse(button.isEnabled());
        assertEquals("3秒后重新获取", button.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void horizontalListShowsVisibleItemsAndReportsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbHorizontalListView list = new PbHorizontalListView(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            titles.add("标题" + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setLayoutParams(new android.view.ViewGroup.LayoutParams(100, 50));
                return view;
            }
        });
        List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        list.measure(View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 350, 50);
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(3, list.getLastVisiblePosition());

        list.scrollToIndex(19);
        list.measure(View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 350, 50);
        assertEquals(19, list.getLastVisiblePosition());

        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 340, 25, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 340, 25, 0));
        assertEquals(List.of(19), clicked);
    }
}
