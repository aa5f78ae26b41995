/*
 * Connects LocalMediaPreViewActivity's annotated fields and click handler to views in its layout.
 * The constructor looks up the title text and the pager by id, and wires the back, share and
 * delete buttons to target.onClick. unbind reverses all of this. Each lookup is required, so a
 * layout that lacks any of these ids fails at construction. The one-argument constructor searches
 * from the window's decor view.
 */
package com.pelvino.xcameracar.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvino.xcameracar.R;

public class LocalMediaPreViewActivity_ViewBinding implements Unbinder {

    private LocalMediaPreViewActivity target;

    private View ivBackView;
    private View ivShareView;
    private View ivDeleteView;

    public LocalMediaPreViewActivity_ViewBinding(LocalMediaPreViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LocalMediaPreViewActivity_ViewBinding(final LocalMediaPreViewActivity target, View source) {
        this.target = target;

        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpage, "field 'mViewPager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        ivBackView = view;
        // Clicks go through DebouncingOnClickListener, which suppresses rapid repeat taps before
        // forwarding them to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
        ivShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onClick'");
        ivDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LocalMediaPreViewActivity target = this.target;
        // A second unbind throws instead of doing nothing, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mViewPager = null;

        // Clearing the listeners stops the button views from keeping the activity reachable
        // through the forwarding closures.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivShareView.setOnClickListener(null);
        ivShareView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
    }
}
