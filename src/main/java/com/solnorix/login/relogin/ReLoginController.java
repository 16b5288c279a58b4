/*
 * Serializes automatic re-login for failed requests. enqueue queues them, and doReLogin starts one
 * login through ReLoginInvoker only while the state is IDLE, passing this object as the listener.
 * On success the queue is drained, and each task gets the returned session values merged into its
 * parameters and runs again. On failure the task in the failure callback is given the error and
 * the queue is discarded. The state moves from IDLE to RUNNING, then to SUCCESS or FAILURE, then
 * back to IDLE, and the IDLE check stops a second login from starting while one is pending.
 */
package com.solnorix.login.relogin;

import com.solnorix.crash.CrashReporter;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskContext;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class ReLoginController implements ReLoginListener {

    private static class ReExecuteTaskException extends Exception{
        public ReExecuteTaskException(String _msg){
            super(_msg);
        }
    }

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ReLoginController instance;

    private ReLoginState state = ReLoginState.IDLE;

    private final LinkedBlockingQueue<ReLoginTask> requestQueue
            = new LinkedBlockingQueue<ReLoginTask>();

    /**
     * Keys are held weakly and values through WeakReference, so an entry can disappear once its
     * task or future is no longer referenced elsewhere.
     */
    private static class RequestCanceler {

        private final WeakHashMap<ReLoginTask, WeakReference<Future<?>>> futures
                = new WeakHashMap<ReLoginTask, WeakReference<Future<?>>>();

        /**
         * Cancels, with interruption, only a future that is still reachable and neither done nor
         * cancelled; a null task or a missing or collected entry does nothing.
         */
        private void cancelTask(final ReLoginTask task) {
            Future<?> future = null;
            if (task != null) {
                WeakReference<Future<?>> futureRef = futures.get(task);
                future = futureRef == null ? null : futureRef.get();
            }
            if (future != null && !future.isDone() && !future.isCancelled()) {
                future.cancel(true);
            }
        }

        private void cancelAll() {
            Set<ReLoginTask> currentTasks = futures.keySet();
            for (ReLoginTask t : currentTasks) {
                cancelTask(t);
            }
            futures.clear();
        }

    }

    private final RequestCanceler canceler = new RequestCanceler();

    private ReLoginController() {
    }

    /**
     * Getter for the singleton instance.
     * @return singleton instance
     */
    public static ReLoginController getInstance() {
        if (instance == null) {
            synchronized (ReLoginController.class) {
                if (instance == null) {
                    instance = new ReLoginController();
                }
            }
        }
        return instance;
    }

    /**
     * Clear sign task queue.
     */
    public void clearQueue() {
        this.requestQueue.clear();
        this.canceler.cancelAll();
    }

    /**
     * Called after a failed re-login so the queue starts empty and the next doReLogin can run.
     */
    public void reset() {
        clearQueue();
        state = ReLoginState.IDLE;
    }

    /**
     * Add sign task to queue.
     * @param task sign task
     */
    public void enqueue(final BaseWLQQTask task){
        // Wraps the task's activity, the task itself and its parameters so it can be executed
        // again later; the error code is left null.
        ReLoginTask reloginTask = new ReLoginTask(new TaskContext(task.getActivity(),
                task, task.getTaskParams()), null);
        requestQueue.offer(reloginTask);
    }

    /**
     * Whether the execution of a sign task.
     * @return if true, the running state of the sign task, otherwise false
     */
    public boolean isRunning() {
        return state == ReLoginState.RUNNING;
    }

    private ReLoginTask pollTask(){
        return requestQueue.poll();
    }

    public void doReLogin() {
        LogUtil.logInfo("ReLoginController", "doReLogin state ---> " + state.name());
        if(state == ReLoginState.IDLE){
            // peek, not poll: the head stays queued, so it is executed again with the other tasks
            // when the login succeeds.
            ReLoginTask task = requestQueue.peek();
            if(task != null) {
                executeReLogin(task);
            }
        }
    }


    private void executeReLogin(final ReLoginTask task) {
        LogUtil.logInfo("ReLoginController", "executeReLogin-->" + task);
        if (task != null) {
            state = ReLoginState.RUNNING;
            ReLoginInvoker.invokeReLogin(task.errorCode, task.task, this);
        }

    }

    /**
     * Loops until the queue is empty, so tasks offered during the loop are retried too; entries
     * without a TaskContext are dropped.
     */
    private void retryQueuedTasks(final Map<String, Object> params) {
        LogUtil.logInfo("ReLoginController", "onReLoginSuccess queue-->" + requestQueue);

        while (!requestQueue.isEmpty()) {
            ReLoginTask reLoginTask = pollTask();
            if(reLoginTask != null && reLoginTask.task != null){
                retryTask(reLoginTask, params);
            }
        }
    }

    private void retryTask(final ReLoginTask reLoginTask, final Map<String, Object> params) {
        if (reLoginTask != null && reLoginTask.task != null) {
            TaskContext task = reLoginTask.task;
            TaskParams taskParams = task.getParams();
            // Session values overwrite keys of the same name already in the task's map; if the
            // task had no map, the given map itself is installed. With null params the task runs
            // again unchanged.
            if (taskParams != null && params != null) {
                if (taskParams.getParams() != null) {
                    taskParams.getParams().putAll(params);
                } else {
                    taskParams.setParams(params);
                }
            }
            BaseWLQQTask wlqqTask = task.getTask();
            if (wlqqTask != null) {
                wlqqTask.execute(taskParams);
            }
        }
    }

    @Override
    public void onReLoginStart(TaskContext task) {
        LogUtil.logInfo("ReLoginController", "re-login start " + task + "||state:" + state);
    }

    @Override
    public void onReLoginSuccess(Object... params) {
        state = ReLoginState.SUCCESS;
        LogUtil.logInfo("ReLoginController", "re-login success");
        Map map = null;
        try {
            if (params != null && params.length > 0
                    && params[0] instanceof Map) {
                // Only a Map in the first argument is used; anything else leaves map null, and the
                // tasks are retried without new session values.
                map = (Map) params[0];
            }

            retryQueuedTasks(map);
        } catch (Exception e) {
            // An exception stops the loop and is reported; tasks not yet polled stay queued, and
            // the state still returns to IDLE below.
            CrashReporter.report(new ReExecuteTaskException(e.getMessage()));
        }

        state = ReLoginState.IDLE;
    }

    @Override
    public void onReLoginFailure(Object... params) {
        state = ReLoginState.FAILURE;
        LogUtil.logInfo("ReLoginController", "re-login failure --> cause:" + ((params != null && params.length > 0) ? params[0].toString() : null));

        // Expects the TaskContext first and an ErrorCode or TaskResult.Status second, as
        // ReLoginInvoker sends them. A null second argument matches neither branch, and the task
        // gets no result.
        if (params != null && params.length >= 2) {
            Object task = params[0];
            if (task instanceof TaskContext) {
                BaseWLQQTask sourceTask = ((TaskContext) task).getTask();
               Object result =  params[1];
                if(result instanceof ErrorCode){
                    if(sourceTask != null){
                        sourceTask.onHandleTaskResult(new TaskResult<Object>(TaskResult.Status.ERROR, (ErrorCode) result));
                    }
                }else if(result instanceof TaskResult.Status){
                    if(sourceTask != null) {
                        sourceTask.onHandleTaskResult(new TaskResult<Object>((TaskResult.Status) result));
                    }
                }
            }
        }

        // Every other queued task is dropped without being told the result.
        reset();
    }

}
