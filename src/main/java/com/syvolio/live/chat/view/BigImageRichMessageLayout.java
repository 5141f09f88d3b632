package com.syvolio.live.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvolio.live.R;
import com.syvolio.live.base.imageloader.ImageLoaderView;
import com.syvolio.live.base.router.UrlRouter;
import com.syvolio.live.chat.model.FKInboxMessageRich;

/**
 * Rich message card with a big image over its title and text; a tap opens the message's url.
 * The mini variants use the same binding with their own layout.
 */
public class BigImageRichMessageLayout extends FrameLayout {

    public BigImageRichMessageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.rich_message_big_image);
    }

    public BigImageRichMessageLayout(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        inflate(context, layoutId, this);
    }

    public void bindMessage(FKInboxMessageRich message) {
        ImageLoaderView imageView = findViewById(R.id.richImageView);
        if (imageView != null) {
            imageView.loadImage(message.getImage(), null, null);
        }
        ((TextView) findViewById(R.id.richTitleTextView)).setText(message.getTitle());
        TextView textView = findViewById(R.id.richDescriptionTextView);
        textView.setText(message.getText());
        textView.setVisibility(message.getText() == null || message.getText().isEmpty() ? View.GONE : View.VISIBLE);
        setOnClickListener(v -> UrlRouter.Companion.openUrl(getContext(), message.getUrl(), null));
    }
}
