/*
 * Shows one reusable text toast at a time, styled with theme colors and a rounded background. All
 * state is static and shared, and the constructor run by getInstance creates the toast and text
 * view, so getInstance must run before setContent or prepareToast. The usual path is makeText
 * (prepare, then fill the view) followed by show or showInCenter.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbSingleToast {
    public static TextView textView;
    public static Toast toast;
    public static Context context;
    public static boolean showing;
    public static GradientDrawable background;
    public PbSingleToast(){
        context = PbGlobalData.getInstance().getContext();
        toast = new Toast(context);
        textView = new TextView(context);
    }

    /**
     * One drawable is reused on every call, so a new color here also recolors any view already
     * holding it; the stroke has zero width and the radius is 15 pixels.
     */
    public static Drawable buildRoundBackground(int color){
        if(background==null){
            background = new GradientDrawable();
        }
        background.setColor(color);
        background.setCornerRadius(15);
        background.setStroke(0, color);
        return background;
    }

    public static PbSingleToast instance;
    public static PbSingleToast getInstance(){
        if(instance==null)
            instance = new PbSingleToast();
        return instance;
    }

    public static void setContent(CharSequence text){
        textView.setText(text);
        textView.setBackground(buildRoundBackground(PbThemeManager.getInstance().getColorById("c_8_1")));
        textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        textView.setPadding(20,10,20,10);
    }

    /**
     * After a show, the old toast is cancelled and a fresh toast and view are created, so new text
     * never lands in the view still on screen; this also drops gravity set by showInCenter.
     */
    public static void prepareToast(int duration){
        if(showing) {
            toast.cancel();
            showing = false;
            toast = new Toast(context);
            textView = new TextView(context);
        }
        toast.setDuration(duration);
    }

    public static PbSingleToast makeText(Context context,CharSequence text,int duration){
        PbSingleToast toast = PbSingleToast.getInstance();
        PbSingleToast.prepareToast(duration);
        PbSingleToast.setContent(text);
        return toast;
    }

    public void setBackgroundColor(int color){
        textView.setBackground(buildRoundBackground(color));
    }

    public void setTextColor(int color){
        textView.setTextColor(color);
    }

    /**
     * The shared text view is attached only when the toast holds a different view; the toast is
     * then marked as showing so that the next prepare replaces it.
     */
    public void show(){
        View toastViews = toast.getView();
        if(toastViews==null || toastViews!=textView) toast.setView(textView);
        toast.show();
        showing = true;
    }

    public void showInCenter(){
        toast.setGravity(Gravity.CENTER,0,0);
        show();
    }


}
