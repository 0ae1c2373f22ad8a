package nl.galritra.wonen.woontodo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "nl.galritra.woontodo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 266;
  public static final String VERSION_NAME = "3.0.0.63";
  // Fields from build type: release
  public static final String GALRITRA_SENDTIP_URL = System.getProperty("GALRITRA_SENDTIP_URL", "https://www.vendor.example/appcontent/sendtip.php");
  public static final String GALRITRA_TIPS_URL = System.getProperty("GALRITRA_TIPS_URL", "https://www.vendor.example/appcontent/tips.html");
  public static final String GALRITRA_TOKEN_URL = System.getProperty("GALRITRA_TOKEN_URL", "https://sts.vendor.example/connect/token");
  public static final String GALRITRA_WOONTODO_API_URL = System.getProperty("GALRITRA_WOONTODO_API_URL", "https://api.vendor.example/");
  public static final int PIWIK_SITE_ID = 3;
  public static final String PIWIK_URL = System.getProperty("PIWIK_URL", "https://analytics.vendor.example/piwik.php");
  public static final Boolean DEBUG_MODE = false;
}
