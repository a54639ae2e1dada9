/*
 * Lists system Ringtone objects in a RecyclerView and tracks the chosen one by its title. When
 * selectable, a tap notifies the listener, records the title and redraws all rows so the highlight
 * moves. When not selectable, taps are ignored and every row shares one color. The context passed
 * in is required, because each title is resolved from it during binding.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.media.Ringtone;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbSysRingAdapter extends RecyclerView.Adapter<PbSysRingAdapter.RingToneHolder> {
    public interface RingItemClick {
        void onItemClick(Ringtone ringtone, int position);
    }

    public Context context;
    public RingItemClick itemClickListener;
    public List<Ringtone> ringList;
    /**
     * Title of the chosen ringtone as returned by getTitle. Matching uses equals, so equal titles
     * would all be highlighted.
     */
    public String selectedRingName;
    /**
     * When false, handleItemClick does nothing and rows use the non-selectable color.
     */
    public boolean selectable;

    public PbSysRingAdapter(Context context, List<Ringtone> list) {
        this.context = context;
        this.ringList = list;
    }

    private void handleItemClick(int position, String clickedRingName, View view) {
        if (selectable) {
            if(itemClickListener != null){
                itemClickListener.onItemClick(ringList.get(position), position);
            }
            selectedRingName = clickedRingName;
            // Redraws the whole list because the previously highlighted row's position is not
            // kept.
            notifyDataSetChanged();
        }
    }

    /**
     * Handles a null list, but does not check that position is in range.
     */
    public Ringtone getItem(int position) {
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

    public void setItemClickListern(RingItemClick listener) {
        itemClickListener = listener;
    }

    public void setListSelectable(boolean choose) {
        selectable = choose;
        notifyDataSetChanged();
    }

    /**
     * The name must match the getTitle form used in binding, or no row will be highlighted.
     */
    public void setSelectionRingName(String frenchName) {
        selectedRingName = frenchName;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RingToneHolder holder, final int position) {
        // The title is resolved through the stored context on every bind.
        final String chineseName = ringList.get(position).getTitle(context);
        holder.titleText.setText(chineseName);
        // Each bind installs a new listener that captures this row's position and title.
        holder.itemView.setOnClickListener(v -> {
            PbSysRingAdapter.this.handleItemClick(position, chineseName, v);
        });
        // Highlight color applies only when the list is selectable and the title equals
        // selectedRingName.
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
        // Passing the parent with false gives correct layout params while leaving the attach to
        // the RecyclerView.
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
