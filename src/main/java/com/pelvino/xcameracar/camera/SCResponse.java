package com.pelvino.xcameracar.camera;

/**
 * A camera reply; its state code is the reply's <Status> (0 = done), -1 when it has none.
 */
public class SCResponse {
    private int mStateCode;

    public SCResponse(String body) {
        String status = SCUtils.subStr(body, "<Status>", "</Status>");
        mStateCode = status.isEmpty() ? -1 : SCUtils.str2Int(status);
    }

    public int getStateCode() {
        return mStateCode;
    }

    public boolean isSuccess() {
        return mStateCode == 0;
    }
}
