/*
 * Shows a panel of paired label and value text views for one instrument, with values filled from
 * stock records. The constructor reads the screen size, then initView inflates the layout, binds
 * each label and value view by resource ID, applies theme colors and attaches the inflated tree.
 * Callers push data through updateData, which stores the current record, a comparison record and a
 * base-info record in fields and then calls refreshData. refreshData reads only those fields, so
 * calling it alone redraws the last data pushed. Every value string and per-field color comes from
 * PbViewTools lookups keyed by a numeric field ID, and a null current record shows "--" in every
 * value view.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * A LinearLayout whose visible content is the inflated layout. Each child view it touches is kept
 * in a public field, so outside code can reach any of them directly once construction has
 * finished.
 */
public class PbGgPanKouView extends LinearLayout {
    /**
     * Stored by the constructor before initScreenSize runs, because that method reads it.
     */
    public Context mContext;

    public boolean landscape = false;

    /**
     * Filled by initScreenSize during construction from PbViewTools.getScreenSize.
     */
    public DisplayMetrics screenSize;

    /**
     * Tree inflated in initView. bindViews searches it for every view, and initViewColors sets the
     * background inside it, so it must be inflated before either runs.
     */
    public View rootView;

    /**
     * Current record that refreshData reads; when it is null, refreshData puts "--" in every value
     * view instead of doing lookups.
     */
    public PbStockRecord stockRecord;
    /**
     * Passed as the third argument to each three-argument getStringByFieldID call in refreshData;
     * the base-info lookups do not use it.
     */
    public PbStockRecord compareRecord;
    /**
     * Read only by the base-info overload of getStringByFieldID, which fills the value views from
     * turnoverRateValueView onward, except volumeRatioValueView.
     */
    public PbStockBaseInfoRecord baseInfoRecord;

    /**
     * The one value view typed as PbAutoScaleTextView; bindViews casts to that type, and
     * refreshData writes two fields joined by a slash into it.
     */
    public PbAutoScaleTextView changeRateValueView;

    /**
     * Label views: initViewColors gives them one theme color, and refreshData never touches them.
     */
    public TextView buyPriceView;//买入
    public TextView buyVolumeView;//买量
    public TextView sellPriceView;//卖出
    public TextView sellVolumeView;//卖量

    public TextView latestPriceView;//最新
    public TextView riseFallView;//涨跌
    public TextView highView;//最高
    public TextView lowView;//最低

    public TextView openView;//今开
    public TextView prevCloseView;//昨收
    public TextView limitUpView;//涨停
    public TextView limitDownView;//跌停

    public TextView avgTradePriceView;//成交均价
    public TextView turnoverView;//成交额
    public TextView outerVolumeView;//外盘
    public TextView innerVolumeView;//内盘

    public TextView commissionRatioView;//委比
    public TextView commissionDiffView;//委差
    public TextView turnoverRateView;//换手率
    public TextView volumeRatioView;//量比
    public TextView peRatioView;
    public TextView pbRatioView;
    public TextView netAssetView;//净资产
    public TextView totalShareView;//总股本
    public TextView totalMarketCapView;//总市值
    public TextView floatShareView;//流通股本
    public TextView floatMarketCapView;//流通市值

    /**
     * Value views: refreshData rewrites their text on each call, and sets the color of some of
     * them. initViewColors gives all of them a shared default color.
     */
    public TextView buyPriceValueView;//买入
    public TextView buyVolumeValueView;//买量
    public TextView sellPriceValueView;//卖出
    public TextView sellVolumeValueView;//卖量

    public TextView latestPriceValueView;//最新
    public TextView highValueView;//最高
    public TextView lowValueView;//最低

    public TextView openValueView;//今开
    public TextView prevCloseValueView;//昨收
    public TextView limitUpValueView;//涨停
    public TextView limitDownValueView;//跌停

    public TextView avgPriceValueView;//成交均价
    public TextView turnoverValueView;//成交额
    public TextView outerVolumeValueView;//外盘
    public TextView innerVolumeValueView;//内盘

    public TextView commissionRatioValueView;//委比
    public TextView commissionDiffValueView;//委差
    public TextView turnoverRateValueView;//换手率
    public TextView volumeRatioValueView;//量比
    public TextView peValueView;
    public TextView pbValueView;
    public TextView netAssetValueView;//净资产
    public TextView totalShareValueView;//总股本
    public TextView totalMarketCapValueView;//总市值
    public TextView floatShareValueView;//流通股本
    public TextView floatMarketCapValueView;//流通市值


    /**
     * The order is needed: context and flag first, then screen size from mContext, then initView.
     * When construction returns, the views exist and are themed but show the layout's own text
     * until updateData or refreshData runs.
     */
    public PbGgPanKouView(Context context, boolean isLandscape) {
        super(context);
        this.mContext = context;
        landscape = isLandscape;

        initScreenSize();

        initView(context);
    }

    /**
     * Needs mContext to be set already, which is why the constructor assigns it first.
     */
    public final void initScreenSize() {
        screenSize = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Looks up every label and value view inside rootView. It must run after inflation and before
     * initViewColors or refreshData, which dereference these fields. An ID absent from the layout
     * leaves its field null, and that fails later when one of those methods uses it. A view of the
     * wrong widget type fails here, at the cast.
     */
    public final void bindViews() {
        buyPriceView = (TextView) rootView.findViewById(R.id.tv_buyjia);
        buyVolumeView = (TextView) rootView.findViewById(R.id.tv_buyliang);
        sellPriceView = (TextView) rootView.findViewById(R.id.tv_selljia);
        sellVolumeView = (TextView) rootView.findViewById(R.id.tv_sellliang);
        latestPriceView = (TextView) rootView.findViewById(R.id.tv_zuixing);
        highView = (TextView) rootView.findViewById(R.id.tv_zuigao);
        lowView = (TextView) rootView.findViewById(R.id.tv_zuidi);
        riseFallView = (TextView) rootView.findViewById(R.id.tv_zandie);
        openView = (TextView) rootView.findViewById(R.id.tv_jinkai);
        prevCloseView = (TextView) rootView.findViewById(R.id.tv_zuoshou);
        limitUpView = (TextView) rootView.findViewById(R.id.tv_zhangtin);
        limitDownView = (TextView) rootView.findViewById(R.id.tv_dietin);
        avgTradePriceView = (TextView) rootView.findViewById(R.id.tv_chengjiaojunjia);
        turnoverView = (TextView) rootView.findViewById(R.id.tv_chengjiaoe);
        outerVolumeView = (TextView) rootView.findViewById(R.id.tv_waipan);
        innerVolumeView = (TextView) rootView.findViewById(R.id.tv_neipan);
        commissionRatioView = (TextView) rootView.findViewById(R.id.tv_weibi);
        commissionDiffView = (TextView) rootView.findViewById(R.id.tv_weicha);
        turnoverRateView = (TextView) rootView.findViewById(R.id.tv_hsl);
        volumeRatioView = (TextView) rootView.findViewById(R.id.tv_liangbi);
        peRatioView = (TextView) rootView.findViewById(R.id.tv_sjl);
        pbRatioView = (TextView) rootView.findViewById(R.id.tv_syl);
        netAssetView = (TextView) rootView.findViewById(R.id.tv_jzc);
        totalShareView = (TextView) rootView.findViewById(R.id.tv_zgb);
        totalMarketCapView = (TextView) rootView.findViewById(R.id.tv_zsz);
        floatShareView = (TextView) rootView.findViewById(R.id.tv_ltgb);
        floatMarketCapView = (TextView) rootView.findViewById(R.id.tv_ltsz);

        // Second block: the value views, whose IDs all end in _content.
        buyPriceValueView = (TextView) rootView.findViewById(R.id.tv_buyjia_content);
        buyVolumeValueView = (TextView) rootView.findViewById(R.id.tv_buyliang_content);
        sellPriceValueView = (TextView) rootView.findViewById(R.id.tv_selljia_content);
        sellVolumeValueView = (TextView) rootView.findViewById(R.id.tv_sellliang_content);
        latestPriceValueView = (TextView) rootView.findViewById(R.id.tv_zxjia_content);
        // Cast to PbAutoScaleTextView, so the view with this ID in the layout must be of that
        // class.
        changeRateValueView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_zhandie_content);
        openValueView = (TextView) rootView.findViewById(R.id.tv_jinkai_content);
        prevCloseValueView = (TextView) rootView.findViewById(R.id.tv_zuoshou_content);
        limitUpValueView = (TextView) rootView.findViewById(R.id.tv_zhangtin_content);
        limitDownValueView = (TextView) rootView.findViewById(R.id.tv_dietin_content);
        highValueView = (TextView) rootView.findViewById(R.id.tv_zuigao_content);
        lowValueView = (TextView) rootView.findViewById(R.id.tv_zuidi_content);
        avgPriceValueView = (TextView) rootView.findViewById(R.id.tv_chengjiaojunjia_content);
        turnoverValueView = (TextView) rootView.findViewById(R.id.tv_chengjiaoe_content);
        outerVolumeValueView = (TextView) rootView.findViewById(R.id.tv_waipan_content);
        innerVolumeValueView = (TextView) rootView.findViewById(R.id.tv_neipan_content);
        commissionRatioValueView = (TextView) rootView.findViewById(R.id.tv_weibi_content);
        commissionDiffValueView = (TextView) rootView.findViewById(R.id.tv_weicha_content);
        turnoverRateValueView = (TextView) rootView.findViewById(R.id.tv_hsl_content);
        volumeRatioValueView = (TextView) rootView.findViewById(R.id.tv_liangbi_content);
        peValueView = (TextView) rootView.findViewById(R.id.tv_sjl_content);
        pbValueView = (TextView) rootView.findViewById(R.id.tv_syl_content);
        netAssetValueView = (TextView) rootView.findViewById(R.id.tv_jzc_content);
        totalShareValueView = (TextView) rootView.findViewById(R.id.tv_zgb_content);
        totalMarketCapValueView = (TextView) rootView.findViewById(R.id.tv_zsz_content);
        floatShareValueView = (TextView) rootView.findViewById(R.id.tv_ltgb_content);
        floatMarketCapValueView = (TextView) rootView.findViewById(R.id.tv_ltsz_content);

    }

    /**
     * Inflates, binds, sizes, themes, then attaches. bindViews must come before initViewColors,
     * because initViewColors calls setTextColor on the bound fields.
     */
    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout's root gets no LayoutParams from its XML.
        rootView = inflater.inflate(R.layout.pb_jy_gg_pankou_view, null);

        bindViews();
        // Because of the null-parent inflate, full-size params are set by hand so the inflated
        // tree fills this panel.
        android.widget.LinearLayout.LayoutParams rootLayoutParems = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootLayoutParems);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Themed before addView, so the first drawn frame already has the theme colors.
        initViewColors();

        addView(rootView);
        // The panel also asks its own container for MATCH_PARENT in both directions.
        android.widget.LinearLayout.LayoutParams vparems = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(vparems);
    }

    /**
     * Redraws the value views from stockRecord, compareRecord and baseInfoRecord. With a record
     * present, text comes from PbViewTools.getStringByFieldID with a numeric field ID. Some views
     * also get a color from getColorByFieldID for the record. With no record, only the texts are
     * set, each to "--".
     */
    public final void refreshData() {
        if (stockRecord != null) {
            // Three-argument form: the current record, a field ID and the comparison record. Each
            // view's text and color use the same field ID, unless a line shows otherwise.
            buyPriceValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 72, compareRecord));
            buyPriceValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));
            // Views that get no setTextColor call in this method, such as this one, keep the value
            // color that initViewColors gave them.
            buyVolumeValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 60, compareRecord));
            sellPriceValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 73, compareRecord));
            sellPriceValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
            sellVolumeValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 61, compareRecord));
            latestPriceValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 5, compareRecord));
            latestPriceValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            // Two lookups joined by "/": if field 32 returns "x" and field 24 returns "y", the
            // view shows "x/y". Its color uses the same field ID as latestPriceValueView, so the
            // two always share a color.
            changeRateValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 32, compareRecord) + "/" + PbViewTools.getStringByFieldID(stockRecord, 24, compareRecord));
            changeRateValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            openValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 2, compareRecord));
            openValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 2));
            prevCloseValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 1, compareRecord));
            prevCloseValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 1));
            limitUpValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 70, compareRecord));
            limitUpValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
            limitDownValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 71, compareRecord));
            limitDownValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
            highValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 3, compareRecord));
            highValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 3));
            lowValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 4, compareRecord));
            lowValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 4));
            avgPriceValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 18, compareRecord));
            avgPriceValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 18));
            turnoverValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 7, compareRecord));

            outerVolumeValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 75, compareRecord));
            outerVolumeValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
            innerVolumeValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 62, compareRecord));
            innerVolumeValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
            commissionRatioValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 40, compareRecord));
            commissionRatioValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 40));
            commissionDiffValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 41, compareRecord));
            commissionDiffValueView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 41));
            // Base-info overload: the current record, baseInfoRecord and a field ID, with no
            // comparison record.
            turnoverRateValueView.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 15));
            volumeRatioValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 14, compareRecord));
            peValueView.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 26));
            pbValueView.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 16));
            netAssetValueView.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 87));
            // Same overload with an extra true argument, used for the last four value views.
            totalShareValueView.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 83, true));
            totalMarketCapValueView.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 85, true));
            floatShareValueView.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 80, true));
            floatMarketCapValueView.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 84, true));

        } else {
            // With no record, every value view is set to "--".
            buyPriceValueView.setText("--");
            buyVolumeValueView.setText("--");
            sellPriceValueView.setText("--");
            sellVolumeValueView.setText("--");
            latestPriceValueView.setText("--");
            changeRateValueView.setText("--");
            openValueView.setText("--");
            prevCloseValueView.setText("--");
            limitUpValueView.setText("--");
            limitDownValueView.setText("--");
            avgPriceValueView.setText("--");
            turnoverValueView.setText("--");

            openValueView.setText("--");
            openValueView.setText("--");
            openValueView.setText("--");
            outerVolumeValueView.setText("--");
            innerVolumeValueView.setText("--");
            commissionRatioValueView.setText("--");
            commissionDiffValueView.setText("--");
            turnoverRateValueView.setText("--");
            volumeRatioValueView.setText("--");
            peValueView.setText("--");
            pbValueView.setText("--");
            netAssetValueView.setText("--");
            totalShareValueView.setText("--");
            totalMarketCapValueView.setText("--");
            floatShareValueView.setText("--");
            floatMarketCapValueView.setText("--");
            highValueView.setText("--");
            lowValueView.setText("--");
        }
    }

    /**
     * Applies fixed theme colors through the PbThemeManager singleton. The lLayout_bg background
     * inside rootView gets c_4_1, every label view gets c_1_7, and every value view gets c_1_6. It
     * dereferences the bound fields, so it needs bindViews first.
     */
    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_bg, "c_4_1");
        buyPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        buyVolumeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        sellPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        sellVolumeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        latestPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        riseFallView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        highView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        lowView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        openView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        prevCloseView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        limitUpView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        limitDownView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        avgTradePriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        turnoverView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        outerVolumeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        innerVolumeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        commissionRatioView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        commissionDiffView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        turnoverRateView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        volumeRatioView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        peRatioView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        pbRatioView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        netAssetView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        totalShareView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        totalMarketCapView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        floatShareView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        floatMarketCapView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        // Default color for value views. For the views that refreshData colors, the per-field
        // color replaces this one on each refresh that has a record.
        buyPriceValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        buyVolumeValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        sellPriceValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        sellVolumeValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        latestPriceValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        changeRateValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        openValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        prevCloseValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        limitUpValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        limitDownValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        highValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        lowValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        avgPriceValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        turnoverValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        outerVolumeValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        innerVolumeValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        commissionRatioValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        commissionDiffValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        turnoverRateValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        volumeRatioValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        peValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        pbValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        netAssetValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        totalShareValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        totalMarketCapValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        floatShareValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        floatMarketCapValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }

    /**
     * Stores all three records before redrawing, because refreshData reads only the fields.
     * Passing a null stockRecord makes every value view show "--".
     */
    public void updateData(PbStockRecord stockRecord, PbStockRecord compareRecord, PbStockBaseInfoRecord baseInfoRecord) {
        this.stockRecord = stockRecord;
        this.compareRecord = compareRecord;
        this.baseInfoRecord = baseInfoRecord;
        refreshData();
    }
}
