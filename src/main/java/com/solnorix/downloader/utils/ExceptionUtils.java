/*
 * Classifies a Throwable as a timeout, unexpected end of stream, connection reset or connection
 * close by searching its class name and message for fixed keywords.
 */
package com.solnorix.downloader.utils;

import android.text.TextUtils;

public class ExceptionUtils {

    public static boolean isTimeoutException(Throwable t) {
        return judgeExceptionByLowerCaseKeyword(t,
                new String[]{"timeout", "timedout", "timed out"});
    }

    public static boolean isUnexpectedEndOfStreamException(Throwable t) {
        return judgeExceptionByLowerCaseKeyword(t, new String[]{"unexpected end of stream"});
    }

    public static boolean isConnectionResetException(Throwable t) {
        return judgeExceptionByLowerCaseKeyword(t, new String[]{"econnreset", "connection reset"});
    }

    public static boolean isConnectionClosedException(Throwable t) {
        return judgeExceptionByLowerCaseKeyword(t, new String[]{"connection close"});
    }

    public static boolean judgeExceptionByLowerCaseKeyword(Throwable throwable, String[] keywords) {
        if (throwable != null) {
            // The simple class name and message are joined with no separator and lower-cased, so a
            // SocketTimeoutException with no message still matches "timeout" by its name; keywords
            // must already be lower case, and a null throwable returns false.
            String message = throwable.getClass().getSimpleName();
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                message += throwable.getMessage();
            }
            message = message.toLowerCase();
            for (String keyword : keywords) {
                if (message.contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }
}
