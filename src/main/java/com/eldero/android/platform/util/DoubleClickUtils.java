/*
 * Flags a click that comes under 500 ms after the last accepted click; rejected clicks leave the
 * shared static timestamp unchanged.
 */
package com.eldero.android.platform.util;

public class DoubleClickUtils {

    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
