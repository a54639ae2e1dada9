/*
 * A FrameLayout that finishes its hosting activity when the frame itself is clicked.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PbAutoBackFrame extends FrameLayout
{
    public PbAutoBackFrame(@NonNull Context context) {
        this(context, null);
    }

    public PbAutoBackFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbAutoBackFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chain ends here, so frames inflated from XML and frames built in code
        // both get the listener; children that handle clicks themselves take the touch instead.
        this.setOnClickListener((View v) -> finishActivity(context, v));
    }

    private static void finishActivity(Context context, View v) {
        // Only the context given to the constructor is checked, so a frame created with a context
        // that is not an Activity instance does nothing on click.
        if (context instanceof Activity ) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }
}
