package com.lorlelin.apklogin;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.gacormeter.kontes123";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 10008;
  public static final String VERSION_NAME = "1.0.8";
  public static final String mainPageUrl = "https://portal.example/home";
  public static final String listPricesBet = "200, 400, 600, 1000, 2000, 6000, 10000, 20000, 100000, 200000, 500000, 1000000";
  public static final String pragmaticPlayUrl = "/gs2c/html5Game.do?";
  public static final String pgSoftUrl = "/index.html?ot=";
  public static final Boolean autoClicker = false;
  public static final Boolean devTest = BuildConfig.autoClicker;
  public static final Boolean gameInFrame = BuildConfig.devTest;
  public static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
}
