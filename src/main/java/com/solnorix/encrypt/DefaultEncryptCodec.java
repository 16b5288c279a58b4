/*
 * An encrypt codec whose public key, sid and token all come from DESKeyManager's SSO values,
 * loaded on first use.
 */
package com.solnorix.encrypt;

public class DefaultEncryptCodec extends EncryptCodec {

    @Override
    public String getPublicKey() {
        return DESKeyManager.getInstance().getSsoPublicKey();
    }

    @Override
    public long getSid() {
        return DESKeyManager.getInstance().getSsoSid();
    }

    @Override
    public String getToken() {
        return DESKeyManager.getInstance().getSsoToken();
    }
}
