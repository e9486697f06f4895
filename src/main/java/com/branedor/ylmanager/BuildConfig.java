package com.branedor.ylmanager;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.branedor.ylmanager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zxr";
  public static final int VERSION_CODE = 210;
  public static final String VERSION_NAME = "V1.12.1";
}
