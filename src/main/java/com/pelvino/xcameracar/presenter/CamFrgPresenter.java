/*
 * Swaps camera fragments inside one container and reports back-stack size changes to an
 * ICamFrgPresenter callback. The constructor stores the manager, container id and callback, then
 * registers a back-stack listener that forwards the current entry count. loadPage replaces the
 * container's content, and only the connection page is added to the back stack. release clears the
 * callback, which silences the listener but leaves it attached to the manager.
 */
package com.pelvino.xcameracar.presenter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelvino.xcameracar.presenter.impl.ICamFrgPresenter;
import com.pelvino.xcameracar.ui.fragment.CamConnFragment;
import com.pelvino.xcameracar.ui.fragment.CamControlFragment;
import com.pelvino.xcameracar.utils.MLog;

import java.util.List;

public class CamFrgPresenter extends BasePresenter{
    private ICamFrgPresenter mIPresenter;
    private FragmentManager mManager;

    public CamFrgPresenter(FragmentManager fragmentManager, int containerId, ICamFrgPresenter presenter) {
        mManager = fragmentManager;
        mContainerId = containerId;
        mIPresenter = presenter;

        mManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The listener is never removed, so after release() this null check is what stops
                // forwarding.
                if (mIPresenter != null) {
                    int count = mManager.getBackStackEntryCount();
                    mIPresenter.onFrgCountChange(count);
                }
            }
        });
    }


    /**
     * Pushes one user-visible hint to every fragment the manager currently holds and logs null
     * entries instead of touching them.
     */
    public void syncSetUserVisibleHint(boolean visibleHint) {
        List<Fragment> list =  mManager.getFragments();
        if (list == null) {
            return ;
        }
        MLog.log("fragment size== " + list.size());
        for (Fragment frg : list) {
            if (frg != null)
                frg.setUserVisibleHint(visibleHint);
            else
                MLog.log("fragment == null");
        }
    }

    private int mContainerId;
    /**
     * Position 0 builds the connection page, hands it the callback and records a back-stack entry.
     * Position 1 builds the control page without the callback and commits with no entry, so it
     * changes the count only if it replaces a stacked page. Any other position does nothing.
     */
    public void loadPage(int position) {
        if (position == 0) {
            CamConnFragment frg = new CamConnFragment();
            frg.setICamConnFrgPresenter(mIPresenter);
            mManager.beginTransaction().replace(mContainerId, frg).addToBackStack(null).commit();
        } else if (position == 1) {
            CamControlFragment frg = new CamControlFragment();
            mManager.beginTransaction().replace(mContainerId, frg).commit();
        }
    }

    @Override
    public void release() {
        mIPresenter = null;
    }
}
