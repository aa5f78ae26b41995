package com.pelvino.xcameracar.presenter.impl;

/**
 * Receives the connectivity status codes forwarded for the main screen.
 */
public interface MainView {
    void onNetWorkStatus(int status);
}
