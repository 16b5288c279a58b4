/*
 * Common state of each frame sent to the device; subclasses supply only getFrame, and the wrapping
 * commands copy the name, task and context provider from the command they wrap.
 */
package com.dalviza.blecardsdk.libaries.command_mode.base.entitys;

/**
 * 发往设备的一条指令：名称、所属任务、是否等待应答，以及它的数据帧（hex）
 */
public abstract class BaseCommand {
    protected String commandName = "";
    protected String taskName = "";
    /**
     * This class has no setter for it, so it stays true unless a subclass assigns it.
     */
    protected boolean needResponse = true;
    /**
     * Null until setContextProvider runs; CommandChain.prepare calls it with the device.
     */
    protected ContextProvider contextProvider;

    /** 要写给设备的数据帧（hex） */
    public abstract String getFrame();

    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public boolean isNeedResponse() {
        return needResponse;
    }

    public ContextProvider getContextProvider() {
        return contextProvider;
    }

    public void setContextProvider(ContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }
}
