/*
 * Holds a button id and a button type as public ints.
 */
package com.galrero.pbmobile.startup;

public class PbIntroBtnBean {
    public int btnId;
    public int btnType;

    public PbIntroBtnBean(int btnId, int btnType) {
        this.btnId = btnId;
        this.btnType = btnType;
    }
}
