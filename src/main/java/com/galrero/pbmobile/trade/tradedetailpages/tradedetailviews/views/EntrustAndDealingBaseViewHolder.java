/*
 * Shared base for the entrust and dealing list pages: it builds a header row of text cells, one
 * for each title a subclass returns. The header is stretched to the screen width and divided among
 * the cells by layout weight. The constructor passes the title count to the horizontal scroll view
 * when the layout has one. onFinishInstantiate then runs initListTitles, which subclasses override
 * to set their own column weights and alignment.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.app.Activity;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.customviews.PbTradeHorizontalScrollView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public abstract class EntrustAndDealingBaseViewHolder<C extends Activity> extends BaseViewHolder<C> {
    public PbTradeHorizontalScrollView horizontalScrollView;
    public EntrustAndDealingBaseViewHolder(C activity) {
        // getTitleCellCounts and getTitles run here, inside the base constructor, before any
        // subclass field is assigned, so overrides of them must not rely on subclass fields.
        super(activity);
        horizontalScrollView = (PbTradeHorizontalScrollView) findViewById(R.id.pbhsv_parent);
        if (horizontalScrollView == null) {
            return;
        }
        horizontalScrollView.setChildTitleCounts(getTitleCellCounts());
    }

    /**
     * 创建列表标题单元
     * @param title
     * @param gravity
     * @return
     */
    public final TextView createTitleView(String title, int gravity)
    {
        TextView tvTitle=new TextView(mActivity);
        LinearLayout.LayoutParams Layoutparams=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitle.setLayoutParams(Layoutparams);
        tvTitle.setGravity(gravity);
        tvTitle.setText(title);
        tvTitle.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // getDimension already returns pixels, so the size is applied in px units to avoid scaling
        // it a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
        return tvTitle;
    }

    /**
     * 添加列表标题
     * @param layHeader
     * @param title
     * @param weight
     * @param gravity
     */
    public void addTitleCell(LinearLayout layHeader, String title, float weight, int gravity) {
        ViewGroup.LayoutParams param = layHeader.getLayoutParams();
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Stretches the header to the full screen width in pixels; this is repeated for each cell
        // and gives the same result every time.
        param.width = screenSize.x;
        layHeader.setLayoutParams(param);
        TextView tvTitle = createTitleView(title, gravity);
        layHeader.addView(tvTitle);
        // The cast holds because createTitleView gave the cell LinearLayout.LayoutParams. The zero
        // width leaves the weight alone to decide the cell's share.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        params.weight = weight;
        params.width = 0;
        tvTitle.setLayoutParams(params);
    }

    public abstract List<String> getTitles();

    public abstract LinearLayout getTitleContainer();

    public abstract ListView getListView();

    public int getTitleCellCounts() {
        return getTitles().size();
    }

    public void initListTitles() {
        int gravity;
        float weight;
        if(PbTradeDetailUtils.isListEmpty(getTitles())) {
            return;
        }
        // Default layout: the first column is left-aligned with weight 1.1 and the rest are
        // right-aligned with weight 1. With four titles the first column gets 1.1/4.1, about 27%
        // of the width.
        for(int i = 0; i < getTitles().size(); i++) {
            if(i == 0){
                gravity = Gravity.LEFT;
                weight = 1.1f;
            }
            else {
                gravity = Gravity.RIGHT;
                weight = 1;
            }
            addTitleCell(getTitleContainer(), getTitles().get(i), weight, gravity);
        }
    }

    @Override
    public void onFinishInstantiate() {
        initListTitles();
    }

}
