package com.solnorix.etcobureader.reader;

import android.content.Context;

/**
 * The Verifone/UMS POS terminal's device services: its receipt printer.
 */
public class VefPosManager {
    private static com.ums.upos.uapi.device.e.b printer;

    /**
     * Readies the terminal's device services when the app runs on a Verifone/UMS POS (home calls
     * this at start); elsewhere there is nothing to ready.
     */
    public void init(Context context) {
        if (POSReaderManager.isVefPos()) {
            getPrinter();
        }
    }

    public static synchronized com.ums.upos.uapi.device.e.b getPrinter() {
        if (printer == null) {
            printer = new com.ums.upos.uapi.device.e.b();
        }
        return printer;
    }
}
