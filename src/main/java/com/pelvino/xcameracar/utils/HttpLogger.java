/*
 * Passes each OkHttp logging-interceptor line to MLog.log unchanged.
 */
package com.pelvino.xcameracar.utils;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OkHttp's log lines into MLog.
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        MLog.log(message);
    }
}
