package com.pelvino.xcameracar.utils;

import android.util.Log;

/**
 * Debug log lines under one tag.
 */
public class MLog {

    private static final String TAG = "XCameraCar";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
