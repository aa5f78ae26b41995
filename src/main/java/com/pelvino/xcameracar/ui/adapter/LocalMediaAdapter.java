/*
 * Lists media files in a RecyclerView, binding each FileBean's thumbnail through Glide along with
 * its name, size, time, video mark and downloaded mark. The adapter never changes a selection flag
 * itself: a tap is passed to the listener, and in edit mode the item is then rebound so its check
 * box shows whatever the listener did to the bean. Subclasses change where thumbnails come from by
 * overriding getThumb, and can send other views' taps through ViewHolder.onClick.
 */
package com.pelvino.xcameracar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.interfaces.IActionClickCallBack;
import com.pelvino.xcameracar.model.FileBean;

import java.util.List;

/**
 * Grid of the phone's media files. A tap reports action 0 and the item's position; in edit mode
 * each item shows whether it is selected, and a tap redraws it.
 */
public class LocalMediaAdapter extends RecyclerView.Adapter<LocalMediaAdapter.ViewHolder> {

    private Context mContext;
    private List<FileBean> mDatas;
    /**
     * Read by every bind and every tap; only setEditEnable changes it.
     */
    private boolean isEditEnable;
    private IActionClickCallBack mOnItemClickListener;

    public LocalMediaAdapter(Context context, List<FileBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(IActionClickCallBack listener) {
        mOnItemClickListener = listener;
    }

    public boolean isEditEnable() {
        return isEditEnable;
    }

    /**
     * Entering or leaving edit mode clears every selection.
     */
    public void setEditEnable(boolean enable) {
        isEditEnable = enable;
        for (FileBean bean : mDatas) {
            bean.setSelect(false);
        }
        // A full rebind is needed because every visible check box changes visibility.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_media, parent, false));
    }

    /**
     * A local file is its own thumbnail; Glide takes a frame from a video.
     */
    protected String getThumb(FileBean bean) {
        return bean.getFpath();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileBean bean = mDatas.get(position);
        // getThumb picks the source, which is the file path here and can differ in subclasses;
        // centerCrop fills the image view and crops the overflow.
        Glide.with(mContext).load(getThumb(bean)).centerCrop().into(holder.mThumbIv);
        holder.mNameTv.setText(bean.getName());
        holder.mSizeTv.setText(bean.getFileSize());
        holder.mTimeTv.setText(bean.getTime());
        holder.mVideoIv.setVisibility(bean.isVideo() ? View.VISIBLE : View.GONE);
        holder.mDownIv.setVisibility(bean.isDown() ? View.VISIBLE : View.GONE);
        // The check box shows only in edit mode, and its image follows the bean's select flag, so
        // a redraw after a tap is enough to show the toggle.
        holder.mSelectIv.setVisibility(isEditEnable ? View.VISIBLE : View.GONE);
        holder.mSelectIv.setImageResource(bean.isSelect()
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mThumbIv;
        ImageView mVideoIv;
        ImageView mDownIv;
        ImageView mSelectIv;
        TextView mNameTv;
        TextView mSizeTv;
        TextView mTimeTv;

        ViewHolder(View itemView) {
            super(itemView);
            mThumbIv = itemView.findViewById(R.id.iv_thumb);
            mVideoIv = itemView.findViewById(R.id.iv_video);
            mDownIv = itemView.findViewById(R.id.iv_down);
            mSelectIv = itemView.findViewById(R.id.iv_check);
            mNameTv = itemView.findViewById(R.id.tv_name);
            mSizeTv = itemView.findViewById(R.id.tv_size);
            mTimeTv = itemView.findViewById(R.id.tv_time);
            // Whole-item taps go through onClick with the item listener, while subclasses can pass
            // other views through onClick with their own listener.
            itemView.setOnClickListener(v -> onClick(mOnItemClickListener));
        }

        void onClick(IActionClickCallBack listener) {
            // Taken at tap time, so it matches the list after items have moved.
            int position = getAdapterPosition();
            // With a null listener the report is skipped, but the edit-mode redraw still happens.
            if (listener != null) listener.onActionClick(0, position);
            // In edit mode the tap toggled the selection: redraw the check mark.
            if (isEditEnable) notifyItemChanged(position);
        }
    }
}
