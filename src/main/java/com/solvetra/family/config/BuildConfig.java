package com.solvetra.family.config;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solvetra.family.config";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mix";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.4";
  public static final String[][] CAMERA_TYPES = {{"CS-CTQ6C-3B1WFR-HN","CS-C1HC-1D1WFR-HN","npe"},{"ap"},{"ap"},{"wave"}};
}
