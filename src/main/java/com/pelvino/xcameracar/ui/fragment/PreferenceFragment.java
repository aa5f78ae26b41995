/*
 * Shows the app version and two help buttons, and asks the camera for record mode whenever the
 * page becomes visible. The layout id, view binding and setup are supplied by overriding
 * SBaseFragment's methods: getFragmentView, bindRootView and initFragment.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.camera.ISCameraCallBack;
import com.pelvino.xcameracar.camera.SCResponse;
import com.pelvino.xcameracar.ui.activity.HelpActivity;
import com.pelvino.xcameracar.utils.MLog;
import com.pelvino.xcameracar.utils.Tools;

/**
 * 关于界面
 *
 */
public class PreferenceFragment extends SBaseFragment {
    @BindView(R.id.tv_version)
    TextView mTvVersion;


    @Override
    public void bindRootView(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        String appVersion = Tools.getAPPVersion(getContext());
        // Joins the label and the version name with a colon and no space.
        String version = getString(R.string.version) + ":" + appVersion;
        mTvVersion.setText(version);
    }

    /**
     * The mode change is requested on every visible hint. take(true, null) runs only once the
     * camera's callback arrives, whatever code it carries.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            DriveRecorder.getInstance().changeCameraModel(DriveRecorder.CAMERA_MODEL_RECORD, new ISCameraCallBack<SCResponse>() {
                @Override
                public void callBack(int code, SCResponse response) {
                    MLog.log("关于界面可见,改变相机模式");
                    DriveRecorder.getInstance().take(true, null);
                }
            });

        }
    }

    @OnClick({R.id.install, R.id.use})
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), HelpActivity.class);
        switch (v.getId()) {
            case R.id.install:
                intent.putExtra(HelpActivity.EXTRA_TYPE, 0);
                break;
            case R.id.use:
                intent.putExtra(HelpActivity.EXTRA_TYPE, 1);
                break;
        }
        startActivity(intent);
    }

    @Override
    public int getFragmentView() {
        return R.layout.frg_preference;
    }
}
