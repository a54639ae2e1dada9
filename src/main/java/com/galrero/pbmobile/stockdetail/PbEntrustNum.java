/*
 * Plain holder for one entrust record: a number string, an int time, a cId, a login type and an
 * isZDCD flag that starts true. toString shows only the number and the time.
 */
package com.galrero.pbmobile.stockdetail;

public class PbEntrustNum {
    public String wtbh;
    public int time;                // 委托时间
    public boolean isZDCD = true;
    public int cId;
    public String loginType;

    public int getCid() {
        return cId;
    }

    public int getTime() {
        return time;
    }

    public String getWtbh() {
        return wtbh;
    }

    public void setCid(int iId) {
        this.cId = iId;
    }

    public void setTime(int iTime) {
        this.time = iTime;
    }

    public void setWtbh(String sWtbh) {
        this.wtbh = sWtbh;
    }

    @Override
    public String toString() {
        String info;
        info = "EntrustNum [wtbh=" + wtbh + ", time=" + time + "]";
        return info;
    }
}
