/*
 * Base for platform configs that exposes the test-environment flag to subclasses as isDebug.
 */
package com.solnorix.proxy.host.platform;

import com.solnorix.proxy.host.HostProvider;

public abstract class BasePlatformConfig implements PlatformConfig {

    protected static final boolean isDebug = HostProvider.isTestEnvironment;
}
