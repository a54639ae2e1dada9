/*
 * Holds the personal info page's data. The contact fields are final ObservableFields that bound
 * views follow through get and set. The three identity card fields are plain strings, so changing
 * them notifies no view.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import android.databinding.ObservableField;

/**
 * The account holder's details shown on the personal info page; the editable ones are observed by
 * the page's views, the identity card ones only checked against.
 */
public class PersonalInfoBean {
    public final ObservableField<String> customerId = new ObservableField<>();
    public final ObservableField<String> cellNumber = new ObservableField<>();
    public final ObservableField<String> tel = new ObservableField<>();
    public final ObservableField<String> postCode = new ObservableField<>();
    public final ObservableField<String> address = new ObservableField<>();
    public final ObservableField<String> email = new ObservableField<>();
    public String idCardName;
    public String idCardNumber;
    public String idCardType;
}
