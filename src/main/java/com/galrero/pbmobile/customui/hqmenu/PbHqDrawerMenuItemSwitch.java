/*
 * A drawer row with an icon, a title and a two-button radio switch whose choice is stored as an
 * int preference. initViews inflates the layout, wires the group's listener and hides the row, so
 * a caller must make it visible. XML attributes then set the background code, title and icon.
 * setPrefAttrs records the section, key and the int for each button, then checks the button
 * matching the stored value. Checking a button runs onCheck, which recolors both buttons, saves
 * the mapped int and tells checkedListener 0 for left or 1 for right.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/** 抽屉中带左右切换按钮的菜单项*/
public class PbHqDrawerMenuItemSwitch extends RelativeLayout implements PbOnThemeChangedListener
{
    public ImageView thumbImage;
    public PbTextView titleText;
    public RadioGroup radioGroup;
    public RadioButton leftButton;
    public RadioButton rightButton;
    public PbThemeView divider;

    /**
     * This holds the theme color code from the XML attribute; it is reapplied on theme change and
     * stays null when the attribute is absent.
     */
    public String bgColor;

    public String prefSection;
    public String prefKey;
    public int defaultValue;

    public int leftValue;
    public int rightValue;
    public OnRadioButtonCheckedListener checkedListener;

    public PbHqDrawerMenuItemSwitch(Context context) {
        super(context);
        initViews();
    }

    public PbHqDrawerMenuItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // This runs after initViews because it writes into the title and icon views found there.
        applyAttributes(context, attrs);
    }

    public final void applyAttributes(Context ctxt, AttributeSet attrs) {
        TypedArray typedArray = ctxt.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (typedArray != null) {
            String bgColorCode = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String title = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
            // Integer.MIN_VALUE marks a missing icon attribute, so the layout's own icon is kept.
            int resourceId = typedArray.getResourceId(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbId,
                    Integer.MIN_VALUE);
            if (!TextUtils.isEmpty(bgColorCode)) {
                this.bgColor = bgColorCode;
                PbThemeManager.getInstance().setBackgroundColor((View) this, this.bgColor);
            }
            if (!TextUtils.isEmpty(title))
                this.titleText.setText((CharSequence) title);

            if (resourceId != Integer.MIN_VALUE) {
                this.thumbImage.setImageResource(resourceId);
            }
            // The array goes back to the framework here and must not be read after this call.
            typedArray.recycle();
        }
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu_item_switch, this);
        thumbImage = (ImageView) findViewById(R.id.iv_thumb);
        titleText = (PbTextView) findViewById(R.id.tv_title);
        divider = (PbThemeView) findViewById(R.id.divider);
        radioGroup = (RadioGroup) findViewById(R.id.rg_switch);
        leftButton = (RadioButton) findViewById(R.id.rb_left);
        rightButton = (RadioButton) findViewById(R.id.rb_right);
        applyBackgroundColors();

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onCheck(group, checkedId));
        // The row starts hidden, and nothing in this class makes it visible again.
        setVisibility(View.GONE);
    }

    public final void applyBackgroundColors(){
        View layoutContainer = findViewById(R.id.rlayout_zhangdie_compare);
        PbThemeManager.getInstance().setBackgroundColor(layoutContainer,"c_4_15");
        View layoutContainer1 = findViewById(R.id.rb_rg_three_line);
        PbThemeManager.getInstance().setBackgroundColor(layoutContainer1,"c_4_14");
    }

    private void onCheck(RadioGroup rGroup, int checkedId) {
        // When the group is cleared it reports -1, which matches neither branch, so nothing is
        // saved or reported.
        if (checkedId == R.id.rb_left) {
            PbLog.d("left");
            PbThemeManager.getInstance().setTextColor(leftButton,"c_1_5");
            PbThemeManager.getInstance().setTextColor(rightButton,"c_1_7");
            // The value is saved only once setPrefAttrs has supplied both the section and the key.
            if (prefSection != null && prefKey != null){
                PbPreferenceEngine.getInstance().saveInt(prefSection, prefKey, leftValue);
            }
            if (checkedListener != null){
                checkedListener.onCheckChangeNotify(0);
            }
        } else if (checkedId == R.id.rb_right) {
            PbLog.d("right");
            PbThemeManager.getInstance().setTextColor(rightButton,"c_1_5");
            PbThemeManager.getInstance().setTextColor(leftButton,"c_1_7");
            if (prefSection != null && prefKey != null){
                PbPreferenceEngine.getInstance().saveInt(prefSection, prefKey, rightValue);
            }
            if (checkedListener != null){
                checkedListener.onCheckChangeNotify(1);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // Without an XML background code, the row's own background is left alone, and only the
        // child views are re-themed by the traversal.
        if(bgColor != null){
            PbThemeManager.getInstance().setBackgroundColor((View) this, this.bgColor);
        }
        PbViewTools.traversalViewTheme(this);
    }

    public void setPrefAttrs(String pref, String key, int lv, int rv, int defaultValue) {
        prefSection = pref;
        prefKey = key;
        leftValue = lv;
        rightValue = rv;
        this.defaultValue = defaultValue;

        if (prefSection != null && prefKey != null){
            // defaultValue is the fallback when the key is absent.
            int value = PbPreferenceEngine.getInstance().getInt(prefSection, prefKey, defaultValue);
            // A stored value equal to neither lv nor rv leaves the buttons as they were. If lv
            // equals rv, the left button wins.
            if (value == lv) {
                // The group listener is already attached, so this check runs onCheck whenever it
                // changes the checked button. That writes the same value back and notifies any
                // listener already set.
                setSelection(0);
            } else if (value == rv) {
                setSelection(1);
            }
        }
    }

    public void setSelection(int selection) {
        // Any selection other than 0 or 1 is ignored.
        if (selection == 0) {
            leftButton.setChecked(true);
            rightButton.setChecked(false);
        } else if (selection == 1) {
            rightButton.setChecked(true);
            leftButton.setChecked(false);
        }
    }

    public void setOnRadioButtonCheckedListener(OnRadioButtonCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public void setButtonText(String lText, String rText) {
        // A null argument leaves that button's text unchanged.
        if (lText != null && leftButton != null){
            leftButton.setText(lText);
        }
        if (rText != null && rightButton != null){
            rightButton.setText(rText);
        }
    }

    public interface OnRadioButtonCheckedListener{
        void onCheckChangeNotify(int type);
    }
}
