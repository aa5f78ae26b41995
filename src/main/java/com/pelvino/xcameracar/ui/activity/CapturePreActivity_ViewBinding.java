/*
 * Connects CapturePreActivity's fields and download click to its layout through ButterKnife. The
 * constructor looks up the image view and toolbar, whose ids must be present, and attaches a
 * debounced listener that forwards taps to onClick. unbind clears those fields and detaches the
 * listener.
 */
package com.pelvino.xcameracar.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvino.xcameracar.R;

public class CapturePreActivity_ViewBinding implements Unbinder {
  private CapturePreActivity target;

  private View downloadView;

  /**
   * Uses the window's decor view as the root that all required ids are looked up in.
   */
  public CapturePreActivity_ViewBinding(CapturePreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CapturePreActivity_ViewBinding(final CapturePreActivity target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mImageView'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_download, "method 'onClick'");
    downloadView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap starts one save
    // instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CapturePreActivity target = this.target;
    // A second unbind call throws, because target is cleared to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mToolbar = null;

    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
