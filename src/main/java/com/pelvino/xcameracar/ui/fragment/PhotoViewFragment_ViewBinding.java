/*
 * Binds PhotoViewFragment's photo field to the photoview view of its layout and nulls it on
 * unbind; a second unbind throws because the target is already cleared.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvino.xcameracar.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewFragment_ViewBinding implements Unbinder {
  private PhotoViewFragment target;

  public PhotoViewFragment_ViewBinding(PhotoViewFragment target, View source) {
    this.target = target;

    // Required: a missing view, or one that is not a PhotoView, raises an error naming the field.
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photoview, "field 'mPhotoView'", PhotoView.class);
  }

  @Override
  public void unbind() {
    PhotoViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoView = null;
  }
}
