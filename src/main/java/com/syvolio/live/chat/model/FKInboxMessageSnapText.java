/*
 * Text message with a countdown, a decode flag and a password. Starting the countdown runs a
 * one-second CountDownTimer that lowers the remaining seconds. When it finishes, the count is set
 * to -1 and a SnapMessageDestroyEvent with the item id goes to the default EventBus. Unlike the
 * image variant, it reports no progress and sets no type in a constructor.
 */
package com.syvolio.live.chat.model;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.syvolio.live.R;
import com.syvolio.live.chat.event.SnapMessageDestroyEvent;

import org.greenrobot.eventbus.EventBus;

public class FKInboxMessageSnapText extends FKInboxMessageText implements SnapMessageInterface {

    /**
     * Boxed; startCountdownSeconds unboxes it, so it must be set before the countdown starts.
     */
    public Integer countdownLeftSeconds;
    public Integer countdownSeconds;
    public boolean isDecode;
    public String textDecode;
    public String password;
    public transient CountDownTimer timer;

    public Integer getCountdownLeftSeconds() {
        return countdownLeftSeconds;
    }

    @Override
    public void setCountdownLeftSeconds(Integer countdownLeftSeconds) {
        this.countdownLeftSeconds = countdownLeftSeconds;
    }

    public Integer getCountdownSeconds() {
        return countdownSeconds;
    }

    public void setCountdownSeconds(Integer countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    public boolean isDecode() {
        return isDecode;
    }

    public void setDecode(boolean decode) {
        this.isDecode = decode;
    }

    @Override
    public boolean isUnread() {
        return unread;
    }

    public String getPassword(Context context) {
        // Same rewrite as the snap image: the first 8 characters become a string resource, the
        // result is stored back, and a shorter or null password throws.
        password = context.getString(R.string.lalala) + password.substring(8);
        return password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void startCountdownSeconds(Integer countdownLeftSeconds) {
        this.countdownLeftSeconds = countdownLeftSeconds;
        // The count is updated even when a timer exists; the early return keeps one timer per
        // message.
        if(timer != null) return;
        timer = new CountDownTimer(this.countdownLeftSeconds * 1000, 1000) {
            private boolean firstTickSeen;

            @Override
            public void onTick(long l) {
                // CountDownTimer calls onTick once right at start, so that call is skipped and
                // only later ticks remove a second. With 5 left, the first second is not taken at
                // time zero.
                if (!firstTickSeen) {
                    firstTickSeen = true;
                    return;
                }
                FKInboxMessageSnapText.this.countdownLeftSeconds--;
            }

            @Override
            public void onFinish() {
                // -1 here, while the image variant ends at 0.
                FKInboxMessageSnapText.this.countdownLeftSeconds = -1;
                EventBus.getDefault().post(new SnapMessageDestroyEvent(getItemId()));
            }
        };
        timer.start();
    }

    @Override
    public void startCountdownSeconds() {
        startCountdownSeconds(countdownLeftSeconds);
    }

    public void bindCountDownView(TextView textView) {

    }

    public void unbindCountDownView(TextView textView) {

    }

    public void clearCountDownViews() {

    }
}
