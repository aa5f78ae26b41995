/*
 * Reads the app's own versionName from the package manager, and gives "" if the package lookup
 * fails.
 */
package com.pelvino.xcameracar.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Tools {

    /**
     * The manifest's versionName, "" when unknown.
     */
    public static String getAPPVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
