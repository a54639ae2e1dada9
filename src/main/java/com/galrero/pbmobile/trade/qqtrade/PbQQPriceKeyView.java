/*
 * Inflates a price keypad layout, finds its ten digit keys and function keys, and sends every key
 * click to one shared OnClickListener. Call setListener before initLisetener, because wiring is
 * skipped while no listener is set. setEditText seeds textBuffer from the target field, and
 * ResetKeyboard refills it later. setSJEnable turns on a toggle button that swaps the xjPart and
 * sjPart panels, and the button's tag records which panel is showing. Callers can read and set the
 * visibility and selection of the FOK and FAK images.
 */
package com.galrero.pbmobile.trade.qqtrade;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.option.quicktrade.PbOptionQuickTradeSJSelectView;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

public class PbQQPriceKeyView extends FrameLayout implements PbOnThemeChangedListener {
    public Context context;
    public View rootView;
    public ImageView fokImage, fakImage;
    public ImageView priceSzNextImage;
    public Button pointButton, wcButton, duiShouJiaButton, zuiXinJiaButton, guadanjiaButton, chaoJiaButton,
            clearButton, delButton, shiJiaBackButton;
    /**
     * Indexed by digit: digitButtons[3] holds the view whose id resource is named btn_price_3.
     */
    public Button[] digitButtons;
    public RelativeLayout upLayout;
    public static final int KEYBOARD_LAYER_DIGIT = 1;
    /**
     * Read only once, in initKeyDigits, which runs during construction.
     */
    public boolean showFak;
    public EditText editText;
    /**
     * Holds a copy of the target field's text. It is null until setEditText runs, so ResetKeyboard
     * needs setEditText to have been called first.
     */
    public StringBuffer textBuffer;
    public boolean sjEnable;
    public OnClickListener clickListener;

    public View xjPart, sjPart;

    public PbOptionQuickTradeSJSelectView sjSelectView;

    public PbQQPriceKeyView(Context context) {
        this(context, null);
    }

    public PbQQPriceKeyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void ResetKeyboard(EditText et) {
        ResetKeyboard(et, true);
    }

    public final void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout's children to this FrameLayout and
        // returns this view, so rootView refers to the keyboard itself.
        rootView = inflater.inflate(R.layout.pb_xd_keyboard, this);
        initKeyDigits();
    }


    public void initKeyDigits() {
        digitButtons = new Button[10];

        for (int i = 0; i < 10; i++) {
            // Ids are looked up by resource name, so the layout must name its digit keys
            // btn_price_0 through btn_price_9.
            String name = "btn_price_" + i;
            digitButtons[i] = rootView
                    .findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));

        }
        pointButton = (Button) rootView.findViewById(R.id.btn_price_point);
        wcButton = (Button) rootView.findViewById(R.id.btn_price_wc);
        duiShouJiaButton = (Button) rootView.findViewById(R.id.btn_price_duishoujia);
        zuiXinJiaButton = (Button) rootView.findViewById(R.id.btn_price_zuixinjia);
        guadanjiaButton = (Button) rootView.findViewById(R.id.btn_price_guadanjia);
        chaoJiaButton = (Button) rootView.findViewById(R.id.btn_price_chaojia);
        clearButton = (Button) rootView.findViewById(R.id.btn_price_clear);
        delButton = (Button) rootView.findViewById(R.id.btn_price_del);
        fokImage = (ImageView) rootView.findViewById(R.id.pb_key_fok);
        fakImage = (ImageView) rootView.findViewById(R.id.pb_key_fak);
        // initKeyDigits runs inside the constructor, before any caller can reach setShowFak, so
        // showFak is still false here and the FAK image starts INVISIBLE. Only setFaKEnabled
        // changes it afterwards.
        if (showFak) {
            fakImage.setVisibility(View.VISIBLE);
        } else {
            fakImage.setVisibility(View.INVISIBLE);
        }
        priceSzNextImage = (ImageView) rootView.findViewById(R.id.pb_key_price_sz_next);
        shiJiaBackButton = (Button) rootView.findViewById(R.id.btn_shijia_back);

        xjPart = rootView.findViewById(R.id.xj_part);
        sjPart = rootView.findViewById(R.id.sj_part);
        sjSelectView = rootView.findViewById(R.id.sj_part_list);
    }

    /**
     * Gives the shared listener to every digit and function key and to the FOK, FAK and next-price
     * images. With no listener set, it returns without wiring anything. The toggle button is not
     * wired here; setSJEnable wires it.
     */
    public void initLisetener() {
        if (null == clickListener) {
            return;
        }
        for (int i = 0; i < 10; i++) {
            digitButtons[i].setOnClickListener(clickListener);
        }
        pointButton.setOnClickListener(clickListener);
        wcButton.setOnClickListener(clickListener);
        duiShouJiaButton.setOnClickListener(clickListener);
        zuiXinJiaButton.setOnClickListener(clickListener);
        guadanjiaButton.setOnClickListener(clickListener);
        chaoJiaButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        delButton.setOnClickListener(clickListener);

        fokImage.setOnClickListener(clickListener);
        fakImage.setOnClickListener(clickListener);
        priceSzNextImage.setOnClickListener(clickListener);

        // The close key on the sj panel is looked up on every call instead of being kept in a
        // field. It is bound to hideKeyBoard whatever listener is set.
        rootView.findViewById(R.id.btn_price_wc_sj).setOnClickListener(this::onCloseClick);
    }

    public boolean getChaoYiEnable() {
        return chaoJiaButton.isEnabled();
    }

    public void setChaoYiEnable(boolean enable) {
        chaoJiaButton.setEnabled(enable);
    }

    public void hideKeyBoard() {
        // GONE, not INVISIBLE, so the keyboard gives up its layout space.
        this.setVisibility(View.GONE);
    }

    public void hideToolBar() {
        // The toolbar is looked up only here, so upLayout stays null until this method runs.
        upLayout = (RelativeLayout) rootView.findViewById(R.id.pb_qq_price_uplay);
        upLayout.setVisibility(View.GONE);
    }

    public void setListener(OnClickListener listener) {
        clickListener = listener;
    }

    public boolean isFokSeleced() {
        return fokImage.isSelected();
    }

    /**
     * Returns the raw View visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean.
     */
    public int isFokVisibility() {
        return fokImage.getVisibility();
    }


    public void setFokSelected(boolean seleced) {
        fokImage.setSelected(seleced);
    }

    public void setFoKEnabled(boolean enabled) {
        // Disabling uses GONE, so the image's space collapses. The INVISIBLE that initKeyDigits
        // may set keeps the space.
        if (!enabled) {
            fokImage.setVisibility(GONE);
        } else {
            fokImage.setVisibility(VISIBLE);
        }
    }

    public void setFakSelected(boolean seleced) {
        fakImage.setSelected(seleced);
    }

    public void setFaKEnabled(boolean enabled) {
        if (!enabled) {
            fakImage.setVisibility(GONE);
        } else {
            fakImage.setVisibility(VISIBLE);
        }
    }

    /**
     * When enabled, the toggle starts tagged xj and receives its click handler, and the panel gets
     * the type-change callback. Disabling only hides the toggle; the earlier listeners and the
     * current panel stay in place.
     */
    public void setSJEnable(boolean enable, PbOptionQuickTradeSJSelectView.onSJTypeChanged changed) {
        sjEnable = enable;
        shiJiaBackButton.setVisibility(enable ? VISIBLE : GONE);
        if (enable) {
            shiJiaBackButton.setTag("xj");
            shiJiaBackButton.setOnClickListener(this::onSjButtonClick);
            sjSelectView.setOnSjTypeChangedListener(changed);
        }
    }

    private void onSjButtonClick(View view) {
        // The tag set by switchToXjMode and setSJEnable decides the direction. An xj tag means the
        // xj panel is showing, so a click opens the sj panel; any other tag switches back.
        if (shiJiaBackButton.getTag() == "xj") {
            switchToSjMode();
        } else {
            switchToXjMode();
        }
    }

    private void onCloseClick(View view) {
        hideKeyBoard();
    }

    public final void switchToXjMode() {
        // Tag, label, background and text colour are set together so the toggle matches the
        // visible panel; onSjButtonClick reads the tag back.
        shiJiaBackButton.setTag("xj");
        shiJiaBackButton.setText("市价");
        shiJiaBackButton.setBackground(context.getResources().getDrawable(R.drawable.pb_xd_keyboard_price_sz_selector));

        xjPart.setVisibility(View.VISIBLE);
        shiJiaBackButton.setTextColor(Color.BLACK);
        sjPart.setVisibility(View.GONE);
    }

    public final void switchToSjMode() {
        shiJiaBackButton.setTag("sj");
        shiJiaBackButton.setText("返回");
        shiJiaBackButton.setTextColor(Color.WHITE);
        shiJiaBackButton.setBackground(context.getResources().getDrawable(R.drawable.pb_shape_rectangle_color1));

        xjPart.setVisibility(View.GONE);
        sjPart.setVisibility(View.VISIBLE);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
        // Replaces textBuffer with a fresh copy of the field's current text. Later edits to the
        // field reach the buffer only through ResetKeyboard.
        textBuffer = new StringBuffer();
        textBuffer.append(editText.getText().toString());
    }

    public void refreshSJType(PbStockRecord stockRecord) {
        sjSelectView.onCurrentOptionChanged(stockRecord);
    }


    public void setShowFak(boolean showFak) {
        this.showFak = showFak;
    }

    public void ResetKeyboard(EditText et, boolean backToXj) {
        // Clears the buffer and refills it from et, which may be a different field from the one
        // given to setEditText. The null check on shiJiaBackButton lets this run with layouts that
        // lack the toggle. Passing false for backToXj keeps whichever panel is showing.
        textBuffer.setLength(0);
        textBuffer.append(et.getText().toString());
        if (backToXj && shiJiaBackButton != null) {
            switchToXjMode();
        }
    }

    @Override
    public void onThemeChanged() {

    }
}
