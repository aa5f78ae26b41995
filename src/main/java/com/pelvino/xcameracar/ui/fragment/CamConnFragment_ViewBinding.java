/*
 * Binds CamConnFragment's connect button, firmware icon and help text by id, and routes each
 * through a debouncing click listener to the same onClick, which tells them apart by view id. Each
 * view is also kept in a field of this binding so that unbind can remove its listener.
 */
package com.pelvino.xcameracar.ui.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvino.xcameracar.R;

public class CamConnFragment_ViewBinding implements Unbinder {
  private CamConnFragment target;

  private View btnConnView;

  private View firmwareIconView;

  private View helpView;

  public CamConnFragment_ViewBinding(final CamConnFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_conn, "field 'mBtnConn' and method 'onClick'");
    // castView throws if the btn_conn view is not a Button.
    target.mBtnConn = Utils.castView(view, R.id.btn_conn, "field 'mBtnConn'", Button.class);
    btnConnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_firmware, "field 'mFirmwareView' and method 'onClick'");
    target.mFirmwareView = view;
    firmwareIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Help has no fragment field, only the click handler, so unbind has no target field to clear
    // for it.
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'onClick'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CamConnFragment target = this.target;
    // target is nulled before the fields are cleared, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnConn = null;
    target.mFirmwareView = null;

    btnConnView.setOnClickListener(null);
    btnConnView = null;
    firmwareIconView.setOnClickListener(null);
    firmwareIconView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
