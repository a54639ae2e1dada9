package com.galrero.pbmobile.trade.tradedetailpages;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.Timer;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

    public PbNewQHStockZMKeyBoard qhKeyBoard;
    public Timer timer;
    // 对话框
    public PbAlertDialog alertDialog;

    public ViewPager.OnPageChangeListener pageChangeListener;

    public int conditionAlertOffsetX = 0;

    public TabLayout.OnTabSelectedListener tabSelectedListener;

    public ArrayList<String> codeList;

    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int keyID = v.getId();
            if (keyID == R.id.btn_price_1 || keyID == R.id.btn_price_2
                    || keyID == R.id.btn_price_3
                    || keyID == R.id.btn_price_4
                    || keyID == R.id.btn_price_5
                    || keyID == R.id.btn_price_6
                    || keyID == R.id.btn_price_7
                    || keyID == R.id.btn_price_8
                    || keyID == R.id.btn_price_9
                    || keyID == R.id.btn_price_0) {
                String inputString = ((TextView) v).getText().toString();
                // Digits are appended only while the price field already holds a typed price (mode
                // -1, no over-price flag); otherwise the first digit replaces a quoted-price label
                // or an empty field, so "1" after a quoted mode gives "1", not the label plus "1".
                if (viewHolder.getTradePrice().getText().length() != 0 && getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode == -1 && !getOrderManager(PbNewTradeOrderFragment.this).mbIsChaoYiUse) {
                    if (inputString != null) {
                        String nPrice = viewHolder.getTradePrice().getText().toString() + inputString;
                        viewHolder.getTradePrice().setText(nPrice);
                    }
                } else {
                    viewHolder.getTradePrice().setText(inputString);
                }
                // Any typed digit switches the order to a manually entered price, so the mode is
                // cleared to -1 here and in the stored field.
                applyPriceMode(PbNewTradeOrderFragment.this, -1);
                getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode = -1;
                // The price keyboard may not exist yet, so it is checked before its buttons are
                // re-enabled.
                if (getCodePriceKeyBoard(PbNewTradeOrderFragment.this) != null) {
                    getCodePriceKeyBoard(PbNewTradeOrderFragment.this).setFOKFAKEnabled(true);
                    getCodePriceKeyBoard(PbNewTradeOrderFragment.this).setSJListAdapterSelectIndex(-1);
                }
                viewHolder.getAddPriceBtn().setEnabled(true);
                viewHolder.getReducePriceBtn().setEnabled(true);
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_count_1 || keyID == R.id.btn_count_2
                    || keyID == R.id.btn_count_3
                    || keyID == R.id.btn_count_4
                    || keyID == R.id.btn_count_5
                    || keyID == R.id.btn_count_6
                    || keyID == R.id.btn_count_7
                    || keyID == R.id.btn_count_8
                    || keyID == R.id.btn_count_9
                    || keyID == R.id.btn_count_0
                    || keyID == R.id.btn_count_00) {
                String inputString = ((TextView) v).getText().toString();
                String amount = viewHolder.getTradeAmount().getText().toString();
                // The first key press after the amount was preset, or while it reads zero, starts
                // a fresh number: "0" then "5" gives "5", not "05".
                if (getOrderManager(PbNewTradeOrderFragment.this).mbInitInputAmount || PbSTD.StringToInt(amount) == 0) {
                    amount = "";
                    getOrderManager(PbNewTradeOrderFragment.this).mbInitInputAmount = false;
                }
                // "00" is appended like any other key, so "3" then "00" gives "300".
                amount = amount + inputString;
                viewHolder.getTradeAmount().setText(amount);
            } else if (keyID == R.id.btn_price_point) {
                String inputString = ((TextView) v).getText().toString();
                // Same append-or-replace rule as the digit keys, so a point typed after a quoted
                // mode starts the field as ".".
                if (viewHolder.getTradePrice().getText().length() != 0 && getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode == -1 && !getOrderManager(PbNewTradeOrderFragment.this).mbIsChaoYiUse) {
                    if (inputString != null) {
                        String nPrice = viewHolder.getTradePrice().getText().toString() + inputString;
                        viewHolder.getTradePrice().setText(nPrice);
                    }
                } else {
                    viewHolder.getTradePrice().setText(inputString);
                }
                applyPriceMode(PbNewTradeOrderFragment.this, -1);
                getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_price_del) {
                // In manual mode one character is removed; a quoted price cannot be edited
                // piecewise, so the whole field is cleared.
                if (getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode == -1 && !getOrderManager(PbNewTradeOrderFragment.this).mbIsChaoYiUse) {
                    // The length check keeps substring from running on an empty field.
                    if (viewHolder.getTradePrice().getText().length() > 0) {
                        String price = viewHolder.getTradePrice().getText().toString();
                        String nPrice = price.substring(0, price.length() - 1);
                        viewHolder.getTradePrice().setText(nPrice);
                    }
                } else {
                    viewHolder.getTradePrice().setText("");
                }
                applyPriceMode(PbNewTradeOrderFragment.this, -1);
                getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_count_del) {
                // Once the user edits the amount, the next digit must append rather than replace
                // the preset value.
                getOrderManager(PbNewTradeOrderFragment.this).mbInitInputAmount = false;
                if (viewHolder.getTradeAmount().getText().length() > 0) {
                    String price = viewHolder.getTradeAmount().getText().toString();
                    String nCount = price.substring(0, price.length() - 1);
                    viewHolder.getTradeAmount().setText(nCount);
                }
            } else if (keyID == R.id.btn_price_wc) {
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).dismiss();
            } else if (keyID == R.id.btn_count_wc) {
                getOrderManager(PbNewTradeOrderFragment.this).mbInitInputAmount = false;
                getCountKeyBoard(PbNewTradeOrderFragment.this).dismiss();
            } else if (keyID == R.id.btn_count_first || keyID == R.id.btn_count_second || keyID == R.id.btn_count_third || keyID == R.id.btn_count_fourth) {
                getOrderManager(PbNewTradeOrderFragment.this).mbInitInputAmount = false;
                // The quick-amount keys take their value from the count keyboard, based on the key
                // pressed and mKMSL.
                String amountStr = String.valueOf(getCountKeyBoard(PbNewTradeOrderFragment.this).getKeyboardOrderCount(keyID, getOrderManager(PbNewTradeOrderFragment.this).mKMSL));
                viewHolder.getTradeAmount().setText(amountStr);
            } else if (keyID == R.id.btn_price_duishoujia) {
                // Each quick-price key sets a fixed mode index (0, 1, 2) and writes the matching
                // entry of sKjbjTypesSH into the price field.
                applyPriceMode(PbNewTradeOrderFragment.this, 0);
                getOrderManager(PbNewTradeOrderFragment.this).setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0], viewHolder.getTradePrice(), getCodePriceKeyBoard(PbNewTradeOrderFragment.this), viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_price_zuixinjia) {
                applyPriceMode(PbNewTradeOrderFragment.this, 1);
                getOrderManager(PbNewTradeOrderFragment.this).setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1], viewHolder.getTradePrice(), getCodePriceKeyBoard(PbNewTradeOrderFragment.this), viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_price_guadanjia) {
                applyPriceMode(PbNewTradeOrderFragment.this, 2);
                getOrderManager(PbNewTradeOrderFragment.this).setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2], viewHolder.getTradePrice(), getCodePriceKeyBoard(PbNewTradeOrderFragment.this), viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_price_chaojia) {
                // The over-price key does nothing unless the keyboard enables it; when it does,
                // the current mode's label is written again so the field shows the over-price
                // form.
                if (getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getChaoYiEnable()) {
                    if (!getOrderManager(PbNewTradeOrderFragment.this).mbIsChaoYiUse) {
                        getOrderManager(PbNewTradeOrderFragment.this).mbIsChaoYiUse = true;
                    }
                    String mode = PbQqSJPopWindow.sKjbjTypesSH[getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode];
                    getOrderManager(PbNewTradeOrderFragment.this).setPriceEditContent(mode, viewHolder.getTradePrice(), getCodePriceKeyBoard(PbNewTradeOrderFragment.this), viewHolder);
                    viewHolder.updateOrderPriceBtn(false);
                }
            } else if (keyID == R.id.pb_key_fok) {
                // FOK and FAK exclude each other: turning one on turns the other off and refreshes
                // its display, while turning one off leaves the other as it was.
                if (getOrderManager(PbNewTradeOrderFragment.this).mbFok) {
                    getOrderManager(PbNewTradeOrderFragment.this).mbFok = false;
                } else {
                    getOrderManager(PbNewTradeOrderFragment.this).mbFok = true;
                    getOrderManager(PbNewTradeOrderFragment.this).mbFak = false;
                    viewHolder.showFAK(getOrderManager(PbNewTradeOrderFragment.this).mbFak, getCodePriceKeyBoard(PbNewTradeOrderFragment.this));
                }
                viewHolder.showFOK(getOrderManager(PbNewTradeOrderFragment.this).mbFok, getCodePriceKeyBoard(PbNewTradeOrderFragment.this));
            } else if (keyID == R.id.pb_key_fak) {
                if (getOrderManager(PbNewTradeOrderFragment.this).mbFak) {
                    getOrderManager(PbNewTradeOrderFragment.this).mbFak = false;
                } else {
                    getOrderManager(PbNewTradeOrderFragment.this).mbFak = true;
                    getOrderManager(PbNewTradeOrderFragment.this).mbFok = false;
                    viewHolder.showFOK(getOrderManager(PbNewTradeOrderFragment.this).mbFok, getCodePriceKeyBoard(PbNewTradeOrderFragment.this));
                }
                viewHolder.showFAK(getOrderManager(PbNewTradeOrderFragment.this).mbFak, getCodePriceKeyBoard(PbNewTradeOrderFragment.this));
            } else if (keyID == R.id.pb_price_next_setting) {
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).dismiss();
            } else if (keyID == R.id.pb_next_setting) {
                getOrderManager(PbNewTradeOrderFragment.this).mbInitInputAmount = false;
                getCountKeyBoard(PbNewTradeOrderFragment.this).dismiss();
            } else if (keyID == R.id.btn_count_jia) {
                getOrderManager(PbNewTradeOrderFragment.this).mbInitInputAmount = false;
                // With no instrument data there is no step to apply, so the adjust keys do
                // nothing.
                if (getOrderManager(PbNewTradeOrderFragment.this).mOptionData == null)
                    return;
                String amount = viewHolder.getTradeAmount().getText().toString();
                // An empty amount is left empty rather than treated as zero.
                if (amount.length() > 0) {
                    int loadMoney = 0;
                    try {
                        // A decimal amount falls back to the double parse and is truncated: "12.7"
                        // becomes 12 before the step is added.
                        loadMoney = Integer.parseInt(amount);
                    } catch (Exception e) {
                        loadMoney = (int) Double.parseDouble(amount);
                    }
                    // With a step of 5, an amount of 10 becomes 15.
                    loadMoney += getOrderManager(PbNewTradeOrderFragment.this).mAmountChangeNum;
                    amount = String.valueOf(loadMoney);
                    viewHolder.getTradeAmount().setText(amount);
                }
            } else if (keyID == R.id.btn_price_jia) {
                if (getOrderManager(PbNewTradeOrderFragment.this).mOptionData == null)
                    return;
                String priceStr = "";
                // In manual mode the step starts from the typed text; in a quoted mode it starts
                // from the current quote for that side, and stops with a message if none is
                // available.
                if (getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode == -1 && !getOrderManager(PbNewTradeOrderFragment.this).mbIsChaoYiUse) {
                    priceStr = viewHolder.getTradePrice().getText().toString();
                } else {
                    priceStr = viewHolder.getPriceEditContent('1', true);
                    if (priceStr.isEmpty()) {
                        Toast.makeText(getFragmentActivity(PbNewTradeOrderFragment.this), "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The new price is moved one mMinPriceStep up and formatted to mPriceDotLen
                // decimals; the order then counts as a typed price, so the mode goes back to -1.
                String nPriceStr = PbViewTools.getPriceByStep(priceStr, getOrderManager(PbNewTradeOrderFragment.this).mMinPriceStep, true, getOrderManager(PbNewTradeOrderFragment.this).mPriceDotLen);
                viewHolder.getTradePrice().setText(nPriceStr);
                getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode = -1;
                applyPriceMode(PbNewTradeOrderFragment.this, -1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_price_jian) {
                if (getOrderManager(PbNewTradeOrderFragment.this).mOptionData == null)
                    return;
                String priceStr = "";
                if (getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode == -1 && !getOrderManager(PbNewTradeOrderFragment.this).mbIsChaoYiUse) {
                    priceStr = viewHolder.getTradePrice().getText().toString();
                } else {
                    // Stepping down reads the quote with the opposite arguments from stepping up.
                    priceStr = viewHolder.getPriceEditContent('0', false);
                    if (priceStr.isEmpty()) {
                        Toast.makeText(getParentActivity(PbNewTradeOrderFragment.this), "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Same as the up step, but downward.
                String nPriceStr = PbViewTools.getPriceByStep(priceStr, getOrderManager(PbNewTradeOrderFragment.this).mMinPriceStep, false, getOrderManager(PbNewTradeOrderFragment.this).mPriceDotLen);
                viewHolder.getTradePrice().setText(nPriceStr);
                getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode = -1;
                applyPriceMode(PbNewTradeOrderFragment.this, -1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (keyID == R.id.btn_count_jian) {
                getOrderManager(PbNewTradeOrderFragment.this).mbInitInputAmount = false;
                if (getOrderManager(PbNewTradeOrderFragment.this).mOptionData == null)
                    return;
                String amount = viewHolder.getTradeAmount().getText().toString();
                if (amount.length() > 0) {
                    int loadMoney = 0;
                    try {
                        // Same parse and truncation as the increase key.
                        loadMoney = Integer.parseInt(amount);
                    } catch (Exception e) {
                        loadMoney = (int) Double.parseDouble(amount);
                    }
                    // A negative amount already shown is reset to "0" without applying the step.
                    if (loadMoney<0){
                        amount = "0";
                        viewHolder.getTradeAmount().setText(amount);
                        return;
                    }
                    loadMoney -= getOrderManager(PbNewTradeOrderFragment.this).mAmountChangeNum;
                    // The amount never goes below zero: 3 minus a step of 5 gives 0.
                    if (loadMoney < 0) {
                        loadMoney = 0;
                    }
                    amount = String.valueOf(loadMoney);
                    viewHolder.getTradeAmount().setText(amount);
                }
            } else if (keyID == R.id.pb_key_sj) {
                // Switching to the market tab moves the underline drawable and highlight color
                // from the limit tab to the market tab.
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getXj().setCompoundDrawables(null, null, null, null);
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getXj().setTextColor(getResources().getColorStateList(R.color.pb_color18));
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getXj().setGravity(Gravity.CENTER);
                Drawable drawable = getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
                // The bounds must be set, because setCompoundDrawables draws nothing for a
                // drawable whose bounds are empty.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getSj().setCompoundDrawables(null, null, null, drawable);
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getSj().setTextColor(getResources().getColorStateList(R.color.pb_color1));
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getSj().setGravity(Gravity.CENTER);
                // The price type code is set before the view refresh so the keyboard redraws for
                // this tab.
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).setCurrentPriceType(111);
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).upateKeyboardView();
                ArrayList<String> sjList = getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getSjDataList();
                // With exactly one market-price choice there is nothing to pick, so it is applied
                // at once and the keyboard closes; with several, the list stays open for the user.
                if (sjList != null && sjList.size() == 1) {
                    String priceString = getOrderManager(PbNewTradeOrderFragment.this).getMCurrentKJBJContent(0);
                    applyPriceMode(PbNewTradeOrderFragment.this, getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode);
                    // When no content comes back for the first entry, the mode and over-price flag
                    // are read from the saved settings (defaults 0 and false) and that mode's
                    // label is shown instead.
                    if (priceString.isEmpty()) {
                        getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                        getOrderManager(PbNewTradeOrderFragment.this).mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                        getOrderManager(PbNewTradeOrderFragment.this).setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode], viewHolder.getTradePrice(), getCodePriceKeyBoard(PbNewTradeOrderFragment.this), viewHolder);
                    } else {
                        getOrderManager(PbNewTradeOrderFragment.this).setPriceEditContent(priceString, viewHolder.getTradePrice(), getCodePriceKeyBoard(PbNewTradeOrderFragment.this), viewHolder);
                        // The chosen market-price text is kept in mSJPrice.
                        getOrderManager(PbNewTradeOrderFragment.this).mSJPrice = priceString;
                    }
                    viewHolder.updateOrderPriceBtn(false);
                    getCodePriceKeyBoard(PbNewTradeOrderFragment.this).dismiss();
                } else {
                    applyPriceMode(PbNewTradeOrderFragment.this, getOrderManager(PbNewTradeOrderFragment.this).mSellWTPriceMode);
                }
            } else if (keyID == R.id.pb_key_xj) {
                // The reverse of the market tab: the underline and highlight move back to the
                // limit tab.
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getSj().setGravity(Gravity.CENTER);
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getSj().setCompoundDrawables(null, null, null, null);
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getSj().setTextColor(getResources().getColorStateList(R.color.pb_color18));
                Drawable drawable = getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getXj().setCompoundDrawables(null, null, null, drawable);
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getXj().setTextColor(getResources().getColorStateList(R.color.pb_color1));
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).getXj().setGravity(Gravity.CENTER);
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).setCurrentPriceType(110);
                getCodePriceKeyBoard(PbNewTradeOrderFragment.this).upateKeyboardView();
            }
        }
    };

}
