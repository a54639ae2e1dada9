/*
 * RecyclerView adapter that lists server addresses in one of two modes chosen at construction. HQ
 * mode puts an auto-connect row at position 0, then one row per AddressBean, plus a trailing
 * add-site row when editable; trade mode lists the beans directly, with a trailing add-site row
 * when editable. getItemCount and getItemViewType derive the rows from viewType and editable,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills each row and
 * forwards taps with the row's adapter position. setSelection, refreshWithEditable and updateData
 * each rebind every row.
 */
package com.galrero.pbmobile.settings.address;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.ArrayList;

public class PbAddressAdapter extends RecyclerView.Adapter {
    /**
     * Adapter-wide modes, separate from the per-row ITEM_TYPE values returned by getItemViewType.
     */
    public static final int VIEW_TYPE_HQ = 11;
    public static final int VIEW_TYPE_TRADE = 12;

    public ArrayList<AddressBean>   addresses    = new ArrayList<>();
    public int                      viewType;
    /**
     * An adapter position, not an index into addresses: in HQ mode 0 is the auto-connect row, so
     * the initial value checks that row.
     */
    public int                      selection = 0;
    public LayoutInflater           inflater;
    /**
     * False until refreshWithEditable(true); when true, a trailing add-site row appears and delete
     * buttons show on "ManualAdd" rows.
     */
    public boolean                  editable;
    public OnItemClickListener      itemClickListener;
    public OnDeleteClickListener    onDeleteClickListener;

    public static final int ITEM_TYPE_HQ_NORMAL = 1;    // 普通行情站点条目
    public static final int ITEM_TYPE_HQ_MORE = 2;      // 列表末尾的添加站点条目
    public static final int ITEM_TYPE_HQ_AUTO = 3;      // 行情自动连接条目

    public static final int ITEM_TYPE_TRADE_NORMAL = 111;   // 普通交易站点条目
    public static final int ITEM_TYPE_TRADE_MORE = 222;     // 列表末尾的添加站点条目
    public static final int ITEM_TYPE_TRADE_AUTO = 333;
    public ArrayList<AddressBean> getData() {
        return addresses;
    }
    /**
     * Keeps the passed list itself rather than a copy, and leaves selection unchanged.
     */
    public void updateData(ArrayList<AddressBean> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }
    /**
     * Address record passed between screens; source tells how the entry was made, and "ManualAdd"
     * enables the delete button in edit mode.
     */
    public static class AddressBean implements Parcelable {
        public String source;
        public String ip;
        public String port1;
        public String port2;
        public String extra;

        public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
            @Override
            public AddressBean createFromParcel(Parcel source) {
                return new AddressBean(source);
            }

            @Override
            public AddressBean[] newArray(int size) {
                return new AddressBean[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written as ip, port1, port2, extra, source; the Parcel constructor must
            // read them in the same order or the values land in the wrong fields.
            dest.writeString(ip);
            dest.writeString(port1);
            dest.writeString(port2);
            dest.writeString(extra);
            dest.writeString(source);
        }

        public AddressBean(){}

        public AddressBean(Parcel source) {
            ip      = source.readString();
            port1   = source.readString();
            port2   = source.readString();
            extra   = source.readString();
            this.source  = source.readString();
        }
    }

    public interface OnItemClickListener {
        void onItemListener(int position, boolean editable, boolean isAddSite);
    }
    public interface OnDeleteClickListener {
        void onDeleteListener(int position, boolean editable);
    }
    /**
     * Keeps the given list by reference; the context is used only to get the LayoutInflater for
     * row views.
     */
    public PbAddressAdapter(Context context, int viewType, ArrayList<AddressBean> addresses) {
        this.viewType = viewType;
        this.addresses  = addresses;
        this.inflater = LayoutInflater.from(context);
    }
    public int getSelection() {
        return selection;
    }
    /**
     * A full rebind is used because both the old and the new checked row must redraw.
     */
    public void setSelection(int selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        if (viewType == VIEW_TYPE_HQ) {
            if(editable){
                return addresses.size() + 2;
            }
            return addresses.size() + 1;
        }
        else if (viewType == VIEW_TYPE_TRADE) {
            if(editable){
                return addresses.size() + 1;
            }
            return addresses.size();
        }
        else {
            return addresses.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (viewType == VIEW_TYPE_HQ) {
            if (position == 0) {
                return ITEM_TYPE_HQ_AUTO;
            }
            else if (position == getItemCount()-1 && editable) {
                return ITEM_TYPE_HQ_MORE;
            }
            return ITEM_TYPE_HQ_NORMAL;
        }
        else if (viewType == VIEW_TYPE_TRADE) {
            if (position == getItemCount()-1 && editable) {
                return ITEM_TYPE_TRADE_MORE;
            }
            return ITEM_TYPE_TRADE_NORMAL;
        }
        else {
            return VIEW_TYPE_HQ;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        if (ITEM_TYPE_HQ_AUTO == viewType) {
            View view = inflater.inflate(R.layout.pb_address_view_item_auto, parent, false);
            vh = new PbHqAutoConnectViewHolder(view);
        }
        else if (ITEM_TYPE_HQ_NORMAL == viewType) {
            View view = inflater.inflate(R.layout.pb_address_view_item, parent, false);
            vh = new PbAddressViewHolder(view);
        }
        else if (ITEM_TYPE_HQ_MORE == viewType) {
            View view = inflater.inflate(R.layout.pb_address_view_item_add_more, parent, false);
            vh = new PbAddSiteViewHolder(view);
        }
        else if (ITEM_TYPE_TRADE_NORMAL == viewType) {
            View view = inflater.inflate(R.layout.pb_address_view_item, parent, false);
            view.findViewById(R.id.pb_port2_name).setVisibility(View.GONE);
            view.findViewById(R.id.port2).setVisibility(View.GONE);
            vh = new PbAddressViewHolder(view);
        }
        else if (ITEM_TYPE_TRADE_MORE == viewType) {
            View view = inflater.inflate(R.layout.pb_address_view_item_add_more, parent, false);
            vh = new PbAddSiteViewHolder(view);
        }
        return vh;
    }

    /**
     * Editing changes the row count and the delete buttons' visibility, so every row is rebound.
     */
    public void refreshWithEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows are told apart by holder class; both add-site item types use PbAddSiteViewHolder.
        if(holder instanceof PbHqAutoConnectViewHolder) {
            PbHqAutoConnectViewHolder vh = (PbHqAutoConnectViewHolder)holder;

            // The listeners capture the position at bind time; because every data or mode change
            // calls notifyDataSetChanged, rows are rebound and the captured positions stay
            // current.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemListener(position, editable, false);
                    }
                }
            });
            PbHqAutoConnectViewHolder.getCheckBox(vh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemListener(position, editable, false);
                    }
                }
            });
            if (position == selection) {
                PbHqAutoConnectViewHolder.getCheckBox(vh).setChecked(true);
            }
            else {
                PbHqAutoConnectViewHolder.getCheckBox(vh).setChecked(false);
            }
        }
        else if (holder instanceof PbAddSiteViewHolder) {
            PbAddSiteViewHolder vh = (PbAddSiteViewHolder)holder;
            // The label depends on the adapter mode, not on the row type.
            vh.setData(viewType == VIEW_TYPE_HQ ? "添加行情站点" : "添加交易站点");
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // isAddSite true is the only thing that lets the listener tell the
                        // add-site row from an address row.
                        itemClickListener.onItemListener(position,editable, true);
                    }
                }
            });
        }
        else if (holder instanceof PbAddressViewHolder) {
            PbAddressViewHolder vh = (PbAddressViewHolder)holder;
            AddressBean addressBean;
            if (viewType == VIEW_TYPE_HQ) {
                // HQ positions are shifted by the auto-connect row: position 1 reads addresses[0].
                addressBean = addresses.get(position-1);
            }
            else {
                addressBean = addresses.get(position);
            }
            PbAddressViewHolder.getIpText(vh).setText(addressBean.ip);
            PbAddressViewHolder.getPort1Text(vh).setText(addressBean.port1);
            PbAddressViewHolder.getPort2Text(vh).setText(addressBean.port2);
            // Delete shows only in edit mode and only for entries added by hand; sites from any
            // other source never get a delete button.
            if (editable && TextUtils.equals(addressBean.source, "ManualAdd")) {
                PbAddressViewHolder.getDeleteView(vh).setVisibility(View.VISIBLE);
            }
            else {
                PbAddressViewHolder.getDeleteView(vh).setVisibility(View.GONE);
            }

            // The selection is compared with the adapter position, so in HQ mode selection 2
            // checks addresses[1].
            if (position == selection) {
                PbAddressViewHolder.getCheckBox(vh).setChecked(true);
            }
            else {
                PbAddressViewHolder.getCheckBox(vh).setChecked(false);
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemListener(position,editable, false);
                    }
                }
            });
            PbAddressViewHolder.getCheckBox(vh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemListener(position, editable, false);
                    }
                }
            });
            // The adapter position is reported as is, so an HQ-mode listener must subtract 1 to
            // index addresses.
            PbAddressViewHolder.getDeleteView(vh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteClickListener != null) {
                        onDeleteClickListener.onDeleteListener(position, editable);
                    }
                }
            });

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.onDeleteClickListener = listener;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Finds the row's views once at creation; in trade mode onCreateViewHolder has already hidden
     * the port2 views.
     */
    public static class PbAddressViewHolder extends RecyclerView.ViewHolder {
        public TextView ipText;
        public TextView port1Text;
        public TextView port2Text;
        public CheckBox checkBox;
        public View deleteView;
        public PbAddressViewHolder (@NonNull View itemView) {
            super(itemView);
            ipText      = itemView.findViewById(R.id.tv_ip);
            port1Text   = itemView.findViewById(R.id.port1);
            port2Text   = itemView.findViewById(R.id.port2);
            checkBox    = itemView.findViewById(R.id.cb);
            deleteView  = itemView.findViewById(R.id.delete);
        }

        public static TextView getIpText(PbAddressViewHolder holder) {
            return holder.ipText;
        }

        public static TextView getPort1Text(PbAddressViewHolder holder) {
            return holder.port1Text;
        }

        public static TextView getPort2Text(PbAddressViewHolder holder) {
            return holder.port2Text;
        }

        public static CheckBox getCheckBox(PbAddressViewHolder holder) {
            return holder.checkBox;
        }

        public static View getDeleteView(PbAddressViewHolder holder) {
            return holder.deleteView;
        }
    }

    public class PbAddSiteViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public PbAddSiteViewHolder(@NonNull View itemView) {
            super(itemView);
            // The add-site layout's title label uses the id tv_ip.
            titleText = itemView.findViewById(R.id.tv_ip);
        }

        public void setData (String title) {
            titleText.setText(title);
        }
    }

    /**
     * The auto-connect row binds only its check box, whose state follows selection == 0.
     */
    public static class PbHqAutoConnectViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public PbHqAutoConnectViewHolder (@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb);
        }

        public static CheckBox getCheckBox(PbHqAutoConnectViewHolder holder) {
            return holder.checkBox;
        }
    }
}
