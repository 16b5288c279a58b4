/*
 * Builds the two client objects that a web view needs from one fixed set of listeners. A caller
 * fills the nested builder through chained setters and calls build(), which copies the five values
 * into the factory. From then on, createViewComponent makes a ChromeClient that gets the load,
 * title and file-chooser listeners. createDataComponent makes a WebClient that gets the load and
 * page listeners and the URL interceptor. The load listener is the only value handed to both kinds
 * of client.
 */
package com.solnorix.websupport;

/**
 * Description : WebView的View组件和数据组件Generator
 */
public class ComponentFactory {

    private com.solnorix.websupport.listener.WebViewLoadListener loadListener;

    private com.solnorix.websupport.webclient.ChromeClient.TitleListener titleListener;

    private com.solnorix.websupport.webclient.ChromeClient.FileChooserListener fileChooserListener;

    private com.solnorix.websupport.webclient.BaseUrlInterceptor urlInterceptor;

    private com.solnorix.websupport.webclient.WebClient.PageListener pageListener;

    /**
     * The builder's values are copied once, so later setter calls on the same builder do not
     * change a factory that has already been built.
     */
    public ComponentFactory(ComponentFactoryBuilder builder) {
        this.loadListener = builder.loadListener;
        this.titleListener = builder.titleListener;
        this.fileChooserListener = builder.fileChooserListener;
        this.urlInterceptor = builder.urlInterceptor;
        this.pageListener = builder.pageListener;
    }

    public static ComponentFactoryBuilder builder() {
        return new ComponentFactoryBuilder();
    }

    /**
     * Each call makes a new ChromeClient. Any listener left unset on the builder is passed on as
     * null.
     */
    public com.solnorix.websupport.webclient.ChromeClient createViewComponent() {

        com.solnorix.websupport.webclient.ChromeClient chromeClient = new com.solnorix.websupport.webclient.ChromeClient(loadListener);
        chromeClient.setFileChooserListener(fileChooserListener);
        chromeClient.setTitleListener(titleListener);
        return chromeClient;
    }

    /**
     * Each call makes a new WebClient. The interceptor is installed through setUrlHandler.
     */
    public com.solnorix.websupport.webclient.WebClient createDataComponent() {

        com.solnorix.websupport.webclient.WebClient webClient = new com.solnorix.websupport.webclient.WebClient(loadListener);
        webClient.setPageListener(pageListener);
        webClient.setUrlHandler(urlInterceptor);
        return webClient;
    }

    /**
     * Any setter may be skipped, and the last call to a setter wins. Each setter returns the
     * builder so calls can be chained.
     */
    public static class ComponentFactoryBuilder {

        private com.solnorix.websupport.listener.WebViewLoadListener loadListener;

        private com.solnorix.websupport.webclient.ChromeClient.TitleListener titleListener;

        private com.solnorix.websupport.webclient.ChromeClient.FileChooserListener fileChooserListener;

        private com.solnorix.websupport.webclient.BaseUrlInterceptor urlInterceptor;

        private com.solnorix.websupport.webclient.WebClient.PageListener pageListener;

        public ComponentFactoryBuilder setUrlInterceptor(com.solnorix.websupport.webclient.BaseUrlInterceptor urlInterceptor) {
            this.urlInterceptor = urlInterceptor;
            return this;
        }

        public ComponentFactoryBuilder setPageListener(com.solnorix.websupport.webclient.WebClient.PageListener pageListener) {
            this.pageListener = pageListener;
            return this;
        }

        public ComponentFactoryBuilder setFileChooserListener(com.solnorix.websupport.webclient.ChromeClient.FileChooserListener fileChooserListener) {
            this.fileChooserListener = fileChooserListener;
            return this;
        }

        public ComponentFactoryBuilder setTitleListener(com.solnorix.websupport.webclient.ChromeClient.TitleListener titleListener) {
            this.titleListener = titleListener;
            return this;
        }

        public ComponentFactoryBuilder setLoadListener(com.solnorix.websupport.listener.WebViewLoadListener loadListener) {
            this.loadListener = loadListener;
            return this;
        }

        /**
         * The builder can be reused to build more factories that share the same listener
         * instances.
         */
        public ComponentFactory build() {
            return new ComponentFactory(this);
        }
    }
}
