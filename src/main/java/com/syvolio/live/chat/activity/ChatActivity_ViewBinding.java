/*
 * Connects ChatActivity's layout to the activity's view fields and click handling, and later
 * undoes that connection. The constructor finds each required view by resource id inside the
 * source view, casts it to the field's type and assigns it onto the activity. Seven of those views
 * also get a debounced click listener that forwards to the activity's single onClick(View), so
 * that method has to tell them apart by the view it receives. Those seven views are also kept in
 * fields here so unbind can detach their listeners, and unbind may succeed only once per instance.
 */
package com.syvolio.live.chat.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolio.live.R;
import com.syvolio.live.base.imageloader.ImageLoaderView;
import com.syvolio.live.base.view.RoundedFrameLayout;
import com.syvolio.live.base.view.xlist.XListView;
import com.syvolio.live.chat.view.AntiFraudTipsLayout;
import com.syvolio.live.chat.view.CountDownTimerView;
import com.syvolio.live.chat.view.QuickExpressionLayout;

/**
 * Implements Unbinder so the owner can release every view reference and click listener set up by
 * the constructor in one call.
 */
public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs; unbind treats null as the sign that the bindings
   * were already cleared.
   */
  public ChatActivity target;

  /**
   * Kept apart from target.backView because unbind nulls the activity's fields first and still
   * needs this reference to remove the click listener.
   */
  public View backClickView;

  public View feedBackClickView;

  public View openPhotoSelectorClickView;

  public View chatSendImageClickView;

  public View alohaClickView;

  public View chatProfileClickView;

  public View tipClickView;

  /**
   * Must run on the UI thread. If any id is absent from source, or a view is not of the expected
   * class, the Utils lookups throw IllegalStateException; the quoted descriptions only feed those
   * error messages.
   */
  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both an activity field and a click listener, so the untyped
    // View can be kept for listener removal.
    View view;
    target.contentListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'contentListView'", XListView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    // Looked up untyped first, then cast in a second step, because the listener and the click-view
    // field need the plain View while the activity field needs a TextView.
    view = Utils.findRequiredView(source, R.id.backView, "field 'backView' and method 'onClick'");
    target.backView = Utils.castView(view, R.id.backView, "field 'backView'", TextView.class);
    backClickView = view;
    // The listener captures the constructor's target parameter rather than this.target, so it
    // keeps calling the activity until unbind removes it from the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every bound click, from this view and the six below, lands in the same onClick, which
        // has to branch on clickedView.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedBackButton, "field 'feedBackButton' and method 'onClick'");
    target.feedBackButton = Utils.castView(view, R.id.feedBackButton, "field 'feedBackButton'", TextView.class);
    feedBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.chatCountDownTimerView = Utils.findRequiredViewAsType(source, R.id.chatCountDownTimerView, "field 'chatCountDownTimerView'", CountDownTimerView.class);
    target.snapMessageTimerView = Utils.findRequiredViewAsType(source, R.id.snap_message_timer_view, "field 'snapMessageTimerView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_photo_selector_view, "field 'openPhotoSelectorView' and method 'onClick'");
    target.openPhotoSelectorView = Utils.castView(view, R.id.open_photo_selector_view, "field 'openPhotoSelectorView'", ImageView.class);
    openPhotoSelectorClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.chatSendImage, "field 'chatSendImage' and method 'onClick'");
    target.chatSendImage = Utils.castView(view, R.id.chatSendImage, "field 'chatSendImage'", ImageView.class);
    chatSendImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.sendMessageImageView = Utils.findRequiredViewAsType(source, R.id.send_message_image_view, "field 'sendMessageImageView'", ImageView.class);
    target.tempSessionTimerCountDownLayout = Utils.findRequiredViewAsType(source, R.id.tempSessionTimerCountDownLayout, "field 'tempSessionTimerCountDownLayout'", RelativeLayout.class);
    target.tempSessionTimerCountDownView = Utils.findRequiredViewAsType(source, R.id.tempSessionTimerCountDownView, "field 'tempSessionTimerCountDownView'", TextView.class);
    target.sendView = Utils.findRequiredViewAsType(source, R.id.send_view, "field 'sendView'", LinearLayout.class);
    target.tempSessionTimerTitleView = Utils.findRequiredViewAsType(source, R.id.tempSessionTimerTitleView, "field 'tempSessionTimerTitleView'", TextView.class);
    target.chatParentLayout = Utils.findRequiredViewAsType(source, R.id.chatParentLayout, "field 'chatParentLayout'", FrameLayout.class);
    target.addToBlackListTextView = Utils.findRequiredViewAsType(source, R.id.addToBlackListTextView, "field 'addToBlackListTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.alohaButton, "field 'alohaButton' and method 'onClick'");
    target.alohaButton = Utils.castView(view, R.id.alohaButton, "field 'alohaButton'", TextView.class);
    alohaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.privateMessageTipTextView = Utils.findRequiredViewAsType(source, R.id.privateMessageTipTextView, "field 'privateMessageTipTextView'", TextView.class);
    target.chatUserLabel = Utils.findRequiredViewAsType(source, R.id.chatUserLabel, "field 'chatUserLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chatProfileButton, "field 'chatProfileButton' and method 'onClick'");
    target.chatProfileButton = Utils.castView(view, R.id.chatProfileButton, "field 'chatProfileButton'", TextView.class);
    chatProfileClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.cardStyleChatLayout = Utils.findRequiredViewAsType(source, R.id.cardStyleChatLayout, "field 'cardStyleChatLayout'", RelativeLayout.class);
    target.cardStyleContainerLayout = Utils.findRequiredViewAsType(source, R.id.cardStyleContainerLayout, "field 'cardStyleContainerLayout'", RoundedFrameLayout.class);
    target.antiFraudTipsLayout = Utils.findRequiredViewAsType(source, R.id.antiFraudTipsLayout, "field 'antiFraudTipsLayout'", AntiFraudTipsLayout.class);
    target.chatExpressionLayout = Utils.findRequiredViewAsType(source, R.id.chatExpressionLayout, "field 'chatExpressionLayout'", QuickExpressionLayout.class);
    target.feedMessageTipLayout = Utils.findRequiredViewAsType(source, R.id.feedMessageTipLayout, "field 'feedMessageTipLayout'", LinearLayout.class);
    target.messageOfFeedImageView = Utils.findRequiredViewAsType(source, R.id.messageOfFeedImageView, "field 'messageOfFeedImageView'", ImageLoaderView.class);
    // This view gets no activity field, only a listener, so tipClickView is the sole reference to
    // it and the only way unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.chat_expression_view, "method 'onClick'");
    tipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the activity's fields can still be cleared after the instance field is
    // nulled.
    ChatActivity target = this.target;
    // A second call finds target already null and fails here before touching any view, for example
    // unbind followed by unbind again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks this instance as cleared before any field is touched, so the check above catches every
    // later call.
    this.target = null;

    // After these assignments, code in the activity that reads any of these fields gets null, so
    // such code must not run after unbind.
    target.contentListView = null;
    target.editText = null;
    target.backView = null;
    target.feedBackButton = null;
    target.chatCountDownTimerView = null;
    target.snapMessageTimerView = null;
    target.openPhotoSelectorView = null;
    target.chatSendImage = null;
    target.sendMessageImageView = null;
    target.tempSessionTimerCountDownLayout = null;
    target.tempSessionTimerCountDownView = null;
    target.sendView = null;
    target.tempSessionTimerTitleView = null;
    target.chatParentLayout = null;
    target.addToBlackListTextView = null;
    target.alohaButton = null;
    target.privateMessageTipTextView = null;
    target.chatUserLabel = null;
    target.chatProfileButton = null;
    target.cardStyleChatLayout = null;
    target.cardStyleContainerLayout = null;
    target.antiFraudTipsLayout = null;
    target.chatExpressionLayout = null;
    target.feedMessageTipLayout = null;
    target.messageOfFeedImageView = null;

    // Removing each listener drops the view's reference to the anonymous listener, which holds the
    // activity. A click arriving after unbind then no longer reaches onClick on an activity whose
    // fields are null.
    backClickView.setOnClickListener(null);
    backClickView = null;
    feedBackClickView.setOnClickListener(null);
    feedBackClickView = null;
    openPhotoSelectorClickView.setOnClickListener(null);
    openPhotoSelectorClickView = null;
    chatSendImageClickView.setOnClickListener(null);
    chatSendImageClickView = null;
    alohaClickView.setOnClickListener(null);
    alohaClickView = null;
    chatProfileClickView.setOnClickListener(null);
    chatProfileClickView = null;
    // The view with no activity field is detached the same way, through the only reference this
    // class kept for it.
    tipClickView.setOnClickListener(null);
    tipClickView = null;
  }
}
