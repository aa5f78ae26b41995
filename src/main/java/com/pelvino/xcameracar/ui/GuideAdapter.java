/*
 * Pages the guide steps, STEP_COUNT in all. Pages receive setUserVisibleHint as they are shown and
 * hidden.
 */
package com.pelvino.xcameracar.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelvino.xcameracar.ui.fragment.GuideFragment;

/**
 * One GuideFragment per step; each reports its next button to the listener.
 */
public class GuideAdapter extends FragmentPagerAdapter {

    private GuideFragment.OnNextStepClickListener mListener;

    public GuideAdapter(FragmentManager fm, GuideFragment.OnNextStepClickListener listener) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem runs only when the pager has no fragment for this position, so the listener is
        // set each time a new step fragment is made.
        GuideFragment fragment = GuideFragment.get(position);
        fragment.setOnNextStepClickListener(mListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return GuideFragment.STEP_COUNT;
    }
}
