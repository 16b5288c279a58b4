package com.solnorix.etc.guangdong.bean;

/**
 * First authentication answer: the session, the server certificate and its random.
 */
public class StepOne {
    public String sessionId;
    public String serverCertificate;
    public String random2;
}
