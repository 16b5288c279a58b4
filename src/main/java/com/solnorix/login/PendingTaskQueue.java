/*
 * Holds back tasks that need a re-login until no tracked task remains, then hands them to
 * ReLoginController. addTask and removeTask maintain pendingTasks, and enqueueTask fills
 * queuedTasks. flushQueuedTasks passes every queued task to the controller and calls doReLogin
 * only when pendingTasks is empty. Public methods synchronize on the single instance.
 */
package com.solnorix.login;

import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.login.relogin.ReLoginController;

import java.util.Iterator;
import java.util.Vector;

public class PendingTaskQueue {
    private static PendingTaskQueue instance;
    private Vector<BaseWLQQTask> pendingTasks;
    private Vector<BaseWLQQTask> queuedTasks;

    private PendingTaskQueue() {
        pendingTasks = new Vector();
        queuedTasks = new Vector();
    }

    static {
        instance = new PendingTaskQueue();
    }

    public static PendingTaskQueue getInstance() {
        return instance;
    }

    // Returns 0 when added, 1 when not added, 2 when handed over to the re-login controller
    public synchronized int addTask(BaseWLQQTask pTask) {
        // While tasks wait for re-login, new tasks go to the controller. If the controller is
        // idle, pending is cleared so the flush starts re-login at once.
        if (queuedTasks.size() != 0) {
            ReLoginController.getInstance().enqueue(pTask);
            if (!ReLoginController.getInstance().isRunning()) {
                pendingTasks.clear();
                flushQueuedTasks();
            }
            return 2;
        } else {
            // Returns 0 or 1 from the Vector add result.
            return pendingTasks.add(pTask) ? 0 : 1;
        }

    }

    public synchronized void removeTask(BaseWLQQTask pTask) {
        pendingTasks.remove(pTask);
        flushQueuedTasks();
    }


    public synchronized void enqueueTask(BaseWLQQTask pTask) {
        // A running re-login takes the task directly, skipping the local queue.
        if (ReLoginController.getInstance().isRunning()) {
            ReLoginController.getInstance().enqueue(pTask);
        } else {
            queuedTasks.add(pTask);
        }
        flushQueuedTasks();
    }

    // Once no task is pending, hands all queued tasks over and starts the re-login
    private void flushQueuedTasks() {
        // Example: with A pending and C queued, removing A empties pending, so C goes to the
        // controller and doReLogin runs once.
        if (pendingTasks.size() == 0 && queuedTasks.size() != 0) {
            Iterator pIterator = queuedTasks.iterator();
            while (pIterator.hasNext()) {
                BaseWLQQTask pTask = (BaseWLQQTask) pIterator.next();
                ReLoginController.getInstance().enqueue(pTask);
            }
            queuedTasks.clear();
            ReLoginController.getInstance().doReLogin();
        }
    }
}
