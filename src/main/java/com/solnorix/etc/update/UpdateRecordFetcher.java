/*
 * Requests the app's update record for UpdateManager from a fixed app store endpoint. request
 * builds an UpdateRecordTask, which merges its params into fresh TaskParams and runs silently
 * without a session. The listener forwards the string result to onSuccess and maps both error
 * forms onto onError, always with a null third argument.
 */
package com.solnorix.etc.update;

import com.solnorix.clientupdate2.update.DataRequester;
import com.solnorix.clientupdate2.update.RequestCallback;
import com.solnorix.httptask.config.HttpTaskConfig;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskCallback;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UpdateRecordFetcher implements DataRequester<String> {

    @Override
    public void request(Map<String, Object> params, final RequestCallback<String> callback) {
        BaseWLQQTask<String> updateTask = new UpdateRecordTask(params);
        updateTask.setListener(new TaskCallback() {

            @Override
            public void onSucceed(Object result) {
                deliver((String) result);
            }

            @Override
            public void onPreExecute(BaseWLQQTask task) {

            }

            public void deliver(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onProgressUpdate(BaseWLQQTask task, Object progress) {

            }

            @Override
            public void onCancelled(BaseWLQQTask task) {

            }

            @Override
            public void onError(TaskResult.Status status) {
                // Status errors have no code; the enum name becomes the message, e.g.
                // onError(null, "IO_ERROR", null).
                callback.onError(null, status.name(), null);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                // ErrorCode errors pass their code and message through unchanged.
                callback.onError(errorCode.getCode(), errorCode.getMessage(), null);
            }
        });

        // With null, execute creates an empty TaskParams and fills it from the params given to the
        // constructor.
        updateTask.execute(null);
    }

    private static class UpdateRecordTask extends BaseWLQQTask<String> {

        private static final String API = "/appstore/get-update-record.do";

        private final Map<String, Object> params;

        // register the api path with the http task layer once per class load
        static {
            // Registration completes before the first constructor call returns, so the path is
            // already known to HttpTaskConfig for the very first request.
            HttpTaskConfig.setApiPath(API);
        }

        public UpdateRecordTask(Map<String, Object> params) {
            this.params = params;
        }

        @Override
        public Type getResultType() {
            return String.class;
        }

        @Override
        protected HostProvider.HostType getHostType() {
            return HostProvider.HostType.APP_STORE;
        }

        @Override
        public String getRemoteServiceAPIUrl() {
            return API;
        }

        @Override
        public BaseWLQQTask<String> execute(TaskParams params) {
            if (params == null) {
                params = new TaskParams(new HashMap<String, Object>());
            }
            if (this.params != null) {
                // putAll copies the constructor's params over the TaskParams map, replacing any
                // key already there. A null map leaves it empty when execute was given null.
                params.getParams().putAll(this.params);
            }
            return super.execute(params);
        }

        @Override
        public boolean isSecuredAction() {
            return false;
        }

        @Override
        public boolean isNoSessionApi(String url) {
            // Returns true for any url, so fetching the update record needs no login session.
            return true;
        }

        @Override
        public boolean isSilent() {
            return true;
        }
    }
}
