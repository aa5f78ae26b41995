/*
 * Shows a swipeable preview of locally stored media, starting at the index passed in the launching
 * intent, and lets the user share or delete the page being shown. onCreate binds the views and
 * attaches the adapter to the still-empty mDatas list. It then asks LocalMediaPresenter for files,
 * and the results come back through onShowMedia, which fills the list and jumps to the start page.
 * mCurrentPosition is the state these methods share: it is set from the intent, updated by
 * onPageSelected, and read by share and delete to pick the FileBean.
 */
package com.pelvino.xcameracar.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.model.FileBean;
import com.pelvino.xcameracar.model.MessageEvent;
import com.pelvino.xcameracar.presenter.LocalMediaPresenter;
import com.pelvino.xcameracar.presenter.impl.LocalMediaView;
import com.pelvino.xcameracar.ui.adapter.LocalMediaPreViewAdapter;
import com.pelvino.xcameracar.utils.EventBusUtils;
import com.pelvino.xcameracar.utils.FileUtils;
import com.pelvino.xcameracar.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaPreViewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, LocalMediaView {

    /**
     * Both keys are read in onCreate, and a missing extra falls back to 0, which means the first
     * page and media type 0.
     */
    public static final String EXTRA_CURRENT_POSITOIN = "extra_current_positoin";
    public static final String EXTRA_MEDIA_TYPE = "extra_media_type";
    /**
     * The adapter holds this same list instance, so it is changed in place with addAll and remove,
     * each followed by notifyDataSetChanged, and never reassigned.
     */
    private List<FileBean> mDatas = new ArrayList<>();
    private int mCurrentPosition;
    private LocalMediaPreViewAdapter mAdapter;
    private Unbinder mUnbinder;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.viewpage)
    ViewPager mViewPager;
    private LocalMediaPresenter mLocalMediaPresenter;
    private int mMediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_media_pre_view);
        mCurrentPosition = getIntent().getIntExtra(EXTRA_CURRENT_POSITOIN, 0);
        mMediaType = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, 0);
        // Binding must come before the pager setup on the next lines, because mTitleTv and
        // mViewPager are only assigned by the binding.
        mUnbinder = ButterKnife.bind(this);
        mAdapter = new LocalMediaPreViewAdapter(this, mDatas);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        mLocalMediaPresenter = new LocalMediaPresenter(this);
        // Loading starts only after the adapter is attached, so onShowMedia can notify it and move
        // the pager.
        mLocalMediaPresenter.getLocalMedia();
    }

    @OnClick({R.id.iv_back, R.id.iv_share, R.id.iv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_delete:
                delete();
                break;
            default:
                break;
        }
    }

    private void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.isDelete);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file is deleted on disk first, then its list entry, then the adapter is
                // refreshed. The title is then rebuilt from the pager's current item and the new
                // size; for example, with the pager on index 2 of 5 files, it reads "3/4" if the
                // pager stays on index 2.
                FileBean fileBean = mDatas.get(mCurrentPosition);
                FileUtils.delete(fileBean.getFpath());
                mDatas.remove(mCurrentPosition);
                mAdapter.notifyDataSetChanged();
                mTitleTv.setText(mViewPager.getCurrentItem() + 1 + "/" + mDatas.size());
                // Carries the removed FileBean to other subscribers.
                EventBusUtils.post(new MessageEvent(Constant.TAG_FILE_ISDELETE, fileBean));
                // Removing the last file closes the screen rather than leaving a pager with no
                // pages.
                if (mDatas.size() == 0) {
                    finish();
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.show();
    }

    private void share() {
        // Both the type and the path come from the entry at mCurrentPosition, so the shared item
        // is the page last reported by onPageSelected or set from the intent.
        IntentUtils.share(this, mDatas.get(mCurrentPosition).getType(), mDatas.get(mCurrentPosition).getFpath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view references and click listeners that were set up by ButterKnife.bind in
        // onCreate.
        mUnbinder.unbind();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The title is 1-based: position 0 of 7 files shows "1/7". Storing the position keeps
        // share and delete pointed at the visible page.
        mTitleTv.setText(position + 1 + "/" + mDatas.size());
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onShowMedia(List<FileBean> fileBeen) {
        // The title counts only the list just received. setCurrentItem runs after the adapter is
        // notified, so the pager already has the pages the intent index refers to.
        mTitleTv.setText(mCurrentPosition + 1 + "/" + fileBeen.size());
        mDatas.addAll(fileBeen);
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    @Override
    public int showMediaType() {
        // Returns the type taken from the intent in onCreate, or 0 if that extra was absent.
        return mMediaType;
    }
}
