package com.solnorix.websupport;

/**
 * Keeps one process-wide URL interceptor in a lazily created singleton. setInterceptor wraps the
 * given interceptor in a ChainedUrlInterceptor and returns the wrapper, and reset clears it back
 * to null.
 */
public class ServiceLocator {

    private com.solnorix.websupport.webclient.BaseUrlInterceptor interceptor;

    public static ServiceLocator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public com.solnorix.websupport.webclient.BaseUrlInterceptor getInterceptor() {
        return interceptor;
    }

    public com.solnorix.websupport.webclient.BaseUrlInterceptor setInterceptor(com.solnorix.websupport.webclient.BaseUrlInterceptor interceptor) {
        this.interceptor = new com.solnorix.websupport.webclient.ChainedUrlInterceptor(interceptor);
        return this.interceptor;
    }

    public void reset() {
        this.interceptor = null;
    }

    /**
     * The holder class creates the instance on first access to getInstance.
     */
    private static class InstanceHolder {
        static final ServiceLocator INSTANCE = new ServiceLocator();
    }
}
