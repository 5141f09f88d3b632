/*
 * Abstract FrameLayout base for one chat message row: subclasses take a message through setData
 * and refresh their child views from it in updateView, exposing the three standard view
 * constructors.
 */
package com.syvolio.live.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syvolio.live.chat.model.FKInboxMessage;

public abstract class AbsMessageLayout extends FrameLayout {
    public AbsMessageLayout(Context context) {
        super(context);
    }

    public AbsMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void updateView();

    public abstract void setData(FKInboxMessage data);
}
