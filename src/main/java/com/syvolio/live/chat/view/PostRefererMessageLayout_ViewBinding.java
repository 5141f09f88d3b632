/*
 * Binds the post image, avatar and background container of a PostRefererMessageLayout and nulls
 * them on unbind. Construction fails if any id is missing or holds the wrong view type.
 */
package com.syvolio.live.chat.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolio.live.R;
import com.syvolio.live.base.imageloader.ImageLoaderView;

public class PostRefererMessageLayout_ViewBinding implements Unbinder {
  public PostRefererMessageLayout target;

  @UiThread
  public PostRefererMessageLayout_ViewBinding(PostRefererMessageLayout target, View source) {
    this.target = target;

    target.postImageView = Utils.findRequiredViewAsType(source, R.id.post_image_view, "field 'postImageView'", ImageLoaderView.class);
    // Uses the same user_photo id that the image and chat message bindings use for their avatar.
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'userAvatar'", ImageLoaderView.class);
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.background_view, "field 'backgroundView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostRefererMessageLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated call throws.
    this.target = null;

    target.postImageView = null;
    target.userAvatar = null;
    target.backgroundView = null;
  }
}
