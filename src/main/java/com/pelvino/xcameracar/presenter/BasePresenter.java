/*
 * Base type for presenters that hold resources their owners must free through release().
 */
package com.pelvino.xcameracar.presenter;

public abstract class BasePresenter {

    public abstract void release();

}
