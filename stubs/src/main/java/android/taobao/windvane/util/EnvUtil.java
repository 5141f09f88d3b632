/*
 * Stand-in for WindVane's environment helper (android.taobao.windvane.util.EnvUtil), which no
 * registry serves. The stand-in app is never a debug build of WindVane.
 */
package android.taobao.windvane.util;

public class EnvUtil {
    public static boolean isDebug() {
        return false;
    }
}
