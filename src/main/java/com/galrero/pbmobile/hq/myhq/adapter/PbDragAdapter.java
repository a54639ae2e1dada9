/*
 * Adds drag rules on top of PbOtherAdapter's list. canDrag decides which positions may move, and
 * exchange removes a model from channelList, reinserts it and redraws.
 */
package com.galrero.pbmobile.hq.myhq.adapter;

import android.content.Context;

import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;

import java.util.ArrayList;

/**
 * Adapter of the selected "my quotes" headers: the category adapter's cells, plus moving a header
 * to another place when PbDragGridView drops it there. With lock the first two headers stay put.
 */
public class PbDragAdapter extends PbOtherAdapter {

    public PbDragAdapter(Context context, ArrayList<PbMineHQModel> channelList, boolean lock) {
        super(context, channelList, lock);
    }

    public boolean canDrag(int position) {
        // A position cannot move if it is out of range, is one of the first two while locked, or
        // if bHaveNull is set, which blocks every position.
        return position >= 0 && position < getCount() && !(isLocked && position < 2) && !bHaveNull;
    }

    /**
     * Moves the header at dragPosition to dropPosition; the ones between shift by one.
     */
    public void exchange(int dragPosition, int dropPosition) {
        if (dragPosition == dropPosition || !canDrag(dragPosition) || !canDrag(dropPosition)) {
            return;
        }
        // Remove-then-insert shifts the entries in between: moving 0 to 3 in [A,B,C,D] gives
        // [B,C,D] and then [B,C,D,A].
        PbMineHQModel model = channelList.remove(dragPosition);
        channelList.add(dropPosition, model);
        notifyDataSetChanged();
    }
}
