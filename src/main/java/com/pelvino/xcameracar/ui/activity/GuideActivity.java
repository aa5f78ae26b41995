/*
 * Shows the guide pages from GuideAdapter in a ViewPager. Each page reports its position through
 * onNextStep. Positions below 2 advance one page, so 0 moves to 1 and 1 moves to 2, while position
 * 2 or higher closes the activity.
 */
package com.pelvino.xcameracar.ui.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.ui.GuideAdapter;
import com.pelvino.xcameracar.ui.fragment.GuideFragment;

public class GuideActivity extends BaseActivity implements GuideFragment.OnNextStepClickListener {

    @BindView(R.id.vp_container)
    ViewPager mVpContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The Unbinder is not kept, so these bindings are never explicitly cleared.
        ButterKnife.bind(this);
        GuideAdapter guideAdapter = new GuideAdapter(getSupportFragmentManager(), this);
        mVpContainer.setAdapter(guideAdapter);
    }

    @Override
    public void onNextStep(int position) {
        if (position >= 2) {
            finish();
        } else {
            mVpContainer.setCurrentItem(position + 1);
        }
    }
}
