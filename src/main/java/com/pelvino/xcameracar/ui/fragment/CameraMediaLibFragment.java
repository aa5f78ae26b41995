/*
 * Lists the photos or videos stored on the camera in a two-column grid, as chosen by the type
 * argument, and lets the user view, select, delete and download them. Showing the list switches
 * the camera to playback mode and then asks DriveRecorder for the files, which return through
 * callBack; pull-to-refresh repeats the request. Selection, deletion, download and disconnect
 * arrive as event-bus messages in onMessageEvent. The adapter reports taps through onActionClick,
 * and download results return through the SDownloadManager listener methods. Files are downloaded
 * into mPath, and refreshDownloadstate marks an entry downloaded when its local copy exists there.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.camera.ISCameraCallBack;
import com.pelvino.xcameracar.camera.SCResponse;
import com.pelvino.xcameracar.camera.download.SDownloadDialog;
import com.pelvino.xcameracar.camera.download.SDownloadManager;
import com.pelvino.xcameracar.factory.ConfFactory;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.interfaces.IActionClickCallBack;
import com.pelvino.xcameracar.model.FileBean;
import com.pelvino.xcameracar.model.MessageEvent;
import com.pelvino.xcameracar.ui.adapter.CameraMediaLibAdapter;
import com.pelvino.xcameracar.utils.EventBusUtils;
import com.pelvino.xcameracar.utils.FileUtils;
import com.pelvino.xcameracar.utils.IntentUtils;
import com.pelvino.xcameracar.utils.StrUtils;
import com.pelvino.xcameracar.utils.ToastTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.Subscribe;

/**
 * 照片视频或回放
 */
public class CameraMediaLibFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,ISCameraCallBack<List<FileBean>>
        ,IActionClickCallBack,SDownloadManager.OnSDownloadListener{

    /**
     * Bound in onViewCreated and set to null by unbind in onDestroyView, so code running later
     * must check them for null.
     */
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mSrlRefreshView;
    @BindView(R.id.rv_list)
    RecyclerView mRvListView;

    /**
     * Returned by ButterKnife.bind in onViewCreated and used in onDestroyView.
     */
    private Unbinder mUnbinder;

    private DriveRecorder mDriveRecorder;

    /**
     * The same list object is handed to the adapter. The code here only changes it in place and
     * then calls notifyDataSetChanged.
     */
    private List<FileBean> mDatas = new ArrayList<>();

    private CameraMediaLibAdapter mAdapter;

    /**
     * TYPE_PHOTO or TYPE_VIDEO from the arguments; stays 0 (TYPE_PHOTO) when none are set.
     */
    private int mDataType;

    /**
     * Created on first delete and reused. It cannot be cancelled, so the user waits for the
     * deleting thread.
     */
    private ProgressDialog mDeleteDialog;
    /**
     * Created on first download and reused; reSet clears it before each new batch.
     */
    private SDownloadDialog mDownloadDialog;
    private boolean isVisible;
    /**
     * Set once a view exists; onVisible does nothing before that.
     */
    private boolean isPrepared;
    /**
     * Running count of selected entries, reported to mOnSelectCountListener and reset to 0
     * whenever edit mode changes.
     */
    private int mSelectCount;
    private IActionClickCallBack mOnSelectCountListener;

    /**
     * Local folder that downloads go to and that local copies are looked up in.
     */
    private String mPath;

    /**
     * Set in onDestroyView and cleared in onCreateView. Camera results that arrive while there is
     * no view are ignored in callBack.
     */
    private boolean isFinish = false;

    private static final String ARG_PARAM1 = "param1";
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_VIDEO = 1;

    /**
     * True from the start of a batch until onAllDownloadFinish, so onStop can leave edit mode
     * mid-download.
     */
    private boolean isDownloading;
    private boolean isClear;

    public CameraMediaLibFragment() {
    }


    /**
     * Use this instead of the constructor so the type survives re-creation through the arguments
     * bundle.
     */
    public static CameraMediaLibFragment newInstance(int type) {
        CameraMediaLibFragment fragment = new CameraMediaLibFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDataType = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_media_lib, container, false);
        isPrepared = true;
        isFinish = false;
        return view;
    }


    /**
     * Binding here fills mSrlRefreshView and mRvListView before onActivityCreated uses them in
     * init.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
    }

    /**
     * After unbind the views are null; isFinish then makes late camera results do nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        isFinish = true;
    }

    /**
     * init must come first, because onVisible uses the mDriveRecorder that init sets.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        onVisible();
    }

    /**
     * Paired with unregister in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBusUtils.register(this);
    }

    /**
     * Also called for TAG_CAMERA_MEDIA events, so the list can be reloaded from outside.
     */
    public void onVisible() {
        if(isPrepared){
            // The camera is switched to playback mode before listing. The list loads only on
            // success.
            mDriveRecorder.changeCameraModel(DriveRecorder.CAMERA_MODEL_PLAYBACK, new ISCameraCallBack<SCResponse>() {
                @Override
                public void callBack(int stateCode, SCResponse data) {
                    if(stateCode==DriveRecorder.CODE_SUCCESS){
                        initData();
                    }
                }
            });
        }
    }

    /**
     * If no recorder instance is available, the host activity is finished and no adapter is set.
     */
    private void init() {
        mDriveRecorder = DriveRecorder.getInstance();
        if (mDriveRecorder == null) {
            getActivity().finish();
            return;
        }
        mPath = FileUtils.getSdPath(ConfFactory.PATH_FUN);
        mAdapter = new CameraMediaLibAdapter(getContext(), mDatas);
        mRvListView.setAdapter(mAdapter);
        // Two columns. This fragment handles both item and header taps in onActionClick.
        mRvListView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnHeaderItemClickListener(this);
        mSrlRefreshView.setOnRefreshListener(this);
    }

    private void initData() {
        // Skipped once the views are unbound, because the spinner is gone.
        if(mSrlRefreshView==null){
            return;
        }
        // Posting lets the spinner start even if the layout has not been measured yet.
        mSrlRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mSrlRefreshView.setRefreshing(true);
            }
        });
        // The file list returns to callBack on this fragment.
        mDriveRecorder.getCameraMediaFile(mPath, mDataType, this);
    }

    /**
     * True when there is at least one entry, or when isClear is set.
     */
    public boolean isEditEnable() {
        return isClear || mDatas.size() > 0;
    }

    /**
     * Swipe refresh is disabled while editing, so a reload cannot replace the list during
     * selection.
     */
    public void setEditEnable(boolean enable) {
        mAdapter.setEditEnable(enable);
        if (mSrlRefreshView != null) mSrlRefreshView.setEnabled(!enable);
        mSelectCount = 0;
    }

    /**
     * Builds the same local path form that onActionClick plays videos from, and sets isDown from
     * whether that file exists.
     */
    private void refreshDownloadstate() {
        for (FileBean bean:mDatas){
            boolean exists = FileUtils.fileExists(StrUtils.replaceMOV(mPath + "/" + bean.getName()));
            bean.setDown(exists);
        }
        mAdapter.notifyDataSetChanged();
    }


    private void deleteFile() {

        int selectCount = 0;
        for (FileBean bean : mDatas) {
            if (bean.isSelect()) {
                selectCount++;
            }
        }

        // With nothing selected, no dialog is shown.
        if (selectCount == 0) {
            return;
        }
        new AlertDialog.Builder(getContext()).setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.isDelete))
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDeleteDialog == null) {
                            mDeleteDialog = new ProgressDialog(getContext());
                            mDeleteDialog.setCancelable(false);
                        }
                        mDeleteDialog.show();
                        // The thread works on a copy; the shown list changes on the UI thread.
                        final List<FileBean> datas = new ArrayList<>(mDatas);
                        // Captured now so the result can still be posted to the UI thread while
                        // the thread runs.
                        final Activity activity = getActivity();
                        //开始删除
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Each selected entry is deleted on the camera and dropped from
                                // the copy, with a 10 ms pause after each item.
                                ListIterator<FileBean> iterator = datas.listIterator();
                                while (iterator.hasNext()) {
                                    FileBean bean = iterator.next();
                                    if (bean.isSelect()) {
                                        mDriveRecorder.deleteMediaFile(bean.getFpath());
                                        iterator.remove();
                                    }
                                    SystemClock.sleep(10);
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Keeps only entries equal to one left in the copy. For
                                        // example, A, B, C with B selected leaves the copy A, C,
                                        // and mDatas becomes A, C.
                                        mDatas.retainAll(datas);
                                        if (mDeleteDialog.isShowing()) {
                                            mDeleteDialog.dismiss();
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }).start();
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .show();
    }

    /**
     * Queues each selected entry not yet downloaded, from its camera path to mPath/name. For
     * example, three selected with one already downloaded gives two tasks; with none queued no
     * dialog shows.
     */
    private void downloadFile() {
        if(mDownloadDialog==null){
            mDownloadDialog = new SDownloadDialog();
            mDownloadDialog.setOnDownloadListener(this);
        }
        mDownloadDialog.reSet();
        int downloadCount = 0;
        for(FileBean bean : mDatas){
            if(bean.isSelect() && !bean.isDown()){
                downloadCount++;
                mDownloadDialog.addTask(bean.getFpath(),mPath+"/"+bean.getName());
            }
        }
        //存在可下载文件
        if(downloadCount>0){
            isDownloading = true;
            mDownloadDialog.show(getChildFragmentManager(),"download");
        }
    }


    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * The spinner stops on any result. The list is replaced only on success with at least one
     * file, so an empty or failed result leaves the old entries shown. They are sorted by
     * FileBean's natural order.
     */
    @Override
    public void callBack(int stateCode, List<FileBean> data) {
        if (isFinish) {
            return;
        }
        if(mSrlRefreshView!=null){
            mSrlRefreshView.setEnabled(true);
            mSrlRefreshView.setRefreshing(false);
        }
        if (stateCode == DriveRecorder.CODE_SUCCESS && data.size() > 0) {
            mDatas.clear();
            mDatas.addAll(data);
            Collections.sort(mDatas);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnSelectCountListener(IActionClickCallBack onSelectCountListener) {
        this.mOnSelectCountListener = onSelectCountListener;
    }

    /**
     * position indexes mDatas directly, and only tag 0 is handled in either mode.
     */
    @Override
    public void onActionClick(int tag, int position, Object... objects) {
        FileBean bean = mDatas.get(position);
        if (mAdapter.isEditEnable()) {
            switch (tag) {
                case 0:
                    if (bean != null) {
                        bean.setSelect(!bean.isSelect());
                    }
                    // For example, count 2 and a tap on an unselected entry gives 3. The new count
                    // is passed to the listener as the position argument.
                    mSelectCount = bean.isSelect() ? mSelectCount + 1 : mSelectCount - 1;
                    if (mOnSelectCountListener != null) {
                        mOnSelectCountListener.onActionClick(0, mSelectCount, "");
                    }
                    break;
            }
        } else {
            switch (tag) {
                case 0:
                    // Videos play only from their local copy; photos open from their camera path.
                    if (bean.isVideo()) {
                        if(bean.isDown()){
                            String fileName = bean.getName();
                            String filePath = StrUtils.replaceMOV(mPath + "/" + fileName);
                            IntentUtils.playVideo(getContext(), filePath);
                        }else{
                            ToastTool.showShort(getContext(),getString(R.string.please_downLoad));
                        }

                    } else {
                        IntentUtils.imgDetails(getContext(), bean.getFpath());
                    }
                    break;
            }
        }

    }


    /**
     * Leaving the screen while a download batch is running also leaves edit mode.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Leaving mid-download turns edit mode off through the TAG_CAMERA_SELECT event.
        if(isDownloading){
            outSelect();
        }
    }

    /**
     * Progress of single files is not used here; only the end of the whole batch matters.
     */
    @Override
    public void onSDownload(int finishCount, int downloadCount, int progress) {}

    @Override
    public void onSDownloadFinish(String path) {}

    /**
     * The success, fail and error counts are not looked at.
     */
    @Override
    public void onAllDownloadFinish(int success, int fail, int errorCode) {
        isDownloading = false;
        // Once downloads end, edit mode closes, the downloaded flags are refreshed and
        // TAG_SCANNING_LOCAL is posted.
        outSelect();
        refreshDownloadstate();
        EventBusUtils.post(new MessageEvent(Constant.TAG_SCANNING_LOCAL, false));
    }

    private void outSelect() {
        // This fragment's own TAG_CAMERA_SELECT handler receives this and turns editing off.
        EventBusUtils.post(new MessageEvent(Constant.TAG_CAMERA_SELECT, false));
    }


    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // TAG_CAMERA_SELECT is also posted by this fragment's own outSelect.
        switch (event.tag) {
            case Constant.TAG_CAMERA_SELECT:
                // The payload must be a Boolean, or the cast throws.
                setEditEnable((Boolean) event.obj);
                break;
            case Constant.TAG_DELETE_FILE:
                deleteFile();
                break;
            case Constant.TAG_CAMERA_MEDIA:
                onVisible();
                break;
            case Constant.TAG_DOWNLOAD_FILE:
                downloadFile();
                break;
            case Constant.TAG_FILE_ISDELETE:
                // The local list posts the deleted path, the preview its FileBean.
                String fileName = event.obj instanceof FileBean ? ((FileBean) event.obj).getFpath() : (String) event.obj;
                updateView(fileName);
                break;
            case Constant.TAG_DISCONNECT_CAMERA:
                // Disconnecting empties the list and closes any open download dialog.
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                if (mDownloadDialog != null && mDownloadDialog.isVisible()){
                    mDownloadDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Matches the file name from the given path against each entry's name after replaceMOV.
     * Matching entries are marked not downloaded, so videos again ask for a download.
     */
    private void updateView(String fileName) {
        String name = FileUtils.getFileName(fileName);
        for (FileBean bean : mDatas) {
            if (TextUtils.equals(StrUtils.replaceMOV(bean.getName()), name)) {
                bean.setDown(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
