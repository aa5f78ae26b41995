package com.pelvino.xcameracar.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.pelvino.xcameracar.interfaces.IActionClickCallBack;
import com.pelvino.xcameracar.model.FileBean;

import java.util.List;

/**
 * Grid of the camera's media files with their thumbnails and a mark on those already downloaded.
 * A tap on the thumbnail (the item's header) goes to the header listener, a tap elsewhere on the
 * item to the item listener, both with action 0 and the item's position.
 */
public class CameraMediaLibAdapter extends LocalMediaAdapter {

    private IActionClickCallBack mOnHeaderItemClickListener;

    public CameraMediaLibAdapter(Context context, List<FileBean> datas) {
        super(context, datas);
    }

    public void setOnHeaderItemClickListener(IActionClickCallBack listener) {
        mOnHeaderItemClickListener = listener;
    }

    @Override
    protected String getThumb(FileBean bean) {
        return bean.getThumbUrl();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.mThumbIv.setOnClickListener(v -> holder.onClick(mOnHeaderItemClickListener));
        return holder;
    }
}
