/*
 * Title header for an option quote page. It fills price, change, volume, position and Greek-style
 * fields from the option record together with its underlying record. It keeps the last valid pair
 * of records so a theme change can repaint them. Tapping one area opens a bottom dialog with the
 * same pair. Tapping the underlying row opens that record's detail page.
 */
package com.galrero.pbmobile.stockdetail.option;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.stockdetail.common.views.PbBaseTitle;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQQTitleView extends PbBaseTitle {

    /**
     * Wired to layout views in initViews; the layout chosen by getLayoutViewResId must contain all
     * these ids.
     */
    public TextView priceText;
    public TextView changeText;
    public TextView changePercentText;
    public PbAutoScaleTextView positionDiffText;
    public PbAutoScaleTextView totalVolumeText;
    public PbAutoScaleTextView currentVolumeText;
    public PbAutoScaleTextView targetNameText;
    public PbAutoScaleTextView targetPriceText;
    public PbAutoScaleTextView targetChangePercentText;
    public PbAutoScaleTextView targetChangeText;
    public PbAutoScaleTextView positionText;

    public PbAutoScaleTextView highText, lowText, deltaText, gammaText, volatilityText, rhoText;

    /**
     * Created lazily on first tap and reused afterwards.
     */
    public PbQQPankouDialog pankouDialog;
    public View targetContainerView;

    /**
     * Last records accepted by setViewWithData; they stay null until both arguments are non-null
     * together.
     */
    public PbStockRecord stockRecord;
    public PbStockRecord targetRecord;

    public PbQQTitleView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutViewResId(Context context) {
        // Simple mode is the default. Only "0" selects the full layout; "1", null or any other
        // value keeps the simple one.
        int styleId = R.layout.pb_hq_detail_qq_middle_tvs_simplemode;
        if("0".equals(mMiddleViewStyle)){
            styleId=R.layout.pb_hq_detail_qq_middle_tvs;
        }else if("1".equals(mMiddleViewStyle)){
            styleId=R.layout.pb_hq_detail_qq_middle_tvs_simplemode;
        }
        return styleId;
    }

    @Override
    public void initViews(Context context) {
        targetContainerView = findViewById(R.id.llayout_detail_qq_biaodi_tiaomu);
        priceText = (TextView) findViewById(R.id.tv_qq_detail_now_price);
        changeText = (TextView) findViewById(R.id.tv_qq_detail_zd);
        changePercentText = (TextView) findViewById(R.id.tv_qq_detail_zdf);

        positionDiffText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_cangcha);
        totalVolumeText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_zongshou_zhi);
        currentVolumeText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_xianshou_zhi);

        targetNameText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_biaodi_name_zhi);
        targetPriceText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_biaodi_now);
        targetChangePercentText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_biaodi_zdf);
        targetChangeText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_biaodi_zd);

        positionText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_ccl);


        highText = (PbAutoScaleTextView)findViewById(R.id.tv_zuigao);
        lowText = (PbAutoScaleTextView)findViewById(R.id.tv_zuidi);
        deltaText = (PbAutoScaleTextView)findViewById(R.id.tv_delta);
        volatilityText = (PbAutoScaleTextView)findViewById(R.id.tv_yinbolv);

        gammaText = (PbAutoScaleTextView)findViewById(R.id.tv_gamma);
        rhoText = (PbAutoScaleTextView)findViewById(R.id.tv_libolv);

        // The first click opens the detail dialog with the cached records. The second opens the
        // underlying contract's page.
        findViewById(R.id.fl).setOnClickListener(view -> showPankouDialog(context, view));
        findViewById(R.id.ll_biaodi).setOnClickListener(this::openTargetDetail);

        refreshColors();
    }

    /**
     * show() is called before refreshDatas because the dialog ignores refreshes while hidden. If
     * the dialog is already open, nothing happens.
     */
    private void showPankouDialog(Context context, View view) {
        if (pankouDialog == null) {
            pankouDialog = new PbQQPankouDialog(context);
        }
        if (!pankouDialog.isShowing()){
            pankouDialog.show();
            pankouDialog.refreshDatas(stockRecord, targetRecord);
        }
    }

    /**
     * Does nothing until an underlying record has been received.
     */
    private void openTargetDetail(View view) {
        if (targetRecord != null)
            openDetailPage(targetRecord.MarketID, targetRecord.ContractID, targetRecord.GroupFlag);
    }

    /**
     * Applies the theme colour to the plain value fields and the root background. Price and change
     * fields are coloured per value in setViewWithData instead. The root may be missing in one
     * layout, hence the null check.
     */
    public final void refreshColors() {
        setTextViewsColor("c_1_6", totalVolumeText, positionText, currentVolumeText, positionDiffText,
                deltaText, volatilityText, gammaText, rhoText, targetNameText);

        View rootView = findViewById(R.id.pb_qq_title_root_view);
        if (rootView != null) {
            rootView.setBackgroundColor(getColor("c_24_6"));
        }
    }

    /**
     * Data is repainted after colours so per-value colours from the new theme override the flat
     * ones.
     */
    @Override
    public void onThemeChanged() {
        refreshColors();
        setViewWithData(stockRecord, targetRecord);
    }

    @Override
    public void setViewWithData(PbStockRecord record, PbStockRecord subRecord) {
        if (record != null && subRecord != null) {
            stockRecord = record;
            targetRecord = subRecord;

            // The two-record helper formats option fields that may need the underlying record.
            // Only the option's price, high, low and change fields get value-based colours.
            priceText.setText(getStringByFieldID(record, subRecord, 5));
            priceText.setTextColor(getColorByFieldId(record, 5));

            highText.setText(getStringByFieldID(record, subRecord, 3));
            highText.setTextColor(getColorByFieldId(record, 3));

            lowText.setText(getStringByFieldID(record, subRecord, 4));
            lowText.setTextColor(getColorByFieldId(record, 4));

            deltaText.setText(getStringByFieldID(record, subRecord, 314));
            gammaText.setText(getStringByFieldID(record,subRecord, 315));
            volatilityText.setText(getStringByFieldID(record, subRecord, 320));
            rhoText.setText(getStringByFieldID(record, subRecord, 3201));

            changeText.setText(getStringByFieldID(record, subRecord, 32));
            changeText.setTextColor(getColorByFieldId(record, 32));

            changePercentText.setText(getStringByFieldID(record, subRecord, 24));
            changePercentText.setTextColor(getColorByFieldId(record, 24));

            positionDiffText.setText(getStringByFieldID(record, subRecord, 306));

            totalVolumeText.setText(getStringByFieldID(record, subRecord, 6));
            currentVolumeText.setText(getStringByFieldID(record, subRecord, 8));

            // Shows the underlying name followed by its contract id in parentheses, read from the
            // underlying record alone.
            targetNameText.setText(PbViewTools.getStringByFieldID(subRecord, 22).concat("(").concat(subRecord.ContractID).concat(")"));
            targetPriceText.setText(PbViewTools.getStringByFieldID(subRecord, 5));
            targetPriceText.setTextColor(getColorByFieldId(subRecord, 5));

            // These change values come from the underlying record only and are coloured by that
            // record.
            String zd = PbViewTools.getStringByFieldID(subRecord, 32);
            String zdf = PbViewTools.getStringByFieldID(subRecord, 24);


            targetChangePercentText.setText(zdf);
            targetChangePercentText.setTextColor(getColorByFieldId(subRecord, 24));

            targetChangeText.setText(zd);
            targetChangeText.setTextColor(getColorByFieldId(subRecord, 32));

            positionText.setText(getStringByFieldID(record, subRecord, 305));
        }
        // Keeps an open dialog in step with every header update.
        if (pankouDialog != null && pankouDialog.isShowing())
        pankouDialog.refreshDatas(record, subRecord);

    }

    public PbQQTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PbQQTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
