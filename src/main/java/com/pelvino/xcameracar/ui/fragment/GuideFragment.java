/*
 * Shows one step of a three-step guide. The step index comes from the arguments set by get(index),
 * and onViewCreated picks the cover image, tip text, button label and "n/3" counter for it.
 * Pressing the button reports that index to the listener set on the fragment, which leaves the
 * choice of what comes next to the caller.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelvino.xcameracar.R;

/**
 * 指引页
 *
 */
public class GuideFragment extends Fragment {

    public static final int STEP_COUNT = 3;
    private static final String EX_INDEX = "index";
    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.btn_next)
    Button mBtnNext;
    @BindView(R.id.tv_index)
    TextView mTvIndex;

    private int mIndex;//指引页序号,从0开始, 0:第一步,  1:第二步, 2:第三步

    /**
     * The index goes into the arguments bundle, which Android keeps when it recreates the
     * fragment; onViewCreated reads it back.
     */
    public static GuideFragment get(int index) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(EX_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_guide, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the arguments are applied to them.
        ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIndex = arguments.getInt(EX_INDEX);
            // Defaults are step one, so an index outside 0..2 still shows the first cover and tip,
            // while the counter and button label use the raw index.
            int cover = R.mipmap.ic_guide_1;
            int tip = R.string.guide_step_1;
            // Only the last step, index 2 with STEP_COUNT 3, gets the finish label; earlier steps
            // get the next-step label.
            int next = (mIndex == STEP_COUNT - 1) ? R.string.guide_finish : R.string.next_step;
            mBtnNext.setText(next);
            switch (mIndex) {
                case 0:
                    cover = R.mipmap.ic_guide_1;
                    tip = R.string.guide_step_1;
                    break;
                case 1:
                    cover = R.mipmap.ic_guide_2;
                    tip = R.string.guide_step_2;
                    break;
                case 2:
                    cover = R.mipmap.ic_guide_3;
                    tip = R.string.guide_step_3;
                    break;
            }
            mTvTip.setText(tip);
            // The index is zero-based, so index 1 shows "2/3".
            mTvIndex.setText((mIndex + 1) + "/" + STEP_COUNT);
            Glide.with(getContext())
                    .load(cover)
                    .into(mIvCover);

        }
    }

    private OnNextStepClickListener mListener;

    public void setOnNextStepClickListener(OnNextStepClickListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing when no listener is set; the step passed is the index read in onViewCreated, or
     * 0 if the fragment had no arguments.
     */
    @OnClick(R.id.btn_next)
    public void onClick() {
        if (mListener != null) mListener.onNextStep(mIndex);
    }

    public interface OnNextStepClickListener {
        void onNextStep(int step);
    }
}
