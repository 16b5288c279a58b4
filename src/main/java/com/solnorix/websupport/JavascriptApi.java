/*
 * Base class for the native objects that page JavaScript calls by name. JavascriptManager injects
 * a web view and a printer, and may enable the object once the page has been checked. Each exposed
 * method runs an ApiTask, which parses the JSON argument into a parameter class and refuses to run
 * handle() unless the object is enabled. The outcome goes back to the page by loading a
 * javascript: URL that calls the success or error function named in the parameter, with a JSON
 * string of content, errorCode and errorMsg.
 */
package com.solnorix.websupport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Printer;

import com.tencent.smtt.sdk.WebView;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.model.JsonParser;
import com.solnorix.utils.AppContext;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JavascriptApi
{
	private WebView webView;

	/**
	 * Starts false, so calls are refused until enable() runs.
	 */
	private boolean enabled = false;

	void setPrinter(Printer printer)
	{
		this.printer = printer;
	}

	void setWebView(WebView webView)
	{
		this.webView = webView;
	}

	/**
	 * 由JavascriptManager调用，设置此接口可用。
	 */
	void enable()
	{
		this.enabled = true;
	}

	/**
	 * 某个接口是否允许被js接口调用，提供给每个接口内部使用。
	 * @return true表示允许调用；false表示禁止调用。
	 */
	boolean isEnabled()
	{
		return this.enabled;
	}

	public Context getContext()
	{
		// With no web view attached, the application context is returned instead.
		return webView == null ? AppContext.getContext() : webView.getContext();
	}

	private Printer printer;

	protected final void print(String message)
	{
		printer.println(message);
	}

	protected final <T> T fromJson(String jsonString, Type type)
	{
		return JsonParser.getInstance().fromJson(jsonString, type);
	}

	public abstract String getName();

	/**
	 * 通过js传入的error回调函数返回错误信息。
	 * @param param 由js调用传递过来的参数，包含回调函数名
	 * @param code 错误码
	 * @param msg 错误详情
	 */
	protected final void callbackError(BaseParam param, String code, String msg)
	{
		if (param != null)
		{
			this.callback(param.error, null, code, msg);
		}
	}

	/**
	 * 通过js传入的success回调函数返回结果。本方法会将错误码指定为"0"，错误信息指定为空。
	 * @param param 由js调用传递过来的参数，包含回调函数名
	 * @param params 返回给js的内容
	 */
	public final void callbackSuccess(BaseParam param, JSONObject params)
	{
		if (param != null)
		{
			this.callback(param.success, params, "0", "");
		}
	}

	/**
	 * Nothing is sent when the function name is empty, when no web view is set, or when the
	 * context is an Activity that is finishing.
	 */
	protected void callback(String functionName, JSONObject params, String code, String msg)
	{
		if (TextUtils.isEmpty(functionName))
			return;

		if (webView == null)
			return;

		Context context = getContext();

		// 如果当前的activity已经finish，不再做任何事情了
		boolean shouldContinue = true;
		if (context instanceof Activity)
		{
			Activity activity = (Activity) context;
			if (activity.isFinishing())
				shouldContinue = false;
		}
		if (!shouldContinue)
			return;

		String result = buildResponse(params, code, msg).toString();
		// 转义后作为js单引号字符串参数传入
		String escaped = result.replace("\\", "\\\\").replace("'", "\\'");
		String url = String.format("javascript:%s('%s')", functionName, escaped);

		webView.loadUrl(url);
	}

	private static JSONObject buildResponse(JSONObject content, String errorCode, String errormsg)
	{
		JSONObject result = new JSONObject();
		try
		{
			// Null content and empty codes or messages become empty strings, so all three keys are
			// always present.
			result.put("content", content == null ? "" : content);
			result.put("errorCode", TextUtils.isEmpty(errorCode) ? "" : errorCode);
			result.put("errorMsg", TextUtils.isEmpty(errormsg) ? "" : errormsg);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The parsed parameter is kept in a field so that onPostExecute can find the callback names
	 * given by the page.
	 */
	public abstract class ApiTask<T extends com.solnorix.websupport.JavascriptApi.BaseParam> extends WebAsyncTask<String, Void, Result>
	{
		private Class<T> paramClass;

		private T param;

		public ApiTask(Class<T> paramClass)
		{
			this.paramClass = paramClass;
		}

		@Override
		protected final Result doInBackground(String... jsonParams)
		{
			// Only the first argument is read, and it must be JSON for paramClass. If parsing
			// yields null, null is returned, which later becomes INTERNAL_ERROR with no callback
			// because param is null.
			param = fromJson(jsonParams[0], paramClass);

			if (param == null)
				return null;
			
			if (!isEnabled())
			{
				Result deniedResult = new Result();
				deniedResult.errorCode = ErrorCode.ACCESS_DENIED.getCode();
				deniedResult.errorMsg = ErrorCode.ACCESS_DENIED.getMessage();
				return deniedResult;
			}
			
			Result result = null;
			try
			{
				// An exception thrown by handle() is printed and becomes a null result, which is
				// reported as INTERNAL_ERROR.
				result = handle(param);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return result;
		}

		protected abstract Result handle(T param);

		@Override
		protected void onPostExecute(Result result)
		{
			super.onPostExecute(result);
			if (result == null) {
				result = new Result();
				result.errorCode = ErrorCode.INTERNAL_ERROR.getCode();
				result.errorMsg = ErrorCode.INTERNAL_ERROR.getMessage();
			}
			
			boolean success;

			if (result != null)
			{
				// Success means an empty errorCode. On failure, the page's error function is
				// called first and then onError.
				success = (TextUtils.isEmpty(result.errorCode));
			}
			else
			{
				success = false;
			}

			if (success)
			{
				callbackSuccess(param, result.content);
			}
			else
			{
				callbackError(param, result.errorCode, result.errorMsg);
				onError(result.errorCode, result.errorMsg);
			}
		}

		protected void onError(String code, String msg) {}
	}

	public static class Result implements Serializable
	{
		public String errorCode;

		public String errorMsg;

		public JSONObject content;
	}

	/**
	 * success and error hold the names of the page's JavaScript callback functions.
	 */
	public static class BaseParam implements Serializable
	{
		protected BaseParam() {}

		public String success;

		public String error;
	}
}
