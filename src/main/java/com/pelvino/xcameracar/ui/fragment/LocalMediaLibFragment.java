/*
 * Lists local media files of one type in a two-column grid, with an edit mode for selecting and
 * deleting them. The presenter, created in onActivityCreated, loads the files and returns them
 * through onShowMedia. onShowMedia refills the mDatas list that the adapter draws from. While
 * started, events from the app's event bus drive it: delete requests, entering or leaving select
 * mode, reload requests and notices of deleted files. A tap either toggles selection in edit mode
 * or opens a preview screen for the tapped position.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.camera.ISCameraCallBack;
import com.pelvino.xcameracar.camera.SCResponse;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.interfaces.IActionClickCallBack;
import com.pelvino.xcameracar.model.FileBean;
import com.pelvino.xcameracar.model.LocalFile;
import com.pelvino.xcameracar.model.MessageEvent;
import com.pelvino.xcameracar.presenter.LocalMediaPresenter;
import com.pelvino.xcameracar.presenter.impl.LocalMediaView;
import com.pelvino.xcameracar.ui.activity.LocalMediaPreViewActivity;
import com.pelvino.xcameracar.ui.adapter.LocalMediaAdapter;
import com.pelvino.xcameracar.utils.EventBusUtils;
import com.pelvino.xcameracar.utils.FileUtils;
import com.pelvino.xcameracar.utils.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.Subscribe;

/**
 * 本地媒体库界面
 *
 */
public class LocalMediaLibFragment extends Fragment implements IActionClickCallBack, LocalMediaView {
    private static final String EXTRA_MEDIA_TYPE = "extra_media_type";

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    private Unbinder mUnbinder;

    /**
     * Created once and handed to each adapter; it is refilled in place with clear plus addAll, so
     * the adapter keeps seeing the same list.
     */
    private List<FileBean> mDatas;

    private LocalMediaAdapter mLocalMediaAdapter;

    /**
     * Moves by one per tap in edit mode and is reset to 0 whenever edit mode is set; deleteFile
     * counts the selections itself instead of reading this.
     */
    private int mSelectCount;//选中视频或者图片数量

    private LocalMediaPresenter mLocalMediaPresenter;
    /**
     * 0 when the fragment has no arguments, otherwise the value given to newInstance; it is sent
     * to the preview screen and returned by showMediaType.
     */
    private int mMediaType;//文件类型

    public static LocalMediaLibFragment newInstance(int mediaType) {
        LocalMediaLibFragment fragment = new LocalMediaLibFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_MEDIA_TYPE, mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list is created here, before any view exists, so event handlers and onShowMedia never
     * see it null.
     */
    public LocalMediaLibFragment() {
        // Required empty public constructor
        mDatas = new ArrayList<>();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMediaType = getArguments().getInt(EXTRA_MEDIA_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_local_media_lib, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        // A new adapter is made for each new view over the same mDatas, so data loaded before the
        // view was recreated shows again.
        mLocalMediaAdapter = new LocalMediaAdapter(getContext(), mDatas);
        mLocalMediaAdapter.setOnItemClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Change animations are off so notifyItemChanged after a selection toggle redraws the cell
        // without a crossfade.
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mLocalMediaAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getLocalMedia and TAG_SCANNING_LOCAL rely on this being set before they run.
        mLocalMediaPresenter = new LocalMediaPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while stopped are not
        // received here.
        EventBusUtils.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment must sit two levels below another fragment. Media loads on resume only when
        // that grandparent is an AlbumFragment in local mode.
        Fragment fragment = getParentFragment().getParentFragment();
        if (fragment instanceof AlbumFragment) {
            if (((AlbumFragment) fragment).isLocal()) {
                getLocalMedia();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtils.unregister(this);
    }

    /**
     * Called from onResume and on TAG_LOCAL_MEDIA; TAG_SCANNING_LOCAL calls the presenter directly
     * and skips the camera mode change.
     */
    private void getLocalMedia() {
        // Record mode is requested first and take(true, null) runs in its callback. The local
        // load below does not wait for that callback.
        DriveRecorder.getInstance().changeCameraModel(DriveRecorder.CAMERA_MODEL_RECORD, new ISCameraCallBack<SCResponse>() {
            @Override
            public void callBack(int code, SCResponse response) {
                DriveRecorder.getInstance().take(true, null);
            }
        });
        mLocalMediaPresenter.getLocalMedia();
    }

    /**
     * 设置编辑模式
     *
     * @param enable
     */
    public void setEditEnable(boolean enable) {
        mLocalMediaAdapter.setEditEnable(enable);
        mSelectCount = 0;
    }


    /**
     * 删除文件
     */
    private void deleteFile() {
        // Selections are counted first so that no dialog appears when nothing is selected.
        int selectFile = 0;
        for (FileBean item : mDatas) {
            if (item.isSelect()) {
                selectFile++;
            }
        }
        if (selectFile == 0) return;
        new AlertDialog.Builder(getContext()).setTitle(getString(R.string.delete)).setMessage(getString(R.string.isDelete))
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A ListIterator lets selected items be removed from mDatas during the
                        // walk without a ConcurrentModificationException.
                        ListIterator<FileBean> iterator = mDatas.listIterator();
                        int count = 0;
                        while (iterator.hasNext()) {
                            FileBean next = iterator.next();
                            if (next.isSelect()) {
                                count++;
                                String fpath = next.getFpath();
                                FileUtils.delete(fpath);//删除本地文件
                                // Posts TAG_FILE_ISDELETE with the path string; the handler below
                                // only acts on a LocalFile, so this fragment ignores its own post.
                                EventBusUtils.post(new MessageEvent(Constant.TAG_FILE_ISDELETE, fpath));
                                iterator.remove();
                            }
                        }
                        // The grid is refreshed only if something was removed. Example: two of
                        // five items selected leaves three items and one refresh.
                        if (count > 0) mLocalMediaAdapter.notifyDataSetChanged();
                        // TAG_LOCAL_SELECT with false leaves edit mode; this fragment receives it
                        // too and resets its count.
                        EventBusUtils.post(new MessageEvent(Constant.TAG_LOCAL_SELECT, false));
                    }
                }).setNegativeButton(getString(R.string.dialog_cancel), null)
                .show();
    }


    /**
     * Receives every MessageEvent posted while registered and acts only on the five tags below.
     * For TAG_LOCAL_SELECT, obj must be a Boolean, since the cast unboxes it.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent msg) {
        switch (msg.tag) {
            case Constant.TAG_DELETE_FILE:
                deleteFile();
                break;
            case Constant.TAG_LOCAL_SELECT:
                setEditEnable((boolean) msg.obj);
                break;
            case Constant.TAG_LOCAL_MEDIA:
                getLocalMedia();
                break;
            case Constant.TAG_FILE_ISDELETE:
                // Only a LocalFile payload is matched; contains and remove compare it against the
                // FileBean items through its equals.
                if (msg.obj instanceof LocalFile) {
                    LocalFile file = (LocalFile) msg.obj;
                    if (file != null) {
                        if (mDatas.contains(file)) {
                            mDatas.remove(file);
                            mLocalMediaAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case Constant.TAG_SCANNING_LOCAL:
                // Reloads the list without the camera mode change that getLocalMedia also makes.
                mLocalMediaPresenter.getLocalMedia();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.log("本地相册::::onDestroyView");
        // Releases the bound views; the adapter and data list stay until a new view is created.
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.log("本地相册::::onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MLog.log("本地相册::::onDetach");
    }

    @Override
    public void onActionClick(int action, int position, Object... objects) {
        FileBean item = mDatas.get(position);
        if (mLocalMediaAdapter.isEditEnable()) {
            if (action == 0) {
                if (item != null) item.setSelect(!item.isSelect());
                mSelectCount = item.isSelect() ? ++mSelectCount : --mSelectCount;
                mLocalMediaAdapter.notifyItemChanged(position);
            }
        } else {
            if (action == 0) {
                Intent intent = new Intent(getContext(), LocalMediaPreViewActivity.class);
                intent.putExtra(LocalMediaPreViewActivity.EXTRA_CURRENT_POSITOIN, position);
                intent.putExtra(LocalMediaPreViewActivity.EXTRA_MEDIA_TYPE, mMediaType);
                startActivity(intent);
            }
        }


    }

    /**
     * Replaces the contents in place and redraws the whole grid; an empty list clears it.
     */
    @Override
    public void onShowMedia(List<FileBean> list) {
        mDatas.clear();
        mDatas.addAll(list);
        mLocalMediaAdapter.notifyDataSetChanged();
    }

    @Override
    public int showMediaType() {
        return mMediaType;
    }
}
