/*
 * Acts as a switcher: the TextView shows the title at mCurrentIndex and, when tapped, opens or
 * closes a PopupWindow holding one row per title added so far, sized to the anchor's width.
 * Picking a row goes through setCurrentView, which updates the text, closes the popup and notifies
 * the listener. The popup is rebuilt on every open, so titles added later appear the next time it
 * opens.
 */
package com.pelvino.xcameracar.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.utils.DUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A title showing the current menu entry; tapping it drops the list of entries down under the
 * anchor view, and picking one switches to it.
 */
public class SimpleSwitchMenu extends TextView {

    private List<String> mTitles = new ArrayList<>();
    /**
     * Starts at 0 and may point past the titles added so far; addMenuTitle fills in the text once
     * that index is reached.
     */
    private int mCurrentIndex;
    private View mAnchorView;
    private PopupWindow mPopupWindow;
    private OnSimpleSwitchListener mListener;

    public SimpleSwitchMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        setOnClickListener(v -> {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                close();
            } else {
                showMenu();
            }
        });
    }

    /**
     * Adds an entry; the first added is index 0.
     */
    public void addMenuTitle(String title) {
        mTitles.add(title);
        // For example, with mCurrentIndex at 2 the text is left alone for the first two adds and
        // becomes the third title.
        if (mTitles.size() - 1 == mCurrentIndex) setText(title);
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    public void setOnSimpleSwitchListener(OnSimpleSwitchListener listener) {
        mListener = listener;
    }

    /**
     * Shows the entry at index and reports it to the listener, even when it is already current.
     */
    public void setCurrentView(int index) {
        mCurrentIndex = index;
        // An index that has not been added yet is stored, but the text stays as it is.
        if (index < mTitles.size()) setText(mTitles.get(index));
        close();
        if (mListener != null) mListener.onSimpleSwitch(index);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Closes the drop-down if it is open.
     */
    public void close() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) mPopupWindow.dismiss();
    }

    private void showMenu() {
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        // Each row gets 12dp of top and bottom padding, converted to pixels for this screen.
        int padding = DUtils.dip2Px(getContext(), 12);
        for (int i = 0; i < mTitles.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(mTitles.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            item.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_text));
            item.setSelected(i == mCurrentIndex);
            item.setOnClickListener(v -> setCurrentView(index));
            menu.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Without an anchor the title itself is used; its width sets the popup width, so before
        // layout that width is 0.
        View anchor = mAnchorView != null ? mAnchorView : this;
        mPopupWindow = new PopupWindow(menu, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Touches outside the popup close it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(anchor);
    }

    public interface OnSimpleSwitchListener {
        void onSimpleSwitch(int index);
    }
}
