/*
 * Writes a tagged message to the Android log at info level.
 */
package etc.obu.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
    public static void write(String tag, String message) {
        Log.i(tag, message);
    }
}
