/*
 * Non-cancelable dialog fragment that shows progress for a batch of downloads queued with addTask.
 * The first addTask lazily creates an SDownloadManager with this dialog as its listener. Each
 * manager callback updates the bar and tip text, but only while the fragment is added, and is then
 * forwarded to an optional outer listener. The close button cancels every task and reports a 0/0/0
 * result. isFinish keeps the outer onAllDownloadFinish to one call per batch until reSet clears
 * it.
 */
package com.pelvino.xcameracar.camera.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.utils.MLog;

public class SDownloadDialog extends AppCompatDialogFragment implements View.OnClickListener, SDownloadManager.OnSDownloadListener {

    private SDownloadManager mDownloadManager;
    private SDownloadManager.OnSDownloadListener mTaskListener;
    private ProgressBar mProgressBar;
    private TextView mTvTip;
    private boolean isVisible;
    private boolean isFinish;
    private boolean isReSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_camera_mediadownload, container);

        mProgressBar = view.findViewById(R.id.pb_progress);

        mTvTip = view.findViewById(R.id.tv_tip);

        ImageButton ib_close = view.findViewById(R.id.ib_close);

        ib_close.setOnClickListener(this);

        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With this off, back presses and outside touches do not dismiss the dialog, so it closes
        // only through the close button or the automatic dismiss after a batch.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // isVisible is true only between onStart and onStop, so onAllDownloadFinish dismisses only
        // a dialog that is currently started.
        isVisible = true;

        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();

        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setAttributes(attributes);

        // A reSet made while the dialog is hidden cannot touch the bar, so the bar is cleared to 0
        // on the next start instead.
        if (isReSet && mProgressBar != null) {

            isReSet = false;
            mProgressBar.setProgress(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        isVisible = false;
    }

    @Override
    public void onClick(View v) {

        if (mDownloadManager != null) {

            // Tasks are cancelled first, so no further progress arrives after the close.
            mDownloadManager.cancelAllTask();
        }

        // If the batch already reported its finish, the close adds no second report; otherwise the
        // listener gets 0 successes, 0 errors and code 0.
        if (mTaskListener != null && !isFinish) {

            mTaskListener.onAllDownloadFinish(0, 0, 0);
        }

        isFinish = true;
        dismiss();
    }

    public void addTask(String url, String path) {

        // Later calls reuse the same manager, so its task count keeps growing until reSet.
        if (mDownloadManager == null) {

            mDownloadManager = new SDownloadManager();

            mDownloadManager.setDownloadListener(this);
        }

        mDownloadManager.addTask(url, path);
    }

    public void setOnDownloadListener(SDownloadManager.OnSDownloadListener listener) {

        mTaskListener = listener;
    }

    @Override
    public void onSDownload(int finishCount, int downloadCount, int progress) {

        // Views are touched only while the fragment is added; the outer listener below is told
        // either way.
        if (isAdded()) {

            // A progress of 0 is drawn as 1, so 0 shows 1 and 37 shows 37.
            mProgressBar.setProgress(progress == 0 ? 1 : progress);

            // With 2 of 5 tasks started, this reads the downloading text followed by "...2/5".
            mTvTip.setText(getString(R.string.downloading) + "..." + finishCount + "/" + downloadCount);
        }

        if (mTaskListener != null) mTaskListener.onSDownload(finishCount, downloadCount, progress);
    }

    @Override
    public void onSDownloadFinish(String path) {

        if (mTaskListener != null) mTaskListener.onSDownloadFinish(path);
    }

    @Override
    public void onAllDownloadFinish(int suc, int error, int errorCode) {

        MLog.log("所有任务下载完毕>>>>>>>");

        if (isAdded()) {

            // ERROR_ENOSPC selects the out-of-space message, and the dialog stays open with it;
            // any other code shows the completed text and dismisses.
            mTvTip.setText(getString(errorCode == SDownloadTask.ERROR_ENOSPC ? R.string.enospc : R.string.downloadcompleted) + "!");

            if (errorCode != SDownloadTask.ERROR_ENOSPC) {
                // 空间不足不自动关闭对话框 显示提示

                // 操作界面可见才dismiss
                if (isVisible) {
                    dismiss();
                }

            }
        }

        // The isFinish check stops a second report when the close button already sent 0/0/0.
        if (mTaskListener != null && !isFinish) {

            isFinish = true;

            mTaskListener.onAllDownloadFinish(suc, error, errorCode);
        }
    }

    // 外部使用
    public void reSet() {

        // Without a manager there is nothing to clear, and isFinish and the bar are left
        // unchanged.
        if (mDownloadManager != null) {
            // 清空任务
            mDownloadManager.reSet();
            // 完成变成没完成
            isFinish = false;
            // 重置进度条
            isReSet = true;
        }
    }
}
