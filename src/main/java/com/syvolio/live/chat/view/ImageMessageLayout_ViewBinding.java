/*
 * Binds the six views an ImageMessageLayout uses, including its RoundedFrameLayout container and
 * the ImageLoaderView that shows the picture, and nulls them again on unbind. Every lookup is
 * required and typed. A layout missing any id, or using a different view class, makes the
 * constructor throw.
 */
package com.syvolio.live.chat.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolio.live.R;
import com.syvolio.live.base.imageloader.ImageLoaderView;
import com.syvolio.live.base.view.RoundedFrameLayout;

public class ImageMessageLayout_ViewBinding implements Unbinder {
  public ImageMessageLayout target;

  @UiThread
  public ImageMessageLayout_ViewBinding(ImageMessageLayout target, View source) {
    this.target = target;

    target.userPhotoView = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'userPhotoView'", ImageLoaderView.class);
    target.contentViewLayout = Utils.findRequiredViewAsType(source, R.id.content_view_layout, "field 'contentViewLayout'", RoundedFrameLayout.class);
    target.snapContentView = Utils.findRequiredViewAsType(source, R.id.snap_text_view, "field 'snapContentView'", TextView.class);
    // This view must be an ImageLoaderView because ImageMessageLayout calls loadImage and sets
    // listeners on it.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'imageView'", ImageLoaderView.class);
    target.messageStateView = Utils.findRequiredViewAsType(source, R.id.message_state, "field 'messageStateView'", TextView.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageMessageLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns a second unbind into an IllegalStateException.
    this.target = null;

    target.userPhotoView = null;
    target.contentViewLayout = null;
    target.snapContentView = null;
    target.imageView = null;
    target.messageStateView = null;
    target.errorTextView = null;
  }
}
