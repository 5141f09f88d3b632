/*
 * Forwards broadcasts carrying one new-message action string to a callback supplied at
 * construction. An activity registers the receiver with a filter for just that action and later
 * unregisters it with the same activity. onReceive re-checks the action before passing the whole
 * intent on, and newMessageIntent builds an intent with the identical action so senders match the
 * filter.
 */
package com.syvolio.live.chat.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NewMessageBroadcastReceiver extends BroadcastReceiver {
    /**
     * Public and may be null; onReceive skips delivery when it is.
     */
    public NewMessageBroadcastReceiverCallback callback;

    public interface NewMessageBroadcastReceiverCallback {
        void onNewMessage(Intent intent);
    }

    public NewMessageBroadcastReceiver(NewMessageBroadcastReceiverCallback callback) {
        this.callback = callback;
    }

    public static Intent newMessageIntent() {
        return new Intent("com.syvolio.live.NEW_MESSAGE");
    }

    public void register(Activity activity) {
        if (isActivityNull(activity)) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.syvolio.live.NEW_MESSAGE");
        activity.registerReceiver(this, intentFilter);
    }

    public void unregister(Activity activity) {
        if (isActivityNull(activity)) return;
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.syvolio.live.NEW_MESSAGE".equals(intent.getAction())) {
            if (callback != null) {
                callback.onNewMessage(intent);
            }
        }
    }

    public final boolean isActivityNull(Activity activity) {
        if (activity == null) return true;
        return false;
    }
}
