package com.syvolio.live.chat.event;

/**
 * Posted (sticky) when a chat stops: the snap countdown, in seconds, the user chose in the chat
 * with userId.
 */
public class SaveSnapCountDownTimeEvent {

    public int countdownSeconds;
    public String userId;

    public SaveSnapCountDownTimeEvent(int countdownSeconds, String userId) {
        this.countdownSeconds = countdownSeconds;
        this.userId = userId;
    }
}
