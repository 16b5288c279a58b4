/*
 * Base checked exception; BleExceptionHandler shows its message to the user.
 */
package com.dalviza.blecardsdk.libaries.ble.exception;

public class BleException extends Exception {
    public BleException(String message) {
        super(message);
    }
}
