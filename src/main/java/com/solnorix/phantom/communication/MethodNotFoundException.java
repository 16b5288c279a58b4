/*
 * Thrown when a service has no remote method of that name that fits the arguments.
 */
package com.solnorix.phantom.communication;

public class MethodNotFoundException extends Exception {
    public MethodNotFoundException(String message) {
        super(message);
    }
}
