package com.solnorix.websupport;

public class ServiceLocator {

    private com.solnorix.websupport.webclient.BaseUrlInterceptor factory;

    public static ServiceLocator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public com.solnorix.websupport.webclient.BaseUrlInterceptor getFactory() {
        return factory;
    }

    public com.solnorix.websupport.webclient.BaseUrlInterceptor setFactory(com.solnorix.websupport.webclient.BaseUrlInterceptor interceptor) {
        this.factory = new com.solnorix.websupport.webclient.ChainedUrlInterceptor(interceptor);
        return this.factory;
    }

    public void reset() {
        this.factory = null;
    }

    private static class InstanceHolder {
        static final ServiceLocator INSTANCE = new ServiceLocator();
    }
}
