package com.pelvino.xcameracar.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Album pages; page i is titled with the string titleIds[i].
 */
public class AlbumPageAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private int[] mTitleIds;
    private List<Fragment> mFragments = new ArrayList<>();

    public AlbumPageAdapter(Context context, FragmentManager fm, int[] titleIds) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mContext = context;
        mTitleIds = titleIds;
    }

    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(mTitleIds[position]);
    }
}
