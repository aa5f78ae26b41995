/*
 * Runs the camera connection screen. A presenter swaps child pages in fl_container. Connecting
 * reads the camera's info, refuses any model other than Constant.CAMERA_MODEL, checks firmware
 * once, then opens CamControlActivity. Disconnect, return-to-connection and firmware re-check
 * requests arrive as event-bus messages in onMessageEvent. Each path that talks to the camera
 * first passes checkCameraConnec, which offers the Wi-Fi picker when there is no link. The static
 * isControl flag gates disconnect and the visibility handler. initFragment must run before events
 * or camera callbacks arrive, because it creates the presenter and firmware helper they use.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.camera.ISCameraCallBack;
import com.pelvino.xcameracar.camera.SCResponse;
import com.pelvino.xcameracar.camera.SCameraInfo;
import com.pelvino.xcameracar.camera.firmware.FirmwareUpdateHelper;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.model.FirmwareInfoModel;
import com.pelvino.xcameracar.model.MessageEvent;
import com.pelvino.xcameracar.presenter.CamFrgPresenter;
import com.pelvino.xcameracar.presenter.impl.ICamFrgPresenter;
import com.pelvino.xcameracar.ui.activity.CamControlActivity;
import com.pelvino.xcameracar.ui.activity.CamSettingsActivity;
import com.pelvino.xcameracar.ui.camera.SCamera;
import com.pelvino.xcameracar.ui.widget.CameraUpgradeDialog;
import com.pelvino.xcameracar.utils.EventBusUtils;
import com.pelvino.xcameracar.utils.MLog;
import com.pelvino.xcameracar.utils.ToastTool;

import org.greenrobot.eventbus.Subscribe;

/**
 * 设备连接界面
 * 相机连接相关业务
 */
public class CamFragment extends SBaseFragment implements ICamFrgPresenter {

    /**
     * Back and settings buttons. showConnFragment hides them and showControlFragment shows them.
     */
    @BindView(R.id.iv_back)
    View mBackView;
    @BindView(R.id.iv_setting)
    View mSettingView;

    /**
     * Created in initFragment, so it stays null until then; setUserVisibleHint checks for that.
     */
    private CamFrgPresenter mCamFrgPresenter;

    /**
     * Receives the camera and firmware versions through putCameraInfo before checkFirmwareUpdate
     * is asked about them.
     */
    private FirmwareUpdateHelper mFirmwareUpdateHelper;
    /**
     * Kept so onDetach can dismiss a dialog that is still showing.
     */
    private CameraUpgradeDialog mUpgradeDialog;
    //是否检测过更新
    private boolean isCheck = false;

    /**
     * Shared by every instance. While false, becoming visible switches the camera model and takes
     * a shot, and disconnect() does nothing. showControlFragment() sets it, showConnFragment()
     * resets it.
     */
    public static boolean isControl = false;

    @Override
    public int getFragmentView() {
        return R.layout.fragment_cam_conn;
    }

    @Override
    public void bindRootView(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // Paired with unregister in onDetach. Subscribes to the TAG_DISCONNECT_CAMERA, TAG_SHOW_CONN
        // and TAG_CAMERA_UPDATE events below.
        EventBusUtils.register(this);

        // The presenter gets the child fragment manager, the container id and this fragment as its
        // ICamFrgPresenter callback; page 0 is the connection page that showConnFragment reloads.
        mCamFrgPresenter = new CamFrgPresenter(getChildFragmentManager(),
                R.id.fl_container, this);
        mCamFrgPresenter.loadPage(0);
        // Must exist before any TAG_CAMERA_UPDATE event or connection callback uses it.
        mFirmwareUpdateHelper = new FirmwareUpdateHelper(getContext());
    }


    /**
     * Handles event-bus messages posted elsewhere in the app; tags not listed are ignored.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        switch (event.tag) {
            case Constant.TAG_DISCONNECT_CAMERA://断开连接
                disconnect();
                break;
            case Constant.TAG_SHOW_CONN://返回连接界面
                showConnFragment();
                break;
            case Constant.TAG_CAMERA_UPDATE:
                //重新读取相机信息并检测固件更新
                if (!checkCameraConnec()) {
                    return;
                }
                // Unlike onConnectionCam, this path skips the model comparison and ignores
                // isCheck, so the upgrade dialog can appear again.
                DriveRecorder.getInstance().connection(new ISCameraCallBack<SCameraInfo>() {
                    @Override
                    public void callBack(int stateCode, SCameraInfo data) {
                        // A failed read does nothing here: no message is shown and no state
                        // changes.
                        if (stateCode == DriveRecorder.CODE_SUCCESS) {
                            mFirmwareUpdateHelper.putCameraInfo(data.getCameraVersion(), data.getFwVersion());
                            checkUpdate(data.getCameraVersion(), data.getFwVersion());
                        }
                    }
                });
                break;
        }
    }

    /**
     * Outside control mode the request is ignored. Confirming returns to the connection page.
     */
    private void disconnect() {
        if (isControl) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.disconnect_from_the_camera);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showConnFragment();
                }
            });
            builder.show();
        }
    }


    /**
     * Connect entry point of the ICamFrgPresenter contract. It checks the Wi-Fi link, reads the
     * camera info, and then chooses between the firmware check and the control screen.
     */
    @Override
    public void onConnectionCam() {
        if (!checkCameraConnec()) {
            return;
        }
        DriveRecorder.getInstance().connection(new ISCameraCallBack<SCameraInfo>() {
            @Override
            public void callBack(int stateCode, SCameraInfo data) {
                if (stateCode == DriveRecorder.CODE_SUCCESS) {
                    // TextUtils.equals also handles a null model. On a mismatch nothing is stored
                    // and the control screen does not open.
                    if(!TextUtils.equals(data.getCameraVersion(),Constant.CAMERA_MODEL)){
                        ToastTool.showShort(getContext(), R.string.the_device_is_temporarily_unavailable);
                        return;
                    }
                    // Stored before either branch so the helper holds the versions of the
                    // connected camera.
                    mFirmwareUpdateHelper.putCameraInfo(data.getCameraVersion(), data.getFwVersion());
                    if (isCheck) {
                        //已检测过更新
                        showControlFragment();
                    } else {
                        //检测固件更新
                        checkUpdate(data.getCameraVersion(), data.getFwVersion());
                    }
                }
            }
        });

    }

    /**
     * 检测固件更新
     */
    private void checkUpdate(String cameraVer, String fwVer) {
        // A non-null model means an update is available for this camera and firmware pair.
        FirmwareInfoModel infoModel = mFirmwareUpdateHelper.checkFirmwareUpdate(cameraVer, fwVer);
        if (infoModel != null) {
            //需更新
            showUpdateDialog(infoModel);
        } else {
            //无需更新
            showControlFragment();
        }
    }

    private void showUpdateDialog(FirmwareInfoModel infoModel) {
        // If the link dropped, neither the dialog nor the control screen opens, and isCheck stays
        // false so the next connection checks again.
        if (!checkCameraConnec()) {
            return;
        }
        mUpgradeDialog = new CameraUpgradeDialog(getContext());
        mUpgradeDialog.show();
        // From now on onConnectionCam in this instance goes straight to the control screen. This
        // method itself never opens control mode.
        isCheck = true;
        mUpgradeDialog.setFirmware(infoModel);
    }


    /**
     * Only logs the remaining stack count.
     */
    @Override
    public void onFrgCountChange(int stackLeaveCount) {
        MLog.log("onFrgCountChange:" + stackLeaveCount);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissing here keeps the dialog window from outliving the fragment.
        if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
            mUpgradeDialog.dismiss();
        }
        EventBusUtils.unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MLog.log("camFragment_setUserVisibleHint_" + isVisibleToUser);
        // Calls that arrive before initFragment skip the presenter because it is still null.
        if (mCamFrgPresenter != null) {
            mCamFrgPresenter.syncSetUserVisibleHint(isVisibleToUser);
        }
        // When visible outside control mode, the camera is switched to record mode.
        // take(true, null) then runs whatever stateCode comes back.
        if (isVisibleToUser && !isControl) {
            DriveRecorder.getInstance().changeCameraModel(DriveRecorder.CAMERA_MODEL_RECORD,
                    new ISCameraCallBack<SCResponse>() {
                        @Override
                        public void callBack(int stateCode, SCResponse data) {
                            MLog.log("连接界面可见,改变相机模式");
                            DriveRecorder.getInstance().take(true, null);
                        }
                    });
        }
    }

    /**
     * Back returns to the connection page. Settings opens CamSettingsActivity without changing
     * isControl.
     */
    @OnClick({R.id.iv_back, R.id.iv_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                showConnFragment();
                break;
            case R.id.iv_setting:
                startActivity(new Intent(getContext(), CamSettingsActivity.class));
                break;
        }
    }

    /**
     * 连接界面显示
     */
    private void showConnFragment() {
        // Reloads the connection page, hides both buttons and leaves control mode.
        mCamFrgPresenter.loadPage(0);
        mBackView.setVisibility(View.GONE);
        mSettingView.setVisibility(View.GONE);
        isControl = false;
    }

    private void showControlFragment() {
        // Control runs in a separate activity. This fragment stays underneath with its buttons
        // shown, so returning from that activity lands on them.
        startActivity(new Intent(getContext(), CamControlActivity.class));
        mBackView.setVisibility(View.VISIBLE);
        mSettingView.setVisibility(View.VISIBLE);
        isControl = true;
    }

    /**
     * 检查相机是否连接
     */
    private boolean checkCameraConnec() {
        // When connected, the caller proceeds. Otherwise a dialog offers the Wi-Fi picker and the
        // caller stops at once, without waiting for the user.
        if (SCamera.isConnection(getContext())) {
            return true;
        } else {
            new AlertDialog.Builder(getContext())
                    .setMessage(getString(R.string.check_cam_connection_tip))
                    .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                            // Needed because startActivity is called from a dialog listener.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.dialog_cancel), null)
                    .show();
            return false;
        }
    }
}
