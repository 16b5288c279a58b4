package com.solnorix.encrypt;

/**
 * The keys of the platform config that DESKeyManager decrypts and parses.
 */
class DESKeyConfig {
    int tokenOfNoSid = -1;
    String tokenOfNoSession;
    String downloadHostsKey;
    String publicKey;
    String ssoPublicKey;
    String ssoTokenOfNoSession;
    int ssoSidOfNoSession = -1;
    String uomsPublicKey;
    String uomsTokenOfNoSession;
    int uomsSidOfNoSession = -1;
}
