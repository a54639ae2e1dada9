/*
 * Builds state-list drawables in code from drawable resource ids.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

/**
 * 代码生成状态选择器
 */
public class PbSelectorUtils {

    /**
     * 选中（selected/checked）时显示 idChecked，其余显示 idNormal；资源id为0的状态不加
     */
    public static StateListDrawable createCheckSelector(Context context, int idNormal, int idChecked) {
        StateListDrawable drawable = new StateListDrawable();
        // Selected and checked map to the same drawable, so either state shows it.
        if (idChecked != 0) {
            drawable.addState(new int[]{android.R.attr.state_selected}, context.getResources().getDrawable(idChecked));
            drawable.addState(new int[]{android.R.attr.state_checked}, context.getResources().getDrawable(idChecked));
        }
        // States are matched in the order they are added, and the empty state set matches every
        // state, so the normal drawable must come last or it would hide the checked one; with both
        // ids zero the drawable is empty.
        if (idNormal != 0) {
            drawable.addState(new int[]{}, context.getResources().getDrawable(idNormal));
        }
        return drawable;
    }
}
