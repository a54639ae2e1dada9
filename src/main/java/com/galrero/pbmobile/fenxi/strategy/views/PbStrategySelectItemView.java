/*
 * Shows one leg of an options strategy as an editable row: buy or sell, call or put, month, strike
 * price, trade price and quantity, plus a quote line with price/volume, implied volatility and
 * delta. refreshWithStrategy binds a PbStrategyItemBean to the row, sets the labels and click
 * listeners, and fills the quote line from the leg's selected option record. Taps on the month,
 * price, buy/sell and call/put fields open PbStrategyCenterSelectPop lists of types 1 to 4.
 * Keyboard setup and delete requests go to the handler given to the constructor as Messages, with
 * the kind stored under "msgWhat" in the message data. The applied theme id is cached, so each
 * refresh reapplies colors only after a theme switch.
 */
package com.galrero.pbmobile.fenxi.strategy.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.fenxi.strategy.PbStrategyBean;
import com.galrero.pbmobile.fenxi.strategy.PbStrategyFragment;
import com.galrero.pbmobile.fenxi.strategy.PbStrategyUtils;
import com.galrero.pbmobile.fenxi.strategy.views.comp.PbStrategyCenterSelectPop;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbStrategySelectItemView extends LinearLayout implements PbOnThemeChangedListener
{
    /**
     * Gets the keyboard message sent from initViews and the delete message. When it is null,
     * neither message is sent.
     */
    public Handler messageHandler;

    /**
     * Item last bound by refreshWithStrategy. sendDeleteMessage sends it, and showPricePop calls
     * refreshXuZhiList on it.
     */
    public PbStrategyBean.PbStrategyItemBean strategyBean;

    public PbTextView tradeTypeText;
    public PbTextView confirmTypeText;
    public PbTextView monthText;
    public PbTextView priceText;
    public EditText tradePriceEdit;
    public PbTextView deleteText;
    public EditText quickTradeNumEdit;

    public View container;

    public PbTextView tradePriceNumText;
    public PbTextView bdlText,deltaText;

    /**
     * The trade type, call/put and price popups are built on first use and then reused. monthPop
     * is rebuilt on every tap.
     */
    public PbStrategyCenterSelectPop tradeTypePop;
    public PbStrategyCenterSelectPop confirmTypePop;
    public PbStrategyCenterSelectPop monthPop;
    public PbStrategyCenterSelectPop pricePop;
    public View rootView;

    /**
     * Id of the theme whose colors were last applied, compared in checkIfThemeChanged.
     */
    public String themeId;

    /**
     * The handler is stored before initViews runs, because initViews reads messageHandler to
     * decide whether to send the keyboard message.
     */
    public PbStrategySelectItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, Handler handler)
    {
        super(context, attrs, defStyleAttr);
        this.messageHandler = handler;
        initViews(context);
    }

    /**
     * Reapplies colors only when the manager's current theme differs from the cached one. This
     * matters for a recycled row that was built under an older theme.
     */
    public void checkIfThemeChanged()
    {
        String newThemeId = PbThemeManager.getInstance().getCurrentThemeId();
        if (!newThemeId.equals(themeId))
        {
            themeId = newThemeId;
            onThemeChanged();
        }
    }

    /**
     * Inflates the layout into this view, looks up every child and applies the theme. The message
     * it sends carries the quantity EditText as obj. The price EditText rides on it as a tag under
     * pbstrategy_price_edit, so the receiver can reach both fields. The tag is set before
     * sendMessage so that it is already in place when the message is handled.
     */
    public final void initViews(Context context)
    {
        themeId = PbThemeManager.getInstance().getCurrentThemeId();
        this.rootView = inflate(context, R.layout.pb_strategy_item, this);
        tradeTypeText = (PbTextView) rootView.findViewById(R.id.pb_strategy_trade);
        confirmTypeText = (PbTextView) rootView.findViewById(R.id.pb_strategy_gougu);
        monthText = (PbTextView) rootView.findViewById(R.id.tv_spec_month);
        priceText = (PbTextView) rootView.findViewById(R.id.tv_spec_price);
        tradePriceEdit = (EditText) rootView.findViewById(R.id.tv_spec_trade_price);
        deleteText = (PbTextView) rootView.findViewById(R.id.tv_spec_delete);
        quickTradeNumEdit = (EditText) rootView.findViewById(R.id.pb_hq_quick_trade_num);
        container = rootView.findViewById(R.id.ll);
        tradePriceNumText = (PbTextView) rootView.findViewById(R.id.tv_spec_trade_price_num);
        bdlText = (PbTextView) rootView.findViewById(R.id.tv_spec_trade_bdl);
        deltaText = (PbTextView) rootView.findViewById(R.id.tv_spec_delta);

        // Must run after the lookups above, since onThemeChanged dereferences those fields.
        onThemeChanged();

        if (messageHandler != null)
        {
            Message msg = new Message();
            msg.getData().putInt("msgWhat", PbStrategyFragment.MSG_KEYBOARD);
            msg.obj = quickTradeNumEdit;
            quickTradeNumEdit.setTag(R.id.pbstrategy_price_edit, tradePriceEdit);
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Each view gets its own newly built ShapeDrawable. A single Drawable instance holds one set
     * of bounds and one callback, so it cannot back several views.
     */
    @Override
    public void onThemeChanged()
    {
        monthText.setBackground(createNormalBackground());
        priceText.setBackground(createNormalBackground());
        container.setBackground(createNormalBackground());
        tradePriceEdit.setBackground(createNormalBackground());

        setTextColor(tradeTypeText, confirmTypeText, monthText, priceText, quickTradeNumEdit, priceText,
                tradePriceEdit);
    }

    /**
     * Applies the single theme color c_1_6 to every view passed in.
     */
    private void setTextColor(TextView... textViews)
    {
        int color = getThemeColor("c_1_6");
        for (TextView t : textViews)
        {
            t.setTextColor(color);
        }
    }

    public final int getThemeColor(String colorId)
    {
        return PbThemeManager.getInstance().getColorById(colorId);
    }

    /**
     * Rounded background for editable fields. It differs from the highlight variant only in its
     * first color id.
     */
    public final ShapeDrawable createNormalBackground()
    {
        return PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_5", "c_4_12");
    }

    /**
     * Used for the trade type and call/put fields of a system strategy leg, which cannot be
     * changed.
     */
    public final ShapeDrawable createHighlightBackground()
    {
        return PbThemeManager.getInstance().createBackgroundRoundRectShape("c_3_1", "c_4_12");
    }

    /**
     * Called for each row, including recycled ones. The month and price listeners are set on every
     * call, so their lambdas always capture the item currently shown. For system strategies the
     * trade type, call/put and delete fields are disabled instead of re-listened, and disabling
     * them stops taps from reaching listeners left over from an earlier item.
     */
    public void refreshWithStrategy(PbStrategyBean.PbStrategyItemBean strategyBeanItem)
    {
        checkIfThemeChanged();
        strategyBean = strategyBeanItem;
        // This final local is what the click lambdas capture.
        final PbStrategyBean.PbStrategyItemBean strategyBean = strategyBeanItem;

        // An mmlb_X of "0" shows a buy leg. Any other value, including null, shows a sell leg.
        boolean isBuy = "0".equals(strategyBean.mmlb_X);
        String tradeTypeString = isBuy ? "买入" : "卖出";
        // The label and its drawables are rebuilt only when the shown text is not String-equal to
        // the new label.
        if (!tradeTypeString.equals(tradeTypeText.getText()))
        {
            tradeTypeText.setText(tradeTypeString);

            String bgColor = isBuy ? "c_1_2" : "c_1_3";
            ShapeDrawable tradeLineBottomDrawable = PbThemeManager.getInstance().createBackgroundRectShape
                    (1, bgColor, bgColor);
            // The underline is 260 px wide and 5 px high, drawn in the buy or sell color below the
            // text. setCompoundDrawables draws each drawable at its own bounds, so the arrow is
            // first given its minimum size.
            tradeLineBottomDrawable.setBounds(20, 0, 280, 5);
            Drawable arrowDrawable = tradeTypeText.getContext().getResources().getDrawable(R.drawable.pb_arrow_selector);
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            tradeTypeText.setCompoundDrawables(null, null, arrowDrawable, tradeLineBottomDrawable);
        }

        // A CorP_X of 0 shows a call (认购). Any other value shows a put (认沽).
        confirmTypeText.setText(strategyBeanItem.CorP_X == 0 ? "认购" : "认沽");

        monthText.setText(strategyBeanItem.getSelectedMonth());
        monthText.setOnClickListener(v -> showMonthPop(strategyBean, v));

        priceText.setText(strategyBeanItem.getSelectedPrice());
        // Lets a long strike price label wrap instead of scrolling on one line.
        priceText.setHorizontallyScrolling(false);
        priceText.setOnClickListener(v -> showPricePop(strategyBean, v));

        // The price EditText carries the leg as its tag, so code holding only the field can find
        // its item.
        tradePriceEdit.setTag(strategyBeanItem);
        quickTradeNumEdit.setText(strategyBeanItem.wtNum);

        PbStockRecord record = strategyBeanItem.mSelectOption;
        // The item keeps a reference to whichever row's quantity field now shows it. The reference
        // moves when the row is recycled for another item.
        strategyBeanItem.editText_num = quickTradeNumEdit;

        // 根据类型设置操作
        if (strategyBeanItem.isSystemStrategy)
        {
            tradeTypeText.setEnabled(false);
            confirmTypeText.setEnabled(false);
            tradeTypeText.setBackground(createHighlightBackground());
            confirmTypeText.setBackground(createHighlightBackground());
            deleteText.setEnabled(false);
            deleteText.setTextColor(getThemeColor("c_1_7"));
        }
        else
        {
            tradeTypeText.setEnabled(true);
            confirmTypeText.setEnabled(true);
            tradeTypeText.setBackground(createNormalBackground());
            confirmTypeText.setBackground(createNormalBackground());
            deleteText.setEnabled(true);
            deleteText.setTextColor(getThemeColor("c_1_1"));

            deleteText.setOnClickListener(v -> sendDeleteMessage(v));

            tradeTypeText.setOnClickListener(v -> showTradeTypePop(strategyBean, v));

            confirmTypeText.setOnClickListener(v -> showConfirmTypePop(strategyBean, v));
        }

        // Quote values are shown only when the leg has a selected option with quote data.
        // Otherwise every quote field shows dashes.
        if (record != null && record.HQRecord != null)
        {
            // 更新量
            if (record != null)
            {
                // A buy leg shows field 73 together with sellVolume[0]. A sell leg shows field 72
                // together with buyVolume[0]. The two are joined as "price/volume", for example
                // "0.1234/15", and styled on either side of the "/".
                String askPrice = "", askLot = "";
                if ("0".equals(strategyBeanItem.mmlb_X))
                {
                    askPrice = PbViewTools.getStringByFieldID(record, 73);
                    askLot = String.valueOf(record.HQRecord.sellVolume[0]);
                }
                else
                {
                    askPrice = PbViewTools.getStringByFieldID(record, 72);
                    askLot = String.valueOf(record.HQRecord.buyVolume[0]);
                }

                String priceNum = askPrice + "/" + askLot;
                SpannableString spannableString = PbStrategyUtils.convertStringStyle
                        (priceNum, "c_1_7", "c_1_1", "/");
                tradePriceNumText.setText(spannableString);
            }

            // 更新波动率
            String bodong = PbViewTools.getStringByFieldID(record, 320);
            // The percent sign is stripped because the label already has one. For example,
            // "23.50%" becomes "隐波%:23.50".
            bodong = bodong.replace("%", "");
            String dataString = "隐波%:" + bodong;
            SpannableString spannableString = PbStrategyUtils.convertStringStyle(dataString, "c_1_7", "c_1_6", ":");
            bdlText.setText(spannableString);

            updateDeltaText(record);
        }
        else
        {
            SpannableString spannableString = PbStrategyUtils.convertStringStyle
                    ("----/----", "c_1_7", "c_1_1", "/");
            tradePriceNumText.setText(spannableString);

            bdlText.setText("----");
            deltaText.setText("----");
        }
    }

    /**
     * Delta is the quantity typed in the quantity field multiplied by field 314 of the record. A
     * parsed quantity of 0 shows "----". Because it reads the EditText, the result follows the
     * user's typing, and it also follows wtNum right after a refresh.
     */
    public final void updateDeltaText(PbStockRecord record)
    {
        if (record == null || record.HQRecord == null || quickTradeNumEdit == null)
        {

        }
        else
        {

        }

        String inputNum = String.valueOf(quickTradeNumEdit.getText());
        int tradeNum = PbSTD.StringToInt(inputNum);

        String delta = "----";
        if (tradeNum == 0)
        {
            delta = "----";
        }
        else
        {
            double showDelta = tradeNum * PbSTD.StringToDouble(PbViewTools.getStringByFieldID(record,
                    314));
            // Four decimals, for example 10 × 0.5123 gives "5.1230".
            delta = String.format("%.4f", showDelta);
        }

        String dataString = "Delta:" + delta;
        SpannableString spannableString = PbStrategyUtils.convertStringStyle(dataString, "c_1_7", "c_1_6", ":");
        deltaText.setText(spannableString);

    }

    /**
     * The month list is sized to the month field's width and to 48dp per available month, so 4
     * months gives a height of 192dp. It is scrolled to place the selection up to three rows below
     * the top, then dropped down under the field.
     */
    private void showMonthPop(PbStrategyBean.PbStrategyItemBean
                                      strategyBean, View v)
    {
        monthPop = new PbStrategyCenterSelectPop(monthText.getContext(), monthText)
        {
            @Override
            public int getWidth()
            {
                return monthText.getWidth();
            }

            @Override
            public int getHeight()
            {
                return strategyBean.monthList_available.size() * PbViewTools.dip2px
                        (mContext, 48);
            }
        };
        // 类型1：月份
        monthPop.updateDatas(strategyBean, 1);
        int location = getPopScrollPosition(monthPop);
        monthPop.mList.smoothScrollToPosition(location);
        monthPop.showAsDropDown(monthText);
    }

    /**
     * The out-of-money list is refreshed on the bound item before the data are loaded. That item
     * is the same one the lambda passed in, since both are set in one refresh. Unlike the other
     * lists, this one is shown centered over the parent view.
     */
    private void showPricePop(PbStrategyBean.PbStrategyItemBean
                                      strategyBean, View v)
    {
        if (pricePop == null)
        {
            pricePop = new PbStrategyCenterSelectPop(priceText.getContext(), priceText);
        }

        this.strategyBean.refreshXuZhiList();
        // 类型2：价格
        pricePop.updateDatas(strategyBean, 2);
        int location = getPopScrollPosition(pricePop);
        pricePop.mList.smoothScrollToPosition(location);
        pricePop.showAtLocation((View) getParent(), Gravity.CENTER, 0, 0);

    }

    /**
     * Two rows, each 48dp high. The selection is taken from the current label, 0 for 买入 and 1
     * otherwise, and is set without a redraw before updateDatas loads the fixed two-entry list.
     */
    private void showTradeTypePop(PbStrategyBean.PbStrategyItemBean
                                          strategyBean, View v)
    {
        if (tradeTypePop == null)
        {
            tradeTypePop = new PbStrategyCenterSelectPop(tradeTypeText.getContext(), tradeTypeText)
            {
                @Override
                public int getWidth()
                {
                    return tradeTypeText.getWidth();
                }

                @Override
                public int getHeight()
                {
                    return PbViewTools.dip2px(mContext, 48.0F) * 2;
                }
            };
        }
        boolean reversed = !"买入".equals(tradeTypeText.getText());
        tradeTypePop.setSelectionNotNotify(reversed ? 1 : 0);
        // 类型3：买卖
        tradeTypePop.updateDatas(strategyBean, 3);
        tradeTypePop.showAsDropDown(tradeTypeText);
    }

    private void showConfirmTypePop(PbStrategyBean.PbStrategyItemBean
                                            strategyBean, View v)
    {
        if (confirmTypePop == null)
        {
            confirmTypePop = new PbStrategyCenterSelectPop(confirmTypeText.getContext(), confirmTypeText)
            {
                @Override
                public int getWidth()
                {
                    return confirmTypeText.getWidth();
                }

                @Override
                public int getHeight()
                {
                    return PbViewTools.dip2px(mContext, 48.0F) * 2;
                }
            };
        }
        // The same scheme as the buy/sell list: 0 for 认购 and 1 for 认沽.
        boolean reversed = !"认购".equals(confirmTypeText.getText());
        confirmTypePop.setSelectionNotNotify(reversed ? 1 : 0);
        // 类型4：认购/认沽
        confirmTypePop.updateDatas(strategyBean, 4);
        confirmTypePop.showAsDropDown(confirmTypeText);
    }

    /**
     * Sends MSG_DELETE_ITEM with the bound item as obj. Only rows that are not system strategies
     * have this listener.
     */
    private void sendDeleteMessage(View view)
    {
        if (messageHandler != null)
        {
            Message msg = new Message();
            msg.getData().putInt("msgWhat", PbStrategyFragment.MSG_DELETE_ITEM);
            msg.obj = strategyBean;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Returns a scroll target up to three rows above the selection, never below 0. A selection of
     * 5 gives 2. A selection of 1 gives 0, because -2 and -1 are skipped. A selection of -1,
     * meaning none, finds no target and returns -1.
     */
    public final int getPopScrollPosition(PbStrategyCenterSelectPop pop)
    {
        int selection = pop.mAdapter.getSelection();
        // 向上预留最多3项，使选中项不贴在列表顶部
        for (int i = 3; i >= 0; i--)
        {
            int location = selection - i;
            if (location > -1)
            {
                return location;
            }
        }
        return selection;
    }

}
