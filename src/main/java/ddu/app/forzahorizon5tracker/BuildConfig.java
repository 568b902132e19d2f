package ddu.app.forzahorizon5tracker;

public final class BuildConfig {
    public static final String APPLICATION_ID = "ddu.app.forzahorizon5tracker";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 14;
    public static final String VERSION_NAME = "1.0.2";
}
