/*
 * Values a caller gives LoginTask: client and domain ids, API path, progress-dialog flag and RSA
 * flag.
 */
package com.solnorix.login.task;

public interface LoginParams {
    public int getClientId();

    public int getDomainId();

    public boolean shouldShowProgress();

    public String getApiUrl();

    public boolean isRsaEncrypt();
}
