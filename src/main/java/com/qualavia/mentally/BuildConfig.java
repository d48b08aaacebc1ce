package com.qualavia.mentally;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.qualavia.mentally";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "versionALive";
    public static final String FLAVOR_ver = "versionA";
    public static final String FLAVOR_env = "live";
    public static final int VERSION_CODE = 24;
    public static final String VERSION_NAME = "2";
}
