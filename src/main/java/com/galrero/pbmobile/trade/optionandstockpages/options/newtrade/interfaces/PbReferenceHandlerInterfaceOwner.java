/*
 * Implemented by containers whose shown page changes; getCurrentHandler returns that page as a
 * Fragment.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.interfaces;

import android.support.v4.app.Fragment;

/**
 * A container that hands its host the page currently shown, which then takes the replies.
 */
public interface PbReferenceHandlerInterfaceOwner {
    Fragment getCurrentHandler();
}
