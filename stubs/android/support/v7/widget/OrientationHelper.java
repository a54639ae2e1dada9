// Stand-in for the support library's android.support.v7.widget.OrientationHelper: measures items
// along one axis of a RecyclerView.LayoutManager.
package android.support.v7.widget;

import android.view.View;

public abstract class OrientationHelper {
    final RecyclerView.LayoutManager mLayoutManager;

    private OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public abstract int getDecoratedStart(View view);

    public abstract int getStartAfterPadding();

    public abstract int getEnd();

    public static OrientationHelper createVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override public int getDecoratedStart(View view) { return mLayoutManager.getDecoratedTop(view); }
            @Override public int getStartAfterPadding() { return mLayoutManager.getPaddingTop(); }
            @Override public int getEnd() { return mLayoutManager.getHeight(); }
        };
    }

    public static OrientationHelper createHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override public int getDecoratedStart(View view) { return mLayoutManager.getDecoratedLeft(view); }
            @Override public int getStartAfterPadding() { return mLayoutManager.getPaddingLeft(); }
            @Override public int getEnd() { return mLayoutManager.getWidth(); }
        };
    }
}
