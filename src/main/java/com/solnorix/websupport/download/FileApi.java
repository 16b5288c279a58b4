/*
 * Exposes file download, file check, file open and key-value save operations to page JavaScript,
 * under the bridge name returned by getName. Each bridge method wraps its JSON argument in an
 * ApiTask whose handle validates the parsed parameters. handle then returns a Result that carries
 * either an INVALID_PARAMETERS error or JSON content. UI and download work is posted to the main
 * thread while handle returns at once. downloadFile stores the page's status callback name in a
 * shared field and passes this object to startDownload as its listener; onDownloadComplete then
 * reports the finished file to that callback.
 */
package com.solnorix.websupport.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import com.solnorix.dialog.BaseDialog;
import com.solnorix.dialog.DialogFactory;
import com.solnorix.dialog.listener.DoubleButtonListener;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.utils.network.DeviceNetwork;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;
import com.solnorix.websupport.ResourceIds;
import com.solnorix.websupport.cache.WebCacheStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class FileApi extends JavascriptApi implements DownloadListener2 {
    private static final String TAG = FileApi.class.getSimpleName();
    /**
     * Name of the JS function told when a download completes. Each valid downloadFile call sets
     * it, so a later download replaces an earlier one's callback; onDownloadComplete reads it.
     */
    String callbackName;

    @Override
    public String getName() {
        return "WLFile";
    }

    @JavascriptInterface
    @JsApiMethod
    public void downloadFile(String param) {
        LogUtil.logInfo(TAG, "param is : " + param);

        // handle only validates and schedules the work. Its Result carries no content on success,
        // and the download outcome reaches the page only through onDownloadComplete.
        ApiTask<DownloadParam> downloadApi = new ApiTask<DownloadParam>(DownloadParam.class) {

            @Override
            protected Result handle(final DownloadParam param) {
                Result result = new Result();
                // Rejects a missing url or fileType, and any fileName that is not a single plain
                // name, such as "docs/a.pdf".
                if (TextUtils.isEmpty(param.url) || !isPlainFileName(param.fileName)
                        || TextUtils.isEmpty(param.fileType)) {
                    ErrorCode invalidParameter = ErrorCode.INVALID_PARAMETERS;
                    result.errorCode = invalidParameter.getCode();
                    result.errorMsg = invalidParameter.getMessage();
                } else {
                    callbackName = param.downloadStatus;

                    // The wifi check, the dialog and the download start run on the main thread
                    // because they use the Context and show UI.
                    ThreadUtils.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Context context = FileApi.this.getContext();
                            // With no Context nothing is started and the page is not told.
                            if (context != null) {
                                // Off wifi the user must confirm first. If the Context is not an
                                // Activity, no dialog can be shown and no download starts.
                                if (!DeviceNetwork.isWifiConnected(context)) {
                                    if (context instanceof Activity) {
                                        String title = getResourceString(ResourceIds.StringIds.download_notice_title);
                                        String content = getResourceString(ResourceIds.StringIds.download_notice_content);
                                        String leftBtnText = getResourceString(ResourceIds.StringIds
                                                .download_notice_left_btn_text);
                                        String rightBtnText = getResourceString(ResourceIds.StringIds
                                                .download_notice_right_btn_text);
                                        DialogParams params = new DialogParams(title,
                                                content, DialogLevel.ALERT, leftBtnText, rightBtnText);
                                        DoubleButtonListener listener = new DoubleButtonListener() {
                                            @Override
                                            public void onLeftBtnClick(BaseDialog dialog, View view) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onRightBtnClick(BaseDialog dialog, View view) {
                                                // Only the right button starts the download; the
                                                // left button just dismisses the dialog.
                                                WebDownloadManager.getInstance().startDownload(
                                                        param, FileApi.this);
                                                dialog.dismiss();

                                            }
                                        };
                                        BaseDialog dialog = DialogFactory.createDoubleButtonDialog(((Activity)
                                                        context), params, listener
                                        );
                                        dialog.show();
                                    }

                                } else {
                                    // On wifi the download starts without asking.
                                    WebDownloadManager.getInstance().startDownload(param, FileApi.this);
                                }
                            }
                        }
                    });
                }
                return result;
            }
        };
        downloadApi.execute(param);
    }

    @JavascriptInterface
    @JsApiMethod
    public void checkFile(String param) {
        LogUtil.logInfo(TAG, "param is : " + param);

        ApiTask<FileParam> checkFileApi = new ApiTask<FileParam>(FileParam.class) {

            @Override
            protected Result handle(FileParam param) {
                Result result = new Result();
                // checkFile needs only fileName; url and fileType are not read here.
                if (!isPlainFileName(param.fileName)) {
                    ErrorCode invalidParameter = ErrorCode.INVALID_PARAMETERS;
                    result.errorCode = invalidParameter.getCode();
                    result.errorMsg = invalidParameter.getMessage();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Content is {"result": true|false} from DownloadFileUtil.isDownloaded for
                        // that name. A JSONException leaves the content unset.
                        jsonObject.put("result", DownloadFileUtil.isDownloaded(param.fileName));
                        result.content = jsonObject;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        };
        checkFileApi.execute(param);
    }

    @JavascriptInterface
    @JsApiMethod
    public void openFile(String param) {
        LogUtil.logInfo(TAG, "param is : " + param);

        ApiTask<FileParam> openFileApi = new ApiTask<FileParam>(FileParam.class) {

            @Override
            protected Result handle(final FileParam param) {
                Result result = new Result();
                // Uses the same checks as downloadFile, though only fileName and fileType are used
                // to open the file.
                if (TextUtils.isEmpty(param.url) || !isPlainFileName(param.fileName)
                        || TextUtils.isEmpty(param.fileType)) {
                    ErrorCode invalidParameter = ErrorCode.INVALID_PARAMETERS;
                    result.errorCode = invalidParameter.getCode();
                    result.errorMsg = invalidParameter.getMessage();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Content is {"exists": ...}. When the file is absent, handle returns here
                        // and nothing is opened.
                        boolean isFileExists = DownloadFileUtil.isDownloaded(param.fileName);
                        jsonObject.put("exists", isFileExists);
                        result.content = jsonObject;
                        if (!isFileExists) {
                            return result;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ThreadUtils.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Takes the text after the first dot as the extension. ".pdf" gives
                            // "pdf", and so does "pdf", because indexOf returns -1 and
                            // substring(0) keeps the whole string.
                            String ext = param.fileType.substring(param.fileType.indexOf(".") + 1);
                            // MimeTypeMap returns null for an unknown extension, and that null
                            // type is passed on to openFile.
                            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                            // Opens the path DownloadFileUtil builds from fileName, the same name
                            // that isDownloaded checked above.
                            DownloadFileUtil.openFile(DownloadFileUtil.getDownloadPath(param.fileName), type);
                        }
                    });
                }
                return result;
            }
        };
        openFileApi.execute(param);
    }

    @JavascriptInterface
    @JsApiMethod
    public void saveData(String param) {
        ApiTask<SaveDataParam> saveDataApi = new ApiTask<SaveDataParam>(SaveDataParam.class) {

            @Override
            protected Result handle(final SaveDataParam param) {
                Result result = new Result();
                // Unlike the other handlers, this one also guards against a null param. Both key
                // and value must be non-empty; callback is optional.
                if (param == null || TextUtils.isEmpty(param.key) || TextUtils.isEmpty(param.value)) {
                    ErrorCode invalidParameter = ErrorCode.INVALID_PARAMETERS;
                    result.errorCode = invalidParameter.getCode();
                    result.errorMsg = invalidParameter.getMessage();
                } else {
                    // The Result returned has no content. The page learns the outcome only through
                    // the optional callback.
                    saveDataAndCallback(param.key, param.value, param.callback);
                }
                return result;
            }
        };
        saveDataApi.execute(param);
    }

    /**
     * Writes key and value into a new WebCacheStore and reports {"result": bool, "key": key}. The
     * error code is "0" on success and "-1" when saveValue returns false; a JSONException gives
     * "-1" with the message "jsonError".
     */
    private void saveDataAndCallback(String key, String value, String callback) {
        JSONObject dataJsonObject = new JSONObject();

        // Starts as a failure, so any path that does not reach the success branch reports "-1".
        String errCode = "-1";
        String errmsg = "";

        try {
            WebCacheStore webCacheStore = new WebCacheStore();
            if (webCacheStore.saveValue(key, value)) {
                dataJsonObject.put("result", true);
                dataJsonObject.put("key", key);
                errCode = "0";
                errmsg = "";
            } else {
                dataJsonObject.put("result", false);
                dataJsonObject.put("key", key);
                errCode = "-1";
                errmsg = "";
            }
        } catch (JSONException e) {
            errCode = "-1";
            errmsg = "jsonError";
            LogUtil.logErrorThrowable(e);
        }
        // Without a callback name the value is still saved, but nothing is reported.
        if (!TextUtils.isEmpty(callback)) {
            callJsOnMainThread(callback, dataJsonObject, errCode, errmsg);
        }
    }

    /**
     * Posts the callback so that the JavaScript call runs on the main thread, whatever thread
     * handle ran on.
     */
    private void callJsOnMainThread(final String callbackName, final JSONObject callbackData,
                                    final String errorCode, final String errorMsg) {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback(callbackName, callbackData, errorCode, errorMsg);
            }
        });
    }

    /**
     * Parsed from saveData's JSON argument; callback names the JS function that receives the save
     * outcome.
     */
    public class SaveDataParam extends BaseParam {
        public String key;
        public String value;
        public String callback;
    }

    /**
     * Parsed from downloadFile's JSON argument and handed whole to
     * WebDownloadManager.startDownload; its downloadStatus becomes callbackName.
     */
    public class DownloadParam extends BaseParam {
        public String url;
        public String fileName;
        public String fileType;

        public String downloadStatus;
        public boolean disableDelete;
        public boolean needOpen;
    }

    /**
     * Parsed for both checkFile and openFile; checkFile reads only fileName.
     */
    public class FileParam extends BaseParam {
        public String url;
        public String fileName;
        public String fileType;
    }

    @Override
    public void onDownloadComplete(String fileName, String fileType) {
        LogUtil.logInfo(TAG, String.format("fileName is [%s]", fileName));
        LogUtil.logInfo(TAG, String.format("callback JS-SDK method is [%s]", callbackName));

        if (!TextUtils.isEmpty(callbackName)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("fileName", fileName);
                jsonObject.put("result", true);
                // Unlike callJsOnMainThread, this calls back on the current thread.
                callJs(callbackName, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Always sends the success code "0" with an empty message, and substitutes an empty JSON
     * object for null data.
     */
    private void callJs(final String callBackName, JSONObject resultData) {
        if (!TextUtils.isEmpty(callBackName)) {
            JSONObject data = resultData != null ? resultData : new JSONObject();
            callback(callBackName, data, "0", "");
        }
    }

    /**
     * Accepts a name only if java.io.File finds no directory part in it. "report.pdf" passes;
     * "a/report.pdf" fails because getName gives "report.pdf"; empty, "." and ".." also fail.
     */
    private static boolean isPlainFileName(String fileName) {
        return !TextUtils.isEmpty(fileName) && !".".equals(fileName) && !"..".equals(fileName)
                && fileName.equals(new File(fileName).getName());
    }

    /**
     * Uses the application Context rather than the WebView's. Returns "" when that Context is
     * missing or resId is not positive, so the dialog then gets empty texts.
     */
    private String getResourceString(int resId) {
        Context context = AppContext.getContext();
        if (context != null && resId > 0 && context.getResources() != null) {
            return context.getResources().getString(resId);
        }
        return "";
    }
}
