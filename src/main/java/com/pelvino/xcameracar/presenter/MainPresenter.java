/*
 * Handles the main screen's network-status reports and a firmware check across every camera the
 * app has recorded. The constructor starts listening for connectivity changes and forwards each
 * status to the MainView. checkFirmwareUpdate sends one server query per stored camera. Each
 * answer either queues a firmware download or clears that model's stored info. Two counters track
 * when the round ends so a firmware-list refresh event can be posted. release stops the network
 * listener and detaches the checker.
 */
package com.pelvino.xcameracar.presenter;

import android.content.Context;

import com.pelvino.xcameracar.camera.firmware.FirmwareDownloadService;
import com.pelvino.xcameracar.camera.firmware.FirmwareUpdateHelper;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.model.CameraModel;
import com.pelvino.xcameracar.model.EventModel;
import com.pelvino.xcameracar.model.FirmwareDownloadModel;
import com.pelvino.xcameracar.model.FirmwareModel;
import com.pelvino.xcameracar.presenter.impl.ISObjectPresenterView;
import com.pelvino.xcameracar.presenter.impl.MainView;
import com.pelvino.xcameracar.protocol.NetWorkRequest.NetWorkConnHelper;
import com.pelvino.xcameracar.ui.camera.SCamera;
import com.pelvino.xcameracar.utils.MLog;

import java.util.List;

public class MainPresenter implements NetWorkConnHelper.OnNetWorkConnListener {
    private Context mContext;
    private MainView mMainView;
    private NetWorkConnHelper mNetWorkConnHelper;

    public MainPresenter(Context context, MainView mainView) {
        mContext = context;
        mMainView = mainView;
        mNetWorkConnHelper =  new NetWorkConnHelper();
        mNetWorkConnHelper.listener(context, this);
    }

    private FrmCheckUpdate mFrmCheckUpdate;
    private FirmwareUpdateHelper mFirmwareUpdateHelper;

    /**
     * These count answers received and requests sent in the current round, and both are reset at
     * the start of each check.
     */
    private int mFirmwareIndex;
    private int mFirmwareCount;

    /**
     * 检查固件更新
     */
    public void checkFirmwareUpdate() {
        // Returns at once while SCamera reports a connection, so no server query is made then.
        if(SCamera.isConnection(mContext)){
            return;
        }
        if (mFirmwareUpdateHelper == null) mFirmwareUpdateHelper = new FirmwareUpdateHelper(mContext);

        mFirmwareCount = 0;
        mFirmwareIndex = 0;
        // The checker is reused if one survives from an unfinished round. Its callback shares
        // these counters, so answers from both rounds count together.
        if (mFrmCheckUpdate == null)
            mFrmCheckUpdate = new FrmCheckUpdate(new ISObjectPresenterView<FirmwareModel>() {
                @Override
                public void onObjSuccess(FirmwareModel response) {
                    mFirmwareIndex++;
                    if (response != null) {
                        // The version stored for this camera model is compared with the server's
                        // firmware_version.
                        String curVersion = mFirmwareUpdateHelper.getCameraVersion(response.firmware_model);

                        if (FirmwareUpdateHelper.checkUpdate(curVersion, response.firmware_version)) { // 有新版本  ，需要升级
                            // A download is queued only when the newer file is not on disk yet.
                            // The firmware info is saved first. The download model then copies the
                            // URL, hash, version, file name and camera model from the response.
                            if (!FirmwareUpdateHelper.firmwareFileExists(mContext, response.firmware_model, response.getVersion())) { // 本地没有文件的情况才下载
                                mFirmwareUpdateHelper.putFirmwareInfo(response);

                                FirmwareDownloadModel model = new FirmwareDownloadModel();
                                model.remoteUrl = response.getDownloadUrl();
                                model.hash = response.getHash();
                                model.version = response.getVersion();
                                model.fileName = response.getFileName();
                                model.cameraModel = response.firmware_model;
                                FirmwareDownloadService.addDownloadTask(mContext, model);
                            }
                        } else {
                            // When no newer version exists, both the stored firmware info and the
                            // camera info for that model are dropped.
                            mFirmwareUpdateHelper.removeFirmwareInfo(response.firmware_model);
                            mFirmwareUpdateHelper.removeCameraInfo(response.firmware_model); // 清除相机对应的信息
                        }
                    }
                    // On the last answer of the round, posts REFRESH_FIRMWARE_LIST and drops the
                    // checker and helper so that the next call rebuilds them.
                    if (mFirmwareIndex >= mFirmwareCount) {
                        new EventModel(null, Constant.REFRESH_FIRMWARE_LIST).send();

                        if (mFrmCheckUpdate != null) {
                            mFrmCheckUpdate.release();
                            mFrmCheckUpdate = null;
                        }
                        mFirmwareUpdateHelper = null;
                    }
                }

                @Override
                public void onObjFail(int errorCode) {
                    MLog.log("固件检查失败");

                    // Failures count toward the round too, so a failed request does not block the
                    // refresh event. Unlike success, this path keeps the checker and helper.
                    mFirmwareIndex++;
                    if (mFirmwareIndex >= mFirmwareCount) {
                        new EventModel(null, Constant.REFRESH_FIRMWARE_LIST).send();
                    }
                }
            });

        List<CameraModel> models = mFirmwareUpdateHelper.getAllCameraInfo();
        // With no stored cameras the method ends here, with no requests and no refresh event.
        if (models == null || models.size() <= 0) return;

        // The count is set before the requests go out. For example, with three cameras the third
        // answer, success or failure, triggers the refresh.
        mFirmwareCount = models.size();
        for (CameraModel n : models) {
            mFrmCheckUpdate.checkUpdate(n.model, n.version);
        }
    }

    /**
     * Clearing the view drops later network callbacks. The checker's callback is cleared but the
     * reference and the helper are kept.
     */
    public void release() {
        mMainView = null;
        if (mNetWorkConnHelper != null)
            mNetWorkConnHelper.unListener(mContext);

        if (mFrmCheckUpdate != null)
            mFrmCheckUpdate.release();
    }

    @Override
    public void onNetWorkConnListener(int status) {
        if (mMainView != null)
            mMainView.onNetWorkStatus(status);
    }
}
