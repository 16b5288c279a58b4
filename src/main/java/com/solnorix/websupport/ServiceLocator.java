package com.solnorix.websupport;

public class ServiceLocator {

    private com.solnorix.websupport.client.BaseUrlInterceptor factory;

    public static ServiceLocator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public com.solnorix.websupport.client.BaseUrlInterceptor getFactory() {
        return factory;
    }

    public com.solnorix.websupport.client.BaseUrlInterceptor setFactory(com.solnorix.websupport.client.BaseUrlInterceptor interceptor) {
        this.factory = new com.solnorix.websupport.client.ChainedUrlInterceptor(interceptor);
        return this.factory;
    }

    public void reset() {
        this.factory = null;
    }

    private static class InstanceHolder {
        static final ServiceLocator INSTANCE = new ServiceLocator();
    }
}
