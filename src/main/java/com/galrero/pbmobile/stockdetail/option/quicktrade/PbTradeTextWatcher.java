/*
 * Keeps the caret of an EditText at the end of its text after every edit, and clears a companion
 * TextView once the field has been emptied.
 */
package com.galrero.pbmobile.stockdetail.option.quicktrade;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class PbTradeTextWatcher implements TextWatcher
{
    public EditText editText;
    public TextView emptyTextView;
    public PbTradeTextWatcher(EditText view,TextView emtytextView) {
        super();
        editText = view;
        emptyTextView = emtytextView;

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int index = editText.getText().length();
        // Setting the selection to the text length puts the caret after the last character; when
        // that length is 0 the companion view is blanked, and a null companion is skipped.
        editText.setSelection(index);

        if (index == 0 && emptyTextView != null)
        {
            emptyTextView.setText("");
        }
    }
}
