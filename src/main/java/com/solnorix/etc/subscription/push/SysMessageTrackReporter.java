/*
 * Eagerly created single instance of the default track reporter, which the processor registers for
 * "mcs" messages; the private constructor blocks other instances.
 */
package com.solnorix.etc.subscription.push;

import com.solnorix.commons.push.reporter.DefaultTrackReporter;

/**
 * 数据上报类
 */
public final class SysMessageTrackReporter extends DefaultTrackReporter {

    private static final SysMessageTrackReporter instance = new SysMessageTrackReporter();

    private SysMessageTrackReporter() {
        super();
    }

    public static SysMessageTrackReporter getInstance() {
        return instance;
    }
}
