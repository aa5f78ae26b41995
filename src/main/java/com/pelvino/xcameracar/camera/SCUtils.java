package com.pelvino.xcameracar.camera;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class SCUtils {

    /**
     * The text between the first open tag and the close tag after it; "" when either is absent.
     */
    public static String subStr(String data, String open, String close) {
        if (data == null) return "";
        int start = data.indexOf(open);
        if (start < 0) return "";
        start += open.length();
        int end = data.indexOf(close, start);
        return end < 0 ? "" : data.substring(start, end);
    }

    /**
     * The int in str, 0 when it is not a number.
     */
    public static int str2Int(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Posts runnable to the main thread.
     */
    public static void syncRun(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Seconds as hh:mm:ss, e.g. 3725 gives "01:02:05".
     */
    public static String formatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
