/*
 * Binds AlbumFragment's views by id, throwing if a required view is absent or of the wrong type.
 * The select button is also kept in a field here, so unbind can detach the debounced click
 * listener that calls onClick.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.ui.widget.SimpleSwitchMenu;

public class AlbumFragment_ViewBinding implements Unbinder {
  private AlbumFragment target;

  private View selectView;

  public AlbumFragment_ViewBinding(final AlbumFragment target, View source) {
    this.target = target;

    View view;
    target.mSwitchMenu = Utils.findRequiredViewAsType(source, R.id.s_switch, "field 'mSwitchMenu'", SimpleSwitchMenu.class);
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_select, "field 'mSelectView' and method 'onClick'");
    target.mSelectView = view;
    selectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    // unbind works once; target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchMenu = null;
    target.mActionbar = null;
    target.mSelectView = null;

    // Removing the listener ends the view's reference to this binding and the fragment.
    selectView.setOnClickListener(null);
    selectView = null;
  }
}
