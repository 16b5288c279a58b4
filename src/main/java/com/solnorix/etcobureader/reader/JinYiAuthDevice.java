package com.solnorix.etcobureader.reader;

/**
 * One entry of the JinYi device authentication list (online parameter etc_jinyi_auth_device): the
 * device name and firmware version it applies to, and the random and MAC sent to the device.
 */
class JinYiAuthDevice {
    String deviceName;
    String random;
    String mac;
    String version;
}
