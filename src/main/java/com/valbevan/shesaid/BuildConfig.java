package com.valbevan.shesaid;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.valbevan.shesaid";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "channel_3839";
    public static final int VERSION_CODE = 9;
    public static final String VERSION_NAME = "1.0.4";
}
