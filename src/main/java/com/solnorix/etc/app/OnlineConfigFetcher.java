/*
 * Fetches online config values over HTTP for OnlineConfig. request builds a silent, session-free
 * OnlineConfigTask for the given api and params, aimed at the app store host type. The task
 * listener passes the string result to onSuccess and turns either error form into onFailure.
 */
package com.solnorix.etc.app;

import com.solnorix.apponlineconfig.OnlineConfigCallback;
import com.solnorix.apponlineconfig.OnlineConfigRequester;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskCallback;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class OnlineConfigFetcher implements OnlineConfigRequester<String> {

  @Override
  public void request(String api, Map<String, Object> params, final OnlineConfigCallback<String> callback) {
    BaseWLQQTask<String> task = new OnlineConfigTask(api, params);
    task.setListener(new TaskCallback() {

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
        // Status errors carry no code, only the enum name as the message, e.g. onFailure(null,
        // "TIMEOUT_ERROR", null).
        callback.onFailure(null, status.name(), null);
      }

      @Override
      public void onError(ErrorCode errorCode) {
        callback.onFailure(errorCode.getCode(), errorCode.getMessage(), null);
      }
    });
    // Passing null lets the overridden execute build fresh TaskParams from this task's params.
    task.execute(null);
  }

  private static class OnlineConfigTask extends BaseWLQQTask<String> {

    private final String apiUrl;

    private final Map<String, Object> params;

    public OnlineConfigTask(String apiUrl, Map<String, Object> params) {
      this.params = params;
      this.apiUrl = apiUrl;
      // Also records the api on the inherited mHttpReportData.
      mHttpReportData.api = apiUrl;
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
      return apiUrl;
    }

    @Override
    public BaseWLQQTask<String> execute(TaskParams params) {
      if (params == null) {
        params = new TaskParams(new HashMap<String, Object>());
      }
      if (this.params != null) {
        // putAll overwrites matching keys, so the constructor's params win over caller-supplied
        // ones. For example, caller {a=1} with constructor {a=2} sends a=2. A null constructor map
        // sends only what was passed in.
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
      return true;
    }

    @Override
    public boolean isSilent() {
      return true;
    }
  }
}
