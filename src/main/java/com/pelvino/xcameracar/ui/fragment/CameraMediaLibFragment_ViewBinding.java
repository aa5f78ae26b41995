/*
 * Looks up CameraMediaLibFragment's refresh layout and grid by id, checks each against its
 * expected type, and assigns them to its fields; unbind sets them to null again.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvino.xcameracar.R;

public class CameraMediaLibFragment_ViewBinding implements Unbinder {
  private CameraMediaLibFragment target;

  public CameraMediaLibFragment_ViewBinding(CameraMediaLibFragment target, View source) {
    this.target = target;

    target.mSrlRefreshView = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefreshView'", SwipeRefreshLayout.class);
    target.mRvListView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvListView'", RecyclerView.class);
  }

  /**
   * Allowed once; a second call throws. Afterwards the fragment's view fields are null, which
   * initData and callBack check for.
   */
  @Override
  public void unbind() {
    CameraMediaLibFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrlRefreshView = null;
    target.mRvListView = null;
  }
}
