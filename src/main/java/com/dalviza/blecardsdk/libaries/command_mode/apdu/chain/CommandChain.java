/*
 * Sends one command to the device and registers the listener waiting for its reply. After
 * ChainBuilder builds it, prepare names the command and attaches the device as its context
 * provider. execute then checks the connection, records the command and entity on the shared
 * CommandStack and writes frame(). Subclasses change only frame(), and every failure before a
 * reply goes to the entity's handler through onError.
 */
package com.dalviza.blecardsdk.libaries.command_mode.apdu.chain;

import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.CommandEntity;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.CommandStack;
import com.dalviza.blecardsdk.libaries.card_service.session.BleManager;

/**
 * 一条指令与它等待的应答：发给设备，应答到达时交给 CommandEntity 的处理者
 */
public class CommandChain {
    protected final String name;
    protected final BleManager device;
    protected final BaseCommand command;
    protected final CommandEntity entity;

    protected CommandChain(String name, BleManager device, BaseCommand command, CommandEntity entity) {
        this.name = name;
        this.device = device;
        this.command = command;
        this.entity = entity;
    }

    /**
     * Call before execute, because the wrapping chains copy this name and context when they build
     * the outer packet.
     */
    public CommandChain prepare() {
        command.setCommandName(name);
        command.setContextProvider(device);
        return this;
    }

    public void execute() {
        if (device == null || !device.isConnected()) {
            entity.getHandler().onError(name, "设备未连接");
            return;
        }
        // Pushed before the write, so the pending entry exists before any reply can come back.
        CommandStack.getInstance().push(command, entity);
        if (!device.write(frame())) {
            // clear drops every pending entry, not only this one.
            CommandStack.getInstance().clear();
            entity.getHandler().onError(name, "写入失败");
        }
    }

    /** 写给设备的帧 */
    protected String frame() {
        return command.getFrame();
    }

    public static class ChainBuilder {
        protected String name;
        protected BleManager device;
        protected BaseCommand command;
        protected CommandEntity entity;

        public ChainBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ChainBuilder setDevice(BleManager device) {
            this.device = device;
            return this;
        }

        public ChainBuilder setCommand(BaseCommand command) {
            this.command = command;
            return this;
        }

        public ChainBuilder setCommandEntity(CommandEntity entity) {
            this.entity = entity;
            return this;
        }

        /**
         * No field is checked, so a missing value reaches the chain as null.
         */
        public CommandChain build() {
            return new CommandChain(name, device, command, entity);
        }
    }
}
