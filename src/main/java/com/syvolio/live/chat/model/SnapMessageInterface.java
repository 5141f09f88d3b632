/*
 * Operations shared by the countdown messages: starting the countdown, setting the password,
 * unread flag, remaining seconds and decode flag, and reading the item id.
 */
package com.syvolio.live.chat.model;

public interface SnapMessageInterface {
    void startCountdownSeconds();
    void startCountdownSeconds(Integer countdownLeftSeconds);
    void setPassword(String password);
    void setUnread(boolean unread);
    void setCountdownLeftSeconds(Integer countdownLeftSeconds);
    void setDecode(boolean isDecode);
    String getItemId();
}
