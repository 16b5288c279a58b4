package com.solnorix.etcobureader.jlobu.connect;

import android.util.Log;

/**
 * The Bluetooth link to a JuLi OBU: which protocol the device speaks (set from its handshake
 * answer), its versions, and the steps the connect and command flows have reached. No BLE
 * transport is attached in this tree, so sendQpp refuses to send.
 */
public class MainConnect {
    public static boolean newProtocol = true;
    public static int nIsShakehand = 0;
    public static String deviceSoftVersion = "";
    public static String deviceHardVersion = "";
    private static final MainConnect INSTANCE = new MainConnect();

    public boolean canUse;
    public boolean isConnectTy;
    private int connectStep;
    private int cmdStep;

    public static MainConnect getInstance() {
        return INSTANCE;
    }

    public synchronized void BleConnectFlow(int result, int step) {
        connectStep = result == 0 ? -step : step;
        Log.i("MainConnect", "connect flow " + connectStep);
        notifyAll();
    }

    public synchronized void BleCmdFlow(int result, int step) {
        cmdStep = result == 0 ? -step : step;
        notifyAll();
    }

    public void sendQpp(byte[] frame) {
        throw new IllegalStateException("no OBU link to send on");
    }
}
