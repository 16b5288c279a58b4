/*
 * Process-wide, synchronized record of commands sent and awaiting a reply. push and pop both work
 * on the head, so the latest command comes back first, and CommandChain clears the whole record
 * when a write fails.
 */
package com.dalviza.blecardsdk.libaries.command_mode.base.entitys;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 已发出、等待设备应答的指令
 */
public class CommandStack {
    private static final CommandStack instance = new CommandStack();
    private final Deque<Pending> pending = new ArrayDeque<>();

    public static CommandStack getInstance() {
        return instance;
    }

    public synchronized void push(BaseCommand command, CommandEntity entity) {
        pending.push(new Pending(command, entity));
    }

    /** 最近发出的一条，没有时为 null */
    public synchronized Pending pop() {
        // poll returns null on an empty deque instead of throwing.
        return pending.poll();
    }

    public synchronized void clear() {
        pending.clear();
    }

    public static class Pending {
        public final BaseCommand command;
        public final CommandEntity entity;

        Pending(BaseCommand command, CommandEntity entity) {
            this.command = command;
            this.entity = entity;
        }
    }
}
