/*
 * Stand-in for the JD ad SDK internal jadsdk.core.ad.base.util.ConnectivityReceiver, which no registry serves; used by the
 * project's own com.jd.ad.sdk files. Receives network changes and does nothing with them.
 */
package jadsdk.core.ad.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
