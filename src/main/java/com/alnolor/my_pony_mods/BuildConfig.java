package com.alnolor.my_pony_mods;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alnolor.my_pony_mods";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 117;
  public static final String VERSION_NAME = "V.1.17";
}
