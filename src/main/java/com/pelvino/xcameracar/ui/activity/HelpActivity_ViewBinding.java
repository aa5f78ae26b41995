/*
 * Binds HelpActivity's title, image view, progress bar and change button, each of which must be
 * present in the layout. No click listeners are added here, because HelpActivity wires its own
 * clicks in onCreate. unbind nulls all four fields.
 */
package com.pelvino.xcameracar.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.largeimage.LargeImageView;
import com.pelvino.xcameracar.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup casts to the declared field type. findRequiredViewAsType fails at bind time if an
   * id is missing or has the wrong type.
   */
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mPhotoView'", LargeImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mChangeIv = Utils.findRequiredViewAsType(source, R.id.iv_change, "field 'mChangeIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mPhotoView = null;
    target.mProgressBar = null;
    target.mChangeIv = null;
  }
}
