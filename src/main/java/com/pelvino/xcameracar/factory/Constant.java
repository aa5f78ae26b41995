/*
 * Holds app-wide constants: the camera model string, the server and guide hosts, the help image
 * URLs, and a set of int tag codes. The host values can be overridden through JVM system
 * properties. The tag codes are plain ints with no enum behind them, so each value must stay
 * unique. The values now in use are 1–9 and 16–21.
 */
package com.pelvino.xcameracar.factory;

public class Constant {

    public static final String CAMERA_MODEL = "658-Xcamera_Car";

    /**
     * Settings: the vendor's server (firmware check, camera parameters) and the guide pictures' host.
     */
    public static final String SERVER = System.getProperty("xcameracar.server", "https://api.example");
    /**
     * Like SERVER, this is read from a system property once, when the class initializes, and falls
     * back to the default if the property is unset. Setting the property after that has no effect.
     */
    public static final String GUIDES = System.getProperty("xcameracar.guides", "http://guides.example");


    /**
     * The literal "{lang}" token is left in the URL here. A caller must replace it with a language
     * code before the URL can be used, and the same applies to INSTALL.
     */
    public static final String USE = "http://v.camera-vendor.example/FAQ/XcameraCar-manual-{lang}.png";
    public static final String INSTALL = "http://v.camera-vendor.example/FAQ/XcameraCar-install-{lang}.png";

    public static final int TAG_ALBUM_VISIBLE = 1;
    public static final int TAG_CAMERA_SELECT = 2;
    public static final int TAG_LOCAL_SELECT = 3;
    public static final int TAG_DELETE_FILE = 4;
    public static final int TAG_DOWNLOAD_FILE = 5;

    public static final int TAG_CAMERA_MEDIA = 6;
    public static final int TAG_LOCAL_MEDIA = 7;
    public static final int TAG_FILE_ISDELETE = 8;
    public static final int TAG_SCANNING_LOCAL = 9;


    /**
     * 刷新固件列表
     */
    public static final int REFRESH_FIRMWARE_LIST = 20;

    public static final int TAG_CAMERA_UPDATE = 21;
    /**
     * Tag values are not declared in numeric order. UPDATE_FIRMWARE_DOWNLOAD (19) sits between the
     * connection tags (16–18) and REFRESH_FIRMWARE_LIST (20). Check the whole class before picking
     * a new number.
     */
    public static final int UPDATE_FIRMWARE_DOWNLOAD = 19;


    /**
     * 连接wifi
     */
    public static final int TAG_DISCONNECT_CAMERA = 16;
    public static final int TAG_CONNECT_CAMERA = 17;
    public static final int TAG_SHOW_CONN = 18;//显示默认连接
}
