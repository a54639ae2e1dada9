/*
 * Three calls that each take the same header index: one sets it, one shows its page and one
 * handles a tap on it.
 */
package com.galrero.pbmobile.hq.myhq.interfaces;

/**
 * A market page shown inside "my quotes" (PbWoDeHangQingFragment): the header index picks which
 * of the market's default pages it shows.
 */
public interface OnMineHQTitleClickListener {

    void setMineHQCurrentIndex(int index);

    void showMineHQPageByIndex(int index);

    void onMineHQTitleItemClick(int index);
}
