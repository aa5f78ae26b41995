/*
 * Connection screen for the drive recorder. The connect button is delegated to an ICamFrgPresenter
 * given through setICamConnFrgPresenter, which must happen before the button is tapped. The
 * firmware icon opens FirmwareActivity and shows as selected when FirmwareUpdateHelper reports
 * stored firmware, and help opens GuideActivity. connectionCam first checks the Wi-Fi link to the
 * recorder and offers the system Wi-Fi settings when it is absent. It then connects through
 * DriveRecorder and opens CamControlActivity with request code 100 only for the expected camera
 * model.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.camera.ISCameraCallBack;
import com.pelvino.xcameracar.camera.SCameraInfo;
import com.pelvino.xcameracar.camera.firmware.FirmwareUpdateHelper;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.presenter.impl.ICamFrgPresenter;
import com.pelvino.xcameracar.ui.activity.CamControlActivity;
import com.pelvino.xcameracar.ui.activity.FirmwareActivity;
import com.pelvino.xcameracar.ui.activity.GuideActivity;
import com.pelvino.xcameracar.ui.camera.SCamera;
import com.pelvino.xcameracar.utils.MLog;
import com.pelvino.xcameracar.utils.ToastTool;

public class CamConnFragment extends Fragment {

    @BindView(R.id.btn_conn)
    Button mBtnConn;
    @BindView(R.id.iv_firmware)
    View mFirmwareView;
    private Unbinder mUnbinder;

    private ICamFrgPresenter mPresenter;
    /**
     * Starts true; toControlActivity sets it false after the first launch, and only that method
     * reads it, so later calls just show a toast.
     */
    private Boolean toCamControlActivity = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_cam_conn_part1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        int firmwareCount = new FirmwareUpdateHelper(getContext()).getFirmwareCount();
        // The icon is marked selected when the helper keeps at least one firmware.
        mFirmwareView.setSelected(firmwareCount > 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here clears the view fields and click listeners once the view is destroyed.
        mUnbinder.unbind();
    }

    @OnClick({R.id.btn_conn, R.id.iv_firmware, R.id.tv_help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_conn: {
                // The presenter decides what connecting does; this fragment only forwards the tap.
                mPresenter.onConnectionCam();
                break;
            }
            case R.id.iv_firmware: {
                startActivity(new Intent(getContext(), FirmwareActivity.class));

                break;
            }
            case R.id.tv_help: {
                startActivity(new Intent(getContext(), GuideActivity.class));
                break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MLog.log("连接界面是否可见>>>>" + isVisibleToUser);
    }

    //检查相机连接状态
    private boolean checkCameraConnec() {
        // Returns true at once when linked; otherwise it shows the dialog and returns false so the
        // caller stops, with OK opening Wi-Fi settings and Cancel only closing the dialog.
        if (SCamera.isConnection(getContext())) return true;
        new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.check_cam_connection_tip))
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .show();
        return false;
    }


    public void connectionCam() {
        if (!checkCameraConnec()) return;
        DriveRecorder.getInstance().connection(new ISCameraCallBack<SCameraInfo>() {
            @Override
            public void callBack(int code, SCameraInfo data) {
                // Codes other than CODE_SUCCESS are ignored, with no message to the user.
                if (code == DriveRecorder.CODE_SUCCESS) {
                    // A device whose reported version differs from Constant.CAMERA_MODEL gets only
                    // a toast, and the control screen stays closed.
                    if (!TextUtils.equals(data.getCameraVersion(), Constant.CAMERA_MODEL)) {
                        ToastTool.showShort(getContext(), R.string.the_device_is_temporarily_unavailable);
                        return;
                    }
                    startActivityForResult(new Intent(getContext(), CamControlActivity.class), 100);
                }
            }
        });
    }

    private void toControlActivity() {
        // The first call launches CamControlActivity; any later call instead shows a centred long
        // toast saying the live stream is already open.
        if (toCamControlActivity) {
            startActivityForResult(new Intent(getContext(), CamControlActivity.class), 100);
            toCamControlActivity = false;
        } else {
            ToastTool.showLongCenter(getContext(), "实时流已经打开不能重复进入");
        }
    }

    public void setICamConnFrgPresenter(ICamFrgPresenter presenter) {
        mPresenter = presenter;
    }
}
