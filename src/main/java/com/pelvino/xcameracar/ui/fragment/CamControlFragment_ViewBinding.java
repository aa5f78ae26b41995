/*
 * Binds CamControlFragment's player, loading bar and time text by id and type, and sends
 * capture-button clicks to onCaptureClick. unbind clears the three fields and the capture
 * listener, and it may run only once.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvino.xcameracar.R;

import org.videolan.integrate.MediaView;

public class CamControlFragment_ViewBinding implements Unbinder {
  private CamControlFragment target;

  private View btnCaptureView;

  public CamControlFragment_ViewBinding(final CamControlFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the view is absent or is not a MediaView.
    target.mPlayer = Utils.findRequiredViewAsType(source, R.id.ss_video, "field 'mPlayer'", MediaView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_capture, "method 'onCaptureClick'");
    btnCaptureView = view;
    // The debouncing listener drops quick repeated taps; onCaptureClick gets no view argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCaptureClick();
      }
    });
  }

  @Override
  public void unbind() {
    CamControlFragment target = this.target;
    // target is nulled first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayer = null;
    target.mPbLoading = null;
    target.mTimeTv = null;

    // Removing the listener drops the button's reference to the fragment.
    btnCaptureView.setOnClickListener(null);
    btnCaptureView = null;
  }
}
