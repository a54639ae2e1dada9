/*
 * Builds an option quick-order panel inside a FrameLayout. It inflates a fixed layout, binds the
 * price and amount inputs, the buy-open, sell-open and close buttons, and the lines showing
 * available money and openable or closable amounts, then themes them. Callers push data in:
 * setOpenAmount and setPingNum fill the amount lines, and updateMoneyView reads the current trade
 * account's money. updateOrderPriceBtn picks the prices shown on the three buttons and enables and
 * styles the close button from the record's closable counts. Colours come from PbThemeManager
 * keys, and onThemeChanged rebuilds them, which also resets the close button to its disabled state
 * until updateOrderPriceBtn runs again with hasCloseBtn true.
 */
package com.galrero.pbmobile.stockdetail.option.quicktrade;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.sdk.option.PbTradeAccount;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 快速交易
 */
public class PbOptionQuickTradeView extends FrameLayout implements PbOnThemeChangedListener {
    /**
     * Every view field is bound once in the constructor from the inflated layout; the fields are
     * public, so callers can reach them directly as well as through the getters.
     */
    public LinearLayout amountLayout;
    public TextView buyOpenAmountText;
    public TextView sellOpenAmountText;
    public TextView buyPingAmountText;
    public TextView sellPingAmountText;
    public EditText amountEdit;
    public EditText priceEdit;

    public TextView btnBuyOpen;
    public TextView btnSellOpen;
    public TextView btnClose;
    public View llBuyOpen;
    public View llSellOpen;
    public View llClose;
    public TextView closeTypeText;
    public View goTrade;
    public View ll0;
    public View ll1;

    public View llRoot;
    public View contentView;
    public TextView zjText;
    /**
     * These values are compared against the int priceMode parameter of updateOrderPriceBtn, where
     * they choose which record fields fill the buttons.
     */
    public final static int PRICE_MODE_DSJ = 0;//对手价
    public final static int PRICE_MODE_ZXJ = 1;//最新价
    public final static int PRICE_MODE_GDJ = 2;//挂单价
    public TextView loginOutHint;

    public PbOptionQuickTradeView(@NonNull Context context) {
        this(context, null);
    }

    public PbOptionQuickTradeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbOptionQuickTradeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated with a null parent and then added, so its root becomes the only
        // child of this FrameLayout.
        contentView = View.inflate(context, R.layout.pb_hq_detail_quick_trade, null);
        addView(contentView);

        loginOutHint = contentView.findViewById(R.id.tv_hint);
        zjText = contentView.findViewById(R.id.pb_hq_quick_trade_zj);
        amountLayout = contentView.findViewById(R.id.pb_option_quick_trade_amount_ll);
        buyOpenAmountText = contentView.findViewById(R.id.pb_hq_quick_trade__buy);
        sellOpenAmountText = contentView.findViewById(R.id.pb_hq_quick_trade_sell);
        buyPingAmountText = contentView.findViewById(R.id.pb_option_quick_trade_amount_buy_ping);
        sellPingAmountText = contentView.findViewById(R.id.pb_option_quick_trade_amount_sell_ping);
        amountEdit = contentView.findViewById(R.id.pb_hq_quick_trade_num);
        priceEdit = contentView.findViewById(R.id.pb_hq_quick_trade_price);
        btnBuyOpen = contentView.findViewById(R.id.tv_order_buy_3open);
        btnSellOpen = contentView.findViewById(R.id.tv_order_sell_3open);
        btnClose = contentView.findViewById(R.id.tv_order_3ping);
        llBuyOpen = contentView.findViewById(R.id.order_buy_3open);
        llRoot = contentView.findViewById(R.id.ll);
        llSellOpen = contentView.findViewById(R.id.order_sell_3open);
        llClose = contentView.findViewById(R.id.order_3ping);
        closeTypeText = contentView.findViewById(R.id.tv_3ping);
        goTrade = contentView.findViewById(R.id.pb_trade_cc);
        ll0 = contentView.findViewById(R.id.ll0);
        ll1 = contentView.findViewById(R.id.ll1);

        // This call must follow every lookup above, because it uses priceEdit, llRoot, the three
        // button containers and, through createCloseBackground, closeTypeText.
        refreshViewColors();
    }


    /**
     * updateOrderPriceBtn passes this char as the first argument of getPriceEditContent, the same
     * slot where setOpenAmount passes the literals '0' and '1'. It holds '\0' until a caller
     * assigns it.
     */
    public char priceMode;

    public View getLL() {
        return llRoot;
    }

    public EditText getPriceEditView() {
        return priceEdit;
    }

    public EditText getAmountEditView() {
        return amountEdit;
    }

    public View getGoTrade() {
        return goTrade;
    }

    public TextView getZj() {
        return zjText;
    }

    public View getLL_buyOpen() {
        return llBuyOpen;
    }

    public View getLL_sellOpen() {
        return llSellOpen;
    }

    public View getLL_close() {
        return llClose;
    }

    public LinearLayout getLl_amount() {
        return amountLayout;
    }

    public TextView getBtnBuyOpen() {
        return btnBuyOpen;
    }

    public TextView getBtnClose() {
        return btnClose;
    }

    public TextView getBtnSellOpen() {
        return btnSellOpen;
    }

    public TextView getLoginOutHint() {
        return loginOutHint;
    }

    /**
     * Rounds the text to two decimals half-up and writes the result back into money[0]; for
     * example "1234.565" becomes "1234.57" and is shown as "可用:1234.57". Text that is not numeric
     * makes the BigDecimal constructor throw NumberFormatException.
     */
    private void setAvailableMoney(String[] money) {
        BigDecimal bigDecimal = new BigDecimal(money[0]);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        money[0] = bigDecimal.toPlainString();
        zjText.setText("可用:" + money[0]);
    }

    /**
     * The first shape is used while the view is enabled and the second while it is disabled, so
     * enabling or disabling the container switches its colour.
     */
    private StateListDrawable get3KeyBuyOpenBackgroundSelector() {
        StateListDrawable drawable = new StateListDrawable();
        ShapeDrawable pressedDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_1", "c_6_1");
        ShapeDrawable disabledDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9", "c_1_9");
        drawable.addState(new int[]{android.R.attr.state_enabled}, pressedDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        return drawable;
    }

    private StateListDrawable get3KeySellOpenBackgroundSelector() {
        StateListDrawable drawable = new StateListDrawable();
        ShapeDrawable pressedDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_2", "c_6_2");
        ShapeDrawable disabledDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9", "c_1_9");
        drawable.addState(new int[]{android.R.attr.state_enabled}, pressedDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        return drawable;
    }

    /**
     * The generic theme pass runs first, and refreshViewColors then sets this view's own
     * drawables, so those drawables are the backgrounds left on these views.
     */
    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme(this);
        refreshViewColors();
    }

    public void refreshViewColors() {
        priceEdit.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7", "c_31_8"));

        llRoot.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_31_7", "c_31_8"));
        llBuyOpen.setBackground(get3KeyBuyOpenBackgroundSelector());
        llSellOpen.setBackground(get3KeySellOpenBackgroundSelector());
        // After every refresh the close button is disabled and drawn with the zero-count
        // background labelled "平仓"; only updateOrderPriceBtn with hasCloseBtn enables it again.
        llClose.setEnabled(false);
        llClose.setBackground(createCloseBackground(0, 0));
    }

    /**
     * Only whether each count is zero matters, and the method also rewrites closeTypeText as a
     * side effect. For example, (1,0) gives "买平" with c_29_5, (0,1) gives "卖平" with c_29_4, (1,1)
     * gives "双向可平", and (0,0) gives "平仓". In every case the disabled state uses c_4_18.
     */
    public final StateListDrawable createCloseBackground(int buyKePingNum, int sellKePingNum) {
        ShapeDrawable backgroud = null;
        StateListDrawable drawable = new StateListDrawable();
        if (buyKePingNum == 0 || sellKePingNum == 0) {
            if (sellKePingNum != 0) {
                backgroud = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_4", "c_29_4");
                closeTypeText.setText("卖平");
            } else if (buyKePingNum != 0) {
                backgroud = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_5", "c_29_5");
                closeTypeText.setText("买平");
            } else {
                backgroud = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_7", "c_29_7");
                closeTypeText.setText("平仓");
            }
        } else {
            closeTypeText.setText("双向可平");
            backgroud = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_7", "c_29_7");
        }

        ShapeDrawable disabledDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18", "c_4_18");
        drawable.addState(new int[]{android.R.attr.state_enabled}, backgroud);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        return drawable;
    }

    /**
     * PbSTD.StringToInt parses the text; a null value throws NullPointerException at toString
     * before parsing.
     */
    public final boolean isZeroValue(CharSequence value) {
        return PbSTD.StringToInt(value.toString()) == 0;
    }

    /**
     * Empty text hides the view, but a non-empty call only sets the text. A view made GONE here is
     * therefore not made visible again by a later call.
     */
    public final void setTextOrHide(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setText(text);
        }
    }

    /**
     * Reads nums[0] as the buy-open count and nums[2] as the sell-open count, so nums needs at
     * least three elements. A negative count leaves that line unchanged, and a null record resets
     * both lines to 0.
     */
    public void setOpenAmount(PbStockRecord optionRecord, boolean isStepPrice, int priceMode, float priceStep, CharSequence price, int... nums) {
        if (optionRecord == null) {
            buyOpenAmountText.setText("可买开:" + 0);
            sellOpenAmountText.setText("可卖开:" + 0);
            return;
        }
        // The literals '0' and '1' ask the helper for the buy-side and sell-side price, computed
        // from the same mode, step and typed price.
        String buyPrice = PbOptionQuickTradeUtils.getPriceEditContent('0', optionRecord, isStepPrice, priceMode, priceStep, price);
        String sellPrice = PbOptionQuickTradeUtils.getPriceEditContent('1', optionRecord, isStepPrice, priceMode, priceStep, price);
        //买开,卖开数量
        if (nums[0] >= 0) {
            String buyOpenAmout = String.valueOf(nums[0]);
            // When no usable price exists, shown as "----" or "0", the openable count is displayed
            // as 0 whatever nums holds.
            if (buyPrice.equalsIgnoreCase("----")) {
                buyOpenAmountText.setText("可买开:" + 0);
            } else if (buyPrice.equalsIgnoreCase("0")) {
                buyOpenAmountText.setText("可买开:" + 0);
            } else {
                buyOpenAmountText.setText("可买开:" + buyOpenAmout);
            }
        }

        // Same rule as the buy side, applied to nums[2] and the sell-side price.
        if (nums[2] >= 0) {
            String sellOpenAmout = String.valueOf(nums[2]);
            if (sellPrice.equalsIgnoreCase("----")) {
                sellOpenAmountText.setText("可卖开:" + 0);
            } else if (sellPrice.equalsIgnoreCase("0")) {
                sellOpenAmountText.setText("可卖开:" + 0);
            } else {
                sellOpenAmountText.setText("可卖开:" + sellOpenAmout);
            }
        }
    }

    /**
     * kpNum[0] and kpNum[1] form the buy line and kpNum[2] the sell line. For example
     * ("5","3","0") gives "可买平:5/3" and "可卖平:0"; ("0","3","7") gives "可买平:0/3" and "可卖平:7";
     * ("5","0",…) drops the slash and gives "可买平:5".
     */
    public void setPingNum(CharSequence... kpNum) {
        //买平拼接规则：总 买今/买昨
        String buyKeyPing;
        if (isZeroValue(kpNum[0]) && isZeroValue(kpNum[1])) {
            buyKeyPing = "可买平:" + 0;
        } else if (isZeroValue(kpNum[0]) && !isZeroValue(kpNum[1])) {
            buyKeyPing = "可买平:" + 0 + "/" + kpNum[1].toString();
        } else if (!isZeroValue(kpNum[0]) && isZeroValue(kpNum[1])) {
            buyKeyPing = "可买平:" + kpNum[0].toString();
        } else {
            buyKeyPing = "可买平:" + kpNum[0].toString() + "/" + kpNum[1].toString();
        }
        setTextOrHide(buyPingAmountText, buyKeyPing);

        String sellKeyPing;
        // Zero is written as the literal 0 rather than the raw text, so an input such as "00"
        // still shows "可卖平:0".
        if (!isZeroValue(kpNum[2])) {
            sellKeyPing = "可卖平:" + kpNum[2].toString();
        } else {
            sellKeyPing = "可卖平:" + 0;
        }
        setTextOrHide(sellPingAmountText, sellKeyPing);
    }

    /**
     * When the account is offline the line shows "----". Each later missing piece (trade data,
     * money map, empty "data" array, null first row) returns silently and leaves the previous text
     * in place.
     */
    public void updateMoneyView() {
        if (!PbTradeAccount.isAccountOnline()) {
            zjText.setText("----");
            return;
        }
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null) {
            return;
        }
        HashMap hashMap = data.GetMoney();
        if (null == hashMap) {
            return;
        }
        JSONArray dataList = (JSONArray) hashMap.get("data");
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        JSONObject jsonObject = (JSONObject) dataList.get(0);
        if (null == jsonObject) {
            return;
        }
        // The value is wrapped in a one-element array so the lambda can capture it; the
        // two-decimal formatting happens in setAvailableMoney when the task runs.
        String[] money = {jsonObject.getAsString("93")};
        if (!TextUtils.isEmpty(money[0])) {//可用
            // The text is set through PbFrequencyControlUtils with task id 3333 and 400 rather
            // than directly, so it appears only when that helper runs the task.
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(3333, () -> {
                setAvailableMoney(money);
            }, 400));
        }
    }

    /**
     * First derives the closable state from getKePingNum, then fills the three buttons according
     * to priceMode and isStepPrice. A null record sets all three buttons to "--" and leaves the
     * close button's enabled state unchanged.
     */
    public void updateOrderPriceBtn(PbStockRecord record, int priceMode, boolean isStepPrice, float priceStep, boolean hasCloseBtn) {
        if (record == null) {
            btnBuyOpen.setText("--");
            btnSellOpen.setText("--");
            btnClose.setText("--");
            return;
        }
        // Note that the char field this.priceMode goes into the helper, while the int parameter of
        // the same name drives the branches below. content is only used in the final fallback
        // branch.
        String content = PbOptionQuickTradeUtils.getPriceEditContent(this.priceMode, record, isStepPrice, priceMode, priceStep, priceEdit.getText());
        //平仓可平数
        int[] kepingNums = PbOptionQuickTradeUtils.getKePingNum(record);
        final boolean kpbuy;
        final boolean kpsell;
        // pingType 2 means no single side, so the close button shows "--". pingType 0 means only
        // kpbuy is set and pingType 1 means only kpsell is set.
        int pingType = 2;
        if (kepingNums == null || (kepingNums[0] == 0 && kepingNums[1] == 0 && kepingNums[2] == 0)) {
            kpbuy = false;
            kpsell = false;
        } else {
            // For example, counts {4,0,0} give kpsell and pingType 1, {0,2,0} give kpbuy and
            // pingType 0, and {4,2,0} give both sides. A null array or all zeros give neither side
            // and pingType 2.
            if (kepingNums[0] != 0 && (kepingNums[1] != 0 || kepingNums[2] != 0)) {
                //双向可平
                kpbuy = true;
                kpsell = true;
                pingType = 2;
            } else if (kepingNums[0] != 0 && kepingNums[1] == 0 && kepingNums[2] == 0) {
                //只买可平
                kpbuy = false;
                kpsell = true;
                pingType = 1;
            } else if (kepingNums[0] == 0 && (kepingNums[1] != 0 || kepingNums[2] != 0)) {
                //卖可平
                kpbuy = true;
                kpsell = false;
                pingType = 0;
            } else {
                kpbuy = false;
                kpsell = false;
                pingType = 2;
            }
        }
        // The booleans become counts of 1 or 0, so createCloseBackground sees only which sides can
        // close.
        if (hasCloseBtn) {
            llClose.setEnabled(kpbuy || kpsell);
            llClose.setBackground(createCloseBackground(kpbuy ? 1 : 0, kpsell ? 1 : 0));
        }
        // In this mode the buy button shows field 73 and the sell button shows field 72, the
        // reverse of the price-level mode below.
        if (priceMode == PRICE_MODE_DSJ && !isStepPrice) {
            String buyPrice = PbViewTools.getStringByFieldID(record, 72);
            String sellPrice = PbViewTools.getStringByFieldID(record, 73);
            btnBuyOpen.setText(sellPrice);
            btnSellOpen.setText(buyPrice);
            // When getKePingNum returns null, this branch leaves the close button text as it was
            // instead of writing "--".
            if (null != kepingNums) {
                if (pingType == 2)
                    btnClose.setText("--");
                else if (pingType == 0)
                    btnClose.setText(sellPrice);
                else if (pingType == 1)
                    btnClose.setText(buyPrice);
            }
        } else if (priceMode == PRICE_MODE_ZXJ && !isStepPrice) {
            // The latest-price mode reads field 5 for both sides, so all three buttons show the
            // same value whenever a side can close.
            String buyPrice = PbViewTools.getStringByFieldID(record, 5);
            String sellPrice = PbViewTools.getStringByFieldID(record, 5);
            btnBuyOpen.setText(buyPrice);
            btnSellOpen.setText(sellPrice);
            if (pingType == 2)
                btnClose.setText("--");
            else if (pingType == 0)
                btnClose.setText(sellPrice);
            else if (pingType == 1)
                btnClose.setText(buyPrice);
        } else if (priceMode == PRICE_MODE_GDJ && !isStepPrice) {
            // For pingType 0 the close button copies the buy button (field 72), and for pingType 1
            // it copies the sell button (field 73).
            String buyPrice = PbViewTools.getStringByFieldID(record, 72);
            String sellPrice = PbViewTools.getStringByFieldID(record, 73);
            btnBuyOpen.setText(buyPrice);
            btnSellOpen.setText(sellPrice);
            if (pingType == 2)
                btnClose.setText("--");
            else if (pingType == 0)
                btnClose.setText(buyPrice);
            else if (pingType == 1)
                btnClose.setText(sellPrice);
        } else {
            // This branch is reached for any mode when isStepPrice is true, and also for a mode
            // outside 0 to 2 without step pricing. A step mode outside 0 to 2 leaves both prices
            // empty, which become "--" below.
            if (isStepPrice) {
                String buyPrice = "";
                String sellPrice = "";
                if (priceMode == 0) {
                    buyPrice = PbViewTools.getStringByFieldID(record, 73);
                    sellPrice = PbViewTools.getStringByFieldID(record, 72);
                } else if (priceMode == 1) {
                    buyPrice = PbViewTools.getStringByFieldID(record, 5);
                    sellPrice = PbViewTools.getStringByFieldID(record, 5);
                } else if (priceMode == 2) {
                    buyPrice = PbViewTools.getStringByFieldID(record, 72);
                    sellPrice = PbViewTools.getStringByFieldID(record, 73);
                }

                // An empty field shows "--", and "----" is passed through unchanged; only real
                // prices are shifted by the step.
                if (buyPrice.isEmpty()) {
                    buyPrice = "--";
                } else if (!buyPrice.equalsIgnoreCase("----")) {
                    // The boolean argument is true for the buy price and false for the sell price,
                    // so getPriceByStep moves the two sides separately, using record.PriceDecimal
                    // for the decimal places.
                    buyPrice = PbViewTools.getPriceByStep(buyPrice, priceStep, true, record.PriceDecimal);
                }
                if (sellPrice.isEmpty()) {
                    sellPrice = "--";
                } else if (!sellPrice.equalsIgnoreCase("----")) {
                    sellPrice = PbViewTools.getPriceByStep(sellPrice, priceStep, false, record.PriceDecimal);
                }

                btnBuyOpen.setText(buyPrice);
                btnSellOpen.setText(sellPrice);

                if (pingType == 2)
                    btnClose.setText("--");
                else if (pingType == 0)
                    btnClose.setText(buyPrice);
                else if (pingType == 1)
                    btnClose.setText(sellPrice);

            } else {
                // Without step pricing and with an unrecognised mode, every button shows the
                // helper's content, and "--" when that content is empty.
                if (content.isEmpty()) {
                    content = "--";
                }
                btnBuyOpen.setText(content);
                btnSellOpen.setText(content);
                if (pingType == 2)
                    btnClose.setText("--");
                else
                    btnClose.setText(content);
            }
        }
    }
}
