/*
 * Argument checks that fail fast with a NullPointerException carrying the caller's message.
 */
package com.solnorix.utils.preconditions;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        // Returning the reference lets a check and an assignment share one line.
        return reference;
    }
}
