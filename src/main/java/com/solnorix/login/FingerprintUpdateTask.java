/*
 * Reports the device fingerprint to the server after login, as a silent request with no progress
 * dialog. updateFingerprint sends only when the remote switch allows it and DeviceIdHelper cannot
 * restore a fingerprint. The request carries the device id with the current session id and token
 * from SessionStore. On success the id is persisted through DeviceIdHelper.
 */
package com.solnorix.login;

import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.login.model.Session;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.utils.DeviceIdHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FingerprintUpdateTask extends BaseWLQQTask {
    @Override
    protected void onSucceed(Object result) {
        // Success goes through onFingerprintUpdated, so the base success handling runs before the
        // id is persisted.
        onFingerprintUpdated((Void) result);
    }

    protected void onFingerprintUpdated(Void result) {
        super.onSucceed(result);
        DeviceIdHelper.persistCachedId();
    }

    public Type getResultType() {
        return Void.class;
    }

    public int getSilentMode() {
        return SILENT_MODE_ALL;
    }

    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.UC;
    }

    protected void onError() {
        super.onError();
    }

    public String getRemoteServiceAPIUrl() {
        return "/mobile/user/update-dfp";
    }

    public boolean isSecuredAction() {
        return false;
    }

    protected boolean isShowProgressDialog() {
        return false;
    }

    public void updateFingerprint() {
        // A missing key defaults to "true". The comparison is case-sensitive, so any other value,
        // even "TRUE", skips the update.
        String pConfig = OnlineConfig.getInstance().getConfig("is_update_fingerprint", "true");
        if ("true".equals(pConfig)) {
            boolean pRestored = DeviceIdHelper.restoreFingerprint();
            if (!pRestored) {
                Map<String, Object> pParams = new HashMap<>();
                pParams.put("dfp", DeviceIdHelper.getOrCreateId());
                Session pSession = SessionStore.getInstance().getSession();
                pParams.put("sid", pSession.getId());
                pParams.put("st", pSession.getToken());
                execute(new TaskParams(pParams));
            }
        }
    }
}
