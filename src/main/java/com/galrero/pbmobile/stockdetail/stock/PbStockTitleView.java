/*
 * A title panel for an individual stock. It inflates a simple-mode layout and binds each text view
 * to one field of a PbStockRecord through the base class helpers. Tapping the pankou view opens a
 * PbStockPanKouDialog. setViewWithData stores the record, loads a fresh PbStockBaseInfoRecord for
 * turnover, PE and PB, and pushes both records to the dialog when it is open. A theme change
 * reapplies colours and rebinds from the stored record.
 */
package com.galrero.pbmobile.stockdetail.stock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.stockdetail.common.views.PbBaseTitle;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;

/**
 * 拼接hqdetail_gegu_middle_tvs的UI
 */

public class PbStockTitleView extends PbBaseTitle {
    public TextView nowPriceView;//现价
    public TextView changeView;//涨跌
    public TextView changePercentView;//涨跌幅
    public TextView openView;//今开
    public TextView volumeView;//成交量
    public TextView prevCloseView;//昨收
    public TextView amountView;//成交额
    public TextView highView;//最高
    public TextView lowView;//最低
    public TextView turnoverView;//换手率
    public TextView peView;//市盈率
    public TextView orderRatioView;//委比
    public TextView pbView;//市净率

    /**
     * Holds the last non-null record given to setViewWithData; onThemeChanged rebinds from it, and
     * the dialog is filled from it when opened.
     */
    public PbStockRecord stockRecord;
    /**
     * Rebuilt on every setViewWithData call; it is null until the first call, so a dialog opened
     * before any data arrives gets null base info.
     */
    public PbStockBaseInfoRecord baseInfoRecord;

    /**
     * Created on the first tap and reused afterwards.
     */
    public PbStockPanKouDialog panKouDialog;

    public PbStockTitleView(@NonNull Context context) {
        super(context);
    }

    public PbStockTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PbStockTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void showPanKouDialog(View view) {
        if (null == panKouDialog) {
            panKouDialog = new PbStockPanKouDialog(getContext());
        }

        // The refresh comes after show() because refreshDatas ignores calls while the dialog is
        // hidden; a tap while the dialog is already open does nothing.
        if (!panKouDialog.isShowing()) {
            panKouDialog.show();
            panKouDialog.refreshDatas(stockRecord, baseInfoRecord);
        }
    }

    public final void applyColors() {
        // These six views get one fixed colour here because setViewWithData never calls
        // bindViewColor for them; the other views take their colours from the record.
        setTextViewsColor("c_1_6", volumeView, prevCloseView, amountView, turnoverView, peView, pbView);
        View rootView = findViewById(R.id.pb_gegu_title_root_view);
        // The null check is needed because findViewById returns null when the inflated layout has
        // no view with that id.
        if (rootView != null) {
            rootView.setBackgroundColor(getColor("c_24_6"));
        }
    }

    @Override
    public int getLayoutViewResId(Context context) {
        return R.layout.pb_hq_detail_gegu_middle_tvs_simplemode;
    }

    @Override
    public void initViews(Context context) {
        nowPriceView = (TextView) findViewById(R.id.tv_detail_qhxh_now_price);
        changeView = (TextView) findViewById(R.id.tv_detail_qhxh_zd);
        changePercentView = (TextView) findViewById(R.id.tv_detail_qhxh_zdf);
        // These views are cast to PbAutoScaleTextView, so the layout must declare them with that
        // type or a ClassCastException is thrown here.
        openView = (PbAutoScaleTextView) findViewById(R.id.tv_detail_jinkai);
        volumeView = (PbAutoScaleTextView) findViewById(R.id.tv_detail_chengjiaoliang);
        prevCloseView = (PbAutoScaleTextView) findViewById(R.id.tv_detail_zuoshou);
        amountView = (PbAutoScaleTextView) findViewById(R.id.tv_detail_cje);
        highView = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qhxh_zuigao_zhi);
        turnoverView = (PbAutoScaleTextView) findViewById(R.id.tv_detail_huanshoulv);
        peView = (PbAutoScaleTextView) findViewById(R.id.tv_detail_shiyinglv);
        lowView = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qhxh_zuidi_zhi);
        orderRatioView = (PbAutoScaleTextView) findViewById(R.id.pb_hq_detail_gegu_weiBi);
        pbView = (PbAutoScaleTextView) findViewById(R.id.tv_detail_shijinglv);

        // The lookup is used without a null check, so the layout must contain this id.
        findViewById(R.id.pb_stock_title_pankou).setOnClickListener((view -> showPanKouDialog(view)));


        applyColors();
    }

    @Override
    public void onThemeChanged() {
        applyColors();

        // Passes null as the diff record; if no data has arrived yet, stockRecord is null and
        // setViewWithData returns at once, so only the colours change.
        setViewWithData(stockRecord, null);
    }

    @Override
    public void setViewWithData(PbStockRecord stockRecord, PbStockRecord diffStockRecord) {
        if (stockRecord == null) {
            return;
        }
        this.stockRecord = stockRecord;
        // The last argument selects which record field a view shows; each view uses the same
        // selector for its text and its colour so the two stay in step.
        bindViewWithStepRecord(stockRecord, nowPriceView, 5);
        bindViewColor(stockRecord, nowPriceView, 5);

        bindViewWithStepRecord(stockRecord, changeView, 32);
        bindViewColor(stockRecord, changeView, 32);

        bindViewWithStepRecord(stockRecord, changePercentView, 24);
        bindViewColor(stockRecord, changePercentView, 24);

        bindViewWithStepRecord(stockRecord, openView, 2);
        bindViewColor(stockRecord, openView, 2);

        bindViewWithStepRecord(stockRecord, volumeView, 6);

        bindViewWithStepRecord(stockRecord, prevCloseView, 1);

        bindViewWithStepRecord(stockRecord, amountView, 7);


        bindViewWithStepRecord(stockRecord, highView, 3);
        bindViewColor(stockRecord, highView, 3);


        // A new base-info record is fetched by market and contract id on every update, so
        // turnover, PE and PB are never read from an earlier call's record.
        baseInfoRecord = new PbStockBaseInfoRecord();
        PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(baseInfoRecord, stockRecord.MarketID, stockRecord.ContractID);
        //换手率
        bindViewWithStepRecord(stockRecord, baseInfoRecord, turnoverView, 15);


        //市盈率
        bindViewWithStepRecord(stockRecord, baseInfoRecord, peView, 16);

        //最低
        bindViewWithStepRecord(stockRecord, lowView, 4);
        bindViewColor(stockRecord, lowView, 4);


        //委比
        bindViewWithStepRecord(stockRecord, orderRatioView, 40);
        bindViewColor(stockRecord, orderRatioView, 40);


        //市净率
        bindViewWithStepRecord(stockRecord, baseInfoRecord, pbView, 26);


        // An open dialog receives the same records so its figures track the title; a closed dialog
        // is left alone and gets filled when next opened.
        if (panKouDialog != null && panKouDialog.isShowing()) {
            panKouDialog.refreshDatas(this.stockRecord, baseInfoRecord);
        }
    }
}
