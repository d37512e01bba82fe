package pingan.ai.paverify;

import android.util.Log;

/**
 * Debug logging of the library, off until seeLog(true) turns it on.
 */
public class DebugUtil {
    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}
