// Stand-in for the support library's android.support.v4.widget.TextViewCompat: its constants are
// the framework TextView's own.
package android.support.v4.widget;

import android.widget.TextView;

public final class TextViewCompat {
    public static final int AUTO_SIZE_TEXT_TYPE_UNIFORM = TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM;

    private TextViewCompat() {
    }
}
