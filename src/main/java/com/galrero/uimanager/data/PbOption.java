/*
 * Carries one option row: public quote and trade identity fields that callers set directly, plus
 * display values behind getter/setter pairs. The display values are stored as already-formatted
 * strings, so the row shows them as given.
 */
package com.galrero.uimanager.data;

/**
 * An option position row of the exercise screens: the quote and trade identities of the contract
 * and of its underlying, and the formatted values the rows show.
 */
public class PbOption {
    /**
     * The identity fields are public and read directly; only the display fields below go through
     * accessors.
     */
    public short hqMarket;
    public String hqCode;
    public short targetHqMarket;
    public String targetHqCode;
    public String tradeMarket;
    /**
     * Used under this name (treadeCode) as it stands.
     */
    public String treadeCode;
    public byte optionCp;
    public String mxingquan;

    /**
     * Each accessor stores or returns the reference exactly as given, with no check, so a null set
     * here comes back as null.
     */
    private String mname;
    private String mlatestprice;
    private String mchicang;
    private String mcangcha;
    private String averateprice;
    private String fudongyk;
    private String baoZJ;
    private String moldtime;
    private String mDueTime;
    private String mgangganlv;
    private String mtruegangganlv;
    private String wtsl;
    /**
     * These int and boolean fields are stored with no range check; their meaning is set by the
     * screens that fill them.
     */
    private int days;
    private int mssl;
    private boolean mmbz;
    private boolean bdbz;
    private int image_one;
    private int image_two;
    private int image_three;

    public String getMname() { return mname; }
    public void setMname(String mname) { this.mname = mname; }
    public String getMlatestprice() { return mlatestprice; }
    public void setMlatestprice(String mlatestprice) { this.mlatestprice = mlatestprice; }
    public String getMchicang() { return mchicang; }
    public void setMchicang(String mchicang) { this.mchicang = mchicang; }
    public String getMcangcha() { return mcangcha; }
    public void setMcangcha(String mcangcha) { this.mcangcha = mcangcha; }
    public String getAverateprice() { return averateprice; }
    public void setAverateprice(String averateprice) { this.averateprice = averateprice; }
    public String getFudongyk() { return fudongyk; }
    public void setFudongyk(String fudongyk) { this.fudongyk = fudongyk; }
    /**
     * This overload formats the float with two decimals, so 3.14159f is stored as "3.14".
     * String.format uses the default locale, so the decimal separator follows the device settings.
     */
    public void setFudongyk(float fudongyk) { this.fudongyk = String.format("%.2f", fudongyk); }
    public String getBaoZJ() { return baoZJ; }
    public void setBaoZJ(String baoZJ) { this.baoZJ = baoZJ; }
    public String getMoldtime() { return moldtime; }
    public void setMoldtime(String moldtime) { this.moldtime = moldtime; }
    /**
     * The getter and setter names keep the field's mDueTime spelling exactly.
     */
    public String getmDueTime() { return mDueTime; }
    public void setmDueTime(String mDueTime) { this.mDueTime = mDueTime; }
    public String getMxingquan() { return mxingquan; }
    public void setMxingquan(String mxingquan) { this.mxingquan = mxingquan; }
    public void setMgangganlv(String mgangganlv) { this.mgangganlv = mgangganlv; }
    public void setMtruegangganlv(String mtruegangganlv) { this.mtruegangganlv = mtruegangganlv; }
    public String getWTSL() { return wtsl; }
    public int getDays() { return days; }
    public void setDays(int days) { this.days = days; }
    public int getMSSL() { return mssl; }
    public void setMSSL(int mssl) { this.mssl = mssl; }
    public boolean getMMBZ() { return mmbz; }
    public void setMMBZ(boolean mmbz) { this.mmbz = mmbz; }
    public boolean getBDBZ() { return bdbz; }
    public void setBDBZ(boolean bdbz) { this.bdbz = bdbz; }
    public int getImage_one() { return image_one; }
    public void setImage_one(int image_one) { this.image_one = image_one; }
    public int getImage_two() { return image_two; }
    public void setImage_two(int image_two) { this.image_two = image_two; }
    public int getImage_three() { return image_three; }
    public void setImage_three(int image_three) { this.image_three = image_three; }
}
