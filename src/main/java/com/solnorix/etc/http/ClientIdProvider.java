/*
 * Supplies the platform's primary client id from integer resources, picking the driver-specific
 * value when AppUtils reports a driver user and the shared commons value otherwise.
 */
package com.solnorix.etc.http;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.proxy.host.platform.CommonPlatformConfig;
import com.solnorix.utils.AppContext;

public class ClientIdProvider extends CommonPlatformConfig {
    @Override
    public int getPrimaryId() {
        return AppUtils.isDriverUser() ?
                AppContext.getContext().getResources().getInteger(R.integer.client_id_driver) :
                AppContext.getContext().getResources().getInteger(com.solnorix.commons.R.integer.client_id);
    }
}
