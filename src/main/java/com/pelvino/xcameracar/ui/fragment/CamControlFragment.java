/*
 * Live-view and capture screen for the drive recorder. Showing the page, through onResume or a
 * visible hint, switches the recorder to record mode and then starts playback of URL_VIDEO in the
 * MediaView. Hiding it, through onPause or a hidden hint, stops the player and clears the time. A
 * loading bar follows the player's play and stop states, recording time arrives through
 * RecodeTimeListener, and the capture button opens CapturePreActivity after a successful capture.
 * The DriveRecorder singleton is taken in onActivityCreated and released in onDetach.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.camera.ISCameraCallBack;
import com.pelvino.xcameracar.camera.RecodeTimeListener;
import com.pelvino.xcameracar.camera.SCResponse;
import com.pelvino.xcameracar.camera.SCUtils;
import com.pelvino.xcameracar.ui.activity.CapturePreActivity;

import org.videolan.integrate.MediaView;

public class CamControlFragment extends Fragment implements RecodeTimeListener {

    @BindView(R.id.ss_video)
    MediaView mPlayer;
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    @BindView(R.id.tv_time)
    TextView mTimeTv;

    private Unbinder mUnbinder;

    //Camera
    private DriveRecorder mCamera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_cam_control, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Playing hides the loading bar and stopping shows it; buffer-ready and error leave it as
        // it is.
        mPlayer.setIStateLisenter(new MediaView.IStateLisenter() {
            @Override
            public void onPlaying() {
                showLoading(false);
            }

            @Override
            public void onStop() {
                showLoading(true);
            }

            @Override
            public void onBufferReady() {

            }

            @Override
            public void onError() {

            }
        });
        mCamera = DriveRecorder.getInstance();
        // After this, onRecordeTime receives recording times from the recorder.
        mCamera.addRecordeTimeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }


    /**
     * 设置加载进度是否显示
     */
    private void showLoading(boolean show) {
        // State callbacks can arrive after unbind has nulled the view, hence the check.
        if (mPbLoading == null) return;
        mPbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Routing resume and pause through the hint makes entering the foreground start the stream
        // and leaving it stop the stream.
        setUserVisibleHint(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setUserVisibleHint(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mCamera != null) {
            mCamera.release();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the views are bound are ignored.
        if (mPlayer == null) return;
        if (isVisibleToUser) {
            //打开行车相机的视频通路
            mCamera.changeCameraModel(DriveRecorder.CAMERA_MODEL_RECORD, new ISCameraCallBack<SCResponse>() {
                @Override
                public void callBack(int code, SCResponse response) {
                    // Whatever code arrives, take(true, null) is sent, and then a Handler on this
                    // callback thread's looper starts playback after 1000 ms.
                    DriveRecorder.getInstance().take(true, null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The view may be unbound during the one-second wait, so it is checked
                            // again.
                            if (mPlayer == null) return;
                            mPlayer.playByNet(DriveRecorder.URL_VIDEO);
                        }
                    }, 1000);
                }
            });
        } else {
            mPlayer.stop();
            mTimeTv.setText("");
        }
    }

    /**
     * 拍照
     */
    @OnClick(R.id.btn_capture)
    public void onCaptureClick() {
        mCamera.capture(new ISCameraCallBack<SCResponse>() {
            @Override
            public void callBack(int code, SCResponse response) {
                // A failed capture does nothing.
                if (code == DriveRecorder.CODE_SUCCESS) {
                    startActivity(new Intent(getContext(), CapturePreActivity.class));
                }
            }
        });
    }

    @Override
    public void onRecordeTime(int time) {
        // Times of zero or below, or a detached fragment, leave the text unchanged; 0 is ignored
        // while 1 is formatted by SCUtils.formatTime.
        if (time <= 0 || isDetached()) return;
        if (mTimeTv != null) mTimeTv.setText(SCUtils.formatTime(time));
    }
}
