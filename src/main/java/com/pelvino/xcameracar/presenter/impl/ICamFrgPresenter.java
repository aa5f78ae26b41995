package com.pelvino.xcameracar.presenter.impl;

/**
 * Callback for fragment back-stack size changes and for requests to connect a camera.
 */
public interface ICamFrgPresenter {
    void onFrgCountChange(int count);

    void onConnectionCam();
}
