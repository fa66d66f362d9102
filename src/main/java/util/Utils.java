package util;

import android.util.Log;

/**
 * Small helpers shared by the screens.
 */
public final class Utils {

    public static void log(String message) {
        Log.d("tadka", message);
    }
}
