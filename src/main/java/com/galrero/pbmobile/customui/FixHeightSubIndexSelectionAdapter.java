/*
 * Specializes SubIndexSelectionAdapter with a fixed 35 dp item height and caps the number of
 * laid-out items at seven.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;

import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.utils.PbDisplayUtils;

import java.util.List;

public class FixHeightSubIndexSelectionAdapter extends SubIndexSelectionAdapter {

    public FixHeightSubIndexSelectionAdapter(Context context, List<PbIndexBean> indexs, boolean isHorizontal) {
        super(context, indexs, isHorizontal);
    }

    @Override
    public int getItemHeight() {
        return PbDisplayUtils.dp2px(context, 35);
    }

    public boolean isIndexsNotFull() {
        return getCount() <= 7;
    }

    public int getLayoutCount() {
        if (datas == null || datas.size() == 0)
            return 0;

        // Example: 1 item gives 0, 5 items give 5, 12 items give 7; a null or empty list also
        // gives 0.
        return datas.size() == 1 ? 0 : Math.min(7, datas.size());
    }
}
