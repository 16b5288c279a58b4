package com.solnorix.etc.guangdong.bean;

/**
 * Second authentication answer: the server's HMAC for the recharger to check.
 */
public class StepTwo {
    public String serverHMAC;
}
