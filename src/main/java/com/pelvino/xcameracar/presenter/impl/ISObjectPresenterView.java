package com.pelvino.xcameracar.presenter.impl;

/**
 * Generic result callback: one object on success, an integer code on failure.
 */
public interface ISObjectPresenterView<T> {

    void onObjSuccess(T t);

    void onObjFail(int errorCode);

}
