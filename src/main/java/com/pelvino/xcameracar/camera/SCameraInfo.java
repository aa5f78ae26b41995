/*
 * Plain holder that DriveRecorder fills through setters as it learns about the camera. Of its
 * fields, only the model string and the firmware version have getters, so the other values can be
 * stored here but not read back.
 */
package com.pelvino.xcameracar.camera;

import java.util.Map;

/**
 * What DriveRecorder read from the camera while connecting.
 */
public class SCameraInfo {
    private int mCameraModel;
    private boolean mRecorde;
    private Map<String, String> mSettingValue;
    /**
     * Kept apart from mCameraVersion below; each has its own setter.
     */
    private String[] mCameraVersions;
    /**
     * Model string, e.g. "658-Xcamera_Car".
     */
    private String mCameraVersion;
    private String mFwVersion;

    public void setCameraModel(int cameraModel) {
        mCameraModel = cameraModel;
    }

    public void setRecorde(boolean recorde) {
        mRecorde = recorde;
    }

    public void setSettingValue(Map<String, String> settingValue) {
        mSettingValue = settingValue;
    }

    public void setCameraVersions(String[] cameraVersions) {
        mCameraVersions = cameraVersions;
    }

    public String getCameraVersion() {
        return mCameraVersion;
    }

    public void setCameraVersion(String cameraVersion) {
        mCameraVersion = cameraVersion;
    }

    public String getFwVersion() {
        return mFwVersion;
    }

    public void setFwVersion(String fwVersion) {
        mFwVersion = fwVersion;
    }
}
