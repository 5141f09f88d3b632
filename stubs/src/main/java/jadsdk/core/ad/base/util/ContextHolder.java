/*
 * Stand-in for the JD ad SDK internal jadsdk.core.ad.base.util.ContextHolder, which no registry serves; used by the
 * project's own com.jd.ad.sdk files. Keeps the application context.
 */
package jadsdk.core.ad.base.util;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static void init(Context context) {
        ContextHolder.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context get() {
        return context;
    }
}
