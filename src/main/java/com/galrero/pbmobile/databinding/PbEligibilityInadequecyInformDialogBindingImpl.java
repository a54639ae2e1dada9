/*
 * Concrete binding that pushes a dialog handler's observable title and content into two text views
 * and routes the confirm view's clicks back to the handler. Changes are recorded as bits in
 * mDirtyFlags. setDialogHandler sets one bit, each observed field sets its own bit through
 * onFieldChange, and invalidateAll sets the one-time bit; each of these requests a rebind.
 * executeBindings later takes and clears the bits, re-reads only what they select, re-registers
 * observers on the current fields and writes the views. Clicks reach the handler through
 * mCallback1 and _internalCallbackOnClick.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.BR;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.generated.callback.OnClickListener;
import com.galrero.pbmobile.trade.eligibility.PbInadequecyDialog;

public class PbEligibilityInadequecyInformDialogBindingImpl extends PbEligibilityInadequecyInformDialogBinding implements OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the divider is listed by id; it takes slot 4 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 4);
    }
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public PbEligibilityInadequecyInformDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills five slots: 0 is the root layout, 1 the title, 2 the content, 3 the
        // confirm view and 4 the divider. The next constructor casts and passes them to the base
        // in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public PbEligibilityInadequecyInformDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves observer slot 0 for the title field and slot 1 for the content field.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags the layout left for mapBindings, now that the views have been found.
        this.pbEligibilityInadequecyDialog.setTag(null);
        this.tvConfirm.setTag(null);
        this.tvContent.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Schedules the first bind, so the click listener gets attached and any title and content
        // already present are shown.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the one-time bit is set. It is part of both the 0xd and 0xe masks, so both
                // texts are re-read as well.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller this layout has no such variable.
        if (BR.dialogHandler == variableId) {
            setDialogHandler((com.galrero.pbmobile.trade.eligibility.PbInadequecyDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialogHandler(@Nullable PbInadequecyDialog DialogHandler) {
        this.mDialogHandler = DialogHandler;
        synchronized(this) {
            // Bit 0x4 is in both masks, so a new handler refreshes title and content and moves the
            // observers to that handler's fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.dialogHandler);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot ids match the updateRegistration calls in executeBindings: 0 for the title and
        // 1 for the content.
        switch (localFieldId) {
            case 0 :
                return onDialogTitleChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onDialogContentChanged((android.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
        }
        return false;
    }
    public final boolean onDialogTitleChanged(android.databinding.ObservableField<java.lang.String> DialogTitle, int fieldId) {
        // ObservableField.set reports its change with BR._all, the only id that marks the title
        // dirty here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onDialogContentChanged(android.databinding.ObservableField<java.lang.CharSequence> DialogContent, int fieldId) {
        // Same rule as for the title, but it sets the content bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change arriving during binding sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence dialogContentDialogHandlerDialogContentGet = null;
        ObservableField<java.lang.CharSequence> dialogContentDialogHandlerDialogContent = null;
        java.lang.String dialogTitleDialogHandlerDialogTitleGet = null;
        com.galrero.pbmobile.trade.eligibility.PbInadequecyDialog dialogHandler = mDialogHandler;
        ObservableField<java.lang.String> dialogTitleDialogHandlerDialogTitle = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd combines the title, handler and one-time bits.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (dialogHandler != null) {
                        // read dialogHandler.dialogTitle
                        dialogTitleDialogHandlerDialogTitle = dialogHandler.dialogTitle;
                    }
                    // Registering null when there is no handler or field drops any observer left
                    // on an old field.
                    updateRegistration(0, dialogTitleDialogHandlerDialogTitle);


                    if (dialogTitleDialogHandlerDialogTitle != null) {
                        // read dialogHandler.dialogTitle.get()
                        dialogTitleDialogHandlerDialogTitleGet = dialogTitleDialogHandlerDialogTitle.get();
                    }
            }
            // 0xe combines the content, handler and one-time bits.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (dialogHandler != null) {
                        // read dialogHandler.dialogContent
                        dialogContentDialogHandlerDialogContent = dialogHandler.dialogContent;
                    }
                    updateRegistration(1, dialogContentDialogHandlerDialogContent);


                    if (dialogContentDialogHandlerDialogContent != null) {
                        // read dialogHandler.dialogContent.get()
                        dialogContentDialogHandlerDialogContentGet = dialogContentDialogHandlerDialogContent.get();
                    }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener object is created once in the constructor and attached only on a pass
            // that carries the one-time bit.
            this.tvConfirm.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // With no handler or no field, the text is set from null.
            TextViewBindingAdapter.setText(this.tvContent, dialogContentDialogHandlerDialogContentGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.tvTitle, dialogTitleDialogHandlerDialogTitleGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.galrero.pbmobile.trade.eligibility.PbInadequecyDialog dialogHandler = mDialogHandler;
        boolean dialogHandlerJavaLangObjectNull = false;



        // A click with no handler set is ignored. sourceId is not checked because 1 is the only
        // callback id this class creates.
        dialogHandlerJavaLangObjectNull = (dialogHandler) != (null);
        if (dialogHandlerJavaLangObjectNull) {



            dialogHandler.onPosBtnClicked(callbackArg_0);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dialogHandler.dialogTitle
        flag 1 (0x2L): dialogHandler.dialogContent
        flag 2 (0x4L): dialogHandler
        flag 3 (0x8L): null
    flag mapping end*/
}
