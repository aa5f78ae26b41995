/*
 * Hosts two MediaFragment pages under a two-tab SimpleSwitchMenu, tab 0 for local video and tab 1
 * for camera video, adding each child on its first switch and then toggling them with hide and
 * show. When the page becomes visible it picks the camera tab if SCamera reports a recorder link,
 * and while visible it follows connect and disconnect events from EventBus. The select button
 * posts its toggled state as an event that this fragment also receives. initFragment must fill
 * mFragments before onSimpleSwitch runs, and events are received only between onStart and onStop.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.model.MessageEvent;
import com.pelvino.xcameracar.ui.camera.SCamera;
import com.pelvino.xcameracar.ui.widget.SimpleSwitchMenu;
import com.pelvino.xcameracar.utils.EventBusUtils;
import com.pelvino.xcameracar.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 相册界面
 */

public class AlbumFragment extends SBaseFragment implements SimpleSwitchMenu.OnSimpleSwitchListener {

    @BindView(R.id.s_switch)
    SimpleSwitchMenu mSwitchMenu;
    @BindView(R.id.actionbar)
    FrameLayout mActionbar;
    @BindView(R.id.iv_select)
    View mSelectView;
    /**
     * Index 0 is MediaFragment TYPE_CAMERA and index 1 is TYPE_LOCAL. onSimpleSwitch shows index 1
     * for tab 0 and index 0 for tab 1.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    //是否可见
    private boolean isVisible;

    @Override
    public void bindRootView(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // Titles are added in tab order, so index 0 is local and index 1 is camera; isLocal and
        // onSimpleSwitch depend on that order.
        mSwitchMenu.addMenuTitle(getString(R.string.local_video));
        mSwitchMenu.addMenuTitle(getString(R.string.cam_video));
        mSwitchMenu.setOnSimpleSwitchListener(this);
        mSwitchMenu.setAnchorView(mActionbar);
        //构造管理的fragment
        mFragments.add(MediaFragment.newInstance(MediaFragment.TYPE_CAMERA));
        mFragments.add(MediaFragment.newInstance(MediaFragment.TYPE_LOCAL));
    }

    @Override
    public int getFragmentView() {
        return R.layout.frg_album;
    }

    /**
     * 点击选择按钮
     */
    @OnClick(R.id.iv_select)
    public void onClick(View view) {
        // Toggled before posting, so the event carries the new state; an unselected button posts
        // true.
        view.setSelected(!view.isSelected());
        // Tab 0 posts TAG_LOCAL_SELECT and tab 1 TAG_CAMERA_SELECT. This fragment also receives its
        // own event and sets mSelectView to the same state.
        if (mSwitchMenu.getCurrentIndex() == 0) {
            EventBusUtils.post(new MessageEvent(Constant.TAG_LOCAL_SELECT, view.isSelected()));
        } else {
            EventBusUtils.post(new MessageEvent(Constant.TAG_CAMERA_SELECT, view.isSelected()));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept so that connect and disconnect events switch tabs only while this page is shown.
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (SCamera.isConnection(getContext())) {
                mSwitchMenu.setCurrentView(1);
            } else {
                mSwitchMenu.setCurrentView(0);
            }
        } else {
            // The menu may still be unbound when the hint changes to false, hence the null check.
            if (mSwitchMenu != null) mSwitchMenu.close();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtils.unregister(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        switch (event.tag) {
            case Constant.TAG_LOCAL_SELECT:
            case Constant.TAG_CAMERA_SELECT: {
                // obj holds the Boolean posted by onClick; a null or non-Boolean obj would make
                // this cast throw.
                mSelectView.setSelected((boolean) event.obj);
                break;
            }
            case Constant.TAG_CONNECT_CAMERA: {
                if (isVisible) {
                    mSwitchMenu.setCurrentView(1);
                }
                break;
            }
            case Constant.TAG_DISCONNECT_CAMERA: {
                if (isVisible) {
                    // While hidden, a disconnection is ignored here; setUserVisibleHint picks the
                    // tab again when the page shows.
                    ToastTool.showShort(getContext(), R.string.disconnect_from_the_camera);
                    mSwitchMenu.setCurrentView(0);
                }
                break;
            }
        }
    }


    /**
     * 当前是否是本地界面
     */
    public boolean isLocal() {
        return mSwitchMenu.getCurrentIndex() == 0;
    }

    @Override
    public void onSimpleSwitch(int index) {
        if (index == 0) {
            // The first switch to local adds mFragments.get(1) under tag "local", and the tag
            // lookup stops a second add; then camera is hidden and local shown, each in its own
            // commit.
            if (getChildFragmentManager().findFragmentByTag("local") == null) {
                getChildFragmentManager().beginTransaction().add(R.id.container, mFragments.get(1), "local").commit();
            }
            getChildFragmentManager().beginTransaction().hide(mFragments.get(0)).commit();
            getChildFragmentManager().beginTransaction().show(mFragments.get(1)).commit();
        } else if (index == 1) {
            // The mirror case: the camera page is added once under tag "camera", then the local
            // page is hidden and the camera page shown.
            if (getChildFragmentManager().findFragmentByTag("camera") == null) {
                getChildFragmentManager().beginTransaction().add(R.id.container, mFragments.get(0), "camera").commit();
            }
            getChildFragmentManager().beginTransaction().hide(mFragments.get(1)).commit();
            getChildFragmentManager().beginTransaction().show(mFragments.get(0)).commit();
            // Follows every switch to the camera tab.
            EventBusUtils.post(new MessageEvent(Constant.TAG_CAMERA_MEDIA, null));
        }
    }
}
