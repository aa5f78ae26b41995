package com.pelvino.xcameracar.presenter.impl;

import com.pelvino.xcameracar.model.FileBean;

import java.util.List;

/**
 * View side of local media listing; it supplies the type filter and receives the sorted files.
 */
public interface LocalMediaView {
    void onShowMedia(List<FileBean> objects);

    int showMediaType();
}
