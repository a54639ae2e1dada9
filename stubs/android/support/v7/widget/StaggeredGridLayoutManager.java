// Stand-in for the support library's android.support.v7.widget.StaggeredGridLayoutManager: items in
// lines of spanCount cells, each line as long as its longest item.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int mSpanCount;
    private final int mOrientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = spanCount;
        mOrientation = orientation;
    }

    @Override
    int orientation() {
        return mOrientation;
    }

    @Override
    int spanCount() {
        return mSpanCount;
    }

    public int[] findFirstVisibleItemPositions(int[] into) {
        return copy(visiblePositions(true), into);
    }

    public int[] findLastVisibleItemPositions(int[] into) {
        return copy(visiblePositions(false), into);
    }

    private static int[] copy(int[] from, int[] into) {
        if (into == null) return from;
        System.arraycopy(from, 0, into, 0, Math.min(from.length, into.length));
        return into;
    }
}
