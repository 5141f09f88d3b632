package com.syvolio.live.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syvolio.live.R;

/**
 * Rich message card with a small image beside its title and text.
 */
public class MiniImageRichMessageLayout extends BigImageRichMessageLayout {

    public MiniImageRichMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.rich_message_mini_image);
    }
}
