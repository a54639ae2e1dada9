/*
 * Shows a feature-introduction pager inside a given container, using asset image names taken from
 * the global app info. The pager, the skip button and a row of indicator dots are built at once,
 * while the images are decoded on a shared background executor. When decoding ends, a message
 * carrying the drawable array goes to a handler that installs the pager adapter, so pages appear
 * only after every image has been read. This object also listens for page changes to move the
 * highlighted dot.
 */
package com.galrero.pbmobile.startup.newfutures;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.BufferedInputStream;
import java.util.concurrent.ExecutorService;

public class NewFutresManager implements ViewPager.OnPageChangeListener {

    /**
     * Message code the loader sends to FeaturesHandler; any other code is ignored there.
     */
    public static final int MSG_LOAD_DONE = -9999;
    public ViewGroup container;
    public Activity activity;
    public String[] appLoadNames;
    public Drawable[] drawables;
    public LinearLayout indicatorContainer;
    public Handler handler;
    public View.OnClickListener startListener;
    public View.OnClickListener skipListener;

    public NewFutresManager(Activity activity, ViewGroup container, View.OnClickListener startListener, View.OnClickListener skipListener) {
        this.activity = activity;
        this.container = container;
        this.skipListener = skipListener;
        this.startListener = startListener;
        startLoading();
    }

    public final void startLoading() {
        appLoadNames = PbGlobalData.getInstance().getPbAppInfo().getAppLoadArr();
        // With no names, no views, handler or background load are created.
        if (appLoadNames == null || appLoadNames.length < 1) {
            return;
        }
        ExecutorService pubService = PbPublicExecutorServices.getPubService();
        // Must run before the background task is queued, because the task sends through the
        // handler created in addFeatureViews.
        addFeatureViews();
        pubService.execute(this::notifyLoadFinished);
    }

    /**
     * Runs on the executor thread; the message is delivered on the looper of the thread that built
     * the handler, where the adapter can safely be set on the pager.
     */
    private void notifyLoadFinished() {
        loadDrawables();
        Message message = handler.obtainMessage();
        message.what = MSG_LOAD_DONE;
        message.obj = drawables;
        message.sendToTarget();
    }

    public final void addFeatureViews() {
        final LayoutInflater inflater = activity.getLayoutInflater();

        // container
        View newFeatures = inflater.inflate(R.layout.pb_new_features, null, false);

        // skip
        View skipBtn = newFeatures.findViewById(R.id.iv_skip_features);
        skipBtn.setOnClickListener(skipListener);

        // viewpager
        ViewPager viewPager = newFeatures.findViewById(R.id.new_features_container);
        handler = new FeaturesHandler(activity, viewPager, startListener);

        container.addView(newFeatures);

        // pager indicators

        indicatorContainer = newFeatures.findViewById(R.id.vp_indicator_container);
        indicatorContainer.setVisibility(View.VISIBLE);

        // One dot per asset name, matching the page count, with the first dot checked; the 15
        // margins are pixels, set after addView supplies default LinearLayout params.
        for (int x = 0; x < appLoadNames.length; x++) {
            ImageView img = new ImageView(activity);
            if (x == 0) {
                img.setImageResource(R.drawable.pb_new_features_dot_checked);
            } else {
                img.setImageResource(R.drawable.pb_new_features_dot_unchecked);
            }

            indicatorContainer.addView(img);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.leftMargin = 15;
            lp.rightMargin = 15;
            img.setLayoutParams(lp);
        }
        viewPager.addOnPageChangeListener(this);
    }

    public final void loadDrawables() {
        // One slot per name; a file whose open or decode throws is logged and its slot stays null,
        // which the adapter then sets as that page's background.
        drawables = new Drawable[appLoadNames.length];
        for (int x = 0; x < appLoadNames.length; x++) {
            BufferedInputStream is = null;
            String file = appLoadNames[x];
            try {
                is = new BufferedInputStream(activity.getAssets().open(file));
                drawables[x] = Drawable.createFromStream(is, file);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for every name, including those whose open threw, in which case the stream
                // passed is still null.
                PbHttpUtils.closeStream(is);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int childCount = indicatorContainer.getChildCount();
        for (int x = 0; x < childCount; x++) {
            ImageView childAt = (ImageView) indicatorContainer.getChildAt(x);
            if (x == position) {
                childAt.setImageResource(R.drawable.pb_new_features_dot_checked);
            } else {
                childAt.setImageResource(R.drawable.pb_new_features_dot_unchecked);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Static, so it keeps no reference to the manager; it holds only the context, pager and start
     * listener needed to build the adapter.
     */
    public static class FeaturesHandler extends Handler {
        public final Context context;
        public final View.OnClickListener listener;
        public ViewPager pager;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_DONE) {
                // The last page's button receives the start listener here.
                pager.setAdapter(new NewFeaturePagerAdapter(context, (Drawable[]) msg.obj, listener));
            }
        }

        private FeaturesHandler(Context context, ViewPager viewPager, View.OnClickListener listener) {
            this.context = context;
            this.pager = viewPager;
            this.listener = listener;
        }
    }
}
