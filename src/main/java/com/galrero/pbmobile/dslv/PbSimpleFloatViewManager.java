/*
 * Builds the floating image shown while a list row is dragged. On drag start it snapshots the
 * row's view into a bitmap and shows it in an ImageView over the background color. A centered
 * TextView sits in a LinearLayout on top, and both are stacked in a FrameLayout that is returned
 * as the float view. The frame, layout, text and image views are created once and reused for every
 * drag, so onDestroyFloatView has to run after each drag to detach their children and recycle the
 * bitmap before the next onCreateFloatView adds them again.
 */
package com.galrero.pbmobile.dslv;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PbSimpleFloatViewManager implements PbDragSortListView.FloatViewManager {

    //被拖动项的截图
    public ImageView floatImage = null;
    //拖动时列表项的背景色，默认黑色
    public int backgroundColor = Color.BLACK;

    public ListView listView;
    public Bitmap floatBitmap;
    public TextView floatText;
    public LinearLayout floatLayout;
    public FrameLayout floatFrame;

    public PbSimpleFloatViewManager(ListView lv) {
        listView = lv;
    }

    @Override
    public View onCreateFloatView(int position) {
        //被拖动的列表项的view
        View v = listView.getChildAt(position + listView.getHeaderViewsCount()
                - listView.getFirstVisiblePosition());

        // The child index is the adapter position plus the header count minus the first visible
        // position. For example, position 5 with one header and first visible position 3 gives
        // child 3. The result is null when that row is not on screen, and then no float view is
        // made.
        if (v == null) {
            return null;
        }

        // Clears the pressed state so the snapshot does not capture the row's pressed highlight.
        v.setPressed(false);

        //把这个view变成bitmap，方便添加到drag view
        v.setDrawingCacheEnabled(true);
        //创建一个bitmap副本，防止出现异常
        floatBitmap = Bitmap.createBitmap(v.getDrawingCache());
        // The cache is turned off straight after copying, so the float image depends only on the
        // copy made above.
        v.setDrawingCacheEnabled(false);

        //创建可拖动的view需要的两个 view
        if (floatFrame == null) {
            // Each view is created only on the first drag and reused afterwards.
            floatFrame = new FrameLayout(listView.getContext());
        }

        if (floatLayout == null) {
            floatLayout = new LinearLayout(listView.getContext());
        }

        if (floatText == null) {
            floatText = new TextView(listView.getContext());
        }

        //浮层布局与被拖动项同宽高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                v.getWidth(), v.getHeight());
        floatLayout.setLayoutParams(layoutParams);
        //layout添加view，即text
        floatLayout.setGravity(Gravity.CENTER);
        // addView fails if floatText still has a parent, which is why onDestroyFloatView empties
        // floatLayout.
        floatLayout.addView(floatText);

        //截图
        if (floatImage == null) {
            floatImage = new ImageView(listView.getContext());
        }
        floatImage.setBackgroundColor(backgroundColor);
        floatImage.setPadding(0,0,0,0);
        floatImage.setImageBitmap(floatBitmap);
        //显示的截图大小即被拖动的条目view的高和长
        floatImage.setLayoutParams(new ViewGroup.LayoutParams(v.getWidth(), v.getHeight()));

        //floatFrame添加两个view, 一个截图，一个即text
        floatFrame.addView(floatImage);
        // The layout is added after the image, so the text is drawn on top of the snapshot.
        floatFrame.addView(floatLayout);

        return floatFrame;
    }

    //拖动浮层时回调，此处不做处理
    @Override
    public void onDragFloatView(View floatView, Point position, Point touch) {
    }


    //当停止拖动时会回调此方法
    @Override
    public void onDestroyFloatView(View floatView) {
        // The image is detached before the bitmap is recycled so the ImageView never draws a
        // recycled bitmap.
        floatImage.setImageDrawable(null);

        // Relies on an earlier onCreateFloatView that returned a view, because that call is what
        // sets floatBitmap and floatImage.
        floatBitmap.recycle();
        floatBitmap = null;

        if (floatLayout != null)
            floatLayout.removeAllViews();

        ((FrameLayout) floatView).removeAllViews();
    }

    /**
     * The new color is applied on the next onCreateFloatView, not to a float view that is already
     * showing.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }
}
