/*
 * Holds the string keys used to read the trade configuration JSON, such as the layouts in
 * ConfigConst and the entries BasePositionHeaderAdapter reads.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

public final class ConfigFields {
    public static final String dealings = "dealings";
    public static final String entrust = "entrust";
    public static final String position = "position";

    public static final String name = "name";
    public static final String cellName = "cellName";
    public static final String width = "cellWidth";
    /**
     * Field and extraField share the key "field", and name, extraName and tradeName share "name",
     * so each group reads the same JSON member.
     */
    public static final String Field = "field";
    public static final String gravity = "pos";
    public static final String GRAVITY_LEFT = "left";
    public static final String GRAVITY_MIDDLE = "middle";
    public static final String GRAVITY_RIGHT = "right";
    public static final String sort = "sort";
    public static final String divider = "divider";

    public static final String subscriptionField = "subscriptionInfo";
    public static final String extraInfo = "extraInfo";
    public static final String extraField = "field";
    public static final String extraName = "name";
    public static final String tradeTag = "tag";
    public static final String tradeName = "name";
    public static final String moneyInfo = "moneyInfo";
    public static final String isMoneyInfo = "isMoneyInfo";
    public static final String isExtra = "isExtra";
    /**
     * Differs from width, which reads "cellWidth".
     */
    public static final String tradeWidth = "width";
}
