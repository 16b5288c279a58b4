package com.solnorix.etcobureader.utils;

import com.tdw.gz.hcb.CardReaderDevice;

/**
 * Process-wide hooks of the OBU reader library into the app: online parameters, event tracking,
 * error reports and the card client that receives a connected reader. Until initConfig is called
 * every hook does nothing and every parameter reads null.
 */
public class EtcObuConfiguration {
    private static final EtcObuConfiguration INSTANCE = new EtcObuConfiguration();
    private ObuConfigure configure;

    public static EtcObuConfiguration getObuConfigInstance() {
        return INSTANCE;
    }

    public void initConfig(ObuConfigure configure) {
        this.configure = configure;
    }

    public String getParamValue(String key) {
        return configure == null ? null : configure.getParamValue(key);
    }

    public void setReaderObu(CardReaderDevice reader) {
        if (configure != null) {
            configure.setReader(reader);
        }
    }

    public void trackEventObu(String eventId, String key, String value, Object paramValue) {
        if (configure != null) {
            configure.trackEvent(eventId, key, value, paramValue);
        }
    }

    public void reportDataObu(String methodName, String url, String params, int code) {
        if (configure != null) {
            configure.reportData(methodName, url, params, code);
        }
    }

    public interface ObuConfigure {
        void reportData(String methodName, String url, String params, int code);

        void trackEvent(String eventId, String key, String value, Object paramValue);

        void setReader(CardReaderDevice reader);

        String getParamValue(String key);
    }
}
