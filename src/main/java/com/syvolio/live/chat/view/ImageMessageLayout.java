/*
 * Displays an image message as a rounded picture, or for snap messages as a tappable text
 * placeholder, and routes taps and long-presses to the ChatView. updateView picks the image
 * source, trying a local file path first and the remote ImageModel otherwise. It then decides from
 * isSnap which of the two views is visible and installs listeners on both. setData replaces
 * imageMessage so the row can be rebound, and updateView must follow to refresh what is shown.
 */
package com.syvolio.live.chat.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvolio.live.AppApplication;
import com.syvolio.live.R;
import com.syvolio.live.base.extension.ContextExtensionKt;
import com.syvolio.live.base.imageloader.DiskCacheType;
import com.syvolio.live.base.imageloader.ImageLoaderOptions;
import com.syvolio.live.base.imageloader.ImageLoaderView;
import com.syvolio.live.base.imageloader.PriorityType;
import com.syvolio.live.base.imageloader.TransformationType;
import com.syvolio.live.base.network.model.ImageModel;
import com.syvolio.live.base.view.RoundedFrameLayout;
import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessageImage;

import org.apache.commons.lang3.BooleanUtils;

public class ImageMessageLayout extends BaseMessageLayout {


    public ImageLoaderView userPhotoView;
    public RoundedFrameLayout contentViewLayout;
    public TextView snapContentView;
    public ImageLoaderView imageView;
    public TextView messageStateView;
    public TextView errorTextView;

    public FKInboxMessageImage imageMessage;
    /**
     * Static, so each constructor call overwrites one shared value for all instances. It is 130 dp
     * converted to pixels through the application instance.
     */
    public static int maxImageWidth;
    /**
     * Passed through to updateMessageState on long-press; it stays false when the view is built
     * from the AttributeSet constructors.
     */
    public boolean isRight = false;

    public ImageMessageLayout(Context context, FKInboxMessageImage message, ChatView chatView, boolean isRight) {
        super(context, message, chatView, R.layout.image_message_right, R.layout.image_message_left);
        this.imageMessage = message;
        maxImageWidth = ContextExtensionKt.dpToPx(AppApplication.instance, 130.0f);
        this.isRight = isRight;
    }

    public ImageMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateView() {
        super.updateView();
        PopupWindow imagePopup = new PopupWindow();
        contentViewLayout.setCornerRadius(ContextExtensionKt.dpToPx(context, 20));
        String path = imageMessage.getImagePath();
        ImageModel imageModel = imageMessage.getImage();
        // A non-empty local path takes priority over the remote model. With neither present, no
        // load is started here.
        if (path != null && !path.isEmpty()) {
            loadImage(Uri.parse("file://" + imageMessage.getImagePath()));
        } else if (imageModel != null){
            imageView.loadImage(imageModel, null, null);
        }
        // For a snap, only the text placeholder is shown and the rounded container is hidden.
        // Otherwise the opposite holds.
        if (imageMessage.isSnap()) {
            snapContentView.setVisibility(VISIBLE);
            contentViewLayout.setVisibility(GONE);
        } else {
            snapContentView.setVisibility(GONE);
            contentViewLayout.setVisibility(VISIBLE);
        }
        imageView.setOnClickListener(v -> {
            chatView.showImageMessage(imageMessage);
        });
        snapContentView.setOnClickListener(v -> {
            // Only a snap whose isMine is exactly false goes to addMessage. BooleanUtils.isFalse
            // returns false for null, so a snap with an unknown owner, like any non-snap, opens
            // through showImageMessage.
            if (imageMessage.isSnap() && BooleanUtils.isFalse(imageMessage.isMine())) {
                chatView.addMessage(imageMessage);
            } else {
                chatView.showImageMessage(imageMessage);
            }
        });
        // Both views get the same long-press handler, so the state update works whether or not the
        // message is a snap.
        imageView.setOnLongClickListener(v -> {
            chatView.updateMessageState(imageMessage, isRight);
            return true;
        });
        snapContentView.setOnLongClickListener(v -> {
            chatView.updateMessageState(imageMessage, isRight);
            return true;
        });
    }

    @Override
    public TextView getErrorView() {
        return errorTextView;
    }

    @Override
    public TextView getStateView() {
        return messageStateView;
    }

    @Override
    public View getBubbleView() {
        return imageView;
    }

    @Override
    public ImageLoaderView getAvatarView() {
        return userPhotoView;
    }

    @Override
    public void setData(FKInboxMessage message) {
        super.setData(message);
        imageMessage = (FKInboxMessageImage) message;
    }

    public final void loadImage(Uri imageUri) {
        // The options request a center crop, automatic disk caching and normal priority for the
        // local file. Most of the remaining positional arguments are null, zero or false.
        ImageLoaderOptions options = new ImageLoaderOptions(true, null, null, imageUri, null, null, 0xff000000, 0, TransformationType.CenterCrop, null, null, 0, 0, false, DiskCacheType.AUTOMATIC, PriorityType.NORMAL);
        imageView.loadImage(options, null);
    }
}
