/*
 * Describes one navigator level as a level number, the index of the tab selected at start, and the
 * ordered list of its tab items.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/** A navigator level: its tabs and the index of the tab selected at start. */
public class PbMainNavigator {
    public int mLevel;
    public int mDefaultItem;
    /**
     * Created empty with the object, so readers and loaders can add to it or loop over it without
     * a null check.
     */
    public ArrayList<PbMainNavigatorItem> mNavigatorArray = new ArrayList<PbMainNavigatorItem>();
}
