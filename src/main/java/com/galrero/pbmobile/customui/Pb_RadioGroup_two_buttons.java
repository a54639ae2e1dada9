/*
 * RelativeLayout with a left-aligned title and a right-aligned horizontal RadioGroup of two
 * buttons, both 50dp high with 15dp side margins. Every check change recolours the two buttons.
 * Once setPrefAtrrs has bound a file and key, a check change also saves value0 or value1 to the
 * preferences. setPrefAtrrs reads the stored int and checks the matching button, which goes
 * through the same listener.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Compound control of a title text and a RadioGroup with two buttons; bound to an int preference,
 * checking a button saves that button's value and the stored value picks the checked button.
 */
public class Pb_RadioGroup_two_buttons extends RelativeLayout {
    public TextView fieldText;
    public RadioGroup radioGroup;
    public RadioButton button0;
    public RadioButton button1;

    public String prefFileName;
    public String prefKey;
    /**
     * Preference values that button0 and button1 stand for.
     */
    public int value0, value1;

    public Pb_RadioGroup_two_buttons(Context context) {
        this(context, null);
    }

    public Pb_RadioGroup_two_buttons(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);
        fieldText = new TextView(context);
        fieldText.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams fieldParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (50 * density));
        fieldParams.addRule(ALIGN_PARENT_LEFT);
        fieldParams.leftMargin = padding;
        addView(fieldText, fieldParams);
        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        button0 = new RadioButton(context);
        button1 = new RadioButton(context);
        // Generated ids are unique, so the checked id seen by the listener tells the two buttons
        // apart, and check() can select either one.
        button0.setId(generateViewId());
        button1.setId(generateViewId());
        button0.setBackgroundResource(R.drawable.pb_newtrade_radiogroup_bottomview_selector);
        button1.setBackgroundResource(R.drawable.pb_newtrade_radiogroup_bottomview_selector);
        radioGroup.addView(button0);
        radioGroup.addView(button1);
        LayoutParams groupParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (50 * density));
        groupParams.addRule(ALIGN_PARENT_RIGHT);
        groupParams.rightMargin = padding;
        addView(radioGroup, groupParams);
        PbThemeManager.getInstance().setTextColor(fieldText, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColor(this, "c_4_15");
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(checkedId));
    }

    private void onRadioChecked(int checkedId) {
        boolean first = checkedId == button0.getId();
        // The checked button gets c_1_5 and the other gets c_1_7.
        PbThemeManager.getInstance().setTextColor(first ? button0 : button1, "c_1_5");
        PbThemeManager.getInstance().setTextColor(first ? button1 : button0, "c_1_7");
        // Before setPrefAtrrs binds a key nothing is saved; the buttons are only recoloured.
        if (prefKey != null) {
            PbPreferenceEngine.getInstance().saveInt(prefFileName, prefKey, first ? value0 : value1);
        }
    }

    public void setTextFiled(String field) {
        // Null keeps the current title.
        if (field != null) {
            fieldText.setText(field);
        }
    }

    public void setButtonText(String text0, String text1) {
        button0.setText(text0);
        button1.setText(text1);
    }

    /**
     * Binds the control to fileName/key: button0 stands for value0, button1 for value1; an unset
     * key reads as defaultValue.
     */
    public void setPrefAtrrs(String fileName, String key, int value0, int value1, int defaultValue) {
        // The fields are set before check(), so the save triggered by the listener writes to this
        // file and key with these values.
        this.prefFileName = fileName;
        this.prefKey = key;
        this.value0 = value0;
        this.value1 = value1;
        int stored = PbPreferenceEngine.getInstance().getInt(fileName, key, defaultValue);
        // Only a stored value equal to value1 selects button1; anything else selects button0. For
        // example, with values 0 and 1 a stored 5 checks button0, and when this changes the
        // selection the listener saves 0 in its place.
        radioGroup.check(stored == value1 ? button1.getId() : button0.getId());
    }
}
