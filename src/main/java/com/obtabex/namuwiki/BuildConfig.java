package com.obtabex.namuwiki;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obtabex.namuwiki";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3602;
  public static final String VERSION_NAME = "3.6.02";
}
