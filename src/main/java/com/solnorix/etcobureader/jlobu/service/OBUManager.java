package com.solnorix.etcobureader.jlobu.service;

/**
 * State of the OBU link: connectStatus turns 1 once the device has answered the handshake.
 */
public class OBUManager {
    public static int connectStatus = 0;
}
