/*
 * Holds one title/value row of the option contract detail dialog, with a color code that tells how
 * the value is colored.
 */
package com.galrero.uimanager.data;

/** One title/value row of the option contract detail dialog; color "1" rise, "2" fall. */
public class PbQQContractDetailInfo {
    public String tittle;
    public String value;
    public String color;

    /**
     * Leaves all three strings null for callers that set the fields afterwards.
     */
    public PbQQContractDetailInfo() {
    }

    public PbQQContractDetailInfo(String tittle, String value, String color) {
        this.tittle = tittle;
        this.value = value;
        this.color = color;
    }
}
