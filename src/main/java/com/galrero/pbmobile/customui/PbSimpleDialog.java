/*
 * Base for dialogs whose subclass supplies a content view and optional layout params. The
 * constructors install that view right away. show() then calls initViews with the view before
 * displaying the dialog.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.tools.PbViewTools;

public abstract class PbSimpleDialog extends Dialog {
    public View mView;

    public PbSimpleDialog(Context context) {
        super(context, R.style.PBPermissionDialogStyle);
        // applyLayout runs inside the constructor, so the subclass's setContentView and
        // getLayoutParam run before the subclass's own field initializers.
        applyLayout(context);
    }

    public PbSimpleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        applyLayout(context);
    }


    public final void applyLayout(Context context) {
        ViewGroup.LayoutParams layoutParams = getLayoutParam();
        // getLayoutParam is called before the view is created; if it returns null, the view is
        // added with default params.
        mView = setContentView(context);
        if (layoutParams != null) {
            setContentView(mView, layoutParams);
        } else {
            setContentView(mView);
        }
    }

    public abstract View setContentView(Context context);
    public abstract ViewGroup.LayoutParams getLayoutParam();

    /**
     * 210 dp converted to pixels.
     */
    public  int getHeight(Context context) {
        return PbViewTools.dip2px(context, 210f);
    }

    public int getWidth(Context context) {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public abstract void initViews(View contentView);

    @Override
    public void show() {
        // Runs on every show, so the views are set up again each time the dialog is shown.
        initViews(mView);
        super.show();
    }
}
