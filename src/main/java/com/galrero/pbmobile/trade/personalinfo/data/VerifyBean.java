/*
 * Two observable strings bound to the verification inputs. Views and code share their values
 * through get and set.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import android.databinding.ObservableField;

/**
 * Name and identity card number typed to unlock editing of the personal info.
 */
public class VerifyBean {
    public final ObservableField<String> idCardName = new ObservableField<>();
    public final ObservableField<String> idCardNum = new ObservableField<>();
}
