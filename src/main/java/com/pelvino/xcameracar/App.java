/*
 * Application entry that hands itself to UIUtils at startup, before any screen is created.
 */
package com.pelvino.xcameracar;

import android.app.Application;

import com.pelvino.xcameracar.utils.UIUtils;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UIUtils.init(this);
    }
}
