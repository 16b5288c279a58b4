/*
 * Immutable record of what a sent command waits for: the expected reply frame type, a description,
 * and the listener that gets the reply or the send error. CommandChain pushes it together with the
 * command on CommandStack.
 */
package com.dalviza.blecardsdk.libaries.command_mode.base.entitys;

/**
 * 等待的应答：帧类型、说明和处理者
 */
public class CommandEntity {
    private final int dataType;
    private final String description;
    private final CommandResponse.Listener handler;

    public CommandEntity(int dataType, String description, CommandResponse.Listener handler) {
        this.dataType = dataType;
        this.description = description;
        this.handler = handler;
    }

    public int getDataType() {
        return dataType;
    }

    public String getDescription() {
        return description;
    }

    public CommandResponse.Listener getHandler() {
        return handler;
    }
}
