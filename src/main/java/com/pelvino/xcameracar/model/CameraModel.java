/*
 * Holds a camera model name and version string. The no-argument constructor leaves both fields
 * null.
 */
package com.pelvino.xcameracar.model;

public class CameraModel {
    public String model;
    public String version;

    public CameraModel(String model, String version) {
        this.model = model;
        this.version = version;
    }

    public CameraModel() {
    }
}
