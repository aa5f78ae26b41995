package com.pelvino.xcameracar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvino.xcameracar.R;

/**
 * The main tab bar: camera, album and about. A tapped tab is marked and reported to the listener.
 */
public class CustomTabWidget extends LinearLayout {

    private static final int[] TITLES = {R.string.tab_camera, R.string.tab_album, R.string.tab_about};
    private static final int[] ICONS = {android.R.drawable.ic_menu_camera,
            android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_info_details};

    private OnTabSelectListener mListener;

    public CustomTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TITLES.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setText(TITLES[i]);
            tab.setTextColor(ContextCompat.getColorStateList(context, R.color.tab_text));
            tab.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[i], 0, 0);
            tab.setOnClickListener(v -> {
                setCurrentTab(index);
                if (mListener != null) mListener.onTabSelect(index);
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * Marks the tab at index as selected and the others as not.
     */
    public void setCurrentTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    /**
     * Like setCurrentTab, once the bar has been laid out.
     */
    public void setCurrentTabPost(final int index) {
        post(() -> setCurrentTab(index));
    }

    public interface OnTabSelectListener {
        void onTabSelect(int position);
    }
}
