/*
 * Common base for the card tasks: it holds the latch, channel, tag and shared ServiceStatus, and
 * defines how a task reports completion. Subclasses start their work in execute and end each path
 * with finish, which releases the waiting caller.
 */
package com.dalviza.blecardsdk.libaries.card_service.tasks;

import com.dalviza.blecardsdk.libaries.card_service.session.CardChannel;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ExecutableTask;
import com.dalviza.blecardsdk.libaries.util.TimeoutCountDownLatch;

import etc.obu.service.ServiceStatus;

public abstract class BaseCardTask implements ExecutableTask {
    protected String tag;
    protected TimeoutCountDownLatch latch;
    protected CardChannel channel;
    protected ServiceStatus status;

    public BaseCardTask(TimeoutCountDownLatch latch, CardChannel channel, String tag, ServiceStatus status) {
        this.latch = latch;
        this.channel = channel;
        this.tag = tag;
        this.status = status;
    }

    @Override
    public abstract void execute();

    protected boolean isSuccessCode(String code) {
        // Checks only the ending of the string; a null code throws NullPointerException.
        return code.endsWith("9000");
    }

    protected void finish(int statusCode, String message) {
        status.setServiceCode(statusCode);
        status.setServiceInfo(message);
        latch.countDown();
    }
}
