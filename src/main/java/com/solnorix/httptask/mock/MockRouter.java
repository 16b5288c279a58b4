package com.solnorix.httptask.mock;

import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.mockapi.MockApiConfig;

import java.net.HttpURLConnection;

/**
 * Answers a task from mock content instead of the network, while mock mode is on and the api has
 * mock content. Nothing in the app turns mock mode on.
 */
public class MockRouter<T> {
    private final MockTaskCallback<T> callback;

    public MockRouter(MockTaskCallback<T> callback) {
        this.callback = callback;
    }

    public static boolean isMocked(String forwardRouteHost, String api) {
        return MockApiConfig.enabled && MockApiConfig.getInstance().getMockContent(api) != null;
    }

    public void dispatch(BaseWLQQTask<T> task) {
        callback.onStart();
        TaskResult<T> result;
        try {
            String content = MockApiConfig.getInstance().getMockContent(task.getRemoteServiceAPIUrl());
            result = new TaskResult<T>(TaskResult.Status.OK, task.getResultParser().parse(content));
        } catch (Exception e) {
            result = new TaskResult<T>(TaskResult.Status.JSON_ERROR);
        }
        callback.onResult(HttpURLConnection.HTTP_OK, result);
    }
}
