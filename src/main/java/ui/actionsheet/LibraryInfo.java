package ui.actionsheet;

/**
 * 库信息。为发布版准备
 */
public final class LibraryInfo {
    public static final String LIBRARY_PACKAGE_NAME = "com.prinenia.iosdialog";
    public static final boolean DEBUG = false;
    /** It's 1 (integer), for release */
    public static final int VERSION_CODE = 1;
    /** It's "1.0.1", for release */
    public static final String VERSION_NAME = "1.0.1";
    public static final String BUILD_TYPE = "release";
    /** It's empty, for release */
    public static final String FLAVOR = "";
}
