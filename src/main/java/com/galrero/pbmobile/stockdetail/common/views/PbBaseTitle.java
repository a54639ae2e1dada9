/*
 * Abstract quote block. The constructor reads the detail-style preference, inflates the subclass's
 * layout into itself and calls initViews, so subclasses find their views in initViews and fill
 * them in setViewWithData. The final helpers turn field ids into text or colour through
 * PbViewTools and skip null views, so a layout may leave out any field. openDetailPage starts the
 * detail activity for another contract.
 */
package com.galrero.pbmobile.stockdetail.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Quote block at the top of a detail screen: the subclass names its layout and binds its views,
 * then fills them from a record with the field-id helpers here.
 */
public abstract class PbBaseTitle extends FrameLayout implements PbOnThemeChangedListener {

    /**
     * 详情页样式 "0" (full) or "1" (simple), the same setting the detail activity reads.
     */
    public String mMiddleViewStyle;

    public PbBaseTitle(@NonNull Context context) {
        this(context, null);
    }

    public PbBaseTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbBaseTitle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once for each title, defaulting to "1" when unset. It is read before inflation, so
        // getLayoutViewResId and initViews can already choose by it.
        mMiddleViewStyle = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "APP_CONFIG_PREFERENCE_OPTION_DETAIL_STYLE", "1");
        // With attachToRoot set to true, the inflated views become children of this frame.
        LayoutInflater.from(context).inflate(getLayoutViewResId(context), this, true);
        // initViews runs from the super constructor chain, before the subclass's field
        // initialisers. Fields assigned here must therefore have no initialisers of their own,
        // which would run later and overwrite them.
        initViews(context);
    }

    public abstract int getLayoutViewResId(Context context);

    public abstract void initViews(Context context);

    public abstract void setViewWithData(PbStockRecord record, PbStockRecord subRecord);

    public final void bindViewWithStepRecord(PbStockRecord record, TextView view, int fieldId) {
        if (view != null) {
            view.setText(PbViewTools.getStringByFieldID(record, fieldId));
        }
    }

    public final void bindViewWithStepRecord(PbStockRecord record, PbStockBaseInfoRecord baseInfoRecord, TextView view, int fieldId) {
        if (view != null) {
            view.setText(PbViewTools.getStringByFieldID(record, baseInfoRecord, fieldId));
        }
    }

    public final void bindViewColor(PbStockRecord record, TextView view, int fieldId) {
        if (view != null) {
            view.setTextColor(PbViewTools.getColorByFieldID(record, fieldId));
        }
    }

    /**
     * The colour is looked up once and applied to each non-null view; passing no views does
     * nothing.
     */
    public final void setTextViewsColor(String colorId, TextView... views) {
        int color = getColor(colorId);
        for (TextView view : views) {
            if (view != null) {
                view.setTextColor(color);
            }
        }
    }

    /**
     * PbViewTools takes the sub record after the field id, which is the reverse of this method's
     * parameter order.
     */
    public final String getStringByFieldID(PbStockRecord record, PbStockRecord subRecord, int fieldId) {
        return PbViewTools.getStringByFieldID(record, fieldId, subRecord);
    }

    public final int getColorByFieldId(PbStockRecord record, int fieldId) {
        return PbViewTools.getColorByFieldID(record, fieldId);
    }

    /**
     * Opens the detail screen of another contract, e.g. an option's underlying.
     */
    public final void openDetailPage(short marketId, String contractId, short groupFlag) {
        Intent intent = new Intent(getContext(), PbMarketDetailActivity.class);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, marketId);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, contractId);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, groupFlag);
        // The opened page gets only this contract's market, code and group flag, with the
        // switch-contract extra set to false.
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_SWITCH_CONTRACT, false);
        getContext().startActivity(intent);
    }

    public final int getColor(String colorId) {
        return PbThemeManager.getInstance().getColorById(colorId);
    }
}
