/*
 * Reads TaskConfigManager's current settings on each call and asks them for one host type's value,
 * so a settings class set later applies from the next call. Without one, every host type gets new
 * default codecs, v2 dispatch and "/v2.0/mobile/dispatch.do".
 */
package com.solnorix.httptask.encrypt;

import com.solnorix.encrypt.DecryptCodec;
import com.solnorix.encrypt.EncryptCodec;
import com.solnorix.httptask.config.TaskConfigManager;
import com.solnorix.proxy.host.HostProvider;

/**
 * Codecs and dispatch path of a host type, from the app's dispatch settings.
 */
public class EncryptorProvider {

    public static EncryptCodec getEncryptCodec(HostProvider.HostType hostType) {
        return TaskConfigManager.getInstance().getSettings().createEncryptor(hostType);
    }

    /**
     * The decrypt codec comes from createSigner, not from a separate decrypt setting.
     */
    public static DecryptCodec getDecryptCodec(HostProvider.HostType hostType) {
        return TaskConfigManager.getInstance().getSettings().createSigner(hostType);
    }

    public static boolean isNewEncrypt(HostProvider.HostType hostType) {
        return TaskConfigManager.getInstance().getSettings().isV2Dispatch(hostType);
    }

    public static String getDispatchApi(HostProvider.HostType hostType) {
        return TaskConfigManager.getInstance().getSettings().getDispatchUrl(hostType);
    }
}
