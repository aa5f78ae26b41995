/*
 * Binds MediaFragment's pager and tab bar to the viewpage and tablayout views of its layout. If
 * either is missing or of the wrong type, it fails with an error naming the field. unbind nulls
 * both fields and throws on a second call, since the stored target was cleared the first time.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.pelvino.xcameracar.R;

public class MediaFragment_ViewBinding implements Unbinder {
  private MediaFragment target;

  public MediaFragment_ViewBinding(MediaFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpage, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    MediaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
