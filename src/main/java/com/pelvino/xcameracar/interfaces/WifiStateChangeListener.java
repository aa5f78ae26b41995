/*
 * Callback pair through which WifiStateHelper reports camera connection and disconnection.
 */
package com.pelvino.xcameracar.interfaces;

public interface WifiStateChangeListener {
    /**
     *  WiFi断开连接
     */
    void disconnect();

    /**
     *  连接上wifi
     */
    void connect();
}
