/*
 * Forwards broadcasts whose action equals the type string of FKPushType.InboxMessageNew to a
 * callback given at construction. An activity registers the receiver for that one action and
 * unregisters it later. onReceive compares the action again and hands the full intent to
 * onNewSession, so the action text comes from FKPushType rather than a literal here.
 */
package com.syvolio.live.chat.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvolio.live.push.FKPushType;

public class NewSessionBroadcastReceiver extends BroadcastReceiver {
    public NewSessionBroadcastReceiverCallback callback;

    public interface NewSessionBroadcastReceiverCallback {
        void onNewSession(Intent intent);
    }

    public NewSessionBroadcastReceiver(NewSessionBroadcastReceiverCallback callback) {
        this.callback = callback;
    }

    public void register(Activity activity) {
        if (isActivityNull(activity)) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FKPushType.InboxMessageNew.getType());
        activity.registerReceiver(this, intentFilter);
    }

    public void unregister(Activity activity) {
        if (isActivityNull(activity)) return;
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null callback silently drops the broadcast.
        if (FKPushType.InboxMessageNew.getType().equals(intent.getAction())) {
            if (callback != null) {
                callback.onNewSession(intent);
            }
        }
    }

    public final boolean isActivityNull(Activity activity) {
        if (activity == null) return true;
        return false;
    }
}
