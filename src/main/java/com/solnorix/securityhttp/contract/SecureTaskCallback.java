package com.solnorix.securityhttp.contract;

import com.solnorix.model.parser.ResultParser;

/**
 * What the secure layer asks of a task: where it goes, how it is sealed and how its content is read.
 */
public interface SecureTaskCallback<T> {
    String getRemoteServiceAPIUrl();

    String getHost();

    String getForwardRouteHost();

    String getDispatchApi();

    boolean isSecuredAction();

    boolean isNoSessionApi(String api);

    boolean isEncrypt();

    boolean isNewEncrypt(String api);

    ResultParser<T> getResultParser();

    void actionIntent(Object... action);
}
