/*
 * Supplies an Android Context; CommandChain.prepare passes the BleManager as this provider.
 */
package com.dalviza.blecardsdk.libaries.command_mode.base.entitys;

import android.content.Context;

/**
 * 命令执行时可取得的 Context
 */
public interface ContextProvider {
    Context getContext();
}
