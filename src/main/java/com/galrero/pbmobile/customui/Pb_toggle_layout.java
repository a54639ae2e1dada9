/*
 * Builds a titled row with one toggle button that can mirror a boolean stored by
 * PbPreferenceEngine. The constructors inflate and theme the layout and attach the toggle's change
 * handler. They then apply XML attributes for the title, the title size and the toggle image.
 * After setPrefAttrs names a file and key, the toggle starts from the stored value. Every later
 * change is saved back before the optional OnCheckListenrer is told.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_toggle_layout extends RelativeLayout {

    public static final String TAG = Pb_toggle_layout.class.getSimpleName();

    public TextView fieldText;
    public ToggleButton toggleButton;

    /**
     * Both stay null until setPrefAttrs is called, and nothing is persisted while either one is
     * null.
     */
    public String prefFileName;
    public String prefKey;
    /**
     * Read only by setPrefAttrs, as the fallback when the key has no stored value.
     */
    public boolean prefDefault;

    public OnCheckListenrer checkListener;

    public interface OnCheckListenrer {
        public void onChecked(View view, boolean isChecked);
    }

    public Pb_toggle_layout(Context context) {
        this(context,null);
    }

    public Pb_toggle_layout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Pb_toggle_layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttributes(context, attrs);
    }

    public final void applyTheme() {
        PbThemeManager manager = PbThemeManager.getInstance();
        manager.setTextColor(fieldText,"c_1_6");
        manager.setBackgroundColor(findViewById(R.id.rlayout_toggle_item),"c_4_15");
        manager.setBackgroundColor(findViewById(R.id.alert_item_line),"c_4_14");
    }

    public final void applyAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pbToggleView);
        if(typedArray != null){
            String field = typedArray.getString(R.styleable.pbToggleView_leftTitle);
            int res2 = typedArray.getResourceId(R.styleable.pbToggleView_tb2Src, R.drawable.pb_alert_vib_selector);
            int margin  = typedArray.getDimensionPixelSize(R.styleable.pbToggleView_tb2RightMargin, 0);
            // The size defaults to 15 and goes to TextView.setTextSize, which reads it as scaled
            // pixels.
            float size = typedArray.getFloat(R.styleable.pbToggleView_leftTitleSize, 15);
            setTextFiled(field);
            setTextSize(size);
            // Size the toggle to its drawable
            Drawable res2Drawable = context.getResources().getDrawable(res2);
            LayoutParams params = (LayoutParams) toggleButton.getLayoutParams();
            params.width = res2Drawable.getIntrinsicWidth();
            params.height = res2Drawable.getIntrinsicHeight();
            // A margin of 0 keeps the right margin set by the layout.
            if(margin != 0){
                params.rightMargin = margin;
            }
            toggleButton.setLayoutParams(params);
            toggleButton.setBackgroundResource(res2);
            typedArray.recycle();
        }
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pb_toggle_item_layout,this);

        fieldText = (TextView)findViewById(R.id.tv_alert_item_field);
        toggleButton = (ToggleButton)findViewById(R.id.tb_alert_tb);

        applyTheme();

        // Handles every change, whether it comes from a tap, from setChecked or from setPrefAttrs.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Persist the state when preference attributes were set
                if(prefFileName != null && prefKey != null){
                    // Saving happens before the listener is called, so the listener can read the
                    // new value back from preferences.
                    PbPreferenceEngine.getInstance().saveBoolean(prefFileName, prefKey, isChecked);
                }
                if(checkListener != null){
                    checkListener.onChecked(compoundButton, isChecked);
                }
            }
        });
    }

    public String getTextField(){
        return fieldText.getText().toString();
    }

    public void setTextFiled(String field){
        if(field != null && fieldText != null){
            fieldText.setText(field);
        }
    }

    public void setTextSize(float size){
        if(fieldText != null){
            fieldText.setTextSize(size);
        }
    }

    /**
     * The change handler runs only when the state actually changes, so setting the current value
     * neither saves nor notifies.
     */
    public void setChecked(boolean checked){
        toggleButton.setChecked(checked);
    }

    public void setOnCheckListener(OnCheckListenrer listener){
        checkListener = listener;
    }

    /**
     * Call this after setOnCheckListener if the listener must see the initial state. For example,
     * with the toggle off and true stored, setChecked(true) fires the handler. The handler saves
     * true again and notifies the listener. If the stored value already matches, nothing fires.
     */
    public void setPrefAttrs(String fileName, String key, boolean defValue) {
        prefFileName = fileName;
        prefKey = key;
        prefDefault = defValue;
        boolean toggle = PbPreferenceEngine.getInstance().getBoolean(prefFileName,prefKey,prefDefault);
        toggleButton.setChecked(toggle);
    }

    /**
     * Changes only the toggle's clickability. The row keeps its own.
     */
    @Override
    public void setClickable(boolean clickable) {
        toggleButton.setClickable(clickable);
    }
}
