/*
 * A drop-down text field that can list every suggestion instead of only matches for typed text,
 * and that sets its drop-down height from the item count. Passing FILTER_TEXT_ALL to setFilterText
 * sets filterAll. After that, enoughToFilter always agrees to filter, and clearing the text
 * re-runs the sentinel filter. setText(text, double) turns filtering off for a single check.
 * initPopup reads the framework's private popup and list by reflection, and removeDivider and
 * setPopOffsetTo0 build on it.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.galrero.pbmobile.R;

import java.lang.reflect.Field;

public class PbAutoCompleteTextView extends AutoCompleteTextView {
    /**
     * Sentinel handed to the adapter's filter in place of typed text; it is also what switches
     * filterAll on.
     */
    public static final String FILTER_TEXT_ALL = "Usless Text For All Result{";
    public int maxShowCount = 5;
    /**
     * getDimension returns pixels, which are truncated to int here; showDropDown multiplies this
     * by maxShowCount.
     */
    public int itemHeight =  (int)getResources().getDimension(R.dimen.pb_trade_search_result_item_height);;
    public ListView dropDownList;
    public ListPopupWindow popup;
    /**
     * One-shot: showDropDown uses it once for a list of more than one item, then clears it.
     */
    public boolean heightPending = false;
    public boolean completeBooleanFlag = false;
    public int completeCount = 0;
    public boolean filterEnabled = true;
    public boolean filterAll;

    public PbAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public PbAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public PbAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean enoughToFilter() {
        // Returns false for exactly one call, then re-enables itself, so the text set through
        // setText(text, double) does not start filtering but later typing does.
        if (!filterEnabled) {
            filterEnabled = true;
            return false;
        }

        // With filterAll on, filtering runs even below the threshold, e.g. on empty text.
        return filterAll || super.enoughToFilter();
    }

    public void setFilterText(String text) {
        Filter filter = getFilter();
        if (filter != null) {
            filter.filter(text);
            // The request is sent first; nothing in this class sets filterAll back to false.
            if (FILTER_TEXT_ALL.equals(text)) {
                filterAll = true;
            }
        }
    }

    // 通过反射取得内部的弹出窗口和下拉列表
    public final void initPopup() {
        // On any failure the stack trace is printed and popup and dropDownList keep their earlier
        // values, which are null on the first call.
        try {
            Class aClass = Class.forName("android.widget.AutoCompleteTextView");
            Field mPopup = aClass.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            popup = (ListPopupWindow) mPopup.get(this);

            Class aClassPopWindow = Class.forName("android.widget.ListPopupWindow");
            Field mDropDownList = aClassPopWindow.getDeclaredField("mDropDownList");
            mDropDownList.setAccessible(true);
            popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.pb_shape_divider));

            dropDownList = (ListView) mDropDownList.get(popup);
            dropDownList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeDivider() {
        initPopup();
        // Depends on initPopup having found the list.
        dropDownList.setDividerHeight(0);

    }

    public boolean getCompleteBooleanFlag(){
        return completeBooleanFlag;
    }
    public void setCompleteBoolean(boolean heightPending,int completeCount){
        this.heightPending = heightPending;
        this.completeCount = completeCount;
    }
    public void setCompleteBooleanFlag(boolean isFlag){
        this.completeBooleanFlag = isFlag;
    }

    public void setMaxShowCount(int count) {
        if (count > 0) {
            maxShowCount = count;
        }
    }
    public void setItemHeight(int Height){
        if (Height > 0) {
            itemHeight = Height;
        }
    }

    @Override
    public void showDropDown() {
        if (super.getAdapter() == null) {
            return;
        }
        // Example: 3 items, heightPending true, completeCount 0 gives MATCH_PARENT and clears the
        // flag. A later call with 8 items, maxShowCount 5 and itemHeight 40 gives 200 px. With 4
        // items it gives WRAP_CONTENT.
        if (super.getAdapter().getCount() > 1 && heightPending) {
            if(completeCount > 0) {
                super.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }else{
                super.setDropDownHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            }
            heightPending = false;
        } else if (super.getAdapter().getCount() > maxShowCount) {
            super.setDropDownHeight(maxShowCount * itemHeight);
        } else {
            super.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.showDropDown();
    }

    public void setText(CharSequence text, double value) {
        // setText(CharSequence) reaches the BufferType override below, which skips the sentinel
        // refilter unless text is empty.
        filterEnabled = false;
        setText(text);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        // Clearing the text while filterAll is on requests the full list again.
        if (TextUtils.isEmpty(text) && filterAll) {
            Filter filter = getFilter();
            if (filter != null) {
                filter.filter(FILTER_TEXT_ALL);
            }
        }
    }

    public void setPopOffsetTo0(){
        initPopup();
        // popup stays null if reflection failed, so the offsets are skipped.
        if(popup != null) {
            popup.setHorizontalOffset(0);
            popup.setVerticalOffset(0);
        }
    }

}
