/*
 * Registers native API objects on a web view under their names and decides which of them page
 * scripts may use. attach() stores the web view and page URL, then registers the built-in provider
 * (WLAuth and WLSession) followed by any added providers. Every object starts disabled except
 * WLAuth, which enables itself. The page calls WLAuth.config to name the APIs it wants, and each
 * named API is enabled only if the whitelist allows it for the current page URL. WLAuth.checkApi
 * reports which enabled APIs and annotated methods are available, and the result is passed to an
 * optional status callback as 100 or 101.
 */
package com.solnorix.websupport;

import android.text.TextUtils;
import android.util.Printer;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.solnorix.crash.CrashReporter;
import com.solnorix.utils.LogUtil;
import com.solnorix.websupport.callback.IndexCallback;
import com.solnorix.websupport.jsapi.session.SessionApi;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1. 通过ApiProvider配置js api列表，默认提供WLAuth和WLSession接口。
 * 2. 通过每个接口实例中的enabled标记来动态控制是否允许访问。
 * 3. 通过url白名单决定哪些域名的网页可以启用js接口。
 */
public class JavascriptManager
{
	// 当前加载的url，用于针对当前url验证单个接口是否可用。
	private String url;

	// 已注册的本地接口。key为接口名；value为接口实例。
	private final Map<String, JavascriptApi> apis = new HashMap<String, JavascriptApi>();

	// 日志输出开关。
	private boolean debugEnabled = (LogUtil.isEnabled());

	private WebView webView;

	private IndexCallback statusCallback;

	public interface ApiProvider
	{
		String[] getApiNames();
		/**
		 * Provides the names an API can be created under and creates the object for a name.
		 */
		JavascriptApi createApi(String name);
	}

	private final DefaultApiProvider defaultProvider = new DefaultApiProvider();

	/**
	 * Providers added with addProvider. They are only registered when attach() runs, so they must
	 * be added before it.
	 */
	private final List<ApiProvider> providers = new ArrayList<ApiProvider>();

	/** 把webView与JavascriptManager绑定，并注册js接口 */
	public void attach(WebView webview, String url)
	{
		// The web view must be set before registration, because registerApi adds interfaces to it.
		this.webView = webview;
		this.url = url;
		registerBuiltins();
	}

	public void setStatusCallback(IndexCallback cb)
	{
		this.statusCallback = cb;
	}

	/** 注册默认及外部添加的js接口 */
	private void registerBuiltins()
	{
		// The default provider is registered first, so WLAuth always belongs to the built-in
		// AuthApi. External providers registered later may replace WLSession, but not WLAuth.
		registerProvider(defaultProvider);
		registerProviders(providers);
	}

	private void registerProviders(List<ApiProvider> creators)
	{
		for (ApiProvider c : creators)
			registerProvider(c);
	}

	private void registerProvider(ApiProvider creator)
	{
		String[] apiNames = creator.getApiNames();
		if (apiNames != null)
		{
			for (String n : apiNames)
			{
				JavascriptApi api = creator.createApi(n);
				registerApi(api);
			}
		}
	}

	/** 从api的getName来获取名字 */
	private void registerApi(JavascriptApi api)
	{
		final String name = api.getName();
		// A new name is always registered. A name that is already taken is replaced unless it is
		// WLAuth, which is kept and only logged.
		if (!apis.containsKey(name)
				|| !"WLAuth".equals(name))
		{
			api.setPrinter(getPrinter());
			api.setWebView(webView);
			this.webView.addJavascriptInterface(api, name);
			this.apis.put(name, api);
		}
		else
		{
			LogUtil.logDebug("JavascriptManager", String.format("AuthApi can not be replaced"));
		}
	}

	public void addProvider(ApiProvider provider) {
		// Each provider is inserted at the front, so the provider added last is registered first.
		// Where two providers use the same name, the one added earliest ends up registered.
		providers.add(0, provider);
	}

	/** 用于config返回后，启用指定的接口 */
	private void enableApis(final String... apiNames)
	{
		// Names are trimmed, and empty ones are logged and skipped. Unknown names, and names not
		// allowed for the page, are silently ignored.
		if (apiNames != null && apiNames.length != 0)
		{
			for (String n : apiNames)
			{
				String name = n.trim();
				if (TextUtils.isEmpty(name))
				{
					getPrinter().println(String.format("empty api name"));
				}
				else
				{
					JavascriptApi api = apis.get(name);
					// 这里只是设标志位。
					String pageUrl = webView.getUrl();
					// The web view's current URL is preferred. The URL passed to attach is used
					// only while the web view reports none.
					if (api != null && isAllowed(pageUrl != null ? pageUrl : url, name))
					{
						api.enable();
						getPrinter().println(String.format("enable api [%s]", n));
					}
				}
			}
		}
	}

	protected boolean isAllowed(String url, String apiName)
	{
		return UrlWhitelist.isAllowedUrl(url, apiName);
	}

	private class LogPrinter implements Printer
	{
		@Override
		public void println(String message)
		{
			// The flag is read on every call, so a later config call that changes debugEnabled
			// takes effect at once.
			if (debugEnabled)
			{
				LogUtil.logInfo("JavascriptManager", message);
			}
		}
	}

	private LogPrinter logger;

	private Printer getPrinter()
	{
		// A single printer is created lazily and shared by every registered API.
		if (logger == null)
		{
			logger = new LogPrinter();
		}
		return logger;
	}

	private class DefaultApiProvider implements ApiProvider
	{
		private final String[] apiNames = {AuthApi.NAME, "WLSession"};

		@Override
		public String[] getApiNames()
		{
			return apiNames;
		}

		@Override
		public JavascriptApi createApi(String name)
		{
			if (AuthApi.NAME.equals(name))
			{
				return new AuthApi();
			}
			else if ("WLSession".equals(name))
			{
				return new SessionApi();
			}
			else
			{
				return null;
			}
		}
	}

	/**
	 * 默认构造的，引擎内置的js API接口（授权接口）。提供获取允许调用哪些js接口的能力。
	 */
	private class AuthApi extends JavascriptApi
	{
		private boolean configured = false;

		private static final String NAME = "WLAuth";

		/**
		 * Enabling itself in the constructor lets the page call config and checkApi before any
		 * other API is enabled.
		 */
		public AuthApi()
		{
			enable();
		}

		@Override
		public String getName()
		{
			return NAME;
		}

		@JavascriptInterface
		@JsApiMethod
		public void config(String param)
		{
			new ApiTask<ConfigParam>(ConfigParam.class)
			{
				private ConfigParam config = null;

				@Override
				protected Result handle(ConfigParam param)
				{
					Result result = new Result();
					// Only the first config call takes effect. Later calls still succeed but
					// change nothing, and they enable nothing because their config field stays
					// null.
					if (configured)
					{
						print(String.format("config method should not be invoked more than one time"));
					}
					else
					{
						debugEnabled = param.isDebug;
						config = param;
						configured = true;
					}
					return result;
				}

				@Override
				protected void onPostExecute(Result result)
				{
					if (result != null && config != null)
					{
						// APIs are enabled before super sends the success callback, so they are
						// already usable when the page's callback runs.
						enableApis(config.apiList);
					}
					super.onPostExecute(result);
				}
			}.execute(param);
		}

		@JavascriptInterface
		@JsApiMethod
		public void checkApi(String param)
		{
			new ApiTask<CheckApiParam>(CheckApiParam.class)
			{
				@Override
				protected Result handle(CheckApiParam param)
				{
					String[] apiList = param.apiList;

					JSONObject checkResult = new JSONObject();
					Result result;
					// Requested names that are unregistered, disabled, or have no JsApiMethod
					// methods are left out. Example: ["WLAuth"] yields
					// {"checkResult":{"WLAuth":{"config":true,"checkApi":true}}}.
					if (apiList != null && apiList.length != 0)
					{
						for (String name : apiList)
						{
							JavascriptApi api = apis.get(name);
							if (api != null && api.isEnabled())
							{
								JSONObject methods = buildCheckResult(api);
								if (methods != null && methods.length() > 0)
								{
									try
									{
										checkResult.put(name, methods);
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
							}
						}
					}
					JSONObject content = new JSONObject();
					try
					{
						content.put("checkResult", checkResult);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					result = new Result();
					result.content = content;
					return result;
				}

				@Override
				protected void onPostExecute(Result result)
				{
					// The page callback is sent before the status is reported.
					super.onPostExecute(result);
					reportResult(result);
				}
			}.execute(param);
		}

		void reportResult(JavascriptApi.Result result)
		{
			// 101表示失败，100表示成功
			int statusCode = 101;

			// 判断返回的result中的checkResult是否为空
			if (result != null && result.content != null)
			{
				try
				{
					// A missing checkResult key throws, which is caught, and the status stays 101.
					// The status is only sent when a callback has been set.
					if (TextUtils.isEmpty(result.content.getString("checkResult")))
					{
						// checkResult为空，抛异常
						throw new Exception();
					}
					else
					{
						statusCode = 100;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (statusCallback != null)
			{
				statusCallback.onSelect(statusCode);
			}
		}

		private JSONObject buildCheckResult(JavascriptApi api)
		{
			if (api != null)
			{
				Method[] methods = getAnnotatedMethods(api);
				if (methods != null && methods.length > 0)
				{
					JSONObject jsonObject = new JSONObject();
					for (Method m : methods)
					{
						try
						{
							jsonObject.put(m.getName(), true);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					return jsonObject;
				}
			}
			return null;
		}

		private Method[] getAnnotatedMethods(JavascriptApi api)
		{
			// getMethods lists public methods, inherited ones included, so only public methods
			// marked JsApiMethod are found.
			Method[] methods = api.getClass().getMethods();
			if (methods != null && methods.length > 0)
			{
				ArrayList<Method> annotatedMethods = new ArrayList<Method>();
				try
				{
					for (Method m : methods)
					{
						if (m.isAnnotationPresent(JsApiMethod.class))
						{
							annotatedMethods.add(m);
						}
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
					CrashReporter.report(e);
				}

				if (!annotatedMethods.isEmpty())
				{
					return annotatedMethods.toArray(new Method[0]);
				}
			}
			return null;
		}

		private class CheckApiParam extends BaseParam
		{
			public String[] apiList;
		}

		private class ConfigParam extends BaseParam
		{
			public boolean isDebug;

			public String[] apiList;
		}
	}
}
