/*
 * Binds CamFragment's back and settings views to its fields and sends their clicks to
 * CamFragment.onClick; unbind undoes both.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvino.xcameracar.R;

public class CamFragment_ViewBinding implements Unbinder {
  private CamFragment target;

  private View backView;

  private View settingView;

  /**
   * findRequiredView throws, quoting the description string, if the id is missing from the
   * inflated layout.
   */
  public CamFragment_ViewBinding(final CamFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView' and method 'onClick'");
    target.mBackView = view;
    backView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap starts one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'mSettingView' and method 'onClick'");
    target.mSettingView = view;
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Allowed once; a second call throws. Clearing fields and listeners stops the views from holding
   * the fragment.
   */
  @Override
  public void unbind() {
    CamFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackView = null;
    target.mSettingView = null;

    backView.setOnClickListener(null);
    backView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
