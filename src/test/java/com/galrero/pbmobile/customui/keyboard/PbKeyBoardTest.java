/*
 * Builds each keyboard on a plain activity and presses keys found by name. The price keyboard
 * writes into its own EditText and passes keys it does not type to the given listener, which the
 * test records by view id. The stock code and password keyboards send each key to a page listener
 * that appends the button's label. The count keyboard is checked for its unit labels and the quick
 * count it reports.
 */
package com.galrero.pbmobile.customui.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The order price keyboard types into the price field it serves; the other keys reach the page's
 * listener, and the stock code keyboards hand each key's label to the page, which appends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbKeyBoardTest {

    @Test
    public void priceKeyboardTypesIntoItsFieldAndReplacesAPriceType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText price = new EditText(activity);
        ArrayList<Integer> forwarded = new ArrayList<>();
        // The listener records the ids of keys the keyboard does not handle itself. The two labels
        // are the price types the market-price list later shows, hence its two rows.
        PbTradeOrderCodePriceKeyBoard keyboard = new PbTradeOrderCodePriceKeyBoard(activity, true,
                v -> forwarded.add(v.getId()), price, true, new ArrayList<>(Arrays.asList("市价", "五档即成剩撤")));

        keyboard.findKey("btn_price_1").performClick();
        keyboard.findKey("btn_price_point").performClick();
        keyboard.findKey("btn_price_5").performClick();
        // Digit and point keys append to the field: "1", "." and "5" give "1.5".
        assertEquals("1.5", price.getText().toString());

        price.setText("对手价");
        keyboard.findKey("btn_price_2").performClick();
        // While the field holds a price-type label instead of a number, a digit replaces the whole
        // text instead of appending to it.
        assertEquals("2", price.getText().toString());

        keyboard.findKey("btn_price_wc").performClick();
        // The key is not typed into the field; its click reaches the listener exactly once, with
        // its own id.
        assertEquals(Arrays.asList(R.id.btn_price_wc), forwarded);

        keyboard.setCurrentPriceType(PbTradeOrderCodePriceKeyBoard.PRICE_TYPE_SJ);
        keyboard.upateKeyboardView();
        // After switching to market price and refreshing, the limit-price keys are hidden and the
        // list shows the two types passed to the constructor.
        assertEquals(View.GONE, keyboard.xjPart.getVisibility());
        assertEquals(2, keyboard.sjListView.getAdapter().getCount());
    }

    @Test
    public void codeKeyboardsHandTheirLabelsToThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText code = new EditText(activity);
        View.OnClickListener page = v -> code.append(((Button) v).getText());
        PbStockDigitKeyBoard digits = new PbStockDigitKeyBoard(activity, page, code);
        PbStockZMKeyBoard letters = new PbStockZMKeyBoard(activity, page, code, false);

        digits.findKey("btn_digit_600").performClick();
        digits.findKey("btn_digit_3").performClick();
        letters.findKey("btn_zm_i").performClick();
        // The "600" key appends all three digits, and the letter key's label is upper case, so "I"
        // is appended.
        assertEquals("6003I", code.getText().toString());

        // The popup must be showing first, otherwise the check after back would pass without the
        // key doing anything.
        digits.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        digits.findKey("btn_digit_back").performClick();
        assertFalse(digits.isShowing());
    }

    @Test
    public void optionCountKeyboardShowsItsUnitAndGivesTheQuickCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbPreferenceEngine.getInstance().init(activity);
        EditText field = new EditText(activity);
        ArrayList<Integer> forwarded = new ArrayList<>();
        PbQHOrderCountKeyBoard count = new PbQHOrderCountKeyBoard("6", activity, v -> forwarded.add(v.getId()), field);
        count.setUnit("张");
        // setUnit appends the unit to the quick-count labels, and the label keeps its unit after
        // ResetKeyboard on the same field.
        assertEquals("5张", count.firstButton.getText().toString());
        count.ResetKeyboard(field);
        assertEquals("10张", count.secondButton.getText().toString());
        count.firstButton.performClick();
        assertEquals(Arrays.asList(R.id.btn_count_first), forwarded);
        // The first quick button maps to a count of 5, even with null as the second argument.
        assertEquals(5, count.getKeyboardOrderCount(R.id.btn_count_first, null));
    }

    @Test
    public void passwordLetterKeyboardShiftsCase() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText pwd = new EditText(activity);
        PbABCKeyboard keyboard = new PbABCKeyboard(activity, v -> pwd.append(((Button) v).getText()), pwd);
        keyboard.findKey("btn_zm_a").performClick();
        keyboard.findShiftKey().performClick();
        keyboard.findKey("btn_zm_b").performClick();
        // Shift affects only the keys pressed after it: a stays lower case and b comes out upper
        // case.
        assertEquals("aB", pwd.getText().toString());
        // The case is still upper after a letter is typed, so shift toggles a state and is not
        // one-shot.
        assertTrue(keyboard.upperCase);
    }
}
