package com.lanmedex.followapp_core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanmedex.resalaty";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "resalaty";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0.4";
  public static final String GoogleSenderId = "YOUR_GOOGLE_SENDER_ID";
  public static final String Section = "https://app.example/";
  public static final boolean HasChat = true;
  public static final boolean HasVoting = true;
}
