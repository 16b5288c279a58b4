/*
 * Declares shared HostProvider.HostType constants, each built from its own name string. Task
 * classes return one of these from getHostType to pick which backend a request goes to.
 */
package com.solnorix.etc.http;

import com.solnorix.proxy.host.HostProvider;

public class HostTypes {
    /**
     * Each constant is a single static instance. BaseEtcTask compares host types with ==, so tasks
     * must reuse these objects rather than construct new HostType values with the same name.
     */
    public static final HostProvider.HostType ETC = new HostProvider.HostType("ETC");
    public static final HostProvider.HostType AP = new HostProvider.HostType("AP");
    public static final HostProvider.HostType LOAN = new HostProvider.HostType("LOAN");
    public static final HostProvider.HostType TRAFFIC_RECORD = new HostProvider.HostType("TRAFFIC_RECORD");
    public static final HostProvider.HostType MS2 = new HostProvider.HostType("MS2");
    public static final HostProvider.HostType ETCC = new HostProvider.HostType("ETCC");
    public static final HostProvider.HostType PUSH_DEVICE = new HostProvider.HostType("PUSH_DEVICE");
    public static final HostProvider.HostType SUBSCRIBE = new HostProvider.HostType("SUBSCRIBE");
    public static final HostProvider.HostType VEH = new HostProvider.HostType("VEH");
    public static final HostProvider.HostType MCS = new HostProvider.HostType("MCS");
    public static final HostProvider.HostType SUPPORT = new HostProvider.HostType("SUPPORT");
    public static final HostProvider.HostType ENTERPRISE_API = new HostProvider.HostType("ENTERPRISE_API");
}
