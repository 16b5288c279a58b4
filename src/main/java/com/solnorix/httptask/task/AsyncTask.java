/*
 * Supplies the shared machinery for background tasks: a bounded thread pool, a serial executor
 * that feeds that pool one task at a time, and a static handler that turns posted messages into
 * result or progress callbacks on its thread. A result message reaches finish, which picks
 * onCancelled or onPostExecute from the cancelled flag and then marks the task FINISHED. The
 * executors and handler are static, so every task shares them.
 */
package com.solnorix.httptask.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base for background tasks. Provides a pooled executor, a serial executor that
 * runs tasks one after another on the pool, and a handler that delivers results
 * and progress to the task callbacks.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    /**
     * Pool sizes follow the processor count; with 4 processors the core size is 5 and the maximum
     * is 9, and threads above the core size die after 1 idle second.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Extra threads beyond the core size are created only once these 128 slots are full; with 9
     * threads busy and 128 waiting, ThreadPoolExecutor's default policy rejects the next task with
     * RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(
            128);

    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
            sPoolWorkQueue, sThreadFactory);
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    /**
     * Holds submitted runnables in a deque and keeps at most one of them on the pool at a time;
     * both methods are synchronized so tasks and active change together.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        @Override
        public synchronized void execute(final Runnable r) {
            // The wrapper calls scheduleNext in finally, so a runnable that throws still lets the
            // queued ones run.
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Only an idle executor starts work here; otherwise the finishing wrapper picks up the
            // new entry.
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }
    private static final int MESSAGE_POST_RESULT = 0x1;

    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Created during class initialization with the no-argument Handler constructor, so it is bound
     * to the Looper of whichever thread first initializes this class.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    @SuppressLint("HandlerLeak")
    private static class InternalHandler extends Handler {
        @Override
        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        public void handleMessage(Message msg) {
            // A result message must carry its value in data[0]; a progress message passes the
            // whole array; any other what value is ignored.
            AsyncTaskResult<?> result = (AsyncTaskResult<?>) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    /**
     * Defaults to serial execution, so tasks started through it run one after another rather than
     * in parallel.
     */
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    private volatile Status status;

    private AtomicBoolean cancelled = new AtomicBoolean();

    private static class AsyncTaskResult<Data> {
        AsyncTask task;
        Data[] data;
    }

    public enum Status {
        PENDING, RUNNING, FINISHED
    }


    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Delegates to the no-argument form, so subclasses may override either one.
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Exactly one of onCancelled and onPostExecute runs, chosen by the cancelled flag at the time
     * the result is delivered; status becomes FINISHED only after that callback returns.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }
}
