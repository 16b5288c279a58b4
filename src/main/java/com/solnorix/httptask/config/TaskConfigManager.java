/*
 * Keeps one process-wide DispatchSettings. setConfigClass instantiates the app's class, and
 * getSettings returns it or, while none is set, the built-in defaults. The encrypt
 * EncryptorProvider reads the settings through here on every call.
 */
package com.solnorix.httptask.config;

import com.solnorix.encrypt.DecryptCodec;
import com.solnorix.encrypt.DefaultDecryptCodec;
import com.solnorix.encrypt.DefaultEncryptCodec;
import com.solnorix.encrypt.EncryptCodec;
import com.solnorix.httptask.config.dispatch.DispatchSettings;
import com.solnorix.proxy.host.HostProvider;

/**
 * Holds the app's dispatch settings, made from the class the app names. Until one is set, every
 * host uses the default codecs and the v2 dispatch path.
 */
public class TaskConfigManager {
    private static final TaskConfigManager INSTANCE = new TaskConfigManager();

    /**
     * The defaults build new codec objects on every call and give every host type the same
     * dispatch path.
     */
    private static final DispatchSettings DEFAULT = new DispatchSettings() {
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
            return "/v2.0/mobile/dispatch.do";
        }

        @Override
        public boolean isV2Dispatch(HostProvider.HostType hostType) {
            return true;
        }
    };

    /**
     * volatile, so a settings object set on one thread is seen by getSettings on others.
     */
    private volatile DispatchSettings settings;

    public static TaskConfigManager getInstance() {
        return INSTANCE;
    }

    public void setConfigClass(Class<? extends DispatchSettings> configClass) {
        // The class needs a no-argument constructor that newInstance can reach. Any failure, a
        // null class included, becomes IllegalArgumentException and leaves the previous settings
        // in place.
        try {
            settings = configClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + configClass, e);
        }
    }

    public DispatchSettings getSettings() {
        return settings == null ? DEFAULT : settings;
    }
}
