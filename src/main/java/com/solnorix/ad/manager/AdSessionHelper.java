/*
 * Reads the user session from the host app. It calls the "hostService" communication service for
 * "UserService" and parses the JSON result, whose data field holds an AdSession. Any failure
 * leaves the session null, so hasValidSession returns false.
 */
package com.solnorix.ad.manager;

import android.text.TextUtils;

import com.solnorix.ad.mode.AdSession;
import com.solnorix.ad.mode.ResultMockModel;
import com.solnorix.model.JsonParser;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;

/**
 * 获取session相关的辅助类，通过host库获取
 */
public final class AdSessionHelper {

    public static boolean hasValidSession() {
        AdSession session = getSession();
        // A session is valid only with a positive sid and a non-empty st.
        return session != null && session.getSid() > 0 && !TextUtils.isEmpty(session.getSt());
    }

    public static AdSession getSession() {
        AdSession session = null;
        try {
            int code = 1;
            String serviceName = "UserService";
            String params = "";
            // Requests code 1 from UserService with empty params.
            String resultModel = callHostService(serviceName, code, params);
            ResultMockModel model = JsonParser.getInstance().fromJson(resultModel, ResultMockModel.class);
            if (!TextUtils.isEmpty(model.getData())) {
                session = JsonParser.getInstance().fromJson(model.getData(), AdSession.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return session;
    }

    private static String callHostService(String serviceName, int code, String params) {
        String result;
        try {
            String hostService = "hostService";
            IService service = CommunicationServiceManager.getService(hostService);
            if (service == null) {
                throw new Exception("service is null");
            }
            String method = "hostServiceMethod";
            result = (String) service.call(method, serviceName, code, params, null);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, a fixed JSON result with status -1 and empty data is returned, which
            // makes getSession return null.
            result = "{\"status\":-1,\"msg\":\"RemoteException\",\"data\":\"\"}";
        }
        return result;
    }
}
