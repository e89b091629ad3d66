package com.cylazo.sec.lookup.dictionary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cylazo.sec.lookup.dictionary";
  public static final String BUILD_TYPE = "releaseSigned64";
  public static final String FLAVOR = "processTextPieApps";
  public static final int VERSION_CODE = 300003013;
  public static final String VERSION_NAME = "3.003.013";
  public static final boolean IS_PROCESS_TEXT = true;
}
