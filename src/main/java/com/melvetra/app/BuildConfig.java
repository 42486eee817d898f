package com.melvetra.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yuemeapp.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 66;
  public static final String VERSION_NAME = "1.48";
  public static final int LogState = 0;
  public static final String SERVER_URL = "https://androidapi.service.example/";
}
