package com.solnorix.websupport;

/**
 * Description : WebView的View组件和数据组件Generator
 */
public class ComponentFactory {

    private com.solnorix.websupport.listener.WebViewLoadListener client;

    private com.solnorix.websupport.webclient.ChromeClient.TitleListener listener;

    private com.solnorix.websupport.webclient.ChromeClient.FileChooserListener handler;

    private com.solnorix.websupport.webclient.BaseUrlInterceptor store;

    private com.solnorix.websupport.webclient.WebClient.PageListener provider;

    public ComponentFactory(ComponentFactoryBuilder builder) {
        this.client = builder.client;
        this.listener = builder.listener;
        this.handler = builder.handler;
        this.store = builder.store;
        this.provider = builder.provider;
    }

    public static ComponentFactoryBuilder builder() {
        return new ComponentFactoryBuilder();
    }

    public com.solnorix.websupport.webclient.ChromeClient createViewComponent() {

        com.solnorix.websupport.webclient.ChromeClient x5WebViewClient = new com.solnorix.websupport.webclient.ChromeClient(client);
        x5WebViewClient.setFileChooserListener(handler);
        x5WebViewClient.setTitleListener(listener);
        return x5WebViewClient;
    }

    public com.solnorix.websupport.webclient.WebClient createDataComponent() {

        com.solnorix.websupport.webclient.WebClient x5WebViewClient = new com.solnorix.websupport.webclient.WebClient(client);
        x5WebViewClient.setPageListener(provider);
        x5WebViewClient.setUrlHandler(store);
        return x5WebViewClient;
    }

    public static class ComponentFactoryBuilder {

        private com.solnorix.websupport.listener.WebViewLoadListener client;

        private com.solnorix.websupport.webclient.ChromeClient.TitleListener listener;

        private com.solnorix.websupport.webclient.ChromeClient.FileChooserListener handler;

        private com.solnorix.websupport.webclient.BaseUrlInterceptor store;

        private com.solnorix.websupport.webclient.WebClient.PageListener provider;

        public ComponentFactoryBuilder setStore(com.solnorix.websupport.webclient.BaseUrlInterceptor store) {
            this.store = store;
            return this;
        }

        public ComponentFactoryBuilder setProvider(com.solnorix.websupport.webclient.WebClient.PageListener provider) {
            this.provider = provider;
            return this;
        }

        public ComponentFactoryBuilder setHandler(com.solnorix.websupport.webclient.ChromeClient.FileChooserListener handler) {
            this.handler = handler;
            return this;
        }

        public ComponentFactoryBuilder setListener(com.solnorix.websupport.webclient.ChromeClient.TitleListener listener) {
            this.listener = listener;
            return this;
        }

        public ComponentFactoryBuilder setClient(com.solnorix.websupport.listener.WebViewLoadListener client) {
            this.client = client;
            return this;
        }

        public ComponentFactory build() {
            return new ComponentFactory(this);
        }
    }
}
