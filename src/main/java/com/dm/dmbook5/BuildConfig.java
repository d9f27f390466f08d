package com.dm.dmbook5;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.dinect.magistr";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "app";
    public static final boolean SIDE_MENU_ENABLED = true;
    public static final int VERSION_CODE = 406;
    public static final String VERSION_NAME = "3.16";
}
