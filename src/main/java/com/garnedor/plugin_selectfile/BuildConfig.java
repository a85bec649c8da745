package com.garnedor.plugin_selectfile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.garnedor.plugin_selectfile";
  public static final String BUILD_TYPE = "release";
}
