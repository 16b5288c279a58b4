/*
 * A task that runs through a single no-argument execute call.
 */
package com.dalviza.blecardsdk.libaries.command_mode.base.entitys;

public interface ExecutableTask {
    void execute();
}
