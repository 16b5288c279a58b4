/*
 * A listener interface with no methods, so implementing it adds no behavior.
 */
package com.lannovio.bluetooth.manage;

public interface BleStateListener {
}
