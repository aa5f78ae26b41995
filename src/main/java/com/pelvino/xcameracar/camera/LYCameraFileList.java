/*
 * Fetches the camera's media list over HTTP and turns it into FileBean objects for one folder. The
 * request goes out on OkHttp's own threads and the answer is handed to the callback on one of
 * them. Each <File> block is parsed twice: LyDataPack supplies the name and path, and
 * SCUtils.subStr pulls the remaining tags. Paths are rewritten from the camera's drive form into
 * URLs on LY_HOST.
 */
package com.pelvino.xcameracar.camera;

import com.pelvino.xcameracar.model.FileBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the camera's file list (one <File> block per file, FPATH like A:\MOVIE\name).
 */
public class LYCameraFileList {
    /**
     * One client is shared by every list request, so OkHttp reuses its connection pool and threads
     * instead of building new ones per call.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    public interface OnFileListCallBack {
        /**
         * Called on a worker thread; null when the camera could not be read.
         */
        void onFileListCallBack(List<FileBean> fileBeanList);
    }

    /**
     * Keeps the files under dir (MOVIE or PHOTO); each fpath becomes its URL on the camera,
     * LY_HOST + dir + "/" + name.
     */
    public void getFileList(final String dir, final OnFileListCallBack callBack) {
        String url = DriveRecorder.LY_HOST + "?custom=1" + new DriveRecorder.Command()
                .setCmd(DriveRecorder.LyCmd.GET_CAMERA_MEDIA_FILES).getCommand();
        sClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure gives null, not an empty list, so callers can tell a failed
                // read from a folder with no files.
                callBack.onFileListCallBack(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The body is never read on this path, so it is closed here to release the
                    // connection; on the success path body().string() closes it.
                    response.close();
                    callBack.onFileListCallBack(null);
                    return;
                }
                // Text before the first <File> is not a file entry, which is why the loop starts
                // at index 1.
                String[] files = response.body().string().split("<File>");
                List<FileBean> list = new ArrayList<>();
                for (int i = 1; i < files.length; i++) {
                    DriveRecorder.LyDataPack pack = new DriveRecorder.LyDataPack(files[i]);
                    String fpath = pack.getFpath();
                    // Backslashes on both sides make the match exact: dir "MOVIE" keeps
                    // A:\MOVIE\a.mp4 but drops A:\PHOTO\b.jpg and A:\MOVIE2\c.mp4.
                    if (!fpath.contains("\\" + dir + "\\")) continue;
                    FileBean bean = new FileBean();
                    bean.setName(pack.getName());
                    // A:\MOVIE\a.mp4 becomes A:/MOVIE/a.mp4, and its "A:/" prefix is then replaced
                    // by LY_HOST.
                    bean.setFpath(fpath.replace("\\", "/").replace("A:/", DriveRecorder.LY_HOST));
                    // A tag that is missing gives "" from subStr, so these fields are never null.
                    bean.setSize(SCUtils.subStr(files[i], "<SIZE>", "</SIZE>"));
                    bean.setTime(SCUtils.subStr(files[i], "<TIME>", "</TIME>"));
                    bean.setTimecode(SCUtils.subStr(files[i], "<TIMECODE>", "</TIMECODE>"));
                    bean.setAttr(SCUtils.subStr(files[i], "<ATTR>", "</ATTR>"));
                    list.add(bean);
                }
                // A successful reply with no matching files gives an empty list, not null.
                callBack.onFileListCallBack(list);
            }
        });
    }
}
