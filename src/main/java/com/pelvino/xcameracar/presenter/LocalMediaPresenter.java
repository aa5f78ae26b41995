/*
 * Lists media files from the app's local folder, keeps those matching the type the view asks for,
 * and hands a sorted list back to the view. getLocalMedia builds a FileBean for each qualifying
 * file with its absolute path, name, size in bytes and a time string read from the name. The beans
 * are then ordered by FileBean's own natural ordering.
 */
package com.pelvino.xcameracar.presenter;

import com.pelvino.xcameracar.factory.ConfFactory;
import com.pelvino.xcameracar.model.FileBean;
import com.pelvino.xcameracar.presenter.impl.LocalMediaView;
import com.pelvino.xcameracar.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalMediaPresenter {
    private LocalMediaView mLocalMediaView;

    public LocalMediaPresenter(LocalMediaView localMediaView) {
        mLocalMediaView = localMediaView;
    }

    public void getLocalMedia() {
        // With no view there is nowhere to deliver results, so no scan happens and no callback
        // fires.
        if (mLocalMediaView == null) return;

        File file = new File(FileUtils.getSdPath(ConfFactory.PATH_FUN));
        List<FileBean> objects = new ArrayList<>();
        // When this check fails, the view still receives an empty list.
        if (file.length() > 0) {
            File[] files = file.listFiles();
            for (File fp : files) {
                // This is the lower-cased name without underscores. Its first 14 characters are
                // read as yyyyMMddHHmmss, so shorter names are left out.
                String date = fp.getName().toLowerCase().replace("_", "");
                if (date.length() < 14) continue;
                FileBean bean = new FileBean();
                bean.setFpath(fp.getAbsolutePath());
                bean.setName(fp.getName());
                bean.setSize(String.valueOf(fp.length()));
                // Characters 0–3, 4–5, 6–7, 8–9, 10–11 and 12–13 become year-month-day
                // hour:minute:second. The name must therefore start with these 14 digits, because
                // any prefix shifts every field.
                String formatDate = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + " " + date.substring(8, 10) + ":" + date.substring(10, 12) + ":" + date.substring(12, 14);
                bean.setTime(formatDate);

                // Type 1 keeps .mp4 names without "eve", type 2 keeps .mp4 names containing "eve",
                // and type 3 keeps .jpg names. The tests run on the lower-cased name, so ".MP4"
                // also matches. Any other type yields an empty list.
                if (mLocalMediaView.showMediaType() == 1 && date.endsWith(".mp4") && !date.contains("eve")) {
                    bean.setType(FileBean.TYPE_VIDEO);
                    objects.add(bean);

                } else if (mLocalMediaView.showMediaType() == 2 && date.endsWith(".mp4") && date.contains("eve")) {
                    bean.setType(FileBean.TYPE_VIDEO);
                    objects.add(bean);

                } else if (mLocalMediaView.showMediaType() == 3 && date.endsWith(".jpg")) {
                    bean.setType(FileBean.TYPE_PHOTO);
                    objects.add(bean);

                }
            }
        }
        Collections.sort(objects);
        mLocalMediaView.onShowMedia(objects);
    }
}
