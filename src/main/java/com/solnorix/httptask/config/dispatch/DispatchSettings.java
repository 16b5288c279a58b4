package com.solnorix.httptask.config.dispatch;

import com.solnorix.encrypt.DecryptCodec;
import com.solnorix.encrypt.EncryptCodec;
import com.solnorix.proxy.host.HostProvider;

/**
 * How requests to a host type are sealed and where they are dispatched.
 */
public interface DispatchSettings {
    EncryptCodec createEncryptor(HostProvider.HostType hostType);

    DecryptCodec createSigner(HostProvider.HostType hostType);

    String getDispatchUrl(HostProvider.HostType hostType);

    boolean isV2Dispatch(HostProvider.HostType hostType);
}
