/*
 * Stand-in for the Heytap (OPPO) push SDK's entry (com.heytap.msp.push.HeytapPushManager), not
 * served. Only requestNotificationPermission, which the app calls when the Match tab opens; on
 * OPPO devices the real SDK asks the system for the notification permission. Here there is no
 * such system, so it asks for nothing.
 */
package com.heytap.msp.push;

public class HeytapPushManager {

    public static void requestNotificationPermission() {
    }
}
