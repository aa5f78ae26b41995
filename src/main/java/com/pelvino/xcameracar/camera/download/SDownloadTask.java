/*
 * Downloads one URL to a local file on the thread that runs it and reports start, progress and
 * finish to an SDownloadTaskListener. On HTTP 200 it compares the reported length with the free
 * space, then streams the body into path plus ".tmp". In finally, the temp file is kept only when
 * its length equals the expected length. In that case it is renamed to the name from
 * StrUtils.replaceMOV and passed to the media scanner; otherwise it is deleted and a null path is
 * reported. A cancel stops the read loop, which leaves a short file, so it is deleted.
 */
package com.pelvino.xcameracar.camera.download;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.pelvino.xcameracar.factory.ConfFactory;
import com.pelvino.xcameracar.utils.FileUtils;
import com.pelvino.xcameracar.utils.StrUtils;
import com.pelvino.xcameracar.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SDownloadTask implements Runnable {

    private String _url;
    private String _localPath;
    /**
     * Derived from the URL's hashCode, so two tasks for the same URL share an id.
     */
    private int _taskId;
    private SDownloadTaskListener _listener;
    /**
     * Set by another thread through cancel, so it must be volatile for the read loop to see it.
     */
    private volatile boolean _isCancel;

    /**
     * A finish code of 0 means success; these values are the failures.
     */
    public static final int ERROR_UNKNOWN = 0x01;
    public static final int ERROR_ENOSPC = 0x02;

    public SDownloadTask(String url, String localPath, SDownloadTaskListener listener) {

        _url = url;
        _localPath = localPath;
        _taskId = url.hashCode();
        _listener = listener;
    }

    public void cancel() {

        _isCancel = true;
    }

    @Override
    public void run() {

        // Called before the connection, so the manager counts this task even if the request then
        // fails.
        if (_listener != null) _listener.onStartDownload();

        URL url;

        long contentLength = 0;

        InputStream is = null;

        FileOutputStream fos = null;

        HttpURLConnection connection = null;

        int errorCode = 0;

        try {

            url = new URL(_url);

            connection = (HttpURLConnection) url.openConnection();
            // 防止断网，等待超时，抛异常
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);

            // This call performs the request, so a connect timeout or an unreachable host throws
            // here.
            int code = connection.getResponseCode();
            
            // Any other status writes no temp file, so the check in finally reports an error.
            if (code == HttpURLConnection.HTTP_OK) {

                contentLength = connection.getContentLength();

                // getContentLength gives -1 when the header is missing or exceeds int; the header
                // is then parsed as a long, or 0 (unknown) is used.
                if (contentLength == -1) {

                    // 取不到长度时按 0 处理
                    try {
                        contentLength = Long.parseLong(connection.getHeaderField("Content-Length"));
                    } catch (Exception e) {
                        contentLength = 0;
                    }
                }

                // 检查是否足够空间
                long size = FileUtils.getFreeSize(FileUtils.getSdPath(ConfFactory.PATH_FUN));

                // The comparison is strict, and an unknown length of 0 passes whenever any space
                // is free.
                if (contentLength < size) {
                    
                    is = connection.getInputStream();

                    fos = new FileOutputStream(_localPath + ".tmp");

                    // Each read of up to 2 MiB produces one progress callback.
                    byte[] buffer = new byte[2*1024*1024];

                    int readSize = 0;

                    long finishSize = 0;

                    int progress = 0;

                    // The flag is checked after each read, so on cancel the chunk just read is not
                    // written.
                    while ((readSize = is.read(buffer)) > 0 && !_isCancel) {

                        fos.write(buffer, 0, readSize);

                        finishSize += readSize;

                        // Percent done: 1 MiB of 4 MiB gives 25; an unknown length gives 0.
                        progress = contentLength > 0 ? Math.round(finishSize* 1.0f /contentLength*100) : 0;

                        if (_listener != null) {

                            _listener.onProgress(_taskId, progress, finishSize, contentLength, false);
                        }

                    }

                    // With no length given, a read to the end is the whole file.
                    if (contentLength == 0 && !_isCancel) contentLength = finishSize;

                    if (_listener != null) {

                        // The final callback repeats the last progress value with isLast set to
                        // true.
                        _listener.onProgress(_taskId, progress, finishSize, contentLength, true);
                    }
                } else {

                    // No temp file exists in this case, so the check in finally deletes nothing
                    // and keeps ERROR_ENOSPC.
                    errorCode = ERROR_ENOSPC;
                }

            }

        } catch (Exception e) {

            // This covers a malformed URL, timeouts and write failures.
            errorCode = ERROR_UNKNOWN;

            e.printStackTrace();
            Log.i("SDownloadTask", "_taskId:" + _taskId + " || " + "Exception:" + e.toString());
        } finally {

            if (is != null) {
                try {

                    is.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {

                    fos.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }

            }

            if (connection != null) connection.disconnect();

            // Data goes to ".tmp" first, so a partial file never has the final name; a missing
            // file or any length mismatch deletes it and reports a null path.
            File file = new File(_localPath + ".tmp");

            if (!file.exists() || file.length() != contentLength) {

                // 删除不完整的文件
                file.delete();

                // Only ERROR_ENOSPC survives. A non-200 response or an exception leaves the code
                // at ERROR_UNKNOWN.
                errorCode = (errorCode == ERROR_ENOSPC) ? ERROR_ENOSPC : ERROR_UNKNOWN;
                Log.i("SDownloadTask", "_taskId:" + _taskId + " || " + "文件长度不一样，删除 url：" + _localPath + ".tmp");

                if (_listener != null) _listener.onFinishDownload(null, errorCode);
            } else {
                // 替换之后发进图库
                String path = StrUtils.replaceMOV(_localPath);
                file.renameTo(new File(path));

                // The path reported is the renamed file, not the temp path.
                if (_listener != null) _listener.onFinishDownload(path, errorCode);
                // 通知图库
                MediaScannerConnection.scanFile(UIUtils.getContext(), new String[] {path}, null, null);
            }
        }
    }
}
