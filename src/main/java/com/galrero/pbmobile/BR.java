/*
 * Gives each data-binding variable name a fixed integer id, 0 to 13, which
 * DataBinderMapperImpl.InnerBrLookup maps back to the same names.
 */
package com.galrero.pbmobile;

public class BR {
  public static final int _all = 0;
  /**
   * Names are case-sensitive, so Presenter (1) and presenter (8) are two separate variables with
   * different ids.
   */
  public static final int Presenter = 1;
  public static final int content = 2;
  public static final int dialogContent = 3;
  public static final int dialogHandler = 4;
  public static final int idcardinfo = 5;
  public static final int img_src = 6;
  public static final int isEditable = 7;
  public static final int presenter = 8;
  public static final int testBtn = 9;
  public static final int testDeadline = 10;
  public static final int testHint = 11;
  public static final int testResult = 12;
  public static final int userinfo = 13;
}
