/*
 * Lists firmware entries from FirmwareUpdateHelper in a RecyclerView and starts downloads for the
 * rows the user picks. mDatas is the list instance handed to FirmwareListAdapter, so it is changed
 * in place and then notifyDataSetChanged is called. The activity registers on EventBus in onCreate
 * and unregisters in onDestroy. Between those calls, main-thread events either reload the list or
 * forward download progress to the adapter. Row taps arrive through onActionClick. A firmware file
 * already on disk leads to a camera-update post. Otherwise a FirmwareDownloadService task is
 * queued when the network check passes and SCamera.isConnection is false.
 */
package com.pelvino.xcameracar.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.camera.firmware.FirmwareDownloadService;
import com.pelvino.xcameracar.camera.firmware.FirmwareUpdateHelper;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.interfaces.IActionClickCallBack;
import com.pelvino.xcameracar.model.EventModel;
import com.pelvino.xcameracar.model.FirmwareDownloadModel;
import com.pelvino.xcameracar.model.FirmwareModel;
import com.pelvino.xcameracar.model.MessageEvent;
import com.pelvino.xcameracar.ui.adapter.FirmwareListAdapter;
import com.pelvino.xcameracar.ui.camera.SCamera;
import com.pelvino.xcameracar.utils.EventBusUtils;
import com.pelvino.xcameracar.utils.NetUtils;
import com.pelvino.xcameracar.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirmwareActivity extends AppCompatActivity implements IActionClickCallBack {

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    View mEmptyView;
    private FirmwareListAdapter mAdapter;

    private Unbinder mUnbinder;

    /**
     * Shared with the adapter by reference. Replacing this field with a new list would cut the
     * adapter off from later updates.
     */
    private List<FirmwareModel> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware);
        mUnbinder = ButterKnife.bind(this);
        // Has to be paired with the unregister in onDestroy, otherwise events would keep reaching
        // a destroyed activity.
        EventBusUtils.register(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FirmwareListAdapter(this, mDatas, this);
        mRecyclerView.setAdapter(mAdapter);

        FirmwareUpdateHelper helper = new FirmwareUpdateHelper(this);
        List<FirmwareModel> list = helper.getAllFirmwareInfo();
        if (list != null && list.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mDatas.addAll(list);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes first, so no main-thread event can reach mAdapter or mEmptyView
        // after unbind has set the views to null.
        EventBusUtils.unregister(this);
        super.onDestroy();
        mUnbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventModel(EventModel eventModel) {
        // REFRESH_FIRMWARE_LIST reloads the list from FirmwareUpdateHelper. If the reload comes
        // back null or empty, the empty view is still hidden and the current rows stay.
        // UPDATE_FIRMWARE_DOWNLOAD passes modelTag and arg to the adapter's progress update.
        if (eventModel.modelTagId == Constant.REFRESH_FIRMWARE_LIST) {
            mEmptyView.setVisibility(View.GONE);
            FirmwareUpdateHelper helper = new FirmwareUpdateHelper(this);
            List<FirmwareModel> list = helper.getAllFirmwareInfo();
            if (list != null && list.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
                mDatas.clear();
                mDatas.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        } else if (eventModel.modelTagId == Constant.UPDATE_FIRMWARE_DOWNLOAD) {
            // Guards the progress call so it runs only when mAdapter has been created.
            if (mAdapter != null) {
                mAdapter.updateProgress(eventModel.modelTag, eventModel.arg);
            }
        }
    }

    @Override
    public void onActionClick(int action, int position, Object... params) {
        // position is used as a direct index into mDatas, so it has to fall within the list the
        // adapter is currently showing.
        FirmwareModel model = mDatas.get(position);
        if (model != null) {
            // A firmware file already on disk skips downloading. Instead, TAG_CAMERA_UPDATE is
            // posted and the screen closes.
            boolean exists = FirmwareUpdateHelper.firmwareFileExists(FirmwareActivity.this, model.firmware_model, model.getVersion());
            if (!exists) {
                // A download needs an available network and SCamera.isConnection to be false.
                // Failing either check shows the same no-network toast.
                if (NetUtils.isNetworkAvailable(FirmwareActivity.this)) {
                    if (SCamera.isConnection(this)) {
                        ToastTool.showShort(this, R.string.no_network_tips);
                    } else {
                        // Copies the row's URL, hash, version, file name and camera model into the
                        // task that the service queues.
                        final FirmwareDownloadModel downloadModel = new FirmwareDownloadModel();
                        downloadModel.remoteUrl = model.getDownloadUrl();
                        downloadModel.hash = model.getHash();
                        downloadModel.version = model.getVersion();
                        downloadModel.fileName = model.getFileName();
                        downloadModel.cameraModel = model.firmware_model;
                        FirmwareDownloadService.addDownloadTask(this, downloadModel);
                    }
                } else {
                    ToastTool.showShort(this, R.string.no_network_tips);
                }
            } else {
                EventBusUtils.post(new MessageEvent(Constant.TAG_CAMERA_UPDATE, null));
                onBackPressed();
            }
        }
    }
}
