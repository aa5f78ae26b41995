package com.pelvino.xcameracar.utils;

import java.util.Locale;

public class CountryUtils {

    /**
     * The phone's language code in lower case, e.g. "en".
     */
    public static String getlanguage() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }
}
