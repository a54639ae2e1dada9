/*
 * Shows a list backed by a JSONArray. The constructor inflates the pb_jy_zq_ky_view layout, binds
 * its ListView to a PbZqTradeKRListViewAdapter built over krData, applies theme colors and adds
 * the inflated layout as this view's only child. Callers push new rows through updateData, which
 * refills krData in place and then tells the adapter to redraw. The handler given to the
 * constructor is only passed on to the adapter.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbZqTradeKRListViewAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

public class PbZqKYView extends LinearLayout implements AdapterView.OnItemClickListener {
    public View contentView;

    public PbZqTradeKRListViewAdapter mAdapter;
    public JSONArray krData;

    public ListView krListView;
    public Context mContext;

    public Handler mViewHandler;

    public PbZqKYView(Context context, Handler viewHandler) {
        super(context);
        this.mContext = context;
        mViewHandler = viewHandler;
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_zq_ky_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);


        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // krListView is still null on the call from the constructor, so the list, its data array
        // and its adapter are wired up once here.
        if(krListView == null)
        {
            krListView = (ListView) contentView.findViewById(R.id.pb_zq_trade_kr_listview);
            krListView.setOnItemClickListener(this);

            if (krData == null) {
                krData = new JSONArray();
            }
            // The adapter receives this same krData instance. updateData later clears and refills
            // it rather than replacing it, so the adapter keeps seeing the current rows.
            mAdapter = new PbZqTradeKRListViewAdapter(mContext, krData, mViewHandler);
            krListView.setAdapter(mAdapter);
        }

        //初始化颜色
        initViewColors();

        // The inflated layout was given MATCH_PARENT params before being added, so it fills this
        // view.
        addView(contentView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_zq_kr_section_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_market, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_kcky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_jjxj, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zq_kysl, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.pb_zq_trade_kr_listview, "c_4_2");
    }

    /**
     * Clears the existing array and then copies every element of krDataArr into it. For example,
     * an array of three rows replaces whatever was shown with exactly those three. The adapter is
     * then notified so the list redraws.
     */
    public void updateData(JSONArray krDataArr){
        krData.clear();
        krData.addAll(krDataArr);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Redraws the list from krData as it stands, for when its contents changed without going
     * through the other overload.
     */
    public void updateData(){
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
