/*
 * A list panel of market-order types for the current option. onCurrentOptionChanged picks the
 * Shanghai or Shenzhen tables from the market id, and buildTypeLabels fills labels from the
 * entries after index 4. A tap maps the list position back into those tables by adding 5, then
 * reports the mode code and short label to the listener.
 */
package com.galrero.pbmobile.stockdetail.option.quicktrade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

public class PbOptionQuickTradeSJSelectView extends FrameLayout implements AdapterView.OnItemClickListener {

    /**
     * Parallel to sKjbjModeSH: label i pairs with mode i. Entries 0 to 4 are never listed.
     */
    public static final String[] sKjbjTypesSH = {"对手价", "最新价", "挂单价", "涨停价", "跌停价", "市价剩余转限价", "市价剩余撤销", "全额成交或撤销"};
    public static final int[] sKjbjModeSH = {0, 1, 2, 3, 4, 5, 6, 7};


    public static final String[] sKjbjTypesSZ = {"对手价", "最新价", "挂单价", "涨停价", "跌停价", "对手方最优", "本方最优", "即时成交剩余撤销", "最优五档即时成交剩余撤销", "全额成交或撤销"};
    /**
     * After index 4 the Shenzhen mode codes jump to 15 through 19, so a mode is looked up by
     * index, never by position alone.
     */
    public static final int[] sKjbjModeSZ = {0, 1, 2, 3, 4, 15, 16, 17, 18, 19};

    public static final int KJBJ_TYPES_SZ = 3;
    public static final int KJBJ_TYPES_SH = 2;

    //市场类型，默认上海
    public int marketType = KJBJ_TYPES_SH;

    public ArrayList<String> typeLabels = new ArrayList<>();

    public PbSJAdapter adapter;

    public interface onSJTypeChanged {
        void onSJTypeChanged(int sjType, String typeLabel);
    }

    public onSJTypeChanged sjTypeListener;

    public PbOptionQuickTradeSJSelectView(@NonNull Context context) {
        this(context, null);
    }

    public PbOptionQuickTradeSJSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbOptionQuickTradeSJSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListView();
    }

    public final void buildTypeLabels() {
        typeLabels.clear();
        if (marketType == KJBJ_TYPES_SH) {
            for (int i = 0; i < sKjbjTypesSH.length; ++i) {
                // Only indexes above 4 are kept, giving 3 Shanghai labels or 5 Shenzhen labels;
                // list position p corresponds to table index p + 5.
                if (i > 4) {
                    String label = getContext().getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSH[i] + ")";
                    typeLabels.add(label);
                }
            }
        } else if (marketType == KJBJ_TYPES_SZ) {
            for (int i = 0; i < sKjbjTypesSZ.length; ++i) {
                if (i > 4) {
                    String label = getContext().getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSZ[i] + ")";
                    typeLabels.add(label);
                }
            }
        }
    }

    public final void initListView() {
        ListView listView = new ListView(getContext());

        listView.setDivider(null);
        listView.setDividerHeight(0);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        listView.setOnItemClickListener(this);

        listView.setAdapter(adapter = new PbSJAdapter());
    }

    public void onCurrentOptionChanged(PbStockRecord mCurrentOption) {

        // A null option empties the list.
        if (mCurrentOption == null) {
            typeLabels.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        // Market ids 1020 and 1090 use the Shanghai tables; any other id uses Shenzhen.
        if ((mCurrentOption.MarketID == 1020)
                || (mCurrentOption.MarketID == 1090)) {
            marketType = KJBJ_TYPES_SH;
        } else {
            marketType = KJBJ_TYPES_SZ;
        }
        buildTypeLabels();

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int sjType = -1;
        String label = "";
        // 列表只显示前5项之后的市价类型
        if (marketType == KJBJ_TYPES_SZ) {
            // Example: in Shenzhen, position 0 maps to index 5, giving mode 15. The reported label
            // is the bare table entry, without the prefix shown in the list.
            sjType = sKjbjModeSZ[position + 5];
            label = sKjbjTypesSZ[position + 5];
        } else if (marketType == KJBJ_TYPES_SH) {
            sjType = sKjbjModeSH[position + 5];
            label = sKjbjTypesSH[position + 5];
        }

        // No listener set means the tap is ignored.
        if (sjTypeListener != null) {
            sjTypeListener.onSJTypeChanged(sjType, label);
        }

    }

    public void setOnSjTypeChangedListener(onSJTypeChanged sjTypeListener) {
        this.sjTypeListener = sjTypeListener;
    }

    public class PbSJAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return typeLabels.size();
        }

        @Override
        public Object getItem(int position) {

            return typeLabels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused; only a new row is inflated.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.pb_option_quick_trade_sj_item, null);
            }

            TextView textView = convertView.findViewById(R.id.tv);
            textView.setText(getItem(position).toString());

            return convertView;
        }
    }
}
