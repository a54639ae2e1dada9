/*
 * Observable flags for data binding on the personal info page. All start false except
 * isModifyBtnClickable, which starts true. Each is changed through set, so bound views update.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import android.databinding.ObservableBoolean;

/**
 * Edit state of the personal info page: whether the broker allows changes, whether the fields are
 * editable, whether the modify button can be pressed and whether editing is under way.
 */
public class Editeable {
    public final ObservableBoolean canModified = new ObservableBoolean();
    public final ObservableBoolean isEditable = new ObservableBoolean();
    public final ObservableBoolean isModifyBtnClickable = new ObservableBoolean(true);
    public final ObservableBoolean isInEditingMode = new ObservableBoolean();
}
