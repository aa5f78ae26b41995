package com.pelvino.xcameracar.camera;

/**
 * Receives the recording time, in seconds, that the camera pushes while it records.
 */
public interface RecodeTimeListener {
    void onRecordeTime(int time);
}
