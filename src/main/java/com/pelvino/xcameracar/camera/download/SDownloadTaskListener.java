/*
 * Callbacks a task makes to its owner, from the thread that runs the task.
 */
package com.pelvino.xcameracar.camera.download;

public interface SDownloadTaskListener {


    void onStartDownload();

    void onErrorDownload();

    void onFinishDownload(String path, int errorCode);

    void onProgress(int _taskId, int prog, long finish, long total, boolean isLast);
}
