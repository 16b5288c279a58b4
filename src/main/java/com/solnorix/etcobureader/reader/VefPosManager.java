package com.solnorix.etcobureader.reader;

/**
 * The Verifone/UMS POS terminal's device services: its receipt printer.
 */
public class VefPosManager {
    private static com.ums.upos.uapi.device.e.b printer;

    public static synchronized com.ums.upos.uapi.device.e.b getPrinter() {
        if (printer == null) {
            printer = new com.ums.upos.uapi.device.e.b();
        }
        return printer;
    }
}
