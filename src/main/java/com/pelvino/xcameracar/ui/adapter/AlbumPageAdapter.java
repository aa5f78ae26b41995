/*
 * Supplies fragment pager page titles by looking up the string resource ids held in the array
 * given at construction; position indexes that array directly, so it must be a valid index into
 * it.
 */
package com.pelvino.xcameracar.ui.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.pelvino.xcameracar.ui.FrgPagerAdapter;

/**
 * Album pages; page i is titled with the string titleIds[i].
 */
public class AlbumPageAdapter extends FrgPagerAdapter {

    private Context mContext;
    private int[] mTitleIds;

    public AlbumPageAdapter(Context context, FragmentManager fm, int[] titleIds) {
        super(fm);
        mContext = context;
        mTitleIds = titleIds;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(mTitleIds[position]);
    }
}
