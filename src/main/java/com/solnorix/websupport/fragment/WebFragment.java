/*
 * Hosts a web page inside a fragment: it reads "url" and "cacheable_key" from the arguments,
 * configures the WebView with a chained URL interceptor, load listeners and a set of JavaScript
 * bridge APIs, then loads the URL. A loading animation is shown on the first load start and hidden
 * when loading finishes. Back presses from the title bar or the forwarded back key go to the
 * navigation JS API when it exists, otherwise to WebView history, finishing the activity when
 * there is none. The JS lifecycle API gets onVisible only once the JS-SDK check reports index 100
 * and gets onInvisible in onStop. Activity results fan out to registered listeners and to the file
 * chooser.
 */
package com.solnorix.websupport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.WebView;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.websupport.ComponentFactory;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JavascriptManager;
import com.solnorix.websupport.ResourceIds;
import com.solnorix.websupport.ServiceLocator;
import com.solnorix.websupport.WebSettingsConfigurator;
import com.solnorix.websupport.activity.WebActivity;
import com.solnorix.websupport.callback.ActivityResultCallback;
import com.solnorix.websupport.callback.IndexCallback;
import com.solnorix.websupport.webclient.BaseUrlInterceptor;
import com.solnorix.websupport.webclient.ChainedUrlInterceptor;
import com.solnorix.websupport.webclient.ChromeClient;
import com.solnorix.websupport.filechooser.FileChooseHandler;
import com.solnorix.websupport.listener.WebViewLoadListener;
import com.solnorix.websupport.load.ErrorPageWebViewLoad;
import com.solnorix.websupport.urlhandler.AlipayUrlHandler;
import com.solnorix.websupport.urlhandler.WeixinUrlHandler;
import com.solnorix.websupport.download.FileApi;
import com.solnorix.websupport.jsapi.app.ApplicationApi;
import com.solnorix.websupport.jsapi.contacts.ContactsApi;
import com.solnorix.websupport.jsapi.lifecycle.LifeCycleApi;
import com.solnorix.websupport.jsapi.lifecycle.LifeCycleListener;
import com.solnorix.websupport.jsapi.location.LocationApi;
import com.solnorix.websupport.jsapi.navigation.NavigationApi;
import com.solnorix.websupport.jsapi.navigation.WindowCallback;
import com.solnorix.websupport.jsapi.network.NetworkApi;
import com.solnorix.websupport.jsapi.phone.PhoneApi;
import com.solnorix.websupport.jsapi.pv.PageViewTracker;
import com.solnorix.websupport.jsapi.pv.WebPVApi;
import com.solnorix.websupport.jsapi.router.RouterApi;
import com.solnorix.websupport.jsapi.share.ShareApi;
import com.solnorix.websupport.jsapi.track.TrackApi;
import com.solnorix.websupport.jsapi.user.UserApi;
import com.solnorix.websupport.jsapi.webdebug.DebugLogApi;
import com.solnorix.websupport.widget.WLWebView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.titlebar.WLQQTitleBarWidget;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements TitleListener so page titles reach the title bar, and OnBtnClickListener so the title
 * bar's left button drives back navigation.
 */
public class WebFragment extends Fragment implements ChromeClient.TitleListener, BaseTitleBarWidget.OnBtnClickListener {

    protected WLQQTitleBarWidget titleBar;
    protected FileChooseHandler fileChooser;
    /**
     * Set in onAttach; setupView, goBack, the keyboard listener and several JS callbacks
     * dereference it, so they need an attached fragment.
     */
    protected Activity activity;
    /**
     * Written by PageViewJsApi on the main thread each time the page reports a new page start.
     */
    protected String currentUrl;
    private WLWebView webView;
    private LinearLayout loadingLayout;
    private AnimationDrawable loadingAnimation;
    /**
     * Set when the WLNavigation API is created; while null, the left button falls back to goBack.
     */
    private BackHandler backListener;
    /**
     * Created lazily by addActivityResultListener; being a set, the same listener added twice is
     * still called once per result.
     */
    private Set<ActivityResultCallback> activityResultListeners;
    /**
     * Stays null until the LifeCycleApi namespace is created, and while null resumeJsBridge and
     * onStop send nothing.
     */
    private LifeCycleListener jsLifecycle;
    /**
     * Set in setupView and cleared by the first onLoadStart, so the animation appears only for the
     * first load of this view.
     */
    private boolean showLoading;
    /**
     * Kept so onDestroyView can unregister it from the activity's decor view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * 0 means no title resource; getTitleResId can be overridden to supply one.
     */
    private int titleResId = 0;
    /**
     * Taken from elapsedRealtime just before the first loadUrl and used as the base for
     * reportLoadTime.
     */
    private long pageStartTime;
    /**
     * Starts at -1 and is written to the saved state under "page_start_key".
     */
    private long pageStartKey = -1;
    /**
     * True between a sent onVisible and the matching onInvisible, so neither event is sent twice
     * in a row.
     */
    boolean bridgeResumed = false;
    /**
     * Set once the status callback reports index 100; needed because onResume can run before the
     * check completes.
     */
    boolean jsSdkReady = false;

    /**
     * setupView reads the arguments without a null check, so args must be non-null and should
     * carry "url" and optionally "cacheable_key".
     */
    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        setupView(rootView);
        return rootView;
    }

    /**
     * An overriding layout must still contain the webView id; the title bar and loading views are
     * null-checked, the web view is not.
     */
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.activity_web;
    }

    protected int getTitleResId() {
        return titleResId;
    }

    private void initTitleBar(View rootView) {
        titleBar = (WLQQTitleBarWidget) rootView.findViewById(ResourceIds.ViewIds.title_bar);
        if (null != titleBar) {
            titleBar.setOnBtnClickListener(this);
            titleBar.setLeftBtnVisibility(View.VISIBLE);
            titleBar.setLeftBtnVisibility(View.VISIBLE);
            titleBar.setLeftBtnCompoundDrawablePadding(15);
            titleBar.setLeftBtnCompoundDrawables(getResources().getDrawable(ResourceIds.DrawableIds.icon_nav_arrow_back), null, null, null);
            // Only positive ids are used, so the default 0 leaves the title to be filled later by
            // onTitle.
            if (getTitleResId() > 0) {
                titleBar.setTitleText(getString(getTitleResId()));
            }
        }
    }

    private void initWebViews(View rootView) {
        webView = (WLWebView) rootView.findViewById(ResourceIds.ViewIds.webView);
        loadingLayout = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.web_loading_layout);
        ImageView loadingAnimationView = (ImageView) rootView.findViewById(ResourceIds.ViewIds.web_loading_img);
        if (loadingAnimationView != null) {
            // The image's background must be an AnimationDrawable, otherwise this cast throws.
            loadingAnimation = (AnimationDrawable) loadingAnimationView.getBackground();
        }
    }

    /**
     * Views must be looked up before initWebView, which uses webView; pageStartTime is taken right
     * before loadUrl so the measured time covers the whole load.
     */
    protected void setupView(View rootView) {
        showLoading = true;
        Bundle data = getArguments();
        String url = data.getString("url");
        String cacheable = data.getString("cacheable_key");

        initTitleBar(rootView);
        initWebViews(rootView);
        // Boolean.valueOf(String) is true only for "true" in any case; a missing key gives null
        // and so false, e.g. "TRUE" enables the cache while "1" does not.
        initWebView(Boolean.valueOf(cacheable), url);
        pageStartTime = SystemClock.elapsedRealtime();

        loadUrl(url);
        LogUtil.logInfo("WLWeb.WLWebFragment", String.format("origin url -> [%s] ", url));

        // Needs activity, which onAttach has set before onCreateView runs.
        observeKeyboardHeight();
    }

    private void initWebView(boolean cacheable, String url) {
        WebSettingsConfigurator wsc = new WebSettingsConfigurator(webView.getSettings());
        if (cacheable) {
            wsc.configureCache();
        }

        ServiceLocator locator = ServiceLocator.getInstance();
        // The outermost ChainedWebViewClient asks its next handler first; the innermost
        // ChainedUrlInterceptor wraps whatever interceptor the locator held before.
        ChainedWebViewClient interceptor = new ChainedWebViewClient(
                new AlipayUrlHandler(
                        new WeixinUrlHandler(
                                new ChainedUrlInterceptor(locator.getInterceptor()))));
        // Replaces the locator's interceptor with this chain; onDestroy resets the locator again.
        locator.setInterceptor(interceptor);

        // Kept in a field because onActivityResult and onSaveInstanceState hand it results and
        // read its camera path.
        fileChooser = new FileChooseHandler(activity);
        // The same interceptor is given to the component factory; createViewComponent becomes the
        // chrome client and createDataComponent the WebView client.
        ComponentFactory builtComponent = ComponentFactory.builder()
                .setLoadListener(loadListener)
                .setPageListener(new ErrorPageWebViewLoad())
                .setFileChooserListener(fileChooser)
                .setTitleListener(this)
                .setUrlInterceptor(interceptor)
                .build();
        webView.setWebChromeClient(builtComponent.createViewComponent());
        webView.setWebViewClient(builtComponent.createDataComponent());

        JavascriptManager javascriptManager = new JavascriptManager();
        // The provider creates one JavascriptApi per name in its list when the manager asks for
        // it.
        javascriptManager.addProvider(new JsApiProvider());
        javascriptManager.attach(webView, url);
        javascriptManager.setStatusCallback(new IndexCallback() {
            @Override
            public void onSelect(int index) {
                LogUtil.logInfo("WLWeb.WLWebFragment", "JS-SDK check complete");
                // Only index 100 marks the SDK as ready; any other index is just logged.
                if (index == 100) {
                    jsSdkReady = true;
                    // Sends onVisible right away if the LifeCycleApi already exists and no
                    // onVisible is outstanding.
                    resumeJsBridge();
                }
            }
        });
    }

    /**
     * Overridable hook; setupView calls it once with the "url" argument.
     */
    protected void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Initialised at construction, so it already exists when initWebView passes it to the
     * component factory.
     */
    private WebViewLoadListener loadListener = new WebViewLoadListener() {
        @Override
        public void onLoadStart(WebView webView, String url) {
            LogUtil.logInfo("WLWeb.WLWebFragment", "start -> ");
            // Requires the loading image to have been found; otherwise no animation is shown at
            // all.
            if (showLoading && loadingAnimation != null) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingAnimation.start();
                showLoading = false;
            }
        }

        @Override
        public void onLoadProgress(WebView webView, String url, int progress) {
            LogUtil.logInfo("WLWeb.WLWebFragment", "update -> " + progress);
        }

        @Override
        public void onLoadFinished(WebView webView, String url) {
            LogUtil.logInfo("WLWeb.WLWebFragment", "finish -> ");
            // Checking isRunning makes later finish events do nothing once the animation is
            // hidden.
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
                loadingLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onTitle(String title) {
        // Null or empty titles are ignored so the previous title stays; also called on the UI
        // thread by NavigationJsApi.applyTitle.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }
    }

    private void setJsLifecycle(LifeCycleListener lifecycle) {
        jsLifecycle = lifecycle;
    }

    /**
     * Listen to results delivered to {@link #onActivityResult(int, int, Intent)}.
     * Used by the JS APIs.
     */
    public void addActivityResultListener(ActivityResultCallback listener) {
        if (activityResultListeners == null) {
            activityResultListeners = new HashSet<>();
        }
        activityResultListeners.add(listener);
    }

    /**
     * Collects the load time of the insurance index page.
     */
    private void reportLoadTime(String url) {
        // Only an exact match of this page id is reported. Example: setupView at 10,000 ms and the
        // page start at 12,500 ms give dt 2500.
        if ("onload_H5_native_consignorInsurance_insuranceIndex_page_1".equals(url)) {
            long loadTime = Math.abs(SystemClock.elapsedRealtime() - pageStartTime);
            HashMap<String, Object> params = new HashMap<>();
            params.put("dt", loadTime);
            AnalyticsTracker.getInstance().dispatchEvent("event_insurance_load", url, params);
        }
    }

    /**
     * Private, so only inner classes of this fragment such as NavigationJsApi can be passed to
     * setBackListener.
     */
    private interface BackHandler {
        void handleBack();
    }

    public void setBackListener(BackHandler listener) {
        this.backListener = listener;
    }

    public void goBack() {
        // Steps back through WebView history first; only when no history is left does it finish
        // the host activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onRightBtnClick(View v) {

    }

    @Override
    public void onLeftBtnClick(View v) {
        // v is not read, which lets handleKeyDown pass null.
        if (backListener != null) {
            backListener.handleBack();
        } else {
            goBack();
        }
    }

    /**
     * The host activity must forward key events here; a back key is always consumed and routed
     * like the left title bar button.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onLeftBtnClick(null);
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // May do nothing when the JS-SDK check has not completed; the status callback then sends
        // onVisible later.
        resumeJsBridge();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // Clears the page-view tracker so the next page start begins fresh after the pause.
        PageViewTracker.getInstance().reset();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only an onVisible that was actually sent is paired with onInvisible; clearing the flag
        // lets the next resumeJsBridge send onVisible again.
        if (jsLifecycle != null && bridgeResumed) {
            jsLifecycle.onInvisible();
            bridgeResumed = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is registered on the decor view, which outlives the fragment's view, so it
        // is removed here to stop it touching the destroyed webView.
        if (keyboardListener != null && activity != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
            keyboardListener = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        // Drops the interceptor installed by initWebView.
        ServiceLocator.getInstance().reset();
    }

    protected void resumeJsBridge() {
        // All three must hold: the LifeCycleApi exists, no onVisible is outstanding, and the SDK
        // check returned 100.
        if (jsLifecycle != null && !bridgeResumed && jsSdkReady) {
            jsLifecycle.onVisible();
            bridgeResumed = true;
        }
    }

    /**
     * Registers a listener on the decor view that on every layout pass compares the root view's
     * height with the bottom of the visible window frame.
     */
    public void observeKeyboardHeight() {

        activity.getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect visibleFrame = new Rect();
                        View decorView = activity.getWindow().getDecorView();
                        decorView.getWindowVisibleDisplayFrame(visibleFrame);
                        int screenHeight = decorView.getRootView().getHeight();
                        // calculate the height of the screen occlusion
                        int heightDifference = screenHeight - visibleFrame.bottom;
                        // Example: root height 2000 and visible bottom 1200 give a difference of
                        // 800, above 300, so the keyboard counts as shown.
                        if (heightDifference > screenHeight * 0.15f) { // more than 15% covered: the keyboard is shown
                            ViewGroup.LayoutParams params = webView.getLayoutParams();
                            // Shrinking only from MATCH_PARENT applies the reduction once per
                            // keyboard showing, instead of shrinking again on every layout pass.
                            if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                                // Measured height minus the covered height, e.g. 1900 - 800 = 1100
                                // px, keeps the bottom of the page above the keyboard.
                                params.height = webView.getMeasuredHeight() - heightDifference;
                                webView.setLayoutParams(params);
                            }
                        } else {
                            ViewGroup.LayoutParams params = webView.getLayoutParams();
                            // Once the keyboard hides, the fixed height is replaced by
                            // MATCH_PARENT so the view fills its parent again.
                            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                webView.setLayoutParams(params);
                            }
                        }
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putLong("page_start_key", pageStartKey);
            // The camera path is only saved when the file chooser has one; otherwise the method
            // returns before logging.
            String cameraPath = fileChooser == null ? null : fileChooser.getCameraPath();
            if (cameraPath == null) {
                return;
            }
            outState.putString("cacheFile", cameraPath);
        }
        LogUtil.logInfo("WebActivity", "onSaveInstanceState" + pageStartKey);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every registered listener sees every result, whatever its request code, before the file
        // chooser is handled.
        if (activityResultListeners != null && !activityResultListeners.isEmpty()) {
            for (ActivityResultCallback listener : activityResultListeners) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }

        if (requestCode == 4369) {
            if (fileChooser != null) {
                // A null Intent goes to deliverNull; otherwise the Intent's data URI is passed on.
                if (data == null) {
                    fileChooser.deliverNull();
                } else {
                    fileChooser.deliverUri(data.getData());
                }
            }
        } else if (requestCode == 4368) {
            if (fileChooser != null) {
                // For this request code the cached file is delivered whatever resultCode and data
                // are.
                fileChooser.deliverCachedFile();
            }
        }
    }

    /**
     * Inner class, so it can read the fragment's activity when deciding on a URL.
     */
    public class ChainedWebViewClient extends BaseUrlInterceptor {

        public ChainedWebViewClient(BaseUrlInterceptor next) {
            super(next);
        }

        @Override
        public boolean handleUrl(WebView wv, String url) {
            // A true from the next handler ends the chain; otherwise a WebActivity host decides,
            // and any other host leaves the URL to the WebView.
            if (next != null && next.handleUrl(wv, url)) {
                return true;
            }

            if (activity instanceof WebActivity) {
                // OverrideUrl CallBack
                return ((WebActivity) activity).handleCloseUrl(wv, url);
            }

            return false;
        }
    }

    /**
     * Maps bridge namespaces to API objects; createApi returns null for unknown names, and for
     * WLNetwork when no activity is attached.
     */
    private class JsApiProvider implements JavascriptManager.ApiProvider {
        private final String[] apiNames = new String[]{
                "WLContact",
                "WLPhone",
                "WLNavigation",
                "WLTrack",
                "WLShare",
                "WLUser",
                "WLApp",
                "WLRouter",
                "WLWebPV",
                "WLFile",
                "DebugLog",
                "LifeCycleApi",
                "WLNetwork",
                "WLLocation",
        };

        @Override
        public String[] getApiNames() {
            return apiNames;
        }

        @Override
        public JavascriptApi createApi(String namespace) {
            JavascriptApi api = null;
            if ("WLContact".equals(namespace)) {
                api = new ContactsApi();
            } else if ("WLPhone".equals(namespace)) {
                api = new PhoneApi();
            } else if ("WLNavigation".equals(namespace)) {
                api = new NavigationJsApi();
                // Makes this navigation API the back handler, so title bar and back-key presses go
                // through its handleBack.
                setBackListener((NavigationJsApi) api);
            } else if ("WLTrack".equals(namespace)) {
                api = new TrackApi(webView);
            } else if ("WLShare".equals(namespace)) {
                api = new ShareApi();
            } else if ("WLUser".equals(namespace)) {
                api = new UserApi();
            } else if ("WLApp".equals(namespace)) {
                api = new ApplicationApi();
            } else if ("WLRouter".equals(namespace)) {
                api = new RouterApi();
                // Registered so the router API receives every result delivered to
                // onActivityResult.
                addActivityResultListener((RouterApi) api);
            } else if ("WLWebPV".equals(namespace)) {
                api = new PageViewJsApi();
            } else if ("WLFile".equals(namespace)) {
                api = new FileApi();
            } else if ("DebugLog".equals(namespace)) {
                api = new DebugLogApi();
            } else if ("LifeCycleApi".equals(namespace)) {
                LifeCycleApi lifecycleApi = new LifeCycleApi();
                api = lifecycleApi;
                // Stored so resumeJsBridge and onStop can send visibility events to the page.
                setJsLifecycle(lifecycleApi);
            } else if ("WLNetwork".equals(namespace)) {
                if (activity != null) {
                    api = new NetworkApi(activity);
                }
            } else if ("WLLocation".equals(namespace)) {
                api = new LocationApi();
            }
            return api;
        }
    }

    @SuppressWarnings("unused")
    private class NavigationJsApi extends NavigationApi implements BackHandler {

        @Override
        protected void applyTitle(final String title) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onTitle(title);
                }
            });
        }

        @Override
        protected void performClose() {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }

        @Override
        public void handleBack() {
            // When sendPendingResult returns false, back falls through to WebView history or
            // closing the activity.
            if (!sendPendingResult()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goBack();
                    }
                });
            }
        }

        @Override
        protected void performBackReturn() {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
        }

        @Override
        protected void applyScale(final String scale) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Layout mode changes only reach hosts implementing WindowCallback; other
                    // hosts ignore them.
                    if (activity instanceof WindowCallback) {
                        ((WindowCallback) activity).onLayoutModeChanged(scale);
                    }
                }
            });
        }

        @Override
        protected void notifyResult(int resultCode, String result) {
            // The result travels under the "content" extra; setResult runs before performClose so
            // the caller receives it when the activity finishes.
            Intent data = new Intent();
            data.putExtra("content", result);
            activity.setResult(resultCode, data);
            performClose();

        }
    }

    @SuppressWarnings("unused")
    private class PageViewJsApi extends WebPVApi {
        @Override
        protected void onPageStart(final String page) {
            // Posts to the main thread, where the load time is reported, currentUrl updated and
            // the tracker told the page with the WebView's original URL.
            ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    reportLoadTime(page);
                    currentUrl = page;
                    PageViewTracker.getInstance().pageStart(page, webView.getOriginalUrl());
                }
            });

        }
    }
}
