package cn.com.callatro.shibei;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "cn.com.callatro.shibei";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Elink";
    public static final int VERSION_CODE = 202;
    public static final String VERSION_NAME = "5.1.0";
}
