/*
 * Builds a titled row holding two toggle buttons whose title, visibility, images and spacing come
 * from XML attributes. Every constructor chains into the three-argument one. That constructor
 * inflates and themes the layout before applying attributes, because applyAttributes works on the
 * toggles that initView finds. Callers then drive the toggles through setters that pass state,
 * listeners and clickability to each button.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_alert_mode_layout extends RelativeLayout {

    public static final String TAG = Pb_alert_mode_layout.class.getSimpleName();

    public TextView fieldText;
    public ToggleButton toggleButton2;
    public ToggleButton toggleButton1;

    public Pb_alert_mode_layout(Context context) {
        this(context,null);
    }

    public Pb_alert_mode_layout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public Pb_alert_mode_layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttributes(context, attrs);
    }

    public final void applyTheme() {
        PbThemeManager manager = PbThemeManager.getInstance();
        manager.setTextColor(fieldText,"c_1_6");
        manager.setBackgroundColor(findViewById(R.id.rlayout_alert_item),"c_4_15");
        manager.setBackgroundColor(findViewById(R.id.alert_item_line),"c_4_14");
    }

    /**
     * When the view is built from code, attrs is null and every attribute takes its default. Both
     * toggles are shown, they get the two default selector drawables, no extra margin is added,
     * and the title is left unchanged.
     */
    public final void applyAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pbToggleView);
        if(typedArray != null){
            String field = typedArray.getString(R.styleable.pbToggleView_leftTitle);
            boolean show1 = typedArray.getBoolean(R.styleable.pbToggleView_tb1Show,true);
            boolean show2 = typedArray.getBoolean(R.styleable.pbToggleView_tb2Show,true);
            int res1 = typedArray.getResourceId(R.styleable.pbToggleView_tb1Src, R.drawable.pb_alert_ring_selector);
            int res2 = typedArray.getResourceId(R.styleable.pbToggleView_tb2Src, R.drawable.pb_alert_vib_selector);
            int margin  = typedArray.getDimensionPixelSize(R.styleable.pbToggleView_tb2RightMargin, 0);
            setTextFiled(field);
            // Hiding uses INVISIBLE, so a hidden toggle still takes up its space and the row keeps
            // its spacing.
            if(show2){
                toggleButton2.setVisibility(VISIBLE);
            }else{
                toggleButton2.setVisibility(INVISIBLE);
            }
            if(show1){
                toggleButton1.setVisibility(VISIBLE);
            }else{
                toggleButton1.setVisibility(INVISIBLE);
            }
            // Only the first toggle gets a new background. Its size stays as the layout defines
            // it.
            toggleButton1.setBackgroundResource(res1);
            // Size the second toggle to its drawable
            Drawable res2Drawable = context.getResources().getDrawable(res2);
            // The cast expects RelativeLayout params. Width and height become the drawable's
            // intrinsic pixel size, so a 48 by 48 image gives a 48 by 48 toggle.
            LayoutParams params = (LayoutParams)toggleButton2.getLayoutParams();
            params.width = res2Drawable.getIntrinsicWidth();
            params.height = res2Drawable.getIntrinsicHeight();
            // A margin of 0 means the attribute was absent or zero, and then the layout's own
            // right margin is kept.
            if(margin != 0){
                params.rightMargin = margin;
            }
            toggleButton2.setLayoutParams(params);
            toggleButton2.setBackgroundResource(res2);
            // The array is recycled only after every attribute has been read, and it must not be
            // used afterwards.
            typedArray.recycle();
        }
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pb_alert_mode_item_layout,this);

        fieldText = (TextView)findViewById(R.id.tv_alert_item_field);
        toggleButton1 = (ToggleButton)findViewById(R.id.tb_alert_tb1);
        toggleButton2 = (ToggleButton)findViewById(R.id.tb_alert_tb2);

        applyTheme();
    }

    /**
     * Returns the label's current text, whether it came from the attribute or from setTextFiled.
     */
    public String getTextField(){
        return fieldText.getText().toString();
    }

    public void setTextFiled(String field){
        if(field != null && fieldText != null){
            fieldText.setText(field);
        }
    }

    public void setTB1Checked(boolean checked){
        toggleButton1.setChecked(checked);
    }

    public void setTB2Checked(boolean checked){
        toggleButton2.setChecked(checked);
    }

    public void setTb1CheckListener(CompoundButton.OnCheckedChangeListener listener){
        toggleButton1.setOnCheckedChangeListener(listener);
    }

    public void setTb2CheckListener(CompoundButton.OnCheckedChangeListener listener){
        toggleButton2.setOnCheckedChangeListener(listener);
    }

    /**
     * Overloads rather than overrides View.setClickable. Each toggle is set on its own, and the
     * row's own clickability is untouched. A toggle that cannot be clicked can still change
     * through setTB1Checked or setTB2Checked.
     */
    public void setClickable(boolean clickable1, boolean clickable2) {
        toggleButton1.setClickable(clickable1);
        toggleButton2.setClickable(clickable2);
    }
}
