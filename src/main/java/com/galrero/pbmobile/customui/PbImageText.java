/*
 * Compound view that shows an icon above or beside a label, built by inflating
 * pb_image_text_layout into itself. It takes every touch away from its children, so the whole
 * block acts as a single clickable unit. The checked state is shown through the icon's selected
 * state. The label colour is applied when text is set, not when colours are set.
 */
package com.galrero.pbmobile.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

public class PbImageText extends LinearLayout {
    public Context mContext;
    public View mView;
    public ImageView iconView;
    public TextView nameView;
    public int normalColor;
    public int textColor;
    public boolean checked = false;

    public PbImageText(Context context) {
        super(context);
        mContext = context;
        findViews();
    }

    public PbImageText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        findViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts every touch, so the icon and label never receive them; this
        // layout's own touch handling and click listener get the events instead.
        return true;
    }

    public final void findViews() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // returned view is this layout.
        mView = mInflater.inflate(R.layout.pb_image_text_layout, this, true);
        iconView = mView.findViewById(R.id.img_icon);
        nameView = mView.findViewById(R.id.tv_name);
    }

    /**
     * 设置图标大小
     */
    public final void setIconSize(int mWidth, int mHeight) {
        if (iconView != null) {
            ViewGroup.LayoutParams imageParams = iconView.getLayoutParams();
            imageParams.width = mWidth;
            imageParams.height = mHeight;
            iconView.setLayoutParams(imageParams);
        }
    }

    public void setChecked(boolean value) {
        // Only a real change updates the icon, so repeating the current value does nothing.
        if (checked != value) {
            iconView.setSelected(value);
            checked = value;
        }
    }

    public void setEnableText(boolean value) {
        if (value) {
            nameView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden label frees its space for the icon.
            nameView.setVisibility(View.GONE);
        }
    }

    public void setImage(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
            // Resets the size to wrap content, so a size set earlier by setIconSize is dropped for
            // the new image.
            setIconSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
            setIconSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    public void setText(String txt) {
        if (nameView != null) {
            nameView.setText(txt);
            // The colour used is the second argument of setTextColor. Until setTextColor is called
            // it is 0, which is fully transparent, so call setTextColor before setText.
            nameView.setTextColor(textColor);
        }
    }

    public void setTextColor(int normal, int selected) {
        normalColor = normal;
        textColor = selected;
    }
}
