/*
 * Binds the single TextView of a NoticeMessageLayout by id and nulls it on unbind. The lookup
 * throws if the view is missing or of another type. A second unbind throws because target is
 * cleared first.
 */
package com.syvolio.live.chat.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolio.live.R;

public class NoticeMessageLayout_ViewBinding implements Unbinder {
  public NoticeMessageLayout target;

  @UiThread
  public NoticeMessageLayout_ViewBinding(NoticeMessageLayout target, View source) {
    this.target = target;

    target.noteTextView = Utils.findRequiredViewAsType(source, R.id.note_text_view, "field 'noteTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeMessageLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteTextView = null;
  }
}
