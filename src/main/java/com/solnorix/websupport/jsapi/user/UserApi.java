/*
 * Gives the page the signed-in user's identity as JSON. When SessionStore has no session, or the
 * session has no user, it returns a NOT_AUTHENTICATED error instead. buildUserInfo writes uid,
 * domainId and type, then copies every entry of the static extraFields map on top. An extra key
 * such as "type" would therefore replace the profile value.
 */
package com.solnorix.websupport.jsapi.user;

import android.webkit.JavascriptInterface;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.login.model.SimpleProfile;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserApi extends JavascriptApi {

    /**
     * Static, so it is shared by all instances. A null or empty map adds no fields.
     */
    private static HashMap<String, String> extraFields;

    @Override
    public String getName() {
        return "WLUser";
    }

    @JavascriptInterface
    @JsApiMethod
    public void getUserInfo(String jsonParam) {
        new ApiTask<BaseParam>(BaseParam.class) {
            @Override
            protected Result handle(BaseParam param) {
                Result result = new Result();
                JSONObject userinfo = buildUserInfo();
                // A null from buildUserInfo covers two cases: there is no user, or an exception
                // was thrown while filling the JSON. Both cases are reported as NOT_AUTHENTICATED.
                if (userinfo != null) {
                    result.content = userinfo;
                } else {
                    ErrorCode errorCode = ErrorCode.NOT_AUTHENTICATED;
                    result.errorCode = errorCode.getCode();
                    result.errorMsg = errorCode.getMessage();
                }
                return result;
            }
        }.execute(jsonParam);
    }

    final JSONObject buildUserInfo() {
        Session session = SessionStore.getInstance().getSession();
        // A null session is treated the same as a session without a user.
        SimpleProfile user = session == null ? null : session.getUser();
        if (user != null) {
            JSONObject userJson = new JSONObject();
            try {
                userJson.put("uid", user.id);
                userJson.put("domainId", user.domainId);
                userJson.put("type", user.type);
                if (extraFields != null && !extraFields.isEmpty()) {
                    for (Map.Entry<String , String> entry : extraFields.entrySet()) {
                        userJson.put(entry.getKey(), entry.getValue());
                    }
                }
                return userJson;
            } catch (Exception e) {
            }
        }
        return null;
    }
}
