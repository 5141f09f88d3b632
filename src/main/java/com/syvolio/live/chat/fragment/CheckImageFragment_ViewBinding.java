/*
 * Binds CheckImageFragment's image view from the inflated layout and clears it again on unbind.
 */
package com.syvolio.live.chat.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolio.live.R;
import com.syvolio.live.base.imageloader.ImageLoaderView;

public class CheckImageFragment_ViewBinding implements Unbinder {
  public CheckImageFragment target;

  @UiThread
  public CheckImageFragment_ViewBinding(CheckImageFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout lacks this id or the view is not an ImageLoaderView.
    target.checkImageView = Utils.findRequiredViewAsType(source, R.id.checkImageView, "field 'checkImageView'", ImageLoaderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckImageFragment target = this.target;
    // Target is nulled on the first unbind, so any later call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkImageView = null;
  }
}
