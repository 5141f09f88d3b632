/*
 * Binds the preview fragment's three views and routes taps on the timer layout, send button and
 * back view to its onClick. The three clickable views are kept in fields so unbind can remove
 * their listeners as well as clearing the fragment's fields.
 */
package com.syvolio.live.chat.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolio.live.R;

public class PreviewImageFragment_ViewBinding implements Unbinder {
  public PreviewImageFragment target;

  /**
   * Held only so unbind can detach the listener set on it.
   */
  public View timerSettingClickView;

  public View sendClickView;

  public View backClickView;

  @UiThread
  public PreviewImageFragment_ViewBinding(final PreviewImageFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is missing or the view has another type.
    target.previewImageView = Utils.findRequiredViewAsType(source, R.id.previewImageView, "field 'previewImageView'", ImageView.class);
    target.timerSettingIconView = Utils.findRequiredViewAsType(source, R.id.timerSettingIconView, "field 'timerSettingIconView'", ImageView.class);
    target.timerSettingTextView = Utils.findRequiredViewAsType(source, R.id.timerSettingTextView, "field 'timerSettingTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.timerSettingLayout, "method 'onClick'");
    timerSettingClickView = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sendButton, "method 'onClick'");
    sendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backView, "method 'onClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewImageFragment target = this.target;
    // Target is nulled on the first unbind, so a second call throws rather than repeating the
    // cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewImageView = null;
    target.timerSettingIconView = null;
    target.timerSettingTextView = null;

    // Listeners are removed so these views no longer call into a fragment whose bindings are gone.
    timerSettingClickView.setOnClickListener(null);
    timerSettingClickView = null;
    sendClickView.setOnClickListener(null);
    sendClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
