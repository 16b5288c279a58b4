/*
 * Classifies failures by searching a throwable's simple class name plus its message, in lowercase,
 * for known substrings.
 */
package com.solnorix.downloader1.support;

import android.text.TextUtils;

public class ThrowableMatcher {
    public static boolean isTimeout(Throwable e) {
        return matches(e, new String[]{"timeout", "timedout", "timed out"});
    }

    public static boolean isUnexpectedEnd(Throwable e) {
        return matches(e, new String[]{"unexpected end of stream"});
    }

    public static boolean isConnectionReset(Throwable e) {
        return matches(e, new String[]{"econnreset", "connection reset"});
    }

    public static boolean matches(Throwable throwable, String[] patterns) {
        if (throwable != null) {
            String exceptionClassName = throwable.getClass().getSimpleName();
            String exceptionMessage = throwable.getMessage();
            // Class name and message are joined without a separator. For example,
            // SocketTimeoutException with no message gives "sockettimeoutexception", which matches
            // "timeout". Patterns must be lowercase to match, and a null throwable gives false.
            String exceptionText = TextUtils.isEmpty(exceptionMessage) ? exceptionClassName : exceptionClassName + exceptionMessage;
            exceptionText = exceptionText.toLowerCase();
            for (String pattern : patterns) {
                if (exceptionText.contains(pattern)) {
                    return true;
                }
            }
        }
        return false;
    }
}
