/*
 * Mutable holder for a request's parameter map, stored by reference.
 */
package com.solnorix.httptask.task;

import java.util.Map;

public class TaskParams {
    private Map<String, Object> params;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public TaskParams(Map<String, Object> params) {
        this.params = params;
    }
}
