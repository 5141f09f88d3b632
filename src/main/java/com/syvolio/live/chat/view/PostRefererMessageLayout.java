/*
 * Shows a message that refers to a post. It loads the post's image and makes the background open
 * the post through ChatView.sendPost. It passes right and left layouts to BaseMessageLayout and
 * exposes only an avatar view, returning null for the error, state and bubble views.
 */
package com.syvolio.live.chat.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolio.live.R;
import com.syvolio.live.base.imageloader.ImageLoaderView;
import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessagePostReferer;

public class PostRefererMessageLayout extends BaseMessageLayout {
    public ImageLoaderView postImageView; //帖子图片ImageView
    public ImageLoaderView userAvatar; //用户头像
    public ViewGroup backgroundView; //背景View


    public FKInboxMessagePostReferer postReferer;

    public PostRefererMessageLayout(Context context, FKInboxMessagePostReferer postReferer, ChatView chatView) {
        super(context, postReferer, chatView, R.layout.post_referer_layout_right, R.layout.post_referer_layout_left);
        this.postReferer = postReferer;
    }

    public PostRefererMessageLayout(Context context) {
        super(context);
    }

    @Override
    public void updateView() {
        super.updateView();
        postImageView.loadImage(postReferer.getPost().getImage(), null, null);
        // The lambda reads postReferer at click time, so after setData a tap sends the newly set
        // post.
        backgroundView.setOnClickListener(v -> chatView.sendPost(postReferer.getPost()));
    }

    @Override
    public ImageLoaderView getAvatarView() {
        return userAvatar;
    }

    @Override
    public TextView getErrorView() {
        return null;
    }

    @Override
    public TextView getStateView() {
        return null;
    }

    @Override
    public View getBubbleView() {
        return null;
    }

    @Override
    public void setData(FKInboxMessage message) {
        // Unlike the emoji and image layouts, this does not call super.setData, so only the local
        // field changes.
        postReferer = (FKInboxMessagePostReferer) message;
    }
}
