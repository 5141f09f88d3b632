package com.syvolio.live.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syvolio.live.R;

/**
 * Rich message card with only its title and text.
 */
public class MiniTitleRichMessageLayout extends BigImageRichMessageLayout {

    public MiniTitleRichMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.rich_message_mini_title);
    }
}
