/*
 * Shows a tabbed pager of three media lists: loop video, urgent video and captured pictures. They
 * come either from the camera or from local storage, depending on the type argument. Views are
 * bound in onCreateView. The pager adapter is built in onActivityCreated with the child fragment
 * manager, so the three list fragments are children of this one. Both sources use the same three
 * tab titles.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.ui.adapter.AlbumPageAdapter;

/**
 * 媒体库界面
 *
 */
public class MediaFragment extends Fragment {

    private static final String ARG_TYPE = "arg_type";
    /**
     * Only TYPE_CAMERA selects camera lists; TYPE_LOCAL, or any other value including 0 from
     * missing arguments, gives local lists.
     */
    public static final int TYPE_CAMERA = 0x01;
    public static final int TYPE_LOCAL = 0x02;

    @BindView(R.id.viewpage)
    ViewPager mViewPager;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;

    private Unbinder mUnbinder;
    private AlbumPageAdapter mAlbumPageAdapter;



    public MediaFragment() {
        // Required empty public constructor
    }

    /**
     * @param type 媒体来源:相机或本地
     * @return
     */
    public static MediaFragment newInstance(int type) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        // Bound here and released in onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int type = 0;
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
        }
        // The child fragment manager makes each page's getParentFragment() return this fragment.
        mAlbumPageAdapter = new AlbumPageAdapter(getContext(), getChildFragmentManager(),
                new int[]{R.string.loop_video, R.string.urgent_video, R.string.capture});
        if (type == TYPE_CAMERA) {
            // The values 1, 2 and 3 give each list its media type and line up, in order, with the
            // three tab titles.
            mAlbumPageAdapter.addFragment(CameraMediaLibFragment.newInstance(1));//循环录像
            mAlbumPageAdapter.addFragment(CameraMediaLibFragment.newInstance(2));//紧急录像
            mAlbumPageAdapter.addFragment(CameraMediaLibFragment.newInstance(3));//抓拍图片

        } else {
            mAlbumPageAdapter.addFragment(LocalMediaLibFragment.newInstance(1));//循环录像
            mAlbumPageAdapter.addFragment(LocalMediaLibFragment.newInstance(2));//紧急录像
            mAlbumPageAdapter.addFragment(LocalMediaLibFragment.newInstance(3));//抓拍图片
        }
        // With three pages, a limit of 2 keeps every page created whichever tab is showing.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAlbumPageAdapter);
        // The tabs take their titles from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the fields bound in onCreateView.
        mUnbinder.unbind();
    }

}
