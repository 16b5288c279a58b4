/*
 * Exposes the stored login session to web pages as the JavaScript object WLSession. getSessionInfo
 * answers with the sid/st pair from SessionStore, or with a NOT_AUTHENTICATED error. updateSession
 * compares the page's session with the stored one. On a match, or when the page sent none, it
 * passes the page's error code to ErrorDispatcher with a SessionTask that later reports the
 * then-stored session; otherwise it returns the stored session at once. getSessionJson builds the
 * JSON for both.
 */
package com.solnorix.websupport.jsapi.session;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.exception.handler.ErrorDispatcher;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskContext;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.proxy.host.HostProvider.HostType;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：
 * 1. 更新h5要使用的session
 * 2. 获取h5要使用的session
 */
public class SessionApi extends JavascriptApi {

    @Override
    public String getName() {
        return "WLSession";
    }

    /**
     * 获取session信息
     */
    @JavascriptInterface
    @JsApiMethod
    public void getSessionInfo(String params) {
        // Parameters are parsed as BaseParam, but none of them are read.
        new ApiTask<BaseParam>(BaseParam.class) {

            @Override
            protected Result handle(BaseParam param) {
                Result result = new Result();
                JSONObject session = getSessionJson();
                // Null means no stored session or a failed put, and is reported as
                // NOT_AUTHENTICATED rather than as empty content.
                if (session != null) {
                    result.content = session;
                } else {
                    result.errorCode = ErrorCode.NOT_AUTHENTICATED.getCode();
                    result.errorMsg = ErrorCode.NOT_AUTHENTICATED.getMessage();
                }
                return result;
            }
        }.execute(params);
    }

    /**
     * 根据传进来的sesstion来判断是否需要触发ErrorDispatcher， 得到新的session
     */
    @JavascriptInterface
    @JsApiMethod
    public void updateSession(final String params) throws JSONException {
        new ApiTask<UpdateSessionParam>(UpdateSessionParam.class) {

            @Override
            protected Result handle(final UpdateSessionParam param) {

                // A match means the page's error concerns the current session, so it is
                // dispatched. For example, page sid 5/st "abc" against stored id 5/token "abc"
                // dispatches, while a stored token "xyz" returns the stored session instead.
                if (param.sessionInfo == null || param.sessionInfo.equals(SessionStore.getInstance().getSession())) {

                    final ErrorCode errorCode = ErrorCode.fromCode(param.errorCode);
                    ErrorDispatcher.getInstance().dispatch(errorCode, new TaskContext(null, new SessionTask() {
                        @Override
                        public BaseWLQQTask execute(TaskParams taskParams) {
                            // The session is read only when the dispatcher runs execute, so the
                            // page gets the session as it stands at that point.
                            callbackSuccess(param, getSessionJson());
                            return this;
                        }
                    }, new TaskParams(new HashMap<String, Object>())));
                } else {
                    // 本地session已与h5的不同，直接返回本地session
                    Result result = new Result();
                    result.content = getSessionJson();
                    return result;
                }
                // Null signals that the reply goes through callbackSuccess, so onPostExecute below
                // sends nothing more.
                return null;
            }

            @Override
            protected void onPostExecute(Result result) {
                if (result != null) {
                    super.onPostExecute(result);
                }
            }
        }.execute(params);
    }

    /**
     * The keys "sid" and "st" match SessionInfo's fields, which updateSession parses from the
     * page.
     */
    final JSONObject getSessionJson() {
        Session session = SessionStore.getInstance().getSession();
        if (session != null) {
            JSONObject sessionJson = new JSONObject();
            try {
                sessionJson.put("sid", session.getId());
                sessionJson.put("st", session.getToken());
                return sessionJson;
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    static class UpdateSessionParam extends BaseParam {
        public SessionInfo sessionInfo;
        public String errorCode;

        private UpdateSessionParam() {
        }
    }

    static class SessionInfo implements Serializable {

        public long sid;

        public String st;

        private SessionInfo() {
        }

        /**
         * This is an overload, not Object.equals. With no stored session it matches only a null or
         * empty st.
         */
        public boolean equals(Session session) {

            if (session != null) {
                return TextUtils.equals(session.getToken(), st) && sid == session.getId();
            } else {
                return TextUtils.isEmpty(st);
            }
        }
    }

    /**
     * Handed to ErrorDispatcher only as a carrier: it has no result type, no remote URL and is not
     * secured, and subclasses supply execute.
     */
    abstract static class SessionTask extends BaseWLQQTask {
        @Override
        public Type getResultType() {
            return null;
        }

        @Override
        protected HostType getHostType() {
            return HostType.HOST;
        }

        @Override
        public String getRemoteServiceAPIUrl() {
            return null;
        }

        @Override
        public boolean isSecuredAction() {
            return false;
        }
    }
}
