package br.com.midanix;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "br.com.midanix";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 42;
    public static final String VERSION_NAME = "2.5.18.143";
}
