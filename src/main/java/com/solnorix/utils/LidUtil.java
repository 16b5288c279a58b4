package com.solnorix.utils;

import java.util.UUID;

/**
 * The launch id: one random id for each run of the process, sent with every log so the server can group
 * the logs of one launch.
 */
public final class LidUtil {
    private static final String LID = UUID.randomUUID().toString().replace("-", "");

    private LidUtil() {
    }

    public static String getLid() {
        return LID;
    }
}
