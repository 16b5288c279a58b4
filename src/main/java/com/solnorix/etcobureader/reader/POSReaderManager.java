package com.solnorix.etcobureader.reader;

import android.os.Build;

import com.tdw.gz.hcb.CardReaderDevice;

/**
 * Tells the handheld POS terminals the app runs on (UBX and Verifone/UMS by manufacturer) and
 * hands out their card reader.
 */
public class POSReaderManager {
    private static final String UBX = "UBX";
    private static final String VERIFONE = "Verifone";

    public static boolean isUbxPos() {
        return UBX.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVefPos() {
        return VERIFONE.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isPos() {
        return isUbxPos() || isVefPos();
    }

    /** The contactless reader on a POS terminal, null on a phone. */
    public static CardReaderDevice getPosReader() {
        return isPos() ? new PiccReader() : null;
    }
}
