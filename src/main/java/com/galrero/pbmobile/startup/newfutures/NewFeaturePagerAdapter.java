/*
 * Supplies the pages of a ViewPager, one per drawable in the array given at construction. Each
 * page is inflated from a layout, and the drawable becomes the background of its image view. The
 * last page uses a different layout and gets an extra image button wired to the optional click
 * listener. Each page's root view is also the key object the pager tracks, so removal and matching
 * both work directly on that view.
 */
package com.galrero.pbmobile.startup.newfutures;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrero.pbmobile.R;

public class NewFeaturePagerAdapter extends PagerAdapter {

    @NonNull
    public final Drawable[] drawables;
    public final Context context;
    public final View.OnClickListener clickListener;

    /**
     * adapter
     *
     * @param context  context
     * @param src      drawables
     * @param listener click listener
     */
    public NewFeaturePagerAdapter(Context context, @NonNull Drawable[] src, View.OnClickListener listener) {
        this.clickListener = listener;
        // Stored as given; the page count and each page's background come from this array, so an
        // empty array gives a pager with no pages.
        this.drawables = src;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return drawables.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Only the final index gets the button layout; with a single drawable, that one page is
        // the last one.
        if (position != drawables.length - 1) {
            view = View.inflate(context, R.layout.pb_startup_intro_page, null);
        } else {
            view = View.inflate(context, R.layout.pb_startup_intro_page_last, null);
            ViewGroup v = view.findViewById(R.id.ll_intro_btn_container);
            ImageView img = new ImageView(context);
            img.setImageDrawable(context.getResources().getDrawable(R.drawable.pb_try_now_selector));
            v.addView(img);
            // addView has already given the image default params, so this object exists and is
            // changed in place.
            ViewGroup.LayoutParams lp = img.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (clickListener != null) {
                img.setOnClickListener(clickListener);
            }
        }
        // 本地预先存好的图片
        view.findViewById(R.id.iv_intro).setBackground(drawables[position]);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
