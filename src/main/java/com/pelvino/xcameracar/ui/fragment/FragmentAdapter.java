/*
 * Swaps one fragment at a time into a single container view, chosen by numeric tag, and keeps a
 * one-step back record. A screen opened with recordPreTag can then be left with finish(). open()
 * tells the listener, builds a fresh fragment for the tag, and skips the rest if that tag is
 * already shown. Otherwise it commits a replace transaction and stores the tag. finish() reopens
 * the saved tag and clears it.
 */
package com.pelvino.xcameracar.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 页面切换
 *
 */
public class FragmentAdapter {

    private int mContainerId;
    private FragmentManager mManager;
    public static final int TAG_CAM_CONN = 1;//连接界面
    public static final int TAG_CAM_CONTROL = 2;//相机控制界面
    public static final int TAG_SETTING = 3;//设置界面
    public static final int TAG_ALBUM = 4;//本地,相机
    /**
     * mLastTag starts at 0, which no TAG_ constant uses; mPreTag starts at -1, which finish()
     * treats as "nothing to return to".
     */
    private int mLastTag;
    private int mPreTag = -1;

    public FragmentAdapter(FragmentManager manager, int containerId) {
        mManager = manager;
        mContainerId = containerId;
    }


    public void open(int type) {
        open(type, false);
    }

    /**
     * The listener is told before any check, so it fires even for an unknown tag or the tag
     * already on screen. Example: open(TAG_CAM_CONN) then open(TAG_SETTING, true) leaves mPreTag
     * at 1 and mLastTag at 3.
     */
    public void open(int type, boolean recordPreTag) {
        if (mListener != null) mListener.onOpenFragment(type);
        Fragment fragment = getFragment(type);
        if (fragment == null) return;
        // The same tag as the one shown replaces nothing and leaves mPreTag as it was.
        if (mLastTag == type) {
            return;
        }

        FragmentTransaction transaction = mManager.beginTransaction();
        if (recordPreTag) {
            mPreTag = mLastTag;
        }
        transaction.replace(mContainerId, fragment).commit();
        mLastTag = type;
    }

    /**
     * Returns false when nothing is saved. Otherwise it reopens the saved tag without saving a new
     * one and clears it, so a second finish() returns false until another open(..., true).
     */
    public boolean finish() {
        if (mPreTag == -1) return false;
        open(mPreTag, false);
        mPreTag = -1;
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T getFragment(int type) {
        Fragment fragment = null;
        switch (type) {
            case TAG_CAM_CONN:
                fragment = new CamFragment();
                break;
            case TAG_CAM_CONTROL:
                fragment = new CamControlFragment();
                break;
            case TAG_SETTING:
                fragment = new PreferenceFragment();
                break;
            case TAG_ALBUM:
                fragment = new AlbumFragment();
                break;
        }

        try {
            return (T) fragment;
        } catch (Exception e) {

        }
        return null;
    }

    private OnOpenFragmentListener mListener;

    public void setOnOpenFragmentListener(OnOpenFragmentListener listener) {
        mListener = listener;
    }

    public interface OnOpenFragmentListener {
        void onOpenFragment(int which);
    }
}
