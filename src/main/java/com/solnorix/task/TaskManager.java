/*
 * Holds the process-wide executors for background tasks. One shared TaskManager hands each
 * submitted task to a cached thread pool, which starts threads as needed and reuses idle ones. Two
 * static TaskQueues each run their tasks one at a time on one named thread. A submitted task stays
 * in the set until remove is called for it.
 */
package com.solnorix.task;

import com.solnorix.task.base.Task;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background execution for the HTTP layer: a pool for submitted tasks, a serial queue for response
 * processing and one for trackers.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private static final TaskQueue REQUEST_QUEUE = new TaskQueue("request-queue");
    private static final TaskQueue TRACKER_QUEUE = new TaskQueue("tracker-queue");

    private final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Synchronized for submit and remove from different threads. Being a set, a task submitted
     * twice has one entry.
     */
    private final Set<Task> tasks = Collections.synchronizedSet(new HashSet<Task>());

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public static TaskQueue getRequestQueue() {
        return REQUEST_QUEUE;
    }

    public static TaskQueue getTrackerQueue() {
        return TRACKER_QUEUE;
    }

    public void submit(Task task) {
        // Added before execute, so the task is already in the set when it runs and may call
        // remove.
        tasks.add(task);
        pool.execute(task);
    }

    public void remove(Task task) {
        tasks.remove(task);
    }
}
