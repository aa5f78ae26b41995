/*
 * Connects FirmwareActivity's list, empty view and back button to its layout through ButterKnife.
 * Each id must be present in the layout. The back button gets a debounced listener that calls the
 * activity's no-argument onClick. unbind clears the fields and the listener, and a second call
 * throws.
 */
package com.pelvino.xcameracar.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvino.xcameracar.R;

public class FirmwareActivity_ViewBinding implements Unbinder {
  private FirmwareActivity target;

  private View backView;

  public FirmwareActivity_ViewBinding(FirmwareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FirmwareActivity_ViewBinding(final FirmwareActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    // Bound as a plain View with no type cast, since the activity only toggles its visibility.
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the target method takes no parameters.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    FirmwareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
