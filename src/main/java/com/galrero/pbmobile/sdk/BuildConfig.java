package com.galrero.pbmobile.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.guangfaqh.mhdcx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "guangfaqihuo";
  public static final int VERSION_CODE = 700000;
  public static final String VERSION_NAME = "7.0.0.0";
}
