package com.pelvino.xcameracar.utils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StrUtils {

    public static String formatTime(long time) {
        return formatTime(time, "yyyyMMddHHmmss");
    }

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * yyyy-MM-dd to milliseconds, 0 when unparsable.
     */
    public static long stringToTime(String time) {
        return stringToTime(time, "yyyy-MM-dd");
    }

    public static long stringToTime(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The time part of "yyyy-MM-dd HH:mm:ss" for display; "" for null.
     */
    public static String subTime(String time) {
        if (time == null) return "";
        return time.substring(time.indexOf(' ') + 1);
    }

    /**
     * A .mov name becomes .mp4; other names are unchanged.
     */
    public static String replaceMOV(String name) {
        if (name.toLowerCase().endsWith(".mov")) {
            return name.substring(0, name.length() - 4) + ".mp4";
        }
        return name;
    }

    /**
     * URL-encoded UTF-8, as the camera path goes in the query string.
     */
    public static String getUTF8String(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }
}
