/*
 * Connects a PreferenceFragment to its layout: it fills mTvVersion and wires the install and use
 * views to target.onClick through debouncing listeners, keeping both views so unbind can detach
 * them.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvino.xcameracar.R;

/**
 * Binds the version label; the install and use entries both go to target.onClick.
 */
public class PreferenceFragment_ViewBinding implements Unbinder {
  private PreferenceFragment target;

  private View installView;

  private View useView;

  public PreferenceFragment_ViewBinding(final PreferenceFragment target, View source) {
    this.target = target;

    View view;
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.install, "method 'onClick'");
    installView = view;
    // Debounced, so rapid repeated taps call onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.use, "method 'onClick'");
    useView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PreferenceFragment target = this.target;
    // A second unbind throws, because the null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;

    // The listeners are removed from the views so they stop calling into the fragment.
    installView.setOnClickListener(null);
    installView = null;
    useView.setOnClickListener(null);
    useView = null;
  }
}
