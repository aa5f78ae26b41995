/*
 * Runs download tasks one at a time on a single-thread executor and turns their worker-thread
 * callbacks into DHandler messages, which _updateListener hands to an OnSDownloadListener. The
 * task count, the started count and the success and error counts are shared between the adding
 * thread and the worker, behind synchronized methods. A batch ends when a finishing task finds the
 * started count equal to the task count, or when it reports ERROR_ENOSPC. After ERROR_ENOSPC is
 * recorded, later finishes send nothing until reSet clears the counts and code.
 */
package com.pelvino.xcameracar.camera.download;

import android.os.Bundle;
import android.os.Message;

import com.pelvino.xcameracar.utils.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.videolan.libvlc.WeakHandler;

public class SDownloadManager implements SDownloadTaskListener {

    private ExecutorService mExecutor;
    private OnSDownloadListener mDownloadListener;
    private List<SDownloadTask> mTasks;
    private List<Future<?>> mFutures;
    /**
     * Tasks added since the last reSet.
     */
    private int mTaskConunt;
    /**
     * Tasks that have started; it doubles as the finishCount in progress reports.
     */
    private int mCurrentTaskId;
    private int mErrorCount;
    /**
     * A task counts as a success when its errorCode is 0 and as an error when it is above 0.
     */
    private int mSuccCount;
    // 用于停止所有任务
    private int mErrorCode;

    public static final int MSG_PROGRESS = 1;
    public static final int MSG_FINISH = 2;
    public static final int MSG_FINISHALL = 3;

    public static final String FINISHCOUNT = "finishCount";
    public static final String TASKCOUNT = "taskCount";
    public static final String PROGRESS = "progress";

    private DHandler mHandler = new DHandler(this);

    public synchronized void addTask(String url, String path) {

        // A single worker runs the tasks in submission order and one at a time, so the started
        // count always includes the task that is running.
        if (mExecutor == null) mExecutor = Executors.newSingleThreadExecutor();

        if (mTasks == null) mTasks = new ArrayList<SDownloadTask>();

        if (mFutures == null) mFutures = new ArrayList<Future<?>>();

        SDownloadTask task = new SDownloadTask(url, path, this);

        mTasks.add(task);

        // Counted before it can start, so the task's finish sees itself in the total.
        mTaskConunt++;

        Future<?> f = mExecutor.submit(task);

        mFutures.add(f);
    }

    // 外部调用重置
    public synchronized void reSet() {
        // 任务数归零
        mTaskConunt = 0;
        // 完成任务数归零
        mCurrentTaskId = 0;
        // 成功 失败任务归零
        mSuccCount = 0;
        mErrorCount = 0;
        // 状态归零
        mErrorCode = 0;
        // Old tasks are flagged and their futures cancelled before the lists are cleared, because
        // afterwards they can no longer be reached.
        cancelAllTask();
        // 清空
        if (mTasks != null) mTasks.clear();
        if (mFutures != null) mFutures.clear();
    }

    public void cancelAllTask() {

        if (mTasks != null && mFutures != null) {

            for (SDownloadTask task : mTasks) {

                // This sets the flag that the task's read loop checks.
                task.cancel();
            }

            for (Future<?> f : mFutures) {

                // Passing true interrupts a running task, and queued tasks never start.
                f.cancel(true);
            }

            // 移除尚未处理的下载消息
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public synchronized void onStartDownload() {

        // Called on the worker before connecting, so a task that fails to connect still counts as
        // started.
        mCurrentTaskId++;
    }

    @Override
    public void onErrorDownload() {

    }

    @Override
    public synchronized void onFinishDownload(String path, int errorCode) {

        MLog.log("某个下载任务完毕>>>" + mCurrentTaskId + "::::::::" + mTaskConunt);

        // 存储空间不足 不需要任何通知
        if (mErrorCode == SDownloadTask.ERROR_ENOSPC) return;

        // MSG_FINISH carries the path, which is null when the file was discarded.
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_FINISH;
        msg.obj = path;

        msg.sendToTarget();

        if (errorCode == 0) mSuccCount++;
        if (errorCode > 0) mErrorCount++;

        // 最后一个任务
        if (mCurrentTaskId == mTaskConunt || errorCode == SDownloadTask.ERROR_ENOSPC) {

            // 更新状态
            mErrorCode = errorCode;

            // This message follows the MSG_FINISH above. For example, with 3 tasks the third
            // finish finds 3 == 3 and ends the batch.
            Message msg1 = mHandler.obtainMessage();
            msg1.what = MSG_FINISHALL;

            msg1.sendToTarget();
        }

    }


    @Override
    public synchronized void onProgress(int _taskId, int prog, long finish, long total, boolean isLast) {

        // 用Handler更新到UI线程
        Bundle data = new Bundle();

        // The value includes the task being downloaded, so 2/5 means the second of five tasks is
        // in progress.
        data.putInt(FINISHCOUNT, mCurrentTaskId);
        data.putInt(TASKCOUNT, mTaskConunt);
        data.putInt(PROGRESS, prog);

        Message msg = mHandler.obtainMessage();

        msg.what = MSG_PROGRESS;
        msg.setData(data);
        msg.sendToTarget();
    }

    public void setDownloadListener(OnSDownloadListener listener) {

        mDownloadListener = listener;
    }

    public synchronized void _updateListener(int finishCount, int taskCount, int progress, boolean isFinish, String path, boolean isFinishAll) {

        if (isFinish) {
            mDownloadListener.onSDownloadFinish(path);
        } else {
            mDownloadListener.onSDownload(finishCount, taskCount, progress);
        }

        // 最后一个任务
        if (isFinishAll) {
            // On ERROR_ENOSPC the tasks still queued are cancelled before the result is reported.
            if (mErrorCode == SDownloadTask.ERROR_ENOSPC) {
                // 空间不足需要停止所有任务
                cancelAllTask();
            }
            // The counts are read when the message is handled, not when the last task finished.
            mDownloadListener.onAllDownloadFinish(mSuccCount, mErrorCount, mErrorCode);
        }
    }

    /**
     * A WeakHandler subclass, so pending messages do not keep the manager reachable.
     */
    private class DHandler extends WeakHandler<SDownloadManager> {

        public DHandler(SDownloadManager ownerInstance) {

            super(ownerInstance);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // A null owner means the manager is gone, and the message is dropped.
            SDownloadManager downloadManager = getOwner();

            if (downloadManager == null) {
                return;
            }

            if (msg.what == MSG_PROGRESS) {
                // 提取数据
                Bundle data = msg.getData();

                int finishCount = data.getInt(SDownloadManager.FINISHCOUNT);
                int taskCount = data.getInt(SDownloadManager.TASKCOUNT);
                int progress = data.getInt(SDownloadManager.PROGRESS);

                downloadManager._updateListener(finishCount, taskCount, progress, false, null, false);

            } else if (msg.what == MSG_FINISH) {

                downloadManager._updateListener(0, 0, 0, true, (String) msg.obj, false);

            } else if (msg.what == MSG_FINISHALL) {

                // isFinish is true here, so the listener first receives onSDownloadFinish(null)
                // and then onAllDownloadFinish.
                downloadManager._updateListener(0, 0, 0, true, null, true);

            }
        }
    }

    /**
     * Receives per-chunk progress, per-file finishes and one batch result.
     */
    public interface OnSDownloadListener {


        void onSDownload(int finishCount, int downloadCount, int progress);

        void onSDownloadFinish(String path);

        void onAllDownloadFinish(int suc, int error, int errorCode);
    }
}
