/*
 * Loads one image into a PhotoView with Glide from the path given to newInstance, and forwards
 * taps on the image to the host when the host implements OnFragmentInteractionListener. The path
 * travels in the arguments so it is still there when the fragment is re-created. ButterKnife binds
 * the view once it is created and is unbound when the view is destroyed.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.pelvino.xcameracar.R;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows one image, a local path or a URL, zoomable. A tap is reported to the activity.
 */
public class PhotoViewFragment extends Fragment {

    private static final String ARG_PATH = "arg_path";

    @BindView(R.id.photoview)
    PhotoView mPhotoView;

    private Unbinder mUnbinder;
    private OnFragmentInteractionListener mListener;

    public static PhotoViewFragment newInstance(String path) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than in a field, so the framework restores it when it
        // re-creates the fragment.
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is allowed; taps are then ignored.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        mPhotoView.setOnViewTapListener((v, x, y) -> {
            if (mListener != null) mListener.onFragmentInteraction();
        });
        Glide.with(this).load(getArguments().getString(ARG_PATH)).into(mPhotoView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife binding so the fragment does not keep the old view after its
        // lifetime ends.
        mUnbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
