/*
 * Configures request dispatch for any host type. Each call builds a fresh default encrypt codec or
 * decrypt codec, and the dispatch path depends on isV2Dispatch, which returns true for every host.
 */
package com.solnorix.etc.http;

import com.solnorix.encrypt.DecryptCodec;
import com.solnorix.encrypt.DefaultDecryptCodec;
import com.solnorix.encrypt.DefaultEncryptCodec;
import com.solnorix.encrypt.EncryptCodec;
import com.solnorix.httptask.config.dispatch.DispatchSettings;
import com.solnorix.proxy.host.HostProvider;

public class DispatchConfig implements DispatchSettings {

    @Override
    public EncryptCodec createEncryptor(HostProvider.HostType hostType) {
        return new DefaultEncryptCodec();
    }

    @Override
    public DecryptCodec createSigner(HostProvider.HostType hostType) {
        return new DefaultDecryptCodec();
    }

    @Override
    public String getDispatchUrl(HostProvider.HostType hostType) {
        // Since isV2Dispatch is always true, this always returns the v2.0 path. The common path is
        // reached only if a subclass makes isV2Dispatch return false.
        return isV2Dispatch(hostType) ? "/v2.0/mobile/dispatch.do" : "/mobile/common/dispatch.do";
    }

    @Override
    public boolean isV2Dispatch(HostProvider.HostType hostType) {
        return true;
    }
}
