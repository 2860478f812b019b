package com.lornera.stardrivebook;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.lornera.stardrivebook";
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "1.0.6";
  public static final String PLATFORM_CODE = "HUAWEI";
  public static final String API_BASE_URL = "https://backend.example";
  public static final String FLAVOR = "huawei";
}
