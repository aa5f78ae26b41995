/*
 * Hosts CamFragment, AlbumFragment and PreferenceFragment in a ViewPager that is kept in step with
 * a custom tab bar, and relays UI actions and connection changes over the event bus. onCreate
 * binds views, registers for events, builds the pager, requests storage permissions and runs the
 * camera parameter check when no connection is reported. It then creates MainPresenter and starts
 * Wi-Fi listening. Incoming select events toggle the media-operate bar, while button clicks and
 * Wi-Fi callbacks are posted outward as tagged MessageEvents. onBackPressed consumes back presses
 * in stages before the double-press exit.
 */
package com.pelvino.xcameracar.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.camera.CameraParamPresenter;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.helper.WifiStateHelper;
import com.pelvino.xcameracar.interfaces.WifiStateChangeListener;
import com.pelvino.xcameracar.model.MessageEvent;
import com.pelvino.xcameracar.presenter.MainPresenter;
import com.pelvino.xcameracar.presenter.impl.MainView;
import com.pelvino.xcameracar.ui.FrgPagerAdapter;
import com.pelvino.xcameracar.ui.camera.SCamera;
import com.pelvino.xcameracar.ui.fragment.AlbumFragment;
import com.pelvino.xcameracar.ui.fragment.CamFragment;
import com.pelvino.xcameracar.ui.fragment.PreferenceFragment;
import com.pelvino.xcameracar.ui.widget.CustomTabWidget;
import com.pelvino.xcameracar.utils.EventBusUtils;
import com.pelvino.xcameracar.utils.MLog;
import com.pelvino.xcameracar.utils.ToastTool;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity implements CustomTabWidget.OnTabSelectListener, WifiStateChangeListener, MainView {

    @BindView(R.id.tab_ground)
    CustomTabWidget mTabGround;
    @BindView(R.id.vp_container)
    ViewPager mViewPager;
    @BindView(R.id.media_operate)
    View mMediaOperate;

    @BindView(R.id.iv_download)
    View mDownloadView;
    private FrgPagerAdapter mPagerAdapter;
    private long mOldExitTime;
    private WifiStateHelper mWifiStateHelper;
    private MainPresenter mMainPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // onMessageEvent receives events only while the activity is registered; the matching
        // unregister happens in onDestroy.
        EventBusUtils.register(this);
        mTabGround.setOnTabSelectListener(this);
        mTabGround.setCurrentTabPost(0);
        mPagerAdapter = new FrgPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragment(new CamFragment());
        mPagerAdapter.addFragment(new AlbumFragment());
        mPagerAdapter.addFragment(new PreferenceFragment());
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 with three pages keeps every fragment alive, so switching tabs never
        // recreates one.
        mViewPager.setOffscreenPageLimit(3);
        getPermission();
        checkParam();
        // MainPresenter is created here, before the Wi-Fi listener starts, because onNetWorkStatus
        // calls into it and would otherwise find it null.
        checkFirmware();
        mWifiStateHelper = new WifiStateHelper(this, this);
        mWifiStateHelper.startListen();
        initEvent();
    }

    private void checkFirmware() {
        // The presenter is only ever created once. The firmware check itself runs later, from
        // onNetWorkStatus.
        if(mMainPresenter == null){
            mMainPresenter = new MainPresenter(this, this);
        }
    }

    private void checkParam() {
        // The parameter check runs only when SCamera reports no connection.
        if(!SCamera.isConnection(this)){
            new CameraParamPresenter(this).checkParams();
        }
    }

    private void getPermission() {
        // Requests write and read storage access with request code 100. A rationale dialog is
        // shown when one is asked for, and a refusal is not acted on.
        AndPermission.with(this).requestCode(100).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int i, final Rationale rationale) {
                AndPermission.rationaleDialog(MainActivity.this, rationale).show();
            }
        }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int i, List<String> list) {
                MLog.log("拥有读写存储权限");

            }

            @Override
            public void onFailed(int i, List<String> list) {

            }
        }).start();
    }

    private void initEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe moves the tab highlight, and onTabSelect does the reverse, so either
                // control drives the other.
                mTabGround.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
    }

    @OnClick({R.id.iv_delete, R.id.iv_download})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_download:
                // Both carry a null payload; the action itself is left to subscribers.
                EventBusUtils.post(new MessageEvent(Constant.TAG_DOWNLOAD_FILE, null));
                break;
            case R.id.iv_delete:
                EventBusUtils.post(new MessageEvent(Constant.TAG_DELETE_FILE, null));
                break;
            default:
                break;
        }
    }

    /**
     * TAG_CAMERA_SELECT and TAG_LOCAL_SELECT must carry a Boolean; a null or non-Boolean obj throws
     * on the cast. The camera one toggles the operate bar and the download button, the local one
     * only the bar.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        switch (event.tag) {
            case Constant.TAG_CAMERA_SELECT:
                mMediaOperate.setVisibility(((boolean) event.obj) ? View.VISIBLE : View.GONE);
                mDownloadView.setVisibility(((boolean) event.obj) ? View.VISIBLE : View.GONE);
                break;
            case Constant.TAG_LOCAL_SELECT:
                mMediaOperate.setVisibility(((boolean) event.obj) ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * True only while page 0, the CamFragment, is showing.
     */
    public boolean isFristPage() {
        return mViewPager.getCurrentItem() == 0;
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in order: leave media-operate mode, then return to page 0, then post
        // TAG_SHOW_CONN while CamFragment.isControl is set, and only then count toward exit.
        if (mMediaOperate.isShown()) {
            // Posting false for both tags goes back through this activity's own onMessageEvent,
            // which hides the bar and the download button.
            EventBusUtils.post(new MessageEvent(Constant.TAG_LOCAL_SELECT, false));
            EventBusUtils.post(new MessageEvent(Constant.TAG_CAMERA_SELECT, false));
            return;
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
            return;
        }
        if(CamFragment.isControl){
            EventBusUtils.post(new MessageEvent(Constant.TAG_SHOW_CONN, null));
            return;
        }

        long interval = System.currentTimeMillis() - mOldExitTime; // 当前系统时间 与 上次点击 返回键时间的差值
        // 两次返回间隔在2秒内则退出
        if (0 < interval && interval < 2000) {
            super.onBackPressed();
        } else {
            ToastTool.showShort(this, getString(R.string.exittip));
        }
        mOldExitTime = System.currentTimeMillis(); // 记录上次点击时间
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Event and Wi-Fi callbacks are stopped before the presenter is released.
        EventBusUtils.unregister(this);
        mWifiStateHelper.stopListen();
        mMainPresenter.release();
    }

    @Override
    public void connect() {
        // Posted on every connect.
        EventBusUtils.post(new MessageEvent(Constant.TAG_CONNECT_CAMERA, null));

    }

    @Override
    public void disconnect() {
        // Subscribers learn of the loss only through this TAG_DISCONNECT_CAMERA event.
        EventBusUtils.post(new MessageEvent(Constant.TAG_DISCONNECT_CAMERA, null));
    }

    @Override
    public void onNetWorkStatus(int status) {
        // Only a status of 1 triggers the firmware update check; every other value is ignored.
        if(status == 1){
            mMainPresenter.checkFirmwareUpdate();
        }
    }
}
