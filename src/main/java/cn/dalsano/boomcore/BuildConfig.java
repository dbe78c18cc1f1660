package cn.dalsano.boomcore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.dalsano.boomcore";
  public static final String BUILD_TYPE = "release";
  public static final boolean BC_SDK_RELEASE = true;
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
