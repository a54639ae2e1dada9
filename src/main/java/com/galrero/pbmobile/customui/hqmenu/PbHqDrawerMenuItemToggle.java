/*
 * A drawer menu row with an icon, a title, a toggle switch and a divider, inflated into this
 * RelativeLayout by initViews. Flipping the toggle first saves the new state to a boolean
 * preference, if setPrefAttrs supplied a file and key, and then calls the optional
 * OnToggleCheckedListener. setPrefAttrs also reads the stored value, or the given default, back
 * into the toggle. On a theme change the row reapplies any background colour from its XML
 * attributes and rethemes its children.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCustomToggleButton;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDrawerMenuItemToggle extends RelativeLayout implements PbOnThemeChangedListener {
    public ImageView thumbView;
    public PbTextView titleView;
    public PbCustomToggleButton toggleButton;
    public PbThemeView divider;
    /**
     * Colour string from the pbMenuBgColor attribute; it stays null when the attribute is missing
     * or empty, and then onThemeChanged leaves the background to the theme.
     */
    public String backgroundColor;
    public OnToggleCheckedListener checkedListener;
    /**
     * Preference file and key for the toggle state; both must be non-null or flipping the toggle
     * is not saved.
     */
    public String prefName;
    public String prefKey;
    /**
     * Value setPrefAttrs uses when the key has nothing stored yet.
     */
    public boolean prefDefault;

    public PbHqDrawerMenuItemToggle(Context context) {
        super(context);
        initViews();
    }

    /**
     * initViews has to run first because applyAttributes writes into titleView and thumbView,
     * which only exist after inflation.
     */
    public PbHqDrawerMenuItemToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(context, attrs);
    }
    public final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (array != null) {
            String bgColor = array.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String titleText = array.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
            // Integer.MIN_VALUE marks an absent pbMenuThumbId, so the image from the layout is
            // kept in that case.
            int thumbID = array.getResourceId(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbId, Integer.MIN_VALUE);
            if(!TextUtils.isEmpty(bgColor)){
                backgroundColor = bgColor;
                PbThemeManager.getInstance().setBackgroundColor(this, backgroundColor);
            }
            if(!TextUtils.isEmpty(titleText)){
                titleView.setText(titleText);
            }
            if(thumbID != Integer.MIN_VALUE){
                thumbView.setImageResource(thumbID);
            }
            // The TypedArray goes back to the framework here, so every read from it has to come
            // before this line.
            array.recycle();
        }
    }
    public final void initViews() {
        // Inflating with this as the root attaches the row's children directly, which is why the
        // findViewById calls below can find them on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu_item_toggle, this);
        thumbView = (ImageView) findViewById(R.id.iv_thumb);
        titleView = (PbTextView) findViewById(R.id.tv_title);
        toggleButton = (PbCustomToggleButton) findViewById(R.id.toggle);
        divider = (PbThemeView) findViewById(R.id.divider);
        toggleButton.setOnToggleChanged(new PbCustomToggleButton.OnToggleChangeListener() {
            @Override
            public void onToggle(View button, boolean isChecked) {
                // Without pref attrs the state is not stored, but the listener below is still told
                // about the change.
                if (prefName != null && prefKey != null) {
                    PbPreferenceEngine.getInstance().saveBoolean(prefName, prefKey, isChecked);
                }

                // The listener runs after the save, so it can already read the new value from
                // preferences.
                if (checkedListener != null) {
                    checkedListener.onCheck(isChecked);
                }
            }
        });
    }

    @Override
    public void onThemeChanged() {
        // The XML colour is applied again because a theme change could otherwise replace the
        // background.
        if(backgroundColor != null){
            PbThemeManager.getInstance().setBackgroundColor(this, backgroundColor);
        }
        PbViewTools.traversalViewTheme(this);
    }

    /**
     * 设置是否选中
     **/
    public void setCheck(boolean checked) {
        if(toggleButton != null){
            toggleButton.setChecked(checked);
        }
    }

    public void setOnCheckedListener(OnToggleCheckedListener listener) {
        this.checkedListener = listener;
    }

    public void setPrefAttrs(String prefName, String prefKey, boolean prefDefault) {
        this.prefName = prefName;
        this.prefKey = prefKey;
        this.prefDefault = prefDefault;

        //初始化选中状态
        boolean isChecked = PbPreferenceEngine.getInstance().getBoolean(this.prefName, this.prefKey, this.prefDefault);
        toggleButton.setChecked(isChecked);
    }

    /**
     * Receives the toggle's new state after any preference write.
     */
    public interface OnToggleCheckedListener {
        void onCheck(boolean isChecked);
    }
}
