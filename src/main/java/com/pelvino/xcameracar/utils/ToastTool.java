/*
 * Shows toasts from a string resource or from text; the long variant is centred on screen instead
 * of the default position.
 */
package com.pelvino.xcameracar.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastTool {

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses LENGTH_LONG and moves the toast to the centre with no offset.
     */
    public static void showLongCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
