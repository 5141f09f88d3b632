/*
 * Shows a formatted time for a timestamp message, inflating its own layout and binding its views
 * with ButterKnife. Only the two-argument constructor inflates and binds. setData replaces the
 * message, and updateView formats its creation time in milliseconds with
 * TimeExtensionKt.formatTime, using the stored context.
 */
package com.syvolio.live.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolio.live.R;
import com.syvolio.live.base.extension.TimeExtensionKt;
import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessageTimestamp;

public class TimeStampMessageLayout extends AbsMessageLayout {
    public TextView timeStampView;

    public Context context;
    public FKInboxMessageTimestamp timestampMessage;

    public TimeStampMessageLayout(Context context, FKInboxMessageTimestamp message) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.time_message_layout, this);
        ButterKnife.bind(this);
        this.timestampMessage = message;
    }

    public TimeStampMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeStampMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateView() {
        // A null message, as left by the AttributeSet constructors or by setData with null,
        // returns early and leaves the text unchanged.
        if (timestampMessage == null) {
            return;
        }
        timeStampView.setText(TimeExtensionKt.formatTime(timestampMessage.getCreateTimeMillis().longValue(), context));
    }

    @Override
    public void setData(FKInboxMessage message) {
        timestampMessage = (FKInboxMessageTimestamp) message;
    }
}
