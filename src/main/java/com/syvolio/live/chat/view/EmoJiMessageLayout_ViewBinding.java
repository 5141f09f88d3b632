/*
 * Looks up the six views of an EmoJiMessageLayout in the inflated source view, assigns them to its
 * public fields, and nulls them again on unbind. Every lookup is required. Any layout bound here
 * must therefore contain all six ids with matching view types, or the constructor throws.
 */
package com.syvolio.live.chat.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolio.live.R;
import com.syvolio.live.base.imageloader.ImageLoaderView;

public class EmoJiMessageLayout_ViewBinding implements Unbinder {
  public EmoJiMessageLayout target;

  @UiThread
  public EmoJiMessageLayout_ViewBinding(EmoJiMessageLayout target, View source) {
    this.target = target;

    target.messageContainerLayout = Utils.findRequiredViewAsType(source, R.id.message_container_layout, "field 'messageContainerLayout'", LinearLayout.class);
    // The id name and the field name differ, so keep the two paired when renaming either one.
    target.userAvatarAHImageView = Utils.findRequiredViewAsType(source, R.id.user_avatar_am_view, "field 'userAvatarAHImageView'", ImageLoaderView.class);
    target.emoJiTextView = Utils.findRequiredViewAsType(source, R.id.text_emoji, "field 'emoJiTextView'", TextView.class);
    target.emoJiImageView = Utils.findRequiredViewAsType(source, R.id.image_emoji, "field 'emoJiImageView'", ImageView.class);
    target.messageStateTextView = Utils.findRequiredViewAsType(source, R.id.message_state_text_view, "field 'messageStateTextView'", TextView.class);
    target.errorNoticeView = Utils.findRequiredViewAsType(source, R.id.error_notice_view, "field 'errorNoticeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmoJiMessageLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw instead of silently succeeding.
    this.target = null;

    target.messageContainerLayout = null;
    target.userAvatarAHImageView = null;
    target.emoJiTextView = null;
    target.emoJiImageView = null;
    target.messageStateTextView = null;
    target.errorNoticeView = null;
  }
}
