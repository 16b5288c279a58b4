package com.solnorix.phantom.communication;

/**
 * A registered service as callers see it.
 */
public interface IService {
    String getServiceName();

    int getServiceVersion();

    Object call(String methodName, Object... args) throws MethodNotFoundException;
}
