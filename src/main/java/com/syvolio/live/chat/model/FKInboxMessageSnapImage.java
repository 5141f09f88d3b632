/*
 * Image message carrying large and thumbnail snap images and a countdown. Starting the countdown
 * runs an Android CountDownTimer that ticks every 50 ms, lowers the remaining seconds and reports
 * progress to an attached TimeDownCallback. When the timer finishes, it posts a
 * SnapMessageDestroyEvent with the item id to the default EventBus. The timer and the callback are
 * transient, so neither is serialized with the message.
 */
package com.syvolio.live.chat.model;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.syvolio.live.R;
import com.syvolio.live.chat.event.SnapMessageDestroyEvent;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class FKInboxMessageSnapImage extends FKInboxMessageImage implements Serializable, SnapMessageInterface{

    public SnapImage imageLarge;
    public SnapImage imageThumb;
    /**
     * Both counts are boxed, and the timer and progress math unbox them, so each must be set
     * before the countdown starts or a callback is attached.
     */
    public Integer countdownLeftSeconds;
    public Integer countdownSeconds;
    public String password;
    public transient CountDownTimer timer;
    /**
     * Tick interval in milliseconds. Elapsed time grows by this much per tick, so a whole second
     * is counted each time the sum reaches a multiple of 1000.
     */
    public static final long TIME_DOWN_INTERVAL = 50;


    /**
     * The type set here makes getMessageType pick image rows and makes isSnap() return true.
     */
    public FKInboxMessageSnapImage(){
        type = "inboxMessageSnapImage";
        isSnap = true;
    }

    public Integer getCountdownLeftSeconds() {
        return countdownLeftSeconds;
    }

    public void setCountdownLeftSeconds(Integer countdownLeftSeconds) {
        this.countdownLeftSeconds = countdownLeftSeconds;
    }

    public Integer getCountdownSeconds() {
        return countdownSeconds;
    }

    public void setCountdownSeconds(Integer countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Replaces the first 8 characters of the stored password with a string resource and writes the
     * result back, so a second call cuts from the already replaced value. The password must be
     * non-null and at least 8 characters long, or substring throws.
     */
    public String getPassword(Context context) {
        password = context.getString(R.string.lalala) + password.substring(8);
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public SnapImage getImageLarge() {
        return imageLarge;
    }

    public void setImageLarge(SnapImage imageLarge) {
        this.imageLarge = imageLarge;
    }

    public SnapImage getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(SnapImage imageThumb) {
        this.imageThumb = imageThumb;
    }

    @Override
    public void startCountdownSeconds() {
        startCountdownSeconds(countdownLeftSeconds);
    }

    @Override
    public void startCountdownSeconds(Integer countdownLeftSeconds) {
        // The new count is stored even when a timer already runs. The early return keeps one timer
        // per message, so a repeat call only updates the count.
        this.countdownLeftSeconds = countdownLeftSeconds;
        if(timer != null) return;
        timer = new CountDownTimer(1000L * this.countdownLeftSeconds, TIME_DOWN_INTERVAL) {
            // Starts from the time already used, e.g. countdownSeconds 10 with 7 left gives 3000.
            long elapsedMillis = 1000L * (countdownSeconds - FKInboxMessageSnapImage.this.countdownLeftSeconds);
            @Override
            public void onTick(long l) {
                // From 3000, twenty ticks reach 4000, so 7 left becomes 6, and the reported
                // progress is 4000 / 10000 = 0.4.
                elapsedMillis += TIME_DOWN_INTERVAL;
                if(elapsedMillis % 1000 == 0) {
                    FKInboxMessageSnapImage.this.countdownLeftSeconds--;
                }
                progressCallback((float) elapsedMillis / (countdownSeconds * 1000L));
            }

            @Override
            public void onFinish() {
                // Forces zero left and full progress whatever the ticks counted.
                FKInboxMessageSnapImage.this.countdownLeftSeconds = 0;
                progressCallback(1.0f);
                EventBus.getDefault().post(new SnapMessageDestroyEvent(getItemId()));
            }
        };
        timer.start();
    }

    /**
     * A null view is ignored; otherwise the view is shown and tagged with this message.
     */
    public void bindCountDownView(TextView textView) {
        if(textView == null) return;
        textView.setVisibility(View.VISIBLE);
        textView.setTag(this);
    }

    public void unbindCountDownView(TextView textView) {
    }

    public void clearCountDownViews() {
    }

    @Override
    public void setDecode(boolean isDecode) {
    }

    public transient TimeDownCallback callback;
    /**
     * A null callback is ignored and any earlier callback stays attached.
     */
    public void setProgressCallback(TimeDownCallback callback) {
        if(callback != null) {
            this.callback = callback;
            // Reports once as soon as a callback is attached. 1.0f forces float division, e.g. 7
            // left of 10 gives 0.3.
            this.callback.onProgress(1.0f * (countdownSeconds - countdownLeftSeconds) / countdownSeconds);
        }
    }


    public void progressCallback(float progress) {
        // Progress is dropped while no callback is attached; the timer keeps running.
        if(callback != null) callback.onProgress(progress);
    }

    public void removeProgressCallback() {
        this.callback = null;
    }

    public interface TimeDownCallback {
        void onProgress(float progress);
    }

}
