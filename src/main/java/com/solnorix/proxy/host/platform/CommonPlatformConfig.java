/*
 * Partial platform config that fixes the secondary id at 1, leaving getPrimaryId to subclasses.
 */
package com.solnorix.proxy.host.platform;

public abstract class CommonPlatformConfig extends BasePlatformConfig {

    @Override
    public int getSecondaryId() {
        return 1;
    }
}
