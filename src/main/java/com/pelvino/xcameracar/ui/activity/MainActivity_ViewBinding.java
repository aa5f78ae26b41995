/*
 * Binds MainActivity's four view fields and its click handler. The constructor looks up the tab
 * widget, pager, operate bar and download button by id, and routes download and delete clicks to
 * target.onClick. The download view is both a field and a click source, so it is stored on the
 * target and also kept here for unbinding. unbind nulls the fields and listeners, and throws if
 * called twice. Any missing id fails at construction.
 */
package com.pelvino.xcameracar.ui.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.ui.widget.CustomTabWidget;

public class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;

    private View ivDownloadView;
    private View ivDeleteView;

    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        target.mTabGround = Utils.findRequiredViewAsType(source, R.id.tab_ground, "field 'mTabGround'", CustomTabWidget.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mViewPager'", ViewPager.class);
        target.mMediaOperate = Utils.findRequiredView(source, R.id.media_operate, "field 'mMediaOperate'");
        View view;
        view = Utils.findRequiredView(source, R.id.iv_download, "field 'mDownloadView' and method 'onClick'");
        target.mDownloadView = view;
        ivDownloadView = view;
        // Debounced, so rapid repeat taps reach onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The activity has no field for the delete button, so only this binding holds it, which
        // lets unbind clear its listener.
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
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabGround = null;
        target.mViewPager = null;
        target.mMediaOperate = null;
        target.mDownloadView = null;

        ivDownloadView.setOnClickListener(null);
        ivDownloadView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
    }
}
