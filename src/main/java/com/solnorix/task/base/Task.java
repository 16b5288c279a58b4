package com.solnorix.task.base;

/**
 * A unit of background work run by a {@link com.solnorix.task.TaskQueue} or the
 * {@link com.solnorix.task.TaskManager}.
 */
public abstract class Task implements Runnable {
}
