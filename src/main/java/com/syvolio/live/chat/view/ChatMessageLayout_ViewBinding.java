/*
 * Wires the seven view fields of a ChatMessageLayout to children of the given source view and
 * clears them again on unbind. The constructor does every lookup at once. Binding therefore fails
 * immediately if the inflated layout lacks any of these ids or holds a view of the wrong type.
 * Unbind is the only way back, and it can run once per binding.
 */
package com.syvolio.live.chat.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolio.live.R;
import com.syvolio.live.base.imageloader.ImageLoaderView;

public class ChatMessageLayout_ViewBinding implements Unbinder {
  /**
   * Holds the bound layout until unbind; a null here marks the bindings as cleared.
   */
  public ChatMessageLayout target;

  @UiThread
  public ChatMessageLayout_ViewBinding(ChatMessageLayout target, View source) {
    this.target = target;

    // Each lookup uses Utils.findRequiredViewAsType, which throws when the id is absent or the
    // view cannot be cast. The quoted field name is what that error message reports.
    target.userPhotoView = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'userPhotoView'", ImageLoaderView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
    target.messageStateView = Utils.findRequiredViewAsType(source, R.id.message_state, "field 'messageStateView'", TextView.class);
    // The view under snap_image_layout must be an ImageView.
    target.snapImageLayout = Utils.findRequiredViewAsType(source, R.id.snap_image_layout, "field 'snapImageLayout'", ImageView.class);
    target.contentViewLayout = Utils.findRequiredViewAsType(source, R.id.content_view_layout, "field 'contentViewLayout'", LinearLayout.class);
    target.textContentLayout = Utils.findRequiredViewAsType(source, R.id.text_content_layout, "field 'textContentLayout'", ViewGroup.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the exception above instead of silently
    // running again.
    this.target = null;

    target.userPhotoView = null;
    target.contentView = null;
    target.messageStateView = null;
    target.snapImageLayout = null;
    target.contentViewLayout = null;
    target.textContentLayout = null;
    target.errorTextView = null;
  }
}
