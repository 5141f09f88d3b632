/*
 * Shows one line of notice text from an FKInboxMessageNotice, inflating its own layout and binding
 * its views with ButterKnife rather than going through BaseMessageLayout. setData only swaps the
 * notice; the displayed text changes when updateView next runs.
 */
package com.syvolio.live.chat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolio.live.R;
import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessageNotice;

public class NoticeMessageLayout extends AbsMessageLayout  {

    public TextView noteTextView;

    public FKInboxMessageNotice notice;

    /**
     * Inflates and binds nothing, so noteTextView and notice stay null on a view built this way.
     */
    public NoticeMessageLayout(Context context) {
        super(context);
    }

    public NoticeMessageLayout(Context context, FKInboxMessageNotice message) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.notice_message_layout, this);
        ButterKnife.bind(this);
        this.notice = message;
    }

    @Override
    public void updateView() {
        noteTextView.setText(notice.getText());
    }

    @Override
    public void setData(FKInboxMessage message) {
        notice = (FKInboxMessageNotice) message;
    }
}
