/*
 * Builds ViewPager pages for local media files, one inflated view per FileBean, loading the photo
 * or video frame with Glide from the file path. The page view itself is the key object:
 * instantiateItem adds and returns it, isViewFromObject compares by identity, and destroyItem
 * removes it, so the three must stay in step.
 */
package com.pelvino.xcameracar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.model.FileBean;
import com.pelvino.xcameracar.utils.IntentUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * One page per local file: the zoomable photo, or the video's frame with a play button that opens
 * the video in a player.
 */
public class LocalMediaPreViewAdapter extends PagerAdapter {

    private Context mContext;
    private List<FileBean> mDatas;

    public LocalMediaPreViewAdapter(Context context, List<FileBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final FileBean bean = mDatas.get(position);
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_media_preview, container, false);
        PhotoView photoView = page.findViewById(R.id.photoview);
        Glide.with(mContext).load(bean.getFpath()).into(photoView);
        View playView = page.findViewById(R.id.iv_play);
        // Only videos keep the play button; for a photo it is hidden, so nothing covers the
        // zoomable image.
        if (bean.isVideo()) {
            playView.setOnClickListener(v -> IntentUtils.playVideo(mContext, bean.getFpath()));
        } else {
            playView.setVisibility(View.GONE);
        }
        // The pager expects the page to be added to the container here before it is returned as
        // the key.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so a deleted file's page goes away.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
