package com.pelvino.xcameracar.camera;

/**
 * Result of a camera request: code is DriveRecorder.CODE_SUCCESS or CODE_ERROR.
 */
public interface ISCameraCallBack<T> {
    void callBack(int code, T data);
}
