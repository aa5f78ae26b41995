/*
 * Callback for a clicked action, carrying an int code, a position and any number of extra
 * arguments.
 */
package com.pelvino.xcameracar.interfaces;

public interface IActionClickCallBack {
    void onActionClick(int code,int position,Object... obj);
}
