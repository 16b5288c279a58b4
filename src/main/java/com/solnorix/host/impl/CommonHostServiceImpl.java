/*
 * Routes a remote "hostServiceMethod" call to the BaseService registered under the given name,
 * passing the operation code and varargs straight to its callOSGIService. Services must be
 * registered before they are called. A null or empty name, or a name with nothing registered,
 * returns CommonResponseCode.ERROR instead of a service result.
 */
package com.solnorix.host.impl;

import android.text.TextUtils;

import com.solnorix.host.CommonService;
import com.solnorix.phantom.communication.PhantomService;
import com.solnorix.phantom.communication.RemoteMethod;

import java.util.HashMap;
import java.util.Map;

@PhantomService(name = "CommonHostServiceImpl", version = 1)
public class CommonHostServiceImpl {

    /**
     * Plain HashMap keyed by service name; registering an existing key replaces the earlier
     * service.
     */
    private final Map<String, CommonService.BaseService> mAllCommonServices
            = new HashMap<>();

    public void register(String key, CommonService.BaseService commonService) {
        mAllCommonServices.put(key, commonService);
    }

    @RemoteMethod(name = "hostServiceMethod")
    public Object commService(String name, int operation, Object... params) {
        if (TextUtils.isEmpty(name)) {
            return CommonService.CommonResponseCode.ERROR;
        }

        CommonService.BaseService service = mAllCommonServices.get(name);

        if (service == null) {
            return CommonService.CommonResponseCode.ERROR;
        } else {
            return service.callOSGIService(operation, params);
        }
    }
}
