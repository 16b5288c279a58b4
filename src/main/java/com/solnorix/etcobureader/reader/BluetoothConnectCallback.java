package com.solnorix.etcobureader.reader;

/**
 * Told how an OBU connect goes: the scan has started, the reader is connected, or why it failed.
 */
public interface BluetoothConnectCallback {
    void startScan();

    void connectSuccess();

    void connectFail(ObuReader.ConnectStatus status);
}
