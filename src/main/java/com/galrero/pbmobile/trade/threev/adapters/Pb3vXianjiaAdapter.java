/*
 * Adds nothing to PbQqShijiaAdapter. The 3V price-type strings are shown by the same adapter code.
 */
package com.galrero.pbmobile.trade.threev.adapters;

import android.content.Context;

import com.galrero.pbmobile.trade.adapter.PbQqShijiaAdapter;

import java.util.ArrayList;

/**
 * The price-type list of the 3V order page, shown in the price-type pop-up like the option one.
 */
public class Pb3vXianjiaAdapter extends PbQqShijiaAdapter {
    public Pb3vXianjiaAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }
}
