/*
 * Forwards both lookups to the encrypt package's EncryptorProvider with the host type unchanged,
 * so both names always answer alike.
 */
package com.solnorix.httptask.crypto;

import com.solnorix.encrypt.DecryptCodec;
import com.solnorix.encrypt.EncryptCodec;
import com.solnorix.proxy.host.HostProvider;

/**
 * The synchronous tasks' name for {@link com.solnorix.httptask.encrypt.EncryptorProvider}.
 */
public class EncryptorProvider {

    public static EncryptCodec getEncryptor(HostProvider.HostType hostType) {
        return com.solnorix.httptask.encrypt.EncryptorProvider.getEncryptCodec(hostType);
    }

    /**
     * Gives the codec that the settings' createSigner makes.
     */
    public static DecryptCodec getDecryptor(HostProvider.HostType hostType) {
        return com.solnorix.httptask.encrypt.EncryptorProvider.getDecryptCodec(hostType);
    }
}
