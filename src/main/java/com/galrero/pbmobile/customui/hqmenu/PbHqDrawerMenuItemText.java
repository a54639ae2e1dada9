/*
 * A drawer row with an icon, a title, an optional option text and an arrow. initViews inflates the
 * layout and finds the views. The XML attributes then set the background code, title and icon, and
 * decide whether the option text is shown. The option text can be set directly with setOptionText,
 * or picked by index from a list. setOptionTitles must come before setOptionIndex, because an
 * index updates the text only when a list is present.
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

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

/** 抽屉中带图标/标题/选项文本/箭头的菜单项*/
public class PbHqDrawerMenuItemText extends RelativeLayout implements PbOnThemeChangedListener
{
    public ImageView thumbImage;
    public PbTextView titleText;
    public PbTextView optionText;
    public ImageView arrowImage;
    public PbThemeView divider;

    /**
     * This holds the theme color code from the XML attribute; onThemeChanged reapplies it when
     * set.
     */
    public String bgColor;

    public List<String> optionTitles;
    public int optionIndex;

    public PbHqDrawerMenuItemText(Context context) {
        super(context);
        initViews();
    }

    public PbHqDrawerMenuItemText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // This runs after initViews because it writes into the views found there.
        applyAttributes(context, attrs);
    }

    public final void applyAttributes(Context ctxt, AttributeSet attrs) {
        TypedArray typedArray = ctxt.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (typedArray != null) {
            String bgColorCode = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String title = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
            int resourceId = typedArray.getResourceId(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbId,
                    Integer.MIN_VALUE);
            // The attribute defaults to false, so leaving it out hides the option text.
            boolean show = typedArray.getBoolean(R.styleable.PbHqDrawerMenuItemStyle_pbMenuOptionShow, false);

            if (!TextUtils.isEmpty(bgColorCode)) {
                this.bgColor = bgColorCode;
                PbThemeManager.getInstance().setBackgroundColor((View) this, this.bgColor);
            }
            if (!TextUtils.isEmpty(title))
                this.titleText.setText((CharSequence) title);

            // Integer.MIN_VALUE marks a missing icon attribute, so the layout's own icon stays.
            if (resourceId != Integer.MIN_VALUE) {
                this.thumbImage.setImageResource(resourceId);
            }

            if(show){
                optionText.setVisibility(View.VISIBLE);
            }else{
                optionText.setVisibility(View.GONE);
            }
            // The array is released here and must not be used after this call.
            typedArray.recycle();
        }
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu_item_text, this);
        thumbImage = (ImageView) findViewById(R.id.iv_thumb);
        titleText = (PbTextView) findViewById(R.id.tv_title);
        optionText = (PbTextView) findViewById(R.id.tv_default_option);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        divider = (PbThemeView) findViewById(R.id.divider);
    }

    @Override
    public void onThemeChanged() {
        // Without an XML background code, only the child views are re-themed.
        if(bgColor != null){
            PbThemeManager.getInstance().setBackgroundColor((View) this, this.bgColor);
        }
        PbViewTools.traversalViewTheme(this);
    }

    public void setOptionTitles(List<String> optionTitles) {
        // Setting the list does not refresh the shown text; a following setOptionIndex does that.
        this.optionTitles = optionTitles;
    }

    public void setOptionIndex(int index){
        // The index is stored even when it is not shown.
        this.optionIndex = index;
        // With a list of 3 titles, index 2 shows the third title, while index 3 leaves the text
        // unchanged. Visibility is not touched, so text set here stays hidden if the row was built
        // with the option hidden.
        if(optionTitles != null && index < optionTitles.size()){
            optionText.setText(optionTitles.get(this.optionIndex));
        }
    }

    public void setOptionText(String text){
        // A null or empty text hides the option view, and any other text shows it, overriding the
        // XML visibility flag.
        if(TextUtils.isEmpty(text)){
            optionText.setVisibility(View.GONE);
        }else{
            optionText.setVisibility(View.VISIBLE);
            optionText.setText(text);
        }
    }
}
