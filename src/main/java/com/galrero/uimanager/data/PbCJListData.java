/*
 * Holds one display row of the deal list; its fields are public and set directly, and the text
 * fields start empty.
 */
package com.galrero.uimanager.data;

/** One row of the deal list as shown: formatted price, colours and the futures open/close text. */
public class PbCJListData {
    public int time;
    public String now = "";
    public int color;
    public int xianshou;
    public int zengcang;
    public String kaiping = "";
    public int tradeDirectColor;
}
