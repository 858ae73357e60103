package com.velletia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velletia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "c360Yingyongbao";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.1.9";
  // Fields from product flavor: c360
  public static final String FLAVOR_c360 = "c360";
  // Fields from product flavor: yingyongbao
  public static final String FLAVOR_yingyongbao = "yingyongbao";
}
