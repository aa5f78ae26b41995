package com.pelvino.xcameracar.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the main pages: inflates getFragmentView(), hands the root to bindRootView, then runs
 * initFragment.
 */
public abstract class SBaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentView(), container, false);
        bindRootView(view);
        initFragment();
        return view;
    }

    public abstract int getFragmentView();

    public abstract void bindRootView(View rootView);

    protected void initFragment() {
    }
}
