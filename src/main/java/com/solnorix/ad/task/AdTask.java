/*
 * Requests the ads for one ad position through the host app's communication service and reports
 * the outcome to an AdCallback. requestAds gathers the slot id, client id, screen size, region and
 * optional visit counts into a map. dispatch wraps that map in a JSON envelope and passes it to
 * the "hostService" service. The reply arrives in a callback that starts a FetchAdTask, which
 * parses it off the main thread and calls notifySuccess or notifyFailure from onPostExecute. Call
 * setListener before requestAds, because the early failure paths report synchronously and are
 * dropped when no listener is set.
 */
package com.solnorix.ad.task;

import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.solnorix.ad.callback.AdCallback;
import com.solnorix.ad.mode.AdContent;
import com.solnorix.ad.mode.AdPosition;
import com.solnorix.ad.mode.Event;
import com.solnorix.host.HostService;
import com.solnorix.model.JsonParser;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;
import com.solnorix.phantom.communication.MethodNotFoundException;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.android.ScreenUtils;
import com.solnorix.utils.collections.CollectionUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdTask {

    /**
     * Reply from the service: a status of 0 means success, and data then holds the JSON array of
     * ads. parseResponse overwrites isOk in every branch and fills mAdContents only on success.
     */
    public class RespModel implements Serializable {

        public int status;
        public String data;
        public String msg;
        public boolean isOk;
        public List<AdContent> mAdContents;
    }

    public enum AdTaskStatus {
        IDLE,
        ONGOING,
        FAIL,
        SUCCESS,
    }

    /**
     * Changed only through setStatus; nothing in this class updates it while a request runs.
     */
    private boolean useDevHost = false;
    private AdTaskStatus status = AdTaskStatus.IDLE;
    private AdCallback listener;

    public AdTask(boolean useDevHost) {
        this.useDevHost = useDevHost;
    }

    /**
     * The setting ad.host (a system property) points the ad requests at another host, such as this
     * machine.
     */
    protected String getHost() {
        // The constructor flag picks the address only when the property is absent; a set property
        // wins in both modes.
        return System.getProperty("ad.host", useDevHost ? "http://dev.ads.example" : "http://ads.example");
    }

    /**
     * Subclasses override this to target another endpoint; buildDispatchParams reads it through
     * virtual dispatch.
     */
    protected String getServiceApiPath() {
        return "/mobile/ad/get-all-ads.do";
    }

    /**
     * 跟服务器通信获取广告资讯参数
     *
     * @param adPosition 广告坑位
     * @param appClientId 客户端id
     * @param advVisitSummarys 本地广告浏览和点击次数
     */
    public void requestAds(
            AdPosition adPosition,
            String appClientId,
            List<Event> advVisitSummarys) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("ats", adPosition.mPositionId);
        map.put("appClientId", appClientId);

        Point screenSize = ScreenUtils.getScreenSize(AppContext.getContext());
        int width = screenSize.x;
        int height = screenSize.y;

        map.put("width", width);
        map.put("height", height);

        //构建事件参数
        if (!CollectionUtils.isEmpty(advVisitSummarys)) {

            // The key is added only when there is at least one event, so a null or empty list
            // omits it rather than sending an empty string.
            map.put("visitSummary", buildVisitSummary(advVisitSummarys));
        }

        //增加地域属性，0 按 -1 发送
        map.put("regionId", adPosition.mRegionId == 0 ? -1L : adPosition.mRegionId);

        //调用接口
        dispatch(map);
    }

    public String buildVisitSummary(List<Event> advVisitSummarys) {
        // 构建事件参数
        StringBuilder summaryBuf = new StringBuilder();

        // A null list yields an empty string.
        if (advVisitSummarys != null) {
            for (Event summary : advVisitSummarys) {
                // After the first entry the buffer holds at least four characters (two '$' and two
                // counts), so every later entry gets a leading comma and the first gets none.
                // Example: events (a, 3, 1) and (b, 0, 0) give "a$3$1,b$0$0".
                if (summaryBuf.length() > 1) {
                    summaryBuf.append(",");
                }
                summaryBuf.append(summary.advId + "$" + String.valueOf(summary.viewCount)
                        + "$" + String.valueOf(summary.clickCount));
            }
        }

        return summaryBuf.toString();
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    protected String getDispatchApi() {
        return "/v2.0/mobile/dispatch.do";
    }

    /**
     * Builds the envelope the host service expects: routing fields, plus the request parameters as
     * a nested JSON object under paramString. Any exception while building leaves content null,
     * which dispatch treats as a failure.
     */
    protected String buildDispatchParams(Map<String, Object> params) {
        String content = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("host", getHost());
            jsonObject.put("hostType", "ADV");
            jsonObject.put("serviceAPIUrl", getServiceApiPath());
            jsonObject.put("dispatchApi", getDispatchApi());
            JSONObject paramJsonObject = new JSONObject();
            if (params != null) {
                // Entries are copied as they are; org.json's put with a null value removes the
                // key, so a null appClientId is left out.
                for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<String, Object> entry = it.next();
                    paramJsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put("paramString", paramJsonObject);
            // AnonymousAdTask sends 251 here instead.
            jsonObject.put("flags", 247);
            content = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 通过宿主服务分发请求
     */
    protected void dispatch(HashMap<String, Object> params) {
        String jsonParam = buildDispatchParams(params);
        // Building the envelope failed, so failure is reported at once on the calling thread and
        // the service is never contacted.
        if (TextUtils.isEmpty(jsonParam)) {
            notifyFailure();
            return;
        }
        // The service is looked up on every request; if it is not registered, the request fails
        // immediately.
        IService apiService = CommunicationServiceManager.getService("hostService");
        if (apiService != null) {
            try {
                apiService.call(
                        "hostServiceMethod",
                        "WlqqApiService",
                        0,
                        jsonParam,
                        new HostService.Callback() {
                            // Each reply gets a new FetchAdTask, because an AsyncTask instance can
                            // be executed only once.
                            @Override
                            public void onData(String data) {
                                // 执行解析和回调工作
                                // Parsing runs on a background thread. The listener is then called
                                // from onPostExecute on the main thread.
                                new FetchAdTask().execute(data);
                            }
                        }
                );
            } catch (MethodNotFoundException e) {
                // The host does not expose the named method; the exception is logged and reported
                // as a failure.
                e.printStackTrace();
                notifyFailure();
            }
        } else {
            notifyFailure();
        }
    }

    public void notifySuccess(List<AdContent> ads) {
        // With no listener set, the result is dropped.
        if (listener != null) {
            listener.onSuccess(ads);
        }
    }

    public void notifyFailure() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    public AdTaskStatus getStatus() {
        return status;
    }

    public void setStatus(AdTaskStatus status) {
        this.status = status;
    }

    /**
     * 执行数据处理和回调工作的异步任务
     */
    class FetchAdTask extends AsyncTask<String, Void, RespModel> {
        @Override
        protected RespModel doInBackground(String... params) {
            return parseResponse(params);
        }

        @Override
        protected void onPostExecute(RespModel result) {
            deliverResult(result);
        }

        /**
         * Decodes in two steps: the outer reply into RespModel, then, only when status is 0, its
         * data string into a List<AdContent>. The TypeToken keeps the generic element type. A null
         * reply, a non-zero status or any exception all give isOk false, so every path returns a
         * non-null model and deliverResult never receives null.
         */
        protected RespModel parseResponse(String[] params) {
            // Only the first argument is read; dispatch passes exactly one reply string.
            String data = params[0];
            LogUtil.logWarn("request", "" + data);
            RespModel respModel;
            try {
                respModel = JsonParser.getInstance().fromJson(data, RespModel.class);
                if (respModel == null) {
                    respModel = new RespModel();
                    respModel.isOk = false;
                } else {
                    //处理返回值
                    switch (respModel.status) {
                        case 0:
                            List<AdContent> adContents = (List<AdContent>) JsonParser.getInstance().fromJson(respModel.data,
                                    new TypeToken<List<AdContent>>() {
                                    }.getType());
                            respModel.isOk = true;
                            respModel.mAdContents = adContents;
                            break;
                        default:
                            respModel.isOk = false;
                            break;
                    }
                }
            } catch (Exception e) {
                respModel = new RespModel();
                respModel.isOk = false;
            }
            return respModel;
        }

        protected void deliverResult(RespModel result) {
            // Runs on the main thread through onPostExecute, so listener callbacks happen there.
            if (result.isOk) {
                AdTask.this.notifySuccess(result.mAdContents);
            } else {
                AdTask.this.notifyFailure();
            }
        }
    }
}
