package com.lorvetor.solitaire.landscape;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorvetor.basic7";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "basicbatch";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "2.252.0";
}
