package com.solnorix.websupport;

import android.os.AsyncTask;

/**
 * JS 接口任务：doInBackground 在工作线程执行，结果回到主线程的 onPostExecute。
 * JS calls arrive on the bridge's own thread; execute runs the calls of one page in order, invoke
 * runs them side by side.
 */
public abstract class WebAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final void invoke(Params... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
