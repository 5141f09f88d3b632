/*
 * Binds eleven views of UnpackMessageFragment from its layout, routes debounced taps on the back
 * view to onClick and touches on the root layout to onTouch. The two listening views are kept in
 * fields so unbind can remove their listeners after clearing the fragment's fields.
 */
package com.syvolio.live.chat.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolio.live.R;
import com.syvolio.live.base.imageloader.ImageLoaderView;
import com.syvolio.live.base.view.progress.BaseCircleProgressBar;

public class UnpackMessageFragment_ViewBinding implements Unbinder {
  public UnpackMessageFragment target;

  public View backClickView;

  public View rootTouchView;

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public UnpackMessageFragment_ViewBinding(final UnpackMessageFragment target, View source) {
    this.target = target;

    View view;
    target.snapImageView = Utils.findRequiredViewAsType(source, R.id.snapImageView, "field 'snapImageView'", ImageView.class);
    target.snapCoverImageView = Utils.findRequiredViewAsType(source, R.id.snapCoverImageView, "field 'snapCoverImageView'", ImageLoaderView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", RelativeLayout.class);
    target.countDownTimerView = Utils.findRequiredViewAsType(source, R.id.countDownTimerView, "field 'countDownTimerView'", TextView.class);
    target.snapCoverImageLayout = Utils.findRequiredViewAsType(source, R.id.snapCoverImageLayout, "field 'snapCoverImageLayout'", RelativeLayout.class);
    target.holdToCheckView = Utils.findRequiredViewAsType(source, R.id.holdToCheckView, "field 'holdToCheckView'", TextView.class);
    // Plain View lookup, since the field is declared as View and needs no cast.
    target.timeDownProgressView = Utils.findRequiredView(source, R.id.timeDownProgressView, "field 'timeDownProgressView'");
    // One lookup serves both the field and the click listener; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.backView, "field 'backView' and method 'onClick'");
    target.backView = Utils.castView(view, R.id.backView, "field 'backView'", RelativeLayout.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The fragment's onResume sets click and long-click listeners on this same view; because
    // onTouch returns false, those still run.
    view = Utils.findRequiredView(source, R.id.rootLayout, "field 'rootLayout' and method 'onTouch'");
    target.rootLayout = Utils.castView(view, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    rootTouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Passes onTouch's result through unchanged, so the view's own touch handling decides the
        // rest.
        return target.onTouch(p0, p1);
      }
    });
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", BaseCircleProgressBar.class);
    target.unpackProgressView = Utils.findRequiredViewAsType(source, R.id.unpackProgressView, "field 'unpackProgressView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnpackMessageFragment target = this.target;
    // Target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.snapImageView = null;
    target.snapCoverImageView = null;
    target.progressLayout = null;
    target.countDownTimerView = null;
    target.snapCoverImageLayout = null;
    target.holdToCheckView = null;
    target.timeDownProgressView = null;
    target.backView = null;
    target.rootLayout = null;
    target.progressView = null;
    target.unpackProgressView = null;

    // Listeners are detached so these views stop calling into the fragment after unbinding.
    backClickView.setOnClickListener(null);
    backClickView = null;
    rootTouchView.setOnTouchListener(null);
    rootTouchView = null;
  }
}
