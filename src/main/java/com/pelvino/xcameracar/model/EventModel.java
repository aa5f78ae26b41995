package com.pelvino.xcameracar.model;

import com.pelvino.xcameracar.utils.EventBusUtils;

/**
 * An event bus message: modelTagId says what happened (Constant.REFRESH_FIRMWARE_LIST, or
 * Constant.UPDATE_FIRMWARE_DOWNLOAD with the download progress of modelTag in arg).
 */
public class EventModel {

    public Object modelTag;
    public int modelTagId;
    public int arg;

    public EventModel(Object modelTag, int modelTagId) {
        this.modelTag = modelTag;
        this.modelTagId = modelTagId;
    }

    public void send() {
        EventBusUtils.post(this);
    }
}
