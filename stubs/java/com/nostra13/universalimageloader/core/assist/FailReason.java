// Stand-in for Universal Image Loader (called members only).
package com.nostra13.universalimageloader.core.assist;

public class FailReason {
    private final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
