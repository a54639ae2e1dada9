/*
 * Lists bundled alert sounds (PackagePbSound.Arr) in a RecyclerView and tracks the chosen one by
 * its display name. When the list is selectable, tapping a row notifies the listener, records the
 * name and redraws every row so the highlight moves. When it is not selectable, taps do nothing
 * and every row uses one color. getSelectedENFileName maps the selected display name back to that
 * entry's other file name by a linear search.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PackagePbSound;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbLocalRingAdapter extends RecyclerView.Adapter<PbLocalRingAdapter.RingToneHolder> {
    public interface RingItemClick {
        void onItemClick(PackagePbSound.Arr ringtone, int position);
    }

    public Context context;
    public RingItemClick itemClickListener;
    public List<PackagePbSound.Arr> ringList;
    /**
     * Display name of the chosen entry, compared by equals. Two entries with the same name would
     * both be highlighted.
     */
    public String selectedRingName;
    /**
     * When false, taps are ignored and every row is drawn in the same non-selectable color.
     */
    public boolean selectable;

    public PbLocalRingAdapter(Context context, List<PackagePbSound.Arr> list) {
        this.context = context;
        this.ringList = list;
    }

    private void handleItemClick(int position, String clickedRingName, View view) {
        if (selectable) {
            if(itemClickListener != null){
                itemClickListener.onItemClick(ringList.get(position), position);
            }
            selectedRingName = clickedRingName;
            // The previously highlighted row's position is not tracked, so the whole list is
            // redrawn to move the highlight.
            notifyDataSetChanged();
        }
    }

    /**
     * Handles a null list, but does no range check on position.
     */
    public PackagePbSound.Arr getItem(int position) {
        if (ringList == null) {
            return null;
        }
        return ringList.get(position);
    }

    @Override
    public int getItemCount() {
        if (ringList == null) {
            return 0;
        } else {
            return ringList.size();
        }
    }

    /**
     * Returns "" when nothing is selected or no entry matches. Otherwise it returns the first
     * matching entry's name from getIphoneFileEName. Example: if the selection equals entry 2's
     * getIphoneFileName, entry 2's getIphoneFileEName is returned.
     */
    public String getSelectedENFileName() {
        if(TextUtils.isEmpty(selectedRingName)){
            return "";
        }
        if (ringList != null && ringList.size() != 0) {
            for (int i = 0; i < ringList.size(); i++) {
                PackagePbSound.Arr arr = ringList.get(i);
                if(arr.getIphoneFileName().equals(selectedRingName)){
                    return arr.getIphoneFileEName();
                }
            }
        }
        return "";
    }

    public void setItemClickListern(RingItemClick listener) {
        itemClickListener = listener;
    }

    public void setListSelectable(boolean choose) {
        selectable = choose;
        notifyDataSetChanged();
    }

    /**
     * Expects the same display-name form that getIphoneFileName returns, since binding compares
     * against that. A redraw follows.
     */
    public void setSelectionRingName(String frenchName) {
        selectedRingName = frenchName;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RingToneHolder holder, final int position) {
        final String chineseName = ringList.get(position).getIphoneFileName();
        holder.titleText.setText(chineseName);
        // Position and name are captured at bind time, and each bind replaces the row's previous
        // click listener.
        holder.itemView.setOnClickListener(v -> {
            PbLocalRingAdapter.this.handleItemClick(position, chineseName, v);
        });
        // Selectable rows are colored by whether their name matches the selection. Non-selectable
        // rows all get one color.
        if (selectable) {
            if (selectedRingName != null && selectedRingName.equals(chineseName)) {
                PbThemeManager.getInstance().setTextColor(holder.titleText, "c_1_1");
            } else {
                PbThemeManager.getInstance().setTextColor(holder.titleText, "c_1_6");
            }
        } else {
            PbThemeManager.getInstance().setTextColor(holder.titleText, "c_1_9");
        }
        PbThemeManager.getInstance().setBackgroundColor(holder.divider, "c_4_14");
    }

    @NonNull
    @Override
    public RingToneHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflates against the parent for its layout params without attaching, leaving the attach
        // to the RecyclerView.
        View itemView = inflater.inflate(R.layout.alert_ring_tone_holder, viewGroup, false);
        return new RingToneHolder(itemView);
    }

    public class RingToneHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public View divider;

        public RingToneHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.alert_ring_tone_name);
            divider = itemView.findViewById(R.id.alert_ring_item_divider);
        }
    }
}
