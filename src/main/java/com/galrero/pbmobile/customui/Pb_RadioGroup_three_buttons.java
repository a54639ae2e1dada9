/*
 * Builds a labeled row of three radio buttons and reports which one is checked as an index from 0
 * to 2. initView inflates the layout into this view, caches the label, group and buttons, and
 * applies theme colors. It attaches the group listener only after that, so theming triggers no
 * notification. Every check change goes through onRadioChecked, which calls the registered
 * CheckChangeListener and recolors the buttons. setCheckEnable sets whether a button is enabled,
 * and that decides whether later recoloring touches it.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_RadioGroup_three_buttons extends RelativeLayout {

    public static final String TAG = Pb_RadioGroup_three_buttons.class.getSimpleName();

    public TextView fieldText;
    public RadioGroup radioGroup;
    public RadioButton button0;
    public RadioButton button1;
    public RadioButton button2;

    /**
     * Receives the index of the newly checked button. It may stay null, and then check changes
     * only recolor the buttons.
     */
    public CheckChangeListener checkChangeListener;

    public interface CheckChangeListener
    {
        void onCheckChangeNotify(int index);
    }

    /**
     * Both constructors run the same setup. No style-attribute constructor exists, and no custom
     * attributes are read.
     */
    public Pb_RadioGroup_three_buttons(Context context) {
        super(context);
        initView(context);
    }

    public Pb_RadioGroup_three_buttons(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.pb_radiogroup_three_buttons,this);

        fieldText = (TextView)findViewById(R.id.tv_rg_three_field);
        radioGroup = (RadioGroup)findViewById(R.id.rgroup_rg_three_group);
        button0 = (RadioButton)findViewById(R.id.rb_rg_three_button0);
        button1 = (RadioButton)findViewById(R.id.rb_rg_three_button1);
        button2 = (RadioButton)findViewById(R.id.rb_rg_three_button2);

        applyTheme();

        // checkedId is a view id, and onRadioChecked maps it back to 0, 1 or 2.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(group, checkedId));
    }

    // Notifies the listener and highlights the checked button; other enabled buttons get the normal color
    private void onRadioChecked(RadioGroup group, int checkedId){
        // The listener hears the index before any colors change. An id matching none of the three
        // buttons does nothing, such as the -1 a RadioGroup reports when cleared.
        if(checkedId == R.id.rb_rg_three_button0){
            if(checkChangeListener != null){
                checkChangeListener.onCheckChangeNotify(0);
            }
            PbThemeManager.getInstance().setTextColor(button0,"c_1_5");
            if(button1.isEnabled()){
                PbThemeManager.getInstance().setTextColor(button1,"c_1_7");
            }
            if(button2.isEnabled()){
                PbThemeManager.getInstance().setTextColor(button2,"c_1_7");
            }
        }else if(checkedId == R.id.rb_rg_three_button1){
            if(checkChangeListener != null){
                checkChangeListener.onCheckChangeNotify(1);
            }
            PbThemeManager.getInstance().setTextColor(button1,"c_1_5");
            if(button0.isEnabled()){
                PbThemeManager.getInstance().setTextColor(button0,"c_1_7");
            }
            if(button2.isEnabled()){
                PbThemeManager.getInstance().setTextColor(button2,"c_1_7");
            }
        }else if(checkedId == R.id.rb_rg_three_button2){
            if(checkChangeListener != null){
                checkChangeListener.onCheckChangeNotify(2);
            }
            PbThemeManager.getInstance().setTextColor(button2,"c_1_5");
            if(button0.isEnabled()){
                PbThemeManager.getInstance().setTextColor(button0,"c_1_7");
            }
            if(button1.isEnabled()){
                PbThemeManager.getInstance().setTextColor(button1,"c_1_7");
            }
        }
    }

    /**
     * The two backgrounds are looked up by id in the inflated layout, not through cached fields.
     */
    public final void applyTheme() {
        PbThemeManager manager = PbThemeManager.getInstance();
        manager.setTextColor(fieldText,"c_1_6");
        manager.setBackgroundColor(findViewById(R.id.rlayout_zhangdie_compare),"c_4_15");
        manager.setBackgroundColor(findViewById(R.id.rb_rg_three_line),"c_4_14");
    }

    /**
     * A null label is ignored, and so is a call made before the label view is found, so the
     * current text stays.
     */
    public void setTextFiled(String field){
        if(field != null && fieldText != null){
            fieldText.setText(field);
        }
    }

    /**
     * An index outside 0 to 2 is ignored. Checking a button inside the RadioGroup makes the group
     * report the new id, so onRadioChecked also runs for programmatic selections. For example,
     * setSelection(1) notifies index 1.
     */
    public void setSelection(int index){
        if(index == 0){
            button0.setChecked(true);
            button1.setChecked(false);
            button2.setChecked(false);
        }else if(index == 1){
            button0.setChecked(false);
            button1.setChecked(true);
            button2.setChecked(false);
        }else if(index == 2){
            button0.setChecked(false);
            button1.setChecked(false);
            button2.setChecked(true);
        }
    }

    public void setCheckChangeNotifyListener(CheckChangeListener checkChangeListener){
        this.checkChangeListener = checkChangeListener;
    }

    /**
     * The key c_1_9 is applied whether enable is true or false. A disabled button keeps that color
     * when another button is checked, because onRadioChecked recolors only enabled neighbors.
     */
    public void setCheckEnable(int index, boolean enable) {
        if(index == 0){
            button0.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button0,"c_1_9");
        }else if(index == 1){
            button1.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button1,"c_1_9");
        }else if(index == 2){
            button2.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button2,"c_1_9");
        }
    }

}
