/*
 * Binds the three rich sub-layouts of a RichMessageLayout by id and class and nulls them on
 * unbind, which can run only once. Binding throws if any sub-layout is missing or of another type.
 */
package com.syvolio.live.chat.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolio.live.R;

public class RichMessageLayout_ViewBinding implements Unbinder {
  public RichMessageLayout target;

  @UiThread
  public RichMessageLayout_ViewBinding(RichMessageLayout target, View source) {
    this.target = target;

    // These lookups cast to the package's own layout classes, so the inflated layout must declare
    // exactly these view classes.
    target.bigImageRichMessage = Utils.findRequiredViewAsType(source, R.id.big_image_rich_message, "field 'bigImageRichMessage'", BigImageRichMessageLayout.class);
    target.miniImageRichMessage = Utils.findRequiredViewAsType(source, R.id.mini_image_rich_message, "field 'miniImageRichMessage'", MiniImageRichMessageLayout.class);
    target.miniTitleRichMessage = Utils.findRequiredViewAsType(source, R.id.mini_title_rich_message, "field 'miniTitleRichMessage'", MiniTitleRichMessageLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RichMessageLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bigImageRichMessage = null;
    target.miniImageRichMessage = null;
    target.miniTitleRichMessage = null;
  }
}
