/*
 * Binds LocalMediaLibFragment's grid field to the rv_list view of its layout and clears it on
 * unbind. A second unbind throws because the stored target is already null.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvino.xcameracar.R;

public class LocalMediaLibFragment_ViewBinding implements Unbinder {
  private LocalMediaLibFragment target;

  public LocalMediaLibFragment_ViewBinding(LocalMediaLibFragment target, View source) {
    this.target = target;

    // Fails with an error naming the field if rv_list is missing or not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LocalMediaLibFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
