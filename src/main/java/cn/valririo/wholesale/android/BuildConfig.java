package cn.valririo.wholesale.android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "debug";
  public static final String CRM_URL = "https://tms2.vendor.example/TMSH5/Account/SignIn#/login";
  public static final String APPLICATION_ID = "cn.valririo.tourist.attraction";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.0.4";
  public static final String WX_APP_ID = "";
  public static final String FLAVOR = "touristAttraction";
  public static final String UM_APP_KEY = "";
  public static final String UM_MESSAGE_SECRETY = "";
  public static final String XIAOMI_ID = "";
  public static final String XIAOMI_KEY = "";
  public static final String OPPO_KEY = "";
  public static final String OPPO_SECRET = "";
}
