/*
 * Keeps the application context in a static after init; getContext returns null until init has
 * run.
 */
package com.pelvino.xcameracar.utils;

import android.content.Context;

public class UIUtils {

    private static Context sContext;

    /**
     * Called by App.onCreate.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
