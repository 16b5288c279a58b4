/*
 * One shared single-thread executor, so card tasks passed to execute run one at a time in the
 * order submitted.
 */
package com.dalviza.blecardsdk.libaries.command_mode.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 卡片业务依次在这一个线程上执行
 */
public class CommandExecutor {
    private static final CommandExecutor instance = new CommandExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static CommandExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
