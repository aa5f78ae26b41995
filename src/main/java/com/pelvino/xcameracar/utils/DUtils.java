/*
 * Converts dp to pixels, rounding to the nearest: 12dp at density 2.0 gives 24.
 */
package com.pelvino.xcameracar.utils;

import android.content.Context;

public class DUtils {

    public static int dip2Px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
