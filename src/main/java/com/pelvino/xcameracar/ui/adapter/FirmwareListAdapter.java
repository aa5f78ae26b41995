/*
 * Shows a list of firmware entries in a RecyclerView, one row each, and reports row taps through
 * the callback with action 0. Each bind works out the row's state from two sources: whether the
 * firmware file is already on the device, and the progress field stored on the model.
 * updateProgress writes that field for matching entries and asks for a rebind, so the progress on
 * screen always comes from the model list the adapter shares with its caller.
 */
package com.pelvino.xcameracar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.camera.firmware.FirmwareUpdateHelper;
import com.pelvino.xcameracar.interfaces.IActionClickCallBack;
import com.pelvino.xcameracar.model.FirmwareModel;
import com.pelvino.xcameracar.utils.FileUtils;

import java.util.List;

/**
 * One row per firmware: model, version, size, notes and its download state. A tap calls back
 * onActionClick(0, position).
 */
public class FirmwareListAdapter extends RecyclerView.Adapter<FirmwareListAdapter.Holder> {
    private Context mContext;
    private List<FirmwareModel> mDatas;
    private IActionClickCallBack mCallBack;

    public FirmwareListAdapter(Context context, List<FirmwareModel> datas, IActionClickCallBack callBack) {
        mContext = context;
        mDatas = datas;
        mCallBack = callBack;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_firmware, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        FirmwareModel model = mDatas.get(position);
        // Checked on every bind, so a finished download shows as downloaded as soon as the row is
        // redrawn, whatever progress still holds.
        boolean downloaded = FirmwareUpdateHelper.firmwareFileExists(mContext, model.firmware_model, model.getVersion());
        holder.mModel.setText(model.firmware_model);
        holder.mVersion.setText(mContext.getString(R.string.firmware_version, model.getVersion()));
        // getSize() must hold a whole byte count or parseLong throws; for example "1572864" is
        // shown as 1.5MB.
        holder.mSize.setText(FileUtils.parseFileSize(Long.parseLong(model.getSize())));
        holder.mDesc.setText(model.getDesc());
        // The bar shows only while progress is above 0 and the file is not yet on the device.
        holder.mProgress.setVisibility(!downloaded && model.progress > 0 ? View.VISIBLE : View.GONE);
        holder.mProgress.setProgress(model.progress);
        // Priority is the downloaded label, then the percent such as "42%" when progress is above
        // 0, then the tap-to-download label.
        holder.mState.setText(downloaded ? mContext.getString(R.string.firmware_downloaded)
                : model.progress > 0 ? model.progress + "%" : mContext.getString(R.string.firmware_tap_download));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so the callback
                // gets the row's current index after inserts or removals.
                mCallBack.onActionClick(0, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Sets the download percent of the row whose firmware is for camera model modelTag.
     */
    public void updateProgress(Object modelTag, int progress) {
        // The loop does not stop at the first match, so every entry with the same model gets the
        // value, and each match is redrawn on its own.
        for (int i = 0; i < mDatas.size(); i++) {
            if (modelTag.equals(mDatas.get(i).firmware_model)) {
                mDatas.get(i).progress = progress;
                notifyItemChanged(i);
            }
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView mModel;
        TextView mVersion;
        TextView mSize;
        TextView mDesc;
        ProgressBar mProgress;
        TextView mState;

        Holder(View itemView) {
            super(itemView);
            mModel = itemView.findViewById(R.id.tv_model);
            mVersion = itemView.findViewById(R.id.tv_version);
            mSize = itemView.findViewById(R.id.tv_size);
            mDesc = itemView.findViewById(R.id.tv_desc);
            mProgress = itemView.findViewById(R.id.pb_progress);
            mState = itemView.findViewById(R.id.tv_state);
        }
    }
}
