/*
 * Contract for a platform's two integer identifiers, primary and secondary.
 */
package com.solnorix.proxy.host.platform;

public interface PlatformConfig {

    int getSecondaryId();

    int getPrimaryId();
}
