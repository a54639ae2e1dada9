/*
 * Turns touches on a 3x3 grid into an ordered list of cells and draws it. A press clears the old
 * pattern and starts a new one. Each move adds the cell under the finger, plus any cell the finger
 * jumped over, and lifting the finger hands a copy of the list to the listener. The pattern list
 * and the drawn grid are kept in step so that a cell is never added twice, and onDraw reads both
 * together with the last touch point. Callers show a result with setDisplayMode and reset with
 * clearPattern, which does not notify the listener.
 */
package com.galrero.pbmobile.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势图案输入：手指划过的点依次连成图案，抬起时把图案交给监听
 */
public class PbLockPatternView extends View {

    /**
     * 九宫格中的一个点（行、列 0..2），同一位置总是同一个对象
     */
    public static final class Cell {
        public final int row;
        public final int column;
        /**
         * Filled once when the class loads, so of() always returns the same instance for a
         * position and cells can be compared by identity; an index outside 0..2 throws.
         */
        public static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    public enum DisplayMode {
        /** 正在输入或输入正确 */
        Correct,
        /** 输入错误 */
        Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    public OnPatternListener patternListener;
    /**
     * Holds the cells in the order they were entered, at most nine, because a cell is only added
     * while its drawn flag is false.
     */
    public final ArrayList<Cell> pattern = new ArrayList<>(9);
    /**
     * drawn[row][column] is true exactly when that cell is in pattern; addCell sets both and
     * clearPattern resets both.
     */
    public final boolean[][] drawn = new boolean[3][3];
    public DisplayMode displayMode = DisplayMode.Correct;
    public boolean inputEnabled = true;
    /**
     * True only between a press and its release or cancel; while it is set, moves add cells and
     * onDraw draws the trailing line to the finger.
     */
    public boolean inProgress;
    /**
     * The last touch position, kept for the trailing line in onDraw.
     */
    public float touchX, touchY;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PbLockPatternView(Context context) {
        this(context, null);
    }

    public PbLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        patternListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Listeners are not told here; onTouchEvent sends onPatternCleared itself after calling this.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    /**
     * 图案存为点的序号（行*3+列）组成的数字串，如 "0124"
     */
    public static String patternToString(List<Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        if (pattern != null) {
            for (Cell cell : pattern) {
                // Each cell becomes one digit; for example, row 1 column 2 gives 1*3+2=5.
                sb.append(cell.row * 3 + cell.column);
            }
        }
        return sb.toString();
    }

    public static List<Cell> stringToPattern(String string) {
        ArrayList<Cell> result = new ArrayList<>();
        if (string != null) {
            for (char c : string.toCharArray()) {
                // Characters outside 0..8 are skipped and repeated digits are kept, so the result
                // can hold the same cell twice; '5' gives row 5/3=1 and column 5%3=2.
                if (c >= '0' && c <= '8') {
                    result.add(Cell.of((c - '0') / 3, (c - '0') % 3));
                }
            }
        }
        return result;
    }

    public final float cellWidth() {
        // The width of one grid column after padding; it is 0 before layout.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    public final float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    public final float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    public final float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * 手指所在的点（落在点周围 0.35 格以内才算），不在任何点上时为 null
     */
    public final Cell hitCell(float x, float y) {
        float w = cellWidth(), h = cellHeight();
        // The cast truncates toward zero, so a point just left of the padding still maps to column
        // 0; the distance test below then rejects it.
        int column = (int) ((x - getPaddingLeft()) / w);
        int row = (int) ((y - getPaddingTop()) / h);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float dx = x - centerX(column), dy = y - centerY(row);
        // Example with 100 by 100 cells and no padding: x=130, y=40 maps to row 0, column 1, with
        // centre (150, 50); the distance squared is 400+100=500, within 35 squared=1225, so it
        // hits.
        float radius = Math.min(w, h) * 0.35f;
        return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
    }

    public final void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // 跨过的中间点一并加入
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row, dColumn = cell.column - last.column;
            // Only jumps of 0 or 2 in each direction have a cell in between: from (0,0) to (0,2)
            // the middle is (0,1), and from (0,0) to (2,2) it is (1,1). A jump such as (0,0) to
            // (1,2) adds nothing.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1 && (dRow % 2 == 0) && (dColumn % 2 == 0)) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                // A middle cell that was already entered is not repeated.
                if (!drawn[middle.row][middle.column]) {
                    drawn[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (patternListener != null) {
            // The listener gets the live list, which later moves and clearPattern keep changing.
            patternListener.onPatternCellAdded(pattern);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while input is off lets the touch go to other views.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (patternListener != null) {
                    patternListener.onPatternCleared();
                }
                inProgress = true;
                if (patternListener != null) {
                    patternListener.onPatternStart();
                }
                // fall through: the touch point may already be on a cell
            case MotionEvent.ACTION_MOVE:
                // Reached for both the press and each move; a cell already drawn, or a point
                // between cells, changes nothing but the redraw.
                Cell cell = hitCell(touchX, touchY);
                if (inProgress && cell != null && !drawn[cell.row][cell.column]) {
                    addCell(cell);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                invalidate();
                if (!pattern.isEmpty() && patternListener != null) {
                    // Passes a copy, so a later clearPattern does not empty the list the listener
                    // holds; a press and release that touched no cell reports nothing.
                    patternListener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture throws the pattern away and reports it as cleared, not
                // detected.
                inProgress = false;
                clearPattern();
                if (patternListener != null) {
                    patternListener.onPatternCleared();
                }
                return true;
        }
        // Other actions, such as extra pointers, are not handled.
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Circles use 0.3 of the smaller cell side, a little inside the 0.35 hit radius of
        // hitCell.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.3f;
        int color = displayMode == DisplayMode.Wrong ? 0xffff4d4f : 0xff3e8ef7;
        paint.setStrokeWidth(radius / 4);
        paint.setColor(color);
        // Lines are drawn before the circles so that the circles sit on top of them.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                paint.setStyle(drawn[i][j] ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(drawn[i][j] ? color : 0xffb0b0b0);
                // Entered cells are filled at half radius in the mode color; the others are
                // outlines at full radius in a fixed color.
                canvas.drawCircle(centerX(j), centerY(i), drawn[i][j] ? radius / 2 : radius, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
