/*
 * Holds folder path constants: a parent folder name and its "fun" subfolder beneath it.
 */
package com.pelvino.xcameracar.factory;

public class ConfFactory {

    public static final String PARENT_PATH = "XCameraCar";
    public static final String PATH_FUN = PARENT_PATH + "/fun";
}
