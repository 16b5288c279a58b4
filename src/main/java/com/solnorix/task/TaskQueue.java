/*
 * Wraps a single-thread executor whose thread carries the given name, and tracks which enqueued
 * tasks have not finished. A task leaves the set after it runs, even if it throws, or earlier
 * through finish.
 */
package com.solnorix.task;

import com.solnorix.task.base.Task;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs its tasks one after another on its own worker thread, in the order they were enqueued.
 */
public class TaskQueue {
    private final ExecutorService worker;
    /**
     * size counts the waiting tasks and the running one. Being a set, a task enqueued twice counts
     * once.
     */
    private final Set<Task> running = Collections.synchronizedSet(new HashSet<Task>());

    public TaskQueue(final String name) {
        worker = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
    }

    public void enqueue(final Task task) {
        running.add(task);
        worker.execute(() -> {
            try {
                task.run();
            } finally {
                running.remove(task);
            }
        });
    }

    public void finish(Task task) {
        running.remove(task);
    }

    public int size() {
        return running.size();
    }
}
